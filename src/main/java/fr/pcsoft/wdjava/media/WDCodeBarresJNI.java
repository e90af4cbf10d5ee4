package fr.pcsoft.wdjava.media;

/**
 * Code-barres alloué par le moteur natif (par défaut ou par identifiant d'un objet natif existant).
 */
public class WDCodeBarresJNI extends WDCodeBarres
{
	private long idNatif = 0L;

	public WDCodeBarresJNI()
	{
		super();
	}

	public WDCodeBarresJNI(long idNatif)
	{
		super();
		this.idNatif = idNatif;
	}
}
