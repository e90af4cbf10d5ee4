/*
 * Reduces a run of points to a few representative indices. It keeps the start point, then in each
 * following middle bucket keeps the point whose triangle with the last kept point and the next
 * bucket's average is largest. Subclasses supply points through getPackedPoint, with x in the high
 * 32 bits and y in the low 32. The kept indices are cached for getSampledIndex, and downsample
 * recomputes them only when its arguments change.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.IntDeque;

public abstract class TriangleSampler {


	private int startIndex = -1;

	private int endIndex = -1;

	private int bucketCount = 0;

	protected int pointCount = -1;

	private IntDeque pointIndices;

	/**
	 * Retourne le point d'indice donné, x dans les 32 bits de poids fort et y dans les 32 bits de poids faible.
	 */
	protected abstract long getPackedPoint(int index);

	public final int getSampledIndex(int index) {
		if (pointIndices == null || index < 0 || index >= pointIndices.size())
			return -1;
		return pointIndices.get(index);
	}

	public void reset() {
		pointIndices = null;
	}

	/**
	 * Sélectionne dans chaque tranche le point formant le plus grand triangle avec le point retenu précédemment
	 * et la moyenne de la tranche suivante.
	 */
	public final void downsample(int start, int end, int buckets) {
		// If start, end and bucket count match the previous call, the cached indices are kept as
		// they are.
		if (startIndex != start || endIndex != end || bucketCount != buckets) {
			startIndex = start;
			endIndex = end;
			bucketCount = buckets;
			if (pointIndices == null) {
				pointIndices = new IntDeque(buckets);
			} else {
				pointIndices.clear();
			}
			pointIndices.add(start);
			long lastPoint = getPackedPoint(start);
			IntPoint range = new IntPoint();
			for (int i = 1; i < buckets - 1; i++) {
				computeBucketRange(i, range);
				int rangeStart = range.x;
				int rangeEnd = range.y;
				computeBucketRange(i + 1, range);
				long avg = computeBucketAverage(range);
				int bestArea = 0;
				long bestPoint = 0;
				int bestIndex = 0;
				for (int idx = rangeStart; idx <= rangeEnd; idx++) {
					long pt = getPackedPoint(idx);
					int area = triangleArea((int) (lastPoint >> 32), (int) lastPoint, (int) (pt >> 32), (int) pt, (int) (avg >> 32), (int) avg);
					// bestIndex stays 0 until a point is picked, so the first candidate is taken
					// even when every area is 0.
					if (area > bestArea || bestIndex == 0) {
						bestArea = area;
						bestPoint = pt;
						bestIndex = idx;
					}
				}
				pointIndices.add(bestIndex);
				lastPoint = bestPoint;
			}
		}
	}

	public TriangleSampler(int pointCount) {
		this.pointCount = pointCount;
	}

	private long computeBucketAverage(IntPoint range) {
		int sumX = 0, sumY = 0, count = 0;
		for (int i = range.x; i <= range.y; i++) {
			try {
				long pt = getPackedPoint(i);
				sumX += (int) (pt >> 32);
				sumY += (int) pt;
				count++;
			} catch (ArrayIndexOutOfBoundsException e) {
				AssertChecks.reportException(logTag, e);
				break;
			}
		}
		if (count == 0)
			count = 1;
		// The averages truncate, and an empty range divides by 1 and yields (0,0). The mask stops
		// a negative y from filling the x half with sign bits.
		return (long) (sumX / count) << 32 | (sumY / count) & 0xFFFFFFFFL;
	}

	private void computeBucketRange(int bucket, IntPoint range) {
		if (bucket == 0) {
			range.setPoint(startIndex, startIndex);
			return;
		}
		if (bucket == bucketCount - 1) {
			range.setPoint(endIndex, endIndex);
			return;
		}
		// The points between the two endpoints are shared among the middle buckets, with earlier
		// buckets taking one extra point while the remainder lasts. For example, 12 points from 0
		// to 11 with 5 buckets give per=3 and remainder=1, so buckets 1, 2 and 3 cover 1–4, 5–7
		// and 8–10.
		int lPointPerBucket = ((endIndex - startIndex + 1) - 2) / (bucketCount - 2);
		int remainder = ((endIndex - startIndex + 1) - 2) % (bucketCount - 2);
		bucket--;
		range.x = startIndex + 1 + bucket * lPointPerBucket;
		range.x += (bucket < remainder) ? bucket : remainder;
		range.y = range.x + lPointPerBucket - 1;
		range.y += (bucket < remainder) ? 1 : 0;
	}

	private int triangleArea(int x1, int y1, int x2, int y2, int x3, int y3) {
		// This is the cross-product magnitude, twice the triangle's area. Areas are only compared
		// with each other, so the factor of 2 does not matter.
		return Math.abs((x1 - x3) * (y2 - y1) - (x1 - x2) * (y3 - y1));
	}
	
	private static final String logTag
			= xorDecode(stringToChars("")); //$NON-NLS-1$

	private static String xorDecode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int keyIndex = i % 5;
			chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 66 : 4 : 37 : 99 : 25));
		}
		return new String(chars).intern();
	}

	private static char[] stringToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x42;
		}
		return chars;
	}
}
