/*
 * Dispatches incoming delete-progress transactions to a subclass. onTransact maps codes 1 to 6
 * onto the six IDeleteListener methods, reads arguments in the proxy's write order, and writes an
 * empty success reply. asInterface returns null for a null binder and a local IDeleteListener when
 * the binder yields one. Otherwise it wraps the binder in DeleteListenerProxy.
 */
package com.tencent.tmsecurelite.filesafe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DeleteListenerStub extends Binder implements IDeleteListener {

	public static IDeleteListener asInterface(IBinder binder){
		if(binder == null){
			return null;
		}
		IInterface iface = binder.queryLocalInterface("com.tencent.tmsecurelite.IDeleteListener");
		if(iface == null || !(iface instanceof IDeleteListener)){
			return new DeleteListenerProxy(binder);
		}else{
			return (IDeleteListener)iface;
		}
	}
	
	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case 1: {
			this.onDeleteStartedOk(data.readInt());
			reply.writeNoException();
			break;
		}
		case 2: {
			this.onDeleteStartedError(data.readInt());
			reply.writeNoException();
			break;
		}
		case 3: {
			this.onDeleteProgress(data.readInt());
			reply.writeNoException();
			break;
		}
		case 4: {
			this.onDeleteProgressOk(data.readInt(), data.readString());
			reply.writeNoException();
			break;
		}
		case 5: {
			this.onDeleteProgressError(data.readInt(), data.readInt(), data.readString());
			reply.writeNoException();
			break;
		}
		case 6: {
			// Arguments are read left to right, so the values arrive as total, ok and error count,
			// in the order the proxy writes them.
			this.onDeleteFinished(data.readInt(), data.readInt(), data.readInt());
			reply.writeNoException();
			break;
		}
		}
		return true;
	}

}
