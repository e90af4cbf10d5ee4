package fr.pcsoft.wdjava.ui.focus;

import android.view.View;

import java.lang.ref.WeakReference;

import fr.pcsoft.wdjava.ui.ChampFocusable;
import fr.pcsoft.wdjava.ui.FocusTarget;
import fr.pcsoft.wdjava.ui.FocusableElement;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreChamp;

/**
 * Gestion du champ ayant le focus dans l'application.
 */
public final class FocusManager
{
	private static final FocusManager instance = new FocusManager();

	private WeakReference<FocusableElement> elementFocus = null;

	private FocusManager()
	{
	}

	public static FocusManager getInstance()
	{
		return instance;
	}

	/**
	 * Elément ayant le focus (null si aucun ou s'il a été libéré).
	 */
	public FocusableElement getFocusedElement()
	{
		final FocusableElement element = elementFocus != null ? elementFocus.get() : null;
		return element != null && !element.isReleased() ? element : null;
	}

	public void setFocusedElement(FocusableElement element)
	{
		elementFocus = element != null ? new WeakReference<FocusableElement>(element) : null;
	}

	/**
	 * Enregistre la cible qui vient de prendre le focus.
	 */
	public void registerFocus(FocusTarget cible)
	{
		if (cible instanceof FocusableElement)
		{
			setFocusedElement((FocusableElement) cible);
		}
	}

	public void setFocusedChamp(ChampFocusable champ)
	{
		if (champ instanceof FocusableElement)
		{
			setFocusedElement((FocusableElement) champ);
		}
	}

	public void clearFocusedChamp()
	{
		elementFocus = null;
	}

	/**
	 * Donne le focus au champ navigable qui suit le champ ayant le focus.
	 */
	public void goToNextField()
	{
		final FocusableElement element = getFocusedElement();
		if (element == null)
		{
			return;
		}
		if (element.getFenetreMere() instanceof FenetreChamp)
		{
			final ChampHost suivant = ((FenetreChamp) element.getFenetreMere()).getChampNavigableSuivant();
			if (suivant != null)
			{
				suivant.prendreFocus();
				return;
			}
		}
		if (element instanceof ChampHost)
		{
			final View vue = ((ChampHost) element).getCompPrincipal();
			if (vue != null)
			{
				final View suivante = vue.focusSearch(View.FOCUS_FORWARD);
				if (suivante != null)
				{
					suivante.requestFocus();
				}
			}
		}
	}
}
