/*
 * Service side of the network interface: asInterface turns a binder into an INetworkMgrService,
 * and onTransact decodes each numbered call, runs the matching abstract method that a subclass
 * supplies and writes the reply. Each case checks the interface token, writes the no-exception
 * header and then any result, mirroring what NetworkMgrProxy reads.
 */
package com.tencent.tmsecurelite.networkmgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.TmsCallbackStub;

public abstract class NetworkMgrStub extends Binder implements INetworkMgrService {
   public static INetworkMgrService asInterface(IBinder binder) {
      INetworkMgrService service;
      if(binder == null) {
         service = null;
      } else {
         IInterface local = binder.queryLocalInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
         // A binder attached under this descriptor in the calling process yields its local object
         // directly, with no Parcel marshalling; any other binder is wrapped in a NetworkMgrProxy.
         service = local != null && local instanceof INetworkMgrService ? (INetworkMgrService)local : new NetworkMgrProxy(binder);
      }

      return service;
   }

   @Override
   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Never set to false, so every code, including ones outside 1 to 5, reports as handled, and
      // an unknown code leaves the reply empty.
      boolean handled = true;
      switch(code) {
      case 1:
         // enforceInterface throws SecurityException when the caller's token differs from this
         // descriptor.
         data.enforceInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
         boolean supported = this.isSupportNetwokDual();
         reply.writeNoException();
         // 0 is written for true.
         int value = 1;
         if(supported) {
            value = 0;
         }

         // For example, when isSupportNetwokDual returns false, value stays 1 and the proxy's
         // readInt check turns it back into false.
         reply.writeInt(value);
         break;
      case 2:
         data.enforceInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
         // The string is read before the binder, the same order the proxy writes them, and the
         // incoming callback binder is converted through TmsCallbackStub.asInterface.
         this.queryAppFlow(data.readString(), TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         break;
      case 3:
         data.enforceInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
         this.queryAllFlow(TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         break;
      case 4:
         data.enforceInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
         this.queryFlowBookUrl(TmsCallbackStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         break;
      case 5:
         data.enforceInterface("com.tencent.tmsecurelite.networkmgr.INetworkMgrService");
         boolean matched = this.checkVersion(data.readInt());
         reply.writeNoException();
         // The proxy reads a 0 byte as true.
         reply.writeByte((byte) (matched ? 0 : 1));
      }

      return handled;
   }
}
