/*
 * A field that can be displayed inside a popup through a ChampHost.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

public interface PopupDisplayable
		extends Champ
{
  public void afficherDansPopup(ChampHost _champHost);

}
