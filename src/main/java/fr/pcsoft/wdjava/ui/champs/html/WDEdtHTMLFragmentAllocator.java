package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Factory that CREATOR exposes; each create call returns a new fragment in its reset state.
 */
final class WDEdtHTMLFragmentAllocator implements ObjetFactory<WDEdtHTMLFragment>
{

	@Override
	public WDEdtHTMLFragment create()
	{
		return new WDEdtHTMLFragment();
	}

}
