package fr.pcsoft.wdjava.ui.champs;

import java.util.EventObject;

/**
 * Evènement signalant un changement d'état de champ.
 */
public class ChampChangeEvent extends EventObject {

	private int	value	= 0;
	private int	index	= 0;
	private boolean fromUser = false;
	
	/**
	 * @param source
	 * @param nValue
	 * @param nIndex
	 * @param fromUser
	 */
	public ChampChangeEvent(Object source, int nValue, int nIndex, boolean fromUser) {
		super(source);
		this.value = nValue;
		this.index = nIndex;
		this.fromUser = fromUser;
	}
	
	/**
	 * Indique si l'action initiant l'évènement est une action utilisateur.
	 */
	public boolean isFromUser() {
		return fromUser;
	}

	/**
	 * Obtient l'index associé à l'évènement.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Obtient la valeur associée à l'évènement.
	 */
	public int getValue() {
		return value;
	}

}
