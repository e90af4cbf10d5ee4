package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.HashMap;

/**
 * Ligne de table : une répétition qui porte en plus la couleur de fond de certaines de ses cellules (par colonne).
 */
public class RepetitionItem extends ItemRecord
{
	/**
	 * Couleur d'une cellule sans couleur de fond propre.
	 */
	private static final int COULEUR_DEFAUT = -16777215;

	private HashMap<Object, Integer> couleursFond = null;

	public RepetitionItem(AbstractZoneRepetee model, WDObjet[] valeurs)
	{
		super(model, valeurs);
	}

	/**
	 * Couleur de fond de la cellule de la colonne (couleur d'affichage).
	 */
	public final int getBackgroundColor(Object colonne)
	{
		final Integer couleur = couleursFond != null ? couleursFond.get(colonne) : null;
		return couleur != null ? couleur : COULEUR_DEFAUT;
	}

	public final void setBackgroundColor(Object colonne, int couleur)
	{
		if (couleursFond == null)
		{
			couleursFond = new HashMap<Object, Integer>();
		}
		couleursFond.put(colonne, couleur);
	}

	@Override
	public void release()
	{
		couleursFond = null;
		super.release();
	}
}
