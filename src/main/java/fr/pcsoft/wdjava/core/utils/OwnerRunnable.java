/*
 * Calls dispatchResult on the AsyncOperation it was built with whenever it is run.
 */
package fr.pcsoft.wdjava.core.utils;

class OwnerRunnable implements Runnable {
   final AsyncOperation owner;

   @Override
   public void run() {
      this.owner.dispatchResult();
   }

   OwnerRunnable(AsyncOperation operation) {
      this.owner = operation;
   }
}
