/*
 * Factory that creates each new WDUri through its no-argument constructor.
 */
package fr.pcsoft.wdjava.uri;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDUriAllocator implements ObjetFactory<WDUri> {
    
    @Override
    public WDUri create() {
        return new WDUri();
    }
}
