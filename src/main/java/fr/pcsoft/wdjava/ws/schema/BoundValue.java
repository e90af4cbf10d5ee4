/*
 * A repeated property whose children are built by the definition's value type; a child with a
 * blank name takes the type's name.
 */
package fr.pcsoft.wdjava.ws.schema;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ws.soap.WSProperty;
import fr.pcsoft.wdjava.ws.soap.WSRepeatedProperty;

class BoundValue extends WSRepeatedProperty {
	final ComplexDefinition definition;
	BoundValue(ComplexDefinition d) {
		definition = d;
	}
	
	@Override
	protected WSProperty createChild() {
		WSProperty v = definition.valueType.createValue();
		if( StringUtils.isBlank(v.getName()) ) {
			v.setName( definition.valueType.getName() );
		}
		return v;
	}

}
