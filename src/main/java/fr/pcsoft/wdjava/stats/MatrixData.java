package fr.pcsoft.wdjava.stats;

/**
 * Matrice nommée de réels (lignes et colonnes à partir de 0), rangée par nom dans le
 * {@link fr.pcsoft.wdjava.core.context.WDContexteMath}.
 */
public class MatrixData
{
	private final String name;
	private double[][] values;

	public MatrixData(String name, int rowCount, int columnCount)
	{
		this.name = name;
		this.values = new double[rowCount][columnCount];
	}

	public String getName()
	{
		return name;
	}

	public int getRowCount()
	{
		return values != null ? values.length : 0;
	}

	public int getColumnCount()
	{
		return values != null && values.length > 0 ? values[0].length : 0;
	}

	public double getValue(int row, int column)
	{
		return values[row][column];
	}

	/**
	 * Ecrit une valeur ; la matrice grandit pour la contenir.
	 */
	public void setValue(int row, int column, double value)
	{
		if (row >= getRowCount() || column >= getColumnCount())
		{
			setSize(Math.max(row + 1, getRowCount()), Math.max(column + 1, getColumnCount()));
		}
		values[row][column] = value;
	}

	/**
	 * Change les dimensions de la matrice : les valeurs gardées restent à leur place, les nouvelles valent 0.
	 */
	public void setSize(int rowCount, int columnCount)
	{
		final double[][] nouvelles = new double[rowCount][columnCount];
		for (int i = 0; i < Math.min(rowCount, getRowCount()); i++)
		{
			System.arraycopy(values[i], 0, nouvelles[i], 0, Math.min(columnCount, getColumnCount()));
		}
		values = nouvelles;
	}

	/** Code d'erreur de la dernière opération sur la matrice (0 : aucune). */
	private int error = 0;

	public int getError()
	{
		return error;
	}

	public void setError(int error)
	{
		this.error = error;
	}

	/** Libère les valeurs de la matrice. */
	public void release()
	{
		values = null;
	}
}
