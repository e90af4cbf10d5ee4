package fr.pcsoft.wdjava.pdf;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Mise en page et rendu des pages d'un document PDF ouvert : les pages visibles se suivent (verticalement ou
 * horizontalement, séparées d'un espace), à l'échelle de l'ajustement demandé ; le rendu des pages en images se fait
 * sur le thread du Looper donné, et chaque image rendue est rendue à l'appelant par {@link PdfCallback}.
 */
public final class PdfRenderer
{
	/** Protège le rectangle et la matrice de rendu partagés par les rendus. */
	static final Object lock = new Object();

	final PdfDocument document;
	final PdfCallback errorListener;
	final RenderHandler handler;

	/** Mise en page en cours. */
	PdfLayoutSettings settings = new PdfLayoutSettings();

	/** Plus grande taille de page du document (points), et taille de la zone d'affichage (pixels). */
	WDGraphicObjects.Size pageSize = new WDGraphicObjects.Size(0, 0);
	WDGraphicObjects.Size frameSize = new WDGraphicObjects.Size(0, 0);

	/** Rectangle et matrice de travail des rendus (sous {@link #lock}). */
	final RectF frameRect = new RectF();
	final Matrix frameMatrix = new Matrix();

	/** Toutes les pages du document, par indice. */
	private final List<Page> pages = new ArrayList<Page>();
	/** Indices des pages masquées. */
	private final Set<Integer> hiddenPages = new HashSet<Integer>();
	/** Pages affichées, dans l'ordre. */
	private final List<Page> visiblePages = new ArrayList<Page>();

	private float totalWidth = 0, totalHeight = 0, maxPageWidth = 0, maxPageHeight = 0, referenceWidth = 0;

	public PdfRenderer(PdfDocument document, Looper looper, PdfCallback callback)
	{
		this.document = document;
		this.errorListener = callback;
		this.handler = new RenderHandler(this, looper);
	}

	/**
	 * Applique une mise en page : charge les pages du document (une fois) et les place.
	 */
	public final void applyLayout(PdfLayoutSettings layout) throws PdfRenderException
	{
		if (document == null || document.isReleased())
		{
			throw new PdfRenderException("");
		}
		settings = layout;
		if (pages.isEmpty())
		{
			int maxW = 0, maxH = 0;
			for (int i = 0, n = document.getPageCount(); i < n; i++)
			{
				try
				{
					final Page page = new Page(document, i, i);
					pages.add(page);
					maxW = Math.max(maxW, page.getBitmapSize().getWidth());
					maxH = Math.max(maxH, page.getBitmapSize().getHeight());
				}
				catch (WDJNIException e)
				{
					for (Page opened : pages)
					{
						opened.close();
					}
					pages.clear();
					throw new PdfRenderException(e.getMessage());
				}
			}
			pageSize = new WDGraphicObjects.Size(maxW, maxH);
		}
		final WDGraphicObjects.Size viewport = layout.viewportSize != null ? layout.viewportSize : frameSize;
		doLayout(layout.fitMode != null ? layout.fitMode : FitMode.WIDTH, viewport.getWidth(), viewport.getHeight());
		handler.activate();
	}

	/**
	 * Refait la mise en page pour un autre ajustement ou une autre taille de zone.
	 */
	public final void updateLayout(FitMode fitMode, int width, int height)
	{
		settings.fitMode = fitMode;
		doLayout(fitMode, width, height);
	}

	/**
	 * Affiche ou masque une page (indice dans le document) et refait la mise en page si cela change.
	 *
	 * @return true si la visibilité de la page a changé
	 */
	public final boolean setPageVisible(int pageIndex, boolean visible, FitMode fitMode, int width, int height)
	{
		final boolean changed = visible ? hiddenPages.remove(pageIndex) : hiddenPages.add(pageIndex);
		if (changed)
		{
			settings.fitMode = fitMode;
			doLayout(fitMode, width, height);
		}
		return changed;
	}

	private void doLayout(FitMode fitMode, int width, int height)
	{
		frameSize = new WDGraphicObjects.Size(width, height);
		visiblePages.clear();
		for (Page page : pages)
		{
			if (!hiddenPages.contains(page.getPageIndex()))
			{
				visiblePages.add(page);
			}
		}
		final boolean vertical = isVertical();
		final float spacing = Math.max(0, settings.pageSpacing);
		float position = 0;
		totalWidth = totalHeight = maxPageWidth = maxPageHeight = referenceWidth = 0;
		for (Page page : visiblePages)
		{
			final float w = Math.max(1, page.getBitmapSize().getWidth());
			final float h = Math.max(1, page.getBitmapSize().getHeight());
			final float scale;
			switch (fitMode)
			{
				case WIDTH:
					scale = width > 0 ? width / w : 1;
					break;
				case HEIGHT:
					scale = height > 0 ? height / h : 1;
					break;
				case BOTH:
					scale = width > 0 && height > 0 ? Math.min(width / w, height / h) : 1;
					break;
				default:
					scale = 1;
					break;
			}
			final WDGraphicObjects.SizeF size = new WDGraphicObjects.SizeF(w * scale, h * scale);
			page.setPageSize(size);
			page.setOffset(vertical ? new WDGraphicObjects.PointF(0, position) : new WDGraphicObjects.PointF(position, 0));
			position += (vertical ? size.getHeight() : size.getWidth()) + spacing;
			maxPageWidth = Math.max(maxPageWidth, size.getWidth());
			maxPageHeight = Math.max(maxPageHeight, size.getHeight());
			referenceWidth = Math.max(referenceWidth, w);
		}
		final float length = Math.max(0, position - spacing);
		totalWidth = vertical ? maxPageWidth : length;
		totalHeight = vertical ? length : maxPageHeight;
	}

	/** Page affichée numéro <code>index</code> (null hors des pages affichées). */
	public final Page getPage(int index)
	{
		return index >= 0 && index < visiblePages.size() ? visiblePages.get(index) : null;
	}

	final Page pageAt(int index)
	{
		return getPage(index);
	}

	/**
	 * Page affichée au point (x, y) de la zone mise en page, au zoom donné (la plus proche si le point est hors des
	 * pages ; null s'il n'y a pas de page).
	 */
	public final Page getPageAt(float x, float y, float zoom)
	{
		final boolean vertical = isVertical();
		final float coord = (vertical ? y : x) / (zoom > 0 ? zoom : 1);
		Page result = null;
		for (Page page : visiblePages)
		{
			final float start = vertical ? page.getOffset().getY() : page.getOffset().getX();
			if (result != null && start > coord)
			{
				break;
			}
			result = page;
		}
		return result;
	}

	/** Nombre de pages affichées. */
	public final int getPageCount()
	{
		return visiblePages.size();
	}

	public final boolean isVertical()
	{
		return settings.orientation != PageOrientation.HORIZONTAL;
	}

	/** Indice de page ramené dans les pages affichées. */
	public final int clampPageIndex(int index)
	{
		return Math.max(0, Math.min(visiblePages.size() - 1, index));
	}

	/** Indice dans le document de la page <code>index</code> (-1 si le document n'a pas cette page). */
	public final int resolvePageIndex(int index)
	{
		return index >= 0 && index < pages.size() ? index : -1;
	}

	/** Demande le rendu d'une page à la taille donnée (pixels), sur le thread de rendu. */
	public final void requestRender(RenderedPage page, float width, float height)
	{
		handler.sendMessage(handler.obtainMessage(RenderHandler.MESSAGE_RENDER, new RenderTask(this, page, width, height)));
	}

	/** Abandonne les rendus pas encore faits. */
	public final void cancelRequests()
	{
		handler.removeMessages(RenderHandler.MESSAGE_RENDER);
	}

	public final float getMaxPageWidth()
	{
		return maxPageWidth;
	}

	public final float getMaxPageHeight()
	{
		return maxPageHeight;
	}

	public final float getTotalWidth()
	{
		return totalWidth;
	}

	public final float getTotalHeight()
	{
		return totalHeight;
	}

	/** Largeur réelle (sans ajustement) de la plus large page affichée. */
	public final float getReferenceWidth()
	{
		return referenceWidth > 0 ? referenceWidth : 1;
	}

	/** Arrête les rendus et ferme les pages. */
	public final void release()
	{
		handler.deactivate();
		cancelRequests();
		synchronized (lock)
		{
			for (Page page : pages)
			{
				try
				{
					page.close();
				}
				catch (RuntimeException e)
				{
					AssertChecks.logException(e);
				}
			}
			pages.clear();
			visiblePages.clear();
		}
	}
}
