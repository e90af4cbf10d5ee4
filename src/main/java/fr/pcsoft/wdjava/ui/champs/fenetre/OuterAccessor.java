/*
 * Container whose owner champ is the FenetreChamp given at construction, with the return type
 * narrowed to FenetreChamp.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import fr.pcsoft.wdjava.ui.AbstractContainer;

class OuterAccessor extends AbstractContainer {

	/**
	 * @see fr.pcsoft.wdjava.ui.AbstractContainer#getOwnerChamp()
	 */
	@Override
	public FenetreChamp getOwnerChamp()
	{
		return fenetreChamp;
	}
	final FenetreChamp fenetreChamp;

	OuterAccessor(FenetreChamp fenetreChamp)
	{
		super();
		this.fenetreChamp=fenetreChamp;
	}

}
