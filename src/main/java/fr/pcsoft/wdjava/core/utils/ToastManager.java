/*
 * Keeps one shared MessageDialog used as a toast and shows or hides it. show2 and hide2 act
 * directly on the main thread; from any other thread they post a task through UiThreadDispatcher.
 * The dialog is created lazily by reflection from a class name held in strings and is recreated
 * once the previous one reports it is destroyed. All entry points synchronize on the class, so
 * they share the static toast field consistently.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.utils.MessageDialog;

public class ToastManager
{
	/**
	 * Null until first use; it stays null if instantiation fails.
	 */
	private static MessageDialog	toast	= null;

	public static final synchronized void show2(String message)
	{
		if(!UiThreadDispatcher.isMainThread())
		{
			UiThreadDispatcher.post(new ShowToastTask(message));
		}// if
		else
		{
			getOrCreateToast().show(message, 1);
		}// else
	}// show2
	
	public static final synchronized void hide2()
	{
		if(!UiThreadDispatcher.isMainThread())
		{
			UiThreadDispatcher.post(new DeferredCall());
		}// if
		else
		{
			getOrCreateToast().hide();
		}// else
	}// hide2
	
	public static final synchronized boolean isShown()
	{
		// Does not create the dialog; a missing dialog counts as not shown.
		return toast != null ? toast.isShown() : false;
	}// isShown
	
	public static synchronized MessageDialog getOrCreateToast()
	{
		if(toast == null || toast.isDestroyed())
		{
			try
			{
				// The named class needs an accessible no-argument constructor and must be a
				// MessageDialog; a failed cast is an Exception too and is caught below.
				toast = (MessageDialog) Class.forName(strings[1]).newInstance();
			}// try
			catch(Exception e)
			{
				// On failure the previous value is returned, either null or the destroyed dialog.
				AssertChecks.logError(strings[0], e);
			}// catch
		}// if
		return toast;
	}// getOrCreateToast

    private static char[] toKeyChars(String b){
        char[] data = b.toCharArray();
        if (data.length == 1) {
            data[0] ^= 27;
        }
        return data;
    }
    private static String decrypt(char[] data) {
        for (int i = 0, len = data.length; len > i; i++) {
            int ks;
            switch (i % 5) {
                case 0:
                    ks = 58;
                    break;
                case 1:
                    ks = 70;
                    break;
                case 2:
                    ks = 41;
                    break;
                case 3:
                    ks = 22;
                    break;
                default:
                    ks =27;
                    break;
            }
            data[i] ^= ks;
        }
        return new String(data).intern();
    }
    /**
     * strings[0] is the log tag and strings[1] the dialog class name.
     */
    private static final String[] strings = {
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
    };
	
}// class
