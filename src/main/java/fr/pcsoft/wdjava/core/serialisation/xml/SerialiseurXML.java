package fr.pcsoft.wdjava.core.serialisation.xml;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.donnees.serialisation.Serialiseur;
import fr.pcsoft.wdjava.core.poo.WDClasse;
import fr.pcsoft.wdjava.core.serialization.ISerializable;
import fr.pcsoft.wdjava.core.serialization.SerializationException;
import fr.pcsoft.wdjava.core.serialization.xml.XmlSerializer;

import java.io.IOException;

/**
 * Sérialisation XML des classes WL : chaque membre est écrit dans un élément qui porte son nom.
 */
public class SerialiseurXML extends XmlSerializer implements Serialiseur
{
	private String membreCourant = null;

	public void incrementerNiveau()
	{
		incrementLevel();
	}

	public void decrementerNiveau()
	{
		decrementLevel();
	}

	public void ecrire(String texte) throws IOException
	{
		write(texte);
	}

	/**
	 * Attributs de l'élément de l'objet (aucun pour une classe).
	 * @param avecReference ajoute la référence de l'objet (non gérée : aucun attribut)
	 */
	public String getAttributs(WDClasse objet, boolean avecReference)
	{
		return "";
	}

	@Override
	public void setMembreCourant(String nom)
	{
		membreCourant = nom;
	}

	@Override
	public void ecrireMembre(String nom, WDObjet valeur) throws IOException
	{
		final ISerializable serialisable = valeur.checkType(ISerializable.class);
		incrementerNiveau();
		if (serialisable != null)
		{
			write(getIndent() + "<" + nom + ">\n");
			incrementerNiveau();
			try
			{
				serialisable.serialize(this);
			}
			catch (SerializationException e)
			{
				throw new IOException(e.getMessage());
			}
			decrementerNiveau();
			write(getIndent() + "</" + nom + ">\n");
		}
		else
		{
			write(getIndent() + "<" + nom + ">" + echapper(valeur.getValeurXMLPourSerialisation()) + "</" + nom + ">\n");
		}
		decrementerNiveau();
	}

	private static String echapper(String texte)
	{
		return texte.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
