package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

/**
 * Description de l'écran de démarrage affiché par le lanceur pendant le chargement du projet.
 */
public interface IWDSplashScreen
{
	public int getCouleurFond();

	public int getCouleurLibelle();

	public IWDDegrade getFondDegrade();

	public int getIdImageFond();

	public int getIdInfoVersion();

	public int getIdLogo();

	public int getIdMessageChargement();

	public int getIdNomApplication();

	public int getModeAffichageImageFond();

	public boolean isAvecAnimationChargement();
}
