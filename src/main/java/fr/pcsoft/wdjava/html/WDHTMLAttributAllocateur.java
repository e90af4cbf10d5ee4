/*
 * Allocator that creates WDHTMLAttribut objects through the no-argument constructor and reports
 * type code 111, the same code the attribute collections return from getTypeElement.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur de la classe WDHTMLAttribut
 */
public class WDHTMLAttributAllocateur implements IWDAllocateur
{
	/**
	 * Constructeur par défaut.
	 */
	public WDHTMLAttributAllocateur()
	{
		super();
	}

	/** 
	* {@inheritDoc}
	 */
	public Class getClasseWD()
	{
		return WDHTMLAttribut.class;
	}
	
	/** 
	* {@inheritDoc}
	 */
	public WDObjet creerInstance()
	{
		// WDHTMLAttributFactory.allocateById is the path that builds an attribute from a native
		// id.
		return new WDHTMLAttribut();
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
