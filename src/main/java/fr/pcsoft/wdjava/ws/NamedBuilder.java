/*
 * Declares a lookup step that returns a builder for a given name.
 */
package fr.pcsoft.wdjava.ws;

public interface NamedBuilder {
	NamedBuilder named(final String s);
}
