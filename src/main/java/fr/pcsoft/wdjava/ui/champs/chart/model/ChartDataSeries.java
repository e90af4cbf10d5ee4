package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Série de données d'un graphique.
 */
public interface ChartDataSeries {
	public void clearData();

	public void add(WDObjet value, boolean aBoolean);

	public abstract boolean isContainDecimalValues();

	public abstract int getNbValues();

	public abstract double getValueAt(int index);

	public ChartAxis getAxis();

	public abstract boolean isOnSecondaryAxis();
	/**
	 * Renvoyer la valeur minimum des données de la série.
	 * @return la valeur minimum.
	 */
	public abstract double getMinValue();
	/**
	 * Renvoyer la valeur maximum des données de la série.
	 * @return la valeur maximum.
	 */
	public abstract double getMaxValue();

	public abstract void setAxis(ChartAxis axis);
	/**
	 * Accesseur en lecture du booléen signalant qu'il faut mettre à jour les données juste avant dessin du graphique.
	 * @return <code>true</code> s'il faut mettre à jour les données juste avant dessin du graphique, <code>false</code> sinon
	 */
	public abstract boolean isUpdateDataBeforeDrawing();
	/**
	 * Mutateur en écriture du booléen signalant qu'il faut mettre à jour les données juste avant dessin du graphique.
	 * @param value <code>true</code> s'il faut mettre à jour les données juste avant dessin du graphique, <code>false</code> sinon
	 */
	public abstract void setUpdateDataBeforeDrawing(boolean value);
	
	public abstract DataBinder getBinder();
	
	public void setBinder(DataBinder binder);
	
	public void release();
}
