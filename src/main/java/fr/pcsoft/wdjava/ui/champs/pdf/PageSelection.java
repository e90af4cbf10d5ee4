package fr.pcsoft.wdjava.ui.champs.pdf;

import java.util.Collections;
import java.util.List;

import fr.pcsoft.wdjava.pdf.Page;
import fr.pcsoft.wdjava.pdf.PdfRenderer;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

/**
 * Annotation (surlignage) d'un texte d'une page : caractères surlignés et couleur.
 */
class PageSelection
{
	final int page;
	final int start;
	final int count;

	/**
	 * Couleur du surlignage.
	 */
	final int kind;

	PageSelection(int page, int start, int count, int couleur)
	{
		this.page = page;
		this.start = start;
		this.count = count;
		this.kind = couleur;
	}

	/**
	 * Rectangles (unités de la page) des caractères surlignés.
	 */
	final List<WDGraphicObjects.RectF> getRects(PdfRenderer renderer)
	{
		final Page pdfPage = renderer != null ? renderer.getPage(page) : null;
		if (pdfPage == null)
		{
			return Collections.emptyList();
		}
		return pdfPage.getTextRects(start, count);
	}
}
