/*
 * Implements ObjetFactory by returning a new, default-constructed WDGPWOAuthParametres on every
 * create() call.
 */
package fr.pcsoft.wdjava.gpwauth;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDGPWOAuthParametresAllocator implements ObjetFactory<WDGPWOAuthParametres>
 {

	@Override
	public WDGPWOAuthParametres create()
	 {
        return new WDGPWOAuthParametres();
	 }

 }
