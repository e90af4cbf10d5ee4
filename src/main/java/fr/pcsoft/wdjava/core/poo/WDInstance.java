package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;

import java.lang.reflect.Constructor;

/**
 * Classe représentant une instance d'un membre.<br>
 */
public class WDInstance 
extends WDAbstractInstance
{
	private static final String tagLog = decoderChaine(versTableauCaracteres(""));
	/**
	 * Référence vers l'instance derrière l'objet HtmlCallback.<br>
	 */
	protected HtmlCallback reference;

	/**
	 * Construit une instance sans référence pour la classe donnée.<br>
	 * 
	 * @category POO
	 * @param classe la classe de base à instancier.
	 */
	public WDInstance(Class classe)
	{
		super(null, classe);
	}

	/**
	 * Constructeur permettant d'assigner directement la référence de l'objet.<br>
	 * 
	 * @category Allocation
	 * @param callbackHtml la référence (non nulle), sa classe devient la classe de l'instance.
	 */
	public WDInstance(HtmlCallback callbackHtml)
	{
		this(callbackHtml,callbackHtml.getClass());
	}
	
	protected WDInstance(HtmlCallback callbackHtml,Class classe)
	{
		super(callbackHtml, classe);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDAbstractInstance creerInstanceNonAllouee()
	{
		return new WDInstance(null,classeInstance);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setReference(HtmlCallback ref)
	{
		reference=ref;
		if(reference!=null)
			reference.setInstanceWrapper(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected HtmlCallback getReference()
	{
		return reference;
	}

	@Override
	public void razVariable()
	{
		if(classeInstance==null || !ClasseMembres.class.isAssignableFrom(classeInstance))
			super.razVariable();
		else
		{
			reference=null;
			try
			{
				Constructor constructeur=ReflectionUtils.getConstructeurSansParametre(classeInstance);
				if(constructeur!=null)
				{
					reference=(HtmlCallback)constructeur.newInstance();
				}
			}
			catch(WDException e)
			{
				WDErreurManager.traiterException(e);
			}
			catch(Exception e)
			{
				AssertChecks.logError(tagLog, e);
			}
		}
	}
	private static String decoderChaine(char[] chars){int cle1;int size=chars.length;for(int i=0;size>i;++i){char c=chars[i];switch(i%5){case 1:cle1=80;break;case 2:cle1=32;break;case 3:cle1=105;break;case 0:cle1=38;break;default:cle1=1;}chars[i]=(char)(c^cle1);}return new String(chars).intern();}private static char[]versTableauCaracteres(String chaine){char[]chars=chaine.toCharArray();if(chars.length==1){char c=chars[0];chars[0]=(char)(c^1);}return chars;}
}
