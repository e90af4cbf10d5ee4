/*
 * Holds the display settings of one chart: type and style, titles, per-axis texts, fonts, colors,
 * numeric bounds, number masks, tick settings, date-unit labels and a 64-bit flag word. Most
 * members are plain setters and getters, but the font and color getters substitute a default
 * whenever their field is null. Axis-dependent reads map the axis type through
 * EnumOrdinalMaps.AXIS_TYPE and pick a field per case number. The flag word is written by
 * addFlags, setFlag and replaceFlags and read by single-bit tests and mask extractors that return
 * bits in place. copy yields a clone whose value map is replaced through its own copy.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.IntDeque;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartStyle;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.axis.DateUnit;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ScaleType;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.color.TintSource;
import fr.pcsoft.wdjava.ui.font.FontDefaults;
import fr.pcsoft.wdjava.ui.font.FontFactory;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.masque.Mask;
import fr.pcsoft.wdjava.ui.utils.MutableRect;

public final class ChartConfig implements ChartConstants, Cloneable   {
	/**
	 * Built once at class load. Index 0 is the assertion message for an unmapped axis type, index
	 * 1 the message logged when cloning fails, and indexes 2 to 8 seed the seven date-unit labels
	 * in the constructor.
	 */
	private static final String[] texts = {
			decode(decodeToChars("")),
			decode(decodeToChars("")),
			decode(decodeToChars("")),
			decode(decodeToChars("")),
			decode(decodeToChars("")),
			decode(decodeToChars("")),
			decode(decodeToChars("")),
			decode(decodeToChars("")),
			decode(decodeToChars(""))
	};

	// XOR with a key cycling over five values
	private static String decode(char[] c) {
		// Overwrites the given array in place. Position i takes its key from i % 5, and the 0x47
		// preset applies when the remainder is 4 and no case matches. The result is interned, so
		// equal texts share one String instance.
		int lg = c.length;
		for (int i = 0; i < lg; i++) {
			int cc = c[i];
			int x = 0x47;
			switch (i % 5) {
				case 0:
					x = 0x1d;
					break;
				case 1:
					x = 0x5b;
					break;
				case 2:
					x = 0x6c;
					break;
				case 3:
					x = 0x2f;
					break;

			}
			c[i] = (char) (cc ^ x);
		}
		return new String(c).intern();
	}

	private static char[] decodeToChars(String s) {
		// A one-character input gets an extra XOR with 0x47 here, before decode applies its own
		// position-0 key. Longer inputs pass through unchanged.
		char[] dec = s.toCharArray();

		if (dec.length==1) {
			dec[0] ^= 0x47;
		}

	return dec;
}

	private ChartType chartType;
	private String label;
	private MutableRect fillPaint;
	private StaticFont titleFont;
	private TintSource primaryColor;
	private MutableRect strokePaint;
	private StaticFont legendFont;
	private TintSource borderColor;
	private TintSource labelColor;
	private TintSource gridColor;
	private String defaultText;
	/**
	 * minValue, offset, ratio, maxValue, gap, thickness, spacing and rotation all start at -2.0E9.
	 * setMinValue and both max setters store that same value again for non-positive input.
	 */
	private double minValue;
	private double offset;
	private double ratio;
	private boolean xEnabled;
	private ScaleType xScaleType;
	private String xText;
	private double maxValue;
	private double gap;
	private double thickness;
	private double spacing;
	private double rotation;
	private Mask mask;
	private boolean yEnabled;
	private String yText;
	private ScaleType yScaleType;
	private int tickCount;
	private int precision;
	private StaticFont xFont;
	private TintSource seriesColor;
	private StaticFont yFont;
	private TintSource axisColor;
	private StaticFont labelFont;
	private TintSource markerColor;
	private TintSource titleColor;
	private TintSource highlightColor;
	private TintSource shadowColor;
	private Mask xMask;
	private int depth;
	private int defaultValue;
	/**
	 * Stays null until the first setMappedValue. getMappedValue treats null as an empty map, and
	 * copy replaces it in the clone.
	 */
	private IntDeque valueMap;
	private Mask yMask;
	private int index;
	private ChartStyle style;
	private String subtitle;
	private String footer;
	private String note;
	private int limit;
	private String millisecondLabel;
	private String secondLabel;
	private String minuteLabel;
	private String hourLabel;
	private String dayLabel;
	private String monthLabel;
	private String yearLabel;
	private long sequence;
	private boolean inverted;
	private int stepSize;
	private DateUnit timeUnit;
	/**
	 * Stored and returned by reference, and a clone made by copy shares the same array.
	 */
	private int[] tickValues;
	/**
	 * Starts at zero in the constructor, which then sets bits 18 and 38 through applyDefaults.
	 */
	private long flags;

	public final boolean isFlagBit27() {
		// Each isFlagBitN test masks the single bit named in it, here 0x8000000 = 1 << 27.
		return (flags & 0x8000000L) > 0L;
	}

	public ChartConfig() {
		// The field initializers for barSpacing and the tooltip formats run before this body, so
		// those fields are already 0 and non-null here.
		this.chartType = ChartType.LINE;
	  this.label = null;
	  this.fillPaint = null;
	  this.titleFont = null;
		this.primaryColor = null;
		this.strokePaint = null;
		this.legendFont = null;
		this.borderColor = null;
	  this.labelColor = null;
	  this.gridColor = null;
	  this.defaultText = null;
	  this.minValue = -2.0E9;
	  this.offset = -2.0E9;
	  this.ratio = -2.0E9;
	  this.xEnabled = true;
	  this.xScaleType = ScaleType.CONTINUOUS;
	  this.xText = null;
	  this.maxValue = -2.0E9;
	  this.gap = -2.0E9;
	  this.thickness = -2.0E9;
	  this.spacing = -2.0E9;
	  this.rotation = -2.0E9;
	  this.mask = null;
	  this.yEnabled = true;
	  this.yText = null;
	  this.yScaleType = ScaleType.CONTINUOUS;
		this.tickCount = 10;
	  this.precision = 2;
	  this.xFont = null;
	  this.seriesColor = null;
	  this.yFont = null;
	  this.axisColor = null;
	  this.labelFont = null;
	  this.markerColor = null;
	  this.titleColor = null;
	  this.highlightColor = null;
	  this.shadowColor = null;
	  this.xMask = null;
	  this.depth = 0;
	  this.defaultValue = 0;
	  this.valueMap = null;
	  this.yMask = null;
	  this.index = 0;
	  this.style = ChartStyle.SIMPLE;
	  this.subtitle = null;
	  this.footer = null;
	  this.note = null;
		this.limit = 100;
		// Date-unit labels start from texts entries 2 to 8, and setLabelFor replaces them one unit
		// at a time.
		this.millisecondLabel = texts[7];
		this.secondLabel = texts[5];
		this.minuteLabel = texts[4];
		this.hourLabel = texts[3];
		this.dayLabel = texts[8];
		this.monthLabel = texts[6];
		this.yearLabel = texts[2];
		this.sequence = 0;
		this.inverted = false;
		this.stepSize = -1;
		this.timeUnit = DateUnit.YEAR;
		this.tickValues = null;
		this.flags = 0;
		// Must run after flags = 0 above; done earlier, that assignment would wipe the default
		// bits.
		this.applyDefaults();
	}

	private final Mask buildMask(String maskStr) {
		// The second Mask argument is true when '$' or '€' occurs after the first character, since
		// indexOf > 0 skips index 0. buildMask is reached only from setMask, setXMask and setYMask
		// after their emptiness check.
		Mask mask = new Mask(null, maskStr.indexOf('$')>0 || maskStr.indexOf('€')>0);
		int i = 0;
		char c;
		String s;
		for(i=0;i<maskStr.length();i++){
			c = maskStr.charAt(i);
			if(c == '+') {
				break;
			}
			if(c == '9' ){
				s = maskStr.substring(0,i)+""+maskStr.substring(i);
				maskStr = s;
				break;
			}
		}
		mask.setPattern(maskStr);

		return mask;
	}

	public final int getIndex() {
		return this.index;
	}

	/**
	 * Clears only the nine fields that head the constructor, label through gridColor. Afterwards
	 * their font and color getters fall back to defaults, while getLabel, getFillPaint and
	 * getStrokePaint return null. Axis, bound, flag and mapping settings are kept.
	 */
	public void reset() {
		this.label = null;
	  this.fillPaint = null;
	  this.titleFont = null;
	  this.primaryColor = null;
	  this.strokePaint = null;
	  this.legendFont = null;
	  this.borderColor = null;
	  this.labelColor = null;
	  this.gridColor = null;
	}

	public final void setAxisColor(TintSource axisColor) {
		this.axisColor = axisColor;
	}

	public final void setTitleColor(TintSource titleColor) {
		this.titleColor = titleColor;
	}

	/**
	 * Only sets bits; setFlag or replaceFlags is needed to clear any.
	 */
	public final void addFlags(long f) {
		this.flags |= f;
	}

	public final boolean isFlagBit17() {
		return (this.flags & 0x20000L) > 0;
	}

	public final boolean isFlagBit25() {
		return (this.flags & 0x2000000L) > 0;
	}

	public final ScaleType getYScaleType() {
		return this.yScaleType;
	}

	/**
	 * AXIS_TYPE turns the axis type's ordinal into a case number. Cases 1 and 2 read minValue,
	 * cases 3 and 4 read maxValue, and any other mapping gives 0.0.
	 */
	public final double getBoundValue(ChartAxis axis) {
		switch (EnumOrdinalMaps.AXIS_TYPE[axis.getType().ordinal()]) {
			case 1:
			case 2:
				return this.minValue;
			case 3:
			case 4:
				return this.maxValue;
		}

		return 0.0D;
	}

	public final int getMaskedFlagsA() {
		// Returns bits 20 and 21 (0x300000) unshifted, so the result is 0, 0x100000, 0x200000 or
		// 0x300000.
		return (int) ((this.flags & 0x300000L) & ~0L);
	}

	/**
	 * Axis cases 1 and 2 keep bits 12-13 (12288 = 0x3000), and cases 3 and 4 keep bits 14-15
	 * (49152 = 0xC000). An unmapped axis fires the texts[0] assertion and then uses bits 12-13.
	 * Bits stay in place: flags 0x5000 gives 0x1000 for case 1 and 0x4000 for case 3.
	 */
	public final int getMaskedFlagsE(ChartAxis axis) {
		long f;
		long m;
		int temp;

		switch (EnumOrdinalMaps.AXIS_TYPE[axis.getType().ordinal()]) {
			case 1:
			case 2:
				f = this.flags;
				m = 12288L;
				break;
			case 3:
			case 4:
				f = this.flags;
				m = 49152L;
				break;
			default:
				AssertChecks.assertAlways(texts[0]);
				f = this.flags;
				m = 12288L;
				break;
		}
		temp = (int) (f & m);
		return (int) (temp & ~0L);
	}

	/**
	 * @return le style d'affichage du titre (indicateurs 0x700)
	 */
	public final int getTitleFlags() {
		// The result is unshifted, so callers compare it against values inside 0x700.
		return (int) (this.flags & 0x700L);
	}

	/** Espacement entre les barres d'un histogramme (pixels). */
	private int barSpacing = 0;

	public final void setBarSpacing(int espacement) {
		// Negative input is clamped, so setBarSpacing(-4) stores 0.
		this.barSpacing = Math.max(0, espacement);
	}

	/** Formats des bulles : catégorie, série, valeur. */
	private String tooltipCategoryFormat = "";
	private String tooltipSeriesFormat = "";
	private String tooltipValueFormat = "";

	public final String getTooltipCategoryFormat() {
		return this.tooltipCategoryFormat;
	}

	public final void setTooltipCategoryFormat(String format) {
		// Null becomes "", so the three tooltip format getters never return null.
		this.tooltipCategoryFormat = format != null ? format : "";
	}

	public final String getTooltipSeriesFormat() {
		return this.tooltipSeriesFormat;
	}

	public final void setTooltipSeriesFormat(String format) {
		this.tooltipSeriesFormat = format != null ? format : "";
	}

	public final String getTooltipValueFormat() {
		return this.tooltipValueFormat;
	}

	public final void setTooltipValueFormat(String format) {
		this.tooltipValueFormat = format != null ? format : "";
	}

	public final int getMaskedFlagsB() {
		// Returns bits 22 and 23 (0xC00000) unshifted.
		return (int) ((this.flags & 0xc00000L) & ~0L);
	}

	public final boolean isFlagBit30() {
		return (this.flags & 0x40000000L) > 0;
	}

	/**
	 * @return vrai si le zoom est autorisé sur l'axe des abscisses
	 */
	public final boolean isZoomXEnabled() {
		// Tests the same bit as isFlagBit24.
		return (this.flags & 0x1000000L) > 0;
	}

	/**
	 * @return vrai si le zoom est autorisé sur l'axe des ordonnées
	 */
	public final boolean isZoomYEnabled() {
		// Tests the same bit as isFlagBit25.
		return (this.flags & 0x2000000L) > 0;
	}

	public final boolean isFlagBit24Or25() {
		// Equals isZoomXEnabled() || isZoomYEnabled().
		return ((this.flags & 0x2000000L) > 0) || ((this.flags & 0x1000000L) > 0);
	}

	public final void setLabelFor(DateUnit unit, String label) {
		// DATE_UNIT maps cases 1 to 7 onto year through millisecond. A unit without a case is
		// ignored, leaving every label unchanged; getLabelFor uses the same mapping and returns ""
		// for such a unit.
		switch (EnumOrdinalMaps.DATE_UNIT[unit.ordinal()]) {
			case 1:
				this.yearLabel = label;
				break;
			case 2:
				this.monthLabel = label;
				break;
			case 3:
				this.dayLabel = label;
				break;
			case 4:
				this.hourLabel = label;
				break;
			case 5:
				this.minuteLabel = label;
				break;
			case 6:
				this.secondLabel = label;
				break;
			case 7:
				this.millisecondLabel = label;
				break;
		}
	}

	public final void setSeriesColor(TintSource seriesColor) {
		this.seriesColor = seriesColor;
	}

	public final StaticFont getTitleFont() {
		// Returns the default font while none is set or after reset. The font setters store a null
		// FontInfo as null, which also ends up here.
		return (this.titleFont == null ? FontDefaults.getDefault() : this.titleFont);
	}

	public final void setMaxValue(double maxValue) {
		// Zero, negative input and NaN all fail the > 0 test and store -2.0E9. For example,
		// setMaxValue(0) stores -2.0E9 and setMaxValue(5.5) keeps 5.5. setMaxValueFromAxis and
		// setMinValue behave the same way.
		this.maxValue = !(maxValue > 0.0D) ? -2.0E9 : maxValue;
	}

	public final double getGap() {
		return this.gap;
	}

	public final int getDepth() {
		return this.depth;
	}

	public final boolean hasNoHighFlags() {
		// ~0x7fffffffL selects bits 31 to 63, so this is true only when every set flag lies in
		// bits 0 to 30. A freshly built config has bit 38 set, so it returns false.
		return (this.flags & ~0x7fffffffL) == 0L;
	}

	public final ChartConfig copy() {
		try {
			// Object.clone copies fields one by one, so masks, fonts, colors, paints and
			// tickValues stay shared; only valueMap is replaced, with the result of its copy(). If
			// cloning throws, the error is logged with texts[1] and this same instance is
			// returned.
			ChartConfig clone = (ChartConfig) this.clone();
			if (this.valueMap != null) {
				clone.valueMap = this.valueMap.copy();
			}

			return clone;
		} catch (CloneNotSupportedException e) {
			AssertChecks.logError(texts[1], e);
		}
		return this;
	}

	public final String getTextFor(ChartAxis axis) {
		// Case 1 reads defaultText, case 2 always gives "", case 3 xText and case 4 yText. Any
		// other mapping fires the texts[0] assertion and falls back to defaultText.
		switch (EnumOrdinalMaps.AXIS_TYPE[axis.getType().ordinal()]) {
			case 1:
				return this.defaultText;
			case 2:
				return "";
			case 3:
				return this.xText;
			case 4:
				return this.yText;
			default:
				AssertChecks.assertAlways(texts[0]);
				return this.defaultText;
		}
	}

	public final boolean isFlagBit16() {
		return (this.flags & 0x10000L) > 0;
	}

	public final void setXMask(String mask) {
		// Empty input leaves the previous mask in place, so setXMask, setYMask and setMask cannot
		// clear a mask.
		if (!StringUtils.isEmpty(mask)) {
			this.xMask = buildMask(mask);
		}
	}

	public final int[] getTickValues() {
		return this.tickValues;
	}

	public final String getLabelFor(DateUnit unit) {
		switch (EnumOrdinalMaps.DATE_UNIT[unit.ordinal()]) {
			case 1:
				return this.yearLabel;
			case 2:
				return this.monthLabel;
			case 3:
				return this.dayLabel;
			case 4:
				return this.hourLabel;
			case 5:
				return this.minuteLabel;
			case 6:
				return this.secondLabel;
			case 7:
				return this.millisecondLabel;
		}

		return "";
	}

	public final void setLabelColor(TintSource labelColor) {
		this.labelColor = labelColor;
	}

	public final boolean isFlagBit38() {
		return (this.flags & 0x4000000000L) > 0;
	}

	public final ChartStyle getStyle() {
		return this.style;
	}

	public final int getMappedValue(int xPos) {
		int val = 0;
		// A null map, a negative position or one past the end all read as 0. A stored 0 is then
		// replaced by defaultValue as well, so a zero entry looks the same as an absent one. With
		// defaultValue 7 and entries [0, 3], position 1 gives 3 while positions 0 and 5 both give
		// 7.
		if ((valueMap != null) && (xPos >= 0) && (xPos < valueMap.size())) {
			val = this.valueMap.get(xPos);
		}

		if (val == 0) {
			val = getDefaultValue();
		}
		return val;
	}

	public final int getDefaultValue() {
		return this.defaultValue;
	}

	public final void setTickValues(int[] tickValues) {
		this.tickValues = tickValues;
	}

	public final void setMaxValueFromAxis(double val) {
		this.maxValue = val > 0 ? val : -2.0E9;
	}

	/** Police donnée par le code généré, rendue sous sa forme dessinable. */
	private static StaticFont toStaticFont(FontInfo font) {
		// Null passes through as null, and a StaticFont is kept as is. Any other FontInfo is
		// rebuilt from its name, size and style through FontFactory.
		return font == null || font instanceof StaticFont ? (StaticFont) font : FontFactory.getFont(font.getName(), font.getSize(), font.getStyle());
	}

	public final void setTitleFont(FontInfo font) {
		this.titleFont = toStaticFont(font);
	}

	public final void setDepth(int depth) {
		this.depth = depth;
	}

	public final void replaceFlags(long mask, long bits) {
		// Clears the bits given by the second argument, then sets those of the first. For example,
		// flags 0b1100 with replaceFlags(0b0001, 0b0100) becomes 0b1001.
		this.flags = (~bits & this.flags) | mask;
	}

	public final String getLabel() {
		return this.label;
	}

	public final boolean isFlagBit39() {
		return (this.flags & 0x8000000000L) > 0;
	}

	public final void setLimit(int limit) {
		this.limit = limit;
	}

	public final void setTickCount(int tickCount) {
		this.tickCount = tickCount;
	}

	public final Mask getYMask() {
		return this.yMask;
	}

	public final int getLimit() {
		return this.limit;
	}

	public final void setBorderColor(TintSource color) {
		this.borderColor = color;
	}

	public final void setXText(String text) {
		this.xText = text;
	}

	public final boolean isEnabledFor(ChartAxis axis) {
		// Cases 1 and 2 read xEnabled and cases 3 and 4 read yEnabled. Unlike getTextFor, an
		// unmapped axis returns false without an assertion.
		switch (EnumOrdinalMaps.AXIS_TYPE[axis.getType().ordinal()]) {
			case 1:
			case 2:
				return this.xEnabled;
			case 3:
			case 4:
				return this.yEnabled;
		}

		return false;
	}

	public final TintSource getPrimaryColor() {
		// A null color falls back to ColorValue.getDefaultColor(). borderColor and shadowColor
		// instead fall back to the default border color, and labelColor to the default label
		// color.
		return (this.primaryColor == null) ? ColorValue.getDefaultColor() : this.primaryColor;
	}

	public final int getMaskedFlagsC() {
		// Reads the same bits 8-10 (0x700) as getTitleFlags.
		return (int) ((this.flags & 0x700L) & ~0L);
	}

	public final double getOffset() {
		return this.offset;
	}

	public final void setPrimaryColor(TintSource color) {
		this.primaryColor = color;
	}

	public final boolean isFlagBit29() {
		return (this.flags & 0x20000000L) > 0;
	}

	public final void setChartType(ChartType type) {
		this.chartType = type;
	}

	public final void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public final double getThickness() {
		return this.thickness;
	}

	public final void setMappedValue(int ibar, int ivalue) {
		// Negative bar indexes are folded to their absolute value, so -3 and 3 are handled as the
		// same index. The map is created on first use with ibar + 1 as the IntDeque argument, and
		// setAt then receives the value first and the index second.
		ibar = Math.abs(ibar);
		if (this.valueMap == null) {
			this.valueMap = new IntDeque(ibar + 1);
		}
		this.valueMap.setAt(ivalue, ibar);
	}

	public final int getStepSize() {
		return this.stepSize;
	}

	public final void setDefaultText(String text) {
		this.defaultText = text;
	}

	public final void setFlag(long flag, boolean value) {
			// XOR with all ones is the bitwise complement of flag, so only the bits of flag drop.
			// For example, flags 0x7 with setFlag(0x2, false) becomes 0x5.
			if (value) {
				this.flags |= flag;
			} else {
				this.flags &= (flag ^ 0xFFFFFFFFFFFFFFFFL);
			}
	}

	public final void setXEnabled(boolean enabled) {
		this.xEnabled = enabled;
	}

	public final TintSource getTitleColor() {
		return (this.titleColor == null) ? ColorValue.getDefaultColor() : this.titleColor;
	}

	public final StaticFont getLegendFont() {
		return (this.legendFont == null ? FontDefaults.getDefault() : this.legendFont);
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final void setMinValue(double val) {
		this.minValue = val > 0 ? val : -2.0E9;
	}

	public final boolean isFlagBit33() {
		return (this.flags & 0x200000000L) > 0;
	}

	public final void setOffset(double offset) {
		this.offset = offset;
	}

	public final boolean isFlagBit28() {
		return (this.flags & 0x10000000L) > 0;
	}

	public final void setHighlightColor(TintSource color) {
		this.highlightColor = color;
	}

	public final void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public final MutableRect getFillPaint() {
		return this.fillPaint;
	}

	public final void setTimeUnit(DateUnit unit) {
		this.timeUnit = unit;
	}

	public final TintSource getHighlightColor() {
		return (this.highlightColor == null) ? ColorValue.getDefaultColor() : this
				.highlightColor;
	}

	public final boolean isFlagBit6() {
		return (this.flags & 0x40L) > 0;
	}

	public final TintSource getSeriesColor() {
		return (this.seriesColor == null) ? ColorValue.getDefaultColor() : this.seriesColor;
	}

	public final MutableRect getStrokePaint() {
		return this.strokePaint;
	}

	public final void setMarkerColor(TintSource markerColor) {
		this.markerColor = markerColor;
	}

	public final void setThickness(double thickness) {
		this.thickness = thickness;
	}

	public final void setShadowColor(TintSource shadowColor) {
		this.shadowColor = shadowColor;
	}

	public final TintSource getAxisColor() {
		return (this.axisColor == null) ? ColorValue.getDefaultColor() : this.axisColor;
	}

	public final StaticFont getLabelFont() {
		return (this.labelFont == null ? FontDefaults.getDefault() : this.labelFont);
	}

	public final int getTickCount() {
		return this.tickCount;
	}

	public final void setYMask(String mask) {
		if (!StringUtils.isEmpty(mask)) {
			this.yMask = buildMask(mask);
		}
	}

	public final void setYEnabled(boolean enabled) {
		this.yEnabled = enabled;
	}

	private final void applyDefaults() {
		// 262144 is bit 18, read by isFlagBit18, and 274877906944 is bit 38, read by isFlagBit38,
		// so both tests are true on a new config.
		addFlags(262144L);
		addFlags(274877906944L);
	}

	public final TintSource getBorderColor() {
		return (this.borderColor == null) ? ColorValue.getDefaultBorderColor() : this.borderColor;
	}

	public final String getFooter() {
		return this.footer;
	}

	public final void setSpacing(double spacing) {
		this.spacing = spacing;
	}

	public final TintSource getGridColor() {
		return (this.gridColor == null) ? ColorValue.getDefaultColor() : this.gridColor;
	}

	public final double getRotation() {
		return this.rotation;
	}

	public final void setYFont(FontInfo font) {
		this.yFont = toStaticFont(font);
	}

	public final void setYText(String yText) {
		this.yText = yText;
	}

	public final void setLabelFont(FontInfo font) {
		this.labelFont = toStaticFont(font);
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final Mask getMask() {
		return this.mask;
	}

	public final void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}

	public final TintSource getShadowColor() {
		return (this.shadowColor == null) ? ColorValue.getDefaultBorderColor() : this.shadowColor;
	}

	public final void setMask(String maskStr) {
		if (!StringUtils.isEmpty(maskStr)) {
			this.mask = buildMask(maskStr);
		}
	}

	public final boolean isInverted() {
		return this.inverted;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final boolean isFlagBit24() {
		return (this.flags & 0x1000000L) > 0;
	}

	public final void setYScaleType(ScaleType yScaleType) {
		this.yScaleType = yScaleType;
	}

	public final ChartType getChartType() {
		return this.chartType;
	}

	public final int getMaskedFlagsD() {
		// Keeps the low five bits (0x1f), so the result ranges from 0 to 31.
		return (int) ((this.flags & 0x1fL) & ~0L);
	}

	public final void setXFont(FontInfo xFont) {
		this.xFont = toStaticFont(xFont);
	}

	public final long getSequence() {
		return this.sequence;
	}

	public final void setFillPaint(MutableRect fillPaint) {
		this.fillPaint = fillPaint;
	}

	public final int getPrecision() {
		return this.precision;
	}

	public final boolean hasNoFlags() {
		return (this.flags & 0L) == 0;
	}

	public final void setLegendFont(FontInfo legendFont) {
		this.legendFont = toStaticFont(legendFont);
	}

	public final void setIndex(int ind) {
		this.index = ind;
	}

	public final Mask getXMask() {
		return this.xMask;
	}

	public final String getSubtitle() {
		return this.subtitle;
	}

	public final void setStyle(ChartStyle style) {
		this.style = style;
	}

	public final boolean isFlagBit19() {
		return (this.flags & 0x80000L) > 0;
	}

	public final void setFooter(String footer) {
		this.footer = footer;
	}

	public final void setPrecision(int precision) {
		this.precision = precision;
	}

	public final void setStepSize(int stepSize) {
		// Values below 1 are raised to 1, so setStepSize(0) stores 1. The constructor's -1 is seen
		// only before the first call.
		this.stepSize = Math.max(1, stepSize);
	}

	public final double getSpacing() {
		return this.spacing;
	}

	public final boolean isFlagBit7() {
		return ((this.flags & 0x80L) > 0);
	}

	public final boolean isFlagBit26() {
		return (this.flags & 0x4000000L) > 0;
	}

	public final StaticFont getXFont() {
		return (this.xFont == null ? FontDefaults.getDefault() : this.xFont);
	}

	public final void setGridColor(TintSource gridColor) {
		this.gridColor = gridColor;
	}

	public final void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public final TintSource getLabelColor() {
		return (this.labelColor == null) ? ColorValue.getDefaultLabelColor() : this.labelColor;
	}

	public final StaticFont getYFont() {
		return (this.yFont == null ? FontDefaults.getDefault() : this.yFont);
	}

	public final ScaleType getXScaleType() {
		return this.xScaleType;
	}

	public final DateUnit getTimeUnit() {
		return this.timeUnit;
	}

	public final boolean isFlagBit5() {
		return (this.flags & 0x20L) > 0;
	}

	public final boolean isFlagBit18() {
		return (this.flags & 0x40000L) > 0;
	}

	public final void setStrokePaint(MutableRect strokePaint) {
		this.strokePaint = strokePaint;
	}

	public final boolean hasNoFlagsCheck() {
		return (this.flags & 0L) == 0L;
	}

	public final String getNote() {
		return this.note;
	}

	public final boolean isFlagBit32() {
		return (this.flags & 0x100000000L) > 0;
	}

	public final void setGap(double gap) {
		this.gap = gap;
	}

	public final void setRotation(double rotation) {
		this.rotation = rotation;
	}

	public final void setXScaleType(ScaleType xScaleType) {
		this.xScaleType = xScaleType;
	}

	public final TintSource getMarkerColor() {
		return (this.markerColor == null) ? ColorValue.getDefaultColor() : this.markerColor;
	}

	public final double getRatio() {
		return this.ratio;
	}
}
