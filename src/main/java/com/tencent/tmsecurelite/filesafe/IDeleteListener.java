/*
 * Binder listener for file deletion: a start result, then per-file progress with id and path, then
 * a finish with total, ok and failed counts but no error value.
 */
package com.tencent.tmsecurelite.filesafe;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Progress of the security service's file deletion.
 */
public interface IDeleteListener extends IInterface {

	void onDeleteStartedOk(int id) throws RemoteException;

	void onDeleteStartedError(int error) throws RemoteException;

	void onDeleteProgress(int progress) throws RemoteException;

	void onDeleteProgressOk(int id, String path) throws RemoteException;

	void onDeleteProgressError(int id, int error, String path) throws RemoteException;

	void onDeleteFinished(int total, int ok, int failed) throws RemoteException;
}
