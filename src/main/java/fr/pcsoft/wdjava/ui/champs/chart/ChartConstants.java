/*
 * Collects integer codes, single-bit and combined masks, long bits above the int range,
 * placeholder tags for tooltip text, and dimensions taken from ScreenUnits. Many names share one
 * value. As interface fields they are all implicitly public, static and final, whether or not the
 * modifiers are written.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

public interface ChartConstants {
	double LOWEST_VALUE = -2.0E9;
	/**
	 * In double arithmetic, dividing -1.0 by 0.0 yields negative infinity rather than throwing, so
	 * this equals Double.NEGATIVE_INFINITY.
	 */
	double MINUS_INFINITY = -1.0 / 0.0;
	int PRECISION_DIGITS = 24;

	/**
	 * Every name in this block is 0, and each later group likewise repeats one value, so the names
	 * cannot be told apart at run time; two of them used as labels in one switch would not
	 * compile.
	 */
	public static final int NONE = 0;
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ZERO = 0;
	public static final int ALIGN_START = 0;
	public static final int ORIGIN_ZERO = 0;
	public static final int ZERO_F = 0;
	public static final int ZERO_G = 0;
	public static final int STYLE_LINE = 0;
	public static final int MODE_NONE = 0;
	public static final int NONE_B = 0;
	public static final int DEFAULT_ZERO = 0;
	public static final int ZERO_INDEX = 0;
	public static final int ZERO_C = 0;
	public static final int FLAG_ZERO_B = 0;
	public static final int FLAG_NONE_B = 0;
	public static final int ZERO_D = 0;
	public static final int ZERO_E = 0;
	int ZERO = 0;

	public static final int SCALE_LINEAR = 1;
	public static final int BIT_0 = 0x00000001;
	public static final int MODE_ONE = 1;
	public static final int ALIGN_END = 1;
	public static final int ONE_E = 1;
	public static final int ONE_F = 1;
	public static final int ONE_G = 1;
	public static final int STYLE_STEP = 1;
	public static final int ONE_B = 1;
	public static final int ONE_C = 1;
	public static final int ONE_D = 1;
	public static final int ONE_H = 1;

	public static final int SERIES_MODE = 2;
	public static final int STACK_MODE = 2;
	public static final int PLOT_MODE = 2;
	public static final int LEGEND_LEFT = 2;
	public static final int AXIS_X = 2;
	public static final int GRID_LINES = 2;
	public static final int TWO_E = 2;
	public static final int STAGGER_BANDS = 2;
	public static final int ZIGZAG_LABELS = 2;
	public static final int STYLE_STEP_MIDDLE = 2;
	public static final int TWO_B = 2;

	public static final int ORDER_KIND = 3;
	public static final int LEGEND_RIGHT = 3;
	public static final int WRAP_LABELS = 3;
	public static final int STYLE_CUMULATIVE = 3;
	public static final int THREE = 3;

	public static final int LEGEND_TOP = 4;
	public static final int AXIS_Y = 4;
	public static final int FOUR_B = 4;
	public static final int FOUR_C = 4;
	int FOUR = 4;

	public static final int LEGEND_BOTTOM = 5;
	int FIVE = 5;
	int FIVE_B = 5;

	public static final int SIX = 6;
	public static final int SIX_B = 6;
	int SIX_C = 6;

	public static final int ALIGN_CENTER = 7;
	public static final int TICK_COUNT_MAX = 8;
	public static final int ROUND_CORNERS = 9;
	int BIT_4 = 16;
	int TWENTY_THREE = 23;
	public static final int TWENTY_FIVE = 25;
	int THIRTY_ONE = 31;
	int BIT_5 = 32;

	public static final int BIT_6 = 0x00000040;
	public static final int BIT_7 = 0x00000080;
	public static final int BIT_8 = 0x00000100;
	public static final int FLAG_512 = 512;
	public static final int BIT_10 = 0x00000400;
	/**
	 * 1792 is 0x700, the union of BIT_8, FLAG_512 and BIT_10.
	 */
	public static final int MASK_1792 = 1792;
	public static final int BIT_12 = 0x00001000;
	public static final int STYLE_SHADOW = 0x00002000;
	/**
	 * 0x3000 is BIT_12 ORed with STYLE_SHADOW; each _MASK below likewise covers the two single
	 * bits listed just above it, e.g. BIT_15_MASK is BIT_14 | BIT_15.
	 */
	int BIT_13_MASK = 0x00003000;
	public static final int BIT_14 = 0x00004000;
	public static final int BIT_15 = 0x00008000;
	int BIT_15_MASK = 0x0000C000;
	public static final int BIT_16 = 0x00010000;
	public static final int BIT_17 = 0x00020000;
	public static final int BIT_18 = 0x00040000;
	public static final int BIT_19 = 0x00080000;
	public static final int BIT_20 = 0x00100000;
	public static final int BIT_21 = 0x00200000;
	public static final int BIT_21_MASK = 0x00300000;
	int BIT_22 = 0x00400000;
	public static final int BIT_23 = 0x00800000;
	public static final int BIT_23_MASK = 0x00C00000;
	public static final int BIT_24 = 0x01000000;
	public static final int BIT_25 = 0x02000000;
	int BIT_25_MASK = 0x03000000;
	public static final int BIT_26 = 0x04000000;
	public static final int BIT_27 = 0x08000000;
	public static final int BIT_28 = 0x10000000;
	public static final int BIT_29 = 0x20000000;
	public static final int BIT_30 = 0x40000000;
	/**
	 * As an int literal, 0x80000000 is negative and equals Integer.MIN_VALUE, the same value as
	 * MIN_INT.
	 */
	public static final int SIGN_BIT = 0x80000000;
	int MIN_INT = Integer.MIN_VALUE;

	/**
	 * These need the long type and the L suffix because bit 32 and above lie outside int; BIT_32
	 * is 1L << 32.
	 */
	public static final long BIT_32 = 0x100000000L;
	long BIT_33 = 0x200000000L;
	long BIT_38 = 0x4000000000L;
	long BIT_39 = 0x8000000000L;

	public static final int NO_INDEX = -1;
	int MINUS_ONE = -1;
	public static final int MINUS_TWO = -2;

	int ERROR_CODE_A = -10001;
	int ERROR_CODE_B = -10002;
	int ERROR_CODE_C = -20001;
	int ERROR_CODE_D = -20002;

	String SERIE_TAG = "[%SERIE%]"; //$NON-NLS-1$
	/**
	 * Joins the category, value and percent tags with CRLF line breaks, using the same tag
	 * spellings that are declared below.
	 */
	String TOOLTIP_FORMAT = "[%CATEGORIE%]\r\n[%VALEUR%]\r\n[%%%]"; //$NON-NLS-1$
	String VALUE_TAG = "[%VALEUR%]"; //$NON-NLS-1$
	String VALUE_TAG_EN = "[%VALUE%]"; //$NON-NLS-1$
	String SERIES_TAG = "[%SERIES%]"; //$NON-NLS-1$
	String CATEGORY_TAG_EN = "[%CATEGORY%]"; //$NON-NLS-1$
	String CATEGORY_TAG_FR = "[%CATEGORIE%]"; //$NON-NLS-1$
	/**
	 * An alias of the French category tag, so both names hold the same string.
	 */
	String CATEGORIE_TAG_ALT = CATEGORY_TAG_FR;
	String PERCENT_TAG = "[%%%]"; //$NON-NLS-1$

	/**
	 * Built only from string constants, so it is itself a compile-time constant: [%SERIE%] =
	 * [%VALEUR%].
	 */
	String SERIE_VALEUR_FORMAT = SERIE_TAG + " = " + VALUE_TAG;  //$NON-NLS-1$

	/**
	 * These copy ScreenUnits fields, and several names read the same source field, so changing one
	 * source field changes all of them.
	 */
	int DEFAULT_SIZE = ScreenUnits.DEFAULT_SIZE;
	int DEFAULT_GAP = ScreenUnits.DEFAULT_GAP;
	int DEFAULT_MARGIN = ScreenUnits.DEFAULT_MARGIN;
	int DEFAULT_PADDING = ScreenUnits.DEFAULT_MARGIN;
	int MIN_SIZE = ScreenUnits.DEFAULT_MARGIN;
	int MAX_SIZE = ScreenUnits.DEFAULT_MARGIN;
	int DEFAULT_MARGIN_ALT = ScreenUnits.DEFAULT_MARGIN;
	int MARGIN_SMALL = ScreenUnits.SMALL_MARGIN;
	int DEFAULT_SPACING_ALT = ScreenUnits.SMALL_MARGIN;
	int DEFAULT_GAP_ALT = ScreenUnits.DEFAULT_GAP;
	/**
	 * Because it calls ScreenUnits.convert, this is not a compile-time constant; it is evaluated
	 * once, when the interface is initialized.
	 */
	int HALF_SIZE_DP = ScreenUnits.convert(8.0F, 2);
	int DEFAULT_PADDING_ALT = ScreenUnits.DEFAULT_MARGIN;
	int LABEL_SIZE_DP = ScreenUnits.convert(25.0F, 2);
	int DEFAULT_RADIUS = ScreenUnits.DEFAULT_RADIUS;
	int PADDING_SMALL = ScreenUnits.SMALL_MARGIN;
	int DEFAULT_GAP_B = ScreenUnits.DEFAULT_GAP;
	int DEFAULT_STROKE = ScreenUnits.DEFAULT_STROKE;
	int FONT_SIZE_DP = LABEL_SIZE_DP;
	/**
	 * Computed by a separate call with the same arguments as LABEL_SIZE_DP, whereas FONT_SIZE_DP
	 * copies LABEL_SIZE_DP directly.
	 */
	int PREFERRED_LABEL_SIZE = ScreenUnits.convert(25.0F, 2);
	int DEFAULT_BORDER = ScreenUnits.DEFAULT_BORDER;
}
