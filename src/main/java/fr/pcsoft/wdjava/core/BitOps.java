/*
 * Does the same work as BitFlags, except that withBit and isBitSet take a bit index instead of a
 * mask.
 */
package fr.pcsoft.wdjava.core;

public class BitOps {
    public static final int withBit(int options, int bit, boolean isSet) {
        // Bit index 3 gives the mask 8; Java reduces an int shift count modulo 32.
        int flag = 1 << bit;
        return isSet ? (options | flag) : (options & (~flag));
    }
        
    public static final boolean hasMask(int options, int mask) {
        return (options & mask) == mask;
    }

    public static final boolean isBitSet(int options, int indexBit) {
        return ((options >> indexBit) & 1) == 1;
    }
}
