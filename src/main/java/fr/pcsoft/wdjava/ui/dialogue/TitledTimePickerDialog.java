/*
 * Time picker dialog whose title is fixed when it is built.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.TimePickerDialog;
import android.content.Context;

class TitledTimePickerDialog extends TimePickerDialog
{
    final WDMsgBoxManagerImpl outer;
    final String title;
    
	TitledTimePickerDialog(final WDMsgBoxManagerImpl pOuter, Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView, String pTitre)
	{
		super(context, callBack, hourOfDay, minute, is24HourView);
		outer=pOuter;
		title=pTitre;
	}
	
	@Override
	public void setTitle(CharSequence pTitre)
	{
		// A non-null title given at construction overrides every later setTitle call; a null one
		// lets pTitre through.
		super.setTitle(title!=null ? title : pTitre);
	}

}
