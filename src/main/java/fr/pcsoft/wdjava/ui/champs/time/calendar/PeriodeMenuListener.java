/*
 * Builds a context menu of eleven items whose titles are localized MENU_LABELS entries. A click is
 * reported by passing the chosen item's title to the calendar's onSelectPeriode. The same instance
 * creates the menu and listens to every item, so a period is identified by its displayed text, not
 * by an item id. The labels are computed once, in the static initializer, through toKeyChars and
 * decodeString.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;

public class PeriodeMenuListener
  implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener
{
  final WDCalendrier calendar;
  /**
   * Holds eleven entries, filled at class load. The menu shows them in index order 10, 7, 9, 5, 3,
   * 4, 6, 8, 1, 2, 0.
   */
  private static final String[] MENU_LABELS;
  
  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
  {
    MenuItem item = null;
    
    // Each label goes through LocalizedMessages.getMessageFromPrimary with no arguments before it
    // is displayed.
    item = menu.add(LocalizedMessages.getMessageFromPrimary(MENU_LABELS[10], new String[0]));
    item.setOnMenuItemClickListener(this);
    
    item = menu.add(LocalizedMessages.getMessageFromPrimary(MENU_LABELS[7], new String[0]));
    item.setOnMenuItemClickListener(this);
    
    item = menu.add(LocalizedMessages.getMessageFromPrimary(MENU_LABELS[9], new String[0]));
    item.setOnMenuItemClickListener(this);
    
    item = menu.add(LocalizedMessages.getMessageFromPrimary(MENU_LABELS[5], new String[0]));
    item.setOnMenuItemClickListener(this);
    
    item = menu.add(LocalizedMessages.getMessageFromPrimary(MENU_LABELS[3], new String[0]));
    item.setOnMenuItemClickListener(this);
    
    item = menu.add(LocalizedMessages.getMessageFromPrimary(MENU_LABELS[4], new String[0]));
    item.setOnMenuItemClickListener(this);
    
    item = menu.add(LocalizedMessages.getMessageFromPrimary(MENU_LABELS[6], new String[0]));
    item.setOnMenuItemClickListener(this);
    
    item = menu.add(LocalizedMessages.getMessageFromPrimary(MENU_LABELS[8], new String[0]));
    item.setOnMenuItemClickListener(this);
    
    item = menu.add(LocalizedMessages.getMessageFromPrimary(MENU_LABELS[1], new String[0]));
    item.setOnMenuItemClickListener(this);
    
    item = menu.add(LocalizedMessages.getMessageFromPrimary(MENU_LABELS[2], new String[0]));
    item.setOnMenuItemClickListener(this);
    
    item = menu.add(LocalizedMessages.getMessageFromPrimary(MENU_LABELS[0], new String[0]));
    item.setOnMenuItemClickListener(this);
  }
  
  public PeriodeMenuListener(WDCalendrier calendar)
  {
    this.calendar = calendar;
  }
  
  @Override
  public boolean onMenuItemClick(MenuItem item)
  {
    // The title received here is the localized text shown in the menu. Returning true marks the
    // click as handled.
    calendar.onSelectPeriode(item.getTitle().toString());
    return true;
  }
  
  /**
   * XORs each character in place with one of five fixed characters, chosen by index modulo 5. It
   * then interns the result so equal strings share one instance.
   */
  private static String decodeString(char[] chars)
  {
    int length = chars.length;
    for (int index = 0; length > index; index++) {
      switch (index % 5)
      {
      case 0: 
        chars[index] = ((char)(chars[index] ^ 'c'));
        break;
      case 1: 
        chars[index] = ((char)(chars[index] ^ 'O'));
        break;
      case 2: 
        chars[index] = ((char)(chars[index] ^ '>'));
        break;
      case 3: 
        chars[index] = ((char)(chars[index] ^ 0x5));
        break;
      default: 
        chars[index] = ((char)(chars[index] ^ 'E'));
      }
    }
    return new String(chars).intern();
  }
  
  private static char[] toKeyChars(String text)
  {
    char[] chars = text.toCharArray();
    // Only one-character inputs get an extra XOR with 'E' here; inputs of any other length come
    // back as plain character arrays.
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 'E'));
    }
    return chars;
  }
  
  static
  {
    MENU_LABELS = new String[] { decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")) };
  }
}
