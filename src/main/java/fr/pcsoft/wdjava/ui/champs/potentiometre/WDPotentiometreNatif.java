/*
 * Wraps a platform SeekBar by mapping the field range minBound..maxBound onto progress
 * 0..maxBound-minBound, with the class listening to its own bar. User drags reach setValue through
 * onProgressChanged with minBound added back. Changes not made by the user are pushed to the bar
 * in onValueChanged. While updateMax calls setMax, suppressCallback makes onProgressChanged ignore
 * any progress callback, so resizing the range does not feed a value back into the field.
 */
package fr.pcsoft.wdjava.ui.champs.potentiometre;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.ui.champs.RangedValueField;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Implémentation des contrôles de la collection "Potentiomètre" basé sur l'implémentation native.
 */
public class WDPotentiometreNatif extends RangedValueField implements SeekBar.OnSeekBarChangeListener {
	SeekBar seekBar;

	private static final String typeNameKey = xorDecode(toCharsXor(""));

	/**
	 * Saved and restored around each setMax call, so nested updateMax calls keep the outer
	 * setting.
	 */
	private boolean suppressCallback=false;
	
	/**
	 * updateMax runs before the initial value is applied, so the bar already spans the range; min
	 * 10 and max 60 give setMax(50).
	 */
	protected final void setParamPotar(int min, int max, int valeur, boolean focusable) {
		minBound=min;
		// Une échelle inversée n'est pas possible ...
		maxBound=max<=min?100:max;
		updateMax();
		setValeurInitiale(valeur);
		
		seekBar.setFocusable(focusable);
		seekBar.setFocusableInTouchMode(focusable);
	}


	@Override
	protected View createView(Context context) {
		seekBar=new CenteredSeekBar(this,context);
		Drawable thumb=PlatformCompat.getInstance().getSeekBarThumb(seekBar);
		// CenteredSeekBar reads this height to pad the bar vertically; the fallback is used when
		// the platform gives no thumb drawable.
		trackThickness=thumb!=null?thumb.getIntrinsicHeight():ScreenUnits.DP_30;
		seekBar.setOnSeekBarChangeListener(this);
		return seekBar;
	}

	@Override
	protected void appliquerCouleur(int color) {
	}
	
	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(typeNameKey, new String[0]);
	}

	@Override
	public boolean isChampFocusable() {
		return seekBar.isFocusable();
	}

	@Override
	protected void appliquerTransparent() {
	}

	@Override
	protected void applyBackgroundImage(Drawable img) {
	}

	@Override
	protected void applyProgressImage(Drawable img) {
	}

	@Override
	public void release() {
		// Only the reference is dropped; later calls that use seekBar will fail.
		seekBar=null;
	}

	@Override
	public boolean isChampEditableDansZR() {
		return true;
	}

	@Override
	public boolean isSauverValeurEnFinEditionZR() {
		return (_getEtat()==0);
	}

	@Override
	public EWDPropriete getProprietePourAttributAuto() {
		return EWDPropriete.PROP_VALEUR;
	}
	
	int trackThickness;

	@Override
	protected void onBoundsChanged(int width,int height) {
		super.onBoundsChanged(width,height);
		// The max is applied to the bar again after each bound change.
		updateMax();
	}

	@Override
	protected void onValueChanged(int newValue,boolean fromUser) {
		// User changes already come from the bar; with value 35 and minBound 10, progress becomes
		// 25.
		if(!fromUser) seekBar.setProgress(value-minBound);
		super.onValueChanged(newValue,fromUser);
	}

	private final void updateMax() {
		boolean previous=suppressCallback;suppressCallback=true;
		try {
			seekBar.setMax(maxBound-minBound);
		}finally {
			suppressCallback=previous;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser) {
		if(suppressCallback) return ;
		// Reverses the offset: progress 25 with minBound 10 sets the value to 35.
		setValue(progress+minBound,fromUser);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Rien à faire
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Rien à faire		
	}

	/**
	 * Same scheme as in WDPotentiometre, with a different set of five constants chosen by index
	 * modulo 5.
	 */
	private static String xorDecode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int mod = i % 5;
			chars[i] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 64 : 83 : 121 : 32 : 50));
		}
		return new String(chars).intern();
	}

	private static char[] toCharsXor(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x40;
		}
		return chars;
	}
}
