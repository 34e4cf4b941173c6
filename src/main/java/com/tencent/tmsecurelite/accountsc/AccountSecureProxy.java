/*
 * Client side of the account-check Binder interface. Each call writes the interface token and its
 * arguments into a Parcel, sends them to the remote binder under a transaction code, and then
 * reads the reply. The codes and argument order must match what AccountSecureStub.onTransact
 * reads.
 */
package com.tencent.tmsecurelite.accountsc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public final class AccountSecureProxy implements IAccountSecrue {
	private IBinder remote;

	public AccountSecureProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void checkAccountSecure(boolean showDialog, ITmsCallback cb)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.tencent.tmsecurelite.IAccountSecrue");
			// A showDialog of true is sent as 0 and false as 1, and the stub decodes it with
			// readInt() == 0.
			_data.writeInt((!showDialog) ? 1 : 0);
			// cb must be a Binder object, such as a TmsCallbackStub subclass, or the cast fails. A
			// null cb is sent as a null binder.
			_data.writeStrongBinder((IBinder) cb);
			// Flag 0 makes this a two-way call that blocks until the stub replies. readException
			// then rethrows any error the stub wrote into the reply.
			remote.transact(1,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_data.recycle();
			_reply.recycle();
		}
	}

	@Override
	public boolean checkVersion(int version) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result = false;
		try {
			_data.writeInterfaceToken("com.tencent.tmsecurelite.IAccountSecrue");
			_data.writeInt(version);
			remote.transact(2,
					_data, _reply, 0);
			_reply.readException();
			// The stub writes 0 in this byte when its checkVersion returns true and 1 otherwise.
			_result = (_reply.readByte() == 0);
		} finally {
			_data.recycle();
			_reply.recycle();
		}
		return _result;
	}
}
