package fr.pcsoft.wdjava.core.context;

/**
 * Usine créant un nouveau {@link WDContexte}.
 */
final class WDContexteFactory implements ContexteFactory<WDContexte> {
	@Override
	public WDContexte create(){
		return new WDContexte();
	}
}
