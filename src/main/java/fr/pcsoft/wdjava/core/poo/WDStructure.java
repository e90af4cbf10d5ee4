/*
 * Specialises WDClasse for structures by fixing its answers: no enclosing set, no project, context
 * mode 1 and variable type 36.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;

/**
 * Classe qui sert à représenter une structure.<br>
 */
public abstract class WDStructure 
extends WDClasse
implements IWDStructure
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IWDEnsembleElement getEnsemble()
	{
		// Callers of getEnsemble and getProjet must handle null for every structure.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDProjet getProjet()
	{
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getModeContexteHF()
	{
		return 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTypeVar()
	{
		return 36;
	}
}
