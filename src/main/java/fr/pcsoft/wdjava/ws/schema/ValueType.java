/*
 * Contract shared by simple, complex and wildcard types: naming, matching another type, and
 * creating a value node.
 */
package fr.pcsoft.wdjava.ws.schema;

import fr.pcsoft.wdjava.ws.soap.WSProperty;
import fr.pcsoft.wdjava.xml.QName;

public interface ValueType {

	public boolean matches(ValueType type);

	public boolean isSimple();

	public String getName();

	public QName getQualifiedName();

	public boolean isWildcard();

	public WSProperty createValue();
}
