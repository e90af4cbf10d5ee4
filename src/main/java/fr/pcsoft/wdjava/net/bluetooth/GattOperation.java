/*
 * Base for asynchronous GATT requests aimed at one device of a BluetoothLeCentral. While an
 * operation waits, scheduleDelay adds it to the owner's pendingOperations and setFinished removes
 * it, each change made under a lock on that shared collection. fail ends an operation by posting
 * the exception.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

abstract class GattOperation<T> extends AsyncOperation<T>
{

   protected BluetoothDevice     device;
   final BluetoothLeCentral owner;

   /**
    * Subclasses test only operation != WRITE, so READ and any other value take the read path.
    */
   static final int WRITE = 2;
   static final int READ  = 1;

   public BluetoothDevice getDevice()
   {
      return device;
   }

   /** Termine l'opération en échec. */
   final void fail( BluetoothException e )
   {
      postException(e);
   }

   @Override
   protected void setFinished()
   {
      super.setFinished();
      synchronized( this.owner.pendingOperations )
      {
         // The base class is marked finished first; only then is the operation dropped from the
         // owner's pending set.
         this.owner.pendingOperations.remove( this );
      }
   }

   @Override
   protected void scheduleDelay()
   {
      super.scheduleDelay();
      synchronized( this.owner.pendingOperations )
      {
         // The operation is added to the pending set only after the base delay has been scheduled.
         this.owner.pendingOperations.add( this );
      }
   }

   GattOperation( BluetoothLeCentral owner, BluetoothDevice device )
   {
      super();
      this.owner = owner;
      this.device = device;
   }
}
