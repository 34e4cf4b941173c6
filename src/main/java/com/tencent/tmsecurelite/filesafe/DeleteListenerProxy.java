/*
 * Reports the progress of a delete job to a remote IDeleteListener over Binder. Each method writes
 * its arguments into a Parcel in parameter order and sends them under a fixed code: 1 started ok,
 * 2 started error, 3 progress, 4 progress ok, 5 progress error, 6 finished. It waits for the
 * reply, and readException rethrows a remote failure. DeleteListenerStub.onTransact must read the
 * same fields in the same order.
 */
package com.tencent.tmsecurelite.filesafe;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DeleteListenerProxy implements IDeleteListener {
	private IBinder remote;
	
	public DeleteListenerProxy(IBinder remote){
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onDeleteStartedOk(int result) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInt(result);
			// No interface token is written, and DeleteListenerStub reads the payload without
			// enforceInterface, so any change to this must be made on both sides together.
			remote.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			_data.recycle();
			_reply.recycle();
		}
	}

	@Override
	public void onDeleteStartedError(int result) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInt(result);
			remote.transact(2, _data, _reply, 0);
			_reply.readException();
		} finally {
			_data.recycle();
			_reply.recycle();
		}
	}

	@Override
	public void onDeleteProgress(int progress) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInt(progress);
			remote.transact(3, _data, _reply, 0);
			_reply.readException();
		} finally {
			_data.recycle();
			_reply.recycle();
		}
	}

	@Override
	public void onDeleteProgressOk(int progress, String encryptData)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInt(progress);
			// writeString also accepts null, and the stub's readString then returns null.
			_data.writeString(encryptData);
			remote.transact(4, _data, _reply, 0);
			_reply.readException();
		} finally {
			_data.recycle();
			_reply.recycle();
		}
	}

	@Override
	public void onDeleteProgressError(int progress, int errorCode, String encryptPath)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInt(progress);
			_data.writeInt(errorCode);
			_data.writeString(encryptPath);
			// The order is progress, error code, then path, matching the three reads in the stub's
			// case 5.
			remote.transact(5, _data, _reply, 0);
			_reply.readException();
		} finally {
			_data.recycle();
			_reply.recycle();
		}
	}

	@Override
	public void onDeleteFinished(int totalCount, int totalOk, int totalError)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInt(totalCount);
			_data.writeInt(totalOk);
			_data.writeInt(totalError);
			// Unlike onDecryptFinished, this sends only three counts, with no leading result
			// value. The stub reads exactly three ints.
			remote.transact(6, _data, _reply, 0);
			_reply.readException();
		} finally {
			_data.recycle();
			_reply.recycle();
		}
	}

}
