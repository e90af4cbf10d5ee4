package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Résultat d'une requête XPath sur un document XML (type xmlRésultatXPath), objet natif.
 */
@ClassAlias(name = "xmlRésultatXPath")
public class WDXPathResultat extends JniContext
{
	private static final int MODULE_XML = 4;
	private static final int FONCTION_XPATH = 46;

	public WDXPathResultat()
	{
		super();
	}

	public WDXPathResultat(long id)
	{
		super(id);
	}

	/**
	 * La valeur du résultat (texte de l'expression évaluée) est la propriété native d'indice 1.
	 */
	@Override
	protected int getPropIndex(EWDPropriete propriete)
	{
		return propriete == EWDPropriete.PROP_VALEUR ? 1 : -1;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		return getPropIndex(propriete) >= 0 ? getPropValeur(propriete) : super.getProp(propriete);
	}

	/**
	 * Exécute la requête XPath sur le document natif donné.
	 * @return l'identifiant natif du résultat
	 */
	public static long executeXPath(long idDocument, String requete) throws WDJNIException
	{
		return WDJNIHelper.callWithStringForId(MODULE_XML, FONCTION_XPATH, idDocument, requete);
	}
}
