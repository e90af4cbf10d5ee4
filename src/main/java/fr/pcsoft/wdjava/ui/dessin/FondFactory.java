/*
 * Factory for WDFond objects; each call to create returns a new instance built with no arguments.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class FondFactory implements ObjetFactory<WDFond>
{
	FondFactory()
	{
	}

	@Override
	public WDFond create()
	{
		return new WDFond();
	}
}
