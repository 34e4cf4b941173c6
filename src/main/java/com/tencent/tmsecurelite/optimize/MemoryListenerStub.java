/*
 * Receiving side of the memory listener: asInterface returns the local IMemoryListener when the
 * binder was attached in this process under the listener descriptor and otherwise wraps it in a
 * MemoryListenerProxy, while onTransact routes code 1 to onMemoryChange and code 2, with its long
 * argument, to onSysRubbishGot.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MemoryListenerStub extends Binder implements IMemoryListener {
   public static IMemoryListener asInterface(IBinder binder) {
      IMemoryListener listener;
      if(binder == null) {
         listener = null;
      } else {
         IInterface local = binder.queryLocalInterface("com.tencent.tmsecurelite.IMemoryListener");
         listener = local != null && local instanceof IMemoryListener ? (IMemoryListener)local : new MemoryListenerProxy(binder);
      }

      return listener;
   }

   @Override
   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
      case 1:
         this.onMemoryChange();
         reply.writeNoException();
         break;
      case 2:
         this.onSysRubbishGot(data.readLong());
         reply.writeNoException();
      }

      // True is returned for every code; any other code runs nothing and leaves the reply empty.
      return true;
   }
}
