/*
 * Declares what a combo field offers: opening and closing its list, and building an item from two
 * strings.
 */
package fr.pcsoft.wdjava.ui.champs.combo;

import fr.pcsoft.wdjava.ui.champs.ChampControl;

/**
 * Interface commune aux champs "combo"
 *  
 */
public interface ComboControl extends ChampControl
{
  void deroule();
  void enroule();
  Object creerItem(final String s, final String t);  
}
