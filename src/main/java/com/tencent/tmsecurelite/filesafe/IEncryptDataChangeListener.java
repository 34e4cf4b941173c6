/*
 * Binder listener that the security service calls with a type whenever its encrypted data changes.
 */
package com.tencent.tmsecurelite.filesafe;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when the security service's encrypted data changes.
 */
public interface IEncryptDataChangeListener extends IInterface {

	void onEncryptDataChanged(int type) throws RemoteException;
}
