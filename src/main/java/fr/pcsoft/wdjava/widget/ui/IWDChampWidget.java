/*
 * Contract for a field drawn through RemoteViews, giving its view id and widget provider class.
 */
package fr.pcsoft.wdjava.widget.ui;

import android.widget.RemoteViews;

import fr.pcsoft.wdjava.ui.champs.Champ;

public interface IWDChampWidget extends Champ
{
   RemoteViews getRemoteViews();
   Class getClasseWidgetProvider();
   int getViewId();
}
