/*
 * Clears the table's draw cache first, then invalidates the list views so rows redraw from fresh
 * data.
 */
package fr.pcsoft.wdjava.ui.champs.table;

class RefreshRunnable implements Runnable
{

    @Override
    public void run()
    {
      editorCell.table.invalidateDrawCache();
      editorCell.table.listView.invalidateViews();
      
    }

    RefreshRunnable(final TableEditorCell screenCell)
    {
      editorCell = screenCell;
    }

    final TableEditorCell editorCell;
}
