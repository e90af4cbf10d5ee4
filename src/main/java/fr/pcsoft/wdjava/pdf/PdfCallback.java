package fr.pcsoft.wdjava.pdf;

/**
 * Reçoit, dans le thread UI, les pages rendues par un {@link PdfRenderer} et ses messages d'erreur.
 */
public interface PdfCallback
{
	void onTileLoaded(RenderedPage tile);

	void onMessage(String message);
}
