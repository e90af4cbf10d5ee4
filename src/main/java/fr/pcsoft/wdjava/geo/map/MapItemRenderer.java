package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.GoogleMap;

/**
 * Rendu sur la carte d'un élément positionné en un point : l'élément est vérifié quand il est associé au rendu.
 */
public abstract class MapItemRenderer<T extends MapElement> extends MapOverlay<T>
{
	public MapItemRenderer(GoogleMap map, T element)
	{
		super(map, element);
	}

	/**
	 * Vérifie que l'élément peut être affiché (erreur WLangage sinon).
	 */
	public abstract void validate(T element);

	@Override
	public void bindModel(T element)
	{
		validate(element);
	}
}
