/*
 * Factory behind WDBoutonToast.CREATOR: each create call returns a new button with an empty
 * caption and no callback.
 */
package fr.pcsoft.wdjava.toast;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class BoutonToastFactory implements ObjetFactory<WDBoutonToast> {

    @Override
    public WDBoutonToast create() {
        return new WDBoutonToast();
    }

}
