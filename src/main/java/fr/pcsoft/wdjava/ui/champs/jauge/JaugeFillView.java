package fr.pcsoft.wdjava.ui.champs.jauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorUtils;

class JaugeFillView
      extends View
{
	/**
	* L'image de la partie remplie de la jauge
	*/
	private Drawable fillDrawable = null;
	/**
	 * Le pinceau pour l'affichage de la couleur de remplissage de la jauge.
	 */
	private Paint fillPaint = null;
		
	/**
	 * Le cadre du blason de jauge
	 */
	private Cadre overlay = null;
	
	/**
	 * Indique la couleur de remplissage de la jauge.
	 * @param couleur La couleur.
	 */
	public final void setFillColor( int couleur )
	{
		if( couleur == 0 )
		{
			fillPaint = null;
		}
		else
		{
			if( fillPaint == null )
			{
				fillPaint = new Paint();
				fillPaint.setStyle( Paint.Style.FILL );
				fillPaint.setColor( couleur );
			}
			else
			{
				fillPaint.setColor( couleur );
			}
		}
		invalidate();
	}	
	
	@Override
	public void draw( Canvas canvas )
	{
		super.draw( canvas );
		int propValue = jauge.value;
		if( jauge.animator != null && jauge.animator.isRunning() )
		{
			propValue = jauge.animator.getCurrentValue();
		}

	    int width = jauge.isVertical() ? getWidth() : (int) ( (double) getWidth() * ( propValue - jauge.minBound ) / Math.max( 1, jauge.maxBound - jauge.minBound ) );
		int top = jauge.isVertical() ? ( getHeight() - (int) ( (double) getHeight() * ( propValue - jauge.minBound ) / Math.max( 1, jauge.maxBound - jauge.minBound ) ) ) : 0;
	    int bottom = getHeight();
	    if( fillDrawable != null )
	    {
	      fillDrawable.setBounds( 0, top, width, bottom );
	      fillDrawable.draw( canvas );
	    }
	    else if( fillPaint != null )
	    {
	      canvas.drawRect( 0, top, width, bottom, fillPaint );
	    }
	}
		
	@Override
	public void setBackgroundColor( int color )
	{
		if( overlay != null )
		{
			overlay.setBackgroundColor( color );
			invalidate();
		}
		else
		{
			Drawable actualBackground = getBackground();
			if( actualBackground == null || actualBackground instanceof ColorDrawable )
			{
				if( ColorUtils.getAlpha( color ) == 0 )
				{
					setBackgroundDrawable( null );
				}
				else
				{
					super.setBackgroundColor( color );
				}
			}
		}
	}
		
	public void reset()
	{
		fillDrawable = null;
		fillPaint = null;
		
		if( overlay != null )
		{
			overlay.release();
			overlay = null;
		}
	}
	
	JaugeFillView( WDJauge jauge, Context context )
	{
		super( context );
		this.jauge = jauge;
	}

	
	/**
	 * Spécifie le cadre devant être utilisé pour le blason.
	 * @param cadre Le cadre voulu.
	 */
	public final void setOverlay( Cadre cadre )
	{
		overlay = cadre;
	}
	
	
	@Override
	protected void onDraw( Canvas canvas )
	{
		// Affichage du cadre
		if( overlay != null )
		{
			overlay.draw( canvas, this, null );
		}
		
		super.onDraw( canvas );
	}
		
	/**
	 * Spécifie l'image à utiliser pour la partie remplie de la barre de progression.
	 * @param drawable L'image voulu.
	 */
	public final void setFillDrawable( Drawable drawable )
	{
		fillDrawable = drawable;
		invalidate();
	}	
	
	///
	/// Référence sur le champ propriétaire de cette vue
	///
	final WDJauge jauge;
}
