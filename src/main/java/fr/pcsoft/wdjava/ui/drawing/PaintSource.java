/*
 * Common type for fill and stroke sources, with transparent and inherit markers.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Color;

interface PaintSource {
  SolidColor TRANSPARENT = new SolidColor(Color.TRANSPARENT);
  SolidColor INHERIT = new SolidColor(-1);

  void reset();
}
