/*
 * Exposes one day of a calendar as a WLangage object holding that day's text colour, background
 * colour and label. Values live in the calendar's per-day maps, not in this object. Reading never
 * creates a style. Writing a colour creates the day's style on first use and stores it in the
 * calendar, and any handled write repaints the calendar.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.style.Style;

/**
 * Jour d'un calendrier (Calendrier[date]) : couleurs et libellé propres au jour.
 */
class DayValue extends WDObjet
{
	final AbstractCalendar calendar;
	final PackedDate jour;

	DayValue(AbstractCalendar calendar, PackedDate jour)
	{
		this.calendar = calendar;
		this.jour = jour;
	}

	private Style getStyleJour(boolean creer)
	{
		// The style map may be null until a day has been styled, so a read just yields null.
		Style style = calendar.styleParJour != null ? calendar.styleParJour.get(jour) : null;
		if (style == null && creer)
		{
			style = new DayValueStyleResolver(this);
			calendar.memoriserStyle(jour, style);
		}
		return style;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_COULEUR:
			case PROP_COULEURFOND:
				Style style = getStyleJour(false);
				// PROP_COULEUR maps to style key 2 and PROP_COULEURFOND to key 3, matching
				// setProp. A day with no own colour reads as -1.
				ColorValue couleur = style != null ? (ColorValue) style.getOwnProperty(propriete == EWDPropriete.PROP_COULEUR ? 2 : 3) : null;
				return new WDEntier4(couleur != null ? couleur.toWDColor() : -1);
			case PROP_LIBELLE:
				Object libelle = calendar.libellesParJour != null ? calendar.libellesParJour.get(jour) : null;
				return new WDChaine(libelle != null ? libelle.toString() : "");
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_COULEUR:
				getStyleJour(true).set(2, ColorUtils2.toColor(valeur.getInt()));
				break;
			case PROP_COULEURFOND:
				getStyleJour(true).set(3, ColorUtils2.toColor(valeur.getInt()));
				break;
			case PROP_LIBELLE:
				calendar.memoriserLibelle(jour, valeur.getString());
				break;
			default:
				super.setProp(propriete, valeur);
				// Unhandled properties go to the superclass and return early, so they do not
				// repaint.
				return;
		}
		calendar.repeindreChamp();
	}
}
