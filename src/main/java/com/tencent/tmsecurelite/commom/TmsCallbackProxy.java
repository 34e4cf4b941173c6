/*
 * Sends result callbacks across Binder to a remote ITmsCallback. Code 1 carries an error code plus
 * one DataEntity, and code 2 carries an error code plus a list. No interface token is written,
 * which matches TmsCallbackStub: it reads the error code first, without enforceInterface.
 */
package com.tencent.tmsecurelite.commom;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public class TmsCallbackProxy implements ITmsCallback {
	private IBinder remote;
	
	public TmsCallbackProxy(IBinder remote){
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}
	
	@Override
	public void onResultGot(int errorCode, DataEntity result)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInt(errorCode);
			// result must be non-null, since its writeToParcel is called directly. The stub
			// rebuilds it with new DataEntity(Parcel).
			result.writeToParcel(_data,0);
			remote.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			_data.recycle();
			_reply.recycle();
		}
		
	}
	
	@Override
	public void onArrayResultGot(int errorCode, ArrayList<DataEntity> array)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try{
			_data.writeInt(errorCode);
			// The list is written in the form that DataEntity.readFromParcel reads back in the
			// stub's case 2.
			DataEntity.writeToParcel(array,_data);
			remote.transact(2,_data,_reply,0);
			_reply.readException();
		} finally {
			_data.recycle();
			_reply.recycle();
		}
		
	}
}
