/*
 * Opens menus on the current screen: the main menu of the current window inside a context opened
 * with menuContextId, or the context menu of the current element when that element is a ChampHost.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.UIElement;

public class WDAPIMenu
{
	/**
	 * Casts the current window to WDFenetre and opens its main menu only when it is not null; the
	 * context is released in finally.
	 */
	public static final void ouvreMenuPrincipal()
	{
		WDContexte contexte = ContextRegistry.openContext(lookupKey, WDAPIMenu.menuContextId);
		try {
			WDFenetre fenetre = (WDFenetre)WDAppelContexte.getContexte().getCurrentWindow(); 
			if (fenetre!=null) {
				fenetre.ouvrirMenuPrincipal();
			}
		} finally {
			contexte.release();
		}
	}

	public static final void ouvreMenuContextuel()
	{
		// No context is opened here, and the instanceof test skips elements that cannot show a
		// context menu.
		UIElement element = WDAppelContexte.getContexte().getCurrentElement();
		if (element instanceof ChampHost) {
			((ChampHost)element).showContextMenu();
		}
	}
	// Private part

	protected static final int menuContextId = 12;
	private static final String lookupKey = decodeString(toCharArray(""));

	/**
	 * Returns the characters of the string, first XORing a one-character input with a fixed
	 * constant.
	 */
	private static char[] toCharArray(String value){
		char[] result = value.toCharArray();
		if (result.length==1){
			result[0] ^=84;
		}
		return result;
	}
	
	/**
	 * XORs each character with the five-entry key at i % 5, then interns the result.
	 */
	private static String decodeString(char[] array){
		for (int i = 0, count=array.length; i < count; i++) {
			array[i] ^=(char)(new int[] {
						108,
						39,
						72,
						115,
						84,
					}[i%5]);
		}
		return new String(array).intern();
	}
}
