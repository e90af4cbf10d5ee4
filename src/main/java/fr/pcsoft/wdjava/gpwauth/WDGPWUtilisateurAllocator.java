/*
 * Implements ObjetFactory by returning a new, default-constructed WDGPWUtilisateur on every
 * create() call.
 */
package fr.pcsoft.wdjava.gpwauth;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDGPWUtilisateurAllocator implements ObjetFactory<WDGPWUtilisateur>
 {

	@Override
	public WDGPWUtilisateur create()
	 {
        return new WDGPWUtilisateur();
	 }
	
 }
