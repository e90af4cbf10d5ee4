/*
 * One-shot listener on an internal window. On load it fires the frame owner's processing code 1153
 * and then unregisters itself, so later loads do not repeat the call. Init-end and release events
 * are ignored.
 */
package fr.pcsoft.wdjava.ui.champs.natif;

import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindow;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.RuptureCellView;

class NativeLoadListener implements RuptureCellView
{
	final NativeFrameLayout frame;

	@Override
	public void onFinInit(InternalWindow fenetre)
	{

	}

	@Override
	public void onLoad(InternalWindow fenetre)
	{
		frame.owner.appelPCode(1153);
		frame.owner.internalWindow.removeListener(this);
	}

	@Override
	public void onRelease(InternalWindow fenetre)
	{

	}

	NativeLoadListener(NativeFrameLayout frame)
	{
		this.frame = frame;
	}
}
