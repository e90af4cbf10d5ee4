/*
 * Contract for button fields: reports on/off mode and accepts a delay value.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import fr.pcsoft.wdjava.ui.champs.Champ;

public interface BoutonConfig extends Champ {

	public boolean isOnOff();

	public void setDelai(int delai);
}
