package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.champs.RenderingMode;
import fr.pcsoft.wdjava.ui.champs.ScrollRow;
import fr.pcsoft.wdjava.ui.pagecache.PageWindow;

/**
 * Vue qui ne se dessine pas lorsque le rendu en double buffering avec cache affiche une page courante.
 */
class DrawSuppressingView extends ScrollRow
{
    final ChampZRController owner;
    
	DrawSuppressingView( ChampZRController champZRController , Context context )
	{
		super(context);
		owner = champZRController;
	}

	@Override
	protected void dispatchDraw( Canvas canvas )
	{
	    WDAbstractZRRenderer renderer = owner.controller.getRenderer();
		//Si on est dans le rendu particulier (pour bloquer le dessin)
		if( owner.controller.getRenderingMode() == RenderingMode.DOUBLE_BUFFERING_WITH_CACHE && renderer instanceof RepeteeRenderer )
		{
			//On ne le dessine que si il n'y a pas de page courante
			PageWindow cache = ( (RepeteeRenderer) renderer ).getPageCache();
			if( cache != null && cache.hasCurrent() )
			{
			    return;
			}
		}
		super.dispatchDraw(canvas);
	}
}
