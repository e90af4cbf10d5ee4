/*
 * Wraps one ARGB colour int as a PaintSource; of() hands back the shared TRANSPARENT instance for
 * transparent, and reset does nothing.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Color;

final class SolidColor implements PaintSource {
  int color = Color.TRANSPARENT;

  public static final SolidColor of(final int color) {
    return color == Color.TRANSPARENT ? PaintSource.TRANSPARENT : new SolidColor(color);
  }

  @Override
  public void reset() {
  }

  final int getColor() {
    return this.color;
  }

  SolidColor(final int color) {
    this.color = color;
  }
}
