/*
 * Implements the Mat* matrix functions on MatrixData entries stored by name in the calling
 * context's WDContexteMath, turning the 1-based rows and columns of callers into 0-based
 * MatrixData indices. Each operation finds its matrix through trouver, which clears the stored
 * error code, so getError reports only the last operation. Missing matrices or bad indices make
 * the reading functions return 0, an empty string or nothing, while write, fill, add, multiply,
 * transpose and invert throw MatriceException. Computed results go into fresh arrays that
 * enregistrer stores under the target name.
 */
package fr.pcsoft.wdjava.matrice;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexteMath;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.stats.MatrixData;

/**
 * Matrices de réels des fonctions Mat* : rangées par nom dans le contexte mathématique (où les fonctions Stat*
 * les lisent), lignes et colonnes numérotées à partir de 1, dimensions qui grandissent à l'écriture. Chaque
 * matrice garde le code d'erreur de sa dernière opération (MatErreur).
 */
public class MatriceManager
{
	/** Codes d'erreur (MatErreur). */
	public static final int ERR_AUCUNE = 0;
	/**
	 * These codes are stored on the matrix itself; ERR_INEXISTANTE is only returned by getError,
	 * since a missing matrix has nowhere to store a code.
	 */
	public static final int ERR_INEXISTANTE = 1;
	public static final int ERR_INDICE = 2;
	public static final int ERR_DIMENSION = 3;
	public static final int ERR_SINGULIERE = 4;

	/**
	 * All functions here share the named matrices of the WDContexteMath obtained or created for
	 * the current call context.
	 */
	private static WDContexteMath contexte()
	{
		return WDAppelContexte.getOrCreateContexte(WDContexteMath.class);
	}

	// ---------------------------------------------------------------------------------------------
	// Création, suppression
	// ---------------------------------------------------------------------------------------------

	/** MatCrée : crée (ou vide) la matrice nommée. */
	public static boolean create(String nom)
	{
		final WDContexteMath ctx = contexte();
		// Removing first makes create on an existing name give an empty 0x0 matrix instead of
		// keeping its contents.
		ctx.removeEntry(nom);
		ctx.addEntry(new MatrixData(nom, 0, 0));
		return true;
	}

	public static void delete(String nom)
	{
		contexte().removeEntry(nom);
	}

	public static boolean exists(String nom)
	{
		// Goes to the context directly, not through trouver, so checking existence leaves the
		// error code untouched.
		return contexte().getEntry(nom, false) != null;
	}

	/** MatCopie : la matrice cible devient une copie de la source. */
	public static boolean copy(String source, String cible)
	{
		final MatrixData m = trouver(source);
		if (m == null)
		{
			return false;
		}
		// The values are copied into a new entry, so later writes to the copy leave the source as
		// it was.
		enregistrer(cible, valeurs(m), m.getRowCount(), m.getColumnCount());
		return true;
	}

	/** MatCompresse : les dernières lignes et colonnes dont tous les éléments sont nuls sont retirées. */
	public static void compress(String nom)
	{
		final MatrixData m = trouver(nom);
		if (m == null)
		{
			return;
		}
		int nbLignes = m.getRowCount();
		int nbColonnes = m.getColumnCount();
		// Rows are trimmed first, checking all columns, then columns, checking only the kept rows:
		// a 3x3 matrix whose only non-zero is at (2,1) drops row 3, then columns 3 and 2, ending
		// 2x1. An all-zero matrix ends 0x0.
		while (nbLignes > 0 && ligneNulle(m, nbLignes - 1, nbColonnes))
		{
			nbLignes--;
		}
		while (nbColonnes > 0 && colonneNulle(m, nbColonnes - 1, nbLignes))
		{
			nbColonnes--;
		}
		m.setSize(nbLignes, nbColonnes);
	}

	// ---------------------------------------------------------------------------------------------
	// Lecture, écriture
	// ---------------------------------------------------------------------------------------------

	public static boolean write(String nom, double valeur, int ligne, int colonne) throws MatriceException
	{
		final MatrixData m = verifier(nom);
		// Only indices below 1 are rejected; there is no upper bound check before setValue gets
		// the 0-based indices.
		verifierIndices(m, nom, ligne, colonne);
		m.setValue(ligne - 1, colonne - 1, valeur);
		return true;
	}

	/** MatLit : l'élément (0 et erreur d'indice hors de la matrice). */
	public static double read(String nom, int ligne, int colonne)
	{
		final MatrixData m = trouver(nom);
		if (m == null)
		{
			return 0.0;
		}
		// Unlike write, a bad index here sets ERR_INDICE and returns 0 without throwing.
		if (ligne < 1 || colonne < 1 || ligne > m.getRowCount() || colonne > m.getColumnCount())
		{
			m.setError(ERR_INDICE);
			return 0.0;
		}
		return m.getValue(ligne - 1, colonne - 1);
	}

	/** MatRemplit : la matrice prend les dimensions données, tous ses éléments valent la valeur. */
	public static boolean fill(String nom, double valeur, int nbLignes, int nbColonnes) throws MatriceException
	{
		final MatrixData m = verifier(nom);
		// Dimensions below 1 throw, so fill can't produce an empty matrix; fill(m, 2.5, 2, 3)
		// leaves six cells of 2.5.
		verifierIndices(m, nom, nbLignes, nbColonnes);
		m.setSize(0, 0);
		m.setSize(nbLignes, nbColonnes);
		for (int i = 0; i < nbLignes; i++)
		{
			for (int j = 0; j < nbColonnes; j++)
			{
				m.setValue(i, j, valeur);
			}
		}
		return true;
	}

	/** MatLitLigne : les éléments de la ligne, séparés par le séparateur. */
	public static String readRow(String nom, int ligne, String separateur)
	{
		final MatrixData m = trouver(nom);
		if (m == null)
		{
			return "";
		}
		// A missing matrix and a bad row both give an empty string, but only a bad row stores
		// ERR_INDICE.
		if (ligne < 1 || ligne > m.getRowCount())
		{
			m.setError(ERR_INDICE);
			return "";
		}
		final StringBuilder res = new StringBuilder();
		for (int j = 0; j < m.getColumnCount(); j++)
		{
			// The separator goes before every value but the first: a three-column row with ";"
			// gives three WDReel-formatted values joined by two semicolons.
			res.append(j > 0 ? separateur : "").append(formater(m.getValue(ligne - 1, j)));
		}
		return res.toString();
	}

	/** MatLitColonne : les éléments de la colonne, séparés par le séparateur. */
	public static String readColumn(String nom, int colonne, String separateur)
	{
		final MatrixData m = trouver(nom);
		if (m == null)
		{
			return "";
		}
		if (colonne < 1 || colonne > m.getColumnCount())
		{
			m.setError(ERR_INDICE);
			return "";
		}
		final StringBuilder res = new StringBuilder();
		for (int i = 0; i < m.getRowCount(); i++)
		{
			res.append(i > 0 ? separateur : "").append(formater(m.getValue(i, colonne - 1)));
		}
		return res.toString();
	}

	public static int getRowCount(String nom)
	{
		final MatrixData m = trouver(nom);
		return m != null ? m.getRowCount() : 0;
	}

	public static int getColumnCount(String nom)
	{
		final MatrixData m = trouver(nom);
		return m != null ? m.getColumnCount() : 0;
	}

	/** MatErreur : code d'erreur de la dernière opération sur la matrice (inexistante si elle n'existe pas). */
	public static int getError(String nom)
	{
		// Must not go through trouver, which would clear the very code being read.
		final MatrixData m = contexte().getEntry(nom, false);
		return m != null ? m.getError() : ERR_INEXISTANTE;
	}

	// ---------------------------------------------------------------------------------------------
	// Calculs
	// ---------------------------------------------------------------------------------------------

	public static void addReal(String nom, double valeur)
	{
		// A missing matrix makes this a silent no-op; nothing is thrown.
		final MatrixData m = trouver(nom);
		if (m != null)
		{
			for (int i = 0; i < m.getRowCount(); i++)
			{
				for (int j = 0; j < m.getColumnCount(); j++)
				{
					m.setValue(i, j, m.getValue(i, j) + valeur);
				}
			}
		}
	}

	public static void multiplyByReal(String nom, double valeur)
	{
		final MatrixData m = trouver(nom);
		if (m != null)
		{
			for (int i = 0; i < m.getRowCount(); i++)
			{
				for (int j = 0; j < m.getColumnCount(); j++)
				{
					m.setValue(i, j, m.getValue(i, j) * valeur);
				}
			}
		}
	}

	/** MatAdditionne : cible = m1 + m2 (mêmes dimensions). */
	public static boolean add(String nom1, String nom2, String cible) throws MatriceException
	{
		final MatrixData m1 = verifier(nom1);
		final MatrixData m2 = verifier(nom2);
		// The dimension error is stored on the first matrix only, with the second one's name as
		// detail.
		if (m1.getRowCount() != m2.getRowCount() || m1.getColumnCount() != m2.getColumnCount())
		{
			throw erreur(m1, ERR_DIMENSION, "Les matrices n'ont pas les mêmes dimensions.", nom2);
		}
		// Summing into a copy of m1 lets cible be either operand: enregistrer replaces the entry
		// only once the sum is complete.
		final double[][] a = valeurs(m1);
		for (int i = 0; i < m1.getRowCount(); i++)
		{
			for (int j = 0; j < m1.getColumnCount(); j++)
			{
				a[i][j] += m2.getValue(i, j);
			}
		}
		enregistrer(cible, a, m1.getRowCount(), m1.getColumnCount());
		return true;
	}

	/** MatMultiplie : cible = m1 x m2 (colonnes de m1 = lignes de m2). */
	public static boolean multiply(String nom1, String nom2, String cible) throws MatriceException
	{
		final MatrixData m1 = verifier(nom1);
		final MatrixData m2 = verifier(nom2);
		if (m1.getColumnCount() != m2.getRowCount())
		{
			throw erreur(m1, ERR_DIMENSION,
				"Le nombre de colonnes de la première matrice doit être celui des lignes de la seconde.", nom2);
		}
		// An n x k matrix times a k x p one gives n x p: 2x3 by 3x4 gives 2x4, each cell a sum of
		// three products.
		final int n = m1.getRowCount();
		final int p = m2.getColumnCount();
		final double[][] c = new double[n][p];
		for (int i = 0; i < n; i++)
		{
			for (int j = 0; j < p; j++)
			{
				for (int k = 0; k < m1.getColumnCount(); k++)
				{
					c[i][j] += m1.getValue(i, k) * m2.getValue(k, j);
				}
			}
		}
		enregistrer(cible, c, n, p);
		return true;
	}

	public static boolean transpose(String nom, String cible) throws MatriceException
	{
		final MatrixData m = verifier(nom);
		// The result has the dimensions swapped, so a 2x3 matrix gives 3x2 with element (i,j)
		// moved to (j,i).
		final double[][] t = new double[m.getColumnCount()][m.getRowCount()];
		for (int i = 0; i < m.getRowCount(); i++)
		{
			for (int j = 0; j < m.getColumnCount(); j++)
			{
				t[j][i] = m.getValue(i, j);
			}
		}
		enregistrer(cible, t, m.getColumnCount(), m.getRowCount());
		return true;
	}

	/** MatInverse : cible = inverse de la matrice carrée (élimination de Gauss-Jordan). */
	public static boolean invert(String nom, String cible) throws MatriceException
	{
		final MatrixData m = verifier(nom);
		final int n = m.getRowCount();
		// Empty and non-square matrices are rejected with ERR_DIMENSION before any work.
		if (n != m.getColumnCount() || n == 0)
		{
			throw erreur(m, ERR_DIMENSION, "La matrice n'est pas carrée.", nom);
		}
		final double[][] a = valeurs(m);
		// inv starts as the identity and gets every row operation applied to a, so once a is
		// diagonal, inv times the original equals that diagonal.
		final double[][] inv = new double[n][n];
		for (int i = 0; i < n; i++)
		{
			inv[i][i] = 1.0;
		}
		for (int col = 0; col < n; col++)
		{
			final int pivot = lignePivot(a, col, n);
			// Partial pivoting picks the largest absolute value at or below the diagonal; if even
			// that is under 1e-12 the matrix counts as singular.
			if (Math.abs(a[pivot][col]) < 1e-12)
			{
				throw erreur(m, ERR_SINGULIERE, "La matrice n'est pas inversible.", nom);
			}
			// Both arrays swap the same rows so their row operations stay paired.
			echanger(a, col, pivot);
			echanger(inv, col, pivot);
			for (int i = 0; i < n; i++)
			{
				// Rows above and below the pivot are cleared; the pivot row itself is skipped, and
				// rows whose factor is already 0 need no work.
				final double f = a[i][col] / a[col][col];
				if (i != col && f != 0.0)
				{
					for (int j = 0; j < n; j++)
					{
						a[i][j] -= f * a[col][j];
						inv[i][j] -= f * inv[col][j];
					}
				}
			}
		}
		// chaque ligne n'est divisée par son pivot qu'une fois, à la fin (comme une résolution par substitution)
		for (int i = 0; i < n; i++)
		{
			// For [[2,0],[0,4]] no elimination happens and this step turns the identity into
			// [[0.5,0],[0,0.25]].
			for (int j = 0; j < n; j++)
			{
				inv[i][j] /= a[i][i];
			}
		}
		enregistrer(cible, inv, n, n);
		return true;
	}

	/** MatDéterminant : déterminant de la matrice carrée (0 et erreur de dimension sinon). */
	public static double determinant(String nom)
	{
		final MatrixData m = trouver(nom);
		if (m == null)
		{
			return 0.0;
		}
		final int n = m.getRowCount();
		// A non-square or empty matrix gives 0 with ERR_DIMENSION rather than an exception.
		if (n != m.getColumnCount() || n == 0)
		{
			m.setError(ERR_DIMENSION);
			return 0.0;
		}
		final double[][] a = valeurs(m);
		double det = 1.0;
		for (int col = 0; col < n; col++)
		{
			final int pivot = lignePivot(a, col, n);
			// Since the pivot has the largest absolute value in the column at or below col, a zero
			// pivot means that whole part is zero and the determinant is 0.
			if (a[pivot][col] == 0.0)
			{
				return 0.0;
			}
			if (pivot != col)
			{
				echanger(a, col, pivot);
				// Each row swap flips the sign and det is the product of the pivots: [[0,1],[1,0]]
				// swaps once (det -1), then multiplies by pivots 1 and 1, giving -1.
				det = -det;
			}
			det *= a[col][col];
			for (int i = col + 1; i < n; i++)
			{
				final double f = a[i][col] / a[col][col];
				// Columns left of col are already zero in these rows, so the inner loop starts at
				// col.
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

	/** La matrice (son code d'erreur remis à 0), null si elle n'existe pas. */
	private static MatrixData trouver(String nom)
	{
		// Clearing the code on every lookup is what makes getError report only the latest
		// operation.
		final MatrixData m = contexte().getEntry(nom, false);
		if (m != null)
		{
			m.setError(ERR_AUCUNE);
		}
		return m;
	}

	private static MatrixData verifier(String nom) throws MatriceException
	{
		final MatrixData m = trouver(nom);
		if (m == null)
		{
			// No code is stored here since there is no matrix; getError then reports
			// ERR_INEXISTANTE.
			throw new MatriceException("La matrice n'existe pas.", nom);
		}
		return m;
	}

	private static void verifierIndices(MatrixData m, String nom, int ligne, int colonne) throws MatriceException
	{
		if (ligne < 1 || colonne < 1)
		{
			throw erreur(m, ERR_INDICE, "Les lignes et les colonnes sont numérotées à partir de 1.", nom);
		}
	}

	private static MatriceException erreur(MatrixData m, int code, String message, String detail)
	{
		// The code is stored before the exception is returned for the caller to throw.
		m.setError(code);
		return new MatriceException(message, detail);
	}

	private static double[][] valeurs(MatrixData m)
	{
		// The copy lets callers compute in place without altering the stored matrix.
		final double[][] res = new double[m.getRowCount()][m.getColumnCount()];
		for (int i = 0; i < res.length; i++)
		{
			for (int j = 0; j < m.getColumnCount(); j++)
			{
				res[i][j] = m.getValue(i, j);
			}
		}
		return res;
	}

	/** Range sous le nom une matrice de ces valeurs (elle remplace la matrice de même nom). */
	private static void enregistrer(String nom, double[][] valeurs, int nbLignes, int nbColonnes)
	{
		// The new matrix is fully built before the old entry is removed, so the target may be one
		// of the source names.
		final MatrixData res = new MatrixData(nom, nbLignes, nbColonnes);
		for (int i = 0; i < nbLignes; i++)
		{
			for (int j = 0; j < nbColonnes; j++)
			{
				res.setValue(i, j, valeurs[i][j]);
			}
		}
		final WDContexteMath ctx = contexte();
		ctx.removeEntry(nom);
		ctx.addEntry(res);
	}

	private static boolean ligneNulle(MatrixData m, int ligne, int nbColonnes)
	{
		for (int j = 0; j < nbColonnes; j++)
		{
			if (m.getValue(ligne, j) != 0.0)
			{
				return false;
			}
		}
		return true;
	}

	private static boolean colonneNulle(MatrixData m, int colonne, int nbLignes)
	{
		for (int i = 0; i < nbLignes; i++)
		{
			if (m.getValue(i, colonne) != 0.0)
			{
				return false;
			}
		}
		return true;
	}

	private static int lignePivot(double[][] a, int col, int n)
	{
		int pivot = col;
		for (int i = col + 1; i < n; i++)
		{
			// Strict comparison keeps the earliest row on ties.
			if (Math.abs(a[i][col]) > Math.abs(a[pivot][col]))
			{
				pivot = i;
			}
		}
		return pivot;
	}

	private static void echanger(double[][] a, int i, int j)
	{
		// Only row references are swapped; no values are copied.
		final double[] t = a[i];
		a[i] = a[j];
		a[j] = t;
	}

	private static String formater(double valeur)
	{
		return new WDReel(valeur).getString();
	}
}
