/*
 * Binder callback through which the security service answers asynchronous requests, with an error
 * code and either one DataEntity or a list of them.
 */
package com.tencent.tmsecurelite.commom;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Callback that the security service calls with the result of an asynchronous request.
 */
public interface ITmsCallback extends IInterface {

	void onResultGot(int errorCode, DataEntity result) throws RemoteException;

	void onArrayResultGot(int errorCode, ArrayList<DataEntity> array) throws RemoteException;
}
