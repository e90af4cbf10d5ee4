/*
 * Instance wrapper that holds an exception and answers each indexed get, property read or write,
 * member or element lookup and method call by raising an error with that exception's message.
 * Getters then return null and setters do nothing more, so callers must cope with null if the
 * error handler returns. All other behaviour comes from WDInstance unchanged.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

/**
 * Instance dont tous les accès signalent l'erreur qui a été mémorisée.<br>
 */
public class WDInstanceEnErreur 
extends WDInstance
{
	/**
	 * Set only by the constructor; signalerErreur calls getMessage on it, so it must not be null.
	 */
	private Exception exception;

	public WDInstanceEnErreur(HtmlCallback contexte, Exception e) 
	{
		// This WDInstance constructor calls contexte.getClass(), so contexte must not be null.
		super(contexte);
		exception=e;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet get(WDObjet indx) 
	{
		signalerErreur();
		// Reached only if declencherErreur returns; the null result means no element is available.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet get(int indx) 
	{
		signalerErreur();
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet get(WDObjet indx1, int indx2) 
	{
		signalerErreur();
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet get(int indx1, int indx2) 
	{
		signalerErreur();
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getProp(EWDPropriete prop) 
	{
		signalerErreur();
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete prop, double valeur) 
	{
		signalerErreur();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur) 
	{
		signalerErreur();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete prop, int valeur) 
	{
		signalerErreur();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete prop, boolean valeur) 
	{
		signalerErreur();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete prop, long valeur) 
	{
		signalerErreur();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete prop, String valeur) 
	{
		signalerErreur();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getMembre(String nom) 
	{
		signalerErreur();
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getElement(String element) 
	{
		signalerErreur();
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getElement(String element, boolean collection) 
	{
		signalerErreur();
		return null;
	}

	/**
	 * Signale l'erreur avec le message de l'exception mémorisée.<br>
	 */
	private void signalerErreur()
	{
		// getMessage returns null for an exception built without a message, and that null is
		// passed to declencherErreur as it is.
		WDErreurManager.declencherErreur(exception.getMessage());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet invoquerMethode(String instance,WDObjet... params)
	{
		// Both method-call overloads behave the same way, whatever the name, named parameters or
		// arguments.
		signalerErreur();
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet invoquerMethode(String instance, String[] parametresNommes,WDObjet... params)
	{
		signalerErreur();
		return null;
	}


}
