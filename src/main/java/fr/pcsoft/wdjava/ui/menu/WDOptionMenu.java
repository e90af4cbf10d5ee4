package fr.pcsoft.wdjava.ui.menu;

import android.view.MenuItem;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Option d'un menu : libellé, coche, état et visibilité, reportés sur l'élément du menu Android qui l'affiche.
 */
public class WDOptionMenu extends UIElement
{
	/**
	 * État grisé
	 */
	private static final int ETAT_GRISE = 4;

	private MenuItem item = null;
	private boolean coche = false;

	/**
	 * Relie l'option à l'élément du menu Android qui l'affiche.
	 */
	public void attacher(MenuItem item)
	{
		this.item = item;
		appliquer();
	}

	private void appliquer()
	{
		if (item == null)
			return;
		item.setTitle(libelle);
		item.setCheckable(coche);
		item.setChecked(coche);
		item.setVisible(visible);
		item.setEnabled(etat != ETAT_GRISE);
	}

	public final boolean isCoche()
	{
		return coche;
	}

	public final void setCoche(boolean coche)
	{
		this.coche = coche;
		appliquer();
	}

	public final void setLibelle(String libelle)
	{
		this.libelle = libelle;
		appliquer();
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDBooleen(coche);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		setCoche(valeur.getBoolean());
	}

	@Override
	public void release()
	{
		super.release();
		item = null;
	}
}
