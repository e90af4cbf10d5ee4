package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.style.ElementStyle;
import fr.pcsoft.wdjava.ui.text.TitleParser;

/**
 * Ressource d'un planning : titre, texte affiché, icône et style.
 */
public final  class SchedulerItem {

	private  String title;
	private  Drawable icon;
	private  String subtitle = null;
	private  DateRange  children[] = null;
	private ElementStyle style = null;
	
	public final String getDisplayText() {
		return subtitle == null ? getTitle() : subtitle;
	}
	
 
	
	/**
	 * Initialise cette ressource du champ planning avec une icône
	 * @param title Titre de la ressource 
	 * @param sIcon icône de la ressource
	 */
	public SchedulerItem(final String title, final String sIcon) {
		this( title  );
		icon = BitmapLoader.loadDrawable(sIcon);
	}
	
	/**
	 * Initialise cette ressource du champ planning
	 * @param title Titre de la ressource 
	 */
	public SchedulerItem(final String title) {
		super(); 
		String[] items = TitleParser.split( title );
		if( items != null ) {
			this.title = items[0];
			subtitle = items[1];
		} else {
			this.title = title; 
		}
	}
	
	/**
	 * Plages horaires ouvrables de la ressource, une par jour de la semaine (null si elle n'en a pas).
	 */
	public final DateRange[] getDateRanges() {
		return children;
	}

	public final void setDateRanges(DateRange[] ranges) {
		children = ranges;
	}

	public final ElementStyle getStyle() {
		return style;
	}
	
	public void clear() {
		title = null;
		subtitle = null;
		icon = null;
		if( style != null )  {
			style.release();
			style = null;
		}
	}
	
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public final Drawable getIcon() {
		return icon;
	}

	public final String getTitle() {
		return title;
	}

	 
	public final void setStyle(ElementStyle style2) {
		style = style2;
	}
}
