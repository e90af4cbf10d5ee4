/*
 * Pairs a display label with an integer action code; toString returns the label, so anything that
 * renders items through toString shows that label.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

class CarteOption {
	String libelle;
	private int m_action;

	public String toString() {
		return this.libelle;
	}

	private CarteOption(String strLibelle, int action) {
		this.libelle = "";
		this.m_action = 0;
		this.libelle = strLibelle;
		this.m_action = action;
	}

	CarteOption(String strLibelle, int action, TouchMapView mapView) {
		this(strLibelle, action);
	}

	int getAction() {
		return this.m_action;
	}
}
