package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.color.TintSource;

import java.util.ArrayList;

public class ChartDataSeries2 
extends ArrayList<ChartDateValue> 
implements ChartDataSeries 
{
	private ChartModel											chart;
							
	private DataBinder											binder; 

	private boolean												updateDataBeforeDrawing;
			
	private ArrayList<TintSource>							 	labels;
	
	private ChartAxis 											axis = null;
												
	public ChartDataSeries2( ChartModel pChart , String... pValues ) {
		super();		
		chart = pChart;		
		setValues( pValues );
	}
	
	public ChartDataSeries2( ChartModel pChart , DataBinder pBinder , boolean pUpdateDataBeforeDrawing ) {
		super();		
		binder = pBinder;
		chart = pChart;
		updateDataBeforeDrawing = pUpdateDataBeforeDrawing;
	}
									


    /** 
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isUpdateDataBeforeDrawing() {		
		return updateDataBeforeDrawing;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public DataBinder getBinder() {
		return binder;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override	
	public void setBinder( DataBinder pBinder ) {
		if( binder != null ) {
			binder.releaseParcours();
		}		
		clearData();
		binder = pBinder;		
		chart.notifyDataSetChanged();
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final void setUpdateDataBeforeDrawing(boolean pUpdateDataBeforeDrawing) {
		updateDataBeforeDrawing = pUpdateDataBeforeDrawing;
	}
	
	/**
	 * Affecte la valeur à l'indice donné, en agrandissant la série si nécessaire.
	 */
	public final void setValue(int pIndex, WDObjet pValue) {		
		// On s'assure d'avoir une taille suffisante
		int lNbValue = getNbValues();
		while( pIndex >= lNbValue ) {
			add(new ChartDateValue());
			lNbValue++;
		}
		ChartConfig lConfig = chart.getChartConfig();
		ChartDateValue lDateValue = get(pIndex);
		if( lConfig.isFlagBit32() ) {
			lDateValue.setValue(pValue);
			// On met à jour le format de la valeur
			if( axis != null ) {
				// On vérifie que le composant réagisse au type de la valeur
				if( lDateValue.getType()!=axis.getDataType() ) {
					axis.updateRange(lConfig);
				}
			}
		} else {
			lDateValue.setText(pValue.getString());
		}
	}

	/**
	 * Affecte le libellé à l'indice donné, en agrandissant la série si nécessaire.
	 */
	public final void setLabel(int pIndex, TintSource pLabel ) {		
		
		// On s'assure d'avoir une taille suffisante
		int lNbValue = getNbValues();
		while( pIndex >= lNbValue ) {
			add(new ChartDateValue(""));
			lNbValue++;
		}
		
		if( labels == null ) {
			labels = new ArrayList<TintSource>(lNbValue);
		}
		
		int lNbLabels = labels!=null?labels.size():0;		
		while(pIndex>=lNbLabels) {
			labels.add(null);
			lNbLabels++;
		}
		labels.set(pIndex, pLabel);			
	}

	/**
	 * Retourne le libellé à l'indice donné, ou null s'il n'existe pas.
	 */
	public final TintSource getLabel(int pIndex) {
		int lNbLabels = labels!=null?labels.size():0;		
		if( pIndex>=0 && pIndex<lNbLabels ) {
			return labels.get(pIndex);
		}
		return null;
	}

	/**
	 * Remplace le contenu de la série par les valeurs données et détache le binder.
	 */
	public final void setValues(String[] pValues) {
		if( binder != null ) {
			binder.releaseParcours();
			binder = null;
		}
		clear();
		ChartDateValue lValue;
		for( String lStr : pValues ) {
			lValue = new ChartDateValue(lStr);
			add(lValue);
		}
		chart.notifyDataSetChanged();
	}

	/**
	 * Retourne la valeur brute à l'indice donné, ou 0 hors limites.
	 */
	public long getRawValue(int pIndex) {		
		if( pIndex >= 0 && pIndex < size() ) {
			return get(pIndex).getTime();
		}
		return 0l;
	}

	/**
	 * Plus petite valeur brute de la série (0 si la série est vide).
	 */
	public final long getMinRaw() {
		if( size() == 0 ) {
			return 0;
		}
		
		long lMinValue = Long.MAX_VALUE;
		long lRawValue;
		for( ChartDateValue lDateValue : this ) {
			lRawValue = lDateValue.getTime();
			if( lRawValue < lMinValue ) {
				lMinValue = lRawValue;
			}
		}
		return lMinValue;
	}
	
	/**
	 * Plus grande valeur brute de la série (0 si la série est vide).
	 */
	public final long getMaxRaw() {
		if( size() == 0 ) {
			return 0;
		}
		long lMaxValue = Long.MIN_VALUE;
		long lRawValue;
		for( ChartDateValue lDateValue : this ) {
			lRawValue = lDateValue.getTime();
			if( lRawValue > lMaxValue ) {
				lMaxValue = lRawValue;
			}
		}
		return lMaxValue;		
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void add( WDObjet pText , boolean pValue ) { 
		ChartDateValue lDateValue = null;
		if( pValue && chart.getChartConfig().isFlagBit32()) {
			lDateValue = new ChartDateValue();				
			lDateValue.setValue(pText);
		}		
		add(lDateValue != null ? lDateValue : new ChartDateValue(pText.getString()));
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setAxis(ChartAxis pAxis) {
		axis = pAxis;		
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ChartAxis getAxis() {
		return axis;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isOnSecondaryAxis() {
		return false;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isContainDecimalValues() {
		return false;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void clearData() {		
		clear();
	}	

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void release() {
		clear();
		if( binder != null ) {
			binder.releaseParcours();
			binder = null;
		}
		chart = null;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public int getNbValues() {		
		return size();
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public double getValueAt(int pIndex) {
		return pIndex;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public double getMinValue() {
		return 0;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public double getMaxValue() {
		return chart.getMaxNbValues()-1;
	}
}
