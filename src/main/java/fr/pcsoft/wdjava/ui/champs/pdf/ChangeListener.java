package fr.pcsoft.wdjava.ui.champs.pdf;

/**
 * Prévenu du changement d'une plage de sélection ({@link PageRange2}).
 */
interface ChangeListener
{
	void onChanged();
}
