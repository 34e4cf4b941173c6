/*
 * Client side of IScanListener: each event is one synchronous Binder transaction with a fixed
 * code, 1 to 8 in declaration order and 10 for the finish. The two progress events share
 * withEntity, which writes the progress int before the entity's JSON string. send performs the
 * transaction, rethrows any exception in the reply and recycles both Parcels.
 */
package com.tencent.tmsecurelite.virusscan;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.DataEntity;

/**
 * Sends scan events over Binder with the codes that ScanListenerStub reads. No interface token is
 * written, as the stub reads none.
 */
public class ScanListenerProxy implements IScanListener {
	private IBinder remote;

	public ScanListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onScanStarted() throws RemoteException {
		send(1, Parcel.obtain());
	}

	@Override
	public void onPackageScanProgress(int progress, DataEntity result) throws RemoteException {
		send(2, withEntity(progress, result));
	}

	@Override
	public void onSdcardScanProgress(int progress, DataEntity result) throws RemoteException {
		send(3, withEntity(progress, result));
	}

	@Override
	public void onCloudScan() throws RemoteException {
		send(4, Parcel.obtain());
	}

	@Override
	public void onCloudScanError(int error) throws RemoteException {
		Parcel data = Parcel.obtain();
		data.writeInt(error);
		send(5, data);
	}

	@Override
	public void onScanPaused() throws RemoteException {
		send(6, Parcel.obtain());
	}

	@Override
	public void onScanContinue() throws RemoteException {
		send(7, Parcel.obtain());
	}

	@Override
	public void onScanCanceled() throws RemoteException {
		send(8, Parcel.obtain());
	}

	@Override
	public void onScanFinished(DataEntity result) throws RemoteException {
		Parcel data = Parcel.obtain();
		result.writeToParcel(data, 0);
		// The finish carries only the result entity, with no progress int, and code 9 is skipped.
		send(10, data);
	}

	/**
	 * The Parcel is returned unrecycled; the caller passes it to send, which recycles it.
	 */
	private static Parcel withEntity(int progress, DataEntity result) {
		Parcel data = Parcel.obtain();
		data.writeInt(progress);
		result.writeToParcel(data, 0);
		return data;
	}

	private void send(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			// Recycling in finally returns both pooled Parcels even when transact or readException
			// throws.
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}
}
