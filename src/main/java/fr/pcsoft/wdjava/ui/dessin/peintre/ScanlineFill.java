/*
 * Flood-fills a region whose pixels match the seed's RGB within a per-channel tolerance. It works
 * on an int copy of the bitmap and writes that copy back at the end. fillSpan paints a whole
 * horizontal run and queues it as a Span. fill then scans the rows above and below each queued
 * span and starts new runs at unvisited matching pixels. The visited array stops pixels being
 * reprocessed even when the fill color matches the seed color.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.LinkedList;
import java.util.Queue;

public class ScanlineFill extends FloodFill {
	private boolean[] visited;

	/**
	 * All zeros, so a match needs equal red, green and blue; alpha is ignored.
	 */
	private int[] tolerance = new int[] { 0, 0, 0 };
	
	private int width = 0;
	
	private int height = 0;
	
	private Queue<Span> pending;

	private int[] pixels = null;
	
	private int fillColor = 0;
	
	private int[] seedColor = new int[] {
			0,
			0,
			0
	};
	
	private int boundaryColor = Color.WHITE;
	
	protected void fillSpan(int pX, int pY) {
		// The pixel at pX is painted without a test; callers test it first, and the seed always
		// matches its own color.
		int idx = width * pY + pX;
		int left = pX;
		do {
			pixels[idx] = fillColor;
			visited[idx--] = true;
		} while(--left >= 0 && !visited[idx] && matchesSeed(idx));
		left++;
		idx = width * pY + pX;
		do {
			pixels[idx] = fillColor;
			visited[idx++] = true;
		} while(++pX < width && !visited[idx] && matchesSeed(idx));
		pX--;
		Span span = new Span(left, pX, pY);
		pending.offer(span);
	}

	@Override
	public final void fill(Bitmap pSource, int pX, int pY, int pDstColor, int pBoundaryColor) {
		width = pSource.getWidth();
		height = pSource.getHeight();
		fillColor = pDstColor;
		boundaryColor = pBoundaryColor;
		pixels = new int[width * height];
		pSource.getPixels(pixels, 0, width, 0, 0, width, height);
		visited = new boolean[pixels.length];
		pending = new LinkedList<Span>();
		int C = pixels[width * pY + pX];
		seedColor[0] = C >> 16 & 255;
		seedColor[1] = C >> 8 & 255;
		seedColor[2] = C & 255;
		fillSpan(pX, pY);
		while(pending.size() > 0) {
			Span span = (Span)pending.remove();
			// idx and idx2 index the rows below and above; they are only read after the row-bounds
			// checks.
			int idx = (width * (span.y + 1)) + span.left;
			int idx2 = (width * (span.y - 1)) + span.left;
			int upY = span.y - 1;
			int downY = span.y + 1;
			for(pX = span.left; pX <= span.right; pX++) {
				if(span.y > 0 && !visited[idx2] && matchesSeed(idx2)) {
					fillSpan(pX, upY);
				}
				if(span.y < height - 1 && !visited[idx] && matchesSeed(idx)) {
					fillSpan(pX, downY);
				}
				idx++;
				idx2++;
			}

		}
		pSource.setPixels(pixels, 0, width, 0, 0, width, height);
	}
	private final boolean matchesSeed(int pIdx) {
		int color = pixels[pIdx];
		int r = color >>> 16 & 0xff;
		int g = color >>> 8 & 0xff;
		int b = color & 0xff;
		
		return r>=seedColor[0]-tolerance[0] && r<=seedColor[0]+tolerance[0] 
				&& g>=seedColor[1]-tolerance[1] && g<=seedColor[1]+tolerance[1]
				&& b>=seedColor[2]-tolerance[2] && b<=seedColor[2]+tolerance[2]   
				// la couleur de bordure (-1 : aucune) arrête le remplissage :
				&& (boundaryColor==Color.WHITE||pixels[pIdx]!=boundaryColor);
	}
}
