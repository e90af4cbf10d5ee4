/*
 * Builds a Material bottom navigation view of at most five options for an action bar and exposes
 * the selected option as the control's value. Each option's position in the list is also its menu
 * item id, so item ids and indexes can be used interchangeably. Selections made by the user or
 * through selectOption reach the action bar via onNavigationItemSelected, together with the
 * suppressListener flag that selectOption sets for the length of the change.
 */
package fr.pcsoft.wdjava.ui.actionbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.UIControl;

import java.util.ArrayList;
import java.util.List;

public class WDNavigationBar extends UIControl implements BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener {

	private static final String[] STRINGS = {decode(toChars("")),
			decode(toChars(""))};
	/**
	 * Sets the starting capacity of the list, and addOption ignores any option past this count.
	 */
	private static final int MAX_OPTIONS = 5;

	private BottomNavigationView navigationView;
	private WDActionBar actionBar;
	private List<WDNavigationBarOption> options;
	/**
	 * Passed to the action bar on every selection; selectOption sets it to the inverse of its own
	 * argument for the duration of the change and then restores it.
	 */
	private boolean suppressListener = false;

	/**
	 * Releases every option before clearing the list; options is null afterwards, so count and
	 * lookup methods must not be called after release.
	 */
	@Override
	public void release() {
		super.release();
		navigationView = null;
		actionBar = null;
		if(options != null) {
			for (WDNavigationBarOption option : options) {
				option.release();
			}
			options.clear();
			options = null;
		}
	}

	final WDActionBar getActionBar(){
		return actionBar;
	}

	/**
	 * Labels always take csl; icons take csl only when useIconColors is true, and otherwise the
	 * tint list is cleared with null.
	 */
	final void setItemColors(ColorStateList csl, boolean useIconColors){
		navigationView.setItemTextColor(csl);
		navigationView.setItemIconTintList(useIconColors ? csl : null);
	}

	/**
	 * Listens for both selection and reselection, and takes its starting background from the
	 * action bar's current color.
	 */
	public WDNavigationBar(Context context, WDActionBar actionBar) {
		navigationView = new BottomNavigationView(context);
		navigationView.setOnNavigationItemSelectedListener(this);
		navigationView.setOnNavigationItemReselectedListener(this);
		navigationView.setLabelVisibilityMode(1);

		this.actionBar = actionBar;
		options = new ArrayList<WDNavigationBarOption>(MAX_OPTIONS);

		applyBackgroundColor(actionBar.getBackgroundColor());
	}

	void applyBackgroundColor(int bkgColor) {
		// -2 means no background color
		if (bkgColor != -2) {
			navigationView.setBackgroundColor(bkgColor);
		}
	}

	final View getNavigationView() {
		return navigationView;
	}

	public final int getOptionCount() {
		return options.size();
	}

	/**
	 * Out-of-range indexes, negatives included, return null instead of throwing;
	 * onNavigationItemSelected relies on this to ignore unknown item ids.
	 */
	public final WDNavigationBarOption getOptionAt(int index) {
		return index >= 0 && index < getOptionCount() ? options.get(index) : null;
	}

	/**
	 * Gives each new menu item an id and order equal to its list position, so the third option
	 * added gets id 2. A sixth call fails the assertion and, if execution continues, is ignored.
	 */
	final void addOption(WDNavigationBarOption opt) {
		int count = getOptionCount();
		AssertChecks.assertLess(count, 5L, STRINGS[1]);
		if (count < MAX_OPTIONS) {
			int itemId = options.size();
			options.add(opt);
			opt.attach(this, navigationView.getMenu().add(Menu.NONE, itemId, itemId, opt.getLabel()));
		}
	}

	/**
	 * Returns the selected item id, which is also the option index because of how addOption
	 * assigns ids.
	 */
	public final int getSelectedOptionIndex() {
		return navigationView.getSelectedItemId();
	}

	@Override
	protected void applyState(int state) {

	}

	@Override
	public WDObjet getValeur() {
		// setValeur applies the matching conversion, decrementIfPositive, so reading and writing
		// the value use the same numbering.
		return new WDEntier4(ValueConverter.incrementIfNonNegative(getSelectedOptionIndex()));
	}

	@Override
	public void setValeur(WDObjet value) {
		// selectOption ignores indexes out of range, and passing false makes it set
		// suppressListener to true while the selection changes.
		int index = ValueConverter.decrementIfPositive(value.getInt());
		selectOption(index, false);
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.getMessage(STRINGS[0], new String[0]);
	}

	@Override
	public boolean isEvaluable() {
		return true;
	}

	@Override
	protected boolean isGroupable() {
		return false;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		WDNavigationBarOption opt = getOptionAt(itemId);
		if (opt != null) {
			this.actionBar.onNavigationOptionSelected(opt, suppressListener);
			return true;
		}
		return false;
	}

	/**
	 * Reselection is received but ignored, so tapping the item that is already selected sends
	 * nothing to the action bar.
	 */
	@Override
	public void onNavigationItemReselected(MenuItem item) {

	}

	/**
	 * A selection callback raised while setSelectedItemId runs sees the flag set here, so
	 * selectOption(1, true) passes false to the action bar. The finally block restores the
	 * previous value even if the callback throws, which also lets nested calls unwind correctly.
	 */
	public final void selectOption(int index, boolean suppressListener) {
		if (index >= 0 && index < getOptionCount()) {
			boolean prev = this.suppressListener;
			this.suppressListener = !suppressListener;
			try {
				navigationView.setSelectedItemId(index);
			} finally {
				this.suppressListener = prev;
			}
		}
	}

	// Reverses the XOR applied to the stored strings, with a key cycling over five values.
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int keyIndex = i % 5;
			chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 106 : 102 : 20 : 82 : 96));
		}
		return new String(chars).intern();
	}

	/**
	 * Returns the characters of text; a one-character input is also XORed with 0x6a before decode.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x6a;
		}
		return chars;
	}
}
