package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Nœud d'un document XML (type xmlNoeud) : l'objet vit dans la librairie native (module XML 4).
 */
@ClassAlias(name = "xmlNoeud")
public class WDXMLNoeud extends JniContext
{
	/** Fonctions natives du module XML. */
	private static final int MODULE_XML = 4;
	private static final int FONCTION_NAMESPACE_PAR_URI = 60;
	private static final int FONCTION_NAMESPACE_PAR_NOM = 61;

	public WDXMLNoeud()
	{
		super();
	}

	public WDXMLNoeud(long id)
	{
		super(id);
	}

	/**
	 * @return le premier élément fils de ce nom (erreur s'il n'y en a pas et que avecErreur est vrai)
	 */
	@Override
	public WDObjet getElement(String nom, boolean avecErreur)
	{
		try
		{
			long id = WDJNIHelper.getIdElement(getIdentifiantJNI(), nom);
			if (id != 0)
			{
				return new WDXMLNoeud(id);
			}
		}
		catch (WDJNIException e)
		{
			WDErreurManager.traiterExceptionJNI(e);
		}
		return super.getElement(nom, avecErreur);
	}

	/**
	 * @return l'attribut de ce nom de l'élément, null s'il n'en a pas
	 */
	@Override
	public WDObjet getMembre(String nom)
	{
		try
		{
			long id = WDJNIHelper.getIdMembre(getIdentifiantJNI(), nom);
			return id != 0 ? new WDXMLAttribut(id) : null;
		}
		catch (WDJNIException e)
		{
			WDErreurManager.signalerExceptionJNI(e);
			return null;
		}
	}

	@Override
	protected int getPropIndex(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_NOM:
				return 0;
			case PROP_TEXTE:
				return 1;
			default:
				return -1;
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		return getPropIndex(propriete) >= 0 ? getPropValeur(propriete) : super.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		if (propriete == EWDPropriete.PROP_TEXTE)
		{
			setPropString(propriete, valeur.getString());
		}
		else
		{
			super.setProp(propriete, valeur);
		}
	}

	/**
	 * @return l'identifiant natif du namespace d'URI donnée visible depuis ce nœud (0 si aucun).
	 */
	public final long findNamespaceByUri(String uri) throws WDJNIException
	{
		return WDJNIHelper.callWithStringForId(MODULE_XML, FONCTION_NAMESPACE_PAR_URI, getIdentifiantJNI(), uri);
	}

	/**
	 * @return l'identifiant natif du namespace de préfixe donné visible depuis ce nœud (0 si aucun).
	 */
	public final long findNamespaceByName(String nom) throws WDJNIException
	{
		return WDJNIHelper.callWithStringForId(MODULE_XML, FONCTION_NAMESPACE_PAR_NOM, getIdentifiantJNI(), nom);
	}
}
