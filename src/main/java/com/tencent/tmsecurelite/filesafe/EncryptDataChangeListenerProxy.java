/*
 * Notifies a remote IEncryptDataChangeListener that encrypted data changed. It sends one error
 * code under transaction code 1, waits for the reply and rethrows any remote exception.
 */
package com.tencent.tmsecurelite.filesafe;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class EncryptDataChangeListenerProxy implements
		IEncryptDataChangeListener {
	private IBinder remote;
	
	public EncryptDataChangeListenerProxy(IBinder remote){
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onEncryptDataChanged(int errorCode) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try{
			_data.writeInt(errorCode);
			remote.transact(1,_data,_reply,0);
			_reply.readException();
		}finally{
			_data.recycle();
			_reply.recycle();
		}
	}
}
