package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.core.utils.WeakObjectCache;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ChampFilsContainer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Eléments d'un état retrouvés par leur identifiant unique (QUID), gardés sans empêcher leur libération.
 */
class EtatFilsCache extends WeakObjectCache<Long, UIElement>
{
	private final WDEtat etat;

	EtatFilsCache(WDEtat etat)
	{
		this.etat = etat;
	}

	@Override
	protected UIElement create(Long quid)
	{
		return rechercher(etat, quid);
	}

	@Override
	protected Map<Long, WeakReference<UIElement>> createMap()
	{
		return new HashMap<Long, WeakReference<UIElement>>();
	}

	/** Recherche en profondeur, parmi les fils du conteneur, de l'élément qui a cet identifiant. */
	private static UIElement rechercher(ChampFilsContainer conteneur, long quid)
	{
		final Iterator fils = conteneur.getLstFils();
		while (fils != null && fils.hasNext())
		{
			final Object element = fils.next();
			if (element instanceof Source && ((Source) element).getQUID() == quid)
			{
				return (UIElement) element;
			}
			if (element instanceof ChampFilsContainer)
			{
				final UIElement trouve = rechercher((ChampFilsContainer) element, quid);
				if (trouve != null)
				{
					return trouve;
				}
			}
		}
		return null;
	}
}
