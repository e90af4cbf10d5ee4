/*
 * Draws the resource header column of the scheduler. For each resource index in the range the
 * layout manager gives, it draws a framed cell of the grid's header width and resource height
 * holding the resource's display text. The resource style supplies font, color, alignment and
 * frame. A resource's own style can override the font and the frame's border color for its row,
 * and both are put back afterwards. Rows follow the grid's vertical scroll offset.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.style.ElementStyle;
import fr.pcsoft.wdjava.ui.style.StyleConstants;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

final class ResourceRowsView extends ScrollableAgendaView {
	final ScheduleGridLayout grid;

	@Override
	protected void onDraw(Canvas canvas) {
		 
		final ElementStyle styleRessource = grid.planning.getStyleRessource();
		StaticFont font = (StaticFont)styleRessource.getInheritedProperty( 4, true );
		
		if(  font != null ) {
			 font.applyTo( grid.textPaint );
		}
		
		grid.textPaint.setColor( grid.getTextColor( styleRessource ) );
		
		final int h_align = ((Integer)styleRessource.getPropertyOrDefault( 6, StyleConstants.DEFAULT_HORIZONTAL_ALIGNMENT )).intValue();
		final int v_align = ((Integer)styleRessource.getPropertyOrDefault( 7, StyleConstants.DEFAULT_VERTICAL_ALIGNMENT )).intValue();
		SchedulerItem item = null;
		int y = grid.layoutManager.getCurrentIndex();
		// First and last resource indexes to draw; both are included by the loop.
		final int iPositionStart = grid.layoutManager.getPeriodDays();
		final int iPositionEnd = grid.layoutManager.getPosition();
		int scrollY = grid.layoutManager.getSelectedIndex();

		if( scrollY > 0 ) {
			canvas.save();
			canvas.clipRect( 0, y, getRight(), getBottom() );  
			// Shifts rows by the scroll left over after the rows before the first index. With
			// resourceHeight 40, first index 3 and scrollY 130, y moves up 10 px, and the clip
			// hides that part.
			y -= ( scrollY - ( grid.resourceHeight * iPositionStart ) );
		}
		
		grid.paint.setStyle( Paint.Style.STROKE );
		int iStrokeWitdh = (int)Math.ceil( ScreenUnits.DP_1 / 2f );
		grid.paint.setStrokeWidth( ScreenUnits.DP_1 );
		int position = iPositionStart;
		
		StaticFont fc = null;
		// One frame object serves every row, so a per-row border color set on it must be restored
		// before the next row.
		final Cadre cadre = (Cadre)styleRessource.getInheritedProperty( 1, true );
		int iBorderColor = 0;
		ColorValue c = null;
		ElementStyle styleLocal = null;
		
		for( position = iPositionStart; position <= iPositionEnd; position++ ) {
			item = grid.model.getRessource( position );
			styleLocal = item.getStyle();
			// Couleur du cadre restaurée après le dessin de la ligne
			iBorderColor = cadre != null ? cadre.getBorderColor() : 0;
			if( styleLocal != null ) {
				fc = (StaticFont)styleLocal.getProperty( 4 );
				if( fc != null ) {
					fc.applyTo( grid.textPaint );
				}
				// Border
				c = (ColorValue)styleLocal.getProperty( 12 );
				// Property 12 is the per-resource color that RessourceStyle holds.
				if( c != null && cadre != null )
					cadre.setBorderColor( c.getColor() );
				
			} else {
				fc = null;
				c = null;
			}
			
			grid.clipRect.set( 0, y, 0 + grid.headerWidth, y + grid.resourceHeight );
			if( cadre !=  null ) cadre.draw( canvas, grid.clipRect, null );
				String s = (String)item.getDisplayText();
				if( !StringUtils.isEmpty( s ) ) {
					BitmapFilter.drawText( canvas, s, grid.clipRect, ScheduleGridLayout.TEXT_MARGIN, h_align, v_align, grid.textPaint, true );
				}
			
			// Reapplies the resource style font after a row has applied its own.
			if( fc != null ) { 
				font.applyTo( grid.textPaint ); 
			} 
			if( cadre != null && c != null ) {
				cadre.setBorderColor( iBorderColor );
			}
		
			y += grid.resourceHeight;
		}
		if( scrollY > 0 ) {
			canvas.restore();
		} 
	}

	public ResourceRowsView( ScheduleGridLayout parent, Context context ) {
		super( parent, context );
		grid = parent;
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int iHeightMeasureSpec ) {
		 
		// Width is fixed to the grid's header width; height is taken from the spec size whatever
		// its mode.
		setMeasuredDimension( grid.headerWidth, View.MeasureSpec.getSize( iHeightMeasureSpec ) );
	}
}
