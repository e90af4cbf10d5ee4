package fr.pcsoft.wdjava.ui.image;

/**
 * Image d'un enregistrement (attribut de zone répétée) dont on connaît la taille.
 */
public interface ImageData
{
	int getWidth();

	int getHeight();
}
