package fr.pcsoft.wdjava.ui.champs.repeatedzone;

/**
 * Reçoit les tailles (pixels) calculées pour une répétition : taille, taille minimum et taille maximum.
 */
public interface ZoneSizeCallback
{
	void setSizes(int largeur, int hauteur, int largeurMin, int hauteurMin, int largeurMax, int hauteurMax);
}
