/*
 * Client side of ISystemOptimize: each request writes its arguments, appends the callback's
 * binder, and makes a synchronous transaction with code 1, 2 or 3. The service answers later
 * through that callback rather than in the reply.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

import java.util.List;

/**
 * Sends ISystemOptimize requests over Binder; each answer comes back through the callback.
 */
public class SystemOptimizeProxy implements ISystemOptimize {
	private IBinder remote;

	public SystemOptimizeProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void getAllRuningTaskAsync(boolean withSystem, ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		data.writeInt(withSystem ? 1 : 0);
		transact(1, data, callback);
	}

	@Override
	public void getMemoryUsageAsync(ITmsCallback callback) throws RemoteException {
		transact(2, Parcel.obtain(), callback);
	}

	@Override
	public void killTasksAsync(List<String> packages, ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		data.writeStringList(packages);
		transact(3, data, callback);
	}

	private void transact(int code, Parcel data, ITmsCallback callback) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			// The callback binder always goes after the request's own arguments, so the service
			// reads it last. A null callback fails here with NullPointerException before anything
			// is sent, and finally still recycles both Parcels.
			data.writeStrongBinder(callback.asBinder());
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}
}
