/*
 * Android check box that keeps the option it displays in a final field, set once at construction.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.content.Context;
import android.widget.CheckBox;

/**
 * Vue d'une case à cocher.
 */
class CheckBoxView extends CheckBox
{
	final WDOptionBase	owner;

	CheckBoxView(WDOptionBase option, Context ctx)
	{
		super(ctx);
		owner = option;
	}
}
