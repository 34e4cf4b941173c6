/*
 * Client side of IRubbishScanListener: each event becomes one synchronous Binder transaction,
 * whose code names the event and whose Parcel carries its arguments. Every call goes through send,
 * which waits for the reply, rethrows any exception written into it, and recycles both Parcels.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.DataEntity;

/**
 * Sends rubbish-scan events over Binder with the codes that RubbishScanListenerStub reads. No
 * interface token is written, as the stub reads none.
 */
public class RubbishScanListenerProxy implements IRubbishScanListener {
   private IBinder remote;

   public RubbishScanListenerProxy(IBinder remote) {
      this.remote = remote;
   }

   @Override
   public IBinder asBinder() {
      return remote;
   }

   @Override
   public void onScanStarted() throws RemoteException {
      send(1, Parcel.obtain());
   }

   @Override
   public void onRubbishFound(int type, DataEntity entity) throws RemoteException {
      Parcel data = Parcel.obtain();
      data.writeInt(type);
      // The type int is written before the entity's JSON string, and the receiving side must read
      // them in that order.
      entity.writeToParcel(data, 0);
      send(2, data);
   }

   @Override
   public void onScanProgressChanged(int progress) throws RemoteException {
      Parcel data = Parcel.obtain();
      data.writeInt(progress);
      send(3, data);
   }

   @Override
   public void onScanCanceled() throws RemoteException {
      send(4, Parcel.obtain());
   }

   @Override
   public void onScanFinished() throws RemoteException {
      // Finish goes out as code 10, skipping 5 to 9, so a receiver must map 10 to onScanFinished.
      send(10, Parcel.obtain());
   }

   private void send(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();
      try {
         remote.transact(code, data, reply, 0);
         // Rethrows an exception the remote wrote into the reply; the finally block still recycles
         // data and reply if transact or this call throws.
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }
   }
}
