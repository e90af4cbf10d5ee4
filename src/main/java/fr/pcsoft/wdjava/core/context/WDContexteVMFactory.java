/*
 * Factory whose create call builds and returns a new WDContexteVM each time, never reusing one.
 */
package fr.pcsoft.wdjava.core.context;

final class WDContexteVMFactory implements ContexteFactory<WDContexteVM> {
	@Override
	public WDContexteVM create(){
		return new WDContexteVM();
	}
}
