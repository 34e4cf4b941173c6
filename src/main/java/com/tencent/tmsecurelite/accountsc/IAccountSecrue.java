/*
 * Binder interface of the security service's account check: a version probe, and a check whose
 * result is delivered to the given ITmsCallback.
 */
package com.tencent.tmsecurelite.accountsc;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

/**
 * The security service's account check.
 */
public interface IAccountSecrue extends IInterface {

	boolean checkVersion(int version) throws RemoteException;

	void checkAccountSecure(boolean force, ITmsCallback callback) throws RemoteException;
}
