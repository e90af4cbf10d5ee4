package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.menu.MenuPrincipal;
import fr.pcsoft.wdjava.ui.menu.WDOptionMenu;

/**
 * Parcours des options d'un menu principal, numérotées à partir de 1.
 */
public class StreamUtils
{
	private final MenuPrincipal menu;

	private StreamUtils(MenuPrincipal menu)
	{
		this.menu = menu;
	}

	/**
	 * Parcours des options du menu.
	 */
	public static StreamUtils create(MenuPrincipal menu)
	{
		return new StreamUtils(menu);
	}

	/**
	 * Nombre d'options du menu.
	 */
	public final int getCount()
	{
		return menu.getNbOptions();
	}

	/**
	 * Option de numéro donné (à partir de 1).
	 * 
	 * @throws IndexOutOfBoundsException si le menu n'a pas d'option de ce numéro
	 */
	public final WDOptionMenu getOption(int numero)
	{
		return menu.getOption(numero - 1);
	}
}
