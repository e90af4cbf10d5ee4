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

	/** Libère les valeurs de la matrice. */
	public void release()
	{
		values = null;
	}
}
