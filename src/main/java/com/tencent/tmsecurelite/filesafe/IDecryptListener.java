/*
 * Binder listener for file decryption: a start result (an id or an error), then per-file progress
 * with id and path, then a finish carrying total, ok, failed and error counts.
 */
package com.tencent.tmsecurelite.filesafe;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Progress of the security service's file decryption.
 */
public interface IDecryptListener extends IInterface {

	void onDecryptStartedOk(int id) throws RemoteException;

	void onDecryptStartedError(int error) throws RemoteException;

	void onDecryptProgress(int progress) throws RemoteException;

	void onDecryptProgressOk(int id, String path) throws RemoteException;

	void onDecryptProgressError(int id, int error, String path) throws RemoteException;

	void onDecryptFinished(int total, int ok, int failed, int error) throws RemoteException;
}
