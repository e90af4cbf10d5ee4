/*
 * Implements the WLangage combo field on top of an Android Spinner. creerComposantPrincipal builds
 * a ComboSpinner wired to a ComboListenerAdapter, and ComboSpinner draws the inner frame, button
 * frame and arrow stored here. terminerInitialisation then reads the spinner's private popup
 * through reflection, so that setupSelector can colour it and onTouch can size it. Mandatory-input
 * properties are routed to a lazily created ComboValidator, which is revalidated after each value
 * change. release frees the frames, the popup reference, the paint and the validator.
 */
package fr.pcsoft.wdjava.ui.champs.combo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.resources.ResourceUtils;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.ImageCadre;
import fr.pcsoft.wdjava.ui.champs.ChampBase;
import fr.pcsoft.wdjava.ui.champs.ChampValidationState;
import fr.pcsoft.wdjava.ui.champs.TextRenderer;
import fr.pcsoft.wdjava.ui.champs.WDComboItem;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.lang.reflect.Field;

/**
 * 
 * Composant implémentant le widget "combo" de la fenêtre WLangage
 * 
 * 
 */
public class WDCombo extends ChampBase implements ComboControl
{
	private static final int DEFAULT_INDEX=0;
	/**
	 * Decoded once at class load. By use: entry 0 gives the type name, entry 1 the Spinner field
	 * name read by reflection, entry 2 the log key for that failure, and entry 3 the message for a
	 * read-only property.
	 */
	private static final String[] lookupKeys = {
		decodeString(toCharKeys("")),
		decodeString(toCharKeys("")),
		decodeString(toCharKeys("")),
		decodeString(toCharKeys(""))
	};
	private static String decodeString(final char[] enc) {
	  int l = enc.length;
	  for (int i = 0; l > i; i++) {
	    char c = enc[i];
	    int k = i % 5;
	    enc[i] = (char) (c ^ ((k == 0) ? 20 : (k == 1) ? 0x37 : (k == 2) ? 0x67 : (k == 3) ? 0x68 : 0x3e));
	  }
	  return new String(enc).intern();
	}
	/**
	 * Only a one-character input is XORed here before decodeString; other inputs are returned as
	 * their plain characters.
	 */
	private static char[] toCharKeys(final String str) {
		final char[] chars = str.toCharArray();
		if (chars.length == 1) chars[0] ^= 62;
		return chars;
	}
	/**
	 * Width of the drop-down button area; ComboSpinner reserves it at the right edge of the field.
	 */
	public static final int ARROW_SIZE=ScreenUnits.toDefaultPixels(22.0F, 2);	
	static final int ARROW_STROKE=ScreenUnits.DP_7;
			
	// Cadre interne du composant et cadre du bouton "déroulant"
	Cadre cadreInterne=null, cadreBouton=null;	
	// Couleur à utiliser pour le dessin de la flèche de droite
	int couleurFleche=Color.BLACK;
	// Pinceau utilisé pour le dessin de la flèche
	Paint arrowPaint=null;
	
	/**
	 * Valideur de saisie du champ
	 */
	private ChampValidationState inputValidator=null;
	
	public WDCombo()
	{
		options.enable(3);
	}
	
	@Override
	protected TextRenderer creerRenderer( Context context )
	{
		return new ComboRenderer(this, context);
	}
	@Override
	protected boolean isMultiselection()
	{
		// Un combo n'accepte pas la sélection multiple
		return false;
	}

	@Override
	public String getNomType()
	{ 
		return LocalizedMessages.formatMessage(lookupKeys[0], new String[0]); 
	}	
	
		
	@Override
	protected void setupSelector()
	{
		// Style slot 3 holds the focused-item colour. It is applied only when the popup exists, so
		// before terminerInitialisation, or if reflection failed, nothing happens.
		ColorValue focusItemColor = (ColorValue)selectorStyleValues.getValue(3);
		if (focusItemColor!=null && popupWindow!=null)
			popupWindow.setListSelector(new ColorDrawable(focusItemColor.getColor()));
	}
	
	/**
	 * Stores the button frame that ComboSpinner draws, and converts cmd into the display colour
	 * used for the arrow.
	 */
	protected void setStyleBouton(final Cadre c, final int cmd)
	{
		cadreBouton=c;
		couleurFleche=ColorUtils2.toDisplayColor(cmd);
	}	

	@Override
	protected void appliquerCadreInterne(final Cadre cadre)
	{
		// An image frame is not kept in cadreInterne. Unless ResourceUtils manages the image, it
		// becomes the spinner's own background, with horizontal padding equal to its margin. Any
		// other frame is stored so ComboSpinner draws it, and the background and padding are
		// cleared.
		if (cadre instanceof ImageCadre)
		{
			final ImageCadre imageCadre=(ImageCadre)cadre;
			final String image=imageCadre.getImagePath();
			final int marge=imageCadre.getPadding();
			if (!ResourceUtils.isManagedImage(image, getFenetreMere()))
			{
				Drawable drawable=null;
				// An empty path loads nothing, so the background ends up cleared.
				if (!image.equals(""))
					drawable=BitmapLoader.loadDrawable(image);
				if (drawable!=null)
					adapterView.setBackgroundDrawable(drawable);
				else
					adapterView.setBackgroundDrawable(null);
				adapterView.setPadding(marge, 0, marge, 0);
			}
		}
		else
		{
			cadreInterne=cadre;
			adapterView.setBackgroundDrawable(null);
			adapterView.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public void setPropString(final EWDPropriete p, final String s) {
		// The mandatory-input message goes to the validator; every other string property goes to
		// the base class.
		switch(p) {
			case PROP_TEXTESAISIEOBLIGATOIRE:
				getInputValidator().setText(s);
				return;
			default:
				break;
		}
		super.setPropString(p, s);
	}
	@Override
	public void setPropBooleen(final EWDPropriete p, final boolean b) {
		switch(p) {
			case PROP_SAISIEOBLIGATOIRE:
				getInputValidator().setRequired(b);
				return;
			default:
				break;
		}
		super.setPropBooleen(p,b);
	}
	
	@Override
	protected void onStyleChange()
	{
		super.onStyleChange();
		// il faut recalculer le background de ligne selectionné
		setupSelector();				
	}
	
	@Override
	public void onNightModeChange()
	{
		super.onNightModeChange();
		// The adapter is notified so the list redraws after the mode switch.
		notifyDataSetChanged();
	}
	
	@Override
	public boolean onTouch( final View v,final MotionEvent event )
	{
		final int eventAction = event.getAction();
		// Only ACTION_DOWN triggers the popup sizing, so the height is set before the base
		// handling opens the list.
		if ((eventAction&MotionEvent.ACTION_MASK)==MotionEvent.ACTION_DOWN)
		{
			if (popupWindow!=null)
			{
				final int[] location = new int[2];				
				adapterView.getLocationOnScreen(location);	

				final DisplayMetrics outMetrics = new DisplayMetrics();
				final Activity activite=(Activity)adapterView.getContext();
				activite.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);				
				final int eh=adapterView.getHeight();
								
				// This is the space below the field. If it is at most half the space above, the
				// space above is used instead. Example: on a 1000 px screen with the field at 800
				// and 50 high, 150 ≤ 400, so 800 is used.
				int hauteur=outMetrics.heightPixels-(location[1]+eh);
				if (hauteur<=location[1]/2)
					hauteur=location[1];
				
				// Hauteur disponible pour la liste, moins une marge
				hauteur -= ScreenUnits.DP_5;
				
				// Style slot 10 holds the item height; the cast assumes it is stored as an
				// Integer.
				final int hi=((Integer)styleValues.getValue(10)).intValue();
				// On force le PopupWindow à tenir sur un nombre entier de lignes
				hauteur=((int)Math.floor((hauteur/(double)hi)))*hi;								
				// The popup is capped only when the items don't all fit; otherwise -2 lets it wrap
				// its content.
				if (getItemCount()*hi>hauteur)
					popupWindow.setHeight(hauteur);
				else
					// Mode WRAP_CONTENT
					popupWindow.setHeight(-2);
			}				
		}			
		return super.onTouch(v,event);	
	}
	
	@Override
	public void onValueChanged()
	{
		super.onValueChanged();
		// The spinner is moved only when its shown position differs from selectedIndex. A binding
		// manager then receives the selection converted to a model index; a negative index is not
		// notified.
		if (adapterView.getSelectedItemPosition()!=selectedIndex)
		{
			positionnerSurIndice(selectedIndex);
			if (bindingManager!=null && selectedIndex>=0)
			{
				final int indiceModele=convertirIndiceVueVersModele(selectedIndex);
				bindingManager.notifySelection(indiceModele, indiceModele, true);
			}
		}
		// The validator is rechecked after every value change, whether or not the position moved.
		getInputValidator().revalidate();
	}
	
	@Override
	public void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id )
	{
		// The external listener, if any, sees the click before the base handling.
		if (itemClickListener!=null)
			itemClickListener.onItemClick(parent, view, position, id);
		super.onItemClick(parent, view, position, id);
	}
	
	@Override
	public boolean setTailleChamp( final int largeur, final int hauteur, final int flags )
	{
		final boolean resultat=super.setTailleChamp(largeur, hauteur, flags);
		if (resultat)
		{
			// After a successful resize, Material Design spinners on Jelly Bean or later get their
			// drop-down offset recomputed from the new size.
			if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN) && isMaterialDesign())
				((Spinner)adapterView).setDropDownVerticalOffset(ViewUtils.getDropDownVerticalOffset(adapterView));
		}
		return resultat;
	}
		
	@Override
	public Object creerItem( final String s, final String v ) {
		return new WDComboItem(this, s, v);
	}

	@Override
	public boolean isCombo() { return true; }
		
	@Override
	public AbsListView getListView() { return null; }
	@Override
	public void getPosition( final int i ) throws WDException {}
	
	// Instance du PopupWindow utilisé par la vue interne du combo ...
	private ListPopupWindow popupWindow=null;
	
	@Override
	public void setLibelle( final String libelle )
	{
		super.setLibelle( libelle );
		// The trimmed label is used for the spinner's prompt.
		final String nl=libelle.trim();
		final String newLibelle=(nl.endsWith("")?nl.substring(0,nl.length()-1):nl);
		((Spinner)adapterView).setPrompt(newLibelle);
	}
		
	@Override
	public void terminerInitialisation()
	{
		super.terminerInitialisation();
		try
		{
			// The Spinner keeps its popup in a private field, and reading it here is what lets
			// setupSelector and onTouch reach it. On any failure the error is logged and
			// popupWindow stays null, a case those methods check for.
			final Field f=Spinner.class.getDeclaredField(lookupKeys[1]);
			f.setAccessible(true);
			popupWindow=(ListPopupWindow)f.get(adapterView);
		}
		catch (final Exception e)
		{
			AssertChecks.logError(lookupKeys[2], e);
		}
		// Called after the lookup so the selector colour reaches the popup once it is known.
		setupSelector();
	}	
	
	@Override
	public void deroule() {
		// Goes through performClick, so ComboSpinner's pending-open flag and drop-down
		// notification run as for a user tap.
		adapterView.performClick();
	}

	@Override
	public void enroule() {}
	
	@Override
	public boolean restaurerValeur()
	{
		final boolean b=super.restaurerValeur();
		if (b)
		{
			try
			{
				// Runs only when the base restore succeeded; a WDException from appelPCode reaches
				// the caller.
				appelPCode(33);
			}
			catch (final WDException e)
			{
				throw e;
			}
		}
		return b;
	}

	@Override
	public void setFirstVisibleElement( final int index ) {
		((Spinner)adapterView).setSelection(index, false);
	}
	
	@Override
	protected AdapterView creerComposantPrincipal()
	{
		// The listener is attached at creation, so the first performClick already moves keyboard
		// focus.
		final ComboSpinner cs=new ComboSpinner(this, ActivityContext.getCurrentActivity());
		cs.setListener(new ComboListenerAdapter(this));
		return cs;
	}
	
	@Override
	public void release()
	{
		super.release();
		
		// Frames are released before their references are dropped.
		if (cadreInterne!=null)
		{
			cadreInterne.release();
			cadreInterne=null;
		}
		if (cadreBouton!=null)
		{
			cadreBouton.release();
			cadreBouton=null;
		}
		popupWindow=null;
		arrowPaint=null;
		// The validator is reset and dropped; a later getInputValidator call builds a new one.
		if (inputValidator!=null)
		{
			inputValidator.reset();
			inputValidator=null;
		}
	}
	
	@Override
	public ChampValidationState getInputValidator()
	{
		// Created on first use, with the combo passed both as its owner and as its host.
		if (inputValidator==null)
			inputValidator=new ComboValidator(this,this);		
		return inputValidator;
	}	
		
	@Override
	public WDObjet getProp( final EWDPropriete p )
	{
		switch(p) {
			case PROP_SAISIEINVALIDEBLOQUANTE:
				// Invalid input never blocks for a combo, so this property always reads false.
				return new WDBooleen(false);
			case PROP_TEXTESAISIEOBLIGATOIRE:
				return new WDChaine(getInputValidator().getText(false));
			case PROP_SAISIEOBLIGATOIRE:
				return new WDBooleen(getInputValidator().isRequired());
			default:
				break;
		}
		return super.getProp( p );
	}

	@Override
	public void setProp( final EWDPropriete p,final WDObjet wdObjet ) {
		// Writes for the mandatory-input message and flag go through the typed setters, which
		// route them to the validator. Writes to the blocking flag are refused with a reported
		// error.
		switch(p) {
			case PROP_TEXTESAISIEOBLIGATOIRE:
				setPropString(p,wdObjet.getString());
				return;
			case PROP_SAISIEINVALIDEBLOQUANTE:
				// Modification non autorisée : on signale l'erreur
				WDErreurManager.reportError(LocalizedMessages.getMessage(lookupKeys[3],p.getNom()));
				return;
			case PROP_SAISIEOBLIGATOIRE:
				setPropBooleen(p,wdObjet.getBoolean());
				return;
			default:
				break;
		}
		super.setProp( p,wdObjet );
	}	
}
