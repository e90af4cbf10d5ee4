package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.ui.champs.ChampHost;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Rendu des répétitions d'une zone répétée : chaque répétition est une vue ({@link AbstractRepetitionView}) qui
 * contient un clone de chaque champ de la zone ; afficher une répétition donne aux clones les valeurs de ses
 * attributs.
 */
public abstract class WDAbstractZRRenderer
{
	/**
	 * Etat d'une rupture déroulée.
	 */
	public static final int[] EXPANDED_STATE_SET = { android.R.attr.state_expanded };

	final RepeteeControl zoneRepetee;

	/**
	 * Champs de la zone affichés dans les répétitions.
	 */
	private final ArrayList<ChampHost> champs = new ArrayList<ChampHost>();

	protected WDAbstractZRRenderer(RepeteeControl zone)
	{
		zoneRepetee = zone;
	}

	/**
	 * Relève les champs de la zone à afficher dans les répétitions.
	 */
	public void initialize()
	{
		champs.clear();
		final Iterator<ChampHost> iterateur = zoneRepetee.getChampIterator();
		while (iterateur.hasNext())
		{
			champs.add(iterateur.next());
		}
	}

	/**
	 * Vue d'une répétition (pleinEcran : répétition affichée seule en plein écran).
	 */
	public abstract AbstractRepetitionView createRepetitionView(Context context, boolean pleinEcran);

	/**
	 * Prépare l'édition d'un champ de la répétition courante (nouvelleEdition : on entre dans la répétition).
	 */
	public void prepareEditor(boolean nouvelleEdition)
	{
	}

	/**
	 * La vue d'édition vient d'être placée dans la répétition (ajoutee : elle n'y était pas).
	 */
	public void onEditionStarted(boolean ajoutee)
	{
		if (ajoutee)
		{
			zoneRepetee.getListView().requestLayout();
		}
	}

	/**
	 * Fin de l'édition : la répétition éditée est réaffichée avec ses nouvelles valeurs.
	 */
	public void onEditionEnded()
	{
		final AbstractZRController editeur = zoneRepetee.getEditor();
		if (editeur != null && editeur.getPosition() >= 0)
		{
			zoneRepetee.redessinerCellule(editeur.getPosition(), true);
		}
	}

	final java.util.List<ChampHost> getChamps()
	{
		return champs;
	}

	/**
	 * Vue d'une répétition : son contenu ({@link ItemViewHolder}) porte les clones des champs de la zone.
	 */
	public abstract static class AbstractRepetitionView extends FrameLayout
	{
		protected final WDAbstractZRRenderer renderer;
		private final ItemViewHolder contenu;
		private ItemRecord item = null;
		private int indiceLigne = -1;

		protected AbstractRepetitionView(Context context, WDAbstractZRRenderer renderer)
		{
			this(context, renderer, new ItemViewHolder(renderer, context));
		}

		/**
		 * Vue de répétition dont le contenu est donné (ex : ligne de table).
		 */
		protected AbstractRepetitionView(Context context, WDAbstractZRRenderer renderer, ItemViewHolder contenu)
		{
			super(context);
			this.renderer = renderer;
			this.contenu = contenu;
			addView(contenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		/**
		 * Affiche la répétition <code>item</code> (ligne <code>indiceLigne</code>) à la taille que lui donne la zone.
		 */
		public void bind(ItemRecord item, int indiceLigne)
		{
			this.item = item;
			this.indiceLigne = indiceLigne;
			if (item == null)
			{
				return;
			}
			contenu.bindRow(item, true);
			final ZoneSizeCallback tailles = new ZoneSizeCallback()
			{
				@Override
				public void setSizes(int largeur, int hauteur, int largeurMin, int hauteurMin, int largeurMax, int hauteurMax)
				{
					setMinimumWidth(largeurMin);
					setMinimumHeight(hauteurMin);
					final ViewGroup.LayoutParams taille = getLayoutParams();
					if (taille != null && largeur > 0 && hauteur > 0 && (taille.width != largeur || taille.height != Math.min(hauteur, hauteurMax)))
					{
						taille.width = largeur;
						taille.height = Math.min(hauteur, hauteurMax);
						setLayoutParams(taille);
					}
				}
			};
			renderer.zoneRepetee.initCellLayoutParams(tailles, item);
			contenu.updateScroll(item, tailles);
		}

		/**
		 * Réaffiche la répétition avec les valeurs de <code>item</code>.
		 */
		public void refresh(ItemRecord item)
		{
			bind(item, indiceLigne);
		}

		public final ItemRecord getItem()
		{
			return item;
		}

		public final int getLineIndex()
		{
			return indiceLigne;
		}

		public final View getView()
		{
			return this;
		}

		/**
		 * Contenu de la répétition (les champs de la ligne).
		 */
		public final View getItemView()
		{
			return contenu;
		}

		/**
		 * Vue qui contient les champs de la répétition.
		 */
		public final ViewGroup getContentView()
		{
			return contenu;
		}

		/**
		 * Clone affiché dans la répétition sous le point (pixels, relatifs à la répétition), null si aucun.
		 */
		public ChampHost getChampAt(int x, int y)
		{
			return contenu.getChampAt(x - contenu.getLeft(), y - contenu.getTop());
		}
	}
}
