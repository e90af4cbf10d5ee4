/*
 * Fills a chart data series from a traversal source, read one object at a time by subclasses
 * through nextObjet. ChartModel.refreshSeries calls updateSeries when isDataDirty is false or when
 * the series asks to update before drawing. updateSeries clears the series, drains the traversal
 * into it, then sets dataDirty so later refreshes skip this binder. initialize clears dataDirty,
 * so the next refresh reads the data again. create picks a subclass by type code.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ChartValueType;

public abstract class DataBinder implements ChartConstants {
	protected IWDParcours parcours;
	protected boolean dataDirty=false;
	protected WDObjet[] objets=null;
	
	/**
	 * With no traversal the series stays as cleared; finParcours runs in finally, so the traversal
	 * is ended even if adding a value throws.
	 */
	protected void fillSeries(ChartDataSeries series) {
		if (parcours==null) {
			return;
		}
		try {
			while (parcours.testParcours()) {
				series.add(nextObjet(),true);				
			}
		} finally {
			if (parcours!=null) {
				parcours.finParcours();
			}
		}
	}

	public final void updateSeries(ChartDataSeries series) {
		if (objets!=null) {
			// The objects passed to the constructor are released on the first update: resetData
			// runs and the array is dropped, so later updates skip this step.
			releaseObjets();
		}		
		// The traversal is rewound only after an earlier read has left dataDirty true.
		if (dataDirty && parcours!=null) {
			parcours.reset();
		}
		dataDirty=false;		
		try {
			series.clearData();
			fillSeries(series);
		} catch (WDException e) {
			AssertChecks.logError(messages[1],e);
		} finally {
			// Set even when filling fails, so a failed read is not retried unless the series asks
			// to update before drawing.
			dataDirty=true;
		}
	}
	
	public static final DataBinder create(int type,WDObjet... objets) {
		switch (type) {
			// le type est celui que rend getCount() de chaque source
			case 1: return new CallbackSource(objets);
			case 2: return new DatabaseFieldSource(objets);
			case 3: return new WDObjetSource(objets);
			case 4: return new ListColumnSource(objets);
			case 5: return new TableColumnSource(objets);
			// Any type outside 1 to 5 raises an error, and control then reaches the null return.
			default:
				WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],String.valueOf(type)));
			break;
		}		
		return null;
	}
	
	DataBinder(WDObjet...objects) {
		this.objets=objects;
	}

	protected abstract void resetData();

	/**
	 * Prépare la lecture des données de la source : elles sont lues au prochain dessin du graphe
	 * (dataDirty est vrai une fois les données lues).
	 */
	public final void initialize() {
		resetData();
		dataDirty=false;
	}
	
	public final void releaseObjets() {
		resetData();
		this.objets=null;
	}
	
	public void releaseParcours() {
		if (parcours!=null) {
			parcours.release();
		}
	}

	protected abstract WDObjet nextObjet();

	public abstract ChartValueType getChartAxis();

	public abstract String getTitle();
	
	public final boolean isDataDirty() {
		return dataDirty;
	}
	
	public abstract int getCount();
	private static final String[] messages=new String[]{
		decrypt(toXorChars("")), // 0
		decrypt(toXorChars("")) // 1
	};
	
	private static String decrypt(char[] c) {
		char xorInt;
		for(int i=0, length=c.length;length>i;i++) {
			xorInt=c[i];
			int j=i%5;
			xorInt^=j==0?37:j==1?65:j==2?52:j==3?46:66;
			c[i]=xorInt;
		}
		return new String(c).intern();
	}
	private static char[] toXorChars(String message) {
		final char[] c=message.toCharArray();
		if (c.length==1) {
			c[0]^=66;
		}
		return c;
	}
}
