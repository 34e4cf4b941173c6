/*
 * Client proxy for a virus-scan service. Each method writes the interface token and its arguments,
 * then calls transact with its own code. Codes 1 to 9 cover scanning and scan control, 10 checks
 * the version, 11 to 19 are Async variants that return an int read from the reply, and 21 updates
 * config. Booleans travel as a byte of 1 or 0. Scan events come back through the IScanListener
 * binder passed in, which ScanListenerStub decodes when the listener extends it. Every transact
 * uses flag 0, so each call blocks until the service replies.
 */
package com.tencent.tmsecurelite.virusscan;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

import java.util.List;

public final class VirusScanProxy implements IVirusScan {
	/**
	 * Remote binder used by every call; asBinder returns it.
	 */
	private IBinder remote;
	
	public VirusScanProxy(IBinder binder){
		remote = binder;
	}
	
	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void scanInstalledPackages(IScanListener callback, boolean b)
			throws RemoteException {
		// Parcels come from a pool. The finally block recycles both, even when transact or
		// readException throws.
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			// The cast needs a listener that is itself a binder, such as a ScanListenerStub
			// subclass. An object that only implements IScanListener throws ClassCastException
			// here.
			localParcel1.writeStrongBinder((IBinder) callback);
			// b is sent as byte 1 for true and 0 for false; what it selects is decided by the
			// service.
			localParcel1.writeByte((byte) (b ? 1 : 0));
			remote.transact(1, localParcel1, localParcel2, 0);
			localParcel2.readException();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public void scanSdcardApks(IScanListener callback, boolean b)
			throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			localParcel1.writeStrongBinder((IBinder) callback);
			localParcel1.writeByte((byte) (b ? 1 : 0));
			// Same layout as code 1; only the transaction code differs.
			remote.transact(2, localParcel1, localParcel2, 0);
			localParcel2.readException();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public void scanGlobal(IScanListener callback, boolean b)
			throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			localParcel1.writeStrongBinder((IBinder) callback);
			localParcel1.writeByte((byte) (b ? 1 : 0));
			remote.transact(3, localParcel1, localParcel2, 0);
			localParcel2.readException();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public void scanPackages(List<String> list, IScanListener callback,
			boolean b) throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			// The list comes before the callback, so the reader must take strings, then the
			// binder, then the byte. writeStringList writes the count and then each string, and a
			// null list is written as count -1.
			localParcel1.writeStringList(list);
			localParcel1.writeStrongBinder((IBinder) callback);
			localParcel1.writeByte((byte) (b ? 1 : 0));
			remote.transact(4, localParcel1, localParcel2, 0);
			localParcel2.readException();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public void scanApks(List<String> list, IScanListener callback, boolean b)
			throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			// Same order as scanPackages: list, binder, flag, with code 5.
			localParcel1.writeStringList(list);
			localParcel1.writeStrongBinder((IBinder) callback);
			localParcel1.writeByte((byte) (b ? 1 : 0));
			remote.transact(5, localParcel1, localParcel2, 0);
			localParcel2.readException();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public void pauseScan() throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			// Only the token is sent, so the transaction code alone selects the action.
			this.remote.transact(6, localParcel1, localParcel2, 0);
			localParcel2.readException();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public void continueScan() throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			this.remote.transact(7, localParcel1, localParcel2, 0);
			localParcel2.readException();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public void cancelScan() throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			this.remote.transact(8, localParcel1, localParcel2, 0);
			localParcel2.readException();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public void freeScanner() throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			// Code 9 is the last of the calls that read no result.
			this.remote.transact(9, localParcel1, localParcel2, 0);
			localParcel2.readException();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public boolean checkVersion(int version) throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			localParcel1.writeInt(version);
			this.remote.transact(10, localParcel1, localParcel2, 0);
			localParcel2.readException();
			// A reply byte of 1 means true, the opposite of SoftMoveServiceProxy.checkVersion,
			// where 0 means true. The two decodings must not be swapped.
			return 1 == localParcel2.readByte();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public int scanInstalledPackagesAsync(IScanListener callback,
			boolean scanSdcard) throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			localParcel1.writeStrongBinder((IBinder) callback);
			// The scanSdcard flag goes in the same byte slot as b does in the synchronous
			// variants.
			localParcel1.writeByte((byte) (scanSdcard ? 1 : 0));
			this.remote.transact(11, localParcel1, localParcel2, 0);
			localParcel2.readException();
			// The int is read only after readException succeeds. A reported exception skips it,
			// and the finally block still recycles both parcels.
			return localParcel2.readInt();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public int scanSdcardApksAsync(IScanListener callback, boolean cloudScan)
			throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			localParcel1.writeStrongBinder((IBinder) callback);
			// cloudScan is sent as byte 1 or 0, after the callback binder.
			localParcel1.writeByte((byte) (cloudScan ? 1 : 0));
			this.remote.transact(12, localParcel1, localParcel2, 0);
			localParcel2.readException();
			return localParcel2.readInt();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public int scanGlobalAsync(IScanListener callback, boolean cloudScan)
			throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			localParcel1.writeStrongBinder((IBinder) callback);
			localParcel1.writeByte((byte) (cloudScan ? 1 : 0));
			this.remote.transact(13, localParcel1, localParcel2, 0);
			localParcel2.readException();
			return localParcel2.readInt();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public int scanPackagesAsync(List<String> pkgs, IScanListener callback,
			boolean cloudScan) throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			// pkgs is written before the callback, matching the slot order of scanPackages but
			// with code 14.
			localParcel1.writeStringList(pkgs);
			localParcel1.writeStrongBinder((IBinder) callback);
			localParcel1.writeByte((byte) (cloudScan ? 1 : 0));
			this.remote.transact(14, localParcel1, localParcel2, 0);
			localParcel2.readException();
			return localParcel2.readInt();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public int scanApksAsync(List<String> apkTmpPaths, IScanListener callback,
			boolean cloudScan) throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			// apkTmpPaths takes the list slot, with code 15.
			localParcel1.writeStringList(apkTmpPaths);
			localParcel1.writeStrongBinder((IBinder) callback);
			localParcel1.writeByte((byte) (cloudScan ? 1 : 0));
			this.remote.transact(15, localParcel1, localParcel2, 0);
			localParcel2.readException();
			return localParcel2.readInt();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public int pauseScanAsync() throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			// Codes 16 to 19 send only the token and each return the int the service writes.
			this.remote.transact(16, localParcel1, localParcel2, 0);
			localParcel2.readException();
			return localParcel2.readInt();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public int continueScanAsync() throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			this.remote.transact(17, localParcel1, localParcel2, 0);
			localParcel2.readException();
			return localParcel2.readInt();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public int cancelScanAsync() throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			this.remote.transact(18, localParcel1, localParcel2, 0);
			localParcel2.readException();
			return localParcel2.readInt();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public int freeScannerAsync() throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			this.remote.transact(19, localParcel1, localParcel2, 0);
			localParcel2.readException();
			return localParcel2.readInt();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}

	@Override
	public void updateTmsConfigAsync(ITmsCallback callback)
			throws RemoteException {
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try {
			localParcel1.writeInterfaceToken("com.tencent.tmsecurelite.IVirusScan");
			localParcel1.writeStrongBinder((IBinder) callback);
			// Only the callback binder is sent, and no result is read back.
			this.remote.transact(21, localParcel1, localParcel2, 0);
			localParcel2.readException();
		} finally {
			localParcel1.recycle();
			localParcel2.recycle();
		}
	}
}
