/*
 * Dispatches incoming decrypt-progress transactions to a subclass. onTransact maps codes 1 to 6
 * onto the six IDecryptListener methods, reads arguments in the order DecryptListenerProxy writes
 * them, and replies with no exception. asInterface returns null for a null binder and the binder's
 * local IDecryptListener when queryLocalInterface yields one. Otherwise it wraps the binder in
 * DecryptListenerProxy.
 */
package com.tencent.tmsecurelite.filesafe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DecryptListenerStub extends Binder implements IDecryptListener{
	
	public static IDecryptListener asInterface(IBinder binder){
		if(binder == null){
			return null;
		}
		IInterface iface = binder.queryLocalInterface("com.tencent.tmsecurelite.IDecryptListener");
		if(iface == null || !(iface instanceof IDecryptListener)){
			return new DecryptListenerProxy(binder);
		}else{
			return (IDecryptListener)iface;
		}
	}
	
	
	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case 1: {
			this.onDecryptStartedOk(data.readInt());
			reply.writeNoException();
			break;
		}
		case 2: {
			this.onDecryptStartedError(data.readInt());
			reply.writeNoException();
			break;
		}
		case 3: {
			this.onDecryptProgress(data.readInt());
			reply.writeNoException();
			break;
		}
		case 4: {
			this.onDecryptProgressOk(data.readInt(), data.readString());
			reply.writeNoException();
			break;
		}
		case 5: {
			// Java evaluates arguments left to right, so the first readInt is the progress, the
			// second is the error code, and the string comes last.
			this.onDecryptProgressError(data.readInt(), data.readInt(), data.readString());
			reply.writeNoException();
			break;
		}
		case 6: {
			this.onDecryptFinished(data.readInt(), data.readInt(), data.readInt(), data.readInt());
			reply.writeNoException();
			break;
		}
		}
		return true;
	}

}
