package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.image.ChampImageInterface;
import fr.pcsoft.wdjava.ui.pagecache.PageSurface;

/**
 * Vue enfant d'une cellule dans une ZR, qui permet de ne pas dessiner le ChampHost si il est en cours d'édition
 */
public class RepeteeChildView extends NonInvalidatingView
{
	final RepeteeRenderer owner;
	
	public RepeteeChildView( RepeteeRenderer repeteeRenderer, Context context )
	{
		super(repeteeRenderer, context);
		owner = repeteeRenderer;
	}
	
	/**
	 * Permet de n'afficher que le fond dans le cas où l'on a une cellule sélectionnée en cours d'édition
	 */
    private boolean drawingSelected=false;
    
	private void drawItem( Canvas canvas, int firstSelectedRow, boolean previousAlt, int leftPosition, int selColumn )
	{
		int top = owner.pageCache!=null && owner.pageCache.hasCurrent() ? 0 : 1;
		if( top!=0 )
		{
			owner.drawRowBackground( canvas, firstSelectedRow, owner.rowBackground, previousAlt, leftPosition, selColumn );
		}
		//Au lieu d'afficher directement le composant on doit vérifier si une page n'est pas en cours de chargement et si ce n'est pas le cas on l'affiche
		PageSurface surface =owner.pageCache!=null ? owner.pageCache.getSurface( owner.zone.convertirIndiceModeleVersVue( firstSelectedRow ) ) : null;
		if( !(surface!=null && surface.isLoading()) )
		{
		    boolean edition = owner.zone.isEditing() && owner.zone.getEditor().getKind() == 1;
			if( edition && firstSelectedRow==owner.zone.convertirIndiceVueVersModele(owner.zone.getEditor().getPosition()))
			{
				//On ne dessine pas l'éditeur en cours
			    drawingSelected = true;
				try
				{
				    draw(canvas);
				}
				finally
				{
				    drawingSelected = false;
				}
			}
			else
			{
				//On dessine le contenu de la cellule qui n'est pas en cours d'édition
                draw( canvas );
			}
		}

		if( top!=0 )
		{
			owner.drawSeparators( canvas, leftPosition, selColumn );
			owner.drawBorders( canvas, leftPosition, selColumn );
		}
	}
	@Override
	protected boolean drawChild( Canvas canvas, View child, long drawingTime )
	{
        ChampHost champEdite = owner.zone.getEditor().getEditedChamp();
		if( drawingSelected && child == champEdite.getCompConteneur() && !(champEdite instanceof ChampImageInterface) )// On ne dessine pas l'éditeur, sauf s'il s'agit d'une image
		{
		    return false;
		}
	    return super.drawChild( canvas, child, drawingTime );
	}
}
