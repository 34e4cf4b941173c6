/*
 * Binder listener for a virus scan: start, then progress with a DataEntity for installed packages
 * or SD-card APKs, then cloud-scan start and error, pause, resume and cancel. The finish carries
 * the overall result as a DataEntity. ScanListenerProxy sends these events over Binder.
 */
package com.tencent.tmsecurelite.virusscan;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.DataEntity;

/**
 * Progress of the security service's virus scan.
 */
public interface IScanListener extends IInterface {

	void onScanStarted() throws RemoteException;

	void onPackageScanProgress(int progress, DataEntity result) throws RemoteException;

	void onSdcardScanProgress(int progress, DataEntity result) throws RemoteException;

	void onCloudScan() throws RemoteException;

	void onCloudScanError(int error) throws RemoteException;

	void onScanPaused() throws RemoteException;

	void onScanContinue() throws RemoteException;

	void onScanCanceled() throws RemoteException;

	void onScanFinished(DataEntity result) throws RemoteException;
}
