package fr.pcsoft.wdjava.print.font;

/**
 * Codage des caractères d'une police standard, écrit dans son dictionnaire de police (/Encoding).
 */
enum FontData
{
	// Polices de texte : codage Windows (ANSI)
	WIN_ANSI("WinAnsiEncoding"),
	// Polices de symboles : leur propre codage
	STANDARD("StandardEncoding");

	private final String valeur;

	FontData(String valeur)
	{
		this.valeur = valeur;
	}

	public String getValue()
	{
		return valeur;
	}
}
