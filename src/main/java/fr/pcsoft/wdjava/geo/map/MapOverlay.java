package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.GoogleMap;

import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

/**
 * Représentation générique d'un élément pouvant être placé sur une carte.
 * 
 * @param <T> le type d'élément de carte géré par l'<i>overlay</i>
 * 
 * @see MapElement
 *
 */
public abstract class MapOverlay<T extends MapElement> {

	/**
	 * Cette <i>overlay</i> est-il cliquable ? 
	 * 
	 * @return <code>true</code> si l'objet associé à l'<i>overlay</i> est cliquable
	 * sinon <code>false</code>.
	 */
	public boolean isClickable() {
		return false;
	}
	
	/**
	 * Le modèle associé à cette <i>overlay</i> (copie de l'élément de carte).
	 */
	protected T model;
	
	// Facteur de remplissage selon le code de positionnement (1 à 4).
	protected float getFillFactor(int type) {
		float value;
		switch (type) {
		case 1:
		case 2:
			value = 0.5f;
			break;
		case 3:
			value = 1;
			break;
		case 4:
			value = 0;
			break;
		default:
			value = 0.5f;
			break;
		}
		return value;
	}

	// Facteur du trait selon le code de positionnement (1 à 4).
	protected float getStrokeFactor(int type) {
		float value;
		switch (type) {
		case 2:
		case 3:
		case 4:
			value = 0.5f;
			break;
		case 1:
			value = 0;
			break;
		default:
			value = 1;
			break;
		}
		return value;
	}
	
	public abstract void bindModel(T model);
	
	public abstract void removeFromMap(WDChampCarteV2 wdChampCarte);

	public void onDetach() {
		// A redéfinir si besoin.
	}

	public void onAttach() {
		// A redéfinir si besoin.
	}

	public T getModel() {
		return model;
	}
	
	/**
	 * Libère le modèle associé à l'<i>overlay</i>.
	 */
	public void clear() {
		model = null;
	}
	
	public void update(T element, WDChampCarteV2 wdChampCarte) {
		bindModel(element);
		this.model = (T) element.getClone();
	}

	public MapOverlay(GoogleMap map, T wdElement) {
		bindModel(wdElement);
		this.model = (T) wdElement.getClone();
	}
}
