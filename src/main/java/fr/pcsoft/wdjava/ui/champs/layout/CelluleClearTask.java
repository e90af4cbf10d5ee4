/*
 * Runnable that clears a WDCellule's currentAnimation field when it runs, dropping its reference
 * to the animation.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

class CelluleClearTask implements Runnable {
   final WDCellule cellule;

   @Override
   public void run() {
      cellule.currentAnimation = null;
   }

   CelluleClearTask(WDCellule p_cellule) {
      cellule = p_cellule;
   }
}
