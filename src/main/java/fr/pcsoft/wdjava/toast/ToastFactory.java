/*
 * Factory behind WDToast.CREATOR: each create call returns a new toast with default text, colour,
 * duration and opacity.
 */
package fr.pcsoft.wdjava.toast;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class ToastFactory implements ObjetFactory<WDToast> {

    @Override
    public WDToast create() {
        return new WDToast();
    }

}
