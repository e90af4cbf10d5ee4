package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.CadreDrawable;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

public class WDInterrupteurABascule extends WDChamp {

	// Gestion de ce type d'objet
	private final static String[] constants = { decodeString(prepareKey("")), decodeString(prepareKey("")) } ;
	
	ToggleSwitch toggleView = null;
	
	WDObjet onValue  = null;
	WDObjet offValue = null;
	
	/**
	 * Indique qu'une valeur est en cours d'affectation par programmation.
	 */
	boolean settingValue = false;

	/**
	 * Valeur initiale sous forme de texte.
	 */
	private String initialText = "";

	
	public WDInterrupteurABascule() {
		toggleView = new ToggleSwitch(ActivityContext.getCurrentActivity());
		toggleView.setListener(new BasculeToggleListener( this ));
	}
	
	protected final void setStyleLibelleOn( int couleurTexte, int couleurFond, StaticFont policeTexte ) {
		
		// Police
		ToggleSwitch.setTextOnFont(toggleView, policeTexte);
		// Couleur du texte
		ToggleSwitch.setTextOnColor(toggleView, ColorUtils2.toDisplayColor(couleurTexte));
		// Couleur du fond
		ToggleSwitch.setTextOnOutline(toggleView, ColorUtils2.toDisplayColor(couleurFond));
	}
	
	protected final void setStyleLibelleOff( int couleurTexte, int couleurFond, StaticFont policeTexte ) {
		
		// Police
		ToggleSwitch.setTextOffFont(toggleView, policeTexte);
		// Couleur du texte
		ToggleSwitch.setTextOffColor(toggleView, ColorUtils2.toDisplayColor(couleurTexte));
		// Couleur du fond
		ToggleSwitch.setTextOffOutline(toggleView, ColorUtils2.toDisplayColor(couleurFond));
	}
	
	/**
	 * Renvoie l'element d'indice donne : 1 pour l'etat 'Off', 2 pour l'etat 'On'.
	 *
	 * @param indice Indice de l'element demande (1 ou 2)
	 */
	@Override
	public WDObjet get(int indice)	{
		WDObjet retour = null;
		if (indice == 1 )
			retour = new BasculeElement(this, false);
		else if (indice == 2 )
			retour = new BasculeElement(this, true);
		else
			WDErreurManager.signalerErreur( LocalizedMessages.getMessage(constants[0], 
					String.valueOf( indice ), getName(), "", "") );
		return retour;
	}
	
	@Override
	public WDObjet getValeur() {
		return toggleView.isChecked() ? onValue : offValue;
	}

	@Override
	public WDObjet getValeurInitiale() {
		return new WDChaine(initialText);
	}
	
	@Override
	public void setValeurInitiale(WDObjet objet) {
		initialText = objet.getString();
		setValeur(objet);
	}
	
	@Override
	public void setValeur(WDObjet newValeur) {
		boolean oldSettingValue	= settingValue;
		try
		{
			settingValue = true;
			if (onValue != null && onValue.opEgal(newValeur)) toggleView.setChecked(true);
			if (offValue != null && offValue.opEgal(newValeur)) toggleView.setChecked(false);
			toggleView.setChecked(newValeur.getBoolean());
		}
		finally
		{
			settingValue = oldSettingValue;
		}
	}
	
	@Override
	public View getCompPrincipal() {
		return toggleView;
	}
	@Override
	public View getCompConteneur() {
		return toggleView;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(constants[1], new String[0]);
	}

	@Override
	public EWDPropriete getProprietePourAttributAuto()
	{
		return EWDPropriete.PROP_VALEUR;
	}
	
	@Override
	public WDBooleen getFocusAuClic() {
		return new WDBooleen(toggleView.isFocusableInTouchMode());
	}
	
	@Override
	public void setFocusAuClic(boolean focus) {
		toggleView.setFocusableInTouchMode(focus);
	}
	
	@Override
	protected void setPersistant(boolean flag) {
		persistant = flag;
	}
	
	protected final void setModeAffichage( int modeAffichage, int alignementAffichage, boolean isCaptionMirored ) {
		toggleView.setTextMode( modeAffichage );
		toggleView.setTextAlignment( alignementAffichage );
		toggleView.setMirrored( isCaptionMirored );
	}
	
	protected final void setModeAffichage( int modeAffichage, int alignementAffichage ) {
		setModeAffichage( modeAffichage, alignementAffichage, false );
	}
	
	protected final void setStyleCurseur( String onImage, Cadre onCadreForme1, Cadre onCadreForme2, Cadre onCadreForme3, Cadre onCadreForme4, Cadre onCadreForme5,
			String offImage, Cadre offCadreForme1, Cadre offCadreForme2, Cadre offCadreForme3, Cadre offCadreForme4, Cadre offCadreForme5,
			int margeIntCurseur, int margeExtCurseur, int largeurCurseur )
	{
		// Tracé du curseur
		Drawable onCursorImage = BitmapLoader.load( onImage );
		if( onCursorImage==null ) {
			Drawable[] backFormeLayers = { 
				new CadreDrawable( onCadreForme1, false ),
				new CadreDrawable( onCadreForme2, false ),
				new CadreDrawable( onCadreForme3, false),
				new CadreDrawable( onCadreForme4, false),
				new CadreDrawable( onCadreForme5, false)
			};
			onCursorImage = BitmapFilter.toLayerDrawable( backFormeLayers );
		}
		Drawable offCursorImage = BitmapLoader.load( offImage );
		if( offCursorImage==null ) {
			Drawable[] backFormeLayers = {
				new CadreDrawable( offCadreForme1, false ),
				new CadreDrawable( offCadreForme2, false ),
				new CadreDrawable( offCadreForme3, false),
				new CadreDrawable( offCadreForme4, false),
				new CadreDrawable( offCadreForme5, false)
			};
			offCursorImage = BitmapFilter.toLayerDrawable( backFormeLayers );
		}
		setCurseurImages( onCursorImage, offCursorImage, margeIntCurseur, margeExtCurseur, largeurCurseur );
	}
	
	protected final void setStyleGlissiere( String onImage, Cadre onCadreForme1, Cadre onCadreForme2, Cadre onCadreForme3, Cadre onCadreForme4, Cadre onCadreForme5,
											String offImage, Cadre offCadreForme1, Cadre offCadreForme2, Cadre offCadreForme3, Cadre offCadreForme4, Cadre offCadreForme5,
											int padding, int separation_droite, int separation_gauche, int marge_pouce, int largeur_swipe )
	{
		// Tracé de la glissière
		Drawable onTrackImage = BitmapLoader.load( onImage );
		if( onTrackImage==null ) {
			Drawable[] onTrackLayers = { 
				new CadreDrawable( onCadreForme1, false ),
				new CadreDrawable( onCadreForme2, false ),
				new CadreDrawable( onCadreForme3, false),
				new CadreDrawable( onCadreForme4, false),
				new CadreDrawable( onCadreForme5, false)
			};
			onTrackImage = BitmapFilter.toLayerDrawable( onTrackLayers );
		}
		Drawable offTrackImage = BitmapLoader.load( offImage );
		if( offTrackImage==null ) {
			Drawable[] offTrackLayers = {
				new CadreDrawable( offCadreForme1, false ),
				new CadreDrawable( offCadreForme2, false ),
				new CadreDrawable( offCadreForme3, false),
				new CadreDrawable( offCadreForme4, false),
				new CadreDrawable( offCadreForme5, false)
			};
			offTrackImage = BitmapFilter.toLayerDrawable( offTrackLayers );
		}
		setGlissiereImages( onTrackImage, offTrackImage, padding, separation_droite, separation_gauche, marge_pouce, largeur_swipe );
	}
	
	/**
	 * @param onTrackImage Image de la glissière pour le mode 'On'.
	 * @param offTrackImage Image de la glissière pour le mode 'Off'.
	 * @param padding Taille du bord intérieur de la glissière.
	 * @param seprarator_droite Taille la zone de séparation à droite (depuis la position extréme à droite du curseur)
	 * @param seprarator_gauche Taille la zone de séparation à gauche (depuis la position extréme à gauche du curseur)
	 * @param marge_pouce Marge accordée au curseur entre le bord extérieur de la glissière et le bord extérieur du curseur.
	 * @param largeur_swipe Largeur de la zone pouvant initier le début du swipe pour déplacer le curseur.
	 */
	private void setGlissiereImages(Drawable onTrackImage, Drawable offTrackImage, int padding, int seprarator_droite, int seprarator_gauche, int marge_pouce, int largeur_swipe)
	{
		toggleView.setTrackDrawable(onTrackImage, offTrackImage);
		ToggleSwitch.setGlissiereInnerPadding(toggleView, ScreenUnits.toDefaultPixels(padding, 2));
		ToggleSwitch.setGlissiereThumbPadding(toggleView, ScreenUnits.toDefaultPixels(seprarator_droite, 2));
		ToggleSwitch.setGlissiereTextInset(toggleView, ScreenUnits.toDefaultPixels(seprarator_gauche, 2));
		ToggleSwitch.setGlissiereThumbMarginEnd(toggleView, ScreenUnits.toDefaultPixels(marge_pouce, 2));
		ToggleSwitch.setGlissiereMinFlingVelocity(toggleView, ScreenUnits.toDefaultPixels(largeur_swipe, 2));
	}
	
	/**
	 * @param onThumbImage Image du curseur pour le mode 'On'.
	 * @param offThumbImage Image du curseur pour le mode 'Off'.
	 * @param margeInt Marge accordée au curseur entre le bord intérieur de la glissière et le bord intérieur du curseur.<br>
	 * @param margeExt Marge accordée au curseur entre le bord extérieur de la glissière et le bord extérieur du curseur.
	 * @param largeur Largeur du curseur.
	 * */
	private void setCurseurImages(Drawable onThumbImage, Drawable offThumbImage, int margeInt, int margeExt, int largeur) {
		toggleView.setThumbDrawable(onThumbImage, offThumbImage);
		ToggleSwitch.setCursorInset(toggleView, ScreenUnits.toDefaultPixels(margeInt, 2));
		ToggleSwitch.setCursorMargin(toggleView, ScreenUnits.toDefaultPixels(margeExt, 2));
		ToggleSwitch.setCursorWidth(toggleView, ScreenUnits.toDefaultPixels(largeur, 2));
	}
	
	private static String decodeString(char[] chars) {
		for( int i=0, n=chars.length ; i<n ; ++i ) {
			switch( i%5 ) {
				case 0: chars[i] = (char)(chars[i] ^ 0x4b); break;
				case 1: chars[i] = (char)(chars[i] ^ 0x5d); break;
				case 2: chars[i] = (char)(chars[i] ^ 0x6); break;
				case 3: chars[i] = (char)(chars[i] ^ 0x57); break;
				default: chars[i] = (char)(chars[i] ^ 0x54); break;
			}
		}
		return new String(chars).intern();
	}

	private static char[] prepareKey( String s ) {
		char [] chars = s.toCharArray();
		if( chars.length == 1 ) {
			chars[0] ^= 0x54;
		}
		return chars;
	}
	
	@Override
	public void release()
	{
		super.release();
		if (toggleView != null)
		{
			toggleView.release();
			toggleView = null;
		}
		onValue = offValue = null;
	}
	
	protected final void setOptionOnOff( String caption_on, String value_on, String caption_off, String value_off ) {
		
		toggleView.setTextOn(caption_on);
		onValue = StringUtils.isTrue(value_on) ? new WDBooleen(true) : new WDChaine(value_on);
		
		toggleView.setTextOff(caption_off);
		offValue = StringUtils.isTrue(value_off) ? new WDBooleen(false) : new WDChaine(value_off);
	}
	
	@Override
	protected void appliquerTransparent() {}	
	@Override
	protected void appliquerCouleur(int couleur) {}
	
	@Override
	public boolean isChampFocusable() {return false;}

	@Override
	public boolean isChampEditableDansZR() {return true;}
	
	/**
	 * La valeur est sauvegardee en fin d'edition dans une ZR.
	 */
	@Override
	public boolean isSauverValeurEnFinEditionZR() {return true;}
	
	@Override
	public boolean restaurerValeur() {
		boolean restaure = super.restaurerValeur();
		if (restaure)
		{
			appelPCode(17);
		}
		return restaure;
	}

	/**
	 * Modification du champ par l'utilisateur (appelée par les écouteurs de sa vue).
	 */
	@Override
	public void onModifChamp()
	{
		super.onModifChamp();
	}
}
