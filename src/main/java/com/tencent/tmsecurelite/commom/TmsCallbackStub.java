/*
 * Receiving end of the result callback. onTransact reads an error code, then either one DataEntity
 * (code 1) or a list (code 2), in the order TmsCallbackProxy writes them. It then calls
 * onResultGot or onArrayResultGot on the subclass. asInterface wraps a binder in TmsCallbackProxy
 * unless the binder yields a local ITmsCallback.
 */
package com.tencent.tmsecurelite.commom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;

public abstract class TmsCallbackStub extends Binder implements ITmsCallback {

	public TmsCallbackStub() {
		// Attaching this descriptor lets queryLocalInterface return this object, so asInterface in
		// the same process hands back the stub itself rather than a proxy.
		this.attachInterface(this, "com.tencent.tmsecurelite.ITmsCallback");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	public static ITmsCallback asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface obj = binder.queryLocalInterface("com.tencent.tmsecurelite.ITmsCallback");
		if (obj == null || !(obj instanceof ITmsCallback)) {
			return new TmsCallbackProxy(binder);
		} else {
			return (ITmsCallback) obj;
		}
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case 1: {
			int error = data.readInt();
			DataEntity de = null;
			try {
				// If parsing throws a JSONException, the stack trace is printed and onResultGot
				// still runs with a null entity.
				de = new DataEntity(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.onResultGot(error, de);
			reply.writeNoException();
			break;
		}
		case 2: {
			int error = data.readInt();
			ArrayList<DataEntity> array = DataEntity.readFromParcel(data);
			this.onArrayResultGot(error, array);
			reply.writeNoException();
			break;
		}
		}
		return true;
	}
	
}
