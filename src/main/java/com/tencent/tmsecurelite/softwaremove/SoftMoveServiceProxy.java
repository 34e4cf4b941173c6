/*
 * Client side of a Binder interface for app moving and root access. Each method builds a request
 * Parcel that starts with the interface token and then holds the arguments. It calls transact on
 * the held binder with a fixed code from 1 to 5, and readException rethrows any exception the
 * service reported. Some methods then read a result from the reply. Codes and argument order must
 * match the onTransact switch in SoftMoveServiceStub.
 */
package com.tencent.tmsecurelite.softwaremove;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public final class SoftMoveServiceProxy implements ISoftMoveService {
	/**
	 * Binder of the service. Every call goes through it, and asBinder returns it.
	 */
	private IBinder remote;

	public SoftMoveServiceProxy(IBinder binder){
		this.remote = binder;
	}
	
	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public boolean checkVersion(int version) throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
			localParcel1.writeInt(version);
			// Flag 0 makes this a blocking two-way call, so the reply Parcel is filled by the time
			// transact returns.
			this.remote.transact(1, localParcel1, localParcel2, 0);
			localParcel2.readException();
			// A reply byte of 0 means true and any other byte means false. This matches the stub,
			// which writes 0 for a match.
			return 0 == localParcel2.readByte();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public int getRootStatus() throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
			this.remote.transact(2, localParcel1, localParcel2, 0);
			localParcel2.readException();
			return localParcel2.readInt();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public void acquireRootAsync(ITmsCallback callback)
			throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
			// The callback travels as a binder so the service can call back into this process
			// later. The reply only confirms that the request was taken.
			localParcel1.writeStrongBinder((IBinder) callback);
			this.remote.transact(3, localParcel1, localParcel2, 0);
			localParcel2.readException();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public void queryAppsCanMoveToSdAsync(ITmsCallback callback)
			throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
			localParcel1.writeStrongBinder((IBinder) callback);
			this.remote.transact(4, localParcel1, localParcel2, 0);
			localParcel2.readException();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public void moveAppToExternalAsync(String pkg, boolean rebootIfFailed, ITmsCallback callback) throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
			localParcel1.writeString(pkg);
			// Inverted encoding: true is sent as 0 and false as 1. The stub decodes with
			// readInt()==0, so true comes back as true.
			localParcel1.writeInt(rebootIfFailed?0:1);
			localParcel1.writeStrongBinder((IBinder) callback);
			this.remote.transact(5, localParcel1, localParcel2, 0);
			localParcel2.readException();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	
}
