package fr.pcsoft.wdjava.ui.resources;

import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

/**
 * Images des champs et de leurs fenêtres.
 */
public final class ResourceUtils
{
	private ResourceUtils()
	{
	}

	/**
	 * Indique si l'image d'un cadre est dessinée par la fenêtre elle-même. Les fenêtres ne prennent en charge
	 * aucune image : le champ charge lui-même l'image de son cadre.
	 *
	 * @param image chemin de l'image
	 * @param fenetre fenêtre du champ
	 * @return false
	 */
	public static boolean isManagedImage(String image, FenetreComponent fenetre)
	{
		return false;
	}
}
