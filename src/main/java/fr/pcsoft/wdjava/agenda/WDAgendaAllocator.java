/*
 * Lets the framework instantiate WDAgenda; each create call returns a new, empty agenda.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDAgendaAllocator implements ObjetFactory<WDAgenda> {

    @Override
    public WDAgenda create() {
        return new WDAgenda();
    }
}
