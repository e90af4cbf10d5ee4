package fr.pcsoft.wdjava.stats;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexteMath;

/**
 * Calculs financiers des fonctions Fin* (conventions des tableurs : les sommes versées et reçues sont de signes
 * opposés). Le code d'erreur du dernier calcul est gardé dans le contexte mathématique (FinErreur).
 */
public class FinanceCalculator
{
	/** Codes d'erreur (FinErreur). */
	private static final int ERREUR_AUCUNE = 0;
	private static final int ERREUR_MATRICE_VIDE = 1;
	private static final int ERREUR_PARAMETRE = 2;
	private static final int ERREUR_CALCUL = 3;
	private static final int ERREUR_MATRICE_INCONNUE = 5;

	private static final int ITERATIONS_MAX = 100;
	private static final double PRECISION = 1e-10;

	private static WDContexteMath contexte()
	{
		final WDContexteMath ctx = WDAppelContexte.getOrCreateContexte(WDContexteMath.class);
		ctx.setError(ERREUR_AUCUNE);
		return ctx;
	}

	private static double erreur(WDContexteMath ctx, int code)
	{
		ctx.setError(code);
		return 0.0;
	}

	/** FinErreur : code d'erreur du dernier calcul. */
	public static int getLastError()
	{
		return WDAppelContexte.getOrCreateContexte(WDContexteMath.class).getError();
	}

	/**
	 * FinValActuelleNette : valeur actuelle nette des flux d'une ligne (ou colonne) de la matrice, le premier flux
	 * à la fin de la première période.
	 */
	public static double netPresentValue(double taux, String matrice, int rang, boolean colonne)
	{
		final WDContexteMath ctx = contexte();
		final MatrixData m = ctx.getMatrix(matrice, false);
		if (m == null)
		{
			return erreur(ctx, ERREUR_MATRICE_INCONNUE);
		}
		final int nb = colonne ? m.getRowCount() : m.getColumnCount();
		if (nb == 0 || rang < 0 || rang >= (colonne ? m.getColumnCount() : m.getRowCount()))
		{
			return erreur(ctx, ERREUR_MATRICE_VIDE);
		}
		if (taux <= -1.0)
		{
			return erreur(ctx, ERREUR_PARAMETRE);
		}
		double van = 0.0;
		for (int i = 0; i < nb; i++)
		{
			final double flux = colonne ? m.getValue(i, rang) : m.getValue(rang, i);
			van += flux / Math.pow(1.0 + taux, i + 1);
		}
		return van;
	}

	/** FinAmortissementLinéaire : dotation de chaque période. */
	public static double straightLineDepreciation(double cout, double valeurResiduelle, double duree)
	{
		final WDContexteMath ctx = contexte();
		if (duree <= 0.0)
		{
			return erreur(ctx, ERREUR_PARAMETRE);
		}
		return (cout - valeurResiduelle) / duree;
	}

	/**
	 * FinAmortissementDégressif : dotation de la période (à partir de 1), au taux facteur / durée appliqué à la
	 * valeur restante, sans descendre sous la valeur résiduelle.
	 */
	public static double decliningBalanceDepreciation(double cout, double valeurResiduelle, double duree, int periode, int facteur)
	{
		final WDContexteMath ctx = contexte();
		if (duree <= 0.0 || periode < 1 || periode > Math.ceil(duree) || facteur <= 0)
		{
			return erreur(ctx, ERREUR_PARAMETRE);
		}
		double valeur = cout;
		double dotation = 0.0;
		for (int p = 1; p <= periode; p++)
		{
			dotation = Math.max(0.0, Math.min(valeur * facteur / duree, valeur - valeurResiduelle));
			valeur -= dotation;
		}
		return dotation;
	}

	/** FinValActuelle : valeur actuelle (versements en fin de période, ou en début si debutPeriode). */
	public static double presentValue(double taux, double versement, int nbPeriodes, double valeurFuture, boolean debutPeriode)
	{
		final WDContexteMath ctx = contexte();
		if (taux <= -1.0 || nbPeriodes < 0)
		{
			return erreur(ctx, ERREUR_PARAMETRE);
		}
		if (taux == 0.0)
		{
			return -(valeurFuture + versement * nbPeriodes);
		}
		final double facteur = Math.pow(1.0 + taux, nbPeriodes);
		return -(valeurFuture + versement * (1.0 + taux * (debutPeriode ? 1 : 0)) * (facteur - 1.0) / taux) / facteur;
	}

	/** FinValFuture : valeur future (versements en fin de période, ou en début si debutPeriode). */
	public static double futureValue(double taux, double versement, int nbPeriodes, double valeurActuelle, boolean debutPeriode)
	{
		final WDContexteMath ctx = contexte();
		if (taux <= -1.0 || nbPeriodes < 0)
		{
			return erreur(ctx, ERREUR_PARAMETRE);
		}
		if (taux == 0.0)
		{
			return -(valeurActuelle + versement * nbPeriodes);
		}
		final double facteur = Math.pow(1.0 + taux, nbPeriodes);
		return -(valeurActuelle * facteur + versement * (1.0 + taux * (debutPeriode ? 1 : 0)) * (facteur - 1.0) / taux);
	}

	/** FinValRemboursement : versement constant qui rembourse le montant en nbPeriodes périodes. */
	public static double repaymentValue(double taux, int nbPeriodes, double montant)
	{
		final WDContexteMath ctx = contexte();
		if (nbPeriodes <= 0 || taux <= -1.0)
		{
			return erreur(ctx, ERREUR_PARAMETRE);
		}
		if (taux == 0.0)
		{
			return montant / nbPeriodes;
		}
		return montant * taux / (1.0 - Math.pow(1.0 + taux, -nbPeriodes));
	}

	/**
	 * FinIntérêtPériode : part d'intérêts du versement de la période (à partir de 1) d'un emprunt remboursé par
	 * versements constants.
	 */
	public static double periodInterest(double taux, double montant, int periode, double nbPeriodes)
	{
		final WDContexteMath ctx = contexte();
		if (nbPeriodes <= 0.0 || periode < 1 || periode > nbPeriodes || taux <= -1.0)
		{
			return erreur(ctx, ERREUR_PARAMETRE);
		}
		if (taux == 0.0)
		{
			return 0.0;
		}
		final double versement = montant * taux / (1.0 - Math.pow(1.0 + taux, -nbPeriodes));
		final double facteur = Math.pow(1.0 + taux, periode - 1);
		final double capitalRestant = montant * facteur - versement * (facteur - 1.0) / taux;
		return capitalRestant * taux;
	}

	/** FinNbVersement : nombre de versements constants qui remboursent le montant. */
	public static double paymentCount(double taux, double versement, double montant)
	{
		final WDContexteMath ctx = contexte();
		if (versement == 0.0 || taux <= -1.0)
		{
			return erreur(ctx, ERREUR_PARAMETRE);
		}
		if (taux == 0.0)
		{
			return montant / versement;
		}
		final double reste = 1.0 - montant * taux / versement;
		if (reste <= 0.0)
		{
			// le versement ne couvre pas les intérêts
			return erreur(ctx, ERREUR_CALCUL);
		}
		return -Math.log(reste) / Math.log(1.0 + taux);
	}

	/**
	 * FinTauxIntérêt : taux par période qui fait rembourser la valeur actuelle par nbPeriodes versements (de signe
	 * opposé), calculé par la méthode de Newton.
	 */
	public static double interestRate(double nbPeriodes, double versement, double valeurActuelle)
	{
		final WDContexteMath ctx = contexte();
		if (nbPeriodes <= 0.0)
		{
			return erreur(ctx, ERREUR_PARAMETRE);
		}
		double taux = 0.1;
		for (int i = 0; i < ITERATIONS_MAX; i++)
		{
			final double f = solde(taux, nbPeriodes, versement, valeurActuelle);
			final double h = 1e-7;
			final double derivee = (solde(taux + h, nbPeriodes, versement, valeurActuelle) - f) / h;
			if (derivee == 0.0 || !NumericChecks.isValid(derivee))
			{
				break;
			}
			final double suivant = taux - f / derivee;
			if (!NumericChecks.isValid(suivant) || suivant <= -1.0)
			{
				break;
			}
			if (Math.abs(suivant - taux) < PRECISION)
			{
				return suivant;
			}
			taux = suivant;
		}
		return erreur(ctx, ERREUR_CALCUL);
	}

	/** Valeur future d'un emprunt au taux donné (0 quand le taux est celui de l'emprunt). */
	private static double solde(double taux, double nbPeriodes, double versement, double valeurActuelle)
	{
		if (Math.abs(taux) < 1e-12)
		{
			return valeurActuelle + versement * nbPeriodes;
		}
		final double facteur = Math.pow(1.0 + taux, nbPeriodes);
		return valeurActuelle * facteur + versement * (facteur - 1.0) / taux;
	}

	/**
	 * FinAmortissement : tableau d'amortissement d'un emprunt remboursé par versements constants, rangé dans la
	 * matrice nommée : une ligne par période (versement, intérêts, capital remboursé, capital restant dû).
	 */
	public static boolean amortization(String matrice, int nbPeriodes, double taux, double montant, double versementsParPeriode)
	{
		final WDContexteMath ctx = contexte();
		if (nbPeriodes <= 0 || taux <= -1.0 || versementsParPeriode <= 0.0)
		{
			erreur(ctx, ERREUR_PARAMETRE);
			return false;
		}
		final double tauxVersement = taux / versementsParPeriode;
		final double versement = tauxVersement == 0.0 ? montant / nbPeriodes
			: montant * tauxVersement / (1.0 - Math.pow(1.0 + tauxVersement, -nbPeriodes));
		final MatrixData tableau = new MatrixData(matrice, nbPeriodes, 4);
		double capital = montant;
		for (int p = 0; p < nbPeriodes; p++)
		{
			final double interets = capital * tauxVersement;
			final double rembourse = versement - interets;
			capital -= rembourse;
			tableau.setValue(p, 0, versement);
			tableau.setValue(p, 1, interets);
			tableau.setValue(p, 2, rembourse);
			tableau.setValue(p, 3, Math.abs(capital) < 1e-9 ? 0.0 : capital);
		}
		ctx.removeEntry(matrice);
		ctx.addEntry(tableau);
		return true;
	}
}
