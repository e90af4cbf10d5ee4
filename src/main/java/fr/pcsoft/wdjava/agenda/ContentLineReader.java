package fr.pcsoft.wdjava.agenda;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

/**
 * Lit les lignes de contenu d'un texte iCalendar : les lignes repliées (suite commençant par une espace ou une
 * tabulation) sont rejointes, puis chaque ligne est découpée en nom, paramètres et valeur. La propriété VERSION lue
 * donne la version du contenu.
 */
final class ContentLineReader implements Closeable
{
	private static final String VERSION = "VERSION";

	private final BufferedReader reader;
	private String suivante = null;
	private boolean debut = true;
	private CalendarVersion version = CalendarVersion.V2_0;

	ContentLineReader(Reader reader)
	{
		this.reader = new BufferedReader(reader);
	}

	/**
	 * Version du contenu lu jusqu'ici (2.0 par défaut).
	 */
	CalendarVersion getVersion()
	{
		return version;
	}

	private String lireLigneDepliee() throws IOException
	{
		String ligne = suivante != null ? suivante : reader.readLine();
		if (ligne != null && debut)
		{
			debut = false;
			// Marque d'ordre des octets éventuelle
			if (ligne.length() > 0 && ligne.charAt(0) == '\uFEFF')
			{
				ligne = ligne.substring(1);
			}
		}
		suivante = null;
		if (ligne == null)
		{
			return null;
		}
		StringBuilder texte = new StringBuilder(ligne);
		while ((suivante = reader.readLine()) != null && suivante.length() > 0
				&& (suivante.charAt(0) == ' ' || suivante.charAt(0) == '\t'))
		{
			texte.append(suivante, 1, suivante.length());
		}
		return texte.toString();
	}

	/**
	 * Lit la ligne de contenu suivante (les lignes vides ou sans ':' sont sautées).
	 *
	 * @return faux à la fin du texte.
	 */
	boolean readContentLine(ContentLine line) throws IOException
	{
		String texte;
		while ((texte = lireLigneDepliee()) != null)
		{
			if (decouper(texte, line))
			{
				if (VERSION.equalsIgnoreCase(line.name))
				{
					CalendarVersion lue = CalendarVersion.get(line.value);
					if (lue != null)
					{
						version = lue;
					}
				}
				return true;
			}
			line.reset();
		}
		return false;
	}

	private static boolean decouper(String texte, ContentLine line)
	{
		int longueur = texte.length();
		int i = 0;
		while (i < longueur && texte.charAt(i) != ';' && texte.charAt(i) != ':')
		{
			i++;
		}
		if (i >= longueur || i == 0)
		{
			return false;
		}
		line.name = texte.substring(0, i).trim();
		ParameterMap2 parametres = new ParameterMap2();
		while (i < longueur && texte.charAt(i) == ';')
		{
			// Un paramètre : NOM=valeur,valeur ou valeur seule
			i++;
			int debutNom = i;
			while (i < longueur && texte.charAt(i) != '=' && texte.charAt(i) != ';' && texte.charAt(i) != ':')
			{
				i++;
			}
			String nom = texte.substring(debutNom, i).trim();
			if (i < longueur && texte.charAt(i) == '=')
			{
				i++;
				boolean encore = true;
				while (encore)
				{
					StringBuilder valeur = new StringBuilder();
					if (i < longueur && texte.charAt(i) == '"')
					{
						i++;
						while (i < longueur && texte.charAt(i) != '"')
						{
							valeur.append(texte.charAt(i++));
						}
						i++;
					}
					while (i < longueur && texte.charAt(i) != ',' && texte.charAt(i) != ';' && texte.charAt(i) != ':')
					{
						valeur.append(texte.charAt(i++));
					}
					parametres.put(nom, valeur.toString());
					encore = i < longueur && texte.charAt(i) == ',';
					if (encore)
					{
						i++;
					}
				}
			}
			else if (nom.length() > 0)
			{
				parametres.put(null, nom);
			}
		}
		if (i >= longueur || texte.charAt(i) != ':')
		{
			return false;
		}
		line.value = texte.substring(i + 1);
		line.params = parametres;
		return true;
	}

	@Override
	public void close() throws IOException
	{
		reader.close();
	}
}
