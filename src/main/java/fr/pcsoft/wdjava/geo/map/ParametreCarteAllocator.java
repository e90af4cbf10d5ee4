/*
 * Factory whose create call returns a new, default WDGglParametreCarte every time.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class ParametreCarteAllocator implements ObjetFactory<WDGglParametreCarte>
{

	@Override
	public WDGglParametreCarte create()
	{
		return new WDGglParametreCarte();
	}

}
