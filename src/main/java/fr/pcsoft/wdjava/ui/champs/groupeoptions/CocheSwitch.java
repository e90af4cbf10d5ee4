/*
 * Switch subclass that lets a WDCaseACocherNatif show its switch to the left of its text. When the
 * owner's style does not put the check on the right, onLayout rewrites two private Switch int
 * fields through reflection and stores their difference in owner.switchOffset.
 * getCompoundPaddingLeft then uses that offset to push the text past the switch. When the check is
 * on the right, all three overrides keep stock Switch behaviour.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.content.Context;
import android.widget.Switch;

import java.lang.reflect.Field;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

class CocheSwitch extends Switch {
	private static final String[] encodedNames = {
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars(""))
    };
	final WDCaseACocherNatif owner;

	CocheSwitch(WDCaseACocherNatif interrupteur, Context ctx) {
		super(ctx);
		owner = interrupteur;
	}

	@Override
	public int getCompoundPaddingLeft() {
		if (!owner.style.isCocheADroite()) {
			// The text starts after the offset computed in onLayout, plus a DP_5 gap.
			return owner.switchOffset + ScreenUnits.DP_5;
		}
		return super.getCompoundPaddingLeft();
	}

	@Override
	public int getCompoundPaddingRight() {
		if (!owner.style.isCocheADroite()) {
			// No right padding is kept, because the switch sits on the left side.
			return 0;
		} else {
			return super.getCompoundPaddingRight();
		}
	}

	/**
	 * XORs each char in place with one of five key values, chosen by index modulo 5, and interns
	 * the result.
	 */
	private static String decode(char[] enc) {
		int size = enc.length;
		int i;
		int keyIndex;
		for (i = 0; size > i; i++) {
			keyIndex = i % 5;
			enc[i] = (char) (enc[i] ^ (keyIndex == 0 ? 111 : (keyIndex == 1 ? 119
					: (keyIndex == 2 ? 79 : (keyIndex == 3 ? 40 : 63)))));
		}
		return new String(enc).intern();
	}

	/**
	 * A one-char input gets an extra XOR with the fifth key value before decode runs.
	 */
	private static char[] toKeyChars(String pass) {
		char[] res = pass.toCharArray();
		if (res.length == 1) {
			int a = res[0];
			res[0] = (char) (a ^ 63);
		}
		return res;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!owner.style.isCocheADroite()) {
			try {
				// Example: a first field of 300 and a second of 360 give switchOffset 60; the
				// first field is then written as 0 and the second as 60.
				Field firstField = Switch.class.getDeclaredField(encodedNames[0]);
				firstField.setAccessible(true);
				int firstValue = firstField.getInt(this);
				Field secondField = Switch.class.getDeclaredField(encodedNames[2]);
				secondField.setAccessible(true);
				int secondValue = secondField.getInt(this);
				firstField.set(this, 0);
				owner.switchOffset = secondValue - firstValue;
				secondField.set(this, owner.switchOffset);
			} catch (final Exception e) {
				// Reflection failures are logged with encodedNames[1] and not rethrown, so layout
				// still completes.
				AssertChecks.logError(encodedNames[1], e);
			}
		}
	}
}
