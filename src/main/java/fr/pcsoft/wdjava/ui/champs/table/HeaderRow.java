/*
 * Binds and lays out the header row of a table, whose cells are ChampHost children tied to
 * columns. After the base binding, bindRow works out the text color of each visible text cell from
 * the record attribute, the column, the row parity and the selection state. It also highlights a
 * typed filter prefix when the inline editor is filtering a column. layoutChildren places each
 * cell at its column's X and width, minus the table's cell margins. updateScroll keeps the row's
 * horizontal scroll equal to the table view's offset. All table settings are reached through the
 * outer TableRowAdapter.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampAttribut;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.IndentedChamp;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.ItemRecord;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.ItemViewHolder;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.RowHolder;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.ZoneSizeCallback;
import fr.pcsoft.wdjava.ui.champs.table.colonne.AbstractColumn;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.text.TextFormat;
import fr.pcsoft.wdjava.ui.text.TextUtils2;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.Iterator;

public final class HeaderRow extends ItemViewHolder
{
  
  @Override
  public void bindRow(final ItemRecord pPrepared,final boolean force)
  {
    super.bindRow(pPrepared,force);
    // Coloring needs the RowHolder parent for the row index; while the row is detached only the
    // base binding runs.
    RowHolder rowHolder=(RowHolder)getParent();
    if(rowHolder!=null)
    {
      int iRow=rowHolder.getRowIndex();
      SelectionModel sm=outer.table.getSelectionModel();
      int nSelectionMode=sm.getSelectionMode();
      boolean rowSelected=false;
      // Selection modes 3 and 4 ask the selection model, and mode 99 uses the holder's pressed or
      // selected state. Any other mode never counts the row as selected.
      switch(nSelectionMode)
      {
        case 3:
        case 4:rowSelected=sm.isSelected(iRow);break;
        case 99:
        if(rowHolder.isPressed()||
           rowHolder.isSelected())
        {
          rowSelected=true;
        }break;
      }
      TableHeaderView wdtablehf=outer.table.getTableView();
      String sFiltreCellule=null;
      AbstractColumn colonneFiltrée=null;
      CharSequence text=null;
      // A filter applies only in mode 99 while the inline editor is shown in mode 1. The prefix is
      // lowercased so matching ignores case.
      if(nSelectionMode==99)
      {
        TableEditorCell cellEditor=wdtablehf.getInlineEditor();
        if(cellEditor!=null&&cellEditor.isShown()&&
           cellEditor.getMode()==1)
        {
          sFiltreCellule=cellEditor.getTextPrefix(true).toLowerCase();
          colonneFiltrée=cellEditor.getColumn();
        }
      }
      ColumnApi colonneEditee=null;
      // While a cell of this row is being edited, only the edited column may take the selected
      // text color.
      boolean cellEditMode=(outer.table.isEditingCell(iRow));
      if(cellEditMode)
      {
        colonneEditee=outer.table.getEditor().getChamp().getTableColumn();
      }
      AbstractColumn colonne=null;
      Iterator<ChampHost> itCellule=cellIterator();
      ChampHost child=null;
      while(itCellule.hasNext())
      {
        child=itCellule.next();
        colonne=(AbstractColumn) child.getTableColumn();
        if(colonne==null||!colonne.isVisible())
        {
          continue;
        }
        View cellView=child.getCompPrincipal();
        if(cellView instanceof TextView)
        {
          int nCouleurTexte=colonne.getTextColor();
          ChampAttribut att=child.getChampSourceClone().getAttribut(
              EWDPropriete.PROP_COULEUR);
          WDObjet couleurFond=null;
          if(att!=null)
          {
            couleurFond=pPrepared.getAttributeValue(att.getIndiceAttribut());
          }
          // A per-record color attribute wins over everything else. The column color -9999 falls
          // back to the row color if one is set, and otherwise to the style's even or odd cell
          // color.
          if(couleurFond!=null)
          {
            nCouleurTexte=ColorUtils2.toDisplayColor(couleurFond.getInt());
          }
          else if(nCouleurTexte==-9999)
          {
            nCouleurTexte=outer.style.getEvenCellTextColor();
            ColorValue cv=pPrepared.getRowColor();
            if(cv!=null)
              nCouleurTexte=cv.getColor();
            else
              if(iRow%2!=0)
              {
                nCouleurTexte=outer.style.getOddCellTextColor();
              }
          }
          int cdr=nCouleurTexte;
          if(!cellEditMode||colonne==colonneEditee)
          {
            cdr=outer.style.getSelectedCellTextColor();
            // The selected color is dropped when the row is not selected, there is no selector,
            // the column skips the selector, or that color is fully transparent.
            if(!rowSelected||outer.selector==null||
               colonne.isSelectorNotDrawn()||
               ColorUtils2.getAlpha(cdr)<=0)
            {
              cdr=nCouleurTexte;
            }
          }
          TextView text1=(TextView)cellView;
          ViewUtils.setTextColor(text1,cdr);
          // Surligne le début de la valeur qui correspond au filtre saisi
          if(colonneFiltrée==colonne&&
             !StringUtils.isEmpty(sFiltreCellule))
          {
            Object objet=pPrepared.getAttributeValue(colonne.getAttibuteForValue().getIndiceAttribut());
            if(objet!=null)
            {
              text=((WDObjet)objet).getString();
            }
            else
            {
              text="";
            }
            String sTexte=text.toString().toLowerCase();
            int index=sTexte.indexOf(sFiltreCellule);
            // For example, the filter "ab" against the value "Abc" becomes "abc", whose index is
            // 0, so a background span covers characters 0 to 2.
            if(index==0)
            {
              Spannable spanText=new SpannableString(TextFormat.isFormatted(text.toString())?
                                                     TextUtils2.format(text.toString()):text);
              BackgroundColorSpan span=new BackgroundColorSpan(-256);
              spanText.setSpan(span,
                               index,
                               index+sFiltreCellule.length(),
                               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              text1.setText(spanText);
            }
          }
        }
      }
    }
  }
  
  /**
   * Keeps the adapter as outer, which is the only route to the table and its style.
   */
  public HeaderRow(final TableRowAdapter tablehostforheaders,final Context context)
  {
    super(tablehostforheaders, context);
    outer=tablehostforheaders;
  }
  
  /**
   * For example, a column at X 100 and 80 wide, with left and right margins of 4, gives a cell at
   * 104 that is 72 wide. IndentedChamp cells are shifted further by the indent.
   */
  @Override
  protected void layoutChildren(int maxWidth,int maxHeight)
  {
    Iterator<ChampHost> lstChild=cells.iterator();
    ChampHost champHost=null;
    AbstractColumn colonne=null;
    while(lstChild.hasNext())
    {
      champHost=lstChild.next();
      colonne=(AbstractColumn)champHost.getTableColumn();
      if(colonne!=null)
      {
        int leftMargin=outer.table.getCellLeftMargin();
        if(champHost instanceof IndentedChamp)
        {
          leftMargin+=outer.table.getCellLeftIndent();
        }
        int columnX=colonne.getColumnX()+leftMargin;
        int top=outer.table.getCellTopMargin();
        int width=colonne.getWidth();
        width=width-leftMargin-outer.table.getCellRightMargin();
        int height=
        maxHeight-outer.table.getCellTopMargin()-outer.table.getCellBottomMargin();
        // The first layout also records each cell's initial position and size.
        if(firstLayout)
        {
          champHost.setPositionInitiale(columnX,top);
          champHost.setTailleInitiale(width,height);
        }
        champHost.setPositionChamp(columnX,top,0);
        champHost.setTailleChamp(width,height,0);
        // A hidden column keeps its position but its container is set to GONE.
        champHost.getCompConteneur().setVisibility(colonne.isVisible()?
                                                   View.VISIBLE:
                                                     View.GONE);
      }
    }
    firstLayout=false;
  }
  
  @Override
  protected boolean shouldClipChildren()
  {
    return true;
  }
  
  /**
   * After the base update, scrolls to the table view's offset and requests a layout only when the
   * offset actually changed.
   */
  @Override
  protected void updateScroll(final ItemRecord rec,final ZoneSizeCallback szCallback)
  {
    super.updateScroll(rec,szCallback);
    TableHeaderView wdtablehf=outer.table.getTableView();
    int x=wdtablehf.getScrollOffset();
    if(x!=getScrollX())
    {
      scrollTo(x,0);
      requestLayout();
    }
  }
  
  /**
   * Matches by identity; returns null when no cell is bound to the column.
   */
  public ChampHost findCellByColumn(final ColumnApi column)
  {
    ChampHost champHost=null;
    Iterator<ChampHost> cellllIterator=cells.iterator();
    while(cellllIterator.hasNext())
    {
      champHost=cellllIterator.next();
      if(champHost.getTableColumn()==column)
      {
        return champHost;
      }
    }
    return null;
  }
  
  /**
   * Cleared after the first layoutChildren pass so initial geometry is recorded only once.
   */
  private boolean firstLayout=true;
  final TableRowAdapter outer;
}
