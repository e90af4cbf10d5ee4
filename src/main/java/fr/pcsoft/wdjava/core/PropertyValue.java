/*
 * Exposes one property of an owner object as a Browsable value. getRefProxy asks owner.getProp on
 * every call and keeps no copy. Every setValeur overload passes its argument straight to
 * owner.setProp with the same property, so the owner's own setters decide conversion and read-only
 * handling.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.application.WDProcedureInterne;

class PropertyValue extends Browsable {
    /**
     * Objet propri√©taire de la propri√©t√©.
     */
    final WDObjet owner;
    
    /**
     * Propri√©t√© concern√©e.
     */
    final EWDPropriete property;

    /**
     * @param owner Objet propri√©taire de la propri√©t√©.
     * @param property Propri√©t√© concern√©e.
     */
    PropertyValue(final WDObjet owner,final EWDPropriete property) {
        super();
        this.owner = owner;
        this.property = property;
    }

    public void setValeur(final String sVal) {
        this.owner.setProp(this.property, sVal);
    }

    public void setValeur(final boolean bVal) {
        this.owner.setProp(this.property, bVal);
    }

    public void setValeur(final byte cVal) {
        this.owner.setProp(this.property, cVal);
    }

    public void setValeur(final int nVal) {
        this.owner.setProp(this.property, nVal);
    }

    public void setValeur(final long nVal) {
        this.owner.setProp(this.property, nVal);
    }

    public void setValeur(final short nVal) {
        this.owner.setProp(this.property, nVal);
    }

    public void setValeur(final double nVal) {
        this.owner.setProp(this.property, nVal);
    }

    public void setValeur(byte[] cVal){
        this.owner.setProp(this.property, cVal);
    }
    
    public void setValeur(WDProcedureInterne proc){
        this.owner.setProp(this.property, proc);
    }

    public void setValeur(WDObjet obj) {
        this.owner.setProp(this.property, obj);
    }

    /**
     * Nothing to free here; the owner is left untouched.
     */
    public void release() {
    }

    public WDObjet getRefProxy() {
        return this.owner.getProp(this.property);
    }
}
