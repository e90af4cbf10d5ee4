/*
 * Renders one table header cell as a TextView that can stand for one or more columns, which it
 * holds through soft references in the order they were added. The owning table drives it.
 * updateWidth sums the widths of the live visible columns, taking an ongoing resize into account,
 * and shows or hides the cell to match. applyStyle stores the border that onDraw paints first.
 * onDraw then draws the text and, when the rightmost column is sortable, the table's sort
 * indicator. Width and drawing both read shared table state at call time: the resizing and
 * anchored columns, the inline editor and the sort order.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.ImageCadre;
import fr.pcsoft.wdjava.ui.champs.table.colonne.AbstractColumn;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.text.TextUtils2;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

final class HeaderCell extends TextView
{
  
  /**
   * Owning table, which supplies the header margins, the resize state, the inline editor and the
   * sort indicator used by this cell.
   */
  final WDTable table;
  
  HeaderCell(final WDTable wdtable,final Context context,final AbstractColumn initialcolumn)
  {
    super(context);
    table=wdtable;
    // The initial column is always the first entry, which is the one getFirstColumn returns.
    cellRefs.add(new SoftReference<AbstractColumn>(initialcolumn));
    // Only the initial column sets the enabled state; columns added later through addColumn do not
    // change it.
    ViewUtils.setEnabledState(this,initialcolumn.isEnabled());
    setPadding(wdtable.headerMarginLeft,wdtable.headerMarginTop,
        wdtable.headerMarginRight,wdtable.headerMarginBottom);
  }
  
  /**
   * Recomputes the cell width as the sum of its visible columns and returns true when the layout
   * width or the visibility changed, so the caller knows to lay out again.
   */
  public final boolean updateWidth()
  {
    AbstractColumn column=null;
    int newWidth=0;
    int width=getWidth();
    Iterator<SoftReference<AbstractColumn>> itCellRef=cellRefs.iterator();
    while(itCellRef.hasNext())
    {
      SoftReference<AbstractColumn> reference=itCellRef.next();
      column=reference.get();
      // Columns whose reference was cleared and hidden columns add nothing to the width.
      if(column!=null&&column.isVisible())
      {
        int pp1;
        // The column being resized uses the table's live drag width rather than its stored width.
        if(column.isResizing())
        {
          pp1=table.getResizingColumnWidth();
        }
        else if(table.resizingColumn!=null)
        {
          if(column==table.anchoredColumn)
          {
            // Only when compareColumnDisplayOrder returns 1 does the anchored column take the
            // width computeAnchoredWidth derives from the resizing column's stored and live
            // widths; in every other case it keeps its own width.
            int s=table.compareColumnDisplayOrder(table.anchoredColumn,table.resizingColumn);
            if(s==1)
            {
              pp1=table.computeAnchoredWidth(table.getResizingColumn().getWidth(),table.getResizingColumnWidth());
            }
            else
            {
              pp1=column.getWidth();
            }
          }
          else
          {
            pp1=column.getWidth();
          }
        }
        else
        {
          pp1=column.getWidth();
        }
        newWidth+=pp1;
      }
    }
    // For example, visible columns of 100 and 50 with a current width of 120 give 150, so the
    // width is updated. A total of 0 on a visible cell hides it, and a non-zero total on a GONE
    // cell shows it again.
    if(newWidth!=width||
       newWidth!=0&&getVisibility()==View.GONE||
       newWidth==0&&getVisibility()==View.VISIBLE)
    {
      // getLayoutParams must not be null here, so the cell needs layout params before this is
      // called.
      getLayoutParams().width=newWidth;
      if(newWidth!=0&&getVisibility()==View.GONE)
      {
        setVisibility(View.VISIBLE);
      }
      else if(newWidth==0&&getVisibility()==View.VISIBLE)
      {
        setVisibility(View.GONE);
      }
      return true;
    }
    return false;
  }
  
  @Override
  protected void onDraw(final Canvas c)
  {
    if(this.border!=null)
    {
      // When the border image is a StateListDrawable, state 1 marks the cell whose rightmost
      // column holds the shown inline editor and state 0 covers every other cell. This runs only
      // while the sort icon is not hidden.
      if(!sortIconHidden)
            if((this.border instanceof ImageCadre)&&
               ((ImageCadre)this.border).getDrawable() instanceof StateListDrawable)
            {
              StateListDrawable drawable=(StateListDrawable)
              ((ImageCadre)this.border).getDrawable();
              TableEditorCell cellEditor=table.tableView.getInlineEditor();
              if(cellEditor!=null&&cellEditor.isShown()&&
                 cellEditor.getColumn()==getRightmostColumn())
              {
                drawable.selectDrawable(1);
              }
              else
              {
                drawable.selectDrawable(0);
              }
            }
      // The border is painted before super.onDraw so the text is drawn on top of it.
      this.border.draw(c,this,null);
    }
    super.onDraw(c);
    if(!sortIconHidden&&table.sortIconVisible)
    {
      AbstractColumn column=getRightmostColumn();
      if(column!=null&&column.isSortable())
      {
        SortIndicator sortIndicator=table.tableView.getController();
        if(sortIndicator!=null)
        {
          // The border margin is passed as padding so the arrow stays inside the border.
          int padding=(this.border!=null)?this.border.getMargin():0;
          int i=table.getSortOrder(column);
          // Sort order 1 draws state 2, any other non-zero order draws state 3, and 0 draws state
          // 1, the sortable but unsorted arrow.
          if(i!=0)
          {
            sortIndicator.draw(c,(i==1)?2:3,padding);
          }
          else
          {
            sortIndicator.draw(c,1,padding);
          }
        }
      }
    }
  }
  
  /**
   * Returns the last visible column in list order whose X is non-negative, or null if there is
   * none.
   */
  final AbstractColumn getLeftmostColumn()
  {
    // A single column is returned only if its reference is still live and the column is visible.
    if(cellRefs.size()==1)
    {
      AbstractColumn column=cellRefs.get(0).get();
      if(column!=null&&column.isVisible())
      {
        return column;
      }
      return null;
    }
    
    AbstractColumn leftmostColumn=null;
    Iterator<SoftReference<AbstractColumn>> iterator=cellRefs.iterator();
    SoftReference<AbstractColumn> reference=null;
    AbstractColumn column=null;
    while(iterator.hasNext())
    {
      reference=iterator.next();
      column=reference.get();
      if((reference!=null)&&
         column.getColumnX()>=0&&column.isVisible())
      {
        leftmostColumn=column;
      }
    }
    
    return leftmostColumn;
  }
  
  /**
   * Applies the text color, alignment, text mode 1 and font at once, and keeps the border for
   * onDraw.
   */
  public final void applyStyle(StaticFont font,int textColor,
                               int type,Cadre borderToApply)
  {
    ViewUtils.setTextColor(this,textColor);
    ViewUtils.setTextAlignment(this,type);
    ViewUtils.setTextMode(this,1);
    font.applyTo(this);
    border=borderToApply;
  }
  
  public final boolean isSortIconHidden()
  {
    return this.sortIconHidden;
  }
  
  final void addColumn(final AbstractColumn toAdd)
  {
    cellRefs.add(new SoftReference<AbstractColumn>(toAdd));
  }
  
  /**
   * Sets the title and limits the cell to as many lines as the title has parts when split on
   * lineBreakPattern.
   */
  final void setTextWithLines(final String sTitle)
  {
    // For example, a title that splits into 2 parts gives a maxLines of 2. A null or empty title
    // gives 0, which leaves the current maxLines unchanged.
    int lineCount=StringUtils.isEmpty(sTitle)?0:(sTitle).split(lineBreakPattern).length;
    if(lineCount>0)
    {
      setMaxLines(lineCount);
    }
    TextUtils2.setText(this,sTitle);
  }
  
  /**
   * Returns the last visible column in list order, or the single column when only one is held, or
   * null.
   */
  final AbstractColumn getRightmostColumn()
  {
    if(cellRefs.size()==1)
    {
      AbstractColumn column=cellRefs.get(0).get();
      if(column!=null&&column.isVisible())
      {
        return column;
      }
      return null;
    }
    
    AbstractColumn rightmostColumn=null;
    Iterator<SoftReference<AbstractColumn>> iterator=cellRefs.iterator();
    SoftReference<AbstractColumn> reference=null;
    AbstractColumn column=null;
    while(iterator.hasNext())
    {
      reference=iterator.next();
      column=reference.get();
      if((reference!=null)&&
         column.getColumnX()<=Integer.MAX_VALUE)
        if(column.isVisible())
        {
          rightmostColumn=column;
        }
    }
    
    return rightmostColumn;
  }
  
  /**
   * Ignores visibility and may return null when the list is empty or the first reference was
   * cleared.
   */
  public final AbstractColumn getFirstColumn()
  {
    AbstractColumn column=null;
    if(!cellRefs.isEmpty())
    {
      column=cellRefs.get(0).get();
    }
    return column;
  }
  
  private Cadre border=null;
  /**
   * Read by onDraw, where it suppresses both the border state switch and the sort arrow, and by
   * isSortIconHidden.
   */
  private boolean sortIconHidden=false;
  /**
   * La cellule est au-dessus d'autres lignes d'entête (entête sur plusieurs lignes) : elle ne se clique pas.
   */
  boolean hasMultiRow=false;
  /**
   * Soft references, so the cell does not keep its columns reachable; every reader has to handle a
   * cleared entry.
   */
  private LinkedList<SoftReference<AbstractColumn>> cellRefs=
  new LinkedList<SoftReference<AbstractColumn>>();
  /**
   * XORs each char in place with a key picked by its index modulo 5, then returns the interned
   * string.
   */
  private static String decode(char data[])
  {
    int dataLengthInt45 = data.length;
    for(int i = 0; dataLengthInt45 > i; i++)
    {
      char c = data[i];
      switch(i % 5)
      {
        default:
          c = (char)(c ^ 'Y');
          break;
        case 0:
          c = (char)(c ^ 0xd);
          break;
        case 1:
          c = (char)(c ^ 0xe);
          break;
        case 2:
          c = (char)(c ^ 0x3b);
          break;
        case 3:
          c = (char)(c ^ 0x5c);
          break;
      }
      data[i] = c;
    }

    return (new String(data)).intern();
  }

  /**
   * A one-character string has its char XORed with 'Y' before decode sees it.
   */
  private static char[] toChars(String s)
  {
    char[] xt = s.toCharArray();
    if(xt.length == 1)
    {
      xt[0] = (char)(xt[0] ^ 'Y');
    }
    return xt;
  }

  /**
   * Split pattern for setTextWithLines, computed once when the class loads.
   */
  private static final String lineBreakPattern = decode(toChars(""));

}
