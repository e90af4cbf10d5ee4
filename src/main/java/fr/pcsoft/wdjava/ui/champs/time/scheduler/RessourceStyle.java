/*
 * Text style for a single resource. It keeps its own property 12 color and inherits everything
 * else from the resource style of the resource's planning field. ResourceRowsView draws that color
 * as the row's border.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.style.ElementStyle;
import fr.pcsoft.wdjava.ui.style.TextStyle;

class RessourceStyle extends TextStyle {

	final WDRessourcePlanning planning;
	private  ColorValue colorOverride = null;

	@Override
	public Object getProperty( final int id ) {
		switch( id ) {
			
		case 12:{
			// Returned even when null, so property 12 is never looked up in the parent style.
			return colorOverride;	
 
		}
		
		}
		return super.getProperty( id );
	}

	@Override
	public void setProperty( final int id, final Object value ) {
		switch( id ) {
		
		case 12:{
			colorOverride = (ColorValue)value;
		}break;
        
		default: {
			super.setProperty( id, value );
		}
		}
	}

	@Override
	public  ElementStyle getParentStyle() {
		return planning.champPlanning.getStyleRessource();
	}

	RessourceStyle(final WDRessourcePlanning planning) {
		super();
		this.planning = planning;
	}
}
