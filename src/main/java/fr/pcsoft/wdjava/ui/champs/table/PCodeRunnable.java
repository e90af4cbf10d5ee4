/*
 * Runs the table's procedure 244 for an action cell, then marks the table's action state as
 * performed.
 */
package fr.pcsoft.wdjava.ui.champs.table;

class PCodeRunnable implements Runnable
{

    @Override
    public void run()
    {
      actionCell.table.appelPCode(244);
      actionCell.table.actionState.setPerformed(true);
      
    }

    PCodeRunnable(final TableActionCell cell)
    {
      actionCell = cell;
    }

    final TableActionCell actionCell;
}
