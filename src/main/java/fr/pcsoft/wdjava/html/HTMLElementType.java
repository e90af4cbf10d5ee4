package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Type des éléments (WDHTMLNoeud) des tableaux retournés par les recherches d'éléments HTML
 */
public class HTMLElementType implements IWDAllocateur
{
	/**
	 * Constructeur par défaut.
	 */
	public HTMLElementType()
	{
		super();
	}

	/** 
	* {@inheritDoc}
	 */
	public Class getClasseWD()
	{
		return WDHTMLNoeud.class;
	}
	
	/** 
	* {@inheritDoc}
	 */
	public WDObjet creerInstance()
	{
		return new WDHTMLNoeud();
	}

	/** 
	* {@inheritDoc}
	 */
	public int getTypeWL()
	{
		return 111;
	}

	/** 
	* {@inheritDoc}
	 */
	public boolean isDynamique()
	{
		return false;
	}

}
