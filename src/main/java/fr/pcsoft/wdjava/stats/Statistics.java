/*
 * Computes descriptive statistics (sum, extremes, arithmetic, geometric and harmonic means,
 * variance, standard deviation, mean absolute deviation, covariance, correlation) over one row or
 * one column of a named matrix held by the current WDContexteMath. Each public entry point fetches
 * that context, clears its error code, looks up the matrix and walks one series, returning 0 and
 * recording an error code whenever it cannot produce a result. Callers read the code back through
 * lastError, where 0 means success. stdDeviation builds on variance, and correlation chains
 * covariance with two stdDeviation calls, checking the shared error code after each call.
 */
package fr.pcsoft.wdjava.stats;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexteMath;

public class Statistics {
    private static final int ERREUR_MATRICE_INCONNUE = 5;
    private static final int ERREUR_CALCUL = 5;
    private static final int ERREUR_VARIABLE_NONSCALAIRE = 4;
    private static final int ERREUR_MATRICE_VIDE = 1;
    private static final int ERREUR_TROP_PEU_DE_VALEURS = 2;
    private static final int ERREUR_VALEURS_NEGATIVES = 3;
    private static final int MOYENNE_ARITHMETIQUE = 0;
    private static final int MOYENNE_GEOMETRIQUE = 1;
    private static final int MOYENNE_HARMONIQUE = 2;

    /**
     * With isColumn true the series runs down the rows of column rowIndex; otherwise it runs
     * across row rowIndex. Uses the one-pass formula (n·Σx² − (Σx)²) / (n·(n−1)), or n·n when
     * population is true. For 1, 2, 3: Σx²=14, Σx=6, n=3, giving (42−36)/6 = 1 for a sample and
     * 6/9 ≈ 0.667 for a population.
     */
    public static double variance(String name, int rowIndex, boolean isColumn, boolean population) {
        WDContexteMath context = WDAppelContexte.getContexte(WDContexteMath.class);
        context.resetError();
        MatrixData matrix = context.getMatrix(name, false);
        if (matrix == null) {
            // Code 5 when no matrix has this name; code 1 for an empty series and code 2 for a
            // single value follow below.
            context.setError(5);
            return MOYENNE_ARITHMETIQUE;
        }
        int count = isColumn ? matrix.getRowCount() : matrix.getColumnCount();
        if (count == 0) {
            context.setError(1);
            return MOYENNE_ARITHMETIQUE;
        }
        if (count < 2) {
            context.setError(2);
            return MOYENNE_ARITHMETIQUE;
        }

        double sumSquares = MOYENNE_ARITHMETIQUE;
        double sum = MOYENNE_ARITHMETIQUE;

        for (int i = MOYENNE_ARITHMETIQUE; i < count; i++) {
            int row = isColumn ? i : rowIndex;
            int col = isColumn ? rowIndex : i;
            double value = matrix.getValue(row, col);
            sumSquares += value * value;
            sum += value;
        }

        double sumSquared = sum * sum;
        // Only the squared sum goes through NumericChecks. A rejected value gives error 5 rather
        // than a meaningless variance.
        if (!NumericChecks.isValid(sumSquared)) {
            context.setError(5);
            return MOYENNE_ARITHMETIQUE;
        }
        // Rounding in the subtraction can leave a tiny negative result for near-constant data;
        // stdDeviation checks for that case.
        return (sumSquares * (double) count - sumSquared) / ((double) count * ((double) count - (!population ? 1 : 0)));
    }

    /**
     * rowIndex and colIndex name the two series to compare, both columns when isColumn is true,
     * otherwise both rows. Covariance divides by n, so population standard deviations are used to
     * match. Example: (1,2), (2,4), (3,6) give covariance 4/3 and deviations √(2/3) and √(8/3), so
     * the result is 1.
     */
    public static final double correlation(String name, int rowIndex, int colIndex, boolean isColumn) {
        WDContexteMath context = WDAppelContexte.getContexte(WDContexteMath.class);
        double covariance = covariance(name, rowIndex, colIndex, isColumn);
        if (context.getError() != 0) {
            return MOYENNE_ARITHMETIQUE;
        }
        // Each call resets the shared error code, so it must be checked right after every call. A
        // one-value series passes covariance but fails here with code 2.
        double stdDev1 = stdDeviation(name, rowIndex, isColumn, true);
        if (context.getError() != 0) {
            return MOYENNE_ARITHMETIQUE;
        }
        double stdDev2 = stdDeviation(name, colIndex, isColumn, true);
        if (context.getError() != 0) {
            return MOYENNE_ARITHMETIQUE;
        }
        // A constant series has zero spread, which would divide by zero; error 4 is reported
        // instead.
        if (stdDev1 == MOYENNE_ARITHMETIQUE || stdDev2 == MOYENNE_ARITHMETIQUE) {
            context.setError(4);
            return MOYENNE_ARITHMETIQUE;
        }
        return covariance / (stdDev1 * stdDev2);
    }

    public static final double extremum(String name, int rowIndex, boolean isColumn, boolean findMin) {
        WDContexteMath context = WDAppelContexte.getContexte(WDContexteMath.class);
        context.resetError();
        MatrixData matrix = context.getMatrix(name, false);
        if (matrix == null) {
            context.setError(5);
            return MOYENNE_ARITHMETIQUE;
        }
        int count = isColumn ? matrix.getRowCount() : matrix.getColumnCount();
        if (count == 0) {
            context.setError(1);
            return MOYENNE_ARITHMETIQUE;
        }

        double extremum = MOYENNE_ARITHMETIQUE;
        for (int i = MOYENNE_ARITHMETIQUE; i < count; i++) {
            int row = isColumn ? i : rowIndex;
            int col = isColumn ? rowIndex : i;
            double value = matrix.getValue(row, col);
            // Seeding from the first element (i == 0) avoids a sentinel, so all-negative or
            // all-positive data both work.
            if (i == 0 || (findMin ? value < extremum : value > extremum)) {
                extremum = value;
            }
        }
        return extremum;
    }

    public static final double mean(String name, int meanType, int rowIndex, boolean isColumn) {
        WDContexteMath context = WDAppelContexte.getContexte(WDContexteMath.class);
        context.resetError();
        MatrixData matrix = context.getMatrix(name, false);
        if (matrix == null) {
            context.setError(5);
            return MOYENNE_ARITHMETIQUE;
        }
        int count = isColumn ? matrix.getRowCount() : matrix.getColumnCount();
        if (count == 0) {
            context.setError(1);
            return MOYENNE_ARITHMETIQUE;
        }

        // Any meanType other than 1 or 2 falls back to the arithmetic mean.
        switch (meanType) {
            case MOYENNE_ARITHMETIQUE:
            default:
                double sum = MOYENNE_ARITHMETIQUE;
                for (int i = MOYENNE_ARITHMETIQUE; i < count; i++) {
                    int row = isColumn ? i : rowIndex;
                    int col = isColumn ? rowIndex : i;
                    sum += matrix.getValue(row, col);
                }
                return sum / (double) count;

            case MOYENNE_GEOMETRIQUE:
                double logSum = MOYENNE_ARITHMETIQUE;
                for (int i = MOYENNE_ARITHMETIQUE; i < count; i++) {
                    int row = isColumn ? i : rowIndex;
                    int col = isColumn ? rowIndex : i;
                    double value = matrix.getValue(row, col);
                    // Logarithms need strictly positive input, so zero or negative values give
                    // error 3.
                    if (value <= MOYENNE_ARITHMETIQUE) {
                        context.setError(3);
                        return MOYENNE_ARITHMETIQUE;
                    }
                    // Summing logs instead of multiplying keeps large products from overflowing: 2
                    // and 8 give ln 16, halved and exponentiated to 4.
                    logSum += Math.log(value);
                    if (!NumericChecks.isValid(logSum)) {
                        context.setError(5);
                        return MOYENNE_ARITHMETIQUE;
                    }
                }
                return Math.exp(logSum / (double) count);

            case MOYENNE_HARMONIQUE:
                double reciprocalSum = MOYENNE_ARITHMETIQUE;
                for (int i = MOYENNE_ARITHMETIQUE; i < count; i++) {
                    int row = isColumn ? i : rowIndex;
                    int col = isColumn ? rowIndex : i;
                    double value = matrix.getValue(row, col);
                    // A zero value has no reciprocal and gives error 4. For 1 and 3 the result is
                    // 2 / (1 + 1/3) = 1.5.
                    if (value == MOYENNE_ARITHMETIQUE) {
                        context.setError(4);
                        return MOYENNE_ARITHMETIQUE;
                    }
                    reciprocalSum += 1.0 / value;
                }
                return (double) count / reciprocalSum;
        }
    }

    /**
     * Uses two passes, means first and then deviation products, which is less exposed to
     * cancellation than the one-pass form in variance. Unlike variance it accepts a single value,
     * which yields 0.
     */
    public static final double covariance(String name, int rowIndex, int colIndex, boolean isColumn) {
        WDContexteMath context = WDAppelContexte.getContexte(WDContexteMath.class);
        context.resetError();
        MatrixData matrix = context.getMatrix(name, false);
        if (matrix == null) {
            context.setError(5);
            return MOYENNE_ARITHMETIQUE;
        }
        int count = isColumn ? matrix.getRowCount() : matrix.getColumnCount();
        if (count == 0) {
            context.setError(1);
            return MOYENNE_ARITHMETIQUE;
        }

        double sum1 = MOYENNE_ARITHMETIQUE;
        double sum2 = MOYENNE_ARITHMETIQUE;

        for (int i = MOYENNE_ARITHMETIQUE; i < count; i++) {
            int row1 = isColumn ? i : rowIndex;
            int col1 = isColumn ? rowIndex : i;
            int row2 = isColumn ? i : colIndex;
            int col2 = isColumn ? colIndex : i;
            sum1 += matrix.getValue(row1, col1);
            sum2 += matrix.getValue(row2, col2);
        }

        double mean1 = sum1 / (double) count;
        double mean2 = sum2 / (double) count;
        double covariance = MOYENNE_ARITHMETIQUE;

        for (int i = MOYENNE_ARITHMETIQUE; i < count; i++) {
            int row1 = isColumn ? i : rowIndex;
            int col1 = isColumn ? rowIndex : i;
            int row2 = isColumn ? i : colIndex;
            int col2 = isColumn ? colIndex : i;
            double value1 = matrix.getValue(row1, col1);
            double value2 = matrix.getValue(row2, col2);
            covariance += (value1 - mean1) * (value2 - mean2);
        }
        // Divides by n, giving the population covariance. For (1,2), (2,4), (3,6) the means are 2
        // and 4, the products are 2, 0 and 2, and the result is 4/3.
        return covariance / (double) count;
    }

    /**
     * Only an empty series is an error; a single value is returned as is.
     */
    public static final double sum(String name, int rowIndex, boolean isColumn) {
        WDContexteMath context = WDAppelContexte.getContexte(WDContexteMath.class);
        context.resetError();
        MatrixData matrix = context.getMatrix(name, false);
        if (matrix == null) {
            context.setError(5);
            return MOYENNE_ARITHMETIQUE;
        }
        int count = isColumn ? matrix.getRowCount() : matrix.getColumnCount();
        if (count == 0) {
            context.setError(1);
            return MOYENNE_ARITHMETIQUE;
        }

        double sum = MOYENNE_ARITHMETIQUE;
        for (int i = MOYENNE_ARITHMETIQUE; i < count; i++) {
            int row = isColumn ? i : rowIndex;
            int col = isColumn ? rowIndex : i;
            sum += matrix.getValue(row, col);
        }
        return sum;
    }

    /**
     * Averages the distance of each value from the arithmetic mean: 1, 2, 3 has mean 2 and
     * distances 1, 0, 1, so the result is 2/3.
     */
    public static final double meanAbsoluteDeviation(String name, int rowIndex, boolean isColumn) {
        WDContexteMath context = WDAppelContexte.getContexte(WDContexteMath.class);
        context.resetError();
        MatrixData matrix = context.getMatrix(name, false);
        if (matrix == null) {
            context.setError(5);
            return MOYENNE_ARITHMETIQUE;
        }
        int count = isColumn ? matrix.getRowCount() : matrix.getColumnCount();
        if (count == 0) {
            context.setError(1);
            return MOYENNE_ARITHMETIQUE;
        }
        if (count < 2) {
            context.setError(2);
            return MOYENNE_ARITHMETIQUE;
        }

        double sum = MOYENNE_ARITHMETIQUE;
        for (int i = MOYENNE_ARITHMETIQUE; i < count; i++) {
            int row = isColumn ? i : rowIndex;
            int col = isColumn ? rowIndex : i;
            sum += matrix.getValue(row, col);
        }

        double mean = sum / (double) count;
        double mad = MOYENNE_ARITHMETIQUE;
        for (int i = MOYENNE_ARITHMETIQUE; i < count; i++) {
            int row = isColumn ? i : rowIndex;
            int col = isColumn ? rowIndex : i;
            mad += Math.abs(matrix.getValue(row, col) - mean);
        }
        return mad / (double) count;
    }

    /**
     * Returns the code left by the most recent call on this context, so it must be read before the
     * next statistic call resets it.
     */
    public static final int lastError() {
        return WDAppelContexte.getContexte(WDContexteMath.class).getError();
    }

    public static final double stdDeviation(String name, int rowIndex, boolean isColumn, boolean population) {
        double variance = variance(name, rowIndex, isColumn, population);
        // A negative variance can only come from rounding; it is reported as error 3. When
        // variance itself failed it returns 0, so sqrt gives 0 and the earlier error code stays in
        // place.
        if (variance < MOYENNE_ARITHMETIQUE) {
            WDAppelContexte.getContexte(WDContexteMath.class).setError(3);
            return MOYENNE_ARITHMETIQUE;
        } else {
            return Math.sqrt(variance);
        }
    }
}
