package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Factory for selections; each create call returns a new WDEdtHTMLSelection built with its
 * no-argument constructor.
 */
final class WDEdtHTMLSelectionAllocator implements ObjetFactory<WDEdtHTMLSelection>
{

	@Override
	public WDEdtHTMLSelection create()
	{
		return new WDEdtHTMLSelection();
	}

}
