package fr.pcsoft.wdjava.core.erreur;

/**
 * Erreur WLangage : interrompt le traitement en cours et remonte jusqu'à son gestionnaire.
 */
public class WDException extends RuntimeException
{
	private String infoComplementaire = "";
	private int code = 0;
	private String nomTraitement = "";
	private String pileWL = "";

	public WDException(String message)
	{
		super(message == null ? "" : message);
	}

	public WDException(String message, String infoComplementaire)
	{
		this(message);
		this.infoComplementaire = infoComplementaire == null ? "" : infoComplementaire;
	}

	/**
	 * Erreur portant un code.
	 */
	WDException(String message, String infoComplementaire, int code)
	{
		this(message, infoComplementaire);
		this.code = code;
	}

	/**
	 * Fixe le traitement WLangage en cours et sa pile d'appels au moment de l'erreur.
	 */
	final void setTraitement(String nomTraitement, String pileWL)
	{
		this.nomTraitement = nomTraitement == null ? "" : nomTraitement;
		this.pileWL = pileWL == null ? "" : pileWL;
	}

	/**
	 * @return le code de l'erreur (0 si elle n'en a pas)
	 */
	public int getCode()
	{
		return code;
	}

	/**
	 * @return faux : l'erreur ne porte pas d'indicateur
	 */
	public boolean isFlagged()
	{
		return false;
	}

	/**
	 * @return la gravité de l'erreur (0 : non précisée)
	 */
	public int getSeverity()
	{
		return 0;
	}

	/**
	 * @return le message complémentaire (système) de l'erreur
	 */
	public String getSystemMessage()
	{
		return infoComplementaire;
	}

	/**
	 * @return la pile des traitements WLangage au moment de l'erreur
	 */
	public String getWLStackTrace()
	{
		return pileWL;
	}

	/**
	 * @return le traitement WLangage en cours au moment de l'erreur
	 */
	public String getWLProcessName()
	{
		return nomTraitement;
	}
}
