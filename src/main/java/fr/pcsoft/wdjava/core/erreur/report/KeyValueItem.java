/*
 * Immutable report list entry pairing a label with its text value; the adapter shows it as a
 * two-text row, never as a header.
 */
package fr.pcsoft.wdjava.core.erreur.report;

public final class KeyValueItem implements ReportItem
	{
	public final String	value;
	public final String	key;

	/**
	 * Constructeur de la classe
	 */
	public KeyValueItem( String key, String value )
		{
		this.key = key;
		this.value = value;
		}

	public final String getKey()
		{
		return key;
		}

	public final String getValue()
		{
		return value;
		}

	@Override
	public boolean isHeader()
		{
		return false;
		}
	}
