/*
 * Contract for model objects that expose a name through getName.
 */
package fr.pcsoft.wdjava.ws.wsdl;

public interface Named
{
	abstract public String getName();
}
