package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.ui.champs.ChampHost;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Contenu d'une répétition : un clone de chaque champ de la zone, placé à la position du champ ; afficher une
 * répétition donne aux clones les valeurs de ses attributs.
 */
public class ItemViewHolder extends FrameLayout
{
	protected final WDAbstractZRRenderer renderer;

	/**
	 * Clone de chaque champ de la zone dans cette répétition.
	 */
	private final LinkedHashMap<ChampHost, ChampHost> clones = new LinkedHashMap<ChampHost, ChampHost>();

	/**
	 * Clones de la répétition (les cellules d'une ligne de table), dans l'ordre des champs de la zone.
	 */
	protected final ArrayList<ChampHost> cells = new ArrayList<ChampHost>();

	public ItemViewHolder(WDAbstractZRRenderer renderer, Context context)
	{
		super(context);
		this.renderer = renderer;
		for (ChampHost champ : renderer.getChamps())
		{
			final ChampHost clone = champ.cloneChampForZR(true, true);
			// un champ qui ne se clone pas ne peut pas être affiché dans plusieurs répétitions
			if (clone != null && clone != champ)
			{
				renderer.zoneRepetee.initChampPourAffichageDansZR(clone);
				final View vue = clone.getCompConteneur();
				if (vue != null)
				{
					final LayoutParams position = new LayoutParams(clone._getLargeur(), clone._getHauteur());
					position.leftMargin = champ._getX();
					position.topMargin = champ._getY();
					addView(vue, position);
				}
				clones.put(champ, clone);
				cells.add(clone);
			}
		}
		setClipChildren(shouldClipChildren());
	}

	/**
	 * Les cellules sont coupées au bord de la répétition.
	 */
	protected boolean shouldClipChildren()
	{
		return false;
	}

	public final Iterator<ChampHost> cellIterator()
	{
		return cells.iterator();
	}

	/**
	 * Place les cellules dans la répétition de taille donnée (les clones gardent par défaut la position de leur champ).
	 */
	protected void layoutChildren(int maxWidth, int maxHeight)
	{
	}

	/**
	 * La répétition vient d'être affichée à la taille que lui donne la zone (tailles) : défilement du contenu.
	 */
	protected void updateScroll(ItemRecord item, ZoneSizeCallback tailles)
	{
	}

	@Override
	protected void onSizeChanged(int largeur, int hauteur, int ancienneLargeur, int ancienneHauteur)
	{
		super.onSizeChanged(largeur, hauteur, ancienneLargeur, ancienneHauteur);
		layoutChildren(largeur, hauteur);
	}

	/**
	 * Affiche la répétition : chaque attribut donne sa valeur au clone de son champ (force : même si la répétition
	 * est déjà affichée).
	 */
	public void bindRow(ItemRecord item, boolean force)
	{
		if (item == null)
		{
			return;
		}
		for (WDAttributZR attribut : renderer.zoneRepetee.attributs)
		{
			final ChampHost clone = clones.get(attribut.getChampAssocie());
			if (clone != null)
			{
				attribut.affecterValeurChampAssocie(clone, item.getAttributeValue(attribut.getIndiceAttribut()));
			}
		}
	}

	/**
	 * Clone du champ de la zone dans cette répétition, null si le champ ne s'y affiche pas.
	 */
	public final ChampHost findChamp(ChampHost champ)
	{
		return clones.get(champ);
	}

	/**
	 * Clone affiché sous le point (pixels, relatifs à ce contenu), null si aucun.
	 */
	public ChampHost getChampAt(int x, int y)
	{
		final Rect zone = new Rect();
		for (ChampHost clone : clones.values())
		{
			final View vue = clone.getCompConteneur();
			if (vue != null && vue.getVisibility() == View.VISIBLE)
			{
				vue.getHitRect(zone);
				if (zone.contains(x, y))
				{
					return clone;
				}
			}
		}
		return null;
	}
}
