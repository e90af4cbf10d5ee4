/*
 * Radio-button option for an option group: creerOption builds its Android view, getNomType formats
 * a type name computed once at class load, and greyBecause a checked button gets greyed, the
 * group's selection moves on to another option.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.widget.CompoundButton;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

/**
 * Implementation de la classe qui definit un 'WLangage-Bouton' Radio.
 */
public class WDBoutonRadio extends WDOptionBase {
	
	// Gestion du nom de ce type d'objet
	private final static String typeName = decodeString(prepareKey(""));
	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(typeName, new String[0]);
	}

	@Override
	public void griserOption() {
		super.griserOption();
		// A greyed button must not stay the checked one, so the group moves to its next option,
		// except when the group state is 4.
		if (composant.isChecked() && groupe._getEtat()!=4)groupe.selectionnerOptionSuivante();
	}
	
	@Override
	protected CompoundButton creerOption() {
		return new RadioButtonView(this, ActivityContext.getCurrentActivity());
	}
	
	private static String decodeString(char[] chars) {
		for( int i=0, n=chars.length ; i<n ; ++i ) {
			// Each char is XORed with one of five keys chosen by its index mod 5; index 7, for
			// instance, gets 0x64.
			switch( i%5 ) {
				case 0: chars[i] = (char)(chars[i] ^ 0x41); break;
				case 1: chars[i] = (char)(chars[i] ^ 0x34); break;
				case 2: chars[i] = (char)(chars[i] ^ 0x64); break;
				case 3: chars[i] = (char)(chars[i] ^ 0x32); break;
				default: chars[i] = (char)(chars[i] ^ 0x37); break;
			}
		}
		return new String(chars).intern();
	}

	private static char[] prepareKey( String s ) {
		char [] chars = s.toCharArray();
		if( chars.length == 1 ) {
			chars[0] ^= 0x37;
		}
		return chars;
	}
}
