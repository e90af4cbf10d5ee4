/*
 * Draws the hour label column beside the scheduler grid, one row per hour up to hour 23, following
 * the grid's vertical scroll. onMeasure sets its width from the grid's hour widths, and the width
 * is zero in display mode 3, where onDraw draws nothing. Drawing takes the hour style from the
 * planning, the row origin and scroll offset from the grid's layout manager, and the minute scale
 * and labels from the current SchedulerGridView. It shares the grid's paints and clip rectangle.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.style.ElementStyle;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

final class HourColumnView extends ScrollableAgendaView {
	private static final String HOUR_MASK_TOKEN = decode(stringToChars(""));
	
	final ScheduleGridLayout grid;

	@Override
	protected void onMeasure( int iWidthMeasureSpec, int iHeightMeasureSpec) {
		// The width stays 0 in display mode 3 so the column takes no space.
		int iHeaderWidth = 0;
		if( grid.planning.getDisplayMode() != 3 ) {
			iHeaderWidth = grid.HOUR_WIDTH;
			final String sMask = grid.planning.getHourMask();
			// A mask containing the token needs the wider masked column.
			if( sMask != null && sMask.contains( HOUR_MASK_TOKEN ) ) {
				iHeaderWidth = grid.HOUR_WIDTH_MASKED;
			}
		}
		iWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec( iHeaderWidth, View.MeasureSpec.EXACTLY );
		super.onMeasure( iWidthMeasureSpec, iHeightMeasureSpec );
	}

	public HourColumnView( ScheduleGridLayout parent,  Context context) {
		super( parent, context );
		grid = parent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if( grid.planning.getDisplayMode() == 3 ) {
			return;
		}
		int width = getWidth();	 
		final  ElementStyle styleHeure = grid.planning.getStylePlageHoraire();
		StaticFont font = (StaticFont)styleHeure.getInheritedProperty( 4, true );
		if(  font != null ) {
			 font.applyTo( grid.textPaint );
		}
		final int textColor = grid.getTextColor(styleHeure);
		grid.textPaint.setColor( textColor );
		int y = grid.layoutManager.getCurrentIndex();
		grid.paint.setStyle( Paint.Style.STROKE );
		// Half the 1 dp stroke, rounded up; lines are offset by it so they are not cut at the view
		// edges.
		int halfStroke = (int)Math.ceil( ScreenUnits.DP_1 / 2f );
		grid.paint.setStrokeWidth( ScreenUnits.DP_1 );
		int hours = 0;
		int h = 0;
		canvas.save();
		// The clip starts half a stroke above the grid top so the top line stays whole, while rows
		// scrolled above it are hidden.
		canvas.clipRect( 0, y - halfStroke, getRight(), getBottom() );
		grid.paint.setStyle( Paint.Style.FILL );
		final ColorValue cf = (ColorValue)styleHeure.getProperty( 3 );
		if( cf != null ) {
			grid.paint.setColor( cf.getColor() );
			canvas.drawRect( 0, y, width, getBottom(), grid.paint );
		}
		final Cadre cadre = (Cadre)styleHeure.getProperty( 1 );
        if( cadre != null ) {
        	grid.paint.setColor( cadre.getLineColor() );        	
        }
		final float rowHeight = ((SchedulerGridView) grid.layoutManager.getCurrent()).pixelsPerMinute;
		canvas.drawLine( 0, y, width, y, grid.paint  );
		final int scrollY = grid.layoutManager.getSelectedIndex();
		int top = y - scrollY;
		canvas.drawLine( width - halfStroke, top, width - halfStroke, getHeight(), grid.paint );
		final float fHourHeight60 = (rowHeight * 60);
		h = (int)Math.ceil( fHourHeight60 );
		// First visible hour. For example, 1.5 px per minute gives 90 px per hour, and scrollY 200
		// gives floor(200/90) = 2.
		hours = (int)Math.floor( scrollY / fHourHeight60 );
		hours = hours < 0 ? 0 : hours;
		// Last hour visible in the scroll view, capped at 23. With a 300 px viewport,
		// floor(499/90) = 5, so hours 2 to 5 are drawn.
		int lastHour = (int)Math.floor( ( scrollY + ((SchedulerGridView) grid.layoutManager.getCurrent()).getScrollView().getHeight() - 1 )  / fHourHeight60 );
		lastHour = lastHour >= 23 ?  23 : lastHour;
		// Moves to the top of the first visible hour. In the example, y - 200 + 2*90 puts it 20 px
		// above the grid top, where the clip hides it.
		top += hours * h;
		while ( hours <= lastHour  ) {
			final int bottom = top + h;			
		    canvas.drawLine( 0, bottom - halfStroke, width, bottom - halfStroke, grid.paint  );
		    // The label area runs from the row top to the view bottom, inset by half a stroke on
		    // each side.
		    grid.clipRect.set( halfStroke, top, width - halfStroke, getBottom() );
		    BitmapFilter.drawText( canvas, ((SchedulerGridView) grid.layoutManager.getCurrent()).hourLabels[hours], grid.clipRect, ScheduleGridLayout.TEXT_MARGIN, ((Integer)styleHeure.getProperty(6)).intValue(), ((Integer)styleHeure.getProperty(7)).intValue(), grid.textPaint, false );
			top = bottom; 
			++hours;
		}
		canvas.restore();	
	}
	
	// Déchiffre une chaîne encodée par XOR
	private static String decode(char[] _character) {
 		for (int i = 0, len=_character.length; len>i; ++i) {
			final int m = i % 5;
 			_character[i] = (char) (_character[i] ^ (m == 0 ? 75 : (m == 1 ? 118 : (m == 2 ? 33 : (m == 3 ? 46 : 22)))));
		}
		String s=new String(_character);
		return s.intern();
 	}
	
	private static char[] stringToChars(final String string) {
		char[] result = string.toCharArray();
		final int length = result.length; 
		if (length == 1) {
			result[0] ^= 0x16;
		}
		return result;
	}
}
