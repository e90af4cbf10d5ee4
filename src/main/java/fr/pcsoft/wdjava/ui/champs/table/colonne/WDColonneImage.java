/*
 * Column whose cells show images. Setters forward to the column's image field. The exceptions are
 * image mode and left indent: once the window exists, these go through onColumnPropertyChanged and
 * are read back with getColumnPropertyValue. Image columns take no part in search and filter.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;

public class WDColonneImage extends AbstractColumn<WDChampImage>
{
	protected void setTransparence(int transparence)
	{
		champ.setTransparence(transparence);
	}
	
	@Override
	public WDChampImage createChamp()
	{
		return new WDChampImage(this);
	}
	
	@Override
	public void setImageMode(int typeAffichage)
	{
		if (isFenetreCree())
			onColumnPropertyChanged(EWDPropriete.PROP_IMAGEMODE,new WDEntier4(typeAffichage));
		else
			champ.setImageMode(typeAffichage);
	}
	
	/**
	 * The image margin is stored as the left indent, so it follows the same before and after
	 * window-creation rule.
	 */
	protected void setMargeImage(int mariny)
	{
		setRetraitGauche(mariny);
	}
	
	@Override
	public void setRetraitGauche(int retraitGauche)
	{
		if (isFenetreCree())
			onColumnPropertyChanged(EWDPropriete.PROP_RETRAITGAUCHE,new WDEntier4(retraitGauche));
		else
			champ.setRetraitGauche(retraitGauche);
	}
	
	@Override
	public WDEntier4 getImageMode()
	{
		WDObjet wdObjet=getColumnPropertyValue(EWDPropriete.PROP_IMAGEMODE);
		// The stored value may be another WDObjet type; it is turned into a WDEntier4 through
		// getInt.
		if (wdObjet instanceof WDEntier4)
			return (WDEntier4)wdObjet;
		else
			return new WDEntier4(wdObjet.getInt());
	}
	
	@Override
	public boolean isWithSearchAndFilter()
	{
		return false;
	}
	
	protected void setPositionImage(int positionImage)
	{
		champ.setPositionImage(positionImage);
	}
	
	protected void setSymetrie(int symetrie)
	{
		champ.setSymetrie(symetrie);
	}
	
	@Override
	public WDObjet getRetraitGauche()
	{
		return getColumnPropertyValue(EWDPropriete.PROP_RETRAITGAUCHE);
	}
	
}
