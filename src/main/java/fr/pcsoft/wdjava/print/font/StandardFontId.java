package fr.pcsoft.wdjava.print.font;

/**
 * Les 14 polices standard des documents PDF, avec leur nom PostScript et leur codage.
 */
public enum StandardFontId
{
	COURIER("Courier", FontData.WIN_ANSI),
	COURIER_BOLD("Courier-Bold", FontData.WIN_ANSI),
	COURIER_OBLIQUE("Courier-Oblique", FontData.WIN_ANSI),
	COURIER_BOLD_OBLIQUE("Courier-BoldOblique", FontData.WIN_ANSI),
	HELVETICA("Helvetica", FontData.WIN_ANSI),
	HELVETICA_BOLD("Helvetica-Bold", FontData.WIN_ANSI),
	HELVETICA_OBLIQUE("Helvetica-Oblique", FontData.WIN_ANSI),
	HELVETICA_BOLD_OBLIQUE("Helvetica-BoldOblique", FontData.WIN_ANSI),
	TIMES("Times-Roman", FontData.WIN_ANSI),
	TIMES_BOLD("Times-Bold", FontData.WIN_ANSI),
	TIMES_ITALIC("Times-Italic", FontData.WIN_ANSI),
	TIMES_BOLD_ITALIC("Times-BoldItalic", FontData.WIN_ANSI),
	SYMBOL("Symbol", FontData.STANDARD),
	ZAPFDINGBATS("ZapfDingbats", FontData.STANDARD);

	private final String nom;
	private final FontData codage;

	StandardFontId(String nom, FontData codage)
	{
		this.nom = nom;
		this.codage = codage;
	}

	public String getName()
	{
		return nom;
	}

	public FontData getEncoding()
	{
		return codage;
	}

	/**
	 * Police standard d'un nom : son nom PostScript ou celui de sa famille (Courier, Helvetica, Times,
	 * Symbol, ZapfDingbats), sans distinction de casse ; null si aucune ne porte ce nom.
	 */
	public static StandardFontId getFontByName(String nom)
	{
		if (nom == null)
		{
			return null;
		}
		String n = nom.trim();
		for (StandardFontId police : values())
		{
			if (police.nom.equalsIgnoreCase(n))
			{
				return police;
			}
		}
		if (n.equalsIgnoreCase("Times"))
		{
			return TIMES;
		}
		return null;
	}
}
