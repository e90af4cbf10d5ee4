/*
 * Report list entry holding an image file path; the adapter shows it as a picture row, never as a
 * header.
 */
package fr.pcsoft.wdjava.core.erreur.report;

public final class ImageItem implements ReportItem
	{
	public final String	path;

	/**
	 * Constructeur de la classe
	 */
	public ImageItem( String path )
		{
		this.path = path;
		}

	public String getPath()
		{
		return path;
		}

	@Override
	public boolean isHeader()
		{
		return false;
		}
	}
