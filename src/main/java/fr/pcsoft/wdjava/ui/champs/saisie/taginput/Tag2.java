/*
 * Holds one tag's trimmed internal text, optional display label, locked flag, two colors and free
 * user data. Changes to the text, label or a color are reported to one TagListener so the owning
 * view can redraw the tag. createBackgroundColor and createForegroundColor return color objects
 * whose later changes come back through the same setters, so they notify the listener too.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

public class Tag2 {

	private String text;
	private String label = null;
	private boolean locked = false;
	private int backgroundColor = -9999;
	private int foregroundColor = -9999;
	private String data = null;
	private TagListener listener = null;

	public Tag2() {
		text = "";
	}

	public Tag2(String internalText, boolean isLocked) {
		this(internalText, null, isLocked);
	}

	public Tag2(String internalText, String textToDisplay, boolean isLocked) {
		super();
		// A null internalText throws a NullPointerException here, unlike setText, which turns null
		// into "".
		text = internalText.trim();
		label = textToDisplay;
		locked = isLocked;
	}

	/**
	 * Copies every field except the listener, so the copy starts with no observer.
	 */
	public Tag2(Tag2 model) {
		super();
		label = model.label;
		text =  model.text;
		locked = model.locked;
		backgroundColor = model.backgroundColor;
		foregroundColor = model.foregroundColor;
		data = model.data;
	}

	/**
	 * Leaves the locked flag and colors as they are. After this, getText returns "" and
	 * getDisplayText returns null.
	 */
	public final void reset() {
		label = null;
		text = null;
		data = null;
	}

	public final TagListener getListener() {
		return listener;
	}

	public final void setListener(TagListener aListener) {
		listener = aListener;
	}

	public final void setText(String theText) {
		text = theText != null ? theText.trim() : "";
		if(listener != null) {
			listener.onTagUpdated(this);
		}
	}

	public final String getText() {
		return text == null ? "" : text;
	}

	public final boolean isLocked() {
		return locked;
	}

	public final void setLabel(String theText) {
		label = theText;
		if(listener != null) {
			listener.onTagUpdated(this);
		}
	}

	/**
	 * The label is used only when it is neither null nor empty. For example, text "abc" with label
	 * "" displays "abc".
	 */
	public final String getDisplayText() {
		return !StringUtils.isNullOrEmpty(label) ? label : text;
	}

	public final void setBackgroundColor(int color) {
		backgroundColor = color;
		if(listener != null) {
			listener.onTagUpdated(this);
		}
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public final void setForegroundColor(int color) {
		foregroundColor = color;
		if(listener != null) {
			listener.onTagUpdated(this);
		}
	}

	public int getForegroundColor() {
		return foregroundColor;
	}

	/**
	 * Unlike the other setters, this one does not notify the listener.
	 */
	public final void setData(String userData) {
		data = userData;
	}

	public final String getData() {
		return data != null ? data : "";
	}

	public WDCouleurWL createBackgroundColor() {
		// Red and blue are swapped before wrapping. A later change on the returned object is
		// written back through setBackgroundColor.
		return new TagBackgroundColor(this, ColorUtils2.swapRedBlue(getBackgroundColor()));
	}

	public WDCouleurWL createForegroundColor() {
		return new TagForegroundColor(this, ColorUtils2.swapRedBlue(getForegroundColor()));
	}

}
