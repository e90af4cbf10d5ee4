package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

/**
 * Ecouteur du cycle de vie d'une fenêtre interne : chargement, fin d'initialisation et libération.
 */
public interface RuptureCellView
{
	void onLoad(InternalWindow fenetre);

	void onFinInit(InternalWindow fenetre);

	void onRelease(InternalWindow fenetre);
}
