package fr.pcsoft.wdjava.core.poo;

import java.lang.ref.WeakReference;

/**
 * Instance dont la référence vers l'objet est faible.<br>
 * <br>
 */
public class WDInstanceFD 
extends WDAbstractInstance
{
	/**
	 * Référence faible vers l'instance derrière l'objet HtmlCallback.<br>
	 */
	protected WeakReference<HtmlCallback> referenceFaible;

	/**
	 * @category POO
	 * @param contexte la référence initiale (peut être nulle).
	 * @param classe la classe de base à instancier.
	 */
	protected WDInstanceFD(HtmlCallback contexte,Class classe)
	{
		super(contexte,classe);
	}

	/**
	 * Constructeur permettant d'assigner directement la référence de l'objet.<br>
	 * 
	 * @category Allocation
	 * @param callbackHtml la référence (non nulle), sa classe devient la classe de l'instance.
	 */
	public WDInstanceFD(HtmlCallback callbackHtml)
	{
		this(callbackHtml,callbackHtml.getClass());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDAbstractInstance creerInstanceNonAllouee()
	{
		return new WDInstanceFD(null,classeInstance);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setReference(HtmlCallback contexte)
	{
		if(contexte!=null)
		{
			contexte.setInstanceWrapper(this);
			referenceFaible=new WeakReference<HtmlCallback>(contexte);
		}
		else
			referenceFaible=null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected HtmlCallback getReference()
	{
		WeakReference<HtmlCallback> ref=referenceFaible;
		return ref!=null ? ref.get() : null;
	}

}
