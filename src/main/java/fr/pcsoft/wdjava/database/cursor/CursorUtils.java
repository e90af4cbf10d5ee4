package fr.pcsoft.wdjava.database.cursor;

import android.database.Cursor;

/**
 * Lecture des colonnes d'un curseur Android par leur nom.
 */
public final class CursorUtils
{
	private CursorUtils()
	{
	}

	/**
	 * Retourne la valeur chaîne de la colonne, ou null si la colonne n'existe pas ou est nulle.
	 */
	public static String getString(Cursor cursor, String colonne)
	{
		int index = cursor.getColumnIndex(colonne);
		if (index < 0 || cursor.isNull(index))
		{
			return null;
		}
		return cursor.getString(index);
	}

	/**
	 * Retourne la valeur entière de la colonne, 0 si la colonne n'existe pas.
	 */
	public static int getInt(Cursor cursor, String colonne)
	{
		int index = cursor.getColumnIndex(colonne);
		if (index < 0)
		{
			return 0;
		}
		return cursor.getInt(index);
	}

	/**
	 * Retourne la valeur entière longue de la colonne, 0 si la colonne n'existe pas.
	 */
	public static long getLong(Cursor cursor, String colonne)
	{
		int index = cursor.getColumnIndex(colonne);
		if (index < 0)
		{
			return 0L;
		}
		return cursor.getLong(index);
	}

	/**
	 * Retourne vrai si la colonne contient une valeur entière non nulle.
	 */
	public static boolean getBoolean(Cursor cursor, String colonne)
	{
		return getInt(cursor, colonne) != 0;
	}

	/**
	 * Ferme le curseur s'il n'est pas null et pas déjà fermé.
	 */
	public static void close(Cursor cursor)
	{
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}
	}
}
