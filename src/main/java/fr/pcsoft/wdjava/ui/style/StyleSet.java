package fr.pcsoft.wdjava.ui.style;

/**
 * Jeu de valeurs de style (voir {@link Style}).
 */
public abstract class StyleSet extends Style
{
	public Object getElement(int index)
	{
		return getOwnProperty(index);
	}

	public void setElement(int index,Object valeur)
	{
		set(index,valeur);
	}
}
