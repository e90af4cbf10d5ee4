package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.annotations.ClassAlias;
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
