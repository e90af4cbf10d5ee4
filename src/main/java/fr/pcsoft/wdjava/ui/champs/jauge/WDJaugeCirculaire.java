package fr.pcsoft.wdjava.ui.champs.jauge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.util.SparseArray;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.scroll.ScrollContainer;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;
import fr.pcsoft.wdjava.ui.style.FontGraduationStyle;
import fr.pcsoft.wdjava.ui.style.GraduationStyle;
import fr.pcsoft.wdjava.ui.utils.Pauser;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

public class WDJaugeCirculaire
		extends WDAbstractJauge {

	private static final int STYLE_ARC = 1;
	private static final int STYLE_DOT = 2;
	/**
	 * Style d'aiguille par défaut.
	 */
	private static final int STYLE_NEEDLE_SHAPE = 3;
	private static final int STYLE_BAR = 4;
	private static final int STYLE_NONE = 0;
	private static final String typeName2 = decodeChars(toCharsForDecode(
			""));
	private final int flagFill;
	private final int flagStroke;
	private final int flagTicks;
	private final int flagLabels;
	private final int flagNeedle;
	private final int flagShadow;
	private final int flagGlow;
	private final int flagRounded;
	private final int flagClip;
	private final int flagAntialias;
	/**
	 * Largeur du trait de la graduation (valeur reçue divisée par 1000).
	 */
	double graduationWidth;
	/**
	 * Rayon intérieur de la jauge (valeur reçue divisée par 1000).
	 */
	double innerRadius;
	/**
	 * Longueur de l'aiguille.
	 */
	double needleLength;
	double tickWidth;
	double tickHeight;
	/**
	 * Pas des graduations.
	 */
	double graduationStep;
	/**
	 * Largeur de l'aiguille.
	 */
	double needleWidth;
	/**
	 * L'image de fond associée à la jauge.
	 */
	String backgroundName;
	Drawable backgroundImage;
	/**
	 * Le libellé du fond de la jauge.
	 */
	String backgroundLabel;
	Drawable supportImage;
	/**
	 * La couleur du fond associé à la jauge.
	 */
	int fondColor;
	/**
	 * Le cadre dédié à la jauge
	 */
	Cadre frame;
	/**
	 * Le nombre de graduations.
	 */
	int graduationCount;
	/**
	 * Le style (fonte et couleur) des graduations.
	 */
	GraduationStyle graduationStyle;
	int graduationColor;
	int labelColor;
	/**
	 * Le style de l'aiguille.
	 */
	int needleStyle;
	int needleColor;
	int needleStrokeWidth;
	int supportColor;
	/**
	 * L'image du support de l'aiguille.
	 */
	String supportText;
	/**
	 * Options d'affichage (graduations principales 1, secondaires 2, 4, 0x20, arrondi 0x10000, découpage 0x20000,
	 * anticrénelage 0x40000).
	 */
	int options = 0;
	/**
	 * Angles (en degrés) de la valeur minimale et de la valeur maximale.
	 */
	double startAngle = 135;
	double endAngle = 405;
	/**
	 * Position du centre de la jauge (proportion de la largeur et de la hauteur).
	 */
	double centerXRatio = 0.5;
	double centerYRatio = 0.5;
	/**
	 * Rayon de l'échelle, du moyeu et longueur de la queue de l'aiguille (proportions du rayon).
	 */
	double scaleRadius = 0.9;
	double hubRadius = 0.08;
	double needleTail = 0.2;
	/**
	 * Bande de couleur : épaisseur (proportion du rayon), couleur, dégradé des couleurs selon la valeur et mode
	 * d'affichage en bandes de couleur (sans aiguille).
	 */
	double bandThickness = 0;
	int bandColor = Color.TRANSPARENT;
	IWDDegrade colorRange = null;
	boolean colorBandMode = false;
	/**
	 * Couleurs des graduations principales et secondaires.
	 */
	int tickColor = Color.BLACK;
	int subTickColor = Color.GRAY;
	/**
	 * Propriétés de style des graduations : 2 = couleur (ColorValue), 4 = police (StaticFont).
	 */
	final SparseArray<Object> properties = new SparseArray<Object>();
	/**
	 * La vue associée à la jauge.
	 */
	private CircularJaugeView gaugeView;
	Drawable progressDrawable;
	/**
	 * La taille du support de l'aiguille.
	 */
	double supportSize;
	/**
	 * La jauge est elle inversée.
	 */
	boolean inverted;
	/**
	 * Le dégradé du LCD.
	 */
	IWDDegrade lcdDegrade;
	/**
	 * La couleur définie pour le LCD.
	 */
	int lcdColor;
	/**
	 * La taille du LCD.
	 */
	double lcdSize;

	@Override
	public void release() {
		super.release();
		if(gaugeView!=null) {
			gaugeView.clearReferences();
			gaugeView = null;
		}
		backgroundName = null;
		backgroundLabel = null;
		supportText = null;
		backgroundImage = null;
		supportImage = null;
		progressDrawable = null;
		if(graduationStyle!=null) {
			graduationStyle.release();
			graduationStyle = null;
		}
		if(frame!=null) {
			frame.release();
			frame=null;
		}
		if (lcdDegrade != null) {
			lcdDegrade.reset();
			lcdDegrade = null;
		}
	}

	public final void setParamJauge(int mini, int maxi, int init, boolean inverted) {
		this.inverted = inverted;
		minBound = mini;
		maxBound = maxi<=minBound?100:maxi;
		setValeurInitiale(init);
	}


	protected final void setStyleLCD(double taille, IWDDegrade degrade) {
		this.lcdSize = taille;
		this.lcdDegrade = degrade;
	}

	@Override
	protected void appliquerCouleurFondTransparent() {
		if(frame!=null) {
			frame.setFillColor(Color.TRANSPARENT);
			gaugeView.invalidate();
		}
	}

	protected final void setStyleAiguille(int taille, double largeur, double longueur, int couleur,
			int axe) {
		this.needleStyle = taille;
		this.needleLength = longueur;
		this.needleWidth = largeur;
		this.needleColor = ColorUtils2.toDisplayColor(couleur);
		this.needleStrokeWidth = ScreenUnits.toDefaultPixels(axe, 2);
	}

	protected final void setStyleFond(String image, String libelle, int couleur) {
		this.fondColor = ColorUtils2.toDisplayColor(couleur);
		this.backgroundName = image;
		this.backgroundLabel = libelle;
	}

	@Override
	protected void onValueChanged(int newProgress, boolean i_bFromReset) {
		super.onValueChanged(newProgress, i_bFromReset);
		repaintInUIThread();
		if(getParentOfType(ScrollContainer.class) == null) {
			if(gaugeView.isShown() && gaugeView.isLaidOut() && window!=null && window.estOuverteEtAffichee() && UiThreadDispatcher.isMainThread()) {
				Pauser.pauseDefault();
			}
		}
	}

	protected final void setStyleSupportAiguille(double surface, int couleur, String image) {
		this.supportColor = ColorUtils2.toDisplayColor(couleur);
		this.supportSize = surface;
		this.supportText = image;
	}

	protected final void setStyleGraduations(double pas, StaticFont fonte, int liseraitMois,
			int decompteHeure, int decompteMois, int circonstance) {
		this.graduationStep = pas;
		this.graduationCount = circonstance;
		this.graduationStyle = new FontGraduationStyle(fonte, ColorUtils2.toColor(liseraitMois));
		this.properties.put(2, new ColorValue(ColorUtils2.toDisplayColor(liseraitMois)));
		this.properties.put(4, fonte);
		this.graduationColor = ColorUtils2.toDisplayColor(decompteHeure);
		this.labelColor = ColorUtils2.toDisplayColor(decompteMois);
	}

	protected final void setStyleJauge(double strokeJour, double strokeMois, double tailleGraduation,
			double longueurAiguille) {
		this.graduationWidth = strokeJour / 1000d;
		this.innerRadius = strokeMois/1000d;
		this.tickWidth = tailleGraduation;
		this.tickHeight = longueurAiguille;
	}

	protected final void setStyleLCD(double taille, int couleur) {
		this.lcdSize = taille;
		this.lcdColor = ColorUtils2.toDisplayColor(couleur);
	}

	@Override
	public WDEntier4 getCouleurJauge() {
		WDEntier4 entier4 = new WDEntier4();
		return entier4;
	}

	@Override
	protected View createView(Context i_oContext) {
		gaugeView = new CircularJaugeView(this,i_oContext);
		return gaugeView;
	}
	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(typeName2, new String[0]);
	}
	@Override
	protected void appliquerCouleur(int i_nCouleur) {
	}

	@Override
	protected void appliquerTransparent() {
	}

	@Override
	protected void appliquerCadreInterne(Cadre i_oCadre) {
		frame = i_oCadre;
	}

	@Override
	protected void appliquerCouleurFond(int i_nCouleur) {
		if(frame!=null) {
			frame.setFillColor(i_nCouleur);
			gaugeView.invalidate();
		}
	}

	@Override
	public void setCouleurJauge(int couleur) {
	}

	@Override
	protected void applyProgressImage(Drawable i_drawable) {
	}

	@Override
	protected void applyBackgroundImage(Drawable i_drawable) {
	}

	@Override
	public View getCompPrincipal() {
		return gaugeView;
	}
	final static int defaultStrokeWidth = ScreenUnits.DP_1;

	public WDJaugeCirculaire() {
		super();
		flagFill = 0x1;
		flagStroke = 0x2;
		flagTicks = 0x4;
		flagLabels = 0x8;
		flagNeedle = 0x10;
		flagShadow = 0x20;
		flagGlow = 0x40;
		flagAntialias = 0x40000;
		flagRounded=0x10000;
		flagClip = 0x20000;

		this.backgroundName = null;
		this.backgroundImage = null;
		this.backgroundLabel = null;
		this.supportImage = null;
		this.fondColor = Color.TRANSPARENT;

		this.frame = null;
		this.innerRadius = 0;
		this.needleLength = 0;
		this.tickWidth = 0;
		this.tickHeight = 0;
		graduationStep = 0;
		graduationCount = 0;
		graduationStyle = null;
		graduationColor = Color.TRANSPARENT;
		labelColor = Color.TRANSPARENT;
		needleStyle = STYLE_NEEDLE_SHAPE;
		needleColor = Color.RED;
		needleStrokeWidth = ScreenUnits.DP_5;
		supportColor = Color.BLACK;
		supportText = null;
		progressDrawable = null;
		supportSize = 0;
		inverted = false;
		lcdDegrade = null;
		lcdColor = Color.RED;
		lcdSize = 10;
	}

	private static String decodeChars(char[] c) {
		for(int i=0,len=c.length;len>i;i++) {
			int e=0;
			switch(i %5) {
				case 0:
					e = 96;
					break;
				case 1:
					e = 99;
					break;
				case 2:
					e = 93;
					break;
				case 3:
					e = 106;
					break;
				default:
					e = 65;
			}
			c[i] = (char) (c[i] ^ e);
		}
		return new String(c).intern();
	}

	private static char[] toCharsForDecode(String s) {
		char[] c = s.toCharArray();
		if(c.length==1) {
			c[0]^=65;
		}
		return c;
	}
}
