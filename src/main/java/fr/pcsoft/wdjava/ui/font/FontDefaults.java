package fr.pcsoft.wdjava.ui.font;

/**
 * Police par défaut des champs.
 */
public class FontDefaults
{
	public static StaticFont getDefault()
	{
		return StaticFont.getDefault();
	}
}
