package fr.pcsoft.wdjava.ui;

/**
 * Contrôle d'interface qui n'est pas un champ (barre de navigation, ...) : il applique lui-même l'état (actif,
 * grisé, ...) demandé.
 */
public abstract class UIControl extends UIElement
{
	/**
	 * Applique l'état demandé au contrôle (4 : grisé).
	 */
	protected abstract void applyState(int etat);
}
