/*
 * Column of gauge cells that can't be edited and takes no part in search or filter. Once the
 * window exists, the gauge colour goes through the column property mechanism and is read back from
 * it. All other setters forward to the column's gauge field.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.jauge.WDJauge;

public class WDColonneJauge extends AbstractColumn<WDJauge>
{
	
	@Override
	public WDEntier4 getCouleurJauge()
	{
		WDObjet wdObjet=getColumnPropertyValue(EWDPropriete.PROP_COULEURJAUGE);
		// The stored value may be another WDObjet type; it is turned into a WDEntier4 through
		// getInt.
		if (wdObjet instanceof WDEntier4)
			return (WDEntier4)wdObjet;
		else
			return new WDEntier4(wdObjet.getInt());
	}
	
	@Override
	public void setCouleurJauge(int nCouleur)
	{
		if (isFenetreCree())
		{
			onColumnPropertyChanged(EWDPropriete.PROP_COULEURJAUGE,new WDEntier4(nCouleur));
		}
		else
			champ.setCouleurJauge(nCouleur);
	}
	
	protected final void setStyleJauge(int nStyle)
	{
		// Only the style is given; the remaining arguments are passed as -1, -1, -1 and false.
		champ.setStyleJauge(nStyle,-1,-1,-1,false);
	}
	
	protected final void setImageFond(String nomImage,int nMarge,int nModeAffichage,int nOrienter)
	{
		champ.setImageFond(nomImage,nMarge,nModeAffichage,nOrienter);
	}
	
	protected final void setImage(String nomImage,int nImageFaible,int nImageForte,int nMode)
	{
		champ.setImage(nomImage,nImageFaible,nImageForte,nMode);
	}
	
	protected final void setParamJauge(int nZoom,int nPrecision,int nOrientation,boolean bContours,boolean bSeparateurs)
	{
		champ.setParamJauge(nZoom,nPrecision,nOrientation,bContours,bSeparateurs);
	}
	
	@Override
	protected WDJauge createChamp()
	{
		return new WDJauge(this);
	}
	
	@Override
	public boolean isWithSearchAndFilter()
	{
		return false;
	}
	
	@Override
	public boolean isEditable()
	{
		return false;
	}
	
}
