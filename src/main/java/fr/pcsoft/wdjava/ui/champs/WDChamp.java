package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ standard : champ dont le composant principal est placé, avec son libellé, dans un composant conteneur.
 */
public abstract class WDChamp extends ChampHost
{
	/**
	 * Zones du libellé et du composant principal dans le champ (x, y, largeur, hauteur).
	 */
	protected final int[] rectLibelle = new int[4];
	protected final int[] rectCompPrincipal = new int[4];

	public void setRectLibelle(int x, int y, int largeur, int hauteur)
	{
		rectLibelle[0] = x;
		rectLibelle[1] = y;
		rectLibelle[2] = largeur;
		rectLibelle[3] = hauteur;
	}

	public void setRectCompPrincipal(int x, int y, int largeur, int hauteur)
	{
		rectCompPrincipal[0] = x;
		rectCompPrincipal[1] = y;
		rectCompPrincipal[2] = largeur;
		rectCompPrincipal[3] = hauteur;
	}
}
