/*
 * Factory that creates empty WDVoixDeSynthese instances for generic allocation code.
 */
package fr.pcsoft.wdjava.voix.synthese;

import fr.pcsoft.wdjava.core.allocation.InstanceFactory;

final class VoiceAllocator implements InstanceFactory<WDVoixDeSynthese> {
	@Override
	public WDVoixDeSynthese create( ) {
		return new WDVoixDeSynthese( );
	}
}
