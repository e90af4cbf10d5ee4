package fr.pcsoft.wdjava.core.utils;

/**
 * Calls dispatchResult on its AsyncOperation when run, exactly as OwnerRunnable does.
 */
class OwnerTaskRunnable implements Runnable {
   final AsyncOperation owner;

   OwnerTaskRunnable(AsyncOperation operation) {
      this.owner = operation;
   }

   @Override
   public void run() {
      this.owner.dispatchResult();
   }
}
