/*
 * Writes the picked time into slot 0 of a caller-owned array, which serves as an out parameter.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import fr.pcsoft.wdjava.core.types.WDHeure;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final WDMsgBoxManagerImpl owner;

	final WDHeure[] resultat;

	public void onTimeSet(TimePicker timepicker, int hourOfDay, int minute) {
		// The picker gives only hours and minutes, so seconds are always 0; for example 14:30
		// becomes WDHeure(14, 30, 0).
		resultat[0] = new WDHeure(hourOfDay, minute, 0);
	}

	TimeSetListener(WDMsgBoxManagerImpl manager, WDHeure[] heures) {
		owner = manager;
		resultat = heures;
	}
}
