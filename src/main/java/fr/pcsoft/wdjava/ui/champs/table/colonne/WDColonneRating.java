/*
 * Column of rating cells, marked by RatingColumnSupport. Its setters forward to the rating field,
 * and it takes no part in search or filter.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.ui.champs.rating.WDChampRating;

public class WDColonneRating extends AbstractColumn<WDChampRating> implements RatingColumnSupport
{
	
	/**
	 * Passes the initial value and the image count straight to the field.
	 */
	public final void setParamRating(int valeurInitiale,int nNbImage)
	{
		champ.setParamRating(valeurInitiale,nNbImage);
	}
	
	@Override
	protected WDChampRating createChamp()
	{
		return new WDChampRating(this);
	}
	
	protected final void setParamImage(String nomImagePleine, int modePleine, boolean autoriserImageVide, boolean autoriserImageMoitiee)
	{
		champ.setParamImage(nomImagePleine,modePleine,autoriserImageVide,autoriserImageMoitiee);
	}
	
	@Override
	public boolean isWithSearchAndFilter()
	{
		return false;
	}
	
}
