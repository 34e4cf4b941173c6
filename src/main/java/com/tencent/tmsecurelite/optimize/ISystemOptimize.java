/*
 * Binder interface for memory optimisation, where each request hands its result to the given
 * ITmsCallback instead of returning it. SystemOptimizeProxy is the client side, reached through
 * the binder that a.getInterface wraps.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

import java.util.List;

/**
 * The security service's memory optimisation: running tasks, memory usage, killing tasks.
 */
public interface ISystemOptimize extends IInterface {

	void getAllRuningTaskAsync(boolean withSystem, ITmsCallback callback) throws RemoteException;

	void getMemoryUsageAsync(ITmsCallback callback) throws RemoteException;

	void killTasksAsync(List<String> packages, ITmsCallback callback) throws RemoteException;
}
