/*
 * STAND-IN for org.kobjects.isodate.IsoDate (kobjects, not served by any registry): only the members the
 * project calls. Reads ISO 8601 dates (2024-05-31, 2024-05-31T12:30:00, with fraction and zone Z or +hh:mm).
 */
package org.kobjects.isodate;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class IsoDate
{
	public static final int DATE = 1;
	public static final int TIME = 2;
	public static final int DATE_TIME = 3;

	private IsoDate()
	{
	}

	public static Date stringToDate(String text, int type)
	{
		String s = text.trim();
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		int pos = 0;
		if ((type & DATE) != 0)
		{
			c.set(Calendar.YEAR, Integer.parseInt(s.substring(0, 4)));
			c.set(Calendar.MONTH, Integer.parseInt(s.substring(5, 7)) - 1);
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s.substring(8, 10)));
			pos = 10;
			if (type == DATE_TIME && s.length() > pos && (s.charAt(pos) == 'T' || s.charAt(pos) == ' '))
			{
				pos++;
			}
		}
		if ((type & TIME) != 0 && s.length() >= pos + 8)
		{
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s.substring(pos, pos + 2)));
			c.set(Calendar.MINUTE, Integer.parseInt(s.substring(pos + 3, pos + 5)));
			c.set(Calendar.SECOND, Integer.parseInt(s.substring(pos + 6, pos + 8)));
			pos += 8;
			if (s.length() > pos && s.charAt(pos) == '.')
			{
				int debut = ++pos;
				while (pos < s.length() && Character.isDigit(s.charAt(pos)))
				{
					pos++;
				}
				String fraction = (s.substring(debut, pos) + "000").substring(0, 3);
				c.set(Calendar.MILLISECOND, Integer.parseInt(fraction));
			}
		}
		long millis = c.getTimeInMillis();
		// A trailing character other than a sign, such as one after the seconds, is ignored here
		// and the time is taken as UTC, whereas the kobjects class rejects such text with a
		// RuntimeException.
		if (s.length() > pos)
		{
			char z = s.charAt(pos);
			if (z == '+' || z == '-')
			{
				String zone = s.substring(pos + 1).replace(":", "");
				int minutes = Integer.parseInt(zone.substring(0, 2)) * 60 + (zone.length() >= 4 ? Integer.parseInt(zone.substring(2, 4)) : 0);
				millis -= (z == '+' ? 1 : -1) * minutes * 60000L;
			}
		}
		else if (type != DATE)
		{
			// without zone: local time
			millis -= TimeZone.getDefault().getOffset(millis);
		}
		return new Date(millis);
	}
}
