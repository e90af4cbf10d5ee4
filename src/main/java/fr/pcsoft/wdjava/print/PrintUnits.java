/*
 * Static conversions between points, inches and millimetres, based on 72 points and 25.4
 * millimetres per inch. For example, millimetresToPoints(25.4) gives 72 and
 * pointsToMillimetres(72) gives 25.4, up to floating-point rounding.
 */
package fr.pcsoft.wdjava.print;

public class PrintUnits
{
	private static final double POINTS_PER_INCH=72d;
	private static final double INCHES_PER_POINT=1d/POINTS_PER_INCH;
	private static final double MM_PER_INCH=25.4d;
	private static final double INCHES_PER_MM=1d/MM_PER_INCH;
	/**
	 * Both keep methods return their first argument unchanged and ignore the other two.
	 */
	public static final double keepFirstValue(double value, double arg1, double arg2)
	{
		return value;
	}
	public static final double keepValue(double value, double arg1, double arg2)
	{
		return value;
	}
	public static final double pointsToInches(double points)
	{
		return points*INCHES_PER_POINT;
	}
	public static final double inchesToPoints(double inches)
	{
		return inches*POINTS_PER_INCH;
	}
	public static final double pointsToMillimetres(double points)
	{
		return inchesToMillimetres(pointsToInches(points));
	}
	public static final double inchesToMillimetres(double inches)
	{
		return inches*MM_PER_INCH;
	}
	public static final double millimetresToPoints(double millimetres)
	{
		return millimetres*INCHES_PER_MM*POINTS_PER_INCH;
	}
}
