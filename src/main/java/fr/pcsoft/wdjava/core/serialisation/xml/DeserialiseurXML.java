package fr.pcsoft.wdjava.core.serialisation.xml;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serialization.xml.XmlDeserializer;
import fr.pcsoft.wdjava.xml.classic.LecteurXML;

import java.util.Map;

/**
 * Désérialisation XML des classes WL : le lecteur est positionné sur l'élément de l'objet ; les objets
 * référencés par plusieurs membres sont retrouvés par leur identifiant.
 */
public class DeserialiseurXML extends XmlDeserializer
{
	private final Map<String, WDObjet> references;

	public DeserialiseurXML(LecteurXML lecteur, Map<String, WDObjet> references)
	{
		super(lecteur);
		this.references = references;
	}

	public LecteurXML getLecteur()
	{
		return (LecteurXML) getReader();
	}

	/**
	 * Objet du document dont l'identifiant est {@code id} ({@code null} s'il est inconnu).
	 */
	public WDObjet getObjetReference(String id)
	{
		return references != null ? references.get(id) : null;
	}
}
