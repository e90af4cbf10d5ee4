/*
 * Builds the compact internal window for an appointment from three image fields, with a 225×178
 * size. creerChamps creates the fields, and initialiserObjet initialises and registers each one
 * under its name before finishing the window.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

/**
 * Fenêtre interne de présentation réduite (express) d'un rendez-vous : ses trois images.
 */
class GWDFIFI_WinDevVueRDV_EXPRESS extends WDFenetreInterne
{
	ExpressImageOne mWD_Image1;
	ExpressImageTwo mWD_Image2;
	ExpressImageThree mWD_Image3;

	/**
	 * La fenêtre interne des champs est elle-même.
	 */
	public WDFenetreInterne getWDFenetreInterneThis()
	{
		return this;
	}

	@Override
	protected void creerChamps()
	{
		mWD_Image1 = new ExpressImageOne(this);
		mWD_Image2 = new ExpressImageTwo(this);
		mWD_Image3 = new ExpressImageThree(this);
	}

	@Override
	public void activerEcoute()
	{
	}

	@Override
	public void initialiserObjet()
	{
		super.setNom("WinDevVueRDV_EXPRESS");
		super.setPositionInitiale(0, 0);
		super.setTailleInitiale(225, 178);
		activerEcoute();
		// Each field is initialised before it is added, and the fields are added in display order
		// one to three.
		mWD_Image1.initialiserObjet();
		super.ajouter(mWD_Image1.getName(), mWD_Image1);
		mWD_Image2.initialiserObjet();
		super.ajouter(mWD_Image2.getName(), mWD_Image2);
		mWD_Image3.initialiserObjet();
		super.ajouter(mWD_Image3.getName(), mWD_Image3);
		super.terminerInitialisation();
	}
}
