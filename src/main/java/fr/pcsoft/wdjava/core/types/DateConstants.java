/*
 * Declares shared date constants: a calendar from ValueConverter, default hour, minute and part
 * sizes, index bases, month, quarter and day limits, and year bounds. Implementors also take on
 * getTimestamp.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ValueConverter;

import java.util.GregorianCalendar;

/**
 * Constantes de format et de structure pour les dates.
 */
public interface DateConstants {
    
    /**
     * A single static instance shared by every implementor. GregorianCalendar is mutable and not
     * thread-safe, so code that changes its fields affects every other user of this constant.
     */
    public static final GregorianCalendar CALENDAR = ValueConverter.getFrenchCalendar();
    
    public static final String EMPTY_TEXT = "";
    public static final String EMPTY_LABEL = "";
    
    public static final byte DEFAULT_HOUR = 0;
    public static final byte DEFAULT_MINUTE = 0;
    
    public static final byte DEFAULT_DAY_PART = 2;
    public static final byte DEFAULT_SECOND_PART = 2;
    public static final byte ZERO_OFFSET = 0;
    public static final byte FIRST_INDEX = 1;
    public static final byte ZERO_INDEX = 0;
    
    public static final int MONTHS_PER_YEAR = 12;
    public static final byte QUARTER_COUNT = 4;
    public static final byte MAX_QUARTER_INDEX = 4;
    
    public static final int MAX_DAY = 31;
    public static final byte MAX_YEAR_SHORT = 99;
    
    /**
     * Lower year bound, kept as an int because it does not fit in a byte.
     */
    public static final int MIN_YEAR = 1799;
    public static final byte WEEKDAY_COUNT_MIN = 3;
    public static final byte WEEKDAY_COUNT = 3;
    public static final byte ONE_UNIT = 1;
    public static final byte TWO_DIGIT_BASE = 2;
    public static final byte FOUR_DIGIT_BASE = 4;
    
    public static final byte MAX_TWO_DIGIT = 99;

    /**
     * Each implementor supplies its own timestamp; nothing here says what unit it uses.
     */
    public abstract long getTimestamp();

}
