package fr.pcsoft.wdjava.ui.style.degrade;

import fr.pcsoft.wdjava.ui.color.ColorUtils2;

public class WDDegradeFactory
{
	public static final IWDDegrade create(final int[] pColors,final int pAngle, final float[] pPositions)
	{
		return new GradientDegrade(pColors, pAngle, pPositions);
	}

	/**
	 * Methode permettant de générer un dégradé à partir des informations en entrée
	 * @param pColors Tableau des couleurs à disposer dans le dégradé
	 * @param pAngle Angle en degré du dégradé à créer
	 * @param pPosArray Tableau des positions de chacune des couleurs en entrée
	 */
	public static IWDDegrade creerDegrade_GEN(final int[] pColors,final int pAngle, final int[] pPosArray)
	{
		final int nLg=pColors.length;
		final int[] arrColors=new int[nLg];
		for (int n=0;n<nLg;n++)
		{
			arrColors[n]= ColorUtils2.toDisplayColor(pColors[n]);
		}
		float[] arrPositions=null;
		if (pPosArray!=null)
		{
			arrPositions=new float[nLg];
			arrPositions[0]=0;
			arrPositions[arrPositions.length-1]=1;

			for (int n=0, nCpt=Math.min(arrPositions.length-2, pPosArray.length); n<nCpt;n++)
				arrPositions[n+1]=pPosArray[n]/100f;
		}
		return create(arrColors, pAngle, arrPositions);
	}
}
