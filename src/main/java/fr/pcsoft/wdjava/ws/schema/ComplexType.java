/*
 * Base for schema types that act as their own value type and match another type when the qualified
 * names are equal.
 */
package fr.pcsoft.wdjava.ws.schema;

public abstract class ComplexType extends SchemaItem implements ValueType {

	ComplexType(String n, SchemaContext o) {
		super(n, o);
	}

	
	@Override
	public ValueType getType() {
		return this;
	}

	@Override
	public boolean matches(ValueType type) {
		return (qname.equals(type.getQualifiedName()));
	}

	@Override
	public boolean isSimple() {
		return false;
	}

}
