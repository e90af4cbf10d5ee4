/*
 * Click listener that acts only while the field's state is 0. It opens a time prompt for field
 * type 3 and a date prompt otherwise, each seeded from the DateTimeMask. A non-null answer is
 * stored, and then the value-changed callback fires.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import android.view.View;

import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.ui.dialogue.MsgBoxManager;
import fr.pcsoft.wdjava.ui.masque.DateTimeMask;

class DateTimePickerClickListener implements View.OnClickListener {
	
	final Descriptor owner;

	DateTimePickerClickListener(Descriptor container) {
		owner = container;
	}

	@Override
	public void onClick(View v) {
		if (owner._getEtat() == 0) {
			// The mask must be a DateTimeMask for either cast to succeed. A null answer leaves the
			// value and the callback untouched.
			if (owner.fieldType == 3) {
				WDHeure newTime = MsgBoxManager.getInstance().promptTime(
						((DateTimeMask) owner.mask).getTime(), true, "");
				if (newTime != null) {
					owner.setValeur(newTime);
					owner.onValueChanged();
				}
			} else {
				WDDate newDate = MsgBoxManager.getInstance().promptDate(((DateTimeMask) owner.mask).getDate(), "");
				if (newDate != null) {
					owner.setValeur(newDate);
					owner.onValueChanged();
				}
			}
		}
	}
}
