package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.color.ColorValue;

/**
 * Style d'un élément : valeurs indicées (1 : cadre, 2 : couleur du texte, 3 : couleur de fond, 4 : police,
 * 6 et 7 : cadrages horizontal et vertical...).<br>
 * Un style dynamique délègue à son style courant (voir {@link #getCurrentStyle()}) les valeurs qu'il définit.
 */
public abstract class Style implements StyleDefinition
{
	/**
	 * Absence de couleur.
	 */
	public static final ColorValue NO_COLOR=ColorValue.TRANSPARENT;

	private static final int NB_VALEURS_INITIAL=16;

	private Object[] valeurs=new Object[NB_VALEURS_INITIAL];

	/**
	 * Style à utiliser dans le contexte courant : le style lui-même par défaut.
	 */
	public Style getCurrentStyle()
	{
		return this;
	}

	/**
	 * Valeur définie par le style lui-même (null si elle n'est pas définie).
	 */
	public Object getOwnProperty(int index)
	{
		return (index>=0 && index<valeurs.length)?valeurs[index]:null;
	}

	public Object getAttributeValue(int index)
	{
		return getOwnProperty(index);
	}

	public Object get(int index)
	{
		return getOwnProperty(index);
	}

	/**
	 * Renvoie une valeur du style.
	 *
	 * @param dynamique la valeur est d'abord cherchée dans le style courant, puis dans le style lui-même.
	 */
	public Object getAttribute(int index,boolean dynamique)
	{
		Object valeur=null;
		if (dynamique)
		{
			final Style courant=getCurrentStyle();
			if (courant!=null && courant!=this)
				valeur=courant.getAttribute(index,true);
		}
		return valeur!=null?valeur:getOwnProperty(index);
	}

	/**
	 * Renvoie une valeur du style (cherchée d'abord dans le style courant), ou la valeur par défaut donnée.
	 */
	public Object getAttribute(int index,Object valeurDefaut)
	{
		final Object valeur=getAttribute(index,true);
		return valeur!=null?valeur:valeurDefaut;
	}

	public Object getProperty(int index,boolean dynamique)
	{
		return getAttribute(index,dynamique);
	}

	/**
	 * Valeur du style (cherchée d'abord dans le style courant).
	 */
	public Object getProperty(int index)
	{
		return getAttribute(index,true);
	}

	public Object getProperty(int index,Object valeurDefaut)
	{
		return getAttribute(index,valeurDefaut);
	}

	public Object getAttributeOrDefault(int index,Object valeurDefaut)
	{
		return getAttribute(index,valeurDefaut);
	}

	public Object getPropertyOrDefault(int index,Object valeurDefaut)
	{
		return getAttribute(index,valeurDefaut);
	}

	public Object getInheritedProperty(int index,boolean dynamique)
	{
		return getAttribute(index,dynamique);
	}

	public Object getValue(int index,boolean dynamique)
	{
		return getAttribute(index,dynamique);
	}

	public Object getElement(int index,boolean dynamique)
	{
		return getAttribute(index,dynamique);
	}

	public Object getColor(int index,boolean dynamique)
	{
		return getAttribute(index,dynamique);
	}

	/**
	 * Fixe une valeur du style.
	 */
	public void set(int index,Object valeur)
	{
		if (index<0)
			return;
		if (index>=valeurs.length)
		{
			final Object[] nouveau=new Object[Math.max(index+1,valeurs.length*2)];
			System.arraycopy(valeurs,0,nouveau,0,valeurs.length);
			valeurs=nouveau;
		}
		valeurs[index]=valeur;
	}

	public void apply(int index,Object valeur)
	{
		set(index,valeur);
	}

	public void setProperty(int index,Object valeur)
	{
		set(index,valeur);
	}

	public void setAttribute(int index,Object valeur)
	{
		set(index,valeur);
	}

	public void update(int index,Object valeur)
	{
		set(index,valeur);
	}

	public void setFont(int index,Object police)
	{
		set(index,police);
	}

	/**
	 * Libère les valeurs du style.
	 */
	public void release()
	{
		for (int i=0;i<valeurs.length;i++)
			valeurs[i]=null;
	}
}
