/*
 * Factory behind WDNFCTag.CREATOR, building each tag with an empty TagNFC.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDNFCTagCreator

		implements ObjetFactory<WDNFCTag>
{
	@Override
	public WDNFCTag create() {
		return new WDNFCTag();
	}
}
