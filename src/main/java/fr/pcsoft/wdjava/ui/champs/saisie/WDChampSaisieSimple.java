/*
 * Single-line Descriptor implementing DatePickerInput. Both constructors call initView, which
 * makes the edit view single-line and sets IME action 1 through ViewUtils.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

public class WDChampSaisieSimple extends Descriptor implements DatePickerInput {

	public WDChampSaisieSimple(ColumnApi api) {
		super(api);
		initView();
	}

	public WDChampSaisieSimple() {
		initView();
	}

	private void initView() {
		editText.setSingleLine();
		ViewUtils.setImeAction(this, 1);
	}

	@Override
	public void afficherPopupCalendrier() {
	}
}
