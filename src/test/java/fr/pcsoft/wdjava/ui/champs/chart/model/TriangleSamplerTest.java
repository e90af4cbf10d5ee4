package fr.pcsoft.wdjava.ui.champs.chart.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The sampling of a chart series (TriangleSampler) over a part of its points: the last bucket is the end point alone,
 * the points after the end don't count.
 */
public class TriangleSamplerTest
{
	@Test
	public void laDerniereTrancheEstLePointDeFin()
	{
		// points (i, y): 0 to 9 are sampled, 10 and after are out of the range and high
		final int[] y = {0, 0, 0, 0, 0, 10, 0, 0, 10, 0, 100, 100, 100, 100};
		final TriangleSampler sampler = new TriangleSampler(y.length)
		{
			@Override
			protected long getPackedPoint(int index)
			{
				return (long) index << 32 | y[index] & 0xFFFFFFFFL;
			}
		};
		// 4 buckets: 0, 1 to 4, 5 to 8, 9; from point 4 towards point 9, points 5 and 8 are as far: the first is kept
		sampler.downsample(0, 9, 4);
		assertEquals(4, sampler.getSampledIndex(1));
		assertEquals(5, sampler.getSampledIndex(2));
	}
}
