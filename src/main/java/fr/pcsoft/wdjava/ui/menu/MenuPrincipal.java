package fr.pcsoft.wdjava.ui.menu;

import android.view.Menu;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Menu principal d'une fenêtre : la liste de ses options, affichées dans le menu de l'activité.
 */
public class MenuPrincipal extends UIElement
{
	private final List<WDOptionMenu> options = new ArrayList<WDOptionMenu>();

	public final void ajouterOption(WDOptionMenu option)
	{
		options.add(option);
	}

	public final int getNbOptions()
	{
		return options.size();
	}

	/**
	 * @param indice indice (à partir de 0) de l'option
	 */
	public final WDOptionMenu getOption(int indice)
	{
		return options.get(indice);
	}

	/**
	 * @return l'option de nom donné, null si le menu n'en a pas
	 */
	public final WDOptionMenu chercherOption(String nom)
	{
		for (WDOptionMenu option : options)
		{
			if (option.getName().equalsIgnoreCase(nom))
				return option;
		}
		return null;
	}

	/**
	 * Remplit le menu Android avec les options.
	 */
	public final void remplir(Menu menu)
	{
		menu.clear();
		for (int i = 0; i < options.size(); i++)
			options.get(i).attacher(menu.add(Menu.NONE, i, i, ""));
	}

	@Override
	public void release()
	{
		super.release();
		for (WDOptionMenu option : options)
			option.release();
		options.clear();
	}
}
