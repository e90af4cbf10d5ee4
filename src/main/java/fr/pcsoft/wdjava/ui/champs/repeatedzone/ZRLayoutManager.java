package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import fr.pcsoft.wdjava.ui.champs.ChampHost;

import java.util.ArrayList;

/**
 * Disposition des répétitions d'une zone répétée en lignes : autant de répétitions par ligne que la zone a de
 * colonnes ; chaque ligne est un {@link RowGroup}.
 */
final class ZRLayoutManager extends GridLayoutManager
{
	private final WDZoneRepeteeEx zone;
	final ArrayList<RowGroup> groups = new ArrayList<RowGroup>();

	ZRLayoutManager(Context context, WDZoneRepeteeEx zone)
	{
		super(context, Math.max(1, zone.getNbColonneZR()));
		this.zone = zone;
	}

	/**
	 * Ligne d'affichage <code>rang</code> (à partir de 0), null si elle n'existe pas.
	 */
	RowGroup getRowGroup(int rang)
	{
		if (groups.isEmpty())
		{
			calculerLignes();
		}
		return rang >= 0 && rang < groups.size() ? groups.get(rang) : null;
	}

	/**
	 * Les répétitions ou le nombre de colonnes ont changé : les lignes seront recalculées.
	 */
	void invalidateRows()
	{
		groups.clear();
		final int colonnes = Math.max(1, zone.getNbColonneZR());
		if (colonnes != getSpanCount())
		{
			setSpanCount(colonnes);
		}
	}

	private void calculerLignes()
	{
		final ChampHost principal = zone.getChampPrincipal();
		final int largeur = principal != null ? principal._getLargeurInitiale() : zone.getCellWidth();
		final int hauteur = principal != null ? principal._getHauteurInitiale() : zone.getCellHeight();
		final int colonnes = getSpanCount();
		RowGroup ligne = null;
		for (int i = 0; i < zone.getItemCount(); i++)
		{
			if (i % colonnes == 0)
			{
				ligne = new RowGroup(largeur, hauteur);
				groups.add(ligne);
			}
			final ItemRecord item = zone.getItemAt(i);
			item.setRow(groups.size() - 1);
			ligne.add(item);
		}
	}
}
