/*
 * Receives scan progress events over Binder. asInterface resolves a binder to a local
 * IScanListener or a ScanListenerProxy. onTransact maps each event code to a listener method. For
 * codes 2, 3 and 10 it first rebuilds a DataEntity from the rest of the Parcel.
 */
package com.tencent.tmsecurelite.virusscan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.DataEntity;

import org.json.JSONException;

public abstract class ScanListenerStub extends Binder implements IScanListener {

	public static IScanListener asInterface(IBinder binder) {
		IScanListener iface = null;

		if (binder == null) {
			return null;
		}

		IInterface localIInterface = binder
				.queryLocalInterface("com.tencent.tmsecurelite.IScanListener");

		if ((localIInterface != null)
				&& (localIInterface instanceof IScanListener)) {
			iface = (IScanListener) localIInterface;
		} else {
			iface = new ScanListenerProxy(binder);
		}

		return iface;
	}

	@Override
	protected boolean onTransact(int transactionCode, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		switch (transactionCode) {
		case 1:
			onScanStarted();
			reply.writeNoException();
			break;
		case 2:
			// The int comes first and the entity after it, so the sender must write them in that
			// order.
			int total = data.readInt();
			DataEntity result2;
			try {
				result2 = new DataEntity(data);
			} catch (JSONException e) {
				// If the entity fails to parse, the listener is still called, but with null.
				// Implementations must therefore accept a null result.
				result2 = null;
				e.printStackTrace();
			}
			onPackageScanProgress(total, result2);
			reply.writeNoException();
			break;
		case 3:
			int progress = data.readInt();
			DataEntity result3 = null;
			try {
				result3 = new DataEntity(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onSdcardScanProgress(progress, result3);
			reply.writeNoException();
			break;
		case 4:
			onCloudScan();
			reply.writeNoException();
			break;
		case 5:
			// The error code is passed straight to the listener.
			int result4 = data.readInt();
			onCloudScanError(result4);
			reply.writeNoException();
			break;
		case 6:
			onScanPaused();
			reply.writeNoException();
			break;
		case 7:
			onScanContinue();
			reply.writeNoException();
			break;
		case 8:
			onScanCanceled();
			reply.writeNoException();
			break;
		case 10:
			DataEntity result9 = null;
			try {
				result9 = new DataEntity(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			onScanFinished(result9);
			reply.writeNoException();
			break;
		default:
			break;
		}

		// Unknown codes also return true, with nothing written to the reply.
		return true;
	}
}
