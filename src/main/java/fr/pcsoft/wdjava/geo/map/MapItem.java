package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Elément de carte positionné en un point (marqueur, image).
 */
public abstract class MapItem extends MapElement
{
	private WDObjet note = null;

	public MapItem()
	{
		super();
	}

	/**
	 * Note associée à l'élément (affichée dans sa bulle).
	 */
	public void setNote(String note)
	{
		this.note = new WDChaine(note);
	}

	public WDObjet getNote()
	{
		return note == null ? new WDChaine() : note;
	}
}
