/*
 * Contract shared by model nodes: reset releases references, and getService reaches the owning
 * service.
 */
package fr.pcsoft.wdjava.ws.wsdl;

public interface Node2
{
	abstract public void reset();
	abstract Service2 getService();
}
