package fr.pcsoft.wdjava.xml.classic;

import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Lecteur d'un document XML, positionné sur un nœud courant (au départ l'élément racine) qu'il déplace
 * d'élément en élément.
 */
public class XmlReader
{
	/** Nœuds du document (hors attributs), dans l'ordre du document. */
	private final List<Node> noeuds = new ArrayList<Node>();

	/** Nœud courant (null : en dehors du document). */
	protected Node courant;

	public XmlReader(String xml) throws XmlException
	{
		this(analyser(xml));
	}

	/**
	 * Lecteur positionné sur {@code racine}.
	 */
	public XmlReader(Node racine)
	{
		ajouter(racine);
		courant = racine;
	}

	/**
	 * Élément racine du document {@code xml}.
	 */
	protected static Node analyser(String xml) throws XmlException
	{
		try
		{
			final DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
			XmlUtils.refuserEntitesExternes(fabrique);
			final Document document = fabrique.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			return document.getDocumentElement();
		}
		catch (Exception e)
		{
			throw new XmlException(e.getMessage());
		}
	}

	private void ajouter(Node noeud)
	{
		noeuds.add(noeud);
		for (Node enfant = noeud.getFirstChild(); enfant != null; enfant = enfant.getNextSibling())
		{
			ajouter(enfant);
		}
	}

	/** Rang du nœud courant dans le document (-1 s'il n'y en a pas ou si c'est un attribut). */
	protected final int getIndex()
	{
		return courant != null ? noeuds.indexOf(courant) : -1;
	}

	/** Replace le lecteur sur le nœud de rang {@code index} (en dehors du document si le rang n'existe pas). */
	protected final void setIndex(int index)
	{
		courant = index >= 0 && index < noeuds.size() ? noeuds.get(index) : null;
	}

	private Node noeudCourant() throws XmlException
	{
		if (courant == null)
		{
			throw new XmlException("Aucun élément XML courant.");
		}
		return courant;
	}

	private static Node elementSuivant(Node noeud)
	{
		while (noeud != null && noeud.getNodeType() != Node.ELEMENT_NODE)
		{
			noeud = noeud.getNextSibling();
		}
		return noeud;
	}

	/**
	 * Se place sur le premier élément fils de l'élément courant.
	 * @throws XmlException s'il n'en a pas
	 */
	public void enterElement() throws XmlException
	{
		final Node fils = elementSuivant(noeudCourant().getFirstChild());
		if (fils == null)
		{
			throw new XmlException("L'élément <" + courant.getNodeName() + "> n'a pas d'élément fils.");
		}
		courant = fils;
	}

	/**
	 * Se place sur l'élément suivant de même niveau (en dehors s'il n'y en a plus).
	 */
	public void nextElement() throws XmlException
	{
		courant = elementSuivant(noeudCourant().getNextSibling());
	}

	/** Texte de l'élément courant. */
	public String getText() throws XmlException
	{
		return noeudCourant().getTextContent();
	}

	/** @see #enterElement() */
	public void moveToFirstChild() throws XmlException
	{
		enterElement();
	}

	/** @see #nextElement() */
	public void moveToNextSibling() throws XmlException
	{
		nextElement();
	}

	/** @see #getText() */
	public String getValue() throws XmlException
	{
		return getText();
	}
}
