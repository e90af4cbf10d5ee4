/*
 * Callback contract, extending WebEvent, that is notified when the editor's selection changes.
 */
package fr.pcsoft.wdjava.ui.champs.html;

public interface EditorSelectionListener extends WebEvent
{
   void onSelectionChange();
}
