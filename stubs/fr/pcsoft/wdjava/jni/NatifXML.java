package fr.pcsoft.wdjava.jni;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * STAND-IN for the XML documents of the runtime's native engine (module 4: xmlDocument, xmlNoeud, xmlAttribut,
 * xmlRésultatXPath), which the project does not hold and no registry serves.
 * <p>
 * The work is handed on to the JDK's DOM: a document is parsed by javax.xml.parsers, its nodes get identifiers
 * (a node keeps its identifier), XPath goes to javax.xml.xpath and saving to javax.xml.transform. Properties of a node
 * by index: 0 its name, 1 its text (an attribute's value). Calls of the module that are not done here fail, as a
 * failed native call does.
 */
final class NatifXML
{
	static final int MODULE_XML = 4;
	private static final int FONCTION_OUVRE = 43;
	private static final int FONCTION_SAUVE = 44;
	private static final int FONCTION_XPATH = 46;

	/** Identifiers of the nodes: apart from those of the other native objects. */
	private static final long PREMIER_ID = 4L << 40;

	private static final Map<Long, Node> noeuds = new HashMap<Long, Node>();
	private static final Map<Node, Long> ids = new IdentityHashMap<Node, Long>();
	private static long prochainId = PREMIER_ID;

	private NatifXML()
	{
	}

	/**
	 * @return true for the functions of the XML module that are done here
	 */
	static boolean estFonction(int module, int fonction)
	{
		return module == MODULE_XML && (fonction == FONCTION_OUVRE || fonction == FONCTION_SAUVE || fonction == FONCTION_XPATH);
	}

	/**
	 * @return true if the object is a node (or a document, attribute, XPath result) held here
	 */
	static synchronized boolean estNoeud(long objet)
	{
		return noeuds.containsKey(Long.valueOf(objet));
	}

	/**
	 * Functions of the module: opening of a document (content as bytes or text), saving to a file, XPath.
	 */
	static synchronized Object appeler(int fonction, Object[] parametres) throws WDJNIException
	{
		try
		{
			if (fonction == FONCTION_OUVRE)
			{
				DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
				fabrique.setNamespaceAware(true);
				DocumentBuilder analyseur = fabrique.newDocumentBuilder();
				analyseur.setErrorHandler(new DefaultHandler());
				Object contenu = parametres[0];
				return Long.valueOf(id(analyseur.parse(contenu instanceof byte[] ? new InputSource(new ByteArrayInputStream((byte[]) contenu)) : new InputSource(new StringReader(String.valueOf(contenu))))));
			}
			Node noeud = noeud(((Number) parametres[0]).longValue());
			if (fonction == FONCTION_XPATH)
			{
				// the value of the expression, kept as a text node of the document
				String valeur = XPathFactory.newInstance().newXPath().evaluate(String.valueOf(parametres[1]), noeud);
				return Long.valueOf(id(document(noeud).createTextNode(valeur)));
			}
			String fichier = String.valueOf(parametres[1]);
			if (fichier.length() == 0)
			{
				throw new WDJNIException(MoteurNatif.MESSAGE_INDISPONIBLE);
			}
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(noeud), new StreamResult(new File(fichier)));
			return null;
		}
		catch (WDJNIException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WDJNIException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
		}
	}

	/**
	 * Operations on a node: its first child element of a name (getIdElement), its attribute of a name (getIdMembre),
	 * reading (get...Prop...) and writing (set...Prop...) of its name and text.
	 */
	static synchronized Object appelerSurNoeud(String operation, long objet, Object[] parametres) throws WDJNIException
	{
		Node noeud = noeud(objet);
		if (operation.equals("getIdElement"))
		{
			for (Node fils = noeud.getFirstChild(); fils != null; fils = fils.getNextSibling())
			{
				if (fils instanceof Element && parametres[0].equals(nom(fils)))
				{
					return Long.valueOf(id(fils));
				}
			}
			return Long.valueOf(0L);
		}
		if (operation.equals("getIdMembre"))
		{
			Node attribut = noeud instanceof Element ? ((Element) noeud).getAttributeNode(String.valueOf(parametres[0])) : null;
			return Long.valueOf(attribut != null ? id(attribut) : 0L);
		}
		int propriete = parametres.length > 0 && parametres[0] instanceof Integer ? ((Integer) parametres[0]).intValue() : -1;
		if (operation.startsWith("get") && operation.contains("Prop") && (propriete == 0 || propriete == 1))
		{
			String valeur = propriete == 0 ? noeud.getNodeName() : noeud.getTextContent();
			return operation.endsWith("Objet") ? new WDChaine(valeur) : valeur;
		}
		if (operation.startsWith("set") && operation.contains("Prop") && propriete == 1 && parametres.length > 1)
		{
			Object valeur = parametres[1];
			noeud.setTextContent(valeur instanceof WDObjet ? ((WDObjet) valeur).getString() : String.valueOf(valeur));
			return null;
		}
		throw new WDJNIException(MoteurNatif.MESSAGE_INDISPONIBLE);
	}

	private static long id(Node noeud)
	{
		Long id = ids.get(noeud);
		if (id == null)
		{
			id = Long.valueOf(prochainId++);
			ids.put(noeud, id);
			noeuds.put(id, noeud);
		}
		return id.longValue();
	}

	private static Node noeud(long id) throws WDJNIException
	{
		Node noeud = noeuds.get(Long.valueOf(id));
		if (noeud == null)
		{
			throw new WDJNIException(MoteurNatif.MESSAGE_INDISPONIBLE);
		}
		return noeud;
	}

	private static Document document(Node noeud)
	{
		return noeud instanceof Document ? (Document) noeud : noeud.getOwnerDocument();
	}

	/**
	 * @return the name of the node without its prefix
	 */
	private static String nom(Node noeud)
	{
		return noeud.getLocalName() != null ? noeud.getLocalName() : noeud.getNodeName();
	}
}
