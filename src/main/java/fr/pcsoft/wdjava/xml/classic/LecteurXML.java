package fr.pcsoft.wdjava.xml.classic;

import fr.pcsoft.wdjava.xml.XMLException;
import fr.pcsoft.wdjava.xml.XmlException;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Lecteur XML des classes WL : parcours nœud par nœud (tous types de nœuds), recherche d'un attribut ou d'un
 * élément par son nom, positions mémorisées.
 */
public class LecteurXML extends XmlReader
{
	public LecteurXML(String xml) throws XMLException
	{
		super(analyserXML(xml));
	}

	private static Node analyserXML(String xml) throws XMLException
	{
		try
		{
			return analyser(xml);
		}
		catch (XmlException e)
		{
			throw new XMLException(e.getMessage());
		}
	}

	private Node noeud() throws XMLException
	{
		if (courant == null)
		{
			throw new XMLException("Aucun nœud XML courant.");
		}
		return courant;
	}

	/** Nom du nœud courant. */
	public String getNom() throws XMLException
	{
		return noeud().getNodeName();
	}

	/** Type DOM du nœud courant (1 : élément, 2 : attribut, 3 : texte...). */
	public int getTypeNoeud() throws XMLException
	{
		return noeud().getNodeType();
	}

	/** Valeur (texte) du nœud courant. */
	public String getValeur() throws XMLException
	{
		return noeud().getTextContent();
	}

	/**
	 * Se place sur le premier nœud fils du nœud courant.
	 * @return faux (sans déplacement) s'il n'en a pas
	 */
	public boolean allerPremierEnfant() throws XMLException
	{
		final Node fils = noeud().getFirstChild();
		if (fils == null)
		{
			return false;
		}
		courant = fils;
		return true;
	}

	/**
	 * Se place sur le nœud suivant de même niveau.
	 * @return faux (sans déplacement) s'il n'y en a pas
	 */
	public boolean allerSuivant() throws XMLException
	{
		final Node suivant = noeud().getNextSibling();
		if (suivant == null)
		{
			return false;
		}
		courant = suivant;
		return true;
	}

	/** Position du nœud courant, à redonner à {@link #setPosition(int, int)}. */
	public int getPosition() throws XMLException
	{
		noeud();
		return getIndex();
	}

	/**
	 * Replace le lecteur sur une position obtenue par {@link #getPosition()}.
	 * @param option réservé (0)
	 */
	public void setPosition(int position, int option)
	{
		setIndex(position);
	}

	/**
	 * Cherche, parmi les attributs puis les éléments fils de l'élément courant, le nœud de nom {@code nom} et
	 * s'y place.
	 * @param sensibleCasse faux : la casse des noms est ignorée
	 * @return faux (sans déplacement) si aucun nœud n'a ce nom
	 */
	public boolean chercher(String nom, boolean sensibleCasse, int typeRecherche, int options, boolean recursif, int occurrence) throws XMLException
	{
		final Node element = noeud();
		final NamedNodeMap attributs = element.getAttributes();
		if (attributs != null)
		{
			for (int i = 0; i < attributs.getLength(); i++)
			{
				final Attr attribut = (Attr) attributs.item(i);
				if (memeNom(attribut.getName(), nom, sensibleCasse))
				{
					courant = attribut;
					return true;
				}
			}
		}
		for (Node fils = element.getFirstChild(); fils != null; fils = fils.getNextSibling())
		{
			if (fils.getNodeType() == Node.ELEMENT_NODE && memeNom(fils.getNodeName(), nom, sensibleCasse))
			{
				courant = fils;
				return true;
			}
		}
		return false;
	}

	private static boolean memeNom(String n1, String n2, boolean sensibleCasse)
	{
		return sensibleCasse ? n1.equals(n2) : n1.equalsIgnoreCase(n2);
	}

	/**
	 * Descend sur le premier nœud fils du nœud courant (de nom {@code nom} s'il est donné).
	 * @return faux (sans déplacement) s'il n'y en a pas
	 */
	public boolean descendre(String nom) throws XMLException
	{
		for (Node fils = noeud().getFirstChild(); fils != null; fils = fils.getNextSibling())
		{
			if (nom == null || nom.equals(fils.getNodeName()))
			{
				courant = fils;
				return true;
			}
		}
		return false;
	}

	/**
	 * Remonte sur le nœud parent (l'élément qui porte l'attribut courant).
	 * @return faux (sans déplacement) s'il n'y en a pas
	 */
	public boolean remonter() throws XMLException
	{
		final Node noeud = noeud();
		final Node parent = noeud.getNodeType() == Node.ATTRIBUTE_NODE ? ((Attr) noeud).getOwnerElement() : noeud.getParentNode();
		if (parent == null || parent.getNodeType() == Node.DOCUMENT_NODE)
		{
			return false;
		}
		courant = parent;
		return true;
	}
}
