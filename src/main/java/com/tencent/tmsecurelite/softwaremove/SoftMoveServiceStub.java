/*
 * Service side of the same interface. asInterface returns the in-process object when there is one,
 * and otherwise wraps the remote binder in SoftMoveServiceProxy. onTransact decodes each numbered
 * request and calls the matching abstract method, which a concrete subclass supplies. It then
 * writes the reply in the layout the proxy reads back.
 */
package com.tencent.tmsecurelite.softwaremove;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;
import com.tencent.tmsecurelite.commom.TmsCallbackStub;

public abstract class SoftMoveServiceStub extends Binder implements ISoftMoveService {

	public static ISoftMoveService asInterface(IBinder binder){
		ISoftMoveService iface = null;

		if (binder == null) {
			return null;
		}

		// queryLocalInterface returns an object only when the binder lives in this process, so
		// local callers skip Parcel marshalling.
		IInterface localIInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");

		if ((localIInterface != null) && (localIInterface instanceof ISoftMoveService)) {
			iface = (ISoftMoveService) localIInterface;
		} else {
			iface = new SoftMoveServiceProxy(binder);
		}

		return iface;
	}
	
	@Override
	protected boolean onTransact(int transactionCode, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		switch (transactionCode) {
		case 1: {
			// 函数接口：boolean checkVersion(int version);
			data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
			// enforceInterface throws SecurityException on a token mismatch before any argument is
			// read. Arguments are then read in the same order the proxy wrote them.
			boolean matched = checkVersion(data.readInt());
			reply.writeNoException();
			// The proxy reads a 0 byte as true.
			reply.writeByte((byte) (matched ? 0 : 1));
			break;
		}
		case 2: {
			// 函数接口：int getRootStatus();
			data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
			// writeNoException must come before the result, because the proxy calls readException
			// before readInt.
			int status = getRootStatus();
			reply.writeNoException();
			reply.writeInt(status);
			break;
		}
		case 3: {
			// 函数接口：void acquireRootAsync(ITmsCallback callback);
			data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
			// The raw binder is wrapped by TmsCallbackStub.asInterface so the service can invoke
			// callback methods on it.
			ITmsCallback callback = TmsCallbackStub.asInterface(data
					.readStrongBinder());
			acquireRootAsync(callback);
			reply.writeNoException();
			break;
		}
		case 4: {
			// 函数接口：void queryAppsCanMoveToSdAsync(ITmsCallback callback);
			data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
			ITmsCallback callback = TmsCallbackStub.asInterface(data
					.readStrongBinder());
			queryAppsCanMoveToSdAsync(callback);
			reply.writeNoException();
			break;
		}
		case 5: {
			// 函数接口：void moveAppToExternalAsync(String pgk,boolean rebootIfFailed,ITmsCallback callback);
			data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
			String pgk = data.readString();
			// Example: the proxy writes 0 for true, 0==0 gives true, and a written 1 gives false.
			boolean rebootIfFailed = data.readInt()==0;
			ITmsCallback callback =TmsCallbackStub.asInterface(data.readStrongBinder());
			moveAppToExternalAsync(pgk,rebootIfFailed,callback);
			reply.writeNoException();
			break;
		}
		default:
			break;
		}
		// Every code returns true, including unknown ones that fall to default. Binder.onTransact
		// is never reached.
		return true;
	}

}
