/*
 * Builds the internal window that lays out one appointment from five fields: a title, header,
 * footer, icon and image. creerChamps instantiates them. initialiserObjet then names the window,
 * fixes its position and its 175×224 size, and initialises each field before registering it under
 * its own name. terminerInitialisation runs last.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

/**
 * Fenêtre interne de présentation d'un rendez-vous dans le planning et l'agenda : titre, en-tête, pied,
 * icône et image du rendez-vous.
 */
class GWDFIFI_WinDevVueRDV extends WDFenetreInterne
{
	PlanningTitleLabel mWD_Titre;
	PlanningHeaderLabel mWD_Contenu;
	PlanningFooterLabel mWD_Pied;
	RdvIconField mWD_Icone;
	RdvImageChamp mWD_Image;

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
		mWD_Titre = new PlanningTitleLabel(this);
		mWD_Contenu = new PlanningHeaderLabel(this);
		mWD_Pied = new PlanningFooterLabel(this);
		mWD_Icone = new RdvIconField(this);
		mWD_Image = new RdvImageChamp(this);
	}

	@Override
	public void activerEcoute()
	{
	}

	@Override
	public void initialiserObjet()
	{
		super.setNom("WinDevVueRDV");
		super.setPositionInitiale(0, 0);
		super.setTailleInitiale(175, 224);
		activerEcoute();
		// These calls dereference the fields, so creerChamps must have run before this method.
		mWD_Titre.initialiserObjet();
		super.ajouter(mWD_Titre.getName(), mWD_Titre);
		mWD_Contenu.initialiserObjet();
		super.ajouter(mWD_Contenu.getName(), mWD_Contenu);
		mWD_Pied.initialiserObjet();
		super.ajouter(mWD_Pied.getName(), mWD_Pied);
		mWD_Icone.initialiserObjet();
		super.ajouter(mWD_Icone.getName(), mWD_Icone);
		mWD_Image.initialiserObjet();
		super.ajouter(mWD_Image.getName(), mWD_Image);
		super.terminerInitialisation();
	}
}
