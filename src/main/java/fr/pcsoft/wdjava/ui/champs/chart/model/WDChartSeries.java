package fr.pcsoft.wdjava.ui.champs.chart.model;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.DoubleDeque;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.chart.ChartPalette;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.style.LineStyle;
import fr.pcsoft.wdjava.ui.champs.chart.style.PointStyle;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.TintSource;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Classe <code> Serie </code> (UI)
 */
public class WDChartSeries extends UIElement implements ChartDataSeries
{
	private static final String[]	strings	= new String[]{decodeString(toDecodeChars("")),
																							decodeString(toDecodeChars("")),
																							decodeString(toDecodeChars(""))}; 

	@Override
	public double getMinValue()
	{
		return getNbValues() > 0 ? minValue : 0;
	}

	protected void setParamSerie(String _libelle, boolean _axeSecondaire)
	{
		this.onSecondaryAxis = _axeSecondaire;
		setLabel(_libelle);
	}

	protected final void setValeursSerie(double[] _valeurs)
	{
		int _taille = _valeurs.length;
		this.values = new DoubleDeque(_taille, Double.NEGATIVE_INFINITY);
		for (int i = 0; i < _taille; ++i)
			add(_valeurs[i]);
	}

	public final void setValues(double[] _valeurs)
	{
		if (binder != null)
		{
			binder.releaseParcours();
			binder = null;
		}
		clearData();
		for (double _valeur : _valeurs)
			add(_valeur);
		owner.notifyDataSetChanged();
	}

	/**
	 * Format de la ligne de la série
	 * @param _epaisseurLigne entier, épaisseur de ligne des points de la série
	 * @param _couleurSerie entier, couleur de la série
	 * @param _couleurPoint entier, format des cercles de la série
	 * @param _pourcentageOpaciteReel réel, opacité de la série en pourcentage
	 * @param _typeLigneSerie entier, type de ligne de la série
	 * @wlanguage
	 */
	protected final void setStyleSerie(int _epaisseurLigne,
																			int _couleurSerie,
																			int _couleurPoint,
																			int _pourcentageOpaciteReel,
																			int _typeLigneSerie)
	{
		setLineThickness(ScreenUnits.toDefaultPixels(_epaisseurLigne, 2));
		this.color=_couleurSerie!=-1?ColorUtils2.toColor(_couleurSerie):null;
		this.pointStyle = PointStyle.fromWL(_couleurPoint);
		this.lineStyle = LineStyle.fromWL(_typeLigneSerie);
		if(_pourcentageOpaciteReel==-1)
			this.alpha=-1;
		else
			setOpacity(_pourcentageOpaciteReel);
	}

	/**
	 * Type de graphe à tracer pour cette série
	 * @param _nValeur entier, type de graphe à tracer
	 * @wlanguage
	 */
	protected final void setTypeGraphe(int _nValeur)
	{
		if(_nValeur==-1)
			this.chartType=null;
		else
			setChartType(ChartType.fromTypeWL(_nValeur));
	}

	/**
	 * Données de la série pour le remplissage de type source
	 * @param _source chaîne, source de la série
	 * @param _miseAJourModeleDonneesAvantTrace booléen, mise à jour des données de la série si le modèle est mis à jour
	 * @wlanguage
	 */ 
	protected final void setSourceRemplissage(DataBinder _source, boolean _miseAJourModeleDonneesAvantTrace)
	{
		this.binder = _source;
		this.updateBeforeDrawing = _miseAJourModeleDonneesAvantTrace;
	}

	/**
	 * image utilisée pour tracer les histogrammes
	 * @param _imageBarreHistogramme chaîne, chemin vers l'image utilisée pour les histogrammes de la série,
	 * @wlanguage
	 */
	protected void setImageBarreHistogramme(String _imageBarreHistogramme)
	{
		this.imageBars = BitmapLoader.loadDrawable(_imageBarreHistogramme);
	}

	/**
	 * Format du cercle associé à un point de la série
	 * @param _indicePoint entier, indice du cercle associé au point de la série
	 * @param _styleCercle entier, format du cercle
	 * @wlanguage
	 */
	public final void setPointStyle(int _indicePoint, PointStyle _styleCercle)
	{
		getPointEntry(_indicePoint, true).style = _styleCercle;
	}

	/**
	 * Diamètre du cercle associé à un point de la série
	 * @param _indicePoint entier, indice du cercle associé au point de la série
	 * @param _tailleCercle entier, diamètre du cercle associé au point de la série
	 * @wlanguage
	 */
	public final void setPointSize( int _indicePoint, int _tailleCercle )
	{
		getPointEntry(_indicePoint, true).index = Math.max(0,_tailleCercle);
	}

 	public final void setPointColors(int indexPoint, TintSource fillColor, TintSource borderColor)
	{
		SeriesSettings _serie=getPointEntry(indexPoint,true);
		_serie.primary = fillColor;
		_serie.secondary = borderColor;
	}

	/**
	 * Texte de l'infobulle associée à un point de la série
	 * @param _IPoint entier, indice du point de la série
	 * @param _libelleInfobulle chaine, texte de l'infobulle de la série
	 * @wlanguage
	 */
	public final void setPointTooltipText(int _IPoint, String _libelleInfobulle)
	{
		getPointEntry(_IPoint, true).title = _libelleInfobulle;
	}

	/**
	 * Diamètre du cercle associé à un point de la série, au moins égal à l'épaisseur de la ligne
	 */
	public final int getPointSize(int _indicePoint, int _diametre)
	{
		SeriesSettings _entry = getPointEntry(_indicePoint, false);
		if (_entry != null)
			if (_entry.index >= 0)
				_diametre = _entry.index;

		if (_diametre < lineThickness)
			_diametre = lineThickness;

		return _diametre;
	}

	private SeriesSettings getPointEntry(int _indicePoint, boolean _create)
	{
		SeriesSettings _entry = null;
		if(pointMap==null){
			if(!_create)
				return null;
			pointMap=new SparseArray<>();
		}
		else
			_entry = pointMap.get(_indicePoint);
		
		if (_entry == null && _create)
		{
			_entry = new SeriesSettings(this);
			pointMap.put(_indicePoint, _entry);
		}
		return _entry;
	}

	/**
	 * Format du cercle associé à un point de la série
	 * @param _indicePoint entier, indice du cercle associé au point de la série
	 * @return entier, format du cercle associé au point de la série
	 * @wlanguage
	 */
	public final PointStyle getPointStyle(int _indicePoint)
	{
		SeriesSettings _entry = getPointEntry(_indicePoint, false);
		PointStyle _style = null;
		if (_entry != null)
			_style = _entry.style;
		return _style == null ? pointStyle : _style;
	}

	/**
	 * Couleur du remplissage du cercle associé à un élément de la série
	 * @param _indicePoint entier, indice du cercle associé à un élément de la série
	 * @return entier, couleur du remplissage du cercle associé à un élément de la série
	 * @wlanguage
	 */
	public final TintSource getPointFillColor(int _indicePoint)
	{
		SeriesSettings _entry = getPointEntry(_indicePoint, false);
		if (_entry != null)
			return _entry.primary;
		return null;
	}
	
	/**
	 * Couleur de la bordure du cercle associé à un élément de la série
	 * @param _indicePoint entier, indice du cercle associé à un élément de la série
	 * @return entier, couleur de la bordure du cercle associé à un élément de la série
	 * @wlanguage
	 */
	public final TintSource getPointBorderColor(int _indicePoint)
	{
		SeriesSettings _entry = getPointEntry(_indicePoint, false);
		if (_entry != null)
			return _entry.secondary;
		return null;
	}

	/**
	 * Texte de l'infobulle associée à un point de la série
	 * @param _indicePoint entier, indice du point de la série
	 * @return chaine, texte de l'infobulle de la série
	 * @wlanguage
	 */
	public final String getPointTooltipText( int _indicePoint )
	{
		SeriesSettings _entry = getPointEntry(_indicePoint, false);
		if (_entry != null)
			return _entry.title;
		return null;
	}

	public final void setLineThickness(int _epaisseurLigne)
	{
		this.lineThickness = _epaisseurLigne;
	}

	/**
	 * Epaisseur, en pixels, de la ligne associée à la série
	 *
	 * @return epaisseur, en pixels, de la ligne associée à la série
	 * @wlanguage
	 */
	public final int getLineThickness()
	{
		return lineThickness;
	}

	public final void setColor(TintSource color)
	{
		this.color = color;
	}
	
	public final TintSource getColor()
	{
		if(color==null){
			int index=owner.indexOfSeriesObject(this);
			AssertChecks.checkGreaterOrEqual(index, 0L, strings[1]);
			int[] _couleurs=owner.getChartConfig().getTickValues();
			if(_couleurs!=null)
				return ColorUtils2.obtainColor(ColorUtils2.pickPaletteColor(_couleurs,ValueConverter.decrementIfPositive(index),false)|0xFF000000);
			
			if(useDefaultColors && getNbValues()>0)
				switch(index%12){
					case 0:return ColorUtils2.obtainColor(0xff008080);
					case 1:return ColorUtils2.obtainColor(0xff9999ff);
					case 2:return ColorUtils2.obtainColor(0xff993366);
					case 3:return ColorUtils2.obtainColor(0xfffdab35);
					case 4:return ColorUtils2.obtainColor(0xff00cc00);
					case 5:return ColorUtils2.obtainColor(0xffff8080);
					case 6:return ColorUtils2.obtainColor(0xff0066cc);
					case 7:return ColorUtils2.obtainColor(0xffccccff);
					case 8:return ColorUtils2.obtainColor(0xffff0000);
					case 9:return ColorUtils2.obtainColor(0xffffff00);
					case 10:return ColorUtils2.obtainColor(0xff800080);
					case 11:return ColorUtils2.obtainColor(0xff0000ff);
				}
			return ChartPalette.paletteColor(index);
		} 
		return color;
	}

	public final void setLineStyle(LineStyle _typeLigne)
	{
		this.lineStyle = _typeLigne;
	}

	/**
	 * Type de ligne associé à la série
	 * @return entier, type de ligne associé à la série
	 * @wlanguage
	 */
	public final LineStyle getLineStyle()
	{
		return lineStyle;
	}

	public final void setPointStyle(PointStyle _styleCercle)
	{
		pointStyle = _styleCercle;
	}

	/**
	 * Format du cercle associé aux points de la série
	 * @return entier, format du cercle associé aux points de la série
	 * @wlanguage
	 */
	public final PointStyle getPointStyle()
	{
		return pointStyle;
	}

	public final void setChartType(ChartType chartType)
	{
		this.chartType = chartType;
	}

	/**
	 * Type du graphique à tracer
	 * @return entier, type du graphique tracé
	 * @wlanguage
	 */
	public final ChartType getChartType()
	{
		if(chartType==null)
			chartType=owner.getChartConfig().getChartType();
		return chartType;
	}

	public final void setOpacity(int _pourcentageOpaciteReel)
	{
		if(_pourcentageOpaciteReel<0)
			_pourcentageOpaciteReel=0;
		_pourcentageOpaciteReel=_pourcentageOpaciteReel>255?255:_pourcentageOpaciteReel;
		this.alpha=_pourcentageOpaciteReel;	
	}

	public final int getAlpha()
	{
		return this.alpha==-1?(int)(owner.getChartConfig().getLimit()*2.55):this.alpha;
	}

	public final String getLabel()
	{
		return label;
	}

	private final String getBinderText()
	{
		return binder!=null?binder.getTitle():"";
	}
	
	/**
	 * Source de remplissage de la série
	 * @return File.DATA_CHAMP source de remplissage de la série
	 * @wlanguage
	 */
	@Override
	public DataBinder getBinder()
	{
		return binder;
	}

	public final void copyValues()
	{
		if (values != null)
			previousValues = values.copy();
	}

	public final void setLineSmoothing(int _typeDeLissage)
	{
		this.lineSmoothing = _typeDeLissage;
	}

	public final boolean isLineSmoothingEnabled()
	{
		switch(this.lineSmoothing){
			case 0:
				return false;
			case 1:
				return true;
			default:
				return owner.getChartConfig().isFlagBit26();
		}
	}

	@Override
	public void setProp(EWDPropriete _nPropriete, int _valeur)
	{
		switch (_nPropriete)
		{
			case PROP_COULEUR :
				setColor(ColorUtils2.toColor(_valeur));
				break;
			case PROP_EPAISSEUR :
				setLineThickness(ScreenUnits.toDefaultPixels(_valeur, owner.getMode()));
				break;
			default :
				super.setProp(_nPropriete, _valeur);
				break;
		}
	}

	@Override
	public void setProp(EWDPropriete _nPropriete, WDObjet _valeur)
	{
		switch (_nPropriete)
		{
			case PROP_AXE_SECONDAIRE :
				setProp(_nPropriete, _valeur.getBoolean());
				break;
			case PROP_COULEUR :
				setProp(_nPropriete, _valeur.getInt());
				break;
			case PROP_EPAISSEUR :
				setProp(_nPropriete, _valeur.getInt());
				break;
			case PROP_VALEUR :
				setProp(_nPropriete, _valeur.getString());
				break;
			case PROP_MISE_A_JOUR_DONNEES_AVANT_TRACE :
				setProp(_nPropriete, _valeur.getBoolean());
				break;
			case PROP_SOURCE :
				WDErreurManager.signalError(LocalizedMessages.formatMessage(strings[0], _nPropriete.getNom()));
				break;
			default :
				super.setProp(_nPropriete, _valeur);
				break;
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete _nPropriete)
	{
		switch (_nPropriete)
		{
			case PROP_AXE_SECONDAIRE :
				return new WDBooleen(isOnSecondaryAxis());
			case PROP_COULEUR :
				return new WDEntier4(getColor().getColorValue());
			case PROP_EPAISSEUR :
				return new WDEntier4(ScreenUnits.convertUnits(getLineThickness(), 1, owner.getMode()));
			case PROP_VALEUR :
				return new WDChaine(getLabel());
			case PROP_MISE_A_JOUR_DONNEES_AVANT_TRACE :
				return new WDBooleen(isUpdateDataBeforeDrawing());
			case PROP_SOURCE :
				return new WDChaine(getBinderText());
			default :
				return super.getProp(_nPropriete);
		}
	}

	@Override
	public void setProp(EWDPropriete _nPropriete, String _libelle)
	{
		switch (_nPropriete)
		{
			case PROP_VALEUR :
				setLabel(_libelle);
				break;
			default :
				super.setProp(_nPropriete, _libelle);
				break;
		}
	}

	@Override
	public void setProp(EWDPropriete _nPropriete, boolean _actif)
	{
		switch (_nPropriete)
		{
			case PROP_AXE_SECONDAIRE :
				setAxeSecondaire(_actif);
				break;
			case PROP_MISE_A_JOUR_DONNEES_AVANT_TRACE :
				setUpdateDataBeforeDrawing(_actif);
				break;
			default :
				super.setProp(_nPropriete, _actif);
				break;
		}
	}

	@Override
	public WDObjet getSource() {
		return binder!=null?new WDEntier4(binder.getCount()):new WDEntier4(0);
	}

	@Override
	public WDObjet getValeur() {
		return new WDChaine(getLabel());
	}

	private final void updateRange(double _valeur)
	{
		if (_valeur < minValue && _valeur != Double.NEGATIVE_INFINITY)
			minValue = _valeur;
		if (_valeur > maxValue)
			maxValue = _valeur;
		if (!containsDecimals)
			containsDecimals = _valeur - (int) _valeur > 0;
		if(dataSampler!=null){
			dataSampler.reset();
			dataSampler=null;
		}
	}

	public final double getValueAtWithNull(int _indice)
	{
		return values.get(_indice);
	}

	@Override
	public final double getValueAt(int _indice)
	{
		double _valeur = values.get(_indice);
		return _valeur == Double.NEGATIVE_INFINITY ? 0 : _valeur;
	}

	public final double getPreviousValueAt(int _indice)
	{
		double _valeur = 0;
		if (previousValues != null && _indice < previousValues.size())
		{
			_valeur = previousValues.get(_indice);
			if (_valeur == Double.NEGATIVE_INFINITY)
				_valeur = 0;
		}
		return _valeur;
	}

	public final void setValueAt(double _valeur, int _indice)
	{
		if (values == null)
			values = new DoubleDeque(_indice + 1, Double.NEGATIVE_INFINITY);
		values.setAt(_valeur, _indice);
		updateRange(_valeur);
	}

	public final void add(double _valeur)
	{
		if (values == null)
			values = new DoubleDeque(8, Double.NEGATIVE_INFINITY);
		values.add(_valeur);
		updateRange(_valeur);
	}

	@Override
	public void add(WDObjet _objet, boolean _tuple)
	{
		double _valeur = _objet.getDouble();
		if (_valeur == 0 && _objet.isValeurNull())
			add(Double.NEGATIVE_INFINITY);
		else
			add(_valeur);
	}

	@Override
	public double getMaxValue() {
		return getNbValues() > 0 ? maxValue : 0;
	}

	@Override
	public int getNbValues() {
		return values != null ? values.size() : 0;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void setSource(String source) {
		WDErreurManager.signalError(LocalizedMessages.formatMessage(strings[0], EWDPropriete.PROP_SOURCE.getNom()));
	}

	protected final void setAxeSecondaire(boolean _actif) {
		this.onSecondaryAxis = _actif;
	}

	@Override
	public void setValeur(WDObjet _libelle) {
		setLabel(_libelle.getString());
	}

	@Override
	public String getName() {
		return getLabel();
	}

	@Override
	public boolean isContainDecimalValues() {
		return containsDecimals;
	}

	@Override
	public void setValeur(String libelle) {
		setLabel(libelle);
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.getMessage(strings[2], new String[0]);
	}
	
	@Override
	public HFContextListener getElementProjet() {
		return null;
	}

	@Override
	public ChartAxis getAxis()
	{
		return this.axis;
	}

	@Override
	public void setAxis(ChartAxis _axe)
	{
		this.axis = _axe;
	}
	@Override
	public final void release() {
		label=null;
		values=null;
		if(binder!=null)
			binder.releaseParcours();
		owner=null;
		axis=null;
		if(pointMap!=null){
			pointMap.clear();
			pointMap=null;
		}
		if (dataSampler != null)
		{
			dataSampler.reset();
			dataSampler = null;
		}
	}
	
	@Override
	public void clearData() {
			values=null;
			minValue = 9.223372036854776E18;
			maxValue = -9.223372036854776E18;
			containsDecimals = false;
	}

	final void setOwner(ChartModel owner) {
		this.owner = owner;
	}

	@Override
	public boolean isOnSecondaryAxis() {
		return onSecondaryAxis;
	}

	public final Drawable getImageBars() {
		return imageBars;
	}

	@Override
	public final boolean isUpdateDataBeforeDrawing() {
		return updateBeforeDrawing;
	}

	@Override
	public final void setUpdateDataBeforeDrawing(boolean updateBeforeDrawing) {
		this.updateBeforeDrawing = updateBeforeDrawing;
	}

	public final TriangleSampler getDataSampler() {
		return dataSampler;
	}

	public final void setDataSampler(TriangleSampler dataSampler) {
		if (this.dataSampler != null)
			this.dataSampler.reset();
		this.dataSampler = dataSampler;
	}

	@Override
	public void setBinder(DataBinder binder)
	{
		if(this.binder!=null)
			this.binder.releaseParcours();
		clearData();	
		this.binder = binder;
		owner.notifyDataSetChanged();
	}

	// Décodage par XOR des chaînes de la classe
	private static String decodeString(char[] cryptedString) {
		int length = cryptedString.length;
		for(int i=0;length>i;i++){
			cryptedString[i]^=(i%5==0?111:i%5==1?72:i%5==2||i%5==3?60:98);
		}
		return new String(cryptedString).intern();
	}
	private static char[] toDecodeChars(String crypted) {
		char[] chars=crypted.toCharArray();
		if(chars.length==1)
			chars[0]^=0x62;
		return chars;
	}
	private TriangleSampler dataSampler;
	private DataBinder binder;
	private DoubleDeque values;
	private DoubleDeque previousValues;
	private PointStyle pointStyle;
	private int lineThickness;
	private ChartType chartType;
	private LineStyle lineStyle;
	private String label;
	private double minValue, maxValue;
	private boolean onSecondaryAxis;
	private boolean containsDecimals;
	private ChartAxis axis;
	private ChartModel owner;
	private Drawable imageBars;
	private TintSource color;
	private int alpha;
	private int lineSmoothing;
	private boolean useDefaultColors;
	private boolean updateBeforeDrawing;
	private SparseArray<SeriesSettings> pointMap;
	
	public WDChartSeries()
	{
		this(false);
	}

	public WDChartSeries(boolean _bUseDefaultColor)
	{
		this.lineThickness = 1;
		this.color = null;
		this.pointStyle = PointStyle.NONE;
		this.lineStyle = LineStyle.CONTINUOUS;
		this.minValue = 9.223372036854776E18;
		this.maxValue = -9.223372036854776E18;
		this.onSecondaryAxis = false;
		this.containsDecimals = false;
		this.owner = null;
		this.imageBars = null;
		this.axis = null;
		this.updateBeforeDrawing = false;
		this.pointMap=null;
		this.alpha=-1;
		this.lineSmoothing=-1;
		this.useDefaultColors = _bUseDefaultColor;
	}
}
