package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.jauge.JaugeProgress;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;
import fr.pcsoft.wdjava.ui.image.BitmapFlags;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.ImageOptions;
import fr.pcsoft.wdjava.ui.image.drawable.FlaggedDrawable;

public abstract class RangedValueField extends ChampBase2 {
	private static final String[]	MESSAGE_KEYS=new String[]{decodeChars(toChars("")), decodeChars(toChars(""))};

	// Indicateurs d'état
	private static final int VERTICAL_BIT=0x01;

	protected static final int FLAG_TWO=0x02;

	protected static final int FLAG_FOUR=0x04;

	// Trucs relatifs à la valeur initiale du champ
	private int initialValue=0;

	// La valeur courante
	public int value=0;

	// Les différents états
	public int flags=0;

	// La borne min
	public int minBound=0;

	// La borne max
	public int maxBound=0;

	// Les informations relatives à l'image de progression
	private String progressImagePath=null;

	private long progressImageFlags=BitmapFlags.getBuildStamp();

	// Les informations relatives à l'image de fond
	private String backgroundImagePath=null;

	private long backgroundImageFlags=BitmapFlags.getBuildStamp();

	/**
	 * Constructeur<br>
	 * 
	 */
	public RangedValueField() {
		super();
		initView();
	}
	
	/**
	 * Constructeur<br>
	 * @param _oColumnInterface Le Wrapper d'une colonne.
	 */
	public RangedValueField(ColumnApi _oColumnInterface) {
		super(_oColumnInterface);
		initView();
	}

	protected void onValueChanged(int _iOldValue, boolean _bNotify) {
		if (_bNotify) {
			UiThreadDispatcher.post(new ModifChampTask(this));
		}
	}

	protected void onBoundsChanged(int _iMin, int _iMax) {
		minBound=_iMin;
		maxBound=_iMax;
	}

	@Override
	public void release() {
		super.release();
		progressImagePath=null;
		backgroundImagePath=null;
	}

	@Override
	public void raz(boolean _bDeep) {
		setValeur(initialValue);
	}

	@Override
	public void setValeurInitiale(int _valeurInitiale) {
		if (isFenetreCree()) {
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(MESSAGE_KEYS[1], LocalizedMessages.getLocaleMessage(MESSAGE_KEYS[0])));
		}
		this.initialValue=_valeurInitiale;
		setValue(_valeurInitiale,false);
	}

	/**
	 * Retourne le nom de l'image de la jauge de progression.<br>
	 * 
	 * @return {@link WDChaine} contenat le nom de l'image.
	 */
	@Override
	public WDChaine getImage() {
		return new WDChaine(BitmapFlags.passThrough(progressImagePath));
	}

	@Override
	public void setImage(String _sImagePath) {
		setImage(_sImagePath,BitmapFlags.encodeFlags(BitmapFlags.getByte(progressImageFlags,24),BitmapFlags.getByte(progressImageFlags,16)),BitmapFlags.getByte(progressImageFlags,8),BitmapFlags.getByte(progressImageFlags,0));
	}

	/**
	 *  Affecte une image dans la jauge de progression.<br>
	 * <br>
	 * @param _sImagePath Le nom ou le chemin absolu de l'image.
	 * @param _iFlags Les attributs collés à l'image
	 * @param _iRotation La rotation
	 * @param _iReducingRatio  Le facteur de réduction de l'image
	 */
	public final void setImage(String _sImagePath, int _iFlags, int _iRotation, int _iReducingRatio) {
		Drawable oDrawable=null;

		if (_sImagePath!=null&&!_sImagePath.equals("")) {
			progressImagePath=_sImagePath;

			ImageOptions oOptions=new ImageOptions();
			oOptions.sampleRate=_iReducingRatio;
			oOptions.rotation=_iRotation;
			oOptions.lowMemory=true;

			oDrawable=BitmapLoader.loadDrawable(_sImagePath,oOptions);
		} else {
			progressImagePath="";
		}
		progressImageFlags=BitmapFlags.setByteAt(progressImageFlags,0,(byte) _iReducingRatio);
		progressImageFlags=BitmapFlags.setByteAt(progressImageFlags,8,(byte) _iRotation);
		progressImageFlags=BitmapFlags.setByteAt(progressImageFlags,16,(byte) BitmapFlags.toRotationFlags(_iFlags));
		progressImageFlags=BitmapFlags.setByteAt(progressImageFlags,24,(byte) BitmapFlags.mapFlagsToType(_iFlags));

		if (oDrawable!=null&&oDrawable instanceof FlaggedDrawable) {
			((FlaggedDrawable) oDrawable).setFlags(progressImageFlags);
		}
		applyProgressImage(oDrawable);
	}

	protected abstract void applyProgressImage(Drawable _oProgressImage);
	
	@Override
	public WDChaine getImageFond() {
		return new WDChaine(BitmapFlags.passThrough(backgroundImagePath));
	}

	@Override
	public void setImageFond(String _sImagePath) {
		setImageFond(_sImagePath,BitmapFlags.encodeFlags(BitmapFlags.getByte(backgroundImageFlags,24),BitmapFlags.getByte(backgroundImageFlags,16)),BitmapFlags.getByte(backgroundImageFlags,8),BitmapFlags.getByte(backgroundImageFlags,0));
	}

	/**
	 *  Affecte une image de fond à la jauge.<br>
	 * Sans image, la couleur de fond est appliquée.<br>
	 * <br>
	 * @param _sImagePath Le nom ou le chemin absolu de l'image.
	 * @param _iFlags Les attributs collés à l'image
	 * @param _iRotation La rotation
	 * @param _iReducingRatio  Le facteur de réduction de l'image
	 */
	public final void setImageFond(String _sImagePath, int _iFlags, int _iRotation, int _iReducingRatio) {
		Drawable oDrawable=null;

		if (_sImagePath!=null&&!_sImagePath.equals("")) {
			backgroundImagePath=_sImagePath;

			ImageOptions oOptions=new ImageOptions();
			oOptions.sampleRate=_iReducingRatio;
			oOptions.rotation=_iRotation;
			oOptions.lowMemory=true;

			oDrawable=BitmapLoader.loadDrawable(_sImagePath,oOptions);
		} else {
			backgroundImagePath="";
		}
		backgroundImageFlags=BitmapFlags.setByteAt(backgroundImageFlags,0,(byte) _iReducingRatio);
		backgroundImageFlags=BitmapFlags.setByteAt(backgroundImageFlags,8,(byte) _iRotation);
		backgroundImageFlags=BitmapFlags.setByteAt(backgroundImageFlags,16,(byte) BitmapFlags.toRotationFlags(_iFlags));
		backgroundImageFlags=BitmapFlags.setByteAt(backgroundImageFlags,24,(byte) BitmapFlags.mapFlagsToType(_iFlags));

		if (oDrawable!=null&&oDrawable instanceof FlaggedDrawable) {
			((FlaggedDrawable) oDrawable).setFlags(backgroundImageFlags);
		}
		
		if (oDrawable!=null) {
			applyBackgroundImage(oDrawable);
		} else {
			appliquerCouleurFond(backgroundColor);
		}
	}

	protected abstract void applyBackgroundImage(Drawable _oBackgroundImage);

	/**
	 * Instancie le conteneur de composants, y ajoute les composants WEBDEV et les paramètre.
	 */
	protected abstract View createView(Context _oContext);

	/**
	 * Modifie l'orientation de la jauge
	 * @param _bVertical <code>true</code> si orientation verticale, sinon <code>false</code> (horizontale).
	 */
	protected final void setOrientation(boolean _bVertical) {
		if (_bVertical) {
			flags|=VERTICAL_BIT;
		} else {
			flags&=~VERTICAL_BIT;
		}
	}

	/**
	 * Récupere la valeur de la jauge
	 * 
	 * @return [bornemin-bornemax]
	 */
	protected final int getValue() {
		return value;
	}

	/**
	 * Affecte la valeur de la jauge sans forcer le système a executer l'action
	 * associée.
	 * @param _iValeur La valeur à affecter à la jauge
	 */
	@Override
	public void setValeur(int _iValeur) {
		setValue(_iValeur, false);
	}

	/**
	 * Récupere la valeur maximale ou la borne maximale
	 * @return La valeur maximale ou la borne.
	 */
	protected final int getMaxValue() {
		return maxBound;
	}

	/**
	 * Modifie la valeur maximale ou la borne maximale.<br>
	 * Si la borne maximale est inférieur à la valeur alors la valeur est corrigée en fonction de la borne maximale.<br>
	 * 
	 * @param _iBorneMax La valeur de la borne maximale.
	 */
	protected final void setMaxValue(int _iBorneMax) {
		applyBounds(minBound,_iBorneMax);
	}

	/**
	 * Récupere la valeur minimale ou la borne minimale
	 * @return La valeur minimale ou la borne.<br>
	 */
	protected final int getMinValue() {
		return minBound;
	}

	/**
	 * Modifie la valeur minimale ou la borne minimale.<br>
	 * Si la borne minimale est supérieur à la valeur alors la valeur est corrigée en fonction de la borne minimale.<br>
	 * 
	 * @param _iBorneMin La valeur de la borne minimale.
	 */
	protected final void setMinValue(int _iBorneMin) {
		applyBounds(_iBorneMin,maxBound);
	}

	private final void applyBounds(int _iMin, int _iMax) {
		int iMax=maxBound;
		int iMin=minBound;

		if (_iMin>_iMax) {
			_iMin=_iMax;
		}

		if (_iMax!=iMax||_iMin!=iMin) {
			this.value=this.value<=_iMax?this.value:_iMax;
			this.value=this.value>=_iMin?this.value:_iMin;
			onBoundsChanged(_iMin,_iMax);
		}
	}

	/**
	 * Modifie la valeur en la ramenant entre les bornes.<br>
	 * 
	 * @param _iNewValue La nouvelle valeur.
	 * @param _bNotify <code>true</code> pour notifier la modification.
	 */
	public final void setValue(int _iNewValue, boolean _bNotify) {
		if (_iNewValue<minBound)
			_iNewValue=minBound;
		if (_iNewValue>maxBound)
			_iNewValue=maxBound;
		if (value!=_iNewValue) {
			int iOldValue=value;
			value=_iNewValue;
			onValueChanged(iOldValue,_bNotify);
		}
	}

	@Override
	protected View findViewInterceptMoveMotionEvent() {
		return _getEtat()==0&&!(this instanceof JaugeProgress)?getCompPrincipal():null;
	}
	
	/**
	 * Positionne une borne max de la jauge.<br>
	 * Si la valeur de la jauge est supérieure à la borne max alors elle est forcée à la valeur de la borne max.<br>
	 * 
	 * @param _iBorneMax Valeur de la borne max de la jauge.
	 */
	protected void setBorneMax(int _iBorneMax) {
		setMaxValue(_iBorneMax);
	}

	private final void initView() {
		View view=createView(ActivityContext.getCurrentActivity());
		// La vue n'est ajoutée au conteneur que si le champ n'a pas de propriétaire
		if (owner==null) {
			((ViewGroup) getCompConteneur()).addView(view);
		}
	}
		
	@Override
	public void setBorneMax(WDObjet _oBorneMax) {
		setBorneMax(_oBorneMax.getInt());
	}

	@Override
	public void setBorneMin(WDObjet _oBorneMin) {
		setBorneMin(_oBorneMin.getInt());
	}

	protected void setBorneMin(int _iBorneMin) {
		setMinValue(_iBorneMin);
	}
	
	@Override
	public void setValeur(WDObjet _oValeur) {
		setValeur(_oValeur.getInt());
	}

	@Override
	public WDObjet getBorneMax() {
		return new WDEntier4(getMaxValue());
	}

	@Override
	public WDObjet getBorneMin() {
		return new WDEntier4(getMinValue());
	}

	@Override
	public WDObjet getValeur() {
		return new WDEntier4(getValue());
	}

	@Override
	public void setValeurInitiale(WDObjet _oValeur) {
		setValeurInitiale(_oValeur.getInt());
	}
	
	@Override
	public WDObjet getValeurInitiale() {
		return new WDEntier4(initialValue);
	}
	
	@Override
	public WDBooleen getVertical() {
		return new WDBooleen(isVertical());
	}

	public final boolean isVertical() {
		return (flags&VERTICAL_BIT)>0;
	}

	private static String decodeChars(char[] tchars) {
		int iSize=tchars.length;

		for (int i=0;i<iSize;i++) {
			tchars[i]^=i%5==0?73:i%5==1?64:i%5==2?101:i%5==3?45:13;
		}

		return new String(tchars).intern();
	}

	private static char[] toChars(String source) {
		char[] target=source.toCharArray();
		if (target.length==1) {
			target[0]^=0x0d;
		}
		return target;
	}
}
