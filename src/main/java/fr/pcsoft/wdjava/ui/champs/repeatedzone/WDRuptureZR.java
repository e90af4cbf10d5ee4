package fr.pcsoft.wdjava.ui.champs.repeatedzone;

/**
 * Rupture d'une zone répétée ou d'une table : bande affichée au début (haut de rupture) ou à la fin (bas de rupture)
 * de chaque groupe de répétitions qui ont la même valeur de rupture.
 */
public class WDRuptureZR
{
}
