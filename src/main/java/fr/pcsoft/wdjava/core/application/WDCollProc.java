package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.poo.ReflectionUtils;
import fr.pcsoft.wdjava.database.hyperfile.HFSessionContext;

/**
 * Collection de procédures d'un projet.
 */
public abstract class WDCollProc implements HFContextListener
{
	/**
	 * @return le nom de la collection, tiré de sa classe
	 */
	@Override
	public String getName()
	{
		return ReflectionUtils.getClassName(getClass());
	}

	/**
	 * @return le projet de la collection
	 */
	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return (IWDEnsembleElement) getProjet();
	}

	/**
	 * @return le contexte HyperFile de l'ensemble de la collection
	 */
	@Override
	public HFSessionContext getHFContext()
	{
		return getEnsemble().getHFContext();
	}
}
