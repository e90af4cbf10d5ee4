package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDObjetSimple;

/**
 * Base des valeurs simples qui peuvent définir leur propre comparaison (UUID, valeurs d'énumération...) :
 * {@link #compareValue(WDObjet)} (ou {@link #compare(WDObjet)}) renvoie un nombre négatif, nul ou positif,
 * ou NaN pour garder la comparaison standard des valeurs.
 */
public abstract class RuptureRowFactory extends WDObjetSimple
{
	/**
	 * Compare la valeur à une autre.
	 *
	 * @return un nombre négatif, nul ou positif, NaN si la valeur n'a pas de comparaison propre.
	 */
	protected double compareValue(final WDObjet valeur)
	{
		return compare(valeur);
	}

	/**
	 * @see #compareValue(WDObjet)
	 */
	protected double compare(final WDObjet valeur)
	{
		return Double.NaN;
	}

	@Override
	public boolean opEgal(final WDObjet operande, final int option)
	{
		final double res = compareValue(operande);
		return Double.isNaN(res) ? super.opEgal(operande, option) : res == 0;
	}

	@Override
	public boolean opInf(final WDObjet operande)
	{
		final double res = compareValue(operande);
		return Double.isNaN(res) ? super.opInf(operande) : res < 0;
	}

	@Override
	public boolean opSup(final WDObjet operande)
	{
		final double res = compareValue(operande);
		return Double.isNaN(res) ? super.opSup(operande) : res > 0;
	}

	/**
	 * Indique si la valeur est une constante.
	 */
	public boolean isConstant()
	{
		return false;
	}
}
