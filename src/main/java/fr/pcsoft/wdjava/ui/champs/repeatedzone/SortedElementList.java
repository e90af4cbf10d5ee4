/*
 * Shared singleton list of UI elements that are sorted by z-order and then turned into a
 * navigation order. getInstance empties both the list and its sorted copy on each call. Callers
 * therefore fill it, then call sortAndRefresh, and anyone still holding the instance sees it
 * cleared by the next getInstance.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ZOrderComparator;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;

public final class SortedElementList extends ArrayList<UIElement>
{
	private static final String logTag = decrypt(toXorChars(""));
	/**
	 * The eager instance is built while instance is still null, as the constructor's assertion
	 * requires; any later construction would trip that assertion.
	 */
	private static SortedElementList instance = new SortedElementList();
	private ArrayList<UIElement> sortedItems = new ArrayList<UIElement>();

	public void sortAndRefresh()
	{
		Collections.sort(this, new ZOrderComparator());

		sortedItems.clear();
		ViewUtils.updateNavigationOrder(sortedItems, this);

		// The IME action pass runs only when updateNavigationOrder produced at least one element.
		if (sortedItems.size() > 0)
		{
			ViewUtils.applyImeActionBackwards(sortedItems, 0);
		}
	}

	private void clearAll()
	{
		clear();
		sortedItems.clear();
	}

	private SortedElementList()
	{
		AssertChecks.assertNull(instance, logTag);
	}

	public static SortedElementList getInstance()
	{
		instance.clearAll();
		return instance;
	}

	// Décode une chaîne chiffrée par XOR
	private static String decrypt(char[] chars)
	{
		int length = chars.length;
		for (int i = 0;length > i;i++)
		{
			char c = chars[i];
			switch (i%5)
			{
				case 0:
					c ^= 38;
					break;
				case 1:
					c ^= 127;
					break;
				case 2:
					c ^= 36;
					break;
				case 3:
					c ^= 91;
					break;
				default:
					c ^= 117;
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}

	// Prépare les caractères d'une chaîne chiffrée
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length==1)
			chars[0]^=117;
		return chars;
	}

}
