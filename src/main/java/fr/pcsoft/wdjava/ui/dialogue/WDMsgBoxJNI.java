/*
 * Shows a message box for a button family and returns an integer code for the button chosen. The
 * manager is the shared MsgBoxManager on the main thread and a new ConsoleMsgBoxManager on any
 * other thread. The low four bits of famille pick one of seven button layouts, with labels drawn
 * from the labels table. Unmatched families assert and return -1.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

public class WDMsgBoxJNI {
	private static final int BUTTON_CANCEL = 2;
	private static final int BUTTON_RETRY = 6;
	private static final int BUTTON_YES = 3;
	private static final int BUTTON_OK = 1;
	private static final int BUTTON_IGNORE = 10;
	private static final int BUTTON_NONE = 0;
	private static final int BUTTON_HELP = 11;
	private static final int BUTTON_NO = 7;
	private static final int BUTTON_ABORT = 4;
	private static final int BUTTON_CLOSE = 5;
	private static final int ICON_ERROR = 4;
	private static final int ICON_WARNING = 2;
	private static final int ICON_INFO = 1;
	private static final int ICON_QUESTION = 6;
	private static final int MODE_MODAL = 3;
	private static final int MODE_SYSTEM = 5;

	private static final String[] labels;

	static {
		labels = new String[]{decrypt(toCharArray("")),
				decrypt(toCharArray("")), decrypt(toCharArray("")),
				decrypt(toCharArray("")), decrypt(toCharArray("")), decrypt(toCharArray("")),
				decrypt(toCharArray("")), decrypt(toCharArray("")), decrypt(toCharArray(""))};

	}

	public final static int afficherMsgBox(final String strtexte, final String strtitre, long famille) {
		final MsgBoxManager manager;
		// The manager is chosen per call, so the same family may be shown differently depending on
		// the calling thread.
		if (UiThreadDispatcher.isMainThread()) {
			manager = MsgBoxManager.getInstance();
		}
		else {
			manager = new ConsoleMsgBoxManager();
		}
		// The low 4 bits of the family select the set of buttons shown
		switch (((int) famille) & 0xF) {
			// Family 0 shows the message alone and always returns 1.
			case 0:
				manager.showMessage(strtexte, null, true);
				return 1;

			case 1:
				// Family 1 returns 1 when askOkCancel is true and 2 otherwise; for example famille
				// 0x21 masks to 1 and lands here.
				return manager.askOkCancel(strtexte, 0, null, true) ? 1 : 2;

			case 5:
				// The int array holds one code per label, in the same order as the labels.
				return manager.showButtonDialog(strtexte, null, new String[]{labels[6], labels[1]}, new int[]{4, 2}, 0, 1, 1, "", 0, 0);

			case 4:
				// Family 4 returns 6 when askYesNo yields 1 and 7 for any other value.
				return manager.askYesNo(strtexte, 0, null, true) == 1 ? 6 : 7;

			case 3:
				return manager.showButtonDialog(strtexte, null, new String[]{labels[8], labels[4], labels[1]}, new int[]{6, 7,
						2}, 0, 2, 1, "", 0, 0);

			case 6:
				return manager.showButtonDialog(strtexte, null, new String[]{labels[1], labels[3], labels[5]}, new int[]{2, 10,
						11}, 2, 0, 1, "", 0, 0);

			case 2:
				return manager.showButtonDialog(strtexte, null, new String[]{labels[0], labels[6], labels[7]}, new int[]{3, 4,
						5}, 0, 2, 1, "", 0, 0);

		}
		// Low nibbles 7 through 15 reach this point.
		AssertChecks.assertAlways(labels[2]);
		return -1;
	}

	/**
	 * XORs each char in place with a key that cycles every five positions (33, 54, 75, 15, 67),
	 * then returns the interned string.
	 */
	private static String decrypt(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= i % 5 == 0 ? 33
				: i % 5 == 1 ? 54
				: i % 5 == 2 ? 75
				: i % 5 == 3
				? 15
				: 67;
		return new String(chars).intern();

	}

	private static char[] toCharArray(String string) {
		char[] encArray = string.toCharArray();
		if (encArray.length == 1)
			encArray[0] ^= 67;
		return encArray;

	}

}
