package fr.pcsoft.wdjava.ui.image.drawing;

/**
 * Drawable qui tient des ressources (bitmaps) à libérer quand il n'est plus affiché.
 */
public interface RecyclableDrawable
{
	void release();
}
