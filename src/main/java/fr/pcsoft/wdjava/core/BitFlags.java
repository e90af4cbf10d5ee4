/*
 * Sets, clears or tests whole bit masks in an int; the flag argument is the mask itself.
 */
package fr.pcsoft.wdjava.core;

public class BitFlags {
    public static int withFlag(int flags, int flag, boolean isSet) {
        return isSet ? (flags | flag) : (flags & (~flag));
    }
        
    public static boolean hasFlags(int flags, int flag) {
        // True only when every bit of flag is set, so a zero flag always matches.
        return (flags & flag) == flag;
    }
}
