/*
 * Hides the soft keyboard when run; hideSoftKeyboard posts it to defer hiding for contexts 11 and
 * 15.
 */
package fr.pcsoft.wdjava.ui.utils;

final class HideKeyboardRunnable implements Runnable 
{
	@Override
	public void run() 
	{
		ViewUtils.setSoftKeyboardVisible(false);
	}
}
