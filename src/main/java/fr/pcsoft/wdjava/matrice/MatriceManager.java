package fr.pcsoft.wdjava.matrice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Matrices de réels nommées des fonctions Mat* : une matrice est creuse (seuls les éléments écrits sont gardés),
 * ses lignes et colonnes sont numérotées à partir de 1 et ses dimensions grandissent à l'écriture. Chaque matrice
 * garde le code d'erreur de sa dernière opération (MatErreur).
 */
public class MatriceManager
{
	/** Codes d'erreur (MatErreur). */
	public static final int ERR_AUCUNE = 0;
	public static final int ERR_INEXISTANTE = 1;
	public static final int ERR_INDICE = 2;
	public static final int ERR_DIMENSION = 3;
	public static final int ERR_SINGULIERE = 4;

	private static final Map<String, Matrice> matrices = new HashMap<String, Matrice>();

	/** Code d'erreur des opérations sur une matrice qui n'existe pas. */
	private static final Map<String, Integer> erreursInexistantes = new HashMap<String, Integer>();

	private static final class Matrice
	{
		final Map<Long, Double> elements = new HashMap<Long, Double>();
		int nbLignes = 0;
		int nbColonnes = 0;
		int erreur = ERR_AUCUNE;

		double lire(int ligne, int colonne)
		{
			final Double valeur = elements.get(cle(ligne, colonne));
			return valeur != null ? valeur : 0.0;
		}

		void ecrire(int ligne, int colonne, double valeur)
		{
			elements.put(cle(ligne, colonne), valeur);
			nbLignes = Math.max(nbLignes, ligne);
			nbColonnes = Math.max(nbColonnes, colonne);
		}

		static long cle(int ligne, int colonne)
		{
			return ((long) ligne << 32) | (colonne & 0xFFFFFFFFL);
		}

		double[][] versTableau()
		{
			final double[][] res = new double[nbLignes][nbColonnes];
			for (int i = 0; i < nbLignes; i++)
			{
				for (int j = 0; j < nbColonnes; j++)
				{
					res[i][j] = lire(i + 1, j + 1);
				}
			}
			return res;
		}

		static Matrice depuisTableau(double[][] valeurs, int nbLignes, int nbColonnes)
		{
			final Matrice res = new Matrice();
			res.nbLignes = nbLignes;
			res.nbColonnes = nbColonnes;
			for (int i = 0; i < nbLignes; i++)
			{
				for (int j = 0; j < nbColonnes; j++)
				{
					if (valeurs[i][j] != 0.0)
					{
						res.elements.put(cle(i + 1, j + 1), valeurs[i][j]);
					}
				}
			}
			return res;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Création, suppression
	// ---------------------------------------------------------------------------------------------

	/** MatCrée : crée (ou vide) la matrice nommée. */
	public static synchronized boolean create(String nom)
	{
		matrices.put(nom, new Matrice());
		erreursInexistantes.remove(nom);
		return true;
	}

	public static synchronized void delete(String nom)
	{
		matrices.remove(nom);
		erreursInexistantes.remove(nom);
	}

	public static synchronized boolean exists(String nom)
	{
		return matrices.containsKey(nom);
	}

	/** MatCopie : la matrice cible devient une copie de la source. */
	public static synchronized boolean copy(String source, String cible)
	{
		final Matrice m = trouver(source);
		if (m == null)
		{
			return false;
		}
		final Matrice copie = new Matrice();
		copie.elements.putAll(m.elements);
		copie.nbLignes = m.nbLignes;
		copie.nbColonnes = m.nbColonnes;
		matrices.put(cible, copie);
		m.erreur = ERR_AUCUNE;
		return true;
	}

	/** MatCompresse : les éléments nuls ne sont plus gardés. */
	public static synchronized void compress(String nom)
	{
		final Matrice m = trouver(nom);
		if (m != null)
		{
			final Iterator<Double> it = m.elements.values().iterator();
			while (it.hasNext())
			{
				if (it.next() == 0.0)
				{
					it.remove();
				}
			}
			m.erreur = ERR_AUCUNE;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Lecture, écriture
	// ---------------------------------------------------------------------------------------------

	public static synchronized boolean write(String nom, double valeur, int ligne, int colonne) throws MatriceException
	{
		final Matrice m = verifier(nom);
		verifierIndices(m, nom, ligne, colonne);
		m.ecrire(ligne, colonne, valeur);
		return true;
	}

	/** MatLit : l'élément (0 s'il n'a pas été écrit ; erreur d'indice hors de la matrice). */
	public static synchronized double read(String nom, int ligne, int colonne)
	{
		final Matrice m = trouver(nom);
		if (m == null)
		{
			return 0.0;
		}
		if (ligne < 1 || colonne < 1 || ligne > m.nbLignes || colonne > m.nbColonnes)
		{
			m.erreur = ERR_INDICE;
			return 0.0;
		}
		m.erreur = ERR_AUCUNE;
		return m.lire(ligne, colonne);
	}

	/** MatRemplit : la matrice prend les dimensions données, tous ses éléments valent la valeur. */
	public static synchronized boolean fill(String nom, double valeur, int nbLignes, int nbColonnes) throws MatriceException
	{
		final Matrice m = verifier(nom);
		verifierIndices(m, nom, nbLignes, nbColonnes);
		m.elements.clear();
		m.nbLignes = nbLignes;
		m.nbColonnes = nbColonnes;
		if (valeur != 0.0)
		{
			for (int i = 1; i <= nbLignes; i++)
			{
				for (int j = 1; j <= nbColonnes; j++)
				{
					m.elements.put(Matrice.cle(i, j), valeur);
				}
			}
		}
		return true;
	}

	/** MatLitLigne : les éléments de la ligne, séparés par le séparateur. */
	public static synchronized String readRow(String nom, int ligne, String separateur)
	{
		final Matrice m = trouver(nom);
		if (m == null)
		{
			return "";
		}
		if (ligne < 1 || ligne > m.nbLignes)
		{
			m.erreur = ERR_INDICE;
			return "";
		}
		m.erreur = ERR_AUCUNE;
		final StringBuilder res = new StringBuilder();
		for (int j = 1; j <= m.nbColonnes; j++)
		{
			if (j > 1)
			{
				res.append(separateur);
			}
			res.append(formater(m.lire(ligne, j)));
		}
		return res.toString();
	}

	/** MatLitColonne : les éléments de la colonne, séparés par le séparateur. */
	public static synchronized String readColumn(String nom, int colonne, String separateur)
	{
		final Matrice m = trouver(nom);
		if (m == null)
		{
			return "";
		}
		if (colonne < 1 || colonne > m.nbColonnes)
		{
			m.erreur = ERR_INDICE;
			return "";
		}
		m.erreur = ERR_AUCUNE;
		final StringBuilder res = new StringBuilder();
		for (int i = 1; i <= m.nbLignes; i++)
		{
			if (i > 1)
			{
				res.append(separateur);
			}
			res.append(formater(m.lire(i, colonne)));
		}
		return res.toString();
	}

	public static synchronized int getRowCount(String nom)
	{
		final Matrice m = trouver(nom);
		return m != null ? m.nbLignes : 0;
	}

	public static synchronized int getColumnCount(String nom)
	{
		final Matrice m = trouver(nom);
		return m != null ? m.nbColonnes : 0;
	}

	/** MatErreur : code d'erreur de la dernière opération sur la matrice. */
	public static synchronized int getError(String nom)
	{
		final Matrice m = matrices.get(nom);
		if (m != null)
		{
			return m.erreur;
		}
		final Integer erreur = erreursInexistantes.get(nom);
		return erreur != null ? erreur : ERR_INEXISTANTE;
	}

	// ---------------------------------------------------------------------------------------------
	// Calculs
	// ---------------------------------------------------------------------------------------------

	public static synchronized void addReal(String nom, double valeur)
	{
		final Matrice m = trouver(nom);
		if (m != null)
		{
			final double[][] t = m.versTableau();
			for (double[] ligne : t)
			{
				for (int j = 0; j < ligne.length; j++)
				{
					ligne[j] += valeur;
				}
			}
			remplacer(m, t);
		}
	}

	public static synchronized void multiplyByReal(String nom, double valeur)
	{
		final Matrice m = trouver(nom);
		if (m != null)
		{
			for (Map.Entry<Long, Double> element : m.elements.entrySet())
			{
				element.setValue(element.getValue() * valeur);
			}
			m.erreur = ERR_AUCUNE;
		}
	}

	/** MatAdditionne : cible = m1 + m2 (mêmes dimensions). */
	public static synchronized boolean add(String nom1, String nom2, String cible) throws MatriceException
	{
		final Matrice m1 = verifier(nom1);
		final Matrice m2 = verifier(nom2);
		if (m1.nbLignes != m2.nbLignes || m1.nbColonnes != m2.nbColonnes)
		{
			throw erreur(m1, ERR_DIMENSION, "Les matrices n'ont pas les mêmes dimensions.", nom2);
		}
		final double[][] a = m1.versTableau();
		final double[][] b = m2.versTableau();
		for (int i = 0; i < m1.nbLignes; i++)
		{
			for (int j = 0; j < m1.nbColonnes; j++)
			{
				a[i][j] += b[i][j];
			}
		}
		matrices.put(cible, Matrice.depuisTableau(a, m1.nbLignes, m1.nbColonnes));
		return true;
	}

	/** MatMultiplie : cible = m1 x m2 (colonnes de m1 = lignes de m2). */
	public static synchronized boolean multiply(String nom1, String nom2, String cible) throws MatriceException
	{
		final Matrice m1 = verifier(nom1);
		final Matrice m2 = verifier(nom2);
		if (m1.nbColonnes != m2.nbLignes)
		{
			throw erreur(m1, ERR_DIMENSION, "Le nombre de colonnes de la première matrice doit être celui des lignes de la seconde.", nom2);
		}
		final double[][] a = m1.versTableau();
		final double[][] b = m2.versTableau();
		final double[][] c = new double[m1.nbLignes][m2.nbColonnes];
		for (int i = 0; i < m1.nbLignes; i++)
		{
			for (int j = 0; j < m2.nbColonnes; j++)
			{
				double somme = 0.0;
				for (int k = 0; k < m1.nbColonnes; k++)
				{
					somme += a[i][k] * b[k][j];
				}
				c[i][j] = somme;
			}
		}
		matrices.put(cible, Matrice.depuisTableau(c, m1.nbLignes, m2.nbColonnes));
		return true;
	}

	public static synchronized boolean transpose(String nom, String cible) throws MatriceException
	{
		final Matrice m = verifier(nom);
		final double[][] a = m.versTableau();
		final double[][] t = new double[m.nbColonnes][m.nbLignes];
		for (int i = 0; i < m.nbLignes; i++)
		{
			for (int j = 0; j < m.nbColonnes; j++)
			{
				t[j][i] = a[i][j];
			}
		}
		matrices.put(cible, Matrice.depuisTableau(t, m.nbColonnes, m.nbLignes));
		return true;
	}

	/** MatInverse : cible = inverse de la matrice carrée (élimination de Gauss-Jordan). */
	public static synchronized boolean invert(String nom, String cible) throws MatriceException
	{
		final Matrice m = verifier(nom);
		if (m.nbLignes != m.nbColonnes || m.nbLignes == 0)
		{
			throw erreur(m, ERR_DIMENSION, "La matrice n'est pas carrée.", nom);
		}
		final int n = m.nbLignes;
		final double[][] a = m.versTableau();
		final double[][] inv = new double[n][n];
		for (int i = 0; i < n; i++)
		{
			inv[i][i] = 1.0;
		}
		for (int col = 0; col < n; col++)
		{
			final int pivot = lignePivot(a, col, n);
			if (Math.abs(a[pivot][col]) < 1e-12)
			{
				throw erreur(m, ERR_SINGULIERE, "La matrice n'est pas inversible.", nom);
			}
			echanger(a, col, pivot);
			echanger(inv, col, pivot);
			final double p = a[col][col];
			for (int j = 0; j < n; j++)
			{
				a[col][j] /= p;
				inv[col][j] /= p;
			}
			for (int i = 0; i < n; i++)
			{
				if (i != col && a[i][col] != 0.0)
				{
					final double f = a[i][col];
					for (int j = 0; j < n; j++)
					{
						a[i][j] -= f * a[col][j];
						inv[i][j] -= f * inv[col][j];
					}
				}
			}
		}
		matrices.put(cible, Matrice.depuisTableau(inv, n, n));
		return true;
	}

	/** MatDéterminant : déterminant de la matrice carrée (0 et erreur de dimension sinon). */
	public static synchronized double determinant(String nom)
	{
		final Matrice m = trouver(nom);
		if (m == null)
		{
			return 0.0;
		}
		if (m.nbLignes != m.nbColonnes || m.nbLignes == 0)
		{
			m.erreur = ERR_DIMENSION;
			return 0.0;
		}
		final int n = m.nbLignes;
		final double[][] a = m.versTableau();
		double det = 1.0;
		for (int col = 0; col < n; col++)
		{
			final int pivot = lignePivot(a, col, n);
			if (a[pivot][col] == 0.0)
			{
				return 0.0;
			}
			if (pivot != col)
			{
				echanger(a, col, pivot);
				det = -det;
			}
			det *= a[col][col];
			for (int i = col + 1; i < n; i++)
			{
				final double f = a[i][col] / a[col][col];
				for (int j = col; j < n; j++)
				{
					a[i][j] -= f * a[col][j];
				}
			}
		}
		return det;
	}

	// ---------------------------------------------------------------------------------------------
	// Outils
	// ---------------------------------------------------------------------------------------------

	/** La matrice, ou null et l'erreur "inexistante" mémorisée. */
	private static Matrice trouver(String nom)
	{
		final Matrice m = matrices.get(nom);
		if (m == null)
		{
			erreursInexistantes.put(nom, ERR_INEXISTANTE);
		}
		else
		{
			m.erreur = ERR_AUCUNE;
		}
		return m;
	}

	private static Matrice verifier(String nom) throws MatriceException
	{
		final Matrice m = trouver(nom);
		if (m == null)
		{
			throw new MatriceException("La matrice n'existe pas.", nom);
		}
		return m;
	}

	private static void verifierIndices(Matrice m, String nom, int ligne, int colonne) throws MatriceException
	{
		if (ligne < 1 || colonne < 1)
		{
			throw erreur(m, ERR_INDICE, "Les lignes et les colonnes sont numérotées à partir de 1.", nom);
		}
	}

	private static MatriceException erreur(Matrice m, int code, String message, String detail)
	{
		m.erreur = code;
		return new MatriceException(message, detail);
	}

	private static void remplacer(Matrice m, double[][] valeurs)
	{
		final Matrice nouvelle = Matrice.depuisTableau(valeurs, m.nbLignes, m.nbColonnes);
		m.elements.clear();
		m.elements.putAll(nouvelle.elements);
		m.erreur = ERR_AUCUNE;
	}

	private static int lignePivot(double[][] a, int col, int n)
	{
		int pivot = col;
		for (int i = col + 1; i < n; i++)
		{
			if (Math.abs(a[i][col]) > Math.abs(a[pivot][col]))
			{
				pivot = i;
			}
		}
		return pivot;
	}

	private static void echanger(double[][] a, int i, int j)
	{
		final double[] t = a[i];
		a[i] = a[j];
		a[j] = t;
	}

	private static String formater(double valeur)
	{
		return valeur == Math.rint(valeur) && !Double.isInfinite(valeur) ? String.valueOf((long) valeur) : String.valueOf(valeur);
	}
}
