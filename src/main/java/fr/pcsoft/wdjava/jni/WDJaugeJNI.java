package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Jauge de progression transmise à la librairie native pour les traitements longs.
 */
public class WDJaugeJNI
{
	/**
	 * Jauge WLangage (champ jauge ou procédure) qui affiche la progression.
	 */
	private final WDObjet jauge;

	private WDJaugeJNI(WDObjet jauge)
	{
		this.jauge = jauge;
	}

	/**
	 * @return la jauge native qui affiche la progression sur la jauge donnée
	 */
	public static WDJaugeJNI create(WDObjet jauge)
	{
		return new WDJaugeJNI(jauge);
	}
}
