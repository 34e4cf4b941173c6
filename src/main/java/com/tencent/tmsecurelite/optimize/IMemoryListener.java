/*
 * Binder listener told when memory use changes and given the system rubbish size as a long.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when memory use or the system rubbish size changes.
 */
public interface IMemoryListener extends IInterface {

	void onMemoryChange() throws RemoteException;

	void onSysRubbishGot(long size) throws RemoteException;
}
