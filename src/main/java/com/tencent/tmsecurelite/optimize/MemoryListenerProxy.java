/*
 * Sends memory listener events to a remote IMemoryListener over Binder: onMemoryChange uses code 1
 * with an empty parcel, and onSysRubbishGot uses code 2 carrying one long, matching the cases
 * MemoryListenerStub handles. No interface token is written and the stub checks none, so each
 * parcel holds only the arguments.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class MemoryListenerProxy implements IMemoryListener {
   private IBinder remote;

   public MemoryListenerProxy(IBinder binder) {
      this.remote = binder;
   }

   @Override
   public IBinder asBinder() {
      return this.remote;
   }

   @Override
   public void onMemoryChange() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         this.remote.transact(1, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }

   @Override
   public void onSysRubbishGot(long size) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeLong(size);
         this.remote.transact(2, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }
}
