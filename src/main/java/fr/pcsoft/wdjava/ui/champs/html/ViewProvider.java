/*
 * Supplies the view that attachView wraps in the toolbar popup.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.view.View;

interface ViewProvider
{
  View getView();
}
