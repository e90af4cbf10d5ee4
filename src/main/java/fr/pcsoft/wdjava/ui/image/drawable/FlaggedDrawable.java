package fr.pcsoft.wdjava.ui.image.drawable;

/**
 * Image dont l'affichage dépend des drapeaux d'image (mode d'affichage, rotation, réduction : voir BitmapFlags).
 */
public interface FlaggedDrawable
{
	void setFlags(long flags);
}
