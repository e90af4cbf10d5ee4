/*
 * Holds a mode number and a color for a PrintFont owner behind the PrintOptions interface. The
 * mode starts at 0 and the color at ColorValue.getDefault(); reset clears the owner and the color
 * but keeps the mode.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.print.PrintOptions;
import fr.pcsoft.wdjava.ui.color.ColorValue;

public class PageState implements PrintOptions
{
  private int index;
  private ColorValue brush;
  private PrintFont owner;

  PageState(PrintFont font)
  {
    brush = ColorValue.getDefault();
    owner = font;
  }

  @Override
  public void reset()
  {
    owner = null;
    brush = null;
  }

  @Override
  public int getMode() {
    return index;
  }

  @Override
  public ColorValue getColor() {
    return brush;
  }

  @Override
  public void setColor(ColorValue color) {
    brush = color;
  }

  @Override
  public void setMode(int value) {
    index = value;
  }

  public PrintFont getOwner()
  {
    return owner;
  }
}
