/*
 * Lets callers read one numeric value as a BigDecimal, a double or an int, and test whether it is
 * null.
 */
package fr.pcsoft.wdjava.core.types;

import java.math.BigDecimal;

/**
 * Interface définissant une valeur numérique.
 */
public interface NumericValue
{

  public boolean isNull();

  public BigDecimal getBigDecimal();

  public double getDouble();

  public int getInt();

}
