/*
 * Backs a slider control drawn by hand: the field keeps the range, tick step, orientation and tick
 * flags, and a PotentiometreView built in createView reads them to draw and to turn touches into
 * values. The style, frame and image setters forward their arguments to that view, and bound or
 * value changes trigger a repaint on the UI thread. Methods that use potarView expect createView
 * to have run and release not yet to have been called.
 */
package fr.pcsoft.wdjava.ui.champs.potentiometre;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.RangedValueField;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Implémentation des contrôles de la collection "Potentiomètre".
 */
public class WDPotentiometre extends RangedValueField {
	private static final String typeNameKey = xorDecode(toCharsXor(""));

	/**
	 * Pixel sizes read by PotentiometreView for the tick gap, tick length, stroke width, default
	 * thumb length and thickness, and track thickness.
	 */
	static final int tickMargin = ScreenUnits.DP_2;
	static final int tickLength = ScreenUnits.DP_5;
	static final int strokeWidth = ScreenUnits.DP_1;
	static final int defaultLength = ScreenUnits.DP_7;
	static final int defaultThickness = ScreenUnits.DP_20;
	static final int trackThickness = ScreenUnits.DP_5;

	// set by createView while RangedValueField is built: no initializer, which would run afterwards and clear it
	private PotentiometreView potarView;

	/**
	 * Value distance between two ticks; the view draws one tick per step from minBound up to
	 * maxBound.
	 */
	int tickStep=10;
	
	/**
	 * Bounds are set before the initial value is applied; a max not above min is replaced by 100,
	 * so min 0 and max -5 become the range 0..100.
	 */
	protected final void setParamPotar(int min, int max, final int valeur, final boolean vertical, final int tickStep, final boolean focusable) {
		minBound=min;
		// Une échelle inversée n'est pas possible ...
		maxBound=max<=min?100:max;
		setValeurInitiale(valeur);
		setOrientation(vertical);
		this.tickStep=tickStep;
		potarView.setFocusable(focusable);
		potarView.setFocusableInTouchMode(focusable);
	}


	@Override
	public void release() {
		if(potarView!=null) {
			potarView.releaseResources();
			potarView=null;
		}
	}
	
	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(typeNameKey, new String[0]);
	}

	@Override
	public boolean isChampFocusable() {
		return potarView.isFocusable();
	}
	
	/**
	 * The view lays out its track from its current size in onDraw, so a repaint is enough to
	 * follow the new bounds.
	 */
	@Override
	protected void onBoundsChanged(final int width,final int height) {
		super.onBoundsChanged(width,height);
		repaintInUIThread();
	}


	@Override
	protected void onValueChanged(final int newValue,final boolean fromUser) {
		// The repaint is queued before the base class is told of the change.
		repaintInUIThread();
		super.onValueChanged(newValue,fromUser);
	}


	@Override
	public View getCompPrincipal() {
		return potarView;
	}


	// 2 : graduations avant le curseur, 4 : graduations après le curseur
	protected final void setParamGraduation(final boolean ticksBefore, final boolean ticksAfter) {
		if(ticksBefore) flags|=2;
		if(ticksAfter) flags|=4;
	}
	
	
	protected final void setStylePotar(final Cadre cadre,final int paintColor) {
		potarView.setStyleFrame(cadre);
		// The color is converted to display form before it reaches the tick paint.
		potarView.setPaintColor(ColorUtils2.toDisplayColor(paintColor));
	}


	@Override
	protected View createView(final Context context) {
		potarView=new PotentiometreView(this,context);
		return potarView;
	}


	@Override
	protected void appliquerCouleur(final int color) {
	}


	@Override
	protected void appliquerTransparent() {
	}


	@Override
	protected void applyBackgroundImage(final Drawable img) {
		potarView.setBackgroundImage(img);
	}
	
	@Override
	protected void applyProgressImage(final Drawable img) {
		potarView.setProgressImage(img);
	}

	@Override
	public EWDPropriete getProprietePourAttributAuto() {
		return EWDPropriete.PROP_VALEUR;
	}

	@Override
	public boolean isChampEditableDansZR() {
		return true;
	}

	@Override
	public boolean isSauverValeurEnFinEditionZR() {
		// The value is saved at the end of an edit only when the state is 0, the same state in
		// which the view accepts touches.
		return (_getEtat()==0);
	}
	
	@Override
	protected void appliquerCadreInterne(Cadre cadre) {
		potarView.setFrame(cadre);
	}

	/**
	 * Each character is XORed with one of five constants chosen by its index modulo 5, and the
	 * result is interned.
	 */
	private static String xorDecode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int mod = i % 5;
			chars[i] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 68 : 49 : 86 : 85 : 93));
		}
		return new String(chars).intern();
	}

	/**
	 * Only a one-character input is XORed here; any other input comes back as its plain character
	 * array.
	 */
	private static char[] toCharsXor(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x44;
		}
		return chars;
	}
}
