/*
 * Holds the portrait page size of each format in millimetres; A4 is the only constant, 210 wide by
 * 297 high.
 */
package fr.pcsoft.wdjava.print;

/**
 * Formats de page, dimensions en millimètres (portrait).
 */
public enum PageFormat
{
	A4(210.0, 297.0);

	private final double largeur;
	private final double hauteur;

	PageFormat(double largeur, double hauteur)
	{
		this.largeur = largeur;
		this.hauteur = hauteur;
	}

	public double getWith()
	{
		return largeur;
	}

	public double getHeight()
	{
		return hauteur;
	}
}
