/*
 * Receives the encrypted-data-change notification. onTransact reads the single int for code 1,
 * calls onEncryptDataChanged on the subclass and writes an empty success reply. asInterface
 * returns null for a null binder and the binder's local listener if it has one. Otherwise it
 * returns an EncryptDataChangeListenerProxy.
 */
package com.tencent.tmsecurelite.filesafe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class EncryptDataChangeListenerStub extends Binder implements IEncryptDataChangeListener {

	public static IEncryptDataChangeListener asInterface(IBinder binder){
		if(binder == null){
			return null;
		}
		IInterface iface = binder.queryLocalInterface("com.tencent.tmsecurelite.IEncryptDataChangeListener");
		if(iface == null || !(iface instanceof IEncryptDataChangeListener)){
			return new EncryptDataChangeListenerProxy(binder);
		}else{
			return (IEncryptDataChangeListener)iface;
		}
	}
	
	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case 1: {
			this.onEncryptDataChanged(data.readInt());
			reply.writeNoException();
			break;
		}
		}
		return true;
	}
}
