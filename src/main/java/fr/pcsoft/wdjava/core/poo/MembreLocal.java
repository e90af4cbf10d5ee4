package fr.pcsoft.wdjava.core.poo;

/**
 * Descripteur de membre propre à chaque thread, réutilisé pour parcourir les membres des classes.
 */
class MembreLocal extends ThreadLocal<WDClasse.Membre>
{
	@Override
	protected WDClasse.Membre initialValue()
	{
		return new WDClasse.Membre();
	}
}
