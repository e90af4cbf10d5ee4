package fr.pcsoft.wdjava.database.cursor;

import android.database.Cursor;

/**
 * Lecture des colonnes d'un curseur Android par leur nom, chaînes jamais nulles.
 */
public final class CursorHelper
{
	private CursorHelper()
	{
	}

	/**
	 * Retourne la valeur chaîne de la colonne, ou null si elle n'existe pas ou est nulle.
	 */
	public static String getString(Cursor cursor, String colonne)
	{
		return CursorUtils.getString(cursor, colonne);
	}

	/**
	 * Retourne la valeur chaîne de la colonne, chaîne vide si elle n'existe pas ou est nulle.
	 */
	public static String getColumnString(Cursor cursor, String colonne)
	{
		String valeur = CursorUtils.getString(cursor, colonne);
		return valeur != null ? valeur : "";
	}

	public static int getInt(Cursor cursor, String colonne)
	{
		return CursorUtils.getInt(cursor, colonne);
	}

	public static long getLong(Cursor cursor, String colonne)
	{
		return CursorUtils.getLong(cursor, colonne);
	}

	public static void close(Cursor cursor)
	{
		CursorUtils.close(cursor);
	}
}
