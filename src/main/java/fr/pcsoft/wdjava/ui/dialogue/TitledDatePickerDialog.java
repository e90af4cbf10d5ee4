/*
 * A DatePickerDialog whose title stays fixed on the string passed at construction. The framework's
 * own title, which it may reset as the date changes, is used only when no title was given.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.DatePickerDialog;
import android.content.Context;

class TitledDatePickerDialog extends DatePickerDialog {
	final WDMsgBoxManagerImpl owner;

	final String strTitre;

	/**
	 * Every title update, including the framework's own, is replaced by strTitre when that is
	 * non-null.
	 */
	public void setTitle(CharSequence charSequence) {
		super.setTitle(strTitre != null ? strTitre : charSequence);
	}

	TitledDatePickerDialog(WDMsgBoxManagerImpl manager, Context context, android.app.DatePickerDialog.OnDateSetListener listener, int year, int month, int dayOfMonth, String titre) {
		super(context, listener, year, month, dayOfMonth);
		owner = manager;
		strTitre = titre;
	}
}
