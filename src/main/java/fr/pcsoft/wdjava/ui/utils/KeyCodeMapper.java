/*
 * Maps Android KeyEvent key codes to WLangage virtual-key codes through one static lookup.
 * Contiguous Android ranges (digits, letters, numeric keypad, F1–F12) are converted by offset
 * arithmetic, and the remaining keys go through a switch of one-to-one cases. Unknown codes yield
 * 0, and Insert yields -1.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.view.KeyEvent;

/**
 * Convertisseur d'une touche de la classe {@link KeyEvent} pouvant transformer un android "key code" en une touche "Virtual Key"
 * du langage WLangage (Virtual Key).
 * 
 */
public class KeyCodeMapper
{

	/**
	 * Private, so the class is used only through its static method.
	 */
	private KeyCodeMapper()
	{

	}

	// Codes "Virtual Key" du WLangage.
	private static final int VK_LEFT = 37;
	private static final int VK_SLASH = 47;
	private static final int VK_SEMICOLON = 59;
	private static final int VK_UP = 38;
	private static final int VK_SHIFT = 16;
	private static final int VK_SCROLL_LOCK = 145;
	private static final int VK_BACK_SLASH = 92;
	private static final int VK_WINDOWS = 524;
	private static final int VK_RIGHT = 39;
	/**
	 * Base of the letter range: KEYCODE_A–KEYCODE_Z become 65–90, the uppercase ASCII letter
	 * codes.
	 */
	private static final int VK_A = 65;
	private static final int VK_PLUS = 521;
	private static final int VK_ALT = 18;
	/**
	 * Base of the digit range: toVirtualKey adds the offset from KEYCODE_0, so the digits land on
	 * 48–57.
	 */
	private static final int VK_0 = 48;
	private static final int VK_Z = 90;
	private static final int VK_CLEAR = 12;
	private static final int VK_QUOTE = 222;
	private static final int VK_SPACE = 32;
	private static final int VK_ESCAPE = 27;
	private static final int VK_PAUSE = 19;
	private static final int VK_HOME = 36;
	private static final int VK_CLOSE_BRACKET = 93;
	/**
	 * Base of the keypad range, which gives 96–105 for numeric-keypad digits 0–9.
	 */
	private static final int VK_NUMPAD0 = 96;
	private static final int VK_CAPS_LOCK = 20;
	private static final int VK_COMMA = 44;
	private static final int VK_PRINTSCREEN = 154;
	private static final int VK_NUM_LOCK = 144;
	private static final int VK_DOWN = 40;
	private static final int VK_EQUALS = 61;
	private static final int VK_PERIOD = 46;
	private static final int VK_MINUS = 45;
	private static final int VK_TAB = 9;
	private static final int VK_OPEN_BRACKET = 91;
	private static final int VK_CONTROL = 17;
	private static final int VK_END = 35;
	/**
	 * Base of the function-key range: F1–F12 become 112–123.
	 */
	private static final int VK_F1 = 112;
	private static final int VK_INSERT = 155;
	private static final int VK_BACK_QUOTE = 192;
	private static final int VK_PAGE_DOWN = 34;
	private static final int VK_BACK_SPACE = 8;
	private static final int VK_PAGE_UP = 33;
	private static final int VK_9 = 57;

	/**
	 * Obtention du Virtual Key de WLangage en adéquation du key code donnée de par la classe de type {@link KeyEvent}.
	 * 
	 * @param _keycode
	 *            Cf {@link KeyEvent}.
	 * @return Le Virtual Key associé, si la conversion n'est pas possible elle retournera 0.
	 */
	public static int toVirtualKey(int _keycode)
	{
		// The range tests rely on each Android range being contiguous and in the same order as its
		// target range. A code inside a range returns here and never reaches the switch.
		if(_keycode >= KeyEvent.KEYCODE_0 && _keycode <= KeyEvent.KEYCODE_9)
		{
			// Example: KEYCODE_7 gives 48 + (KEYCODE_7 − KEYCODE_0) = 48 + 7 = 55.
			return VK_0 + _keycode - KeyEvent.KEYCODE_0;
		}
		else if(_keycode >= KeyEvent.KEYCODE_A && _keycode <= KeyEvent.KEYCODE_Z)
		{
			// Example: KEYCODE_C is two past KEYCODE_A, so it gives 65 + 2 = 67.
			return VK_A + _keycode - KeyEvent.KEYCODE_A;
		}
		else if(_keycode >= KeyEvent.KEYCODE_NUMPAD_0 && _keycode <= KeyEvent.KEYCODE_NUMPAD_9)
		{
			return VK_NUMPAD0 + _keycode - KeyEvent.KEYCODE_NUMPAD_0;
		}
		else if(_keycode >= KeyEvent.KEYCODE_F1 && _keycode <= KeyEvent.KEYCODE_F12)
		{
			// Example: KEYCODE_F5 gives 112 + 4 = 116.
			return VK_F1 + _keycode - KeyEvent.KEYCODE_F1;
		}

		// Left and right variants of Alt, Shift, Control and Meta collapse to one code, so the
		// side of the key is lost.
		switch(_keycode)
		{
			case KeyEvent.KEYCODE_CLEAR:
				return VK_CLEAR;
			case KeyEvent.KEYCODE_NUM_LOCK:
				return VK_NUM_LOCK;
			case KeyEvent.KEYCODE_PAGE_UP:
				return VK_PAGE_UP;
			case KeyEvent.KEYCODE_PAGE_DOWN:
				return VK_PAGE_DOWN;
			case KeyEvent.KEYCODE_DPAD_UP:
				return VK_UP;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return VK_DOWN;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return VK_LEFT;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return VK_RIGHT;
			case KeyEvent.KEYCODE_COMMA:
				return VK_COMMA;
			case KeyEvent.KEYCODE_PERIOD:
			case KeyEvent.KEYCODE_FORWARD_DEL:
				return VK_PERIOD;
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
				return VK_ALT;
			case KeyEvent.KEYCODE_SHIFT_LEFT:
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
				return VK_SHIFT;
			case KeyEvent.KEYCODE_TAB:
				return VK_TAB;
			case KeyEvent.KEYCODE_SPACE:
				return VK_SPACE;
			case KeyEvent.KEYCODE_ENTER:
				return 13; // Entrée
			case KeyEvent.KEYCODE_DEL:
				return VK_BACK_SPACE;
			case KeyEvent.KEYCODE_GRAVE:
				return VK_BACK_QUOTE;
			case KeyEvent.KEYCODE_MINUS:
				return VK_MINUS;
			case KeyEvent.KEYCODE_EQUALS:
				return VK_EQUALS;
			case KeyEvent.KEYCODE_LEFT_BRACKET:
				return VK_OPEN_BRACKET;
			case KeyEvent.KEYCODE_RIGHT_BRACKET:
				return VK_CLOSE_BRACKET;
			case KeyEvent.KEYCODE_BACKSLASH:
				return VK_BACK_SLASH;
			case KeyEvent.KEYCODE_SEMICOLON:
				return VK_SEMICOLON;
			case KeyEvent.KEYCODE_APOSTROPHE:
				return VK_QUOTE;
			case KeyEvent.KEYCODE_SLASH:
				return VK_SLASH;
			case KeyEvent.KEYCODE_ESCAPE:
				return VK_ESCAPE;
			case KeyEvent.KEYCODE_CTRL_LEFT:
			case KeyEvent.KEYCODE_CTRL_RIGHT:
				return VK_CONTROL;
			case KeyEvent.KEYCODE_CAPS_LOCK:
				return VK_CAPS_LOCK;
			case KeyEvent.KEYCODE_SCROLL_LOCK:
				return VK_SCROLL_LOCK;
			case KeyEvent.KEYCODE_META_LEFT:
			case KeyEvent.KEYCODE_META_RIGHT:
				return VK_WINDOWS;
			case KeyEvent.KEYCODE_SYSRQ:
				return VK_PRINTSCREEN;
			case KeyEvent.KEYCODE_BREAK:
				return VK_PAUSE;
			case KeyEvent.KEYCODE_MOVE_HOME:
				return VK_HOME;
			case KeyEvent.KEYCODE_MOVE_END:
				return VK_END;
			case KeyEvent.KEYCODE_INSERT:
				// Insert returns -1 rather than a VK constant, so callers can tell it apart from
				// the unmapped result 0.
				return -1;
			default:
				// Any key not listed maps to 0, including key codes added by later Android
				// versions.
				return 0;
		}
	}
}
