/*
 * Binder interface to the security service's traffic statistics: a version probe and a
 * dual-network check answered directly, and three flow queries answered through an ITmsCallback.
 */
package com.tencent.tmsecurelite.networkmgr;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

/**
 * The security service's traffic statistics.
 */
public interface INetworkMgrService extends IInterface {

	boolean checkVersion(int version) throws RemoteException;

	boolean isSupportNetwokDual() throws RemoteException;

	void queryAllFlow(ITmsCallback callback) throws RemoteException;

	void queryAppFlow(String packageName, ITmsCallback callback) throws RemoteException;

	void queryFlowBookUrl(ITmsCallback callback) throws RemoteException;
}
