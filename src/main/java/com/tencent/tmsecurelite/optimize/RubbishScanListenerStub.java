/*
 * Receiving side of a rubbish scan listener: asInterface picks the local object or a
 * RubbishScanListenerProxy, and onTransact maps codes 1, 2, 3, 4 and 10 to the scan started,
 * rubbish found, progress, canceled and finished callbacks that a subclass supplies. No interface
 * token is read, so a sender puts only the arguments in the parcel.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.DataEntity;

import org.json.JSONException;

public abstract class RubbishScanListenerStub extends Binder implements IRubbishScanListener {
   public static IRubbishScanListener asInterface(IBinder binder) {
      IRubbishScanListener listener;
      if(binder == null) {
         listener = null;
      } else {
         IInterface local = binder.queryLocalInterface("com.tencent.tmsecurelite.IRubbishScanListener");
         listener = local != null && local instanceof IRubbishScanListener ? (IRubbishScanListener)local : new RubbishScanListenerProxy(binder);
      }

      return listener;
   }

   @Override
   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
      case 1:
         this.onScanStarted();
         reply.writeNoException();
         break;
      case 2:
         // The type int is read before the entity, so a sender must write it first.
         int type = data.readInt();

         DataEntity entity;
         try {
            entity = new DataEntity(data);
         } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure is printed and swallowed, so onRubbishFound can receive a null
            // entity and must cope with it, and the reply still reports no exception.
            entity = null;
         }

         this.onRubbishFound(type, entity);
         reply.writeNoException();
         break;
      case 3:
         this.onScanProgressChanged(data.readInt());
         reply.writeNoException();
         break;
      case 4:
         this.onScanCanceled();
         reply.writeNoException();
         break;
      case 10:
         this.onScanFinished();
         reply.writeNoException();
      }

      // Any other code, 5 to 9 included, is also reported as handled with an empty reply.
      return true;
   }
}
