package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.ui.ControlBase;
import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Gestionnaire des éléments fils d'un bloc d'état.
 */
class ContainerBase extends ControlBase
{
	/**
	 * Bloc d'état propriétaire des fils.
	 */
	private final UIElement bloc;

	ContainerBase(final UIElement bloc)
	{
		this.bloc = bloc;
	}

	@Override
	public UIElement getOwnerChamp()
	{
		return bloc;
	}
}
