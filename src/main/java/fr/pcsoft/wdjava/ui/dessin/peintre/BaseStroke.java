/*
 * Base for stroke states that keeps the owning painter and an optional alpha override, where -1
 * means no override. Copying is a shallow clone, and this same object is returned if cloning
 * throws.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

abstract class BaseStroke implements PaintState {
  final CanvasPainter2 owner;
  protected int alpha;

  @Override
  public int getAlpha() {
    return alpha;
  }

  BaseStroke( CanvasPainter2 owner ) {
    this.owner = owner;
    this.alpha = -1;
  }

  @Override
  public void setAlpha(  final int alpha )
  {
    this.alpha = alpha;
    if (alpha==-1) {
      this.alpha = alpha;
    } else {
      // Any other value is clamped to 0..255: 300 becomes 255, -5 becomes 0, 128 stays 128.
      this.alpha = (alpha < 0)?0:(alpha>255?255:alpha);
    }
  }

  @Override
  public PaintState copy() {
    try {
      return (PaintState)super.clone();
    }
    catch( CloneNotSupportedException e ) {
      AssertChecks.logException(e);
    }
    return this;
  }
}
