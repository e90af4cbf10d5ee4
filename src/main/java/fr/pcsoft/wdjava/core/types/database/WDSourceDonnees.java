/*
 * Holds a variable that refers to a data source, or only to its name: setValeur sets both the
 * source and its name, and getValeur hands back the source or, without one, the name as a string.
 */
package fr.pcsoft.wdjava.core.types.database;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Variable de type Source de données : référence un fichier, une requête ou une connexion.
 */
public class WDSourceDonnees extends WDObjet
{
	private DataSourceBase source = null;
	private String nom = "";

	public WDSourceDonnees()
	{
	}

	public final DataSourceBase getSource()
	{
		return source;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Any other value clears the source and keeps only its text; null leaves an empty name.
		DataSourceBase s = valeur != null ? valeur.checkType(DataSourceBase.class) : null;
		if (s != null)
		{
			source = s;
			nom = s.getNom();
		}
		else
		{
			source = null;
			nom = valeur != null ? valeur.getString() : "";
		}
	}

	@Override
	public WDObjet getValeur()
	{
		// With no source, each call builds a new string from the stored name.
		return source != null ? source : new WDChaine(nom);
	}

	@Override
	public String getString()
	{
		return nom;
	}
}
