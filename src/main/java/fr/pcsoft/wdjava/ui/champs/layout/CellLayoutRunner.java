/*
 * Posted runnable that runs one cell layout pass of its WDChampDisposition when the view's queue
 * reaches it.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

class CellLayoutRunner implements Runnable {
   final WDChampDisposition disposition;

   CellLayoutRunner(WDChampDisposition disposition) {
      this.disposition = disposition;
   }

   @Override
   public void run() {
      this.disposition.performLayout();
   }
}
