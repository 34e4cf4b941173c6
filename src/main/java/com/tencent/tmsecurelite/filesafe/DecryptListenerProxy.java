/*
 * Reports the progress of a decrypt job to a remote IDecryptListener over Binder. Each method
 * writes its ints and strings into a Parcel in parameter order and sends them under a fixed code:
 * 1 onDecryptStartedOk, 2 onDecryptStartedError, 3 onDecryptProgress, 4 onDecryptProgressOk, 5
 * onDecryptProgressError, 6 onDecryptFinished. It then blocks for the reply and rethrows any
 * exception the listener wrote. DecryptListenerStub.onTransact must read the same fields in the
 * same order for each code.
 */
package com.tencent.tmsecurelite.filesafe;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DecryptListenerProxy implements IDecryptListener {
	private IBinder remote;

	public DecryptListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onDecryptStartedOk(int result) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInt(result);
			// No interface token comes before the payload, because DecryptListenerStub reads the
			// int directly without enforceInterface.
			remote.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			_data.recycle();
			_reply.recycle();
		}
	}

	@Override
	public void onDecryptStartedError(int result) throws RemoteException {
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
	public void onDecryptProgress(int progress) throws RemoteException {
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
	public void onDecryptProgressOk(int progress, String encryptData)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInt(progress);
			// writeString accepts null, and the stub's readString then returns null.
			_data.writeString(encryptData);
			remote.transact(4, _data, _reply, 0);
			_reply.readException();
		} finally {
			_data.recycle();
			_reply.recycle();
		}
	}

	@Override
	public void onDecryptProgressError(int progress, int errorCode,
			String directory) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInt(progress);
			_data.writeInt(errorCode);
			_data.writeString(directory);
			// The stub reads both ints before the string, so reordering these writes would mix up
			// the progress, error code and directory.
			remote.transact(5, _data, _reply, 0);
			_reply.readException();
		} finally {
			_data.recycle();
			_reply.recycle();
		}
	}

	@Override
	public void onDecryptFinished(int result, int totalCount, int totalOk,
			int totalError) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInt(result);
			_data.writeInt(totalCount);
			_data.writeInt(totalOk);
			_data.writeInt(totalError);
			// The stub reads the four counts back in this same order.
			remote.transact(6, _data, _reply, 0);
			_reply.readException();
		} finally {
			_data.recycle();
			_reply.recycle();
		}
	}
}
