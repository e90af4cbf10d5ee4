/*
 * Barcode display control. It keeps the text value, barcode format, content type and option, and
 * renders them into a bitmap shown by a BarcodeView. Changes to value, option, size, foreground
 * colour or transparency go through scheduleRender, which posts one BarcodeRenderer to the UI
 * handler. That renderer starts a BarcodeBitmapTask whose callbacks update the view. release sets
 * the view to null and cancels any running task, and the renderer and task check for this before
 * using the view.
 */
package fr.pcsoft.wdjava.ui.champs.barcode;

import com.google.zxing.BarcodeFormat;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ressources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.media.WDCodeBarres;
import fr.pcsoft.wdjava.media.BarcodeUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.LoadingState;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

public class WDChampCodeBarres extends LoadingState {
	
	private static final String NOM_TYPE = decode(prepare(""));
	
	private String initialValue = ""; //$NON-NLS-1$
	/**
	 * These package-visible fields are read by BarcodeRenderer when it builds the options.
	 */
	String valeur = ""; //$NON-NLS-1$
	BarcodeFormat barcodeType = BarcodeFormat.QR_CODE;
	/**
	 * The task currently rendering, or null. BarcodeRenderer sets it and
	 * BarcodeBitmapTask.onPostExecute clears it.
	 */
	BarcodeBitmapTask renderTask = null;
	/**
	 * Created on the first scheduleRender and reused, so a pending post can be removed before
	 * posting again.
	 */
	private Runnable renderRunnable = null;
	int contentType = 0;
	int option = 0;
	
	BarcodeView view;
	
	public WDChampCodeBarres() {
		// The view is created here, so the layout listener it registers exists before the first
		// layout.
		this.view = new BarcodeView(this, ActivityContext.getCurrentActivity());
		((ViewGroup)getCompConteneur()).addView(this.view);
	}
	
	@Override
	protected void appliquerTransparent() {
		scheduleRender();
	}

	@Override
	protected void appliquerCadreExterieur(Cadre aCadre) {
		super.appliquerCadreExterieur(aCadre);
		// Stores a fixed colour in couleurFond and applies it to the view background.
		appliquerCouleurFond(couleurFond = 16777215);
	}

	@Override
	protected void appliquerCouleurFond(int aCouleur) {
		// Only the view background changes; the bitmap takes its background from getCouleurFond
		// when it is next rendered.
		view.setBackgroundColor(ColorUtils2.toDisplayColor(aCouleur));
	}
	
	@Override
	protected void appliquerCouleur(int aCouleur) {
		scheduleRender();
	}
	
	@Override
	public View getCompPrincipal() {
		return (View)view;
	}

	@Override
	protected void appliquerCouleurFondTransparent() {
		view.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void release() {
		super.release();
		// From here on, BarcodeRenderer returns early and the task callbacks skip the null view.
		view = null;
		renderRunnable = null;
		if (renderTask!=null) {
			renderTask.cancel(true);
		}
	}

	@Override
	public boolean isChampFocusable() {
		return false;
	}

	@Override
	public void setValeurInitiale(WDObjet aValeur) {
		setValeurInitiale(aValeur.getString());
	}

	@Override
	public String getNomType() {
		return Messages.getMessage(NOM_TYPE, new String[0]);
	}

	@Override
	public WDObjet getValeurInitiale() {
		return new WDChaine(initialValue);
	}

	@Override
	public WDObjet getValeur() {
		return new WDChaine(valeur);
	}

	@Override
	public void setValeur(WDObjet param) {
		// A WDCodeBarres value supplies content, format and content type; any other value falls
		// back to its string form.
		WDCodeBarres code = param.checkType(WDCodeBarres.class);
		if (code!=null) {
			valeur = code.getContenu();
			int typeCode = code.getProp(EWDPropriete.PROP_TYPECODEBARRES).getInt();
			int typeContenu = 0;
			// Content type is mapped only for type code 23: 2 gives 3, 4 gives 1, 7 gives 2, and
			// anything else gives 0. Example: content type 4 yields contentType 1.
			if (typeCode == 23) {
    			switch(code.getProp(EWDPropriete.PROP_TYPECONTENU).getInt())
    			{
    			case 2 :
    				typeContenu = 3;
    				break;
    			case 4 :
    				typeContenu = 1;
    				break;
    			case 7 :
    				typeContenu = 2;
    				break;
    			}
			}
			// The current option is passed back unchanged, so setOption does not re-render, and
			// the scheduleRender below covers the new content.
			setParamCodeBarres(typeCode, option, typeContenu);
			scheduleRender();
		} else {
			setValeur(param.getString());
		}
	}

	@Override
	public void setValeur(String aValeur) {
		valeur = aValeur;
		scheduleRender();
	}

	@Override
	public void setValeurInitiale(String aValeur) {
	    initialValue = aValeur;
	    // The initial value also becomes the current value and triggers a render.
	    setValeur(aValeur);
	}

	@Override
	public boolean setTailleChamp(int aLargeur, int aHauteur, int aOrigine) {

		// Re-renders only when the base class reports that the size was applied.
		if (super.setTailleChamp(aLargeur, aHauteur, aOrigine)) {
			scheduleRender();
			return true;
		}
		return false;
	}
	
	@Override
	public final void setOption(int pOption) {
		if (option != pOption) {
			option = pOption;
			scheduleRender();
		}
	}
	
	@Override
	public final WDObjet getOption() {
		return new WDEntier4(option);
	}

	protected void setParamCodeBarres(int typeCode, int lOption, int aContentType) {
		this.barcodeType = BarcodeUtils.formatFromCode(typeCode);
		// contentType is replaced only for type code 23; other codes keep the previous content
		// type.
		if (typeCode==23) {
			contentType = aContentType;
		}		
		setOption(lOption);
	}
	
	final void scheduleRender() {
		// Nothing is scheduled before the window exists.
		if (!isFenetreCree()) {
			return;
		}
		if (renderRunnable==null) {
			renderRunnable = new BarcodeRenderer(this);
		} else {
			// Removing the pending post before posting again merges several changes made before it
			// runs into a single render.
			UiThreadDispatcher.getUiHandler().removeCallbacks(renderRunnable);
		}
		UiThreadDispatcher.getUiHandler().post(renderRunnable);
	}

	// décodage des chaînes
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int k = i % 5;
			chars[i] = (char) (c ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 106 : 39 : 115 : 120 : 118));
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x6a;
		}
		return chars;
	}
}
