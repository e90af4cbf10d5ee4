package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.ErrorCodeException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartPalette;
import fr.pcsoft.wdjava.ui.champs.chart.style.LineStyle;
import fr.pcsoft.wdjava.ui.champs.chart.style.PointStyle;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.TintSource;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Modèle de données d'un graphique.
 */
public class ChartModel implements ChartConstants {
	private ChartModelListener listener;

	private ChartConfig chartConfig=null;
	private List<WDChartSeries> series=null;
	private ChartDataSeries2 xSeries=null;
	private LinkedList<ChartAxis> axes=null;
	/**
	 * Epaisseur courante des courbes 
	 */
	private int defaultLineThickness=ScreenUnits.DP_1;
	
	/**
	 * Le mode d'utilisation du graphique.
	 */
	protected int mode=1;

	private int[] typeCounts=new int[ChartType.values().length];

	private static final String[] messages=new String[]{
		decrypt(toXorChars("")),// 0
		decrypt(toXorChars("")), // 1
		decrypt(toXorChars("")), // 2
		decrypt(toXorChars("")), // 3
		decrypt(toXorChars("")) // 4
	};

	public ChartModel() {
		super();
		this.chartConfig=new ChartConfig(); 
	}
	/**
	 * Permet de construire les axes demandés par la définition du graphique.
	 */
	public final void rebuildAxes() {
		if (axes!=null) {
			clearAxes();
		} else {
			axes=new LinkedList<ChartAxis>();
		}
		
		final ChartType ctType=chartConfig.getChartType();
		boolean stackedBar=ctType==ChartType.STACKED_BAR;
		switch(ctType){
			// Type non prévu : on construit tout de même les axes X et Y
			default: AssertChecks.assertAlways(messages[4]);
			case BAR: 
			case STACKED_BAR:
			case SCATTER:
			case LINE: 
			case AREA: {
				LinkedList<ChartDataSeries> series=new LinkedList<ChartDataSeries>() ;
				series.add(xSeries);
				axes.add(new ChartAxis(AxisType.X,series,this));
				LinkedList<ChartDataSeries> series1=new LinkedList<ChartDataSeries>() ;
				LinkedList<ChartDataSeries> series2=null;
				List<WDChartSeries> vect=this.series;
				if (vect!=null) {
					for(WDChartSeries serie:vect) {
						if (serie.isOnSecondaryAxis() && !stackedBar) { // Uniquement si le type de graphique n'est pas 'Histogramme empilé'
							if (series2==null) {
								series2=new LinkedList<ChartDataSeries>() ;
							}
							series2.add(serie);
						} else {							
							series1.add(serie);
						}
					}
				}
				axes.add(new ChartAxis(AxisType.Y,series1,this));				
				if (series2!=null) {
					axes.add(new ChartAxis(AxisType.Y2,series2,this));
				}
				break;
			}
			case PIE:
			case DONUT: break;
			case RADAR: {
				LinkedList<ChartDataSeries> series=new LinkedList<ChartDataSeries>() ;
				List<WDChartSeries> vect=this.series;
				if (vect!=null) { 
					series.addAll(vect);
				}
				axes.add(new ChartAxis(AxisType.RADAR,series,this));
				break;
			}
		}
	}

	final void notifyChartTypeChanged() {
		final ChartModelListener modelListener=listener;
		if (modelListener!=null) {
			modelListener.onChartTypeChanged();
		}
	}
	/**
	 * Permet de mettre à jour la série X (afin de construire les abscisses).
	 * @param theSeries la nouvelle série de données pour l'axe X.
	 */
	public final void setXSeries(ChartDataSeries2 theSeries) {
		xSeries=theSeries;
	}
	/**
	 * Permet de définir la couleur d'une série donnée.<br>
	 * En cas de demande de couleur d'une série ayant un indice supérieur au nombre de séries présentes, on crée une nouvelle série.<br>
	 * @param index l'indice de la série à mettre à jour.
	 * @param color la nouvelle couleur pour la série.
	 */
	public final void setSeriesColor(int index, TintSource color) {
		final WDChartSeries serie=getSeriesOrCreate(index,true);
		if (serie==null) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0]));
		}
		serie.setColor(color);
		notifyDataSetChanged();
	}
	/**
	 * Permet de définir la valeur de la série.
	 * @param index l'indice de la série de données dans laquelle il faut ajouter une valeur.
	 * @param pointIndex l'indice du point où il faut ajouter la valeur.<br>
	 * Si cet indice vaut {@link Integer#MIN_VALUE}, on considère qu'il faut l'ajouter à la fin
	 * @param objet la nouvelle valeur.
	 * @param isAccumulateMode si <code>true</code>, alors la valeur ajoutée est une valeur qui doit s'ajouter à la précédente présente dans l'élément. 
	 */
	public final void setValue(int index, int pointIndex, double objet,boolean isAccumulateMode) {
		AssertChecks.assertGreaterEqual(index,0L,messages[2]);
		
		WDChartSeries theSerie= getSeriesOrCreate(index,true);
		ChartAxis axe=theSerie.getAxis();
		boolean updateXRange=false;
		
		if (pointIndex==Integer.MIN_VALUE) {
			// On ajoute une valeur
			theSerie.add(objet);
			updateXRange=true;
			
		} else {
			AssertChecks.assertGreaterEqual(pointIndex,0L,messages[1]);
			
			if (pointIndex<theSerie.getNbValues()) {
				
				// On remplace la valeur à l'indice
				if (isAccumulateMode) {
					objet+=theSerie.getValueAt(pointIndex);
				}
				
			} else {
				updateXRange=true;
			}
			theSerie.setValueAt(objet,pointIndex);
		}
		
		if (axe!=null) {
			axe.updateRange(chartConfig);
		}
		
		if (updateXRange) {
			axe=xSeries.getAxis();
			if (axe!=null) {
				axe.updateRange(chartConfig);
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Permet de vider les axes de leurs séries en cours.
	 */
	private void clearAxes() {
		final LinkedList<ChartAxis> linkedList=axes;
		if (linkedList!=null) {
			for(ChartAxis chartAxis2:linkedList) {
				chartAxis2.dispose();
			}
			axes.clear();
		}
	}
	/**
	 * Obtenir l'indice dans la liste des séries des séries d'un type donné de l'élément d'indice donné.
	 * @param index l'indice de l'élément de série dont on souhaite obtenir la position effective.
	 * @param type le type de séries dans lequel il faut chercher la position de l'élément.
	 * @return l'indice de l'élément dans la liste.
	 */
	public final int getTypeIndex(int index, ChartType type) {
		int indType=0;
		for(int i=0, length=series.size(); i<length;i++) {
			if (series.get(i).getChartType()==type) {
				if (i==index) {
					return indType;
				}
				indType++;
			}
		}
		return -1;
	}
	/**
	 * Réordonner les valeurs en X par ordre croissant.
	 */
	public void heapSort() {
		final ChartDataSeries2 data = xSeries;
		int n = data.size();
		try {
			int k;
			for (k = n / 2 - 1; k >= 0; k--) {
				siftDown(data, n, k);
			}
			for (k = n - 1; k >= 0; k--) {
				ListUtils.swap(data, 0, k);
				siftDown(data, k, 0);
			}
		} catch (ErrorCodeException e) {			
			AssertChecks.logError(messages[3],e);
		}
	}
	/**	
	 * Permet de libérer les différentes ressources du modèle.
	 */
	public void disposeAll() {
		List<WDChartSeries> theSeries=series;
		if (theSeries!=null) {
			for(WDChartSeries theSerie:theSeries) {
				theSerie.release();
			}
			series.clear();
			series=null;
		}
		if (xSeries!=null) {
			xSeries.release();
		}
		if (chartConfig!=null) {
			chartConfig.reset();
		}
		clearAxes();
		axes=null;
		listener=null;
	}
	public final void setSeriesLabel(int index, String label) {
		final WDChartSeries serie=getSeriesOrCreate(index,true);
		if (serie==null) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0]));
		}
		serie.setLabel(label);
		notifyDataSetChanged();
	}
	/**
	 * Permet d'obtenir le nombre maximum de valeurs dans les différentes séries de valeurs. 
	 * @return le nombre maximum de valeurs.
	 */
	public final int getMaxNbValues() {
		int nbMaxValue=0;
		final List<WDChartSeries> listeSeries = series;
		if (listeSeries!=null) {
			int nb;
			for(WDChartSeries serie:listeSeries) {
				nb=serie.getNbValues();
				if (nb>nbMaxValue) {
					nbMaxValue=nb;
				}
			}
		}
		return nbMaxValue;
	}
	/**
	 * Permet de mettre à jour les axes afin de couvrir les extremums des séries de valeur.
	 */
	public final void updateAxes() {
		final LinkedList<ChartAxis> lstAxes = axes;
		if (lstAxes!=null) {
			for (ChartAxis chartAxis:lstAxes) {
				chartAxis.updateRange(chartConfig);
			}
		}
	}
	/**
	 * Permet de définir la configuration du graphique.
	 * @param theChartConfig un objet de configuration du graphique.
	 */
	public final void setChartConfig(ChartConfig theChartConfig) {
		ChartConfig theConfig=chartConfig;
		ChartType oldType=null;
		if (theConfig!=null) {
			oldType=theConfig.getChartType();
			chartConfig.reset();
		}
		chartConfig=theChartConfig;
		if (oldType!=null && oldType!=chartConfig.getChartType()) {
			// Changement du type d'affichage du graphique				
			// On doit modifier le type d'affichage de toutes les séries associées au graphique.					
			for(int i=0, length=getSeriesCount(); i<length;i++) {
				setSeriesChartType(i,chartConfig.getChartType());
			}
			rebuildAxes();
			notifyChartTypeChanged();
		}
	}
	/**
	 * Permet de définir les informations de style de point pour une série donnée.<br>
	 * En cas d'indice de série négatif, on applique cette information à toutes les séries.
	 * @param pointIndex l'indice du point dans la série de données dont il faut modifier l'information de style.
	 * @param seriesIndex l'indice de la série dont il faut modifier l'information de style.
	 * @param styleIndex l'indice du nouveau style de point pour la série.<br>
	 */
	public void setPointStyleAll(int pointIndex,int seriesIndex,int styleIndex) {
		if (seriesIndex<0) {
			for(int i=0, length=getSeriesCount(); i<length;i++) {
				getSeriesOrCreate(i,false).setPointStyle(pointIndex,PointStyle.fromWL(styleIndex));
			}
		} else {
			getSeriesOrCreate(seriesIndex,false).setPointStyle(pointIndex,PointStyle.fromWL(styleIndex));
		}
		notifyDataSetChanged();
	}

	public final int findPointIndexById(long index) {
		int theIndex=0;
		for(ChartDateValue xvalue:xSeries) {
			if (xvalue.getTime()==index) {
				return theIndex;
			}			
			theIndex++;
		}
		return -1;
	}

	public final void setLineThickness(int index,int lineThickness) {
		// Cas particulier de la mise à jour de l'épaisseur des courbes 
		if (index==Integer.MIN_VALUE) {
			if (series!=null) {
				for(WDChartSeries serie:series) {
					serie.setLineThickness(lineThickness);
				}
			}
			// Modification de l'epaisseur par défaut
			defaultLineThickness=lineThickness;
		} else {
			WDChartSeries serie=getSeriesOrCreate(index,true);
			if (serie==null) {
				WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0]));
			}
			serie.setLineThickness(lineThickness);		
		}
		notifyDataSetChanged();
	}
	public final void setSecondaryAxis(int index,boolean isAxisSecondary) {
		WDChartSeries serie=getSeriesOrCreate(index,true);
		if (serie==null) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0]));
		}
		if (serie.getAxis()!=null && serie.getAxis().isSecondary()==isAxisSecondary) {
			return;
		}
		// On recrée les axes à cause des modifications possibles.
		serie.setAxeSecondaire(isAxisSecondary);
		rebuildAxes();
		notifyDataSetChanged();		
	}

	public final TintSource getSeriesColor(int i) {
		TintSource label=null;		
		if (xSeries!=null) {
			label=xSeries.getLabel(i);
		}
		if (label==null) {
			label=getSeriesColorValue(i);
			if (label==null) {
				int[] colorsPalette=chartConfig.getTickValues();
				if (colorsPalette!=null) {
					label= ColorUtils2.obtainColor(0xFF000000|ColorUtils2.pickPaletteColor(colorsPalette,i+1,false));
				} else {
					label=ChartPalette.paletteColor(i+1);
				}
			} 
		}			
		return label;
	}
	/**
	 * Permet de réordonner un tas passé en paramètre à partir du noeud donné en paramètre.
	 * @param items la liste d'éléments à réordonner en tas.
	 * @param length le nombre d'éléments à considérer dans la liste.
	 * @param node l'indice de l'élément dans le tas qu'il faut comparer.
	 * @throws ErrorCodeException si l'opération d'échange des valeurs entre elements renvoie un code d'erreur !
	 */
	private void siftDown(List<ChartDateValue> items, int length, int node) throws ErrorCodeException {
		int newLargest;
		int leftNode = 2 * node + 1, rightNode = 2 * node + 2;
		if (leftNode < length && items.get(leftNode).getTime() > items.get(node).getTime() ) {
			newLargest = leftNode;
		} else {
			newLargest = node;
		}	
		if (rightNode < length && items.get(rightNode).getTime() > items.get(newLargest).getTime() ) {
			newLargest = rightNode;
		}
		if (newLargest != node) {
			ListUtils.swap(xSeries,node, newLargest);
			siftDown(xSeries,length, newLargest);
		}
	}
	/**
	 * Permet d'obtenir le mode de fonctionnement du graphique.
	 * @return le mode de fonctionnement du graphique.
	 */
	public final int getMode() {
		return mode;
	}
	
	public final ChartConfig getChartConfig() {
		return chartConfig;
	}

	public final int getSeriesIndexOfType(int index, ChartType ct) {
		int indType=0;
		for(int i=0, length=series.size(); i<length;i++) {
			if (series.get(i).getChartType()==ct) {
				if (index==indType) {
					return i;
				}
				indType++;
				
			}
		}
		return -1;
	}
	/**
	 * Permet de définir les couleurs de remplissage et de la ligne du pourtour de la forme du point donné.
	 * @param seriesIndex l'indice de la série contenant le point à mettre à jour..
	 * @param pointIndex l'indice du point dans la série de données dont il faut modifier l'information de style.
	 * @param colorIndex la nouvelle couleur de remplissage du point.
	 * @param borderColorIndex la nouvelle couleur de trait du pourtour de la forme du point.
	 * <br>En passant <code>-9999</code> aucune couleur de pourtour n'est transmise.
	 */
	public void setPointColors(int seriesIndex,int pointIndex,int colorIndex,int borderColorIndex) {
		WDChartSeries serie=getSeriesOrCreate(seriesIndex,false);
		if (serie!=null) {
			serie.setPointColors(pointIndex,ColorUtils2.toColor(colorIndex),borderColorIndex!=-9999?ColorUtils2.toColor(borderColorIndex):null);
		}
		notifyDataSetChanged();
	}
	/**
	 * Permet de définir le listener à notifier lors d'événements de mise à jour des données.
	 * @param listener le listener à définir.
	 */
	public final void setListener(ChartModelListener listener) {
		this.listener=listener;
	}

	public final WDChartSeries getSeriesOrCreate(int index,boolean isCreateIfNeeded) {
		int size=getSeriesCount();
		if (index>=size && isCreateIfNeeded) {
			WDChartSeries serie=null;
			while(index>=size) {
				serie=new WDChartSeries(true);
				addSeries(serie);
				serie.setLineThickness(defaultLineThickness);
				ChartAxis axe=getAxisByType(AxisType.Y);
				if (axe!=null) {
					axe.addSeries(serie);
				}
				size++;
			}					
			return serie;
		}
		if (index>=0 && index<size) {
			return series.get(index);
		}
		
		return null;
	}

	public final void setSeriesLineStyle(int index, int lineStyle) {
		WDChartSeries serie=getSeriesOrCreate(index,true);
		if (serie==null) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0]));
		}
		serie.setLineStyle(LineStyle.fromWL(lineStyle));
		notifyDataSetChanged();
	}

	public final void addSeries(WDChartSeries serie) {
		if (series==null) {
			series=new ArrayList<WDChartSeries>();
		}
		series.add(serie);
		serie.setOwner(this);
		typeCounts[serie.getChartType().ordinal()]++;
	}

	public final void setOpacityPercent(int index,int value) {
		WDChartSeries serie=getSeriesOrCreate(index,true);
		if (serie==null) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0]));
		}
		value=(int) (value*2.55);
		serie.setOpacity((int) value);
		notifyDataSetChanged();
	}

	public final int getAxesCount() {
		return axes!=null?axes.size():0;
	}

	public void setPointTooltip(int seriesIndex, int pointIndex,String tooltip) {
		WDChartSeries serie=getSeriesOrCreate(seriesIndex,false);
		if (serie!=null) {
			serie.setPointTooltipText(pointIndex,tooltip);
		}
	}

	public final void removeSeries(int index) {
		if (series!=null && index>=0 && index<series.size()) {
			WDChartSeries serie=series.remove(index);
			if (serie!=null) {
				typeCounts[serie.getChartType().ordinal()]--;
				serie.release();	
				rebuildAxes();
				notifyDataSetChanged();
			}
		}
	}

	public final void setSeriesChartType(int index, ChartType chartType) {
		final WDChartSeries serie=getSeriesOrCreate(index,true);
		if (serie==null) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0]));
		}
		if (serie.getChartType()!=chartType) {
			// On décrémente le compteur du type de l'élément actuel
			typeCounts[serie.getChartType().ordinal()]--;
			// On incrémente le compteur du nouveau type de l'élément
			typeCounts[chartType.ordinal()]++;
		}
		serie.setChartType(chartType);
	}

	public final Iterator<ChartAxis> getAxesIterator() {
		return (axes!=null)?axes.iterator():null;
	}
	
	public final boolean updateDirtySeries() {
		boolean shouldBeDrawn=false;
		if (xSeries!=null && refreshSeries(xSeries)) {
			shouldBeDrawn=true;
		}
		final List<WDChartSeries> theSeries = series;
		if (theSeries!=null) {
			for(WDChartSeries theSerie:theSeries) {
				if (refreshSeries(theSerie)) {
					shouldBeDrawn=true;
				}
			}
		}
		if (shouldBeDrawn) {
			updateAxes();
		}
		return shouldBeDrawn;
	}

	public final void clearSeries() {
		List<WDChartSeries> linkedList=series;
		if (linkedList!=null) {
			for(Iterator<WDChartSeries> iterator = linkedList.iterator();iterator.hasNext();) {
				iterator.next().release();
				iterator.remove();
			}
			typeCounts=new int[ChartType.values().length];
			rebuildAxes();
			notifyDataSetChanged();
		}
	}
	/**
	 * Permet de définir la taille de la forme du point pour une série donnée.
	 * @param seriesIndex l'indice de la série dont il faut modifier l'information de style.
	 * @param pointIndex l'indice du point dans la série de données dont il faut modifier l'information de style.
	 * @param pointSize la taille de la forme 
	 */
	public void setPointSizeAll(int seriesIndex,int pointIndex,int pointSize) {
		WDChartSeries chartSeries=getSeriesOrCreate(seriesIndex,false);
		if (chartSeries!=null) {
			chartSeries.setPointSize(pointIndex,pointSize);
		}
		notifyDataSetChanged();
	}

	public final int getSeriesLineThickness(int i) {
		WDChartSeries serie=getSeriesOrCreate(i,false);
		if (serie!=null) {
			return serie.getLineThickness();
		} else {
			return 0;
		}
	}
	public final WDChartSeries findSeriesOfType(int from, ChartType ct, boolean bCreateIfNeeded) {
		WDChartSeries ds = getSeriesOrCreate(from++,bCreateIfNeeded);
		while(ds!=null && ds.getChartType()!=ct) {
			ds = getSeriesOrCreate(from++,bCreateIfNeeded);
		}
		return ds;
	}

	public final TintSource getSeriesColorValue(int i) {
		WDChartSeries serieVals=getSeriesOrCreate(i,false);
		if (serieVals!=null) {
			return serieVals.getColor();
		}
		return null;
	}

	public final void clearSeriesData(int i) {
		WDChartSeries serie=getSeriesOrCreate(i,false);
		if (serie!=null) {
			serie.clearData();
			ChartAxis axe=serie.getAxis();
			if (axe!=null) {
				axe.updateRange(chartConfig);
			}
			notifyDataSetChanged();
		}
		
	}
	/**
	 * Permet de définir le mode d'utilisation du graphique.
	 * @param aMode le nouveau mode de fonctionnement du graphique.
	 */
	public final void setMode(int aMode) {
		this.mode = aMode;
	}
	
	public final ChartAxis getAxisByType(AxisType type) {
		LinkedList<ChartAxis> linkedList=axes;
		if (linkedList!=null) {
			for(ChartAxis chartAxis2:linkedList) {
				if (chartAxis2.getType()==type) {
					return chartAxis2;
				}
			}
		}
		return null;
	}

	public void copyAllValues() {
		if (series!=null) {
			for(WDChartSeries serie:series) {
				serie.copyValues();
			}
		}
	}

	public final void setValue(int index, WDObjet value) {
		if (index<0) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0]));
		}
		if (xSeries!=null) {
			xSeries.setValue(index,value);
			notifyDataSetChanged();
		}
	}

	public final int getSeriesCount() {
		return series!=null?series.size():0;
	}
	public final String getXValueText(int i) {
		int size=xSeries.getNbValues();
		if (i>=0 && i<size) {
			return xSeries.get(i).getText();
		}
		return "";
	}

	private final boolean refreshSeries(ChartDataSeries serie) {
		DataBinder binder=serie.getBinder();
		if (binder!=null) {
			if (!binder.isDataDirty() || serie.isUpdateDataBeforeDrawing()) {
				binder.updateSeries(serie);
				return true;
			}
		}
		return false;
	}
	/**
	 * Permet de définir le type de la forme du point type PointStyle
	 * @param index l'indice de la courbe à modifier.
	 * @param pointStyle l'indice du nouveau style de point pour la courbe.<br>
	 */
	public final void setPointStyle2(int index, int pointStyle) {
		final WDChartSeries serie=getSeriesOrCreate(index,true);
		if (serie==null) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0]));
		}
		serie.setPointStyle(PointStyle.fromWL(pointStyle));
		notifyDataSetChanged();
	}
	public final void setXValueColor(int index, TintSource color) {
		if (index<0) {
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0]));
		}
		if (xSeries!=null) {
			xSeries.setLabel(index,color);
			notifyDataSetChanged();
		}
	}

	final void notifyDataSetChanged() {
		final ChartModelListener modelListener=listener;
		if (modelListener!=null) {
			modelListener.onDataSetChanged();
		}
	}

	public final int getXSeriesSize() {
		return xSeries!=null?xSeries.size():0;
	}

	public final int findPointIndex(long x) {
		int theIndex=0;
		int i=0;
		for(Iterator<ChartDateValue> iterator=xSeries.iterator();iterator.hasNext();i++) {
			if (iterator.next().getTime()>x) {
				break;
			}
			theIndex=i;
		}
		return theIndex;
	}

	public final int indexOfSeriesObject(WDChartSeries serie) {
		return series!=null?ValueConverter.incrementIfNonNegative(series.indexOf(serie)):-1;
	}

	public final int countChartType(ChartType ct) {
		return typeCounts[ct.ordinal()];
	}

	public final ChartDataSeries2 getXSeries() {
		return xSeries;
	}

	public final Iterator<WDChartSeries> getSeriesIterator() {
		return series!=null?series.iterator():null;
	}

	private static String decrypt(char[] c) {
		char xorInt;
		for(int i=0, length=c.length;length>i;i++) {
			xorInt=c[i];
			int j=i%5;
			xorInt^=j==0?100:j==1?19:j==2?68:j==3?76:114;
			c[i]=xorInt;
		}
		return new String(c).intern();
	}

	private static char[] toXorChars(String message) {
		final char[] c=message.toCharArray();
		if (c.length==1) {
			c[0]^=114;
		}
		return c;
	}
}
