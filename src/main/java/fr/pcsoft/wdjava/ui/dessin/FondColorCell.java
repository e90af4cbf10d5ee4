package fr.pcsoft.wdjava.ui.dessin;

class FondColorCell extends WDCouleurWL
{
	final WDFond fond;

	// Toute modification de la couleur est répercutée sur le fond
	@Override
	protected void onModifiedWithMode(int modifieur, int modeRendu)
	{
    fond.setCouleurFromObjet(this);
	}

	FondColorCell(WDFond aFond,int aTypeCouleur)
	{
		super(aTypeCouleur);
		fond=aFond;
	}
}
