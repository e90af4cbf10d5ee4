package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.types.WDDate;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date packed into a single long: day, month, year, weekday, week of month and a memoized
 * holiday flag.
 */
public class PackedDate implements Comparable
{

	private long	packed	= 0;

	public final byte getDay()
	{
		return (byte) (packed & 0xff);
	}

	/**
	 * Getter for the month.
	 */
	public final byte getMonth()
	{
		return (byte) ((packed >> 8) & 0xff);
	}

	public final short getYear()
	{
		return (short) ((packed >> 16) & 0xffff);
	}

	/**
	 * Day of the week.
	 */
	public final byte getWeekday()
	{
		return (byte) ((packed >> 32) & 0xff);
	}

	/**
	 * Week of the month.
	 */
	public final byte getWeekOfMonth()
	{
		return (byte) ((packed >> 40) & 0xff);
	}

	/**
	 * Memoized holiday check; the result is cached in the packed value.
	 */
	public final boolean isHoliday()
	{
		byte martustaposaTojaah = (byte) ((packed >> 48) & 0xff);
		if (martustaposaTojaah == 0)
		{
			martustaposaTojaah = (byte) (Holidays.matches(this) ? 2 : 1);
			packed |= ((long) (martustaposaTojaah & 0xff) << 48);
		}
		return (martustaposaTojaah == 2);
	}

	private PackedDate(byte day, byte month, short year)
	{
		packed = day | (month & 0xff) << 8 | (year & 0xffff) << 16;
	}

	public PackedDate(WDDate date)
	{
		this((byte) date.getDay(), (byte) date.getMonth(), (short) date.getYear());
		// week of the month
		byte wom = (byte) Math.ceil(date.getDay() / 7d);
		packed |= (long) (date.getDayOfWeek() & 0xff) << 32 | (long) (wom & 0xff) << 40;
	}

	public PackedDate(Calendar c)
	{
		int day = c.get(Calendar.DAY_OF_MONTH);
		packed = day | (DateTimeUtils.fromCalendarMonth(c.get(Calendar.MONTH)) & 0xff) << 8
				| (c.get(Calendar.YEAR) & 0xffff) << 16
				| (long) (DateTimeUtils.fromCalendarDayOfWeek(c.get(Calendar.DAY_OF_WEEK)) & 0xff) << 32
				| (long) (((byte) Math.ceil(day / 7d)) & 0xff) << 40;
	}

	public final void setInto(Calendar target)
	{
		target.set(getYear(), DateTimeUtils.toCalendarMonth(getMonth()), getDay());
	}

	public boolean isSunday()
	{
		return getWeekday() == 7;
	}

	public boolean isSaturday()
	{
		return getWeekday() == 6;
	}

	@Override
	public boolean equals(Object other)
	{
		if (other instanceof PackedDate)
		{
			return sameAs((PackedDate) other);
		}
		return super.equals(other);
	}

	@Override
	public int hashCode()
	{
		return (getYear() & 0xffff) << 16 | (getMonth() & 0xff) << 8
				| (getDay() & 0xff);
	}

	public int compare(PackedDate other)
	{
		return (isAfter(other)) ? 1 : (sameAs(other)) ? 0 : -1;
	}

	public boolean isAfter(PackedDate other)
	{
		final short strt = this.getYear();
		final byte ind = this.getMonth();
		return (strt > other.getYear() || (strt == other.getYear() && (ind > other
				.getMonth() || (ind == other.getMonth() && this.getDay() > other
						.getDay()))));
	}

	public final boolean isOutside(PackedDate start, PackedDate end)
	{
		return (start != null && start.isAfter(this)) || (end != null && this.isAfter(end));
	}

	@Override
	public String toString()
	{
		return getDay() + "/" + getMonth() + "/" + getYear();
	}

	private static long			cachedTime	= 0;
	private static PackedDate	cached		= null;

	/**
	 * Returns the current date. The cached value is recomputed when it is more than 60000 ms old.
	 */
	public static final PackedDate now()
	{
		final long ts = System.currentTimeMillis();
		if (cached == null || ts - cachedTime > 60000)
		{
			GregorianCalendar cal = fr.pcsoft.wdjava.core.ValueConverter.getFrenchCalendar();
			cal.setTimeInMillis(ts);
			cached = new PackedDate(cal);
			cachedTime = ts;
		}
		return cached;
	}

	public String toCompactString()
	{
		StringBuffer ret = new StringBuffer(8);
		ret.append(fr.pcsoft.wdjava.core.ValueConverter.padNumber(getYear(), 4));
		ret.append(fr.pcsoft.wdjava.core.ValueConverter.padNumber(getMonth(), 2));
		ret.append(fr.pcsoft.wdjava.core.ValueConverter.padNumber(getDay(), 2));
		return ret.toString();
	}

	/**
	 * is a day on the same day, month and year with the other?
	 */
	public boolean sameAs(PackedDate other)
	{
		if (other == null)
			return false;

		return (getDay() == other.getDay() && getMonth() == other.getMonth()
				&& getYear() == other.getYear());
	}

	@Override
	public int compareTo(Object other)
	{
		return compare((PackedDate) other);
	}

	/** @see #isOutside(PackedDate, PackedDate) */
	public final boolean isOutOfRange(PackedDate start, PackedDate end)
	{
		return isOutside(start, end);
	}

	/** @see #isHoliday() */
	public final boolean isJourFerie()
	{
		return isHoliday();
	}

	/** @see #isSaturday() */
	public boolean isSamedi()
	{
		return isSaturday();
	}

	/** @see #isSunday() */
	public boolean isDimanche()
	{
		return isSunday();
	}

	/** Date au format AAAAMMJJ. @see #toCompactString() */
	public String getDatePart()
	{
		return toCompactString();
	}
}
