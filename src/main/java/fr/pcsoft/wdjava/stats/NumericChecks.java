package fr.pcsoft.wdjava.stats;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDNumerique;
import fr.pcsoft.wdjava.core.types.WDReel;

import java.math.BigDecimal;

/**
 * Contrôles et arrondis de valeurs numériques.
 */
public class NumericChecks
{
	/**
	 * Indique si la valeur est un nombre fini (ni NaN, ni infini).
	 */
	public static boolean isValid(double pValeur)
	{
		return !Double.isNaN(pValeur) && !Double.isInfinite(pValeur);
	}

	/**
	 * Entier immédiatement inférieur ou égal.
	 */
	public static int roundDown(double pValeur)
	{
		return (int) Math.floor(pValeur);
	}

	/**
	 * Entier immédiatement supérieur ou égal.
	 */
	public static int roundUp(double pValeur)
	{
		return (int) Math.ceil(pValeur);
	}

	/**
	 * Arrondi au plus proche avec le nombre de décimales indiqué.
	 */
	public static double round(double pValeur, int pDecimales)
	{
		if (!isValid(pValeur))
		{
			return pValeur;
		}
		return BigDecimal.valueOf(pValeur).setScale(pDecimales, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Arrondit une valeur numérique à pChiffres décimales (négatif : à gauche de la virgule).
	 * 
	 * @param pMode mode d'arrondi de {@link BigDecimal} (4 au plus proche, 3 inférieur, 2 supérieur)
	 * @return une valeur du même type : numérique, entier (pour un entier) ou réel
	 */
	public static WDObjet round(WDObjet pNumerique, int pChiffres, int pMode)
	{
		final WDObjet valeur = pNumerique.getValeur();
		final BigDecimal arrondi = valeur.getBigDecimal().setScale(pChiffres, pMode);
		if (valeur instanceof WDNumerique)
		{
			return ((WDNumerique) valeur).withValue(arrondi);
		}
		if (valeur instanceof WDEntier4 || valeur instanceof WDEntier8)
		{
			final long entier = arrondi.longValue();
			return entier > Integer.MAX_VALUE || entier < Integer.MIN_VALUE ? (WDObjet) new WDEntier8(entier) : new WDEntier4(entier);
		}
		return new WDReel(arrondi.doubleValue());
	}

	/**
	 * Factorielle (n &lt;= 20 pour tenir dans un entier sur 8 octets ; 1 pour n &lt;= 1).
	 */
	public static long factorial(int pValeur)
	{
		long res = 1;
		for (int i = 2; i <= pValeur; i++)
		{
			res *= i;
		}
		return res;
	}
}
