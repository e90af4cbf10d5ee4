/*
 * Animates the zoom of a PDF page view from one scale to another around a fixed anchor point. Each
 * frame passes the interpolated value to zoomAt with the same anchor, over 300 ms with
 * deceleration, and the view is refreshed once when the animation ends. Cancel, repeat and start
 * are ignored.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

class ScaleAnimator
  extends ValueAnimator
  implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener
{
  private final float anchorX;
  private final float anchorY;
  final PdfPageView owner;
  
  @Override
  public void onAnimationCancel(Animator animation)
  {  
  }

  @Override
  public void onAnimationRepeat(Animator animation)
  {  
  }

  @Override
  public void onAnimationStart(Animator animation)
  {
  }
  
  public ScaleAnimator(final PdfPageView _pdfView, final float _from, final float _target, final float _xAnchor,
                       final float _yAnchor)
  {
    super();
    owner = _pdfView;
    anchorX = _xAnchor;
    anchorY = _yAnchor;
    
    setFloatValues(_from, _target);
    setInterpolator(new DecelerateInterpolator());
    addUpdateListener(this);
    addListener(this);
    setDuration(300);
  }

  @Override
  public void onAnimationUpdate(final ValueAnimator _animation)
  {
    final float value = (Float) _animation.getAnimatedValue();
    owner.zoomAt(value, anchorX, anchorY);
  }

  @Override
  public void onAnimationEnd(Animator animation)
  {
    owner.refreshView();
  }
}
