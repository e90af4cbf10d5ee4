package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.api.WDAPICalendrier;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.style.BaseStyle;
import fr.pcsoft.wdjava.ui.style.Style;
import fr.pcsoft.wdjava.ui.utils.SlidingPager;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Widget correspondant à un Calendrier.
 */
@DependsOn(types = WDAPICalendrier.class)
public class WDCalendrier
		extends AbstractCalendar
{
	// Constantes représentant les index des différentes pages du pager
	private final static int PAGE_PREVIOUS 			= 0;
	private final static int PAGE_CURRENT 			= 1;
	private final static int PAGE_NEXT 				= 2;
	
	private static final String defaultLabelKey = decodeString(toDecodeChars(""));
	
	private MonthLabelLayout labelLayout = null;	
	
	/**
	 * Bouton permettant de revenir à la date du jour
	 */
	private TodayButton todayButton = null;
	
	/**
	 * Layout principal du composant WDCalendrier
	 */
	private LinearLayout rootLayout = null;	
	
	/**
	 * Style des boutons mois précédent/suivant.
	 */
	protected Style prevNextStyle = null;
	
	/**
	 * Style du bouton de la date du jour.
	 */
	protected Style todayStyle = null;	
	
	Paint paint	    			= null;
	Rect bounds					= null;
	Path clipPath				= null;

	Drawable prevDrawable		= null;
	Drawable nextDrawable		= null;
	
	/**
	 * The pager widget, which handles animation and allows swiping horizontally to access previous
	 * and next months.
	 */
	private SlidingPager<DayGridView> pager = null;

	@Override
	protected void afficherMoisSuivant(boolean _animer) {
		if (_animer) {
			pager.setCurrentItem(PAGE_NEXT, true);
		} else {
			getModeleDonnees().nextMonth(firstDayOfWeek);
		}
	}

	@Override
	protected void creerComposants() {
		Activity activity = ActivityContext.getCurrentActivity();

		// Initialise le layout racine
		rootLayout = new OverlayLayout(this, activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setWeightSum(8.0f);

		// Initialise le pane du nom des mois
		labelLayout = new MonthLabelLayout(this, activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1.0f;
		rootLayout.addView(labelLayout, params);

		pager = new CalendarPager(this, activity);
		pager.getCurrent().getModel().setListener(this);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 7.0f;
		rootLayout.addView(pager, params);

		PlatformCompat.getInstance().setSoftwareLayer(rootLayout);
	}
	
	@Override
	public void release() {
		super.release();
		
		labelLayout = null;
		todayButton=null;
		
		rootLayout=null;
		
		paint	    			= null;
		bounds					= null;
		clipPath				= null;				
	
		if(pager!=null) {
			pager.destroy();
			pager = null;
		}		
		
		if(prevNextStyle!=null) {
			prevNextStyle.release();
			prevNextStyle	= null;
		}					
				
		if(todayStyle!=null) {
			todayStyle.release();
			todayStyle	= null;
		}				
	
		prevDrawable		= null;
		nextDrawable		= null;			
	}			
	
	/**
	 * Constructeur de la classe WDCalendrier
	 */
	public WDCalendrier() {
		
		creerComposants();
		
		paint   				= new Paint();
		paint.setAntiAlias(true);
		
		bounds					= new Rect();  		
		clipPath				= new Path();
	}
	
	@Override
	protected void setStyleBtnAjourdhui(Cadre _cadre, int _cleCouleur, int  _cleCouleurTexte, FontInfo _police) {
		if(isChangementAgencementEnCours()) {
			todayStyle.setProperty(4, _police);
			repeindreChamp();
			return;
		}
		ColorValue mCtCouleurTmp= _cleCouleurTexte!=-1?ColorUtils2.toColor(_cleCouleurTexte):null;		
		
		if(_cadre!=null) {
			_cadre.setColor(ColorUtils2.toDisplayColor(_cleCouleur));				
		}	
				
		todayStyle	= new OuterStyle(this, _cadre, _police, mCtCouleurTmp, ColorUtils2.toColor(_cleCouleur));
		if (todayButton != null) {
			((StaticFont) todayStyle.getProperty(4, true)).applyToView(todayButton);
			ColorValue colorText = (ColorValue) todayStyle.getProperty(2, true);
			todayButton.setTextColor(colorText != null ? colorText.getColor() : 0);
		}		
	}
		
	final void drawLabel(Canvas canvas, String label, Style style, int x, int y, int width, int height) {
		StaticFont font = (StaticFont) style.getProperty(4, true);
		font.applyToPaint(paint);
		
		ColorValue colorLabel = (ColorValue) style.getProperty(2, true);
		
		if (colorLabel != null) {
			paint.setColor(_getEtat()!=4?colorLabel.getColor():Color.GRAY);			
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			int hCaption   = (int) (Math.abs(fontMetrics.top) + fontMetrics.bottom);			
			int wCaption = (int) paint.measureText(label);
			x += (width - wCaption) / 2;
			y += (height - hCaption)/2+(int)Math.abs(fontMetrics.top);
			
			canvas.drawText(label, x, y, paint);
		}
	}
	
	@Override
	public View getScrollableView() {
		return pager;
	}

	@Override
	public void onChangementMois() {
		super.onChangementMois();
		pager.getPrevious().getModel().copyFrom(getModeleDonnees()).previousMonth(firstDayOfWeek);
		pager.getNext().getModel().copyFrom(getModeleDonnees()).nextMonth(firstDayOfWeek);		
	}	
	
	@Override
	protected void setParamBtnAjourdhui(boolean _bVisible, String _chLibelle) {
		if(_bVisible) {
			rootLayout.setWeightSum(9.0f);					
	
			Activity activity = ActivityContext.getCurrentActivity();			
			todayButton = new TodayButton(this, activity);
			
			if(StringUtils.isEmpty(_chLibelle)) {
				_chLibelle=LocalizedMessages.getMessageFromPrimary(defaultLabelKey, new String[0]);
			}
			todayButton.setText(_chLibelle);
			todayButton.setPadding(4, 0, 4, 0);
			todayButton.setGravity(Gravity.CENTER);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			params.weight=1.0f;
			params.gravity = Gravity.CENTER;
			rootLayout.addView(todayButton, params);
			if(modeleSelection.getMode()==2) {
				todayButton.setOnCreateContextMenuListener(new PeriodeMenuListener(this));
			}	
		}
	}

	@Override
	protected void setStyleBtnSuivPrec(Cadre _cadre, int _cleCouleur, int _cleCouleurTexte, String _imagePrec, String _imageSuiv) {
		prevNextStyle = new BaseStyle(_cadre, null, ColorUtils2.toColor(_cleCouleurTexte), ColorUtils2.toColor(_cleCouleur));
		if(_cadre!=null) {
			_cadre.setColor(ColorUtils2.toDisplayColor(_cleCouleur));
		}
		if(!StringUtils.isEmpty(_imagePrec)) {
			prevDrawable = BitmapLoader.loadDrawable(_imagePrec);
		}
		if(!StringUtils.isEmpty(_imageSuiv)) {
			nextDrawable = BitmapLoader.loadDrawable(_imageSuiv);
		}
	}

	@Override
	protected void afficherMoisPrecedent(boolean _animer) {		
		if (_animer) {
			pager.setCurrentItem(PAGE_PREVIOUS, true);
		} else {
			getModeleDonnees().previousMonth(firstDayOfWeek);
		}
	}	
	
	/**
	 * Redessine les cases du calendrier.
	 */
	@Override
	public void redessinerJours() {
		pager.invalidate();
	}	
	
	/**
	 * Permet de connaître si un événement de défilement peut être intercepté par le champ.
	 * 
	 * @return true si le champ doit prendre en compte l'événement de défilement, false sinon
	 */
	@Override
	protected boolean isInterceptTouchEventForScroll() {
		return super.isInterceptTouchEventForScroll() || _getEtat() == 0;
	}	
	
	@Override
	protected void applyState(int state) {
	  super.applyState(state);
	  pager.setEnabled(state == 0);
	  ViewUtils.setTextEnabled(todayButton, state != 4);
	}	
	
	/**
	 * Définit le libellé à appliquer sur le mois courant.
	 * 
	 */
	@Override
	protected void setLibelleMoisCourant(String _value) {
		labelLayout.setLabel(_value);
	}
	
	/**
	 * Permet de connaître la capacité du champ à défiler à partir de valeurs de translations.
	 * 
	 * @param _dx translation horizontale demandée
	 * @param _dy translation verticale demandée
	 * 
	 * @return true si le champ est capable de déplacer son contenu, false sinon
	 */	
	@Override
	protected boolean canScroll(int _dx, int _dy) {
	  if (!super.canScroll(_dx, _dy)) {
	    if (Math.abs(_dx) > Math.abs(_dy)) {
	      return pager.canScrollHorizontally(_dx);
	    }
	    return false;
	  }
	  return true;
	}	
	
	@Override
	protected void setStyleCadreCalendrier(Cadre _cadre, int _cleCouleur, int  _cleCouleurTexte, StaticFont _police, int _typeCadre) {
		_cadre.setColor(ColorUtils2.toDisplayColor(_cleCouleur));		
		appliquerCadreExterieur(_cadre);
	}	
	
	@Override
	protected void appliquerCouleur(int _cleGCouleur) {
	}	
	
	@Override
	protected void appliquerTransparent() {
	}
	
	@Override
	protected void appliquerLibelle(String _etiquette) {
	}
	
	/**
	 * Méthode permettant de connaître si le champ est focusable.
	 * 
	 * @return true si le champ peut prendre le focus, false sinon.
	 */
	@Override
	public boolean isChampFocusable() {
		return false;
	}
	
	/**
	 * Méthode permettant de connaître si le champ est éditable dans le panel et_ou l'assistant.
	 * 
	 * @return true si le champ est éditable , false sinon.
	 */
	@Override
	public boolean isChampEditableDansZR() {
		return true;
	}	

	@Override
	public View getCompPrincipal() {
		return rootLayout;
	}	

	@Override
 	public View getCompConteneur() {
  	return rootLayout;
  }
	
	@Override
	public CalendarModel getModeleDonnees() {
		return pager.getCurrent().getModel();
	}	

	private static String decodeString(char[] chars) {
		int nLgth = chars.length;
		for (int i = 0; nLgth > i; i++) {
			char cRef = chars[i];
			int nModulo = (i % 5);
			switch (nModulo) {
			case 0:
				nModulo = 103;
				break;
			case 1:
				nModulo = 99;
				break;
			case 2:
				nModulo = 3;
				break;
			case 3:
				nModulo = 116;
				break;
			default:
				nModulo = 124;
			}
			cRef ^= nModulo;
			chars[i] = cRef;
		}
		return new String(chars).intern();
	}

	private static char[] toDecodeChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] = ((char) (chars[0] ^ 124));
		return chars;
	}

	@Override
	public void fermerPopup() {}

	@Override
	public void afficherDansPopup(ChampHost _champHost) {}	

}
