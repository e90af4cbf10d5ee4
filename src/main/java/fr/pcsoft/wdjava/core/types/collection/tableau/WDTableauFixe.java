/*
 * Implements an array whose dimensions are set once at construction and never change. Construction
 * builds a tree: each level holds either sub-tables for the next dimension or, at the last
 * dimension, a list of default-allocated elements. Operations that would add, remove, resize,
 * clear or reshape the array are overridden to raise a runtime error instead. The class reports
 * itself as fixed and not resizable.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

import java.util.ArrayList;
import java.util.Arrays;

public class WDTableauFixe extends WDTableau {

    /**
     * Message keys used by the errors below. Indexes 0 and 1 make up the general refusal, 2 is
     * used when dimensions are set, 3 when the array is tested for null, and 4 when construction
     * runs out of memory.
     */
    private static final String[] messages = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))
    };

    @Override
    public void invokeUnsupported(WDObjet unused, WDObjet... unused2) {
        // The refusal text is message 0, formatted with an empty argument, and message 1, joined
        // by a newline. Every rejecting override in this class uses this pair except
        // rejectDimensionSet and isNull.
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public int invokeUnsupportedWithCallback(WDObjet[] unused, WDObjet[] unused2, int unused3, WDCallback unused4) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
        // This return is reached only if raiseError gives control back to the caller.
        return -1;
    }

    @Override
    public void rejectStringTriple(String unused, String unused2, String unused3) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public int invokeUnsupportedRanged(WDObjet[] unused, WDObjet[] unused2, int unused3, int unused4, int unused5, WDCallback unused6) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
        return -1;
    }

    @Override
    public void rejectClear() {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public int indexOfUnsupported(WDObjet localWDObjet, int unused, int unused2) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
        return -1;
    }

    /**
     * Takes the type code from the allocator and keeps the allocator so that leaf elements can be
     * created through it.
     */
    public WDTableauFixe(int i, int[] anArray, int j, IWDAllocateur iwdallocateur) {
        this(i, anArray, j, iwdallocateur.getTypeWL(), iwdallocateur);
    }

    @Override
    public int sizeAtUnsupported(int unused) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
        return 0;
    }

    @Override
    public void rejectReset() {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public void rejectRemove(WDObjet unused) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public void setObserver(WDTableauObserver unused) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public int invokeUnsupportedNamed(WDObjet[] unused, String[] unused2, WDObjet[] unused3, int unused4, int unused5) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
        return -1;
    }

    @Override
    public void rejectDimensionSet(int[] unused, int unused2) {
        // Changing the dimensions reports its own message rather than the general refusal.
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[2], new String[0]));
    }

    @Override
    public void rejectFlagSet(boolean unused) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(WDTableauFixe.messages[0], "") + "\n" + LocalizedMessages.getMessage(WDTableauFixe.messages[1], new String[0]));
    }

    @Override
    public void rejectGrow() {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public void rejectStringSet(String unused) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public void rejectArraySet(int[] unused) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public void rejectBufferFill(StringBuffer unused, String unused2, String unused3) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public void rejectCallbackSet(WDCallback unused) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public boolean isNull() {
        // Testing a fixed array for null is itself an error, reported with the type name.
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[3], getNomType()));
        return false;
    }

    @Override
    public boolean isTableauFixe() {
        return true;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public WDObjet getUnsupported(WDObjet unused, int unused2) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
        return null;
    }

    @Override
    public void rejectStringRemove(String unused) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public void rejectPairSet(int unused, int unused2) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public int countUnsupported(WDObjet... unused) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
        return 0;
    }

    /**
     * Builds the array with an explicit type code and passes a null allocator on to
     * allocateDefault.
     */
    public WDTableauFixe(int i, int[] anArray, int j, int k) {
        this(i, anArray, j, k, null);
    }

    @Override
    public void rejectAdd(WDObjet unused) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public int invokeUnsupportedIndexed(WDObjet[] unused, WDObjet[] unused2, int unused3, int unused4, int[] unused5) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
        return -1;
    }

    @Override
    public void rejectIntPairSet(int unused, int unused2) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
    }

    @Override
    public int invokeUnsupportedByName(WDObjet[] unused, WDObjet[] unused2, String[] unused3) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], "") + "\n" + LocalizedMessages.getMessage(messages[1], new String[0]));
        return -1;
    }

    @Override
    public void rejectIndexedFlagSet(int unused, boolean unused2) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(WDTableauFixe.messages[0], "") + "\n" + LocalizedMessages.getMessage(WDTableauFixe.messages[1], new String[0]));
    }

    /**
     * i is the number of dimensions still to build, anArray holds the size of every dimension, j
     * is the index of the dimension this level covers, and k is the element type code.
     */
    private WDTableauFixe(int i, int[] anArray, int j, int k, IWDAllocateur iwdallocateur) {
        typeCode = k;
        allocator = iwdallocateur;
        dimensions = anArray.length;
        level = j + 1;
        dimensionSizes = anArray;
        // Every level refers to the same size array and also keeps its own copy of it.
        initialSizes = anArray != null ? Arrays.copyOf(anArray, anArray.length) : null;

        try {
            if(dimensions > 1) {
                // Every level records the second size, which ElementIterator uses to bound its
                // column.
                secondDimension = anArray[1];
            }
        } catch(OutOfMemoryError error) {
            throw error;
        }

        count = anArray[j];

        try {
            // Example: sizes {2,3} with i=2 and j=0 give count 2 and two sub-tables. Each
            // sub-table is built with i=1 and j=1, so it has count 3 and three default elements.
            // level is 1 at the top and 2 below.
            if(i > 1) {
                subTables = new WDTableauFixe[anArray[j]];

                int l = i - 1;

                for(int i1 = 0; i1 < subTables.length; i1++) {
                    subTables[i1] = new WDTableauFixe(l, anArray, level, k, iwdallocateur);
                }

                // A level holds either sub-tables or elements, and the other is null.
                elements = null;
            } else {
                subTables = null;
                elements = new ArrayList(anArray[j]);
                int i2 = anArray[j];

                for(int j2 = 0; j2 < i2; j2++) {
                    // Each slot gets its own default object of type k, created through the
                    // allocator when one was given.
                    elements.add(ObjetAllocator.allocateDefault(k, allocator));
                }
            }
        } catch(OutOfMemoryError error) {
            // Running out of memory while building the tree is reported as a runtime error instead
            // of rethrowing the OutOfMemoryError.
            WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[4], new String[0]));
        }

        flags |= 1;
    }

    @Override
    protected boolean isSameKind(WDTableau other) {
        // Only another fixed array counts as the same kind.
        return other instanceof WDTableauFixe;
    }

    /**
     * Rebuilds message keys by XOR-ing each char with a key chosen by its index modulo 5 and
     * interning the result; toXorChars applies one key to a one-char input first.
     */
    private static String decode(char[] chars) {
        int len = chars.length;

        for(int index = 0; len > index; index++) {
            char encryptedChar = chars[index];

            chars[index] = (char)(encryptedChar ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 19 : 91 : 70 : 18 : 87));
        }

        return new String(chars).intern();
    }

    private static char[] toXorChars(String input) {
        char[] unused = input.toCharArray();

        if(unused.length == 1) {
            unused[0] = (char)(unused[0] ^ 19);
        }

        return unused;
    }
}
