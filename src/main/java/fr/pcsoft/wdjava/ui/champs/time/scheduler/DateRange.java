/*
 * Holds a working-hours range of TimeOfDay values, optionally split by a break. Without a break,
 * minimum and maximum are the start and end. With a break, maximum holds the break start,
 * upperLimit the break end and lowerLimit the range end, and the getters map these fields back to
 * start, break and end. Each setter swaps values so the pair it touches stays ordered.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.utils.TimeOfDay;

/**
 * 期间
 *  上下限的包装类
 */
public final class DateRange {
	private TimeOfDay minimum;
	private TimeOfDay maximum;
	private TimeOfDay upperLimit = null;
	private TimeOfDay lowerLimit = null;

	/**
	 * Unparsable input falls back to 17:00:00. With a break, the value becomes the range end in
	 * lowerLimit and is swapped with the break end if that is later. Otherwise it becomes maximum
	 * and is swapped with minimum if needed, so minimum must already be set, as the two-argument
	 * constructor ensures.
	 */
	public final void setUpperLimit(String upper){
		TimeOfDay u;
		try {
			u = TimeOfDay.parse(upper);
		} catch (IllegalArgumentException ex) {
			u = new TimeOfDay(17, 0, 0);
		}

		if (upperLimit != null) {
			this.lowerLimit = u;
			if (upperLimit.isAfter(lowerLimit)) {
				TimeOfDay swap = upperLimit;
				upperLimit = lowerLimit;
				lowerLimit = swap;
			}
		} else {
			maximum = u;
			if (minimum.isAfter(maximum)){
				TimeOfDay swap = minimum;
				minimum = maximum;
				maximum = swap;
			}
		}
	}

	/**
	 * Unparsable input falls back to 9:00:00. The swap is skipped while maximum is still null, as
	 * during the two-argument constructor.
	 */
	public final void setLowerLimit(String lower){
		TimeOfDay l;
		try {
			l = TimeOfDay.parse(lower);
		} catch (IllegalArgumentException ex) {
			l = new TimeOfDay(9, 0, 0);
		}
		minimum = l;
		if (maximum != null && minimum.isAfter(maximum)) {
			TimeOfDay swap = minimum;
			minimum = maximum;
			maximum = swap;
		}
	}

	/**
	 * 带休息时段的时间范围
	 * @param hourMin 开始时间
	 * @param hourMax 结束时间
	 * @param breakStart 休息开始时间
	 * @param breakEnd 休息结束时间
	 */
	public DateRange(String hourMin,String hourMax,String breakStart,String breakEnd){
		// Stores the values in the break layout read back by getEnd and getBreakStart, with no
		// fallback or reordering, so a parse failure reaches the caller.
		this.minimum = TimeOfDay.parse(hourMin);
		maximum = TimeOfDay.parse(breakStart);
		upperLimit = TimeOfDay.parse(breakEnd);
		lowerLimit = TimeOfDay.parse(hourMax);
	}

	public DateRange(String min, String max) {
		this.setLowerLimit(min);
		setUpperLimit(max);
	}

	public final void reset() {
		minimum = null;
		maximum = null;
		upperLimit = null;
		lowerLimit = null;
	}

	/**
	 * True only when start < break start < break end < end, or start < end without a break. Equal
	 * times fail.
	 */
	public final boolean isValid() {
		if (upperLimit != null && lowerLimit == null)
			return false;
		if (upperLimit != null) {
			if (!lowerLimit.isAfter(upperLimit))
				return false;
			if (!upperLimit.isAfter(maximum))
				return false;
		}
		return maximum.isAfter(minimum);
	}

	public final TimeOfDay getBreakEnd() {
		return upperLimit;
	}

	public final TimeOfDay getEnd() {
		return upperLimit != null ? lowerLimit : maximum;
	}

	public final TimeOfDay getStart() {
		return minimum;
	}

	public final TimeOfDay getBreakStart() {
		return upperLimit != null ? maximum : null;
	}
}
