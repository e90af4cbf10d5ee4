package fr.pcsoft.wdjava.ui.champs.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.api.WDAPIGraphe;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ApiClass;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.DateConstants;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartAxis;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartConfig;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartDataSeries2;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModelListener;
import fr.pcsoft.wdjava.ui.champs.chart.model.DataBinder;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.champs.chart.render.ChartTransform;
import fr.pcsoft.wdjava.ui.champs.chart.render.ChartView;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ScaleType;
import fr.pcsoft.wdjava.ui.champs.chart.axis.DateUnit;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;
import fr.pcsoft.wdjava.ui.champs.image.ZoomImageView;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.TintSource;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.utils.MutableRect;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * The Class WDChampGraphe.
 */
@ApiClass(api = WDAPIGraphe.class)
public class WDChampGraphe extends WDChampImage implements ChartConstants, ChartModelListener {

	/** Localized message keys */
	private static final String[] errorMessages = {
		decodeChars(xorToChars("")), // 0
		decodeChars(xorToChars("")), // 1
		decodeChars(xorToChars("")), // 2
		decodeChars(xorToChars("")), // 3
		decodeChars(xorToChars("")), // 4
		decodeChars(xorToChars("")), // 5
		decodeChars(xorToChars("")), // 6
		decodeChars(xorToChars("")), // 7
		decodeChars(xorToChars("")), // 8
		decodeChars(xorToChars("")), // 9
		decodeChars(xorToChars("")), // 10
	};

	/** Current axis range while zooming or panning */
	ChartBounds axisState;

	/** Active model */
	private ChartModel chartModel;

	/** Pending visual configuration when redraw in progress */
	private ChartConfig pendingParams;

	/** Last coordinates passed to getInfoXY */
	private int lastX;
	private int lastY;

	/**
	 * Constructeur.
	 */
	public WDChampGraphe() {
		pendingParams=null;
		lastX=Integer.MIN_VALUE;
		lastY=Integer.MIN_VALUE;
		axisState=null;
		chartModel=new ChartModel();
		setZoneClicage(true);
	}

	@Override
	public WDObjet getOpacite()  {
		return new WDEntier4(getChartParams(true).getLimit());
	}

	@Override
	public void setOpacite(int val)  {
		getChartParams(true).setLimit(Math.min(Math.max(0,val),100));
	}

	@Override
	public boolean onTouch(View v,MotionEvent event) {
		if(super.onTouch(v,event)==false) {
			ChartView engine=getChartView();
			if(event.getPointerCount()> 1) {
				engine.cancelGesture();
			}
			final int action=event.getAction()&MotionEvent.ACTION_MASK;
			switch(action) {
			case MotionEvent.ACTION_DOWN:
				engine.trackPoint((int)event.getX(),(int)event.getY());
				break;
			case MotionEvent.ACTION_CANCEL:
				engine.cancelGesture();
				break;
			case MotionEvent.ACTION_MOVE:
				if(engine.isTracking()) {
					engine.trackPoint((int)event.getX(),(int)event.getY());
				}
			}
			return false;
		}
		return true;
	}
	@Override
	public WDReel getAxeXMin() {
		ChartAxis axisX=chartModel.getAxisByType(AxisType.X);
		double minX=0;
		if(axisX!=null) {
			minX=axisX.getMinValue();
			if(axisX.isBinderSeries()) {
				minX=minX+1;
			}
		}
		return new WDReel(minX);
	}
	@Override
	public void setAxeXMin(double pValeur) {
		WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[1],EWDPropriete.PROP_AXEXMIN.getNom()));
	}
	@Override
	public WDReel getAxeXMax() {
		ChartAxis axisX=chartModel.getAxisByType(AxisType.X);
		double maxX=0;
		if(axisX!=null) {
			maxX=axisX.getMaxValue();
			if(axisX.isBinderSeries()) {
				maxX=maxX+1;
			}
		}
		return new WDReel(maxX);
	}
	@Override
	public void setAxeXMax(double pValeur) {
		WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[1],EWDPropriete.PROP_AXEXMAX.getNom()));
	}
	@Override
	public WDReel getAxeYMin() {
		ChartAxis axisY=chartModel.getAxisByType(AxisType.Y);
		double minY=0;
		if(axisY!=null) {
			minY=axisY.getMinValue();
		}
		return new WDReel(minY);
	}
	@Override
	public void setAxeYMin(double pValeur) {
		WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[1],EWDPropriete.PROP_AXEYMIN.getNom()));
	}
	@Override
	public WDReel getAxeYMax() {
		ChartAxis axisY=chartModel.getAxisByType(AxisType.Y);
		double maxY=0;
		if(axisY!=null) {
			maxY=axisY.getMaxValue();
		}
		return new WDReel(maxY);
	}
	@Override
	public void setAxeYMax(double pValeur) {
		WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[1],EWDPropriete.PROP_AXEYMAX.getNom()));
	}
	@Override
	public void terminerInitialisation() {
		super.terminerInitialisation();

		getChartView().setModel(chartModel);
		chartModel.setListener(this);
		chartModel.rebuildAxes();
		chartModel.setMode(getDisplayUnit());
	}
	@Override
	public void setDureeAnimation(int nbcentiemes) {
		getChartView().setAnimationDuration(nbcentiemes*10);
	}

	@Override
	public WDEntier4 getDureeAnimation() {
		return new WDEntier4(getChartView().getAnimationDuration()/10);
	}
	public final boolean isTooltipEnabled() {
		return getChartParams(true).isFlagBit38();
	}
	public final void setTooltipEnabled(boolean pbActif) {
		getChartParams(true).setFlag(274877906944L,pbActif);
	}
	/**
	 * Sets the chart gradient enabled.
	 *
	 * @param pbAtiver the new chart gradient enabled
	 */
	public final void setChartGradientEnabled(boolean pbAtiver) {
		ChartConfig arParam=getChartParams(true);
		if(pbAtiver) {
			arParam.replaceFlags(2097152L,3145728L);
		} else {
			arParam.replaceFlags(0L,3145728L);
		}
	}

	/**
	 * Gets the category label.
	 *
	 * @param nNumCategorie the n num categorie
	 * @return the category label
	 */
	public final WDObjet getCategoryLabel(int nNumCategorie) {
		return new WDChaine(chartModel.getXValueText(nNumCategorie));
	}
	/**
	 * Sets the category label.
	 *
	 * @param nNumCategorie the n num categorie
	 * @param valeur the valeur
	 */
	public final void setCategoryLabel(int nNumCategorie,WDObjet valeur) {
		chartModel.setValue(nNumCategorie,valeur);
	}

	/**
	 * Sets the category color.
	 *
	 * @param nNumCategorie the n num categorie
	 * @param depCouleur the dep couleur
	 */
	public final void setCategoryColor(int nNumCategorie,TintSource depCouleur) {
		chartModel.setXValueColor(nNumCategorie,depCouleur);
	}

	private static char[] xorToChars(String str) {
		final char[] charArray=str.toCharArray();
		if(charArray.length==1) {
			charArray[0]^='@';
		}
		return charArray;
	}

	private static String decodeChars(char[] pTableau) {
		for(int nPos=0,i=pTableau.length;i>nPos;nPos++) {
			char c;
			switch(nPos % 5) {
			case 0:
				c='(';
				break;
			case 1:
				c='U';
				break;
			case 2:
				c='\u0017';
				break;
			case 3:
				c='\'';
				break;
			default:
				c='@';
			}
			final char val=pTableau[nPos];
			pTableau[nPos]=(char)(val^c);
		}
		return new String(pTableau).intern();
	}
	/**
	 * Sets the time scale interval.
	 *
	 * @param posibs the interval
	 */
	public final void setTimeScaleInterval(int posibs) {
		ChartConfig arParam=getChartParams(true);
		arParam.setSequence((long)posibs);
	}
	/**
	 * Sets the chart color.
	 *
	 * @param nTypeElement the n type element
	 * @param depCouleur the dep couleur
	 */
	public final void setChartColor(int nTypeElement,TintSource depCouleur) {
		ChartConfig arParam=getChartParams(true);
		switch(nTypeElement) {
		case 0:
			arParam.setHighlightColor(depCouleur);
			break;
		case 2:
			arParam.setShadowColor(depCouleur);
			break;
		case 4:
			arParam.setBorderColor(depCouleur);
			break;
		case 5:
			arParam.setLabelColor(depCouleur);
			break;
		case 6:
			arParam.setTitleColor(depCouleur);
			break;
		default:
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[2],String.valueOf(nTypeElement)));
			break;
		}
	}
	/**
	 * Gets the chart color.
	 *
	 * @param nTypeElement the n type element
	 * @return the chart color
	 */
	public final TintSource getChartColor(int nTypeElement) {
		ChartConfig arParam=getChartParams(false);
		switch(nTypeElement) {
		case 0:
			return arParam.getHighlightColor();
		case 2:
			return arParam.getShadowColor();
		case 4:
			return arParam.getBorderColor();
		case 5:
			return arParam.getLabelColor();
		case 6:
			return arParam.getTitleColor();
		default:
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[2],String.valueOf(nTypeElement)));
			return null;
		}
	}

	/**
	 * Sets the axis title.
	 *
	 * @param posibs the axis
	 * @param pcha the title
	 */
	public void setAxisTitle(int posibs,String pcha) {
		ChartConfig o=getChartParams(true);
		switch(posibs) {
		case 0:
			o.setXText(pcha);
			break;
		case 1:
			o.setDefaultText(pcha);
			break;
		case 2:
			o.setYText(pcha);
			break;
		}
	}

	/**
	 * Sets the axis min.
	 *
	 * @param mesureGraphe the axis
	 * @param nXY the value
	 * @param bInit true to keep the current zoom state unchanged
	 */
	public final void setAxisMin(int mesureGraphe,double nXY,boolean bInit) {
		ChartConfig o=getChartParams(true);
		switch(mesureGraphe) {
		case 0:
			o.setGap(nXY);
			break;
		case 1:
			o.setOffset(nXY);
			break;
		case 2:
			o.setSpacing(nXY);
			break;
		default:
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[0]));
			break;
		}
		if(bInit==false&&axisState!=null) {
			axisState.copyFromModel(o);
		}
		getChartView().setDirty(true);
	}
	/**
	 * Sets the axis max.
	 *
	 * @param mesureGraphe the axis
	 * @param nXY the value
	 * @param bInit true to keep the current zoom state unchanged
	 */
	public final void setAxisMax(int mesureGraphe,double nXY,boolean bInit) {
		ChartConfig o=getChartParams(true);
		switch(mesureGraphe) {
		case 0:
			o.setThickness(nXY);
			break;
		case 1:
			o.setRatio(nXY);
			break;
		case 2:
			o.setRotation(nXY);
			break;
		default:
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[0]));
			break;
		}
		if(bInit==false&&axisState!=null) {
			axisState.copyFromModel(o);
		}
		getChartView().setDirty(true);
	}

	/**
	 * Sets the axis graduation step.
	 *
	 * @param mesureGraphe the axis
	 * @param nXY the step
	 */
	public void setAxisGraduationStep(int mesureGraphe,double nXY) {
		ChartConfig o=getChartParams(true);
		double nvaleur=Math.abs(nXY);
		if(0==nvaleur) {
			nvaleur=-2000000000;
		}
		switch(mesureGraphe) {
		case 0:
			o.setMaxValueFromAxis(nvaleur);
			break;
		case 1:
			o.setMinValue(nvaleur);
			break;
		case 2:
			o.setMaxValue(nvaleur);
			break;
		}
	}

	/**
	 * Sets the time scale parameters.
	 *
	 * @param nNbParTable the n nb par table
	 * @param nMesureTemp the n mesure temp
	 */
	public final void setTimeScaleParameters(int nNbParTable,int nMesureTemp) {
		ChartConfig o=getChartParams(true);
		o.setTimeUnit(DateUnit.fromWL(nMesureTemp));
		o.setStepSize(nNbParTable);
	}

	/**
	 * Sets the time scale level mask.
	 *
	 * @param posibs the time level
	 * @param masque the masque
	 */
	public final void setTimeScaleLevelMask(int posibs,String masque) {
		ChartConfig arParam=getChartParams(true);
		arParam.setLabelFor(DateUnit.fromWL(posibs),masque);
	}

	/**
	 * Sets the partie offset.
	 *
	 * @param nPartie the n partie
	 * @param vrai the vrai
	 */
	public final void setPartOffset(int nPartie,int vrai) {
		ChartConfig arParam=getChartParams(true);
		arParam.setMappedValue(nPartie,vrai);
	}

	/**
	 * Sets the partie offset.
	 *
	 * @param vrai the vrai
	 */
	public final void setPartOffset(int vrai) {
		ChartConfig arParam=getChartParams(true);
		arParam.setDefaultValue(vrai);
	}

	/**
	 * Zoom on the X axis.
	 *
	 * @param dMin the d min
	 * @param dMax the d max
	 */
	public final void zoomX(double dMin,double dMax) {
		initAxisState(getChartParams(false));
		axisState.minX=axisState.clampMinX(dMin);
		axisState.maxX=axisState.clampMaxX(dMax);
		setAxisMin(1,axisState.minX,true);
		setAxisMax(1,axisState.maxX,true);
	}
	/**
	 * Zoom on the Y axis.
	 *
	 * @param dMin the d min
	 * @param dMax the d max
	 */
	public final void zoomY(double dMin,double dMax) {
		final ChartConfig arParam=getChartParams(false);
		initAxisState(arParam);
		axisState.minY=axisState.clampMinY(dMin);
		axisState.maxY=axisState.clampMaxY(dMax);
		setAxisMin(0,axisState.minY,true);
		setAxisMax(0,axisState.maxY,true);
	}

	/**
	 * Zooms around a point of the chart with the given factor.
	 *
	 * @param layout the layout of the plot area
	 */
	final void applyZoomFactor(fr.pcsoft.wdjava.ui.champs.chart.layout.ZRLayoutManager layout,int x,int y,float factor) {
		zoomAt(layout,x,y,factor);
	}

	/**
	 * Zooms around a point of the chart.
	 *
	 * @param engine the coordinate transform
	 * @param x the x position
	 * @param y the y position
	 * @param scale the zoom factor
	 */
	final void zoomAt(ChartTransform engine,int x,int y,float scale) {
		final ChartConfig arParam=getChartParams(false);
		if(arParam.isFlagBit24Or25()) {
			initAxisState(arParam);
			double centerX=arParam.isFlagBit32()
					?chartModel.findPointIndex((long)Math.floor(engine.valueX(x,false)))
					:engine.valueX(x,false);
			double centerY=engine.valueY(y);
			double centerW=engine.valueSecondary(y);
			double factor=scale;
			double ratio=1.0-1.0/factor;
			double offsetX=centerX*ratio;
			double minX=axisState.minX/factor+offsetX;
			double offsetY=centerY*ratio;
			double scaledMinY=axisState.minY/factor;
			double offsetW=ratio*centerW;
			double minW=axisState.minW/factor+offsetW;
			double maxX=offsetX+axisState.maxX/factor;
			double maxY=offsetY+axisState.maxY/factor;
			double maxW=offsetW+axisState.maxW/factor;
			axisState.minX=axisState.clampMinX(minX);
			axisState.maxX=axisState.clampMaxX(maxX);
			axisState.minY=axisState.clampMinY(offsetY+scaledMinY);
			axisState.maxY=axisState.clampMaxY(maxY);
			axisState.minW=axisState.clampMinW(minW);
			axisState.maxW=axisState.clampMaxW(maxW);
			// fully zoomed out: restore the original axes
			if(axisState.minX==axisState.dataMinX&&axisState.maxX==axisState.dataMaxX
					&&axisState.minY==axisState.dataMinY&&axisState.maxY==axisState.dataMaxY) {
				resetZoom();
			} else {
				if(arParam.isZoomXEnabled()) {
					setAxisMin(1,axisState.minX,true);
					setAxisMax(1,axisState.maxX,true);
				}
				if(arParam.isZoomYEnabled()) {
					setAxisMin(0,axisState.minY,true);
					setAxisMin(2,axisState.minW,true);
					setAxisMax(0,axisState.maxY,true);
					setAxisMax(2,axisState.maxW,true);
				}
				redraw(false);
			}
		}
	}

	/**
	 * Restores the axes saved before zooming.
	 */
	final void resetZoom() {
		if(axisState==null) {
			return;
		}
		ChartConfig arParam=getChartParams(false);
		if(arParam.isZoomXEnabled()) {
			setAxisMin(1,axisState.savedMinX,true);
			setAxisMax(1,axisState.savedMaxX,true);
		}
		if(arParam.isZoomYEnabled()) {
			setAxisMin(0,axisState.savedMinY,true);
			setAxisMin(2,axisState.savedMinW,true);
			setAxisMax(0,axisState.savedMaxY,true);
			setAxisMax(2,axisState.savedMaxW,true);
		}
		axisState=null;
		redraw(false);
	}

	private ChartConfig getChartParams(boolean canCreate) {
		if(canCreate&&getChartView().isDrawing()) {
			if(pendingParams==null) {
				pendingParams=chartModel.getChartConfig().copy();
			}
			return pendingParams;
		}
		return chartModel.getChartConfig();
	}

	/**
	 * Inits the axis state.
	 *
	 * @param chartParams the chart params
	 */
	private final void initAxisState(ChartConfig chartParams) {
		if(axisState==null) {
			ChartAxis axeX=chartModel.getAxisByType(AxisType.X);
			ChartAxis axeY=chartModel.getAxisByType(AxisType.Y);
			ChartAxis axeY2=chartModel.getAxisByType(AxisType.Y2);
			if(axeY2==null) {
				axisState=new ChartBounds(this,axeX.getMinValue(),axeY.getMinValue(),axeX
						.getMaxValue(),axeY.getMaxValue());
			} else {
				axisState=new ChartBounds(this,axeX.getMinValue(),axeY.getMinValue(),axeY2
						.getMinValue(),axeX.getMaxValue(),axeY.getMaxValue(),axeY2.getMaxValue());
			}
			axisState.copyFromModel(chartParams);
		}
	}

	/**
	 * Draw content.
	 *
	 * @param bLong the b long
	 */
	public final void redraw(boolean bLong) {
		if(pendingParams!=null) {
			chartModel.setChartConfig(pendingParams);
			pendingParams=null;
		}

		final ChartView engine=getChartView();

		engine.invalidateData();
		engine.cancelGesture();

		engine.draw(bLong);

		lastY=Integer.MIN_VALUE;
		lastX=Integer.MIN_VALUE;
	}

	/**
	 * Gets an information about a point of the chart.
	 *
	 * @param nInfo the requested information
	 * @param x the x position, or Integer.MIN_VALUE for the last one
	 * @param y the y position, or Integer.MIN_VALUE for the last one
	 * @return the information
	 * @throws ErrorCodeException if no position is known or the information is invalid
	 */
	public final double getInfoXY(int nInfo,int x,int y) throws ErrorCodeException {
		if(x==Integer.MIN_VALUE) {
			if(lastX==Integer.MIN_VALUE) {
				throw new ErrorCodeException(LocalizedMessages.getMessage(errorMessages[5]));
			}
			x=lastX;
		} else {
			lastX=x;
		}
		if(y==Integer.MIN_VALUE) {
			if(lastY==Integer.MIN_VALUE) {
				throw new ErrorCodeException(LocalizedMessages.getMessage(errorMessages[5]));
			}
			y=lastY;
		} else {
			lastY=y;
		}
		switch(nInfo) {
		case 0:
			return getChartView().getRenderer().getXValueAt(x,y);
		case 1:
			int nSerie=getChartView().getRenderer().getSeriesIndexAt(x,y);
			return nSerie;
		case 2:
			return getChartView().getRenderer().getYValueAt(x,y);
		default:
			throw new ErrorCodeException(LocalizedMessages.getMessage(errorMessages[6]));
		}
	}

	public final int getInfoPoint(int nInfo,int x,int y) {
		return 0;
	}

	/**
	 * Creer binder tableau_ GEN.
	 *
	 * @param chaine the chaine
	 * @return the data binder
	 */
	protected final DataBinder creerBinderTableau_GEN(String chaine) {
		if(getElementProjet().getProjet().findGlobalVar(chaine)==null) {
			chaine=parentWindow.getNomFenetre()+""+chaine;
		}
		return DataBinder.create(3,new WDChaine(chaine));
	}
	/**
	 * Creer binder tableau2 d_ GEN.
	 *
	 * @param chaine the chaine
	 * @param nNbColonnes the n nb colonnes
	 * @return the data binder
	 */
	protected final DataBinder creerBinderTableau2D_GEN(String chaine,int nNbColonnes) {
		if(getElementProjet().getProjet().findGlobalVar(chaine)==null) {
			chaine=parentWindow.getNomFenetre()+""+chaine;
		}
		return DataBinder.create(3,new WDChaine(chaine),new WDEntier4(nNbColonnes));
	}
	/**
	 * Creer binder tableau classe_ GEN.
	 *
	 * @param chaine the chaine
	 * @param nomClasse the nom classe
	 * @return the data binder
	 */
	protected final DataBinder creerBinderTableauClasse_GEN(String chaine,String nomClasse) {
		if(getElementProjet().getProjet().findGlobalVar(chaine)==null) {
			chaine=parentWindow.getNomFenetre()+""+chaine;
		}
		return DataBinder.create(3,new WDChaine(chaine),new WDChaine(nomClasse));
	}

	/**
	 * Creer binder fichier_ GEN.
	 *
	 * @param nomfic the nomfic
	 * @param mapping the mapping
	 * @param champspecifiques the champspecifiques
	 * @return the data binder
	 */
	protected final DataBinder creerBinderFichier_GEN(String nomfic,String mapping,String champspecifiques) {
		return DataBinder.create(2,new WDChaine(nomfic),new WDChaine(mapping),
				champspecifiques!=null?new WDChaine(champspecifiques):null);
	}

	/**
	 * Creer binder champ liste_ GEN.
	 *
	 * @param chaine the chaine
	 * @return the data binder
	 */
	protected final DataBinder creerBinderChampListe_GEN(String chaine) {
		chaine=parentWindow.getNomFenetre()+""+chaine;
		return DataBinder.create(4,new WDChaine(chaine));
	}
	/**
	 * Creer binder colonne table_ GEN.
	 *
	 * @param chaine the chaine
	 * @return the data binder
	 */
	protected final DataBinder creerBinderColonneTable_GEN(String chaine) {
		chaine=parentWindow.getNomFenetre()+""+chaine;
		return DataBinder.create(5,new WDChaine(chaine));
	}

	/**
	 * Clear drawing.
	 */
	public final void clearChartDrawing() {
		ChartView engine=getChartView();
		engine.clearDrawing();
		repeindreChamp();
	}

	/**
	 * Sets the chart title.
	 *
	 * @param pTitre the t titre
	 * @param nStyleAffichageTitre the n style affichage titre
	 */
	public void setChartTitle(String pTitre,int nStyleAffichageTitre) {
		ChartConfig o=getChartParams(true);
		if(pTitre!=null) {
			o.setLabel(pTitre);
		}
		if(o.getTitleFlags()!=1024&&-1!=nStyleAffichageTitre) {
			switch(nStyleAffichageTitre) {
			case 0:
				o.replaceFlags(0L,1792L);
				break;
			case 3:
				o.replaceFlags(256L,1792L);
				break;
			case 4:
				o.replaceFlags(512L,1792L);
				break;
			default:
				WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[0]));
				break;
			}
		}
	}

	@Override
	public void setTitre(String chaine) {
		setChartTitle(chaine,-1);
	}
	@Override
	public WDChaine getTitre() {
		return new WDChaine(getChartParams(true).getLabel());
	}

	public void setAxisVisible(int nTypeAxe,boolean val) {
		ChartConfig o=getChartParams(true);
		if(nTypeAxe==0) {
			o.setYEnabled(val);
		} else {
			o.setXEnabled(val);
		}
	}

	/**
	 * Sets the axe y.
	 *
	 * @param tooltip the title
	 * @param par the graduation step
	 * @param nCouleurLigne the min
	 * @param pasGrad the max
	 * @param mesureGrad the graduation style
	 * @param masque the masque
	 */
	protected final void setParamAxeY(String tooltip,double par,double nCouleurLigne,double pasGrad,
			int mesureGrad,String masque) {
		int nStyleGrad=0;
		final ChartConfig arParam=getChartParams(false);
		arParam.setXText(tooltip);
		arParam.setMaxValueFromAxis(par);
		arParam.setGap(nCouleurLigne);
		arParam.setThickness(pasGrad);
		switch(mesureGrad) {
		case 0:
			break;
		case 1:
			nStyleGrad=32768;
			break;
		case 2:
			nStyleGrad=16384;
			break;
		}
		arParam.replaceFlags(nStyleGrad,49152L);
		arParam.setMask(masque);
	}

	/**
	 * Sets the axe x.
	 *
	 * @param libelle the title
	 * @param par the graduation step
	 * @param total the min
	 * @param ratio the max
	 * @param nStyleGrad the graduation style
	 * @param nAngle the n angle
	 * @param grPers the gr pers
	 */
	protected final void setParamAxeX(String libelle,double par,double total,double ratio,int nStyleGrad,
			int nAngle,boolean grPers) {
		int nStyleGradSauv=0;
		final ChartConfig arParam=getChartParams(false);
		arParam.setDefaultText(libelle);
		arParam.setMinValue(par);
		arParam.setOffset(total);
		arParam.setRatio(ratio);
		switch(nStyleGrad) {
		case 0:
			break;
		case 1:
			nStyleGradSauv=8192;
			break;
		case 2:
			nStyleGradSauv=4096;
			break;
		}
		arParam.replaceFlags(nStyleGradSauv,12288L);
		arParam.setRotation(ScreenUnits.toPixels(nAngle,2));
		arParam.setFlag(4294967296L,grPers);
		if(grPers)
			getChartView().rebuildLayout();
	}

	/**
	 * Sets the style graphe.
	 */
	protected final void setStyleGraphe(FontInfo depPoliceSerie,int depCouleurSerie,
			FontInfo depPoliceAxe,int depCouleurAxe,FontInfo depPoliceLabel,int depCouleurLabel,
			int depCouleurPoints,int depCouleurTitre) {
		ChartConfig arParam=getChartParams(false);
		if(isChangementAgencementEnCours()) {
			arParam.setXFont(depPoliceSerie);

			arParam.setYFont(depPoliceAxe);

			arParam.setLabelFont(depPoliceLabel);
		} else {
			arParam.setXFont(depPoliceSerie);
			arParam.setSeriesColor(ColorUtils2.toColor(depCouleurSerie));

			arParam.setYFont(depPoliceAxe);
			arParam.setAxisColor(ColorUtils2.toColor(depCouleurAxe));

			arParam.setLabelFont(depPoliceLabel);
			arParam.setMarkerColor(ColorUtils2.toColor(depCouleurLabel));
			arParam.setTitleColor(ColorUtils2.toColor(depCouleurTitre));
			arParam.setHighlightColor(ColorUtils2.toColor(depCouleurPoints));
		}
	}

	/**
	 * Sets the style titre.
	 */
	protected final void setStyleTitre(FontInfo depPolice,int depCouleur) {
		ChartConfig arParam=getChartParams(false);
		if(isChangementAgencementEnCours()) {
			arParam.setTitleFont(depPolice);
		} else {
			arParam.setTitleFont(depPolice);
			arParam.setPrimaryColor(ColorUtils2.toColor(depCouleur));
		}
	}

	/**
	 * Sets the style legende.
	 */
	protected final void setStyleLegende(FontInfo depPolice,int depCouleurFond,int depCouleurCadre,int depCouleurLibelle) {
		ChartConfig arParam=getChartParams(false);
		if(isChangementAgencementEnCours()) {
			arParam.setLegendFont(depPolice);
		} else {
			arParam.setLegendFont(depPolice);
			arParam.setGridColor(ColorUtils2.toColor(depCouleurFond));
			arParam.setBorderColor(ColorUtils2.toColor(depCouleurCadre));
			arParam.setLabelColor(ColorUtils2.toColor(depCouleurLibelle));
		}
	}

	/**
	 * Sets the style quadrillage.
	 */
	protected final void setStyleQuadrillage(int nCouleurOmbre,int mesureGraphe,int nStyleTraitY) {
		ChartConfig arParam=getChartParams(false);
		arParam.setShadowColor(ColorUtils2.toColor(nCouleurOmbre));
		arParam.setXScaleType(ScaleType.fromWL(mesureGraphe));
		arParam.setYScaleType(ScaleType.fromWL(nStyleTraitY));
	}

	/**
	 * Sets the grid display.
	 *
	 * @param nTypeQuadrillage the grid
	 * @param pbAffiche true to display it
	 */
	public final void setGridDisplay(int nTypeQuadrillage,boolean pbAffiche) {

		ChartConfig arParam=getChartParams(true);

		switch(nTypeQuadrillage) {
		case 0:
			arParam.setFlag(65536L,pbAffiche);
			break;
		case 1:
			arParam.setFlag(131072L,pbAffiche);
			break;
		default:
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[0]));
			break;
		}
	}

	/**
	 * Sets the label display.
	 *
	 * @param nTypeLibelle the label kind
	 * @param pbAffiche true to display it
	 */
	public final void setLabelDisplay(int nTypeLibelle,boolean pbAffiche) {
		ChartConfig arParam=getChartParams(true);
		switch(nTypeLibelle) {
		case 0:
			arParam.setFlag(134217728L,pbAffiche);
			break;
		case 1:
			arParam.setFlag(1073741824L,pbAffiche);
			break;
		case 2:
			arParam.setFlag(536870912L,pbAffiche);
			break;
		case 3:
			arParam.setFlag(-2147483648L,!pbAffiche);
			break;
		default:
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[0]));
			break;
		}
	}

	/**
	 * Sets the label mask.
	 *
	 * @param nTypeLibelle the label kind
	 * @param masque the masque
	 */
	public final void setLabelMask(int nTypeLibelle,String masque) {
		ChartConfig arParam=getChartParams(true);
		switch(nTypeLibelle) {
		case 0:
			arParam.setXMask(masque);
			break;
		case 1:
			arParam.setYMask(masque);
			break;
		case 2:
			arParam.setMask(masque);
			break;
		default:
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[0]));
			break;
		}
	}

	/**
	 * Sets the tooltip format.
	 *
	 * @param nTypeFormat the format kind
	 * @param format the format
	 */
	public final void setTooltipFormat(int nTypeFormat,String format) {
		ChartConfig arParam=getChartParams(true);
		switch(nTypeFormat) {
		case 1:
			arParam.setTooltipCategoryFormat(format);
			break;
		case 2:
			arParam.setTooltipSeriesFormat(format);
			break;
		case 6:
			arParam.setTooltipValueFormat(format);
			break;
		default:
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[3]));
			break;
		}
	}

	/**
	 * Gets the tooltip format.
	 *
	 * @param nTypeFormat the format kind
	 * @return the format
	 */
	public final String getTooltipFormat(int nTypeFormat) {
		ChartConfig arParam=getChartParams(true);
		switch(nTypeFormat) {
		case 1:
			return arParam.getTooltipCategoryFormat();
		case 2:
			return arParam.getTooltipSeriesFormat();
		case 6:
			return arParam.getTooltipValueFormat();
		default:
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[3]));
			return null;
		}
	}

	/**
	 * Sets the type graphe.
	 *
	 * @param nCategorie the new type graphe
	 */
	protected final void setTypeGraphe(int nCategorie) {
		ChartType nv=ChartType.fromTypeWL(nCategorie);
		ChartConfig arParam=getChartParams(false);
		arParam.setChartType(nv);
		if(nv==ChartType.STACKED_BAR)
			arParam.addFlags(268435456L);
	}

	/**
	 * Sets the param titre.
	 *
	 * @param chaine the chaine
	 * @param style the style
	 * @param param the param
	 */
	protected final void setParamTitre(String chaine,int style,MutableRect param) {
		int nStyle=256;
		ChartConfig arParam=getChartParams(false);
		if(chaine!=null) {
			arParam.setLabel(chaine);
		}
		switch(style) {
		case -1:
		case 3:
			break;
		case 0:
			nStyle=0;
			break;
		case 4:
			nStyle=512;
			break;
		case 1024:
			nStyle=1024;
			break;
		default:
			AssertChecks.fail(errorMessages[4]);
			break;
		}
		arParam.replaceFlags(nStyle,1792L);
		if(style==1024)
			arParam.setFillPaint(param);
	}

	/**
	 * Sets the param legende.
	 *
	 * @param tooltip the tooltip
	 * @param nPolice the n police
	 * @param dSuivant the d suivant
	 * @param nVisible the legend position
	 * @param param the param
	 */
	protected final void setParamLegende(boolean tooltip,boolean nPolice,boolean dSuivant,int nVisible,MutableRect param) {
		int nStyle=0;
		ChartConfig arParam=getChartParams(false);
		if(tooltip)
			arParam.addFlags(32L);
		if(nPolice)
			arParam.addFlags(64L);
		if(dSuivant)
			arParam.addFlags(128L);
		switch(nVisible) {
		case -1:
			nStyle=4;
			break;
		case 0:
			nStyle=0;
			break;
		case 1:
			nStyle=2;
			break;
		case 2:
			nStyle=1;
			break;
		case 3:
			nStyle=4;
			break;
		case 4:
			nStyle=8;
			break;
		case 16:
			nStyle=16;
			break;
		default:
			nStyle=2;
			AssertChecks.fail(errorMessages[7]);
			break;
		}
		arParam.replaceFlags(nStyle,31L);
		if(nVisible==16)
			arParam.setFillPaint(param);
	}

	/**
	 * Sets the param echelle temporelle.
	 *
	 * @param nNbTransitions le nb de transitions par echelle de temps
	 */
	protected final void setParamEchelleTemporelle(int nNbTransitions) {
		setParamEchelleTemporelle(nNbTransitions,0,false);
	}
	/**
	 * Sets the param echelle temporelle.
	 *
	 * @param nNbParEchelle the n nb par echelle
	 * @param nEchelle the n echelle
	 * @param bInversionAff the b inversion aff
	 */
	protected final void setParamEchelleTemporelle(int nNbParEchelle,int nEchelle,boolean bInversionAff) {
		ChartConfig arParam=getChartParams(false);
		arParam.setStepSize(nNbParEchelle);
		arParam.setSequence((long)nEchelle);
		arParam.setInverted(bInversionAff);
	}

	/**
	 * Sets the param courbe.
	 *
	 * @param nEpaisseurCourbe the n epaisseur courbe
	 * @param nLissage the n lissage
	 * @param bAffichagePoints the b affichage points
	 */
	protected final void setParamCourbe(int nEpaisseurCourbe,int nLissage,boolean bAffichagePoints) {
		int nvalue=0;
		ChartConfig arParam=getChartParams(false);
		arParam.setMaxValueFromAxis(ScreenUnits.toPixels(nEpaisseurCourbe,2));
		switch(nLissage) {
		case 0:
			break;
		case 1:
			nvalue=4194304;
			break;
		case 2:
			nvalue=8388608;
			break;
		}
		arParam.replaceFlags(nvalue,12582912L);
		if(bAffichagePoints)
			arParam.addFlags(67108864L);
	}

	/**
	 * Sets the param secteur.
	 *
	 * @param nAngleDepart the start angle
	 * @param nEcartement the spacing
	 * @param bRotation the b rotation horaire
	 * @param masque the masque
	 * @param nRayonInterieur the hole size
	 */
	protected final void setParamSecteur(int nAngleDepart,int nEcartement,boolean bRotation,String masque,int nRayonInterieur) {
		ChartConfig arParam=getChartParams(false);
		arParam.setDepth(nAngleDepart);
		arParam.setSpacing(ScreenUnits.toPixels(nEcartement,2));
		if(bRotation)
			arParam.addFlags(536870912L);
		if(!StringUtils.isEmpty(masque)) {
			arParam.addFlags(1073741824L);
			arParam.setYMask(masque);
		}
		arParam.setIndex(nRayonInterieur);
	}

	/**
	 * Sets the param radar.
	 *
	 * @param bRemplissage the b remplissage
	 */
	protected final void setParamRadar(boolean bRemplissage) {
		ChartConfig arParam=getChartParams(false);
		if(bRemplissage)
			arParam.addFlags(536870912L);
	}

	/**
	 * Sets the param bulle.
	 *
	 * @param nTypeAffichage the n type affichage
	 */
	protected final void setParamBulle(int nTypeAffichage) {
		ChartConfig arParam=getChartParams(false);
		switch(nTypeAffichage) {
		case 2:
			arParam.setStyle(ChartStyle.CROSSHAIRS);
			break;
		case 3:
			arParam.setStyle(ChartStyle.MULTIPLE_CROSSHAIRS);
			break;
		default:
			arParam.setStyle(ChartStyle.SIMPLE);
		break;
		}
	}

	/**
	 * Sets the param rendu.
	 *
	 * @param bDegrade the b degrade
	 * @param bCadre the b cadre
	 * @param bLisserPoint the b lisser point
	 * @param bPleinEcran the b plein ecran
	 * @param nRotation the n rotation
	 * @param couleurs the couleurs
	 */
	protected final void setParamRendu(boolean bDegrade,boolean bCadre,boolean bLisserPoint,
			boolean bPleinEcran,boolean nRotation,int[] couleurs) {
		ChartConfig arParam=getChartParams(false);
		if(bDegrade)
			arParam.addFlags(65536L);
		if(bCadre)
			arParam.addFlags(131072L);
		if(bLisserPoint)
			arParam.addFlags(524288L);
		if(bPleinEcran)
			arParam.addFlags(nRotation?2097152L:1048576L);
		if(couleurs!=null) {
			for(int i=0,nb=couleurs.length;i<nb;i++) {
				couleurs[i]=ColorUtils2.toDisplayColor(couleurs[i]);
			}
			arParam.setTickValues(couleurs);
		}
	}

	/**
	 * Sets the param animation.
	 *
	 * @param p1 the p1
	 */
	protected final void setParamAnimation(boolean p1) {
		ChartConfig arParam=getChartParams(false);
		if(p1)
			arParam.addFlags(8589934592L);
	}

	/**
	 * Sets the param zoom.
	 *
	 * @param p2 the p2
	 * @param p1 the p1
	 */
	protected final void setParamZoom(boolean p2,boolean p1) {
		ChartConfig arParam=getChartParams(false);
		if(p1)
			arParam.addFlags(33554432L);
		if(p2)
			arParam.addFlags(16777216L);
		if(arParam.isFlagBit24Or25()) {
			final ChartView engine=getChartView();
			engine.setGestureListener(new ChartGestureListener(this));
			engine.refresh();
			engine.redrawNow();
		}
	}

	/**
	 * Panning axes.
	 *
	 * @param engine the engine
	 * @param dx the dx
	 * @param dy the dy
	 */
	final void panAxes(ChartTransform engine,int dx,int dy) {
		if(axisState==null) {
			return;
		}
		double shiftX=0d;
		double shiftY=0d;
		double shiftSec=0d;

		if(Math.abs(dx)>=ScreenUnits.TOUCH_SLOP) {
			if(getChartParams(false).isFlagBit32()) {
				final int nMinX=engine.indexX(chartModel.getXSeries().getRawValue((int)axisState.minX))+dx;
				final long nLongMinX=(long)Math.floor(engine.valueX(nMinX,false));
				shiftX=chartModel.findPointIndex(nLongMinX)-axisState.minX;
			} else {
				final int nMinX=engine.indexX(axisState.minX)+dx;
				shiftX=engine.valueX(nMinX,false)-axisState.minX;
			}
		}
		if(Math.abs(dy)>=ScreenUnits.TOUCH_SLOP) {
			final int nMinY=engine.indexY(axisState.minY)+dy;
			shiftY=engine.valueY(nMinY)-axisState.minY;
			final int nMinW=engine.indexSecondary(axisState.minW)+dy;
			shiftSec=engine.valueSecondary(nMinW)-axisState.minW;
		}
		double minX=axisState.clampMinX(axisState.minX+shiftX);
		double maxX=axisState.clampMaxX(axisState.maxX+shiftX);

		double minY=axisState.clampMinY(axisState.minY+shiftY);
		double maxY=axisState.clampMaxY(axisState.maxY+shiftY);

		double minW=axisState.clampMinW(axisState.minW+shiftSec);
		double maxW=axisState.clampMaxW(axisState.maxW+shiftSec);

		// keep the visible range width unchanged when a bound was clamped
		if(maxX-minX!=axisState.maxX-axisState.minX) {
			maxX=axisState.clampMaxX(axisState.maxX-axisState.minX+minX);
			if(maxX-minX!=axisState.maxX-axisState.minX) {
				minX=maxX-(axisState.maxX-axisState.minX);
			}
		}
		if(maxY-minY!=axisState.maxY-axisState.minY) {
			maxY=axisState.clampMaxY(axisState.maxY-axisState.minY+minY);
			if(maxY-minY!=axisState.maxY-axisState.minY) {
				minY=maxY-(axisState.maxY-axisState.minY);
			}
		}
		if(maxW-minW!=axisState.maxW-axisState.minW) {
			maxW=axisState.clampMaxW(minW+(axisState.maxW-axisState.minW));
			if(maxW-minW!=axisState.maxW-axisState.minW) {
				minW=maxW-(axisState.maxW-axisState.minW);
			}
		}
		axisState.minX=minX;
		axisState.minY=minY;
		axisState.minW=minW;
		axisState.maxX=maxX;
		axisState.maxY=maxY;
		axisState.maxW=maxW;

		if(shiftX!=0) {
			setAxisMin(1,axisState.minX,true);
			setAxisMax(1,axisState.maxX,true);
		}
		if(shiftY!=0) {
			setAxisMin(0,axisState.minY,true);
			setAxisMax(0,axisState.maxY,true);
		}
		if(shiftSec!=0) {
			setAxisMin(2,axisState.minW,true);
			setAxisMax(2,axisState.maxW,true);
		}
		if(shiftX!=0||shiftY!=0) {
			redraw(false);
		}
	}
	/**
	 * Sets the param valeurs.
	 *
	 * @param masque the masque
	 * @param b_Y the b_ y
	 */
	protected final void setParamValeurs(String masque,boolean b_Y) {
		ChartConfig arParam=getChartParams(false);

		if(!StringUtils.isEmpty(masque)) {
			arParam.addFlags(134217728L);
			arParam.addFlags(549755813888L);
			arParam.setXMask(masque);
		}
	}

	/**
	 * Ajouter serie.
	 *
	 * @param param the param
	 */
	protected final void ajouterSerie(WDChartSeries param) {
		chartModel.addSeries(param);
	}

	/**
	 * Ajouter valeur.
	 *
	 * @param nIndexCategorie the n index categorie
	 * @param serie the serie
	 * @param valeur the valeur
	 */
	public final void addValue(int nIndexCategorie,int serie,double valeur) {
		if(nIndexCategorie<0||serie<0&&serie!=Integer.MIN_VALUE) {
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[0]));
		}
		chartModel.setValue(nIndexCategorie,serie,valeur,false);
	}

	/**
	 * Increments a value.
	 *
	 * @param nIndexSerie the series
	 * @param nIndexCategorie the category
	 * @param valeur the increment
	 */
	public final void incrementValue(int nIndexSerie,int nIndexCategorie,double valeur) {
		if(nIndexSerie<0||nIndexCategorie<0) {
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[0]));
		}
		chartModel.setValue(nIndexSerie,nIndexCategorie,valeur,true);
	}

	/**
	 * Ajouter valeur temps.
	 *
	 * @param indexSerie the index serie
	 * @param labelObject the label object
	 * @param valeur the valeur
	 */
	public final void addTimeValue(int indexSerie,WDObjet labelObject,double valeur) {
		if(indexSerie<0) {
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[0]));
		}
		addValue(indexSerie,Integer.MIN_VALUE,valeur);
		int nPosibs=-1;
		if(labelObject instanceof DateConstants) {
			final DateConstants date=(DateConstants)labelObject;
			nPosibs=chartModel.findPointIndexById(date.getTimestamp());
		}
		setCategoryLabel(nPosibs<0?chartModel.getXSeriesSize():nPosibs,labelObject);
	}

	@Override
	public WDObjet get(int nIndice) {
		if(nIndice<=0) {
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[9],String.valueOf(nIndice),getName(),
					String.valueOf(1),String.valueOf(chartModel.getSeriesCount())));
		}
		return chartModel.getSeriesOrCreate(ValueConverter.toZeroBasedIndex(nIndice),true);
	}

	/**
	 * Saves the chart to a bitmap.
	 *
	 * @param nLargeur the width, or Integer.MIN_VALUE for the view width
	 * @param nHauteur the height, or Integer.MIN_VALUE for the view height
	 * @return the bitmap, or null if the size is invalid
	 */
	public final Bitmap saveToBitmap(int nLargeur,int nHauteur) {
		ChartView engine=getChartView();
		if(nLargeur==Integer.MIN_VALUE&&nHauteur==Integer.MIN_VALUE) {
			nLargeur=ViewUtils.getWidth(engine);
			nHauteur=ViewUtils.getHeight(engine);
		}
		if(nLargeur>0&&nHauteur>0) {
			Bitmap bitmap=Bitmap.createBitmap(nLargeur,nHauteur,Bitmap.Config.ARGB_8888);
			engine.getRenderer().drawTo(new Canvas(bitmap),bitmap.getWidth(),bitmap.getHeight());
			return bitmap;
		}
		return null;
	}

	public final void setDonutHoleSize(int nTaille) {
		getChartParams(true).setIndex(Math.max(0,nTaille));
	}

	public final void setStartAngle(double dAngle) {
		getChartParams(true).setDepth((int)dAngle);
	}

	public final void setBarSpacing(int nEspacement) {
		getChartParams(true).setBarSpacing(Math.max(0,nEspacement));
	}

	/**
	 * Sets the values source of a series.
	 *
	 * @param nIndexSerie the series
	 * @param nTypeSource the source kind
	 * @param sources the source parameters
	 * @return true
	 */
	public final boolean setSeriesValueSource(int nIndexSerie,int nTypeSource,WDObjet... sources) {
		WDChartSeries serie=chartModel.getSeriesOrCreate(nIndexSerie,true);
		if(serie!=null) {
			if(nTypeSource==0) {
				String[] valeurs=StringUtils.split(sources.length>=1?sources[0].getString():"");
				double[] ds=new double[valeurs.length];
				for(int i=0;i<valeurs.length;i++) {
					ds[i]=ValueConverter.toDouble(valeurs[i]);
				}
				serie.setValues(ds);
				getChartView().setDirty(true);
			} else {
				if(nTypeSource==1) {
					// the chart itself is the first source parameter
					WDObjet[] sourcesChamp=new WDObjet[sources.length+1];
					System.arraycopy(sources,0,sourcesChamp,1,sources.length);
					sourcesChamp[0]=this;
					sources=sourcesChamp;
				}
				DataBinder binder=DataBinder.create(nTypeSource,sources);
				binder.initialize();
				serie.setBinder(binder);
			}
		} else {
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[8]));
		}
		return true;
	}

	/**
	 * Sets the category labels source.
	 *
	 * @param nTypeSource the source kind
	 * @param sources the source parameters
	 * @return true
	 */
	public final boolean setCategoryLabelSource(int nTypeSource,WDObjet... sources) {
		ChartDataSeries2 xProvider=chartModel.getXSeries();
		if(xProvider==null) {
			return true;
		}
		if(nTypeSource==0) {
			xProvider.setValues(StringUtils.split(sources.length>=1?sources[0].getString():""));
			getChartView().setDirty(true);
		} else {
			if(nTypeSource==1) {
				// the chart itself is the first source parameter
				WDObjet[] sourcesChamp=new WDObjet[sources.length+1];
				System.arraycopy(sources,0,sourcesChamp,1,sources.length);
				sourcesChamp[0]=this;
				sources=sourcesChamp;
			}
			DataBinder binder=DataBinder.create(nTypeSource,sources);
			binder.initialize();
			xProvider.setBinder(binder);
		}
		return true;
	}

	/**
	 * Remove series.
	 *
	 * @param nIndexSerie the n index serie
	 * @param nEffacementEnMemoire -2 to remove the series, -1 to clear its data
	 */
	public final void removeSeries(int nIndexSerie,int nEffacementEnMemoire) {
		if(nEffacementEnMemoire==-2)
			chartModel.removeSeries(nIndexSerie);
		else if(nEffacementEnMemoire==-1)
			chartModel.clearSeriesData(nIndexSerie);
	}

	public final void removeAllSeries() {
		chartModel.clearSeries();
	}

	/**
	 * Liberer.
	 */
	@Override
	public void release() {
		super.release();

		if(chartModel!=null) {
			chartModel.disposeAll();
		}
		if(pendingParams!=null) {
			pendingParams.reset();
			pendingParams=null;
		}
		axisState=null;
	}

	/**
	 * Sets the line thickness of a series.
	 *
	 * @param indexSerie the series
	 * @param newThickness the thickness
	 */
	public final void setSeriesLineTickness(int indexSerie,int newThickness) {
		if(newThickness<=0&&indexSerie!=Integer.MIN_VALUE) {
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[2],String.valueOf(newThickness)));
		}
		chartModel.setLineThickness(indexSerie,newThickness);
	}
	/**
	 * Gets the line thickness of a series.
	 *
	 * @param posibs the series
	 * @return the thickness
	 */
	public final int getSeriesLineTickness(int posibs) {
		return chartModel.getSeriesLineThickness(posibs);
	}

	public final void setLineSmoothingEnabled(boolean bLissage) {
		getChartParams(true).setFlag(67108864L,bLissage);
		int nNb=chartModel.getSeriesCount();
		for(int i=0;i<nNb;i++) {
			chartModel.getSeriesOrCreate(i,false).setLineSmoothing(-1);
		}
	}

	public final void setLineSmoothingEnabled(int nIndexSerie,boolean bLissage) {
		chartModel.getSeriesOrCreate(nIndexSerie,true).setLineSmoothing(bLissage?1:0);
	}

	public final void setSeriesColor(int nIndexSerie,TintSource depCouleur) {
		chartModel.setSeriesColor(nIndexSerie,depCouleur);
	}

	public final void setSeriesOnSecondaryAxis(int nIndexSerie,boolean bAxeSecondaire) {
		chartModel.setSecondaryAxis(nIndexSerie,bAxeSecondaire);
	}

	/**
	 * Sets the chart type.
	 *
	 * @param chartType the new chart type
	 */
	public final void setChartType(int chartType) {
		ChartConfig arParam=getChartParams(true);
		final ChartType previousType=arParam.getChartType();
		ChartType nvType=null;
		switch(chartType) {
		case 0:
			nvType=ChartType.PIE;
			break;
		case 1:
			nvType=ChartType.BAR;
			arParam.setFlag(268435456L,false);
			break;
		case 2:
			nvType=ChartType.LINE;
			break;
		case 9:
			nvType=ChartType.STACKED_BAR;
			arParam.setFlag(268435456L,true);
			break;
		case 23:
			nvType=ChartType.DONUT;
			break;
		case 24:
			nvType=ChartType.AREA;
			break;
		case 25:
			nvType=ChartType.RADAR;
			break;
		default:
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[0]));
			break;
		}
		arParam.setChartType(nvType);
		if(pendingParams==null&&previousType!=arParam.getChartType())
			onChartTypeChanged();
	}

	@Override
	public void onChartTypeChanged() {
		getChartView().setModel(chartModel);
	}
	public final int getChartType() {
		int nReponse=0;
		ChartConfig arParam=getChartParams(false);
		switch(arParam.getChartType()) {
		case PIE:
			nReponse=0;
			break;
		case BAR:
			nReponse=1;
			break;
		case LINE:
			nReponse=2;
			break;
		case STACKED_BAR:
			nReponse=9;
			break;
		case DONUT:
			nReponse=23;
			break;
		case AREA:
			nReponse=24;
			break;
		case RADAR:
			nReponse=25;
			break;
		default:
			nReponse=0;
			break;
		}
		return nReponse;
	}

	/**
	 * Checks if is update category before drawing.
	 *
	 * @return true, if is update category before drawing
	 */
	public final boolean isUpdateCategoriesBeforeDrawing() {
		ChartDataSeries2 xProvider=chartModel.getXSeries();
		if(xProvider!=null) {
			return xProvider.isUpdateDataBeforeDrawing();
		}
		return false;
	}
	/**
	 * Sets the update category before drawing.
	 *
	 * @param bDynamique the new update category before drawing
	 */
	public final void setUpdateCategoriesBeforeDrawing(boolean bDynamique) {
		final ChartDataSeries2 xProvider=chartModel.getXSeries();
		if(xProvider!=null) {
			xProvider.setUpdateDataBeforeDrawing(bDynamique);
		}
	}
	/**
	 * Checks if is update serie before drawing.
	 *
	 * @param nNumero the n numero
	 * @return true, if is update serie before drawing
	 */
	public final boolean isUpdateSeriesBeforeDrawing(int nNumero) {
		WDChartSeries serie=chartModel.getSeriesOrCreate(nNumero,false);
		if(serie!=null) {
			return serie.isUpdateDataBeforeDrawing();
		}
		return false;
	}
	/**
	 * Sets the update serie before drawing.
	 *
	 * @param nNumero the n numero
	 * @param bDynamique the b dynamique
	 */
	public final void setUpdateSeriesBeforeDrawing(int nNumero,boolean bDynamique) {
		WDChartSeries serie=chartModel.getSeriesOrCreate(nNumero,true);
		if(serie!=null) {
			serie.setUpdateDataBeforeDrawing(bDynamique);
		} else {
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[8]));
		}
	}

	/**
	 * Sets the legend position.
	 *
	 * @param nEmplacementLegendes the new legend position
	 */
	public final void setLegendPosition(int nEmplacementLegendes) {
		ChartConfig arParam=getChartParams(true);
		if(arParam.getMaskedFlagsD()==16)
			return;
		switch(nEmplacementLegendes) {
		case 0:
			arParam.replaceFlags(0L,31L);
			break;
		case 1:
			arParam.replaceFlags(2L,31L);
			break;
		case 2:
			arParam.replaceFlags(1L,31L);
			break;
		case 3:
			arParam.replaceFlags(4L,31L);
			break;
		case 4:
			arParam.replaceFlags(8L,31L);
			break;
		default:
			WDErreurManager.raise(LocalizedMessages.getMessage(errorMessages[0]));
			break;
		}
	}

	public final void setSeriesLabel(int i,String chaine) {
		chartModel.setSeriesLabel(i,chaine);
	}

	@Override
	public void setProp(EWDPropriete pat,WDObjet valeur) {
		if(pat==EWDPropriete.PROP_DUREEANIMATION) {
			setDureeAnimation(ValueConverter.getIntFromObjet(valeur,TimeUnit2.CENTISECOND));
		} else {
			super.setProp(pat,valeur);
		}
	}
	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(errorMessages[10]);
	}

	@Override
	public WDObjet getValeur() {
		return new WDChaine(getName());
	}

	@Override
	protected void appliquerTransparent() {
		this.getCompLibelle().setBackgroundDrawable(null);
	}

	/**
	 * appliquerCouleur.
	 *
	 * @param couleur la couleur a appliquer
	 */
	@Override
	protected void appliquerCouleur(int couleur) {
		getCompLibelle().setBackgroundColor(ColorUtils2.toDisplayColor(couleur));
	}

	/**
	 * Sets the source remplissage categories.
	 *
	 * @param pBinder the binder
	 * @param bSpliterFinTable the b spliter fin table
	 */
	protected final void setSourceRemplissageCategories(DataBinder pBinder,boolean bSpliterFinTable) {
		chartModel.setXSeries(new ChartDataSeries2(chartModel,pBinder,bSpliterFinTable));
	}
	@Override
	protected ZoomImageView createView() {
		return new FullScreenView(this,ActivityContext.getCurrentActivity());
	}

	/**
	 * Sets the etiquettes categories.
	 *
	 * @param tableau the new etiquettes categories
	 */
	protected final void setEtiquettesCategories(String... tableau) {
		chartModel.setXSeries(new ChartDataSeries2(chartModel,tableau));
	}
	@Override
	public void onDataSetChanged() {
		ChartView engine=getChartView();
		engine.invalidateData();
		if(getChartParams(true).isFlagBit32()) {
			engine.rebuildLayout();
		}
	}

	/**
	 * Gets the chart view.
	 *
	 * @return the chart view
	 */
	final ChartView getChartView() {
		return ((ChartView)imageView);
	}

	public final ChartModel getModel() {
		return chartModel;
	}
}
