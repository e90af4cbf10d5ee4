/*
 * Android radio button that keeps the option it displays in a final field, set once at
 * construction.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.content.Context;
import android.widget.RadioButton;

/**
 * Vue d'un bouton radio.
 */
class RadioButtonView extends RadioButton
{
	final WDOptionBase	owner;

	RadioButtonView(WDOptionBase option, Context ctx)
	{
		super(ctx);
		owner = option;
	}
}
