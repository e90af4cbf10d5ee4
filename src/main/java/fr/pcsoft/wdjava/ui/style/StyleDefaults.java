package fr.pcsoft.wdjava.ui.style;

/**
 * Valeurs par défaut des styles.
 */
public class StyleDefaults
{
	/**
	 * Cadrage horizontal par défaut : à gauche.
	 */
	public static final Integer HORIZONTAL_ALIGNMENT=Integer.valueOf(0);
	/**
	 * Cadrage vertical par défaut : centré.
	 */
	public static final Integer VERTICAL_ALIGNMENT=Integer.valueOf(1);
}
