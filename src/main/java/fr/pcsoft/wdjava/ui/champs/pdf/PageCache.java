package fr.pcsoft.wdjava.ui.champs.pdf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fr.pcsoft.wdjava.pdf.RenderedPage;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

/**
 * Cache des rendus d'un document PDF : aperçus des pages entières (basse résolution) et tuiles. Les tuiles non
 * réutilisées depuis le dernier nettoyage ({@link #trim()}) sont libérées.
 */
class PageCache
{
	private final List<RenderedPage> pending = new ArrayList<RenderedPage>();
	private final List<RenderedPage> pages = new ArrayList<RenderedPage>();
	private final List<RenderedPage> used = new ArrayList<RenderedPage>();

	/**
	 * Ajoute l'aperçu d'une page (remplace l'aperçu précédent de la page).
	 */
	final void addPending(RenderedPage apercu)
	{
		final Iterator<RenderedPage> it = pending.iterator();
		while (it.hasNext())
		{
			final RenderedPage p = it.next();
			if (p.getPageIndex() == apercu.getPageIndex())
			{
				p.recycle();
				it.remove();
			}
		}
		pending.add(apercu);
	}

	/**
	 * Ajoute une tuile rendue.
	 */
	final void cachePage(RenderedPage tuile)
	{
		pages.add(tuile);
		used.add(tuile);
	}

	final List<RenderedPage> getPending()
	{
		return pending;
	}

	final List<RenderedPage> getAllPages()
	{
		return pages;
	}

	/**
	 * @return true si l'aperçu de la page est en cache.
	 */
	final boolean hasPage(int page)
	{
		for (RenderedPage p : pending)
		{
			if (p.getPageIndex() == page)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Réutilise la tuile de la page, de la zone et de l'échelle données si elle est en cache.
	 *
	 * @return true si la tuile est en cache (elle est alors conservée au prochain nettoyage).
	 */
	final boolean tryReuse(int page, WDGraphicObjects.RectF zone, int echelle)
	{
		for (RenderedPage p : pages)
		{
			if (p.getPageIndex() == page && p.getOrientation() == echelle && p.hasBitmap() && zone.equals(p.getBounds()))
			{
				if (!used.contains(p))
				{
					used.add(p);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Libère les tuiles qui n'ont pas été utilisées depuis le dernier nettoyage.
	 */
	final void trim()
	{
		final Iterator<RenderedPage> it = pages.iterator();
		while (it.hasNext())
		{
			final RenderedPage p = it.next();
			if (!used.contains(p))
			{
				p.recycle();
				it.remove();
			}
		}
		used.clear();
	}

	final void clear()
	{
		for (RenderedPage p : pending)
		{
			p.recycle();
		}
		for (RenderedPage p : pages)
		{
			p.recycle();
		}
		pending.clear();
		pages.clear();
		used.clear();
	}
}
