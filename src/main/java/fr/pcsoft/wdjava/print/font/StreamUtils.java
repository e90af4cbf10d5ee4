package fr.pcsoft.wdjava.print.font;

/**
 * Document PDF en cours d'écriture, tel que ses objets l'écrivent : flux de sortie, ressources,
 * arbre des pages et dimensions de la page (en points).
 */
abstract class StreamUtils
{
	public abstract PdfOutputStream getStream();

	public abstract ResourceGroup getResources();

	public abstract PsGroup getPageTree();

	public abstract double getWidth();

	/** Largeur de la page (boîte de la page). */
	public abstract double getX();

	/** Hauteur de la page (boîte de la page). */
	public abstract double getY();

	/** Marge gauche. */
	public abstract double getOffsetX();

	/** Marge haute. */
	public abstract double getOffsetY();

	/** Épaisseur de trait par défaut. */
	public abstract double getStrokeWidth();
}
