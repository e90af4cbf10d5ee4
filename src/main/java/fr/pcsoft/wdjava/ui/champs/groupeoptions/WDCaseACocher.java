/*
 * Checkbox option for an option group: creerOption builds its Android view, isCaseACocher answers
 * true, and getNomType formats a type name computed once at class load with the same per-index XOR
 * scheme as the radio button, using its own five keys.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.widget.CompoundButton;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

/**
 *  Implementation de la classe qui definit un 'WLangage-Case a Cocher'.
 */
public class WDCaseACocher extends WDOptionBase {
	
		private final static String typeName = decodeString(prepareKey(""));
		@Override
		public String getNomType() {
			return LocalizedMessages.formatMessage(typeName, new String[0]);
		}
		
		@Override
		public boolean isCaseACocher() {return true;}

		@Override
		protected CompoundButton creerOption() {
			return new CheckBoxView(this, ActivityContext.getCurrentActivity());
		}

		private static String decodeString(char[] chars) {
			for( int i=0, n=chars.length ; i<n ; ++i ) {
				// Keys cycle by index mod 5, so index 3 and index 8 both use 0x7f.
				switch( i%5 ) {
					case 0: chars[i] = (char)(chars[i] ^ 0xe); break;
					case 1: chars[i] = (char)(chars[i] ^ 0x1f); break;
					case 2: chars[i] = (char)(chars[i] ^ 0x7); break;
					case 3: chars[i] = (char)(chars[i] ^ 0x7f); break;
					default: chars[i] = (char)(chars[i] ^ 0x7c); break;
				}
			}
			return new String(chars).intern();
		}

		private static char[] prepareKey( String s ) {
			char [] chars = s.toCharArray();
			// Only a one-char input gets this extra XOR with the index-4 key before decodeString
			// applies the index-0 key; longer input passes unchanged.
			if( chars.length == 1 ) {
				chars[0] ^= 0x7c;
			}
			return chars;
		}
}
