package fr.pcsoft.wdjava.ui.champs.pdf;

/**
 * Runnable permettant d'attendre la fin des animations sur le champ et d'afficher ensuite la bulle de sélection.
 */
class AnimationWaiter
  implements Runnable
{
  final PdfPageView owner;
  
  @Override
  public void run()
  {
    if (owner.selection != null && owner.selection.isSet() && owner.highlightRects != null)
    {
      if (!owner.touchHandler.isTracking() && !owner.touchHandler.isScaling() && !owner.touchHandler.isFlinging() && !owner.touchHandler.isAnimating())
      {
        if (owner.callbacks == null)
        {
          owner.callbacks = new CopyPopup(owner);
        }
        owner.callbacks.showFirstMatch();
      }
      else
      {
        owner.postDelayed(this, 100L);
      }
    }
  }
  
  AnimationWaiter(final PdfPageView _pdfView)
  {
    super();
    owner = _pdfView;
  }  
}
