/*
 * Declares how a style's values are read and written by integer index, a contract that Style
 * fulfils through StyleDefinition.
 */
package fr.pcsoft.wdjava.ui.style;

/**
 * Style d'un élément (voir {@link Style}) : accès à ses valeurs indicées.
 */
public interface ElementStyle
{
	/**
	 * With dynamique false, the shown implementations return only the style's own value; with true
	 * they may take it from another style.
	 */
	Object getAttribute(int index,boolean dynamique);

	Object getAttribute(int index,Object valeurDefaut);

	Object getAttributeOrDefault(int index,Object valeurDefaut);

	Object getPropertyOrDefault(int index,Object valeurDefaut);

	Object getAttributeValue(int index);

	Object getProperty(int index);

	Object getProperty(int index,boolean dynamique);

	Object getProperty(int index,Object valeurDefaut);

	Object getInheritedProperty(int index,boolean dynamique);

	void set(int index,Object valeur);

	void setAttribute(int index,Object valeur);

	void setProperty(int index,Object valeur);

	void release();
}
