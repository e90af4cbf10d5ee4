package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Factory that CREATOR exposes; each create call returns a new style with an empty nom and no
 * police.
 */
final class WDEdtHTMLStyleAllocator implements ObjetFactory<WDEdtHTMLStyle>
{

	@Override
	public WDEdtHTMLStyle create()
	{
		return new WDEdtHTMLStyle();
	}

}
