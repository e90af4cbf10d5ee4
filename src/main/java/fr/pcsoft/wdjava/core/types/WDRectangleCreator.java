/*
 * Factory whose create returns a new default WDRectangle on each call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDRectangleCreator implements ObjetFactory<WDRectangle> {
	@Override
	public WDRectangle create() {
		return new WDRectangle();
	}
}
