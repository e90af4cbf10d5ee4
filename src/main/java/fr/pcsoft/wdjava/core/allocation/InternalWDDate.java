package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDDate;

/**
 * Classe interne servant à allouer une date interne.
 */
final class InternalWDDate extends WDDate {
    /**
     * Constructeur. Construit une date interne à partir d'une chaîne.
     * 
     * @param sDate Chaîne de la date.
     */
    InternalWDDate(final String sDate) {
        super(sDate);
    }

    /**
     * @see fr.pcsoft.wdjava.core.types.WDDate#isVariableInterne()
     */
    public boolean isVariableInterne() {
        return true;
    }
}
