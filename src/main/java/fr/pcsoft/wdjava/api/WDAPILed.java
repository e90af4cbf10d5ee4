/*
 * Switches the device notification LED on or off through NotificationHelper. Each call opens a
 * context with openContextFlag and false and releases it in finally. The duration is converted to
 * milliseconds by ValueConverter.getIntFromObjet, and the shorter overloads default to 3000 and no
 * flashing.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.notification.NotificationHelper;

public class WDAPILed {
    
	public static void ledEteint()
	{
		// No version number or context code is passed here, only the label and the false flag.
		WDContexte c=ContextRegistry.openContextFlag(label[1],false);
		try
		{
			NotificationHelper.cancelFlashNotification();
		}
		finally
		{
			c.release();
		}
	}
	public static void ledAllume(int couleur, WDObjet duree, boolean flash)
	{
		WDContexte c=ContextRegistry.openContextFlag(label[0],false);
		try
		{
			// duree may be any WDObjet; getIntFromObjet turns it into an int number of
			// milliseconds before it reaches showFlashNotification.
			NotificationHelper.showFlashNotification(couleur, ValueConverter.getIntFromObjet(duree, TimeUnit2.MILLISECOND), flash);
		}
		finally
		{
			c.release();
		}
	}
		
	
	public static void ledAllume(int couleur)
	{
		// 3000 is wrapped in a WDEntier4 so that it goes through the same duration conversion as a
		// caller's value.
		ledAllume(couleur, new WDEntier4(3000), false);
	}
	public static void ledAllume(int couleur, WDObjet duree)
	{  
		ledAllume(couleur, duree, false);
	}
	
	
	/**
	 * Entry 0 names ledAllume's context and entry 1 names ledEteint's.
	 */
	private static final String[] label= {decode(prepare("")),
            							  decode(prepare(""))
                                          };

	// XORs each character with a five-value repeating key
	private static String decode(char s[]) {
         int k = s.length;
        for (int i = 0; k > i; i++) {
            char c = s[i];
            // The key follows i % 5: index 6 takes case 1.
            switch (i % 5) {
                case 0:
                    c^=37;
                    break;
                case 1:
                    c^=70;
                    break;
                case 2:
                    c^=19;
                    break;
                case 3:
                    c^=45;
                    break;
                case 4:
                    c^=15;
                    break;
            }
            s[i] = c;
        }
        return new String(s).intern();
    }
    
    /**
     * Only a single-character input is XORed, with 15.
     */
    private static char[] prepare(String str) {

        char chars[] = str.toCharArray();
        int len = chars.length;
        if (len == 1)
            chars[0] ^= 15;
        return chars;

    }
}
