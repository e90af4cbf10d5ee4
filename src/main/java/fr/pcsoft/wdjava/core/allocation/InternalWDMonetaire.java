package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDMonetaire;

/**
 * Classe interne servant à allouer un monétaire interne.
 */
final class InternalWDMonetaire extends WDMonetaire {

    /**
     * @see fr.pcsoft.wdjava.core.types.WDMonetaire#isVariableInterne()
     */
    public boolean isVariableInterne() {
        return true;
    }
}
