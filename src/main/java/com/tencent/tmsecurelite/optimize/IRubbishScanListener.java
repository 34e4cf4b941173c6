/*
 * Binder listener for a rubbish scan: start, each item found with its type and DataEntity,
 * progress, and then either cancellation or finish. RubbishScanListenerProxy sends these events
 * over Binder.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.DataEntity;

/**
 * Progress of the security service's rubbish scan.
 */
public interface IRubbishScanListener extends IInterface {

	void onScanStarted() throws RemoteException;

	void onRubbishFound(int type, DataEntity entity) throws RemoteException;

	void onScanProgressChanged(int progress) throws RemoteException;

	void onScanCanceled() throws RemoteException;

	void onScanFinished() throws RemoteException;
}
