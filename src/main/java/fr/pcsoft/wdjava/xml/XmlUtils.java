package fr.pcsoft.wdjava.xml;

import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Lecture d'un document XML (DOM, espaces de noms gérés) et parcours de ses éléments.
 */
public class XmlUtils
{
	private XmlUtils()
	{
	}

	/**
	 * @return un analyseur de documents qui tient compte des espaces de noms
	 */
	public static DocumentBuilder createDocumentBuilder() throws XmlException
	{
		try
		{
			DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
			fabrique.setNamespaceAware(true);
			refuserEntitesExternes(fabrique);
			return fabrique.newDocumentBuilder();
		}
		catch(Exception e)
		{
			throw new XmlException(e.getMessage(), e.toString());
		}
	}

	/**
	 * Les documents lus par la fabrique ne chargent ni entité externe ni DTD externe.
	 */
	public static void refuserEntitesExternes(DocumentBuilderFactory fabrique)
	{
		desactiver(fabrique, "http://xml.org/sax/features/external-general-entities");
		desactiver(fabrique, "http://xml.org/sax/features/external-parameter-entities");
		desactiver(fabrique, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
	}

	private static void desactiver(DocumentBuilderFactory fabrique,String fonction)
	{
		try
		{
			fabrique.setFeature(fonction, false);
		}
		catch(Exception e)
		{
			// Fonction non prise en charge par cet analyseur
		}
	}

	/**
	 * Charge le document désigné par une URL (http:, https:, file:...) ou par un chemin de fichier.
	 */
	public static Document parseDocument(DocumentBuilder analyseur,String chemin) throws XmlException
	{
		InputStream flux = null;
		try
		{
			if(chemin.indexOf("://") > 0)
			{
				flux = new URL(chemin).openStream();
			}
			else
			{
				File fichier = FileUtils.getFile(chemin);
				flux = new java.io.FileInputStream(fichier);
			}
			Document doc = analyseur.parse(flux, chemin);
			doc.getDocumentElement().normalize();
			return doc;
		}
		catch(Exception e)
		{
			throw new XmlException(e.getMessage()!=null?e.getMessage():e.toString(), chemin);
		}
		finally
		{
			if(flux != null)
			{
				try
				{
					flux.close();
				}
				catch(Exception e)
				{
					// Fermeture du flux : sans conséquence
				}
			}
		}
	}

	/**
	 * @return le premier fils du nœud qui est du type donné, null s'il n'y en a pas
	 */
	public static <T extends Node> T getFirstChildElement(Node parent,Class<T> type)
	{
		return suivant(parent.getFirstChild(), type);
	}

	/**
	 * @return le frère suivant du nœud qui est du type donné, null s'il n'y en a pas
	 */
	public static <T extends Node> T getNextSiblingElement(Node noeud,Class<T> type)
	{
		return suivant(noeud.getNextSibling(), type);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Node> T suivant(Node noeud,Class<T> type)
	{
		while(noeud != null && !type.isInstance(noeud))
		{
			noeud = noeud.getNextSibling();
		}
		return (T) noeud;
	}

	/**
	 * @return le nom qualifié (espace de noms, nom local) du nœud
	 */
	public static QualifiedName getQualifiedName(Node noeud)
	{
		String local = noeud.getLocalName();
		if(local == null)
		{
			local = noeud.getNodeName();
			int pos = local.indexOf(':');
			if(pos >= 0)
			{
				local = local.substring(pos + 1);
			}
		}
		return new QualifiedName(noeud.getNamespaceURI(), local);
	}

	/**
	 * @param nom nom local de l'attribut
	 * @param espaceDeNoms espace de noms de l'attribut (null : attribut sans espace de noms)
	 * @return la valeur de l'attribut, null s'il est absent
	 */
	public static String getAttribute(String nom,String espaceDeNoms,Element element)
	{
		if(espaceDeNoms == null || espaceDeNoms.equals(""))
		{
			return element.hasAttribute(nom) ? element.getAttribute(nom) : null;
		}
		return element.hasAttributeNS(espaceDeNoms, nom) ? element.getAttributeNS(espaceDeNoms, nom) : null;
	}

	/**
	 * Valeur d'un attribut de la forme "préfixe:nom" résolue en nom qualifié : le préfixe est cherché parmi les
	 * déclarations d'espaces de noms de l'élément et de ses parents.
	 * @param espaceParDefaut espace de noms d'une valeur sans préfixe (null : celui déclaré par défaut)
	 * @param espaceAttribut espace de noms de l'attribut
	 * @return le nom qualifié, null si l'attribut est absent
	 */
	public static QualifiedName getQualifiedAttribute(Element element,String nom,String espaceParDefaut,String espaceAttribut)
	{
		String valeur = getAttribute(nom, espaceAttribut, element);
		if(valeur == null)
		{
			return null;
		}
		valeur = valeur.trim();
		int pos = valeur.indexOf(':');
		String espace;
		if(pos >= 0)
		{
			espace = element.lookupNamespaceURI(valeur.substring(0, pos));
			valeur = valeur.substring(pos + 1);
		}
		else
		{
			espace = espaceParDefaut != null ? espaceParDefaut : element.lookupNamespaceURI(null);
		}
		return new QualifiedName(espace, valeur);
	}
}
