package fr.pcsoft.wdjava.core;

/**
 * Nom français de {@link ValueConverter}.
 */
public final class ValeurConvertisseur extends ValueConverter
{
	private ValeurConvertisseur()
	{
	}
}
