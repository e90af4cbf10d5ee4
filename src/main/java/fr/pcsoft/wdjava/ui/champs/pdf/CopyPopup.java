/*
 * Bubble popup shown over a PDF page view with two actions: copy the current text selection to the
 * system clipboard, or select all the text of the page the bubble is anchored to. showFirstMatch
 * scans the visible pages for the first highlight rectangle that intersects the view, records that
 * page in highlightedPage and shows the bubble there. onContentChanged then dispatches on the
 * position of the chosen entry. The popup reads and changes the owner's selection, renderer and
 * highlight map directly, and highlightedPage returns to -1 whenever the bubble closes.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import android.content.ClipData;
import android.content.ClipboardManager;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.pdf.Page;
import fr.pcsoft.wdjava.ui.tooltip.BubbleContent;
import fr.pcsoft.wdjava.ui.tooltip.BubbleContentListener;
import fr.pcsoft.wdjava.ui.tooltip.BubbleDirection;
import fr.pcsoft.wdjava.ui.tooltip.BubblePopup;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.List;

class CopyPopup
  extends BubblePopup
  implements BubbleContentListener
{
  final PdfPageView owner;
  /**
   * Page the bubble is anchored on; -1 means no anchor, in which case the select-all action does
   * nothing.
   */
  public int highlightedPage = -1;

  @Override
  public void fermer()
  {
    super.fermer();
    highlightedPage = -1;
  }

  @Override
  public void onContentChanged(final BubbleContent _newContent)
  {
    switch (_newContent.getPosition())
    {
      // Position 1 is the copy entry, added first in the constructor.
      case 1:
        if (owner.selection.isSet())
        {
          int startPageIndex = owner.selection.getStartPage();
          int endPageIndex = owner.selection.getEndPage();
          String textToCopy;
          // Single page: the text between the start and end index of that page.
          if (startPageIndex == endPageIndex)
          {
            Page page = owner.pageRenderer.getPage(startPageIndex);
            textToCopy = page.getText(owner.selection.getStartIndex(), owner.selection.getEndIndex());
          }
          else
          {
            StringBuilder result = new StringBuilder();
            // Multi-page: the first page runs from the start index to its last char, middle pages
            // are taken whole, and the last page runs from 0 to the end index, with pages joined
            // by a separator label. For a selection from page 2 index 10 to page 4 index 5, this
            // reads page 2 [10..n-1], all of page 3, then page 4 [0..5].
            for (int i = startPageIndex; i <= owner.selection.getEndPage(); i++)
            {
              if (result.length() > 0)
              {
                result.append(labels[0]);
              }
              Page page = owner.pageRenderer.getPage(i);
              if (i == startPageIndex)
              {
                result.append(page.getText(owner.selection.getStartIndex(), page.getCharCount() - 1));
              }
              else if (i < endPageIndex)
              {
                result.append(page.getText(0, page.getCharCount() - 1));
              }
              else
              {
                result.append(page.getText(0, owner.selection.getEndIndex()));
              }
            }
            textToCopy = result.toString();
          }
          
          // The selection is cleared only after the clipboard is set, so a copy needs a set
          // selection at the time of the tap.
          ClipboardManager clipboard = (ClipboardManager) owner.getContext().getSystemService(labels[1]);
          ClipData clip = ClipData.newPlainText("", textToCopy);
          clipboard.setPrimaryClip(clip);
          owner.selection.clear();
        }
        break;
      // Position 2 selects the whole anchored page, from char 0 to charCount-1.
      case 2:
        if (highlightedPage >= 0)
        {
          owner.selection.setRange(highlightedPage, 0, highlightedPage, owner.pageRenderer.getPage(highlightedPage).getCharCount() - 1);
        }
        break;
      default:
        // Any other position is unexpected and only asserted.
        AssertChecks.assertAlways(labels[2]);
    }
  }

  public CopyPopup(final PdfPageView _owner)
  {
    // Horizontal bubble with two entries whose positions 1 and 2 match the cases in
    // onContentChanged; the popup listens to its own entries.
    super(_owner.getContext(), BubbleDirection.HORIZONTAL, false);
    owner = _owner;
    setCouleurFond(-14145496);
    ajouterContenu(_owner.getContext(), new BubbleContent(1, LocalizedMessages.getMessageFromPrimary(labels[4], new String[0]), null), 14, -1);
    ajouterContenu(_owner.getContext(), new BubbleContent(2, LocalizedMessages.getMessageFromPrimary(labels[3], new String[0]), null), 14, -1);
    setListener(this);
  }
  
  public final void showFirstMatch()
  {
    // Visible area in view coordinates, used to keep only the highlights currently on screen.
    WDGraphicObjects.RectF owner_rect = new WDGraphicObjects.RectF(0.0F, 0.0F, owner.getWidth(), owner.getHeight());
    for (int i = owner.firstVisiblePage; i <= owner.lastVisiblePage; i++)
    {
      List<WDGraphicObjects.RectF> pageHighlight = (List<WDGraphicObjects.RectF>) owner.highlightRects.get(i);
      if (pageHighlight != null)
      {
        Page page = owner.pageRenderer.getPage(i);
        for (WDGraphicObjects.RectF current : pageHighlight)
        {
          // Converts a page-space rectangle to view coordinates before the intersection test.
          WDGraphicObjects.RectF view = owner.toViewRect(page, current);
          if (WDGraphicObjects.RectF.intersects(owner_rect, view))
          {
            int[] loc = new int[2];
            owner.getLocationOnScreen(loc);
            // Shifts to screen coordinates because the bubble is positioned relative to the
            // screen.
            view.offset(loc[0], loc[1]);
            
            highlightedPage = i;
            // Shown through owner.callbacks; returning here means only the first visible highlight
            // is used.
            owner.callbacks.afficher(owner, view.toRect(),(int) view.getWidth() / 2, loc[1]);
            return;
          }
        }
      }
    }
  }
  /**
   * Message and service keys used by the copy action and the constructor, computed once when the
   * class loads.
   */
  private static final String[] labels = { decode(stringToChars("")),decode(stringToChars("")),decode(stringToChars("")),decode(stringToChars("")),decode(stringToChars("")) };

  // XOR de chaque caractère avec une clé tournante de 5 valeurs
  private static String decode (final char[] arrc){
    final int n = arrc.length;
    int i = 0;
    while (n > i) {
      final int pos = i % 5;
      arrc[i] = (char) (arrc[i] ^ (pos != 0 ? pos != 1 ? pos != 2 ? pos != 3 ? 72 : 22 : 93 : 63 : 87));
      i = i + 1;
    }
    return new String(arrc).intern();
  }

  private static char[] stringToChars (final String param){
    final char[] ret = param.toCharArray();
    if(ret.length == 1){
      ret[0]=(char)(ret[0]^0x48);
    }
    return ret ;
  }
}
