/*
 * Multi-line Descriptor whose two constructors both call initView, which hides carriage-return
 * characters in the edit view's display. setMaxLines caps the edit view's line count.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import android.text.method.HideReturnsTransformationMethod;

import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;

public class WDChampSaisieMultiLigne extends Descriptor {

	public WDChampSaisieMultiLigne(ColumnApi api) {
		super(api);
		initView();
	}

	public WDChampSaisieMultiLigne() {
		initView();
	}

	private void initView() {
		editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	}

	public void setMaxLines(int nNbLignes) {
	    editText.setMaxLines(nNbLignes);
	}

    @Override
    public boolean isChampSaisieMultiLigne() {
        return true;
    }
}
