/*
 * Models one entry of a WDNavigationBar, holding its label, icon name and internal frame name.
 * Until WDNavigationBar.addOption calls attach, changes are only stored. After attach, setLibelle
 * and setImage also update the bound menu item, and the icon drawable is requested from the bar's
 * action bar. Reading or writing the option's value raises an error, because an option has no
 * value of its own.
 */
package fr.pcsoft.wdjava.ui.actionbar;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.UIElement;

public class WDNavigationBarOption extends UIElement {
	private static final String[] STRINGS = {decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))};

	/**
	 * Both references stay null until attach and are cleared again by release, and the update
	 * paths check menuItem before using it.
	 */
	private WDNavigationBar navigationBar = null;
	private MenuItem menuItem = null;

	private String label = "";
	private String icon = null;
	private String internalFrameName = null;

	@Override
	public void release() {
		super.release();
		label = null;
		icon = null;
		internalFrameName = null;
		navigationBar = null;
		menuItem = null;
	}

	/**
	 * Stores both values without touching a menu item, so they only show up if set before attach,
	 * which reads the label and loads the icon.
	 */
	protected void setLibelleEtImage(String label, String icon) {
		this.label = label;
		this.icon = icon;
	}

	@Override
	protected void setPropString(EWDPropriete prop, String value) {
		switch (prop) {
			case PROP_LIBELLE:
				setLibelle(value);
				break;

			case PROP_IMAGE:
				setImage(value);
				break;

			default:
				super.setPropString(prop, value);
				break;
		}
	}

	@Override
	public void setLibelle(String libelle){
		label = libelle;
		if(menuItem != null) {
			menuItem.setTitle(libelle);
		}
	}

	/**
	 * Label and image values are turned into strings and routed through setPropString, so both
	 * property paths end in setLibelle or setImage.
	 */
	@Override
	public void setProp(EWDPropriete propriete, WDObjet value) {
		switch (propriete) {
			case PROP_LIBELLE:
			case PROP_IMAGE:
				setPropString(propriete, value.getString());
				break;

			default:
				super.setProp(propriete, value);
				break;
		}
	}

	public final String getIcon() {
		return this.icon;
	}

	/**
	 * Returns the menu item id, which equals the option's position in the bar; -1 means the option
	 * is not attached.
	 */
	public final int getIndex(){
		return menuItem != null ? menuItem.getItemId() : -1;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.getMessage(STRINGS[6], new String[0]);
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	/**
	 * Raises an error with two formatted messages, and returns null only if raiseError returns.
	 */
	@Override
	public WDObjet getValeur() {
		WDErreurManager.raiseError(new String[]{LocalizedMessages.formatMessage(STRINGS[3], getNomType()),
				LocalizedMessages.formatMessage(STRINGS[4], getNomType())});
		return null;
	}

	/**
	 * Raises an error built from the type name and getName, which is always empty here.
	 */
	@Override
	public void setValeur(WDObjet valeur) {
		WDErreurManager.raiseError(new String[]{LocalizedMessages.formatMessage(STRINGS[0], getNomType()),
				LocalizedMessages.formatMessage(STRINGS[2], getName(), getNomType()) + " "
				+ LocalizedMessages.formatMessage(STRINGS[1], new String[0])});
	}

	/**
	 * Delegates to the owning bar, and returns null before attach or after release.
	 */
	@Override
	public HFContextListener getElementProjet() {
		return navigationBar != null ? navigationBar.getElementProjet() : null;
	}

	@Override
	public String getName() {
		return "";
	}

	public final String getFIName() {
		return this.internalFrameName;
	}

	protected void setFenetreInterne(String na) {
		this.internalFrameName = na;
	}

	public final String getLabel(){
		return label;
	}

	/**
	 * Asserts the option is not already bound, then binds it and loads the icon at once, because a
	 * setImage call before attach only stored the name.
	 */
	final void attach(WDNavigationBar navigationBar, MenuItem menuItem) {
		AssertChecks.assertNull(this.menuItem, STRINGS[5]);
		this.navigationBar = navigationBar;
		this.menuItem = menuItem;
		updateMenuIcon();
	}

	/**
	 * Does nothing until attached; after that, each icon change asks the action bar for a fresh
	 * drawable and sets it on the item.
	 */
	private void updateMenuIcon(){
		WDNavigationBar bar = this.navigationBar;
		if(bar != null && menuItem != null) {
			Drawable tintedDrawable = bar.getActionBar().getIconDrawable(this.icon);
			menuItem.setIcon(tintedDrawable);
		}
	}

	@Override
	public void setImage(String image) {
		icon = image;
		updateMenuIcon();
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (propriete) {
			case PROP_LIBELLE:
				return new WDChaine(getLabel());

			case PROP_IMAGE:
				return new WDChaine(getIcon());

			default:
				return super.getProp(propriete);
		}
	}

	// Reverses the XOR applied to the stored strings, with a key cycling over five values.
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int keyIndex = i % 5;
			chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 60 : 63 : 82 : 6 : 22));
		}
		return new String(chars).intern();
	}

	/**
	 * Returns the characters of text; a one-character input is also XORed with 0x3c before decode.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3c;
		}
		return chars;
	}
}
