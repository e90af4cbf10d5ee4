package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/* package-private */ final class MasqueSaisieCreator implements ObjetFactory<WDMasqueSaisieWL> {
	/**
	 * Permet de creer une nouvelle instance d'une entite.
	 * @return La nouvelle entite creee.
	 */
	@Override
	public WDMasqueSaisieWL create()
	{
		return new WDMasqueSaisieWL();
	}

}
