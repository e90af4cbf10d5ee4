/*
 * Frame that, once attached to a window, fires the owner's processing code 1153, which
 * WDChampConteneurNatif routes to trtCreationVueNative. If the owner sits in an internal window
 * that is not loaded yet, the call is deferred to a NativeLoadListener.
 */
package fr.pcsoft.wdjava.ui.champs.natif;

import android.content.Context;
import android.widget.FrameLayout;

class NativeFrameLayout extends FrameLayout
{
	final WDChampConteneurNatif owner;

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		if (owner.internalWindow != null && !owner.internalWindow.isLoaded())
		{
			owner.internalWindow.addListener(new NativeLoadListener(this));
		}
		else
		{
			owner.appelPCode(1153);
		}
	}

	NativeFrameLayout(WDChampConteneurNatif owner, Context context)
	{
		super(context);
		this.owner = owner;
	}
}
