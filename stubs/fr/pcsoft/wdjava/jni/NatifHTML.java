package fr.pcsoft.wdjava.jni;

import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * STAND-IN for the HTML documents of the runtime's native engine (module 29: htmlDocument, htmlNoeud, htmlAttribut),
 * which the project does not hold and no registry serves.
 * <p>
 * The work is handed on to jsoup: a document is parsed from its text and written back as text (as written, without
 * pretty printing), its nodes and attributes get identifiers (a node keeps its identifier). Functions of the module:
 * 0 element of an id, 2 text of the document, 4 opening from a text, 6 elements of a tag under a node (as
 * HTMLChercheElementParBalise calls it), 10 adding a node as the last child
 * (as HTMLInsereDernierFils calls it), 15 setting an attribute. Properties of a node by index: 0 its text, 6 its tag name; of an attribute:
 * 1 its value. Calls of the module that are not done here fail, as a failed native call does.
 */
final class NatifHTML
{
	static final int MODULE_HTML = 29;
	private static final int FONCTION_PAR_ID = 0;
	private static final int FONCTION_CHAINE = 2;
	private static final int FONCTION_OUVRE = 4;
	private static final int FONCTION_FILS_PAR_BALISE = 6;
	private static final int FONCTION_AJOUTE_FILS = 10;
	private static final int FONCTION_MODIFIE_ATTRIBUT = 15;

	/** Identifiers of the nodes and attributes: apart from those of the other native objects. */
	private static final long PREMIER_ID = 29L << 40;

	private static final Map<Long, Object> objets = new HashMap<Long, Object>();
	private static final Map<Node, Long> idsNoeuds = new IdentityHashMap<Node, Long>();
	private static final Map<String, Long> idsAttributs = new HashMap<String, Long>();
	private static long prochainId = PREMIER_ID;

	/**
	 * Attribute of an element, by its name.
	 */
	private static final class Attribut
	{
		final Element element;
		final String nom;

		Attribut(Element element, String nom)
		{
			this.element = element;
			this.nom = nom;
		}
	}

	private NatifHTML()
	{
	}

	/**
	 * @return true for the functions of the HTML module that are done here
	 */
	static boolean estFonction(int module, int fonction)
	{
		return module == MODULE_HTML && (fonction == FONCTION_PAR_ID || fonction == FONCTION_CHAINE || fonction == FONCTION_OUVRE
			|| fonction == FONCTION_FILS_PAR_BALISE || fonction == FONCTION_AJOUTE_FILS || fonction == FONCTION_MODIFIE_ATTRIBUT);
	}

	/**
	 * @return true if the object is a node (or a document, an attribute) held here
	 */
	static synchronized boolean estNoeud(long objet)
	{
		return objets.containsKey(Long.valueOf(objet));
	}

	/**
	 * Functions of the module.
	 */
	static synchronized Object appeler(int fonction, Object[] parametres) throws WDJNIException
	{
		if (fonction == FONCTION_OUVRE && parametres.length == 1)
		{
			// the text of the document
			Document document = Jsoup.parse(String.valueOf(parametres[0]));
			document.outputSettings().prettyPrint(false);
			return Long.valueOf(id(document));
		}
		Node noeud = noeud(((Number) parametres[0]).longValue());
		if (fonction == FONCTION_CHAINE && parametres.length == 1)
		{
			return noeud.outerHtml();
		}
		if (fonction == FONCTION_PAR_ID && noeud instanceof Element)
		{
			Element element = ((Element) noeud).getElementById(String.valueOf(parametres[1]));
			return Long.valueOf(element != null ? id(element) : 0L);
		}
		if (fonction == FONCTION_FILS_PAR_BALISE && noeud instanceof Element)
		{
			// the elements of the tag below the node (the node itself left out)
			List<Element> elements = ((Element) noeud).getElementsByTag(String.valueOf(parametres[1]));
			long[] ids = new long[elements.size()];
			int nombre = 0;
			for (Element element : elements)
			{
				if (element != noeud)
				{
					ids[nombre++] = id(element);
				}
			}
			return Arrays.copyOf(ids, nombre);
		}
		if (fonction == FONCTION_AJOUTE_FILS && noeud instanceof Element)
		{
			((Element) noeud).appendChild(noeud(((Number) parametres[1]).longValue()));
			return null;
		}
		if (fonction == FONCTION_MODIFIE_ATTRIBUT && parametres.length == 3 && parametres[1] instanceof String)
		{
			noeud.attr((String) parametres[1], String.valueOf(parametres[2]));
			return null;
		}
		throw new WDJNIException(MoteurNatif.MESSAGE_INDISPONIBLE);
	}

	/**
	 * Operations on a node: its first child element of a tag (getChildId), its attribute of a name (getMemberId),
	 * reading of its text and tag name (getPropString), of an attribute's value (d).
	 */
	static synchronized Object appelerSurNoeud(String operation, long objet, Object[] parametres) throws WDJNIException
	{
		Object natif = objets.get(Long.valueOf(objet));
		if (operation.equals("getChildId") && natif instanceof Element)
		{
			for (Element fils : ((Element) natif).children())
			{
				if (fils.tagName().equalsIgnoreCase(String.valueOf(parametres[0])))
				{
					return Long.valueOf(id(fils));
				}
			}
			return Long.valueOf(0L);
		}
		if (operation.equals("getMemberId") && natif instanceof Element)
		{
			Element element = (Element) natif;
			String nom = String.valueOf(parametres[0]);
			return Long.valueOf(element.hasAttr(nom) ? idAttribut(element, nom) : 0L);
		}
		int propriete = parametres.length > 0 && parametres[0] instanceof Integer ? ((Integer) parametres[0]).intValue() : -1;
		if (operation.equals("getPropString") && natif instanceof Element && (propriete == 0 || propriete == 6))
		{
			return propriete == 0 ? ((Element) natif).text() : ((Element) natif).tagName();
		}
		if (operation.equals("d") && natif instanceof Attribut && propriete == 1)
		{
			Attribut attribut = (Attribut) natif;
			return new WDChaine(attribut.element.attr(attribut.nom));
		}
		throw new WDJNIException(MoteurNatif.MESSAGE_INDISPONIBLE);
	}

	private static long id(Node noeud)
	{
		Long id = idsNoeuds.get(noeud);
		if (id == null)
		{
			id = Long.valueOf(prochainId++);
			idsNoeuds.put(noeud, id);
			objets.put(id, noeud);
		}
		return id.longValue();
	}

	private static long idAttribut(Element element, String nom)
	{
		String cle = id(element) + " " + nom.toLowerCase();
		Long id = idsAttributs.get(cle);
		if (id == null)
		{
			id = Long.valueOf(prochainId++);
			idsAttributs.put(cle, id);
			objets.put(id, new Attribut(element, nom));
		}
		return id.longValue();
	}

	private static Node noeud(long id) throws WDJNIException
	{
		Object noeud = objets.get(Long.valueOf(id));
		if (!(noeud instanceof Node))
		{
			throw new WDJNIException(MoteurNatif.MESSAGE_INDISPONIBLE);
		}
		return (Node) noeud;
	}
}
