package fr.pcsoft.wdjava.ui.drawing;

/**
 * Curseur pour les textes
 * <p/>
 */
class TextCursor
  implements TextSetter
{
  /**
   * Position
   */
  private float           posX;
  private float           posY;
  /**
   * Renderer parent
   */
  final         SvgRenderer renderer;

  /**
   * {@inheritDoc}
   */
  @Override
  public void setText(String pText)
  {
    if(renderer.paintState.attributes.antiAlias)
    {
      if(renderer.paintState.hasFill)
      {
        renderer.canvas.drawText(pText,posX,posY,renderer.paintState.fillPaint);
      }
      if(renderer.paintState.hasStroke)
      {
        renderer.canvas.drawText(pText,posX,posY,renderer.paintState.strokePaint);
      }
    }
    // On avance de la largeur du texte
    posX+=renderer.paintState.fillPaint.measureText(pText);
  }

  /**
   * Retourne la position en X du curseur
   *
   * @return la position en X
   */
  public final float getPosX()
  {
    return posX;
  }

  /**
   * Retourne la position en Y du curseur
   *
   * @return la position en Y
   */
  public final float getPosY()
  {
    return posY;
  }

  /**
   * Constructeur
   * @param pRenderer renderer
   * @param pPosX position en X
   * @param pPosY position en Y
   */
  public TextCursor(final SvgRenderer pRenderer, final float pPosX, final float pPosY)
  {
    renderer = pRenderer;
    posX=pPosX;
    posY=pPosY;
  }

  /**
   * Positionnement
   * @param pX position en X
   * @param pY position en Y
   */
  public final void setPosition(final float pX, final float pY)
  {
    posX=pX;
    posY=pY;
  }
}
