/*
 * Implements PrintEngine with no effect at all: every method does nothing and answers zero, false
 * or null, and none throws even where the signature allows a PrintException. No state is kept, so
 * the order of calls does not matter and nothing set can be read back.
 */
package fr.pcsoft.wdjava.print.stub;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.print.PrintCallback;
import fr.pcsoft.wdjava.print.PrintEngine;
import fr.pcsoft.wdjava.print.PrintException;
import fr.pcsoft.wdjava.print.PrintOptions;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.dessin.peintre.ColorFilter2;
import fr.pcsoft.wdjava.ui.dessin.peintre.DashStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.Picture2;

import java.io.InputStream;

public class NullPrinter
        implements PrintEngine {

  @Override
  public double measureText(String text, double maxWidth, PrintOptions options) {
    return 0;
  }

  /**
   * Always 0, whatever the text or item number. getObjectAt answers null and applyObject false for
   * any item, so no added item can be found again.
   */
  @Override
  public int addTextItem(String text, double x, double y, double width, double height, int item, int layer) throws PrintException {
    return 0;
  }

  @Override
  public WDObjet getObjectAt(int item) {
    return null;
  }

  /**
   * Returns null instead of an options object, and getOptions also returns null, so a caller that
   * passes the result on to setOptions hands over null.
   */
  @Override
  public PrintOptions createOptions(String printerName, double dpi, boolean color, boolean duplex, boolean landscape, boolean collate, int copies) {
    return null;
  }

  @Override
  public String formatFlag(boolean flag) {
    return null;
  }

  @Override
  public void setOptions(PrintOptions options) throws PrintException {
  }

  /**
   * Nothing is stored: after setScale(2) getScale still answers 0. setMargins, setDpi and
   * setCopies likewise leave getMarginLeft, getMarginTop and the other getters at 0.
   */
  @Override
  public void setScale(double scale) {
  }

  @Override
  public void setMargins(double left, double top, double right, double bottom) {
  }

  @Override
  public void drawImage(double x, double y, double maxWidth, double maxHeight, double scale, ColorValue someColor, DashStyle menu, ColorFilter2 filter) throws PrintException {
  }

  @Override
  public void drawBitmap(double x, double y, double maxWidth, double maxHeight, double scale, ColorValue someColor, ColorValue otherColor, DashStyle menu) throws PrintException {
  }

  @Override
  public void drawBitmapScaled(double x, double y, double maxWidth, double maxHeight, double scale, ColorValue someColor, ColorValue otherColor, DashStyle menu, int quality, double srcMaxX, double srcMaxY) throws PrintException {
  }

  @Override
  public void setCallback(PrintCallback trackCallback) {
  }

  @Override
  public void drawPage(Picture2 picture, double scale, double x, double y, double maxWidth) throws PrintException {
  }

  @Override
  public void drawStream(InputStream stream, int streamType, int index, long streamLength, double srcMaxX, double srcMaxY, double maxWidth, double maxHeight) throws PrintException {
  }

  @Override
  @Deprecated
  public void drawLegacy(Object object, double targetX, double targetY, double x0, double y0, double x1, double y1, double x2, double y2, int type) throws PrintException {
  }

  @Override
  @Deprecated
  public void drawLegacyCompat(Object object, double x, double y, double width, double height, int type) throws PrintException {
  }

  @Override
  public void setStyle(String style, int value) throws PrintException {
  }

  /**
   * False in every state, since open and finish change nothing.
   */
  @Override
  public boolean isActive() {
    return false;
  }

  @Override
  public boolean applyObject(int item, WDObjet value) {
    return false;
  }

  /**
   * False for any path, including a file that exists.
   */
  @Override
  public boolean isFileValid(String filePath) throws PrintException {
    return false;
  }

  /**
   * Parses nothing: any text reads as 0.
   */
  @Override
  public double readDouble(String text) {
    return 0;
  }

  @Override
  public void finish() throws PrintException {
  }

  @Override
  public void setDpi(double dpi) {
  }

  @Override
  public void setCopies(int copies) throws PrintException {
  }

  /**
   * Gives null, so callers get no printer name from this engine.
   */
  @Override
  public String getName() {
    return null;
  }

  /**
   * No option label is ever reported as present.
   */
  @Override
  public boolean hasOption(String optionLabel) throws PrintException {
    return false;
  }

  @Override
  public double getWidth() {
    return 0;
  }

  @Override
  public PrintOptions getOptions() {
    return null;
  }

  /**
   * Zero pages, and a current page of 0, as nothing drawn is recorded.
   */
  @Override
  public int getPageCount() {
    return 0;
  }

  @Override
  public double getHeight() {
    return 0;
  }

  @Override
  public double getMarginLeft() {
    return 0;
  }

  @Override
  public double getMarginTop() {
    return 0;
  }

  @Override
  public boolean isColor() {
    return false;
  }

  @Override
  public void reset() {
  }

  @Override
  public void open() throws PrintException {
  }

  @Override
  public double getScale() {
    return 0;
  }

  @Override
  public int getCurrentPage() {
    return 0;
  }
}
