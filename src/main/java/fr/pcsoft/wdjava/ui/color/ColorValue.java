package fr.pcsoft.wdjava.ui.color;

/**
 * Couleur d'un style ou d'un dessin.<br>
 * La couleur est conservée au format Android (ARGB) ; la valeur WLangage (0xBBGGRR) s'en déduit.
 */
public class ColorValue implements TintSource
{
	/**
	 * Couleur WLangage transparente.
	 */
	private static final int WL_TRANSPARENT=-1;
	/**
	 * Couleur WLangage par défaut.
	 */
	private static final int WL_DEFAULT=0xFF000000;
	/**
	 * Couleur WLangage automatique (choisie selon le fond).
	 */
	private static final int WL_AUTOMATIC=0xF4000000;

	public static final ColorValue TRANSPARENT=new ColorValue(0x00000000,WL_TRANSPARENT);
	public static final ColorValue AUTOMATIC=new ColorValue(0xFF000000,WL_AUTOMATIC);
	private static final ColorValue DEFAULT=new ColorValue(0xFF000000,WL_DEFAULT);
	private static final ColorValue DEFAULT_BORDER=new ColorValue(0xFF808080);
	private static final ColorValue DEFAULT_LABEL=new ColorValue(0xFF404040);

	protected final int argb;
	private final int wlValue;

	public ColorValue(int argb)
	{
		this.argb=argb;
		this.wlValue=ColorUtils2.swapRedBlue(argb);
	}

	private ColorValue(int argb,int wlValue)
	{
		this.argb=argb;
		this.wlValue=wlValue;
	}

	/**
	 * Renvoie la couleur correspondant à une couleur WLangage particulière (transparent, défaut, automatique), null sinon.
	 */
	public static ColorValue findSystemColor(int wlColor)
	{
		switch (wlColor)
		{
			case WL_TRANSPARENT : return TRANSPARENT;
			case WL_DEFAULT     : return DEFAULT;
			case WL_AUTOMATIC   : return AUTOMATIC;
			default             : return null;
		}
	}

	public static ColorValue getDefault()
	{
		return DEFAULT;
	}

	public static ColorValue getDefaultColor()
	{
		return DEFAULT;
	}

	public static ColorValue getDefaultBorderColor()
	{
		return DEFAULT_BORDER;
	}

	public static ColorValue getDefaultLabelColor()
	{
		return DEFAULT_LABEL;
	}

	/**
	 * Couleur Android (ARGB).
	 */
	public final int getArgb()
	{
		return argb;
	}

	@Override
	public int getColor()
	{
		return argb;
	}

	public final int getCouleur()
	{
		return argb;
	}

	public final int toAndroidColor()
	{
		return argb;
	}

	/**
	 * Couleur WLangage (0xBBGGRR).
	 */
	public final int getValue()
	{
		return wlValue;
	}

	public final int toWDColor()
	{
		return wlValue;
	}

	@Override
	public int getColorValue()
	{
		return wlValue;
	}

	@Override
	public int toInt()
	{
		return wlValue;
	}

	/**
	 * Indique s'il s'agit de la couleur par défaut.
	 */
	public final boolean isDefault()
	{
		return wlValue==WL_DEFAULT;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this==o)
			return true;
		if (!(o instanceof ColorValue))
			return false;
		ColorValue c=(ColorValue) o;
		return c.argb==argb && c.wlValue==wlValue;
	}

	@Override
	public int hashCode()
	{
		return argb*31+wlValue;
	}
}
