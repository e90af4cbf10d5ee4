/*
 * Tells the language runtime how to make WDEmail values: WDEmail as the class, language type 111,
 * not dynamic, each instance built with the default constructor.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * WLangage Allocator pour les objets WDEmail.
 */
public class WDEmailWLAllocator implements IWDAllocateur
{

	@Override
	public Class getClasseWD()
	{
		return WDEmail.class;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDEmail();
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}

	@Override
	public boolean isDynamique()
	{
		return false;
	}

}
