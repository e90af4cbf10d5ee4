/*
 * Represents a polygon object on top of JniContext with one exposed property, PROP_POINT, backed
 * by a point collection. getProp, setProp, getPropInt and checkType map the property's ordinal
 * through PointPropertyOrdinals, send code 1 to that collection and report anything else through
 * WDErreurManager. The collection is created on first use and shared by every accessor until
 * release frees it.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

@ClassAlias(name = "Polygone")
public class WDPolygone extends JniContext {
    private static final String messages;
    public static final EWDPropriete[] PROPERTIES;
    public static final IdAllocator<WDPolygone> CREATOR;

    static {
        messages = xorDecode(toXorChars(""));
        PROPERTIES = new EWDPropriete[] { EWDPropriete.PROP_POINT };
        CREATOR = new PolygoneAllocator();
    }

    /**
     * Null until first needed; release sets it back to null, so a later access builds a new
     * collection.
     */
    private JniCollection valueHolder;

    @Override
    public void setProp(EWDPropriete propriete, WDObjet value) {
        // Code 1 hands the value to the collection's setValeur; any other code only reports the
        // property as invalid.
        switch (PointPropertyOrdinals.ordinals[propriete.ordinal()]) {
            case 1:
                this.getValueHolder().setValeur(value);
                return;
            default:
                WDErreurManager.reportInvalidProperty(propriete);
        }
    }

    public WDPolygone(long refNative) {
        super(refNative);
        this.valueHolder = null;
    }

    @Override
    protected int getTypeCode() {
        return 2088;
    }

    public WDPolygone() {
        this.valueHolder = null;
    }

    @Override
    protected int getPropInt(EWDPropriete propriete) {
        // Both branches return 0, the second after reporting the invalid property.
        switch (PointPropertyOrdinals.ordinals[propriete.ordinal()]) {
            case 1:
                return 0;
            default:
                WDErreurManager.reportInvalidProperty(propriete);
                return 0;
        }
    }

    @Override
    public EWDPropriete[] getPropertyList() {
        return PROPERTIES;
    }

    @Override
    public WDObjet getProp(EWDPropriete propriete) {
        // Returns the shared collection itself, so changes made through the result act on this
        // polygon's points; an invalid property yields null after reporting.
        switch (PointPropertyOrdinals.ordinals[propriete.ordinal()]) {
            case 1:
                return this.getValueHolder();
            default:
                WDErreurManager.reportInvalidProperty(propriete);
                return null;
        }
    }

    @Override
    public <T> T checkType(Class<T> targetType) {
        // A request for IWDCollection gets the point collection, created if needed; all other
        // types go to JniContext.
        if (targetType == IWDCollection.class) {
            return (T) this.getValueHolder();
        }
        return super.checkType(targetType);
    }

    // Lazily creates the point collection backing the PROP_POINT property.
    private JniCollection getValueHolder() {
        if (this.valueHolder == null) {
            this.valueHolder = new WDPointElement(this);
        }
        return this.valueHolder;
    }

    @Override
    public String getNomType() {
        return LocalizedMessages.formatMessage(messages, new String[0]);
    }

    @Override
    protected int getDefaultSize() {
        return 20;
    }

    @Override
    public void release() {
        // The base release runs first; the field is then cleared so a repeated release skips the
        // collection.
        super.release();
        if (this.valueHolder != null) {
            this.valueHolder.release();
            this.valueHolder = null;
        }
    }

    @Override
    protected int getFlags() {
        return 0;
    }

    // Decodes an obfuscated string with a 5-character repeating XOR key.
    private static String xorDecode(char[] s) {
        // Each character is xored in place with a key chosen by i % 5, so the caller's array is
        // overwritten; intern makes equal results share one String.
        for (int i = 0, l = s.length; l > i; ++i) {
            char c = s[i];
            char xor;
            switch (i % 5) {
                case 0: {
                    xor = 79;
                    break;
                }
                case 1: {
                    xor = 26;
                    break;
                }
                case 2: {
                    xor = 35;
                    break;
                }
                case 3: {
                    xor = 79;
                    break;
                }
                default: {
                    xor = 9;
                    break;
                }
            }
            s[i] = (char) (((int) c) ^ xor);
        }
        return new String(s).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // Only a one-character input is changed here, before xorDecode applies its own key; other
        // lengths pass through untouched.
        if (chars.length == 1) {
            chars[0] = (char) (((int) chars[0]) ^ 9);
        }
        return chars;
    }
}
