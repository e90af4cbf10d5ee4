package fr.pcsoft.wdjava.ui.style;

/**
 * Constantes des styles : voir {@link StyleDefaults}.
 */
public class StyleConstants
{
	public static final Integer DEFAULT_HORIZONTAL_ALIGNMENT=StyleDefaults.HORIZONTAL_ALIGNMENT;
	public static final Integer DEFAULT_VERTICAL_ALIGNMENT=StyleDefaults.VERTICAL_ALIGNMENT;
}
