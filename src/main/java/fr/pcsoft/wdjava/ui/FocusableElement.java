package fr.pcsoft.wdjava.ui;

/**
 * Elément d'interface pouvant recevoir le focus (les champs).
 */
public abstract class FocusableElement extends UIElement
{
	/**
	 * Donne le focus à l'élément.
	 */
	@Override
	public void prendreFocus()
	{
		fr.pcsoft.wdjava.ui.focus.FocusManager.getInstance().setFocusedElement(this);
	}
}
