package fr.pcsoft.wdjava.core.utils;

import java.io.IOException;

/**
 * Table des types transmise au débogueur : suite d'informations écrites dans un flux.
 */
public class TableTypesDebug
{
	private final LittleEndianOutputStream sortie;

	public TableTypesDebug(LittleEndianOutputStream sortie)
	{
		this.sortie = sortie;
	}

	public LittleEndianOutputStream getSortie()
	{
		return sortie;
	}

	/**
	 * Écrit un texte dans la table.
	 * @param tailleMax longueur maximale des lignes (0 ou moins : sans limite)
	 */
	public void ecrire(String texte, int tailleMax) throws IOException
	{
		sortie.writeString(texte, tailleMax);
	}
}
