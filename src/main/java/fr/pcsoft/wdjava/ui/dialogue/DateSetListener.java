/*
 * Writes the picked date into slot 0 of a caller-owned array, which serves as an out parameter for
 * whoever opened the picker.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import fr.pcsoft.wdjava.core.types.WDDate;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final WDMsgBoxManagerImpl owner;

	final WDDate[] resultat;

	public void onDateSet(DatePicker datepicker, int year, int month, int dayOfMonth) {
		// DatePicker reports the month zero-based, so March arrives as 2 and is stored as 3.
		resultat[0] = new WDDate(year, month + 1, dayOfMonth);
	}

	DateSetListener(WDMsgBoxManagerImpl manager, WDDate dates[]) {
		owner = manager;
		resultat = dates;
	}
}
