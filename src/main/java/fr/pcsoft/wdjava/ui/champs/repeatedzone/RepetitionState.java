/*
 * Turns a repeated zone's page index, offset, limit and an int array into a string and parses it
 * back. toString writes PREFIX, SEPARATOR, the three numbers, SEPARATOR, then the values. parse
 * checks the prefix, expects three SEPARATOR-delimited parts with three numbers in the middle one,
 * and throws IllegalArgumentException otherwise. Instances come only from fromValues or parse,
 * since the constructor is private.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.utils.ArrayUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Permet de persister dans une chaine l'état de la zone répétée
 */
class RepetitionState {
    private int pageIndex;
    private int offset;
    private int limit;
    private int[] values;
    public static final String EMPTY = "";
    /**
     * PREFIX and SEPARATOR are built once, when the class loads, by decodeChars.
     */
    public static final String PREFIX=decodeChars(toCharArray(""));
    public static final String SEPARATOR=decodeChars(toCharArray(""));

    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        sb.append(PREFIX);
        sb.append(SEPARATOR);
        // Written as page, offset, limit; parse reads them back in the same order.
        sb.append(pageIndex);
        sb.append("");
        sb.append(offset);
        sb.append("");
        sb.append(limit);
        sb.append(SEPARATOR);
        // les valeurs
        if (!ArrayUtils.isEmptyInts(values)){
            boolean first=true;
            for(int v:values){
                if(!first){
                    try {
                        sb.append("");
                    }
                    catch (IllegalArgumentException iae) {
                        throw iae;
                    }
                }
                sb.append(v);
                first=false;
            }
        }
        return sb.toString();
    }

    private RepetitionState() {
    }

    /**
     * Parameters arrive as page, limit, offset, unlike the string's order. A negative page becomes
     * 0 (for example -3 gives 0); null values give an empty array; each value goes through
     * ValueConverter.incrementIfNonNegative.
     */
    public static RepetitionState fromValues(int pageIndex,int limit, int offset, int[] values){
        RepetitionState rs =new RepetitionState();
        try {
            rs.pageIndex = Math.max(pageIndex, 0);
            rs.limit =limit;
            rs.offset=offset;
        }
        catch (IllegalArgumentException iae) {
            throw iae;
        }
        rs.values=new int[values==null?0:values.length];
        try {
            for (int i = 0; i < rs.values.length; i++) {
                rs.values[i] = ValueConverter.incrementIfNonNegative(values[i]);
            }
        }
        catch (IllegalArgumentException iae) {
            throw iae;
        }
        return rs;
    }

    public static RepetitionState parse(String strState){
        RepetitionState rs =new RepetitionState();

        try {
            // A null strState fails here with NullPointerException rather than
            // IllegalArgumentException.
            if (!strState.startsWith(PREFIX))
                throw new IllegalArgumentException();
        }
            catch (IllegalArgumentException iae) {
                throw iae;
            }
        String[] splits= StringUtils.split(strState,SEPARATOR);
        try {
            if (splits.length != 3)
                throw new IllegalArgumentException();
        }
            catch (IllegalArgumentException iae) {
                throw iae;
            }
// page, offset limit
        String[] pos= StringUtils.split(splits[1],"");
        try {
            if (pos.length != 3)
                throw new IllegalArgumentException();
        }
            catch (IllegalArgumentException iae) {
                throw iae;
            }

        rs.pageIndex = ValueConverter.parseInt(pos[0]);
        rs.offset =ValueConverter.parseInt(pos[1]);
        rs.limit =ValueConverter.parseInt(pos[2]);
// les valeurs
        if (!StringUtils.isEmpty(splits[2])) {
            int nVal=0;
            String[] lspValues=StringUtils.split(splits[2],"");
            rs.values=new int[lspValues.length];
            for(String val:lspValues){
                rs.values[nVal]= ValueConverter.parseInt(val);
                nVal++;
            }
        }
        return rs;
    }

    public final void clearValues() {
        this.values=null;
    }

    /**
     * XORs each char in place with a key that repeats every five positions and returns the
     * interned result.
     */
    private static String decodeChars(char[] array) {
        char c ;
        int len=array.length;
        for(int i=0;len>i;i++){
            switch(i % 5){
                case 0:
                    c='H';
                    break;
                case 1:
                    c='O';
                    break;
                case 2:
                    c='N';
                    break;
                case 3:
                    c='^';
                    break;
                default:
                    c='>';
            }
            array[i]^=c;
        }
        return new String(array).intern();
    }

    private static char[] toCharArray(String val){
        char[] ch = val.toCharArray();
        // Only a one-char input is XORed with a fixed char; other lengths pass through unchanged.
        if(ch.length==1)
            ch[0]^='>';
        return ch;
    }
}
