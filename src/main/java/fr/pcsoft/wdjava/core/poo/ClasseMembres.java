/*
 * Declares the contract for member-bearing classes: report a size, load members from an array of
 * strings, write them back joined by a separator, and pass presentation to a control.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.AutoProcRunner;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.objet.IWDObjetBase;
import fr.pcsoft.wdjava.ui.champs.Champ;

/**
 * Interface de base des classes à membres.<br>
 * <br>
 */
public interface ClasseMembres
extends HtmlCallback, IWDObjetBase, AutoProcRunner, HFContextListener {
	int getSizeOf();
	void chaineVersMembre(String[] valeurs);
	void propagatePresentation(Champ champ, boolean option);
	String membresVersChaine(String separateur);
}
