/*
 * Holds one chart axis: the series plotted against it, and the value range and value type it
 * shows. The constructor ties each series to the axis and computes the range at once. updateRange
 * picks a range from user bounds in ChartConfig, or from the series values wherever a bound holds
 * the -2E09 sentinel. For stacked bars it builds running column totals. For the primary X axis it
 * may also settle a date or time value type, which hasDecimalValues and callers read afterwards.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.DoubleDeque;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ChartValueType;
import fr.pcsoft.wdjava.ui.masque.DisplayMask;

import java.util.List;

public class ChartAxis implements ChartConstants {

    private static final String[] messages=new String[]{
            prepareKey(decrypt("")),
            prepareKey(decrypt(""))
    };
    /**
     * Changes the array in place: each character is XORed with one of five constants, chosen by
     * its index modulo 5. The result is interned.
     */
    private static String prepareKey(char[]s_chartable) {
        int i2 = 0;
        for (int len = s_chartable.length; len > i2; i2++) {
            char c = s_chartable[i2];
            char[] cArr = s_chartable;
            int i3 = i2 % 5;
            char before = c;
            int i = (int)before;
            cArr[i2] = (char)(i ^ (i3 != 0 ? i3 != 1 ? i3 != 2 ? i3 != 3 ? 25 : 73 : 98 : 94 : 72));
        }
        return new String(s_chartable).intern();
    }
    private static char[] decrypt(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character array gets this extra XOR.
        if(chars.length == 1)chars[0]^=25;
        return chars;
    }

    private AxisType			type;
    private Orientation				orientation;
    private ChartModel 			chart;
    /**
     * These starting extremes last only until the constructor calls updateRange, which always
     * overwrites both.
     */
    private double 				minValue = Long.MAX_VALUE,maxValue = Long.MIN_VALUE;
    private List<ChartDataSeries> 	series = null;
    private double 				origin = 0;
    /**
     * Stays null for numeric axes; it is set only for the primary X axis when the config flag is
     * on and the first series is a ChartDataSeries2.
     */
    private ChartValueType dataType = null;

    /**
     * The series list must be non-null because it is iterated here. The list is kept by reference,
     * not copied, so addSeries and dispose change the caller's list object.
     */
    public ChartAxis(AxisType _type, List<ChartDataSeries> _series, ChartModel _model) {
        super();
        type	= _type;
        series 	= _series;
        chart = _model;
        // Any type other than X or X2 gets VERTICAL here, NORMAL_MARGINS included, even though
        // isVertical is false for it.
        if(isHorizontal()) {
            orientation = Orientation.HORIZONTAL;
        }
        else {
            orientation = Orientation.VERTICAL;
        }
        for(ChartDataSeries oSerie : series) {
            oSerie.setAxis(this);
        }
        // Runs last, after every series points back to this axis, so the range reflects the full
        // list.
        updateRange(_model.getChartConfig());
    }
    public final boolean isSecondary() {
        return ((type == AxisType.X2) || (type == AxisType.Y2));
    }
    final void addSeries(ChartDataSeries _serie) {
        // The range is not recomputed here; call updateRange afterwards if the new series must
        // count.
        series.add(_serie);
        _serie.setAxis(this);
    }
    public final boolean isHorizontal() {
        return ((type == AxisType.X) || (type == AxisType.X2));
    }
    public final boolean isVertical() {
        return ((type == AxisType.Y) || (type == AxisType.Y2));
    }
    public final double  getOrigin() {
        return origin;
    }
    public final void    setOrigin(double _v) {
        origin = _v;
    }
    public final AxisType getType() {
        return type;
    }
    public final ChartValueType getDataType() {
        return dataType;
    }
    public void dispose() {
        if(series != null) {
            // The list received in the constructor is cleared itself, so any other holder of that
            // list sees it empty.
            series.clear();
            series = null;
        }
        chart = null;
    }
    public final ChartModel getChart() {
        return chart;
    }
    public final Orientation getOrientation() {
        return orientation;
    }
    public final void updateRange(ChartConfig pConf) {
        if(series != null && !series.isEmpty()) {
            // -2E09 means that the bound is computed from the series values
            double userMin = 0, userMax = 0;
            switch (type) {
                case X2:
                case X:
                    userMin = pConf.getOffset();
                    userMax = pConf.getRatio();
                    if ((type == AxisType.X) && pConf.isFlagBit32()) {
                        ChartDataSeries firstSerie = series.get(0);
                        // The assertion runs before the instanceof check, so a non-binder first
                        // series still reaches the plain X handling without a type.
                        AssertChecks.assertNotInstance(firstSerie, ChartDataSeries2.class, messages[1]);
                        if (firstSerie instanceof ChartDataSeries2) {
                            ChartDataSeries2 binderSerie = (ChartDataSeries2) firstSerie;
                            final DataBinder dataBinder = binderSerie.getBinder();
                            if (dataBinder != null) {
                                dataType = dataBinder.getChartAxis();
                            } else {
                                dataType = null;
                                // Merges the value types of every point: a single type is kept as
                                // is, while a mix that starts with DATE, TIME or DATETIME becomes
                                // DATETIME. A mix starting with DURATION only raises the assertion
                                // and keeps DURATION.
                                for (ChartDateValue sDate : binderSerie) {
                                    final ChartValueType sDateType = sDate.getType();
                                    if (dataType == null) {
                                        dataType = sDateType;
                                    } else if (dataType != sDateType) {
                                        switch (dataType) {
                                            case DATE:
                                            case TIME:
                                            case DATETIME:
                                                dataType = ChartValueType.DATETIME;
                                                break;
                                            case DURATION:
                                                AssertChecks.assertAlways(messages[0]);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                case Y:
                    userMin = pConf.getGap();
                    userMax = pConf.getThickness();
                    break;
                case Y2:
                    userMin = pConf.getSpacing();
                    userMax = pConf.getRotation();
                    break;
                case NORMAL_MARGINS:
                    userMin = -2E09;
                    userMax = -2E09;
                    break;
            }
            // An automatic minimum starts at 0 rather than at the smallest value, so an auto axis
            // always includes zero. For values 3 to 10 the result is min 0, max 10.
            minValue = (userMin == -2E09)?0:userMin;
            maxValue = (userMax == -2E09)?Long.MIN_VALUE:userMax;
            if((userMin == -2E09) || (userMax == -2E09)) {
                // Stacked bars need the column totals as bounds, not the individual values, or the
                // top of a stack could fall outside the axis.
                if(isVertical() && chart.countChartType(ChartType.STACKED_BAR)>0) {
                    final DoubleDeque stackValues = new DoubleDeque(series.get(0).getNbValues());
                    double serieValue;
                    // Counts only STACKED_BAR series, so cSerie>0 means this is not the first
                    // stacked series.
                    int cSerie = 0;
                    for(ChartDataSeries serie:series) {
                        if(serie instanceof WDChartSeries) {
                            final WDChartSeries oSerie = (WDChartSeries) serie;
                            if(oSerie.getChartType() == ChartType.STACKED_BAR) {
                                final int nbSValues = serie.getNbValues();
                                for (int i = 0; i < nbSValues; i++) {
                                    serieValue = serie.getValueAt(i);
                                    // A value joins its column total in the direction of the
                                    // total's sign. For example, A=[2,-1] and B=[3,4] give totals
                                    // [5,-5]. When the total is exactly 0, the new value replaces
                                    // it unchanged.
                                    if(cSerie>0 && i<stackValues.size()) {
                                        final double currentValue = stackValues.get(i);
                                        if(currentValue > 0) {
                                            serieValue = currentValue+Math.abs(serieValue);
                                        }
                                        else if(currentValue < 0) {
                                            serieValue = currentValue-Math.abs(serieValue);
                                        }
                                        stackValues.setAt(serieValue, i);
                                    }
                                    else {
                                        stackValues.setAt(serieValue, i);
                                    }
                                }
                                cSerie++;
                            }
                        }
                    }
                    if(userMin == -2E09) {
                        serieValue = stackValues.min();
                        if(serieValue < minValue) {
                            minValue = serieValue;
                        }
                    }
                    if(userMax == -2E09) {
                        serieValue = stackValues.max();
                        if(serieValue > maxValue) {
                            maxValue = serieValue;
                        }
                    }
                    // Series that are not stacked bars still widen the range with their own
                    // extremes, so mixed charts fit both.
                    for(ChartDataSeries serie:series) {
                        if(serie instanceof WDChartSeries && ((WDChartSeries)serie).getChartType() == ChartType.STACKED_BAR) {
                            continue;
                        }
                        if(userMin == -2E09 && (serie.getMinValue() < minValue)) {
                            minValue = serie.getMinValue();
                        }
                        if(userMax == -2E09 && (serie.getMaxValue() > maxValue)) {
                            maxValue = serie.getMaxValue();
                        }
                    }
                }
                else {
                    for(ChartDataSeries serie:series) {
                        if(userMin == -2E09 && (serie.getMinValue() < minValue)) {
                            minValue = serie.getMinValue();
                        }
                        if(userMax == -2E09 && (serie.getMaxValue() > maxValue)) {
                            maxValue = serie.getMaxValue();
                        }
                    }
                }
            }
        }
        else {
            // With no series, both bounds collapse to 0 and any earlier value type is dropped.
            minValue = maxValue = 0;
            dataType = null;
        }
    }
    public final double getMinValue() {
        return minValue;
    }
    public final double getMaxValue() {
        return maxValue;
    }
    public final boolean hasDecimalValues(ChartConfig pConf) {
        // A typed axis (date, time or duration) never reports decimals, whatever its values.
        if(dataType != null) {
            return false;
        }
        boolean rc = false;
        for(ChartDataSeries serie:series) {
            if(serie.isContainDecimalValues()) {
                rc = true;
                break;
            }
        }
        // A vertical axis whose display mask shows no decimals reports false, even when the data
        // holds fractions.
        if(rc && isVertical()) {
            final DisplayMask mask = pConf.getMask();
            final boolean hasMask = (mask != null);
            if(hasMask && (mask instanceof DisplayMask) && !((DisplayMask)mask).hasDecimals()) {
                rc = false;
            }
        }
        return rc;
    }
    public final boolean isBinderSeries() {
        // True only for exactly one series, and only when it is a ChartDataSeries2; a null or
        // disposed list gives false.
        return ((series != null) && (series.size()==1) && (series.get(0) instanceof ChartDataSeries2));
    }
}
