package fr.pcsoft.wdjava.ui.actionbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.searchbar.SearchBar;

/**
 * Barre d'action d'une fenêtre : la barre d'outils Android (Toolbar), sa barre de recherche et la teinte de ses
 * icônes.
 */
public class WDActionBar extends UIElement implements SearchBar.Listener
{
	/**
	 * Couleur absente (couleurs du thème)
	 */
	private static final int SANS_COULEUR = -2;

	/**
	 * Barre d'outils Android
	 */
	Toolbar toolbar;
	private SearchBar searchBar = null;
	private final int backgroundColor;
	private final int iconColor;
	private WDNavigationBarOption selectedOption = null;

	/**
	 * @param backgroundColor couleur (ARGB) du fond, -2 pour celle du thème
	 * @param iconColor couleur (ARGB) des icônes, -2 pour garder leurs couleurs
	 */
	public WDActionBar(Context context, int backgroundColor, int iconColor)
	{
		this.backgroundColor = backgroundColor;
		this.iconColor = iconColor;
		toolbar = new Toolbar(context);
		if (backgroundColor != SANS_COULEUR)
			toolbar.setBackgroundColor(backgroundColor);
		toolbar.post(new NavigationIconRunnable(this));
	}

	public final Toolbar getToolbar()
	{
		return toolbar;
	}

	/**
	 * @return la couleur (ARGB) du fond, -2 pour celle du thème
	 */
	public final int getBackgroundColor()
	{
		return backgroundColor;
	}

	/**
	 * Teinte l'icône dans la couleur des icônes de la barre.
	 */
	final void transformDrawable(Drawable drawable)
	{
		if (iconColor != SANS_COULEUR)
			drawable.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
	}

	/**
	 * Icône d'une option : teintée dans la couleur des icônes, ou gardant ses couleurs (protégée de la teinte de la
	 * barre de navigation) si la barre n'a pas de couleur d'icônes.
	 */
	final Drawable getIconDrawable(String icon)
	{
		final Drawable drawable = BitmapLoader.load(icon);
		if (drawable == null)
			return null;
		final Drawable icone = drawable.mutate();
		if (iconColor == SANS_COULEUR)
			return new NoTintDrawable(this, icone);
		transformDrawable(icone);
		return icone;
	}

	/**
	 * Une option de la barre de navigation a été choisie : le code de la barre est exécuté, sauf si le choix est
	 * fait par programmation sans exécution.
	 */
	final void onNavigationOptionSelected(WDNavigationBarOption option, boolean suppressListener)
	{
		selectedOption = option;
		if (!suppressListener)
			toolbar.post(new ActionBarPCodeRunnable(this));
	}

	public final WDNavigationBarOption getSelectedOption()
	{
		return selectedOption;
	}

	// ---------------------------------------------------------------------------------------------
	// Recherche
	// ---------------------------------------------------------------------------------------------

	public final boolean isSearchBarVisible()
	{
		return searchBar != null && searchBar.isVisible();
	}

	/**
	 * Affiche ou masque la barre de recherche (depuis n'importe quel thread).
	 *
	 * @param indication texte d'indication du champ de recherche
	 */
	public final void setSearchBarVisible(boolean visible, String indication)
	{
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			toolbar.post(new SearchBarVisibilityRunnable(this, visible, indication));
			return;
		}
		if (searchBar == null)
		{
			if (!visible)
				return;
			final String nomFenetre = getFenetreMere() != null ? getFenetreMere().getNomFenetre() : getName();
			searchBar = new SearchBar(toolbar.getContext(), nomFenetre, this);
			toolbar.addView(searchBar.getView());
		}
		searchBar.setVisible(visible, indication);
	}

	@Override
	public void onSearchViewShown()
	{
	}

	@Override
	public void onQuerySubmitted(String query)
	{
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDEntier4(selectedOption != null ? selectedOption.getIndex() + 1 : 0);
	}

	@Override
	public void release()
	{
		super.release();
		if (searchBar != null)
		{
			searchBar.release();
			searchBar = null;
		}
		selectedOption = null;
		toolbar = null;
	}
}
