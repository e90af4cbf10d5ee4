/*
 * Frame layout whose forward focus requests are redirected to the window's initial focus logic.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.content.Context;
import android.graphics.Rect;

import fr.pcsoft.wdjava.ui.layout.BaseFrameLayout;

class FocusableFrameLayout extends BaseFrameLayout
{
	final WDFenetre fenetre;
	
	FocusableFrameLayout(WDFenetre wdFenetre,Context context)
	{
		super(context);
		fenetre=wdFenetre;
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,Rect previouslyFocusedRect)
	{
		// Any request carrying FOCUS_FORWARD calls focusInitial and reports focus as taken. Other
		// directions use the default search.
		if((direction&FOCUS_FORWARD)!=0)
		{
			fenetre.focusInitial();
			return true;
		}
		return super.onRequestFocusInDescendants(direction,previouslyFocusedRect);
	}

}
