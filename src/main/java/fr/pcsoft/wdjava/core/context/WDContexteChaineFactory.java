/*
 * Factory whose create call builds and returns a new WDContexteChaine each time, never reusing
 * one.
 */
package fr.pcsoft.wdjava.core.context;

final class WDContexteChaineFactory implements ContexteFactory<WDContexteChaine> {
	@Override
	public WDContexteChaine create(){
		return new WDContexteChaine();
	}
}
