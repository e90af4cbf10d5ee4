/*
 * Keeps the parameters and files of an HTTP form in two lists, in the order they were added.
 * addParam and addFile append to them, the getters hand the lists out, and reset or release
 * empties both.
 */
package fr.pcsoft.wdjava.net.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Formulaire HTTP (fonctions HTTPCréeFormulaire, HTTPAjouteParamètre, HTTPAjouteFichier) :
 * paramètres et fichiers envoyés par HTTPEnvoieFormulaire.
 */
class WDHTTPForm implements MultipartData
{
	/** Paramètre : nom et valeur. */
	static final class Parametre
	{
		final String nom;
		final WDObjet valeur;

		Parametre(String nom, WDObjet valeur)
		{
			this.nom = nom;
			this.valeur = valeur;
		}
	}

	/** Fichier : nom du paramètre, fichier, nom donné au fichier (null : son nom). */
	static final class Fichier
	{
		final String nom;
		final File fichier;
		final String nomFichier;

		Fichier(String nom, File fichier, String nomFichier)
		{
			this.nom = nom;
			this.fichier = fichier;
			this.nomFichier = nomFichier;
		}
	}

	private final List<Parametre> parametres = new ArrayList<Parametre>();
	private final List<Fichier> fichiers = new ArrayList<Fichier>();

	final void addParam(String nom, WDObjet valeur)
	{
		// Stores the result of getClone rather than the caller's object, so the parameter no
		// longer depends on that object. A null value is kept as null.
		parametres.add(new Parametre(nom, valeur != null ? valeur.getClone() : null));
	}

	final void addFile(String nom, File fichier, String nomFichier)
	{
		// A null or empty file name is stored as null, so readers only need to test for null. For
		// example, "" becomes null, while "photo.jpg" is kept as given.
		fichiers.add(new Fichier(nom, fichier, nomFichier != null && nomFichier.length() > 0 ? nomFichier : null));
	}

	final int getNbParams()
	{
		return parametres.size();
	}

	final int getNbFiles()
	{
		return fichiers.size();
	}

	final List<Parametre> getParams()
	{
		// Returns the internal list itself, so any change a caller makes to it changes the form.
		return parametres;
	}

	final List<Fichier> getFiles()
	{
		return fichiers;
	}

	/** Vide le formulaire. */
	final void reset()
	{
		parametres.clear();
		fichiers.clear();
	}

	final void release()
	{
		// Release only empties the two lists through reset.
		reset();
	}
}
