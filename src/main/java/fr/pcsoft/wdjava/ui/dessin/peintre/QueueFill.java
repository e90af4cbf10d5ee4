/*
 * Flood-fills in place the 4-connected region of pixels that share the seed's exact color, run by
 * run along each row, using a deque of packed coordinates.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.utils.LongDeque;

class QueueFill extends FloodFill {

	@Override
	public void fill(Bitmap pSource, int pPixelX, int pPixelY, int pDstColor, int pBoundaryColor) {
		 // dstColor is the seed's current color, the one being replaced. If it already equals the
		 // new color, filled pixels could not be told apart from unfilled ones, so nothing is
		 // done.
		 int dstColor = pSource.getPixel(pPixelX, pPixelY);
		  if (dstColor == pDstColor)
		    return;
		  
		  int width = pSource.getWidth();
		  int height = pSource.getHeight();
		  
		  // x dans les 32 bits de poids fort, y dans les 32 bits de poids faible
		  LongDeque deque = new LongDeque(1000); 
		  // For example, x=3 and y=5 pack to 0x0000000300000005; masking y stops a negative int
		  // from overwriting the x bits.
		  deque.pushLast((long) pPixelX << 32 | pPixelY & 0xFFFFFFFFL);
		  
		  while (deque.size() > 0) {
		    long node = deque.pollFirst();
		    int i = (int) (node >> 32);
		    int j = (int) (node & 0xFFFFFFFF);
		    
		    // A pixel can be queued more than once; once it is filled it no longer matches and is
		    // skipped.
		    if (pSource.getPixel(i, j) != dstColor)
		      continue;
		    
		    // The run extends left from i and right from i+1, and each matching pixel directly
		    // above or below it is queued.
		    int left = i + 1;
		    while (i >= 0 && pSource.getPixel(i, j) == dstColor) {
		      pSource.setPixel(i, j, pDstColor);
		      if (j > 0 && pSource.getPixel(i, j - 1) == dstColor) 
		        deque.pushLast((long) i << 32 | (j - 1) & 0xFFFFFFFFL);
		      if (j < height - 1 && pSource.getPixel(i, j + 1) == dstColor)
		        deque.pushLast((long) i << 32 | (j + 1) & 0xFFFFFFFFL);

		      --i;
		    }
		    while (left < width && pSource.getPixel(left, j) == dstColor) {
		      pSource.setPixel(left, j, pDstColor);
		      if (j > 0 && pSource.getPixel(left, j - 1) == dstColor)
		        deque.pushLast((long) left << 32 | (j - 1) & 0xFFFFFFFFL);
		      if (j < height - 1 && pSource.getPixel(left, j + 1) == dstColor)
		        deque.pushLast((long) left << 32 | (j + 1) & 0xFFFFFFFFL);

		      ++left;
		    }
		  }
	}
}
