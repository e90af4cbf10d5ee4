/*
 * Framed text style for the agenda field that adds its own margin property (id 11). Every other
 * property goes to the framed text style, and the parent is the agenda's current styleDefaut, read
 * at each call.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.ElementStyle;
import fr.pcsoft.wdjava.ui.style.FramedTextStyle;

class AgendaStyle extends FramedTextStyle {
	final WDChampPlanningEtAgenda agenda;
	/**
	 * Value of property 11; it stays 0 until setProperty stores one.
	 */
	private int margin = 0;
 

	AgendaStyle(final WDChampPlanningEtAgenda agenda, final Cadre frame, final FontInfo font, final ColorValue backColor, final ColorValue textColor) {
		super( frame, font, backColor, textColor );
		this.agenda = agenda;
		 
	}

	
 
	@Override
	public Object getProperty( final int id ) {
		switch( id ) {
		 
		 
		
		// Property 11 is answered here and never reaches the parent lookup, so an unset margin
		// reads as 0 rather than an inherited value.
		case 11:{
			return margin;
			
		}
		 

		}
		return super.getProperty( id );
	}

	 

	@Override
	public  ElementStyle getParentStyle() {
		return agenda.styleDefaut;
	}

 

	@Override
	public void setProperty( final int id, final Object value ) {
		switch( id ) {
		 

		case 11: { 
			// The cast and unboxing make a null or non-Integer value throw here instead of being
			// stored.
			margin = (Integer)value;
		}break;
		default: {
			super.setProperty( id, value );
		}
		}
	}
}
