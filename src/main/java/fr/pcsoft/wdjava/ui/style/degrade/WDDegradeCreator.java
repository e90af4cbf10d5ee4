/*
 * Factory whose create() returns a new WDDegradeWL holding the default gradient values.
 */
package fr.pcsoft.wdjava.ui.style.degrade;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDDegradeCreator implements ObjetFactory<WDDegradeWL>
{
	@Override
	public WDDegradeWL create()
	{
		return new WDDegradeWL();
	}
}
