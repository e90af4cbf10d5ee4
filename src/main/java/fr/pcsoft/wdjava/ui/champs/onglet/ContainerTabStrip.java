package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;

/**
 * Barre d'onglets de hauteur fixe placée dans le view pager de l'onglet, comme décor du pager.
 */
class ContainerTabStrip extends FixedWidthTabStrip
{
	ContainerTabStrip(ViewPagerTabContainer container, Context activite)
	{
		super(container, activite);
	}
}
