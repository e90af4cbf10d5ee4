package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

/**
 * Couleur d'un marqueur image : prévient le marqueur à chaque modification.
 */
class MarqueurImageColor extends WDCouleurWL
{
	final WDMarqueurImage	owner;

	MarqueurImageColor(WDMarqueurImage marqueur,int couleur)
	{
		super(couleur);
		owner = marqueur;
	}

	@Override
	protected void onColorChanged(int oldColor,int newColor)
	{
		owner.setBackgroundColorFromObjet(this);
	}
}
