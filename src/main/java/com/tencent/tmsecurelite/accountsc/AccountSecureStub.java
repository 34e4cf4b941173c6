/*
 * Server side of the account-check interface. A subclass implements checkAccountSecure and
 * checkVersion. onTransact decodes each incoming Parcel by transaction code, checks the interface
 * token, calls the matching method and writes the reply. asInterface turns a received IBinder into
 * a usable object: it returns the binder's local IAccountSecrue if it has one and wraps anything
 * else in AccountSecureProxy.
 */
package com.tencent.tmsecurelite.accountsc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;
import com.tencent.tmsecurelite.commom.TmsCallbackStub;

public abstract class AccountSecureStub extends Binder implements
		IAccountSecrue {

	public AccountSecureStub() {
	}

	public static IAccountSecrue asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface obj = binder
				.queryLocalInterface("com.tencent.tmsecurelite.IAccountSecrue");
		if (obj == null || !(obj instanceof IAccountSecrue)) {
			return new AccountSecureProxy(binder);
		} else {
			return (IAccountSecrue) obj;
		}
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case 1: {
			// enforceInterface throws a SecurityException when the token written by the proxy
			// differs, so checkAccountSecure is not reached.
			data.enforceInterface("com.tencent.tmsecurelite.IAccountSecrue");
			boolean showDialog = data.readInt() == 0;
			// A null binder gives a null callback here, because asInterface returns null for null.
			ITmsCallback cb = TmsCallbackStub
					.asInterface(data.readStrongBinder());
			this.checkAccountSecure(showDialog, cb);
			reply.writeNoException();
			break;
		}
		case 2: {
			data.enforceInterface("com.tencent.tmsecurelite.IAccountSecrue");
			boolean matched = this.checkVersion(data.readInt());
			reply.writeNoException();
			// The proxy reads a 0 byte as true.
			reply.writeByte((byte) (matched ? 0 : 1));
			break;
		}
		}
		// Unhandled codes still return true with an empty reply.
		return true;
	}

}
