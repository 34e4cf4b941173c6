/*
 * Binder interface for moving apps to external storage: a version probe and root status answered
 * directly, and root acquisition, the list of movable apps and the move itself answered through an
 * ITmsCallback.
 */
package com.tencent.tmsecurelite.softwaremove;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

/**
 * The security service's moving of apps to external storage.
 */
public interface ISoftMoveService extends IInterface {

	boolean checkVersion(int version) throws RemoteException;

	int getRootStatus() throws RemoteException;

	void acquireRootAsync(ITmsCallback callback) throws RemoteException;

	void queryAppsCanMoveToSdAsync(ITmsCallback callback) throws RemoteException;

	void moveAppToExternalAsync(String packageName, boolean moveData, ITmsCallback callback) throws RemoteException;
}
