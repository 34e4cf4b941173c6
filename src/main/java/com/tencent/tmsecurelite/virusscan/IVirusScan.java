/*
 * Binder interface to the security service's virus scanner: a version probe, and five scan kinds
 * (installed packages, SD-card APKs, global, listed packages and listed APKs), each reporting to
 * an IScanListener with a cloud flag. Scan, pause, continue, cancel and free each exist twice:
 * once returning void, and once as an Async variant returning an int. The config update answers
 * through an ITmsCallback instead of a listener.
 */
package com.tencent.tmsecurelite.virusscan;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

import com.tencent.tmsecurelite.commom.ITmsCallback;

/**
 * The security service's virus scan.
 */
public interface IVirusScan extends IInterface {

	boolean checkVersion(int version) throws RemoteException;

	void scanInstalledPackages(IScanListener listener, boolean cloud) throws RemoteException;

	void scanSdcardApks(IScanListener listener, boolean cloud) throws RemoteException;

	void scanGlobal(IScanListener listener, boolean cloud) throws RemoteException;

	void scanPackages(List<String> packages, IScanListener listener, boolean cloud) throws RemoteException;

	void scanApks(List<String> apks, IScanListener listener, boolean cloud) throws RemoteException;

	void pauseScan() throws RemoteException;

	void continueScan() throws RemoteException;

	void cancelScan() throws RemoteException;

	void freeScanner() throws RemoteException;

	int scanInstalledPackagesAsync(IScanListener listener, boolean cloud) throws RemoteException;

	int scanSdcardApksAsync(IScanListener listener, boolean cloud) throws RemoteException;

	int scanGlobalAsync(IScanListener listener, boolean cloud) throws RemoteException;

	int scanPackagesAsync(List<String> packages, IScanListener listener, boolean cloud) throws RemoteException;

	int scanApksAsync(List<String> apks, IScanListener listener, boolean cloud) throws RemoteException;

	int pauseScanAsync() throws RemoteException;

	int continueScanAsync() throws RemoteException;

	int cancelScanAsync() throws RemoteException;

	int freeScannerAsync() throws RemoteException;

	void updateTmsConfigAsync(ITmsCallback callback) throws RemoteException;
}
