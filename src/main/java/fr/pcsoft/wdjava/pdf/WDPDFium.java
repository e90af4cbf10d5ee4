/*
 * Static Java front for a native PDF library. Each public method enters the shared lock and calls
 * its private jni counterpart with a document, page or iterator handle. It turns an
 * UnsatisfiedLinkError, raised when the native method is not linked, into a WDJNIException
 * carrying one entry of strings, while a WDJNIException thrown by native code passes through.
 * Documents are opened from bytes or a path and released with closeDocument; pages are loaded by
 * index and released with closePage. Text, search and link queries return native iterator handles
 * wrapped in RectIterator, PdfPageIterator and LinkIterator.
 */
package fr.pcsoft.wdjava.pdf;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.Point;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.PointF;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.RectF;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.Size;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.TextBlock;

public final class WDPDFium {
  /**
   * One message per wrapper, with each wrapper passing its own index to WDJNIException; the
   * indices do not follow declaration order.
   */
  private final static String[] strings = {decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))};

  // Serializes all calls into the native PDF library
  final static Object lock = new Object();

  /**
   * Returns the native handle of a document opened from its bytes with the given password; the
   * caller releases it with closeDocument.
   */
  public final static long openDocumentFromBuffer(byte[] p_contenuDocument, String p_motDePasse) throws WDJNIException  {
    try {
      // The lock is entered inside the try, so a linking failure raised during the call still
      // reaches the catch.
      synchronized (lock) {
        return jniOpenDocumentFromBuffer(p_contenuDocument,p_motDePasse);
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[4],e);
    }
  }

  /**
   * Same as openDocumentFromBuffer, but the document is given by p_cheminAcces.
   */
  public final static long openDocumentFromPath(String p_cheminAcces, String p_motDePasse) throws WDJNIException {
    try {
      synchronized (lock) {
        return jniOpenDocumentFromPath(p_cheminAcces,p_motDePasse);
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[0],e);
    }
  }

  /**
   * Takes the document handle returned by one of the open methods.
   */
  public final static int getPageCount(long p_pointeurDocument) throws WDJNIException {
    try {
      synchronized (lock) {
        return jniGetPageCount(p_pointeurDocument);
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[6],e);
    }
  }

  /**
   * Returns a page handle for p_index of the given parent handle; each handle obtained here is
   * released with closePage.
   */
  public final static long loadPage(long p_pointeurPageParent, int p_index) throws WDJNIException {
    try {
      synchronized (lock) {
        return jniLoadPage(p_pointeurPageParent, p_index);
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[2],e);
    }
  }

  /**
   * Counterpart of loadPage for releasing a page handle.
   */
  public final static void closePage(long p_pointeurPage) throws WDJNIException {
    try {
      synchronized (lock) {
        jniClosePage(p_pointeurPage);
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[8],e);
    }
  }

  /**
   * Draws the page into the caller's Bitmap: the page handle, the bitmap, the position and the
   * zone size go to native code unchanged, so the bitmap must already exist.
   */
  public final static void renderPageBitmap(long p_pointeurPage, Bitmap p_targetBitmap, int p_posXPage, int p_posYPage, int p_widthZone, int p_heightZone) throws WDJNIException {
    try {
      synchronized (lock) {
        jniRenderPageBitmap(p_pointeurPage,p_targetBitmap,p_posXPage,p_posYPage,p_widthZone,p_heightZone);
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[7],e);
    }
  }

  /**
   * Counterpart of the open methods for releasing a document handle.
   */
  public final static void closeDocument(long p_pointeurDocument) throws WDJNIException {
    try {
      synchronized (lock) {
        jniCloseDocument(p_pointeurDocument);
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[16],e);
    }
  }

  /**
   * The TextBlock is created before the lock is taken and filled by native code inside it, so the
   * lock is held only for the native call; getWordBlock does the same for words.
   */
  public static final TextBlock getLineBlock(long p_pointeurPage, int p_numeroPage) throws WDJNIException {
    try {
      TextBlock block = new TextBlock();
      synchronized (lock) {
        jniGetLineBlock(p_pointeurPage,p_numeroPage,block);
        return block;
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[5],e);
    }
  }

  public final static TextBlock getWordBlock(long p_pointeurPage, int p_numeroPage) throws WDJNIException {
    try {
      TextBlock block = new TextBlock();
      synchronized (lock) {
        jniGetWordBlock(p_pointeurPage,p_numeroPage,block);
        return block;
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[3],e);
    }
  }

  /**
   * Wraps the native iterator over the rectangles of the character range
   * p_startCharIndex..p_endCharIndex; the package-visible jniTextRectIterator natives step, read
   * and destroy that handle.
   */
  public final static RectIterator getTextRectIterator(long p_handlePage, int p_startCharIndex, int p_endCharIndex) throws WDJNIException {
    try {
      synchronized (lock) {
        return new RectIterator(jniGetTextRectIterator(p_handlePage, p_startCharIndex, p_endCharIndex));
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[18],e);
    }
  }
  
  /**
   * Native code fills a new RectF from the page handle and p_numeroPage.
   */
  public static final RectF getCharRect(long p_handlePage, int p_numeroPage, int p_caractereIndex) throws WDJNIException {
    try {
      RectF rect = new RectF();
      synchronized (lock) {
        jniGetCharRect(p_handlePage, p_numeroPage, rect);
        return rect;
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[17],e);
    }
  }
  
  /**
   * Returns the native result for the rectangle given by p_left, p_top, p_right and p_bottom on
   * the page.
   */
  public static final int getCharAtPosition(long p_handlePage, float p_left, float p_top, float p_right, float p_bottom) throws WDJNIException {
    try {
      synchronized (lock) {
        return jniGetCharAtPosition(p_handlePage, p_left, p_top, p_right, p_bottom);
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[1],e);
    }
  }
  
  /**
   * Returns the native character count for a page handle.
   */
  public final static int getCharCount(long p_handlePage) throws WDJNIException {
    try {
      synchronized (lock) {
        return jniGetCharCount(p_handlePage);
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[13],e);
    }
  }
  
  /**
   * Returns the native text for the index range p_firstCharIndex..p_lastCharIndex of the page.
   */
  public final static String getTextAt(long p_handlePage, int p_firstCharIndex, int p_lastCharIndex) throws WDJNIException {
    try {
      synchronized (lock) {
        return jniGetTextAt(p_handlePage, p_firstCharIndex, p_lastCharIndex);
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[15],e);
    }
  }
  
  /**
   * Starts a native search for p_text across the document, with the given flag and start and stop
   * indices, and wraps the search handle in a PdfPageIterator; the jniSearchIterator natives step,
   * query and destroy that handle.
   */
  public static final PdfPageIterator startSearch(long p_pointeurDocument, String p_text, int p_searchFlag, int p_startIndex, int p_stopIndex) throws WDJNIException {
    try {
      synchronized (lock) {
        return new PdfPageIterator(jniStartSearch(p_pointeurDocument, p_text, p_searchFlag, p_startIndex, p_stopIndex));
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[10],e);
    }
  }
  
  /**
   * Wraps the page's native link iterator in a LinkIterator; the jniLinkIterator natives read the
   * URL, type, page number, rectangle and position from it.
   */
  public static final LinkIterator getLinkIterator(long p_pointeurPage) throws WDJNIException {
    try {
      synchronized (lock) {
        return new LinkIterator(jniGetLinkIterator(p_pointeurPage));
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[14],e);
    }
  }
  
  /**
   * Native code fills a zero Size under the lock, and convertUnit(3, 1) is applied after the lock
   * is released, so callers always get the converted size.
   */
  public final static Size getPageSize(long p_pointeurPage, int p_numeroPage) throws WDJNIException {
    try {
      Size size = new Size(0, 0);
      synchronized (lock) {
        jniGetPageSizeByIndex(p_pointeurPage, p_numeroPage, size);
      }
      return size.convertUnit(3, 1);
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[12],e);
    }
  }

  /**
   * Returns the orientation value stored for a page handle.
   */
  public final static int getPageOrientation(long p_pointeurPage) throws WDJNIException {
    try {
      synchronized (lock) {
        return jniGetPageOrientation(p_pointeurPage);
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[11],e);
    }
  }
  
  /**
   * Counterpart of getPageOrientation.
   */
  public final static void setPageOrientation(long p_handlePage, int p_orientation) throws WDJNIException {
    try {
      synchronized (lock) {
        jniSetPageOrientation(p_handlePage, p_orientation);
      }
    }catch(UnsatisfiedLinkError e) {
      throw new WDJNIException(strings[9],e);
    }
  }
  
  
  /**
   * Private natives are reached only through the locked wrappers above.
   */
  private final static native long jniOpenDocumentFromPath(String p_cheminAcces,String p_motDePasse) throws WDJNIException;
  private final static native long jniOpenDocumentFromBuffer(byte[] p_contenuDocument,String p_motDePasse) throws WDJNIException;
  private final static native int jniGetPageCount(long p_pointeurDocument) throws WDJNIException;
  private final static native long[] jniLoadPages(long p_pointeurDocument, int p_debut, int p_stop) throws WDJNIException;
  private final static native long jniLoadPage(long p_pointeurParent, int p_index) throws WDJNIException;
  private final static native void jniPageCoordsToDevice(long p_pointeurPage, int p_xPageDebut, int p_yPageDebut, int p_xPageTaille, int p_yPageTaille, 
                                                         int p_orientation, double p_angle, double p_index, Point out) throws WDJNIException;
  private final static native void jniClosePages(long[] p_pointeurPages) throws WDJNIException;
  private final static native void jniClosePage(long p_pointeurPage) throws WDJNIException;
  private final static native void jniRenderPageBitmap(long p_pointeurPage, Bitmap p_bitmapDestination, int p_posXPage, int p_posYPage, int p_width, int p_height) throws WDJNIException;
  private final static native void jniCloseDocument(long p_pointeurDocument) throws WDJNIException;
  private final static native void jniGetLineBlock(long p_pointeurPage, int p_numeroPage, TextBlock p_block) throws WDJNIException;
  private final static native void jniGetWordBlock(long p_pointeurPage, int p_numeroPage, TextBlock p_block) throws WDJNIException;
  private final static native long jniGetTextRectIterator(long p_handlePage, int p_firstCharIndex, int p_lastCharIndex) throws WDJNIException;
  private final static native int jniGetCharAtPosition(long p_handlePage, float p_left, float p_top, float p_right, float p_bottom) throws WDJNIException;
  private final static native long jniStartSearch(long p_pointeurDocument, String p_mot, int p_searchFlag, int p_startIndex, int p_stopIndex) throws WDJNIException;
  private final static native int jniGetCharCount(long p_handlePage) throws WDJNIException;
  private final static native void jniGetPageSizeByIndex(long p_handlePage, int p_indexPage,Size p_size) throws WDJNIException;
  private final static native String jniGetTextAt(long p_handlePage, int p_firstCharIndex, int p_lastCharIndex) throws WDJNIException;
  private final static native void jniGetCharRect(long p_handlePage, int p_numeroPage,RectF p_result) throws WDJNIException;
  /**
   * The package-visible natives work on the iterator handles from getTextRectIterator, startSearch
   * and getLinkIterator; other classes in the package can call them directly without taking lock,
   * so any serialization is up to the caller.
   */
  final static native void jniTextRectIteratorDestroy(long p_iter) throws WDJNIException;
  final static native boolean jniTextRectIteratorHasNext(long p_iter) throws WDJNIException;
  final static native void jniTextRectIteratorNext(long p_iter) throws WDJNIException;
  static final native void jniTextRectIteratorGetValue(long p_iter,RectF p_rect) throws WDJNIException;
  private final static native long jniGetLinkIterator(long p_pointeurPage) throws WDJNIException;
  static final native void jniSearchIteratorDestroy(long p_pointeurSearchIterator) throws WDJNIException;
  static final native void jniSearchIteratorNext(long p_pointeurSearchIterator) throws WDJNIException;
  static final native void jniSearchIteratorPrev(long p_pointeurSearchIterator) throws WDJNIException;
  static final native boolean jniSearchIteratorHasNext(long p_pointeurSearchIterator) throws WDJNIException;
  static final native int jniSearchIteratorGetCharCount(long p_pointeurSearchIterator) throws WDJNIException;
  static final native int jniSearchIteratorGetPageIndex(long p_pointeurSearchIterator) throws WDJNIException;
  static final native int jniSearchIteratorGetFirstCharIndex(long p_pointeurSearchIterator) throws WDJNIException;
  private final static native int jniGetPageOrientation(long p_pointeurPage) throws WDJNIException;
  private final static native void jniSetPageOrientation(long p_pointeurPage, int p_orientation) throws WDJNIException;
  final static native boolean jniLinkIteratorHasNext(long p_iterLink) throws WDJNIException;
  final static native void jniLinkIteratorNext(long p_iterLink) throws WDJNIException;
  final static native String jniLinkIteratorGetURL(long p_iterLink) throws WDJNIException;
  final static native int jniLinkIteratorGetType(long p_iterLink) throws WDJNIException;
  final static native int jniLinkIteratorGetNumPage(long p_iterLink) throws WDJNIException;
  final static native void jniLinkIteratorGetRect(long p_iterLink,RectF p_rect) throws WDJNIException;
  final static native void jniLinkIteratorGetPosition(long p_iterLink,PointF p_pos) throws WDJNIException;
  final static native void jniLinkIteratorDestroy(long p_iterLink) throws WDJNIException;

  // Decodes an obfuscated string in place
  private static String decode(char[] p_chars) {
    int length = p_chars.length;
    for (int i = 0; length > i; i++) {
      char c = p_chars[i];
      int key = i % 5;
      p_chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 11 : 118 : 101 : 64 : 57));
    }
    return new String(p_chars).intern();
  }

  /**
   * A one-char input gets an extra XOR with 0xb before decode runs.
   */
  private static char[] toChars(String p_value) {
    char[] chars = p_value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0xb;
    }
    return chars;
  }
  
}
