/*
 * Extends ChampInterface with accessors for an IME options value, the virtual keyboard action and
 * whether an input mask is in use. It also holds twelve int constants, 0 to 11, which are
 * implicitly public static final as interface fields.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.champs.ChampInterface;

public interface ImeSettings extends ChampInterface {
	public int getImeOptions();

	public void setImeOptions(int nImeOptions);

	public int getVirtualKeyboardAction();

	public boolean isAvecMasqueDeSaisie();

	public final int IME_OPTION_5 = 5;
	public final int IME_OPTION_7 = 7;
	public final int IME_OPTION_1 = 1;
	public final int IME_OPTION_4 = 4;
	public final int IME_OPTION_8 = 8;
	public final int IME_OPTION_0 = 0;
	public final int IME_OPTION_6 = 6;
	public final int IME_OPTION_2 = 2;
	public final int IME_OPTION_10 = 10;
	public final int IME_OPTION_3 = 3;
	public final int IME_OPTION_11 = 11;
	public final int IME_OPTION_9 = 9;
}
