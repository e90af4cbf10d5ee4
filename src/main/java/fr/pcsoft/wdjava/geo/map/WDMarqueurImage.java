/*
 * Describes a generated marker icon: a shape, a pixel size, a text, a text colour and a background
 * colour, all readable and writable through the property API. Colours are stored in display form
 * and converted with ColorUtils2 on every write and read, and the size is converted from language
 * units to pixels. createBitmap hands all five values to the map control's icon generator.
 * setValeur copies these fields from another instance, while reading the object as a single value
 * raises an error.
 */
package fr.pcsoft.wdjava.geo.map;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

@ClassAlias(name="MarqueurImage")
public class WDMarqueurImage extends WDObjectBase {
// Constantes publiques
	static public final ObjetFactory<WDMarqueurImage>	CREATOR	= new MarqueurImageAllocator();

	static public final EWDPropriete[] supportedProperties //
	= { //
			EWDPropriete.PROP_FORME, //
			EWDPropriete.PROP_TAILLE, //
			EWDPropriete.PROP_TEXTE, //
			EWDPropriete.PROP_COULEUR,//
			EWDPropriete.PROP_COULEURFOND //
	};

// Gestion des propriétés
	@Override
	public EWDPropriete[] getSupportedProperties() {
		return supportedProperties;
	}

	@Override
	public WDObjet getProp(EWDPropriete pPropriete) {
		switch(pPropriete) {
			case PROP_COULEUR:
				return getTextColor();
			case PROP_COULEURFOND:
				return getBackgroundColor();
			case PROP_FORME:
				// The shape is reported through toWL, the counterpart of the CapShape.fromWL call
				// used when it is set.
				return new WDEntier4(shape.toWL());
			case PROP_TAILLE:
				return new WDEntier4(size);
			case PROP_TEXTE:
				return new WDChaine(text);
			default:
				return super.getProp(pPropriete);
		}
	}

	@Override
	public void setProp(EWDPropriete pPropriete, WDObjet pObjet) {
		switch(pPropriete) {
			case PROP_COULEUR:
				setTextColorFromObjet(pObjet);
				break;
			case PROP_COULEURFOND:
				setBackgroundColorFromObjet(pObjet);
				break;
			case PROP_FORME:
			case PROP_TAILLE:
				// Shape and size go through the int overload, and text through the String
				// overload, so each conversion is written in one place.
				setProp(pPropriete, pObjet.getInt());
				break;
			case PROP_TEXTE:
				setProp(pPropriete, pObjet.getString());
				break;
			default:
				super.setProp(pPropriete, pObjet);
		}
	}

	@Override
	public void setProp(EWDPropriete pPropriete, String pValeur) {
		switch(pPropriete) {
			case PROP_TEXTE:
				text = pValeur;
				break;
			default:
				super.setProp(pPropriete, pValeur);
		}
	}

	@Override
	public void setProp(EWDPropriete pPropriete, int pValeur) {
		switch(pPropriete) {
			case PROP_COULEUR:
				// Colour integers are converted to display form before they are stored; getProp
				// converts them back by swapping red and blue.
				setTextColor(ColorUtils2.toDisplayColor(pValeur));
				break;
			case PROP_COULEURFOND:
				setBackgroundColor(ColorUtils2.toDisplayColor(pValeur));
				break;
			case PROP_FORME:
				shape = CapShape.fromWL(pValeur);
				break;
			case PROP_TAILLE:
				// Converted from language units to pixels by ScreenUnits.toDefaultPixels.
				size = ScreenUnits.toDefaultPixels(pValeur,2);
				break;
			default:
				super.setProp(pPropriete, pValeur);
		}
	}

// Gestion de la valeur
	@Override
	public WDObjet getValeur() {
		// A marker image has no scalar value, so reading one raises an error; null is returned
		// only if execution continues.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[1], getNomType()));
		return null;
	}

	@Override
	public void setValeur(WDObjet pValeur) {
		WDMarqueurImage marqueurImagePattern = pValeur.checkType(WDMarqueurImage.class);
		// Only the five style fields are copied; values of any other type go to the base class.
		if(marqueurImagePattern!=null) {
			text = marqueurImagePattern.text;
			shape = marqueurImagePattern.shape;
			size = marqueurImagePattern.size;
			textColor = marqueurImagePattern.textColor;
			backgroundColor = marqueurImagePattern.backgroundColor;
		}
		else
			super.setValeur(pValeur);
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(encodedStrings[0]);
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}
	
	

	private String text;

	private CapShape shape;

	private int size;

	private int textColor;
	private int backgroundColor;
	
	public WDMarqueurImage() {
		// The same defaults are set at construction and again by razVariable.
		resetDefaults();
	}

	@Override
	public void release() {
	}

	protected void resetDefaults() {
		text = "";
		shape = CapShape.ROUND;
		size = ScreenUnits.DP_40;
		// Opaque blue background with white text, on a round 40 dp icon.
		backgroundColor = 0xff1a73e8;
		textColor = 0xffffffff;
	}
	@Override
	public void razVariable() {
		resetDefaults();
	}
	
	public final Bitmap createBitmap(WDChampCarteV2 pCanevas) {
		// A new bitmap is rendered from the current fields on every call.
		return pCanevas.getMarkerIconGenerator().renderMarker(shape,text,size,backgroundColor,textColor);
	}
	void setTextColorFromObjet(WDObjet pValeur)
	{
		WDCouleurWL wdCouleur = pValeur.checkType(WDCouleurWL.class);
		// A WDCouleurWL supplies its display colour directly; any other value is read as an int
		// and converted.
		setTextColor(wdCouleur!=null?wdCouleur.getDisplayColor():ColorUtils2.toDisplayColor(pValeur.getInt()));
	}
	void setBackgroundColorFromObjet(WDObjet pValeur)
	{
		WDCouleurWL wdCouleur = pValeur.checkType(WDCouleurWL.class);
		setBackgroundColor(wdCouleur!=null?wdCouleur.getDisplayColor():ColorUtils2.toDisplayColor(pValeur.getInt()));
	}
	private WDCouleurWL getTextColor() {
		// Returns a colour object built with this instance and with the stored colour's red and
		// blue swapped back to language order; the background colour getter below works the same
		// way.
		return new ImageWatcher(this, ColorUtils2.swapRedBlue(textColor));
	}
	private void setTextColor(int pCouleur) {
		textColor = pCouleur;
	}
	private WDCouleurWL getBackgroundColor() {
		return new MarqueurImageColor(this, ColorUtils2.swapRedBlue(backgroundColor));
	}
	private void setBackgroundColor(int pCouleur) {
		backgroundColor = pCouleur;
	}
	
	

	private static final String[] encodedStrings = {
		decode(prepareChars("")),
		decode(prepareChars(""))};

	private static String decode(char[] s){
		int keyLen = s.length;
		char key,decoded;
		for(int i=0;i<keyLen;i++) {
			key = s[i];
			switch(i%5) {
				case 0:decoded = (char)(77^key);break;
				case 1:decoded = (char)(50^key);break;
				case 2:decoded = (char)(91^key);break;
				case 3:decoded = (char)(89^key);break;
				default:decoded = (char)(30^key);
			}
			s[i] = decoded;
		}
		return new String(s).intern();
	}
	private static char[] prepareChars(String s) {
		char[] cs = s.toCharArray();
		if(cs.length==1)
			cs[0]^=30;//masque supplémentaire des chaînes de moins de deux caractères
		return cs;
	}

	@Override
	protected int getTypeCode() {
		// Returns the same type code as WDMarqueur.
		return 2011;
	}

}
