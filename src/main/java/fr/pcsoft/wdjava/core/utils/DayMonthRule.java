package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.ValueConverter;

/**
 * Férié fixe chaque année, de motif MMJJ (mois puis jour).
 */
final class DayMonthRule extends DateMatcher
{
	DayMonthRule(String pattern)
	{
		super(pattern);
	}

	@Override
	public boolean matches(PackedDate date)
	{
		return date.getMonth() == ValueConverter.parseInt(pattern.substring(0, 2))
				&& date.getDay() == ValueConverter.parseInt(pattern.substring(2, 4));
	}
}
