package fr.pcsoft.wdjava.core;

/**
 * Intermédiaire d'un accès indicé à plusieurs niveaux (tab[i][j]) : l'objet renvoyé par le premier indice donne
 * accès aux éléments par le second ; sa valeur est celle de {@link #getRefProxy()}.
 */
public abstract class IndexedProxy extends WDObjet
{
	/**
	 * Elément d'indice donné (à partir de 1).
	 */
	@Override
	public abstract WDObjet get(int indice);

	@Override
	public WDObjet getValeur()
	{
		final WDObjet valeur = getRefProxy();
		return valeur != null ? valeur : NULL;
	}
}
