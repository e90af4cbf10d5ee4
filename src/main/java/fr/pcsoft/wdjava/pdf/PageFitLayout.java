/*
 * Sizes a PDF page and its frame for a fit mode, starting from the renderer's native pageSize and
 * frameSize and a target width and height. The constructor derives the displayed page and frame
 * sizes per mode, plus a horizontal factor pageScale and a vertical factor frameScale. scaleSize
 * then applies those factors to other sizes. computeSize holds the aspect-ratio math and reads the
 * mode field, so mode is set before any call to it.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.Size;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.SizeF;

final class PageFitLayout {
  final PdfRenderer     renderer;
  private SizeF         frameSize;
  private float         frameScale;
  private SizeF         pageSize;
  private float         pageScale;
  private FitMode       mode;
  
  PageFitLayout(PdfRenderer p_renderer, FitMode p_fitMode,int p_width,int p_height) {
    renderer = p_renderer;
    mode = p_fitMode;
    
    // NONE keeps the native sizes, WIDTH is driven by the target height, BOTH fits the whole page
    // inside the target box, and any other mode is driven by the target width.
    switch(mode) {
      case NONE:{
        pageSize = computeSize(renderer.pageSize, p_width, p_height);
        pageScale = 1;
        frameSize = computeSize(renderer.frameSize, p_width, p_height);
        break;
      }
      case WIDTH:{
        frameSize = computeSize(renderer.frameSize,0,p_height);
        frameScale = frameSize.getHeight() / renderer.frameSize.getHeight();
        pageSize  = computeSize(renderer.pageSize, 0,renderer.pageSize.getHeight()*frameScale);
        break;
      }
      case BOTH: {
        float scale = computeSize(renderer.pageSize, p_width, p_height).getWidth() / renderer.pageSize.getWidth();
        frameSize = computeSize(renderer.frameSize,renderer.frameSize.getWidth()*scale,p_height);
        frameScale = frameSize.getHeight() / renderer.frameSize.getHeight();
        pageSize = computeSize(renderer.pageSize, p_width,renderer.pageSize.getHeight()*frameScale);
        pageScale = pageSize.getWidth() / renderer.pageSize.getWidth();
        break;
      }
      default:{
        pageSize  = computeSize(renderer.pageSize,p_width,0);
        pageScale = pageSize.getWidth() / renderer.pageSize.getWidth();
        frameSize = computeSize(renderer.frameSize,renderer.frameSize.getWidth()*pageScale,0);      
        break;
      }
    }

  }
  
  /**
   * A side of zero or less gives 0x0, which avoids ratios with a zero side in computeSize;
   * otherwise the width is scaled by pageScale and the height by frameScale.
   */
  public SizeF scaleSize(Size p_originalSize) {
    if(p_originalSize.getWidth()>0 && p_originalSize.getHeight()>0) {
      float w = p_originalSize.getWidth()*pageScale;
      float h = p_originalSize.getHeight()*frameScale;
      return computeSize(p_originalSize, w, h);
    }else {
      return new SizeF(0f, 0f);
    }
  }
  
  private SizeF computeSize(Size p_originalSize, float p_width, float p_height) {
    float w = p_originalSize.getWidth();
    float h = p_originalSize.getHeight();
    
      switch (mode) {
        case NONE: {
          return new SizeF(w, h);
        }
        case WIDTH:{
          float newW = (float) Math.floor(p_height / (h / w));
          return new SizeF(newW,p_height);
        }
        // Fits inside the box: for a 600x800 size and a 300x300 target, cf is 0.75 and newH is
        // floor(300 / 0.75) = 400, which exceeds 300, so the result is floor(0.75 * 300) = 225 by
        // 300.
        case BOTH:{
          float cf = w / h;
          float newW = p_width;
          float newH = (float) Math.floor(p_width / cf);
          if (newH > p_height) {
            newW = (float)Math.floor(cf*p_height);
            newH = p_height;
          }
          return new SizeF(newW,newH);
        }
        // Width-driven: a 600x800 size with a 300 target width gives cf 0.75 and floor(300 / 0.75)
        // = 400, so 300x400.
        default:{
          float cf = w / h;
          float newH = (float) Math.floor(p_width / cf);
          return new SizeF(p_width,newH);
        }
      }
  }
      
}
