/*
 * Supplies a value from each element by reading one runtime property through getProp; the property
 * is fixed when the getter is built.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

class PropertyGetter implements Getter
{
	private final EWDPropriete property;
	private final WDTableau owner;

	PropertyGetter(WDTableau owner, EWDPropriete property)
	{
		this.owner = owner;
		this.property = property;
	}

	@Override
	public WDObjet read(WDObjet element)
	{
		return element.getProp(property);
	}
}
