package fr.pcsoft.wdjava.ui.champs.table;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Rendu des lignes d'une table en double tampon : l'image de chaque ligne dessinée peut être gardée (avec cache)
 * jusqu'à ce que la disposition des colonnes change.
 */
final class BufferedTableRenderer extends TableRowAdapter
{
	private final RowCache cache;

	BufferedTableRenderer(WDTable table, boolean avecCache)
	{
		super(table);
		cache = new RowCache(avecCache ? 32 : 1);
	}

	RowCache getCache()
	{
		return cache;
	}

	/**
	 * Images des lignes dessinées, par indice de ligne.
	 */
	static final class RowCache extends LruCache<Integer, Bitmap>
	{
		RowCache(int taille)
		{
			super(taille);
		}

		/**
		 * Les images gardées ne sont plus valables (largeur de colonne modifiée...).
		 */
		void invalidate()
		{
			evictAll();
		}
	}
}
