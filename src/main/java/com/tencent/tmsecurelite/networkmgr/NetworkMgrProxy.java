/*
 * Client side of a Binder interface for network flow queries: each method writes the interface
 * token and its arguments into a Parcel, sends a numbered blocking transaction to the remote
 * object and reads the reply. The codes 1 to 5 and the order of arguments must match what
 * NetworkMgrStub.onTransact reads, because a Parcel carries no field names. Every reply starts
 * with an exception header, so readException runs before any value is read and rethrows a failure
 * reported by the service. The three query methods send only a callback binder and read nothing
 * after the header.
 */
package com.tencent.tmsecurelite.networkmgr;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public final class NetworkMgrProxy implements INetworkMgrService {
   /**
    * Binder of the remote service; every call transacts on it and asBinder hands it out, so it
    * must be non-null before any method runs.
    */
   private IBinder remote;

   public NetworkMgrProxy(IBinder binder) {
      this.remote = binder;
   }

   @Override
   public IBinder asBinder() {
      return this.remote;
   }

   @Override
   public boolean checkVersion(int version) throws RemoteException {
      boolean notMatched = false;
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      boolean result;
      // The labelled blocks pick the result after the finally has recycled both parcels: a 0 byte
      // breaks out of readZero and gives true, and any other byte falls through to notMatched,
      // which is false; a reply byte of 1, for example, returns false.
      resultSet: {
         readZero: {
            try {
               data.writeInterfaceToken("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
               data.writeInt(version);
               // Code 5 with flags 0 is a two-way call that waits for the reply; the stub answers
               // it with a single byte, so readByte here must stay in step with writeByte there.
               this.remote.transact(5, data, reply, 0);
               reply.readException();
               // The service replies 0 for true.
               if(reply.readByte() == 0) {
                  break readZero;
               }
            } finally {
               data.recycle();
               reply.recycle();
            }

            result = notMatched;
            break resultSet;
         }

         result = true;
      }

      return result;
   }

   @Override
   public boolean isSupportNetwokDual() throws RemoteException {
      boolean supported = true;
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      boolean result;
      // Same pattern with an int: readInt of 0 skips the break and returns supported, which is
      // true, while a nonzero int such as 1 breaks out of readNonZero and yields false.
      resultSet: {
         readNonZero: {
            try {
               data.writeInterfaceToken("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
               this.remote.transact(1, data, reply, 0);
               reply.readException();
               // The service replies 0 for true.
               if(reply.readInt() != 0) {
                  break readNonZero;
               }
            } finally {
               data.recycle();
               reply.recycle();
            }

            result = supported;
            break resultSet;
         }

         result = false;
      }

      return result;
   }

   @Override
   public void queryAllFlow(ITmsCallback callback) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
         // The callback is cast to IBinder so it can be sent as a strong binder; an object that is
         // not itself an IBinder fails the cast with ClassCastException before any transaction is
         // made.
         data.writeStrongBinder((IBinder)callback);
         this.remote.transact(3, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }

   @Override
   public void queryAppFlow(String packageName, ITmsCallback callback) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
         // The stub reads the package name first and the callback binder second, so these two
         // writes must keep this order.
         data.writeString(packageName);
         data.writeStrongBinder((IBinder)callback);
         this.remote.transact(2, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }

   @Override
   public void queryFlowBookUrl(ITmsCallback callback) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
         data.writeStrongBinder((IBinder)callback);
         this.remote.transact(4, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }
}
