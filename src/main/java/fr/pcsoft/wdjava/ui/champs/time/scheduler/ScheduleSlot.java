/*
 * Describes one scheduler slot as a date, a time of day, a minute offset and an index. It derives
 * the effective date and time when the offset carries past midnight.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;

public final class ScheduleSlot {
	public final PackedDate computeDate() {
		int totalMinutes = time.toMinutes() + minuteOffset;
		// 1440 minutes in a day
		int extraDays = totalMinutes / 1440;
		if (extraDays > 0) {
			GregorianCalendar cal = ValueConverter.getFrenchCalendar();
			date.setInto(cal);
			cal.add(Calendar.DAY_OF_YEAR, extraDays);
			return new PackedDate(cal);
		}
		// A total below 1440, including any negative total, keeps the stored date unchanged.
		return date;
	}

	public ScheduleSlot(PackedDate aDate, TimeOfDay aTime, int aMinuteOffset, int aSlotIndex) {
		date = aDate;
		time = aTime;
		minuteOffset = aMinuteOffset;
		slotIndex = aSlotIndex;
	}

	/**
	 * After clear, computeDate and computeTime need date and time assigned again, because both
	 * read them directly.
	 */
	public void clear() {
		date = null;
		time = null;
	}

	public final TimeOfDay computeTime() {
		return new TimeOfDay((time.toMinutes() + minuteOffset) % 1440);
	}

	public PackedDate date = null;
	public TimeOfDay time = null;
	public int minuteOffset = 0;
	public int slotIndex = -1;
}
