/*
 * Matches a packed date against a fixed-position pattern: characters 0-1 give the month, character
 * 3 the week of month and character 5 the weekday.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.ValueConverter;

final class VersionRangeRule extends DateMatcher {
  @Override
  public boolean matches(PackedDate date) {
    // Characters 2 and 4 are never read, and any pattern shorter than six characters makes
    // substring throw.
    return date.getMonth() == ValueConverter.parseInt(pattern.substring(0, 2))
        && date.getWeekOfMonth() == ValueConverter.parseInt(pattern.substring(3, 4))
        && date.getWeekday() == ValueConverter.parseInt(pattern.substring(5, 6));
  }

  VersionRangeRule(String pattern) {
    super(pattern);
  }
}
