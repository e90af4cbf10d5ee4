package fr.pcsoft.wdjava.ui.menu;

/**
 * Menu contextuel : ses options s'affichent sur un appui long sur le champ qui l'utilise.
 */
public class MenuContextuel extends MenuPrincipal
{
	/**
	 * @return le nom du menu
	 */
	public final String getNomMenu()
	{
		return getName();
	}
}
