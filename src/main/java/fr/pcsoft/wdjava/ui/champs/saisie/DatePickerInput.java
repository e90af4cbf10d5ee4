/*
 * Adds one method, afficherPopupCalendrier, to the ImeSettings contract.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

public interface DatePickerInput extends ImeSettings {

	void afficherPopupCalendrier();
}
