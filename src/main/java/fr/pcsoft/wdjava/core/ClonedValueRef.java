package fr.pcsoft.wdjava.core;

class ClonedValueRef extends Browsable {
    private WDObjet clonedValue;

    /**
     * @param source Valeur dont la r√©f√©rence est clon√©e.
     */
    ClonedValueRef(final Browsable source) {
        super();
        this.clonedValue = source.getRefProxy().getClone();
    }

    public void release() {
    }

    public WDObjet getRefProxy() {
        return this.clonedValue;
    }

}
