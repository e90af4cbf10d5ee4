package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDObjetProxy;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

/**
 * Cette classe représente la base d'une propriété.<br>
 * <br>
 */
public abstract class WDPropriete 
extends WDObjetProxy
{
	private static final String[] messagesErreur={decoderChaine(versTableauCaracteres(""))
	,decoderChaine(versTableauCaracteres(""))};

	/**
	 * Le nom de la propriété (pour les messages d'erreur).<br>
	 */
	private String nom;
	
	public WDPropriete(String prop)
	{
		nom=prop;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(boolean val)
	{
		setValeur(ObjetAllocator.booleen(val));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(int val)
	{
		setValeur(ObjetAllocator.entier4(val));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(long val)
	{
		setValeur(ObjetAllocator.entier8(val));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(double val)
	{
		setValeur(ObjetAllocator.reel(val));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(String val)
	{
		setValeur(ObjetAllocator.chaine(val));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTypeVar()
	{
		return getTypeRetour();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTypeVarExt()
	{
		return getTypeVar();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		affectation(valeur);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getValeur()
	{
		return recuperation();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getRefProxy()
	{
		return getValeur();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEvaluable()
	{
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isReleased()
	{
		return false;
	}

	@Override
	public void release()
	{
		nom=null;
	}

	/**
	 * Le type de l'objet retourné par la propriété.<br>
	 * 
	 * @return le type de la valeur de la propriété.
	 */
	protected abstract int getTypeRetour();
	
	/**
	 * Permet de récupérer l'objet associé à la propriété.<br>
	 * Par défaut, signale une erreur et retourne null.<br>
	 *  
	 * @category 03 Valeur de la propriété
	 * @return l'objet associé à la propriété.
	 * @see #affectation(WDObjet)
	 */
	protected WDObjet recuperation()
	{
		WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messagesErreur[0],nom));
		return null;
	}

	/**
	 * Permet d'affecter un objet à la propriété.<br>
	 * Par défaut, signale une erreur.<br>
	 * 
	 * @param cible l'objet à associer à la propriété.
	 * @see #recuperation()
	 */
	protected void affectation(WDObjet cible)
	{
		WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messagesErreur[1],nom));
	}

	private static String decoderChaine(char[] chars){int cle1;int size=chars.length;for(int i=0;size>i;++i){char c=chars[i];switch(i%5){case 1:cle1=74;break;case 2:cle1=42;break;case 3:cle1=2;break;case 0:cle1=87;break;default:cle1=115;}chars[i]=(char)(c^cle1);}return new String(chars).intern();}private static char[]versTableauCaracteres(String chaine){char[]chars=chaine.toCharArray();if(chars.length==1){char c=chars[0];chars[0]=(char)(c^115);}return chars;}
}
