/*
 * Runnable that commits a cell's end state: it stores the visibility, clears the animating flag
 * and current animation around a visibility refresh, then applies the minimum height and width
 * captured when it was built.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

class CellStateUpdater implements Runnable {
   final int minHeight;
   final WDCellule cell;
   final int minWidth;
   final boolean visible;

   @Override
   public void run() {
      this.cell.visible = this.visible;
      this.cell.animating = false;
      this.cell.refreshVisibility();
      this.cell.currentAnimation = null;
      this.cell.setHauteurMin(this.minHeight);
      this.cell.setLargeurMin(this.minWidth);
   }

   CellStateUpdater(WDCellule cell, boolean visible, int minHeight, int minWidth) {
      this.cell = cell;
      this.visible = visible;
      this.minHeight = minHeight;
      this.minWidth = minWidth;
   }
}
