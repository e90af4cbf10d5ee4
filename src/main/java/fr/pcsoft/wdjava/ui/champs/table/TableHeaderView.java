/*
 * Vertical layout that stacks a horizontally scrollable header row above the table's record list
 * and handles the header's touches, drawing and editing. buildHeader creates one HeaderCell per
 * column, or a grid of grouped cells when the table defines header ids, and each cell's tag points
 * at its left neighbour so that syncHeaderWidths can chain x positions after widths change. A
 * touch either starts a column resize, tracked in table.resizingColumn and drawn as a band in
 * dispatchDraw, or presses a cell whose click is posted to the UI thread. Horizontal drags change
 * scrollOffset, which shifts the header row and redraws the list.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.CellLayoutParams;
import fr.pcsoft.wdjava.ui.champs.ScrollRow;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.table.colonne.AbstractColumn;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.tooltip.BubbleContent;
import fr.pcsoft.wdjava.ui.tooltip.BubbleContentListener;
import fr.pcsoft.wdjava.ui.tooltip.BubblePopup;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;

public class TableHeaderView extends LinearLayout implements GestureDetector.OnGestureListener, BubbleContentListener {

	final WDTable		table;
	/**
	 * Content x of the resize handle: set to the cell's right edge when a resize starts, then to
	 * the finger x plus scrollOffset on each move.
	 */
	private int								touchX=0;
	/**
	 * Held weakly so the highlight paint can be collected between resizes; getHighlightPaint
	 * recreates it when it is gone.
	 */
	private WeakReference<Paint> paintCache=null;
	/**
	 * Horizontal scroll of the header in pixels, kept between 0 and the overflow of the cell width
	 * by setScrollOffset.
	 */
	private int scrollOffset=0;
	ScrollRow				headerRow=null;
	/**
	 * Cell pressed on ACTION_DOWN; it is cleared on every up or cancel.
	 */
	private HeaderCell pressedCell=null;

	private GestureDetector gestureDetector=null;

	
	/**
	 * The gesture detector is used only while the cells are wider than the inner width, and it is
	 * created on first need with long press turned off; when it consumes an event, the children
	 * don't receive it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result=false;

		if(table.getCellWidth()>getWidth()-getPaddingLeft()-getPaddingRight()) {
			if(gestureDetector==null) {
					gestureDetector=new GestureDetector(this);
					gestureDetector.setIsLongpressEnabled(false);
			}
			
			
			if(gestureDetector.onTouchEvent(ev)) {
				result=true;
			} 
		}

		if(!result) {
			result=super.dispatchTouchEvent(ev);
		}
		return result;
	}
	

	  /**
	   * Méthode appelée pour libérer les différentes ressources
	   */
	  public void release() {
	  	paintCache=null;
	  	gestureDetector=null;
	  	
	  	pressedCell=null;
	  	
	  	// Each owned object is released, dismissed or reset before its reference is cleared.
	  	if(controller!=null) {
	  		controller.release();
	  		controller=null;
	  	}
	  	
	  	if(releasable!=null) {
	  		releasable.dismiss();
	  		releasable=null;
	  	}

	  	if(inlineEditor!=null) {
	  		inlineEditor.reset();
	  		inlineEditor=null;
	  	}

	  	if(overlayEditor!=null) {
	  		overlayEditor.reset();
	  		overlayEditor=null;
	  	}
	  	
	  	pendingColumn=null;
	  	clipRect=null;
	  }

	  private Rect clipRect=null;
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The border is drawn before the children so that the header cells paint over it.
		if(table.border!=null) {
			table.border.draw(canvas,this,null);
		}
	  
	  // On dessine l'entête
		super.dispatchDraw(canvas);
		
		// Puis on dessine le redimensionneur s'il y a besoin
		if(table.resizingColumn!=null) {
			Paint pinceau = getHighlightPaint();


			int top=getHeaderTop();
			// left turns the column's content x into view coordinates; the band spans the resizing
			// width and runs from the top of the list down by the list's height.
			int left = table.resizingColumn.getColumnX() - scrollOffset;
			int rightEdge=left + table.getResizingColumnWidth();
			int bottom=top + table.listView.getHeight();
			
			// A translucent fill at alpha 100 marks the new width, then alpha goes back to 255 for
			// the two edge lines; alpha is set here before each fill and each line.
			pinceau.setStyle(Paint.Style.FILL);
			pinceau.setAlpha(100);
			canvas.drawRect(left, top, rightEdge, bottom, pinceau);
			pinceau.setAlpha(255);

			canvas.drawLine(rightEdge, top, rightEdge, bottom, pinceau);
			canvas.drawLine(left,top,left,bottom, pinceau);
		}	
	}

	/**
	 * Redessine l'entête de la table
	 */
	public void buildHeader() {
		// Création de l'entête
		if(headerRow!=null) {
			// A rebuild replaces the whole row; no HeaderCell is reused.
			removeView(headerRow);
		}

		// The casts give the header's background color, text color, font and frame, which are
		// applied to every cell.
		int bg=((ColorValue) table.headerStyle.getAttribute(2,false)).getColor();
		int txt=((Integer) table.headerStyle.getAttribute(6,false)).intValue();
		StaticFont font=(StaticFont) table.headerStyle.getAttribute(4, false);
		Cadre cadre=(Cadre) table.headerStyle.getAttribute(1, false);

		headerRow=new ScrollRow(getContext());
		int headerCount=countHeaderRows();
		final int ligne=0;
		final int colonne=0;
		// An id of 0 at column 0, row 0 means there are no header groups, so each column gets one
		// single-row cell, laid out left to right.
		if(table.getIdEnteteAt(colonne, ligne)==0) {
			HeaderCell previous = null;
			
			int x = 0;
			int w = 0;
			Collection<AbstractColumn> cols = table.columnsByName.values();
			HeaderCell cellule=null;
			CellLayoutParams echelle=null;
			for (AbstractColumn col : cols) {
				cellule = new HeaderCell(table, getContext(), col);
				
				cellule.applyStyle(font,bg,txt,cadre);
				cellule.setTextWithLines(col.getTitle());

				// A hidden column gets width 0 and a GONE cell but still keeps its slot, so cell
				// order keeps matching column order.
				if(col.isVisible()) {
					w=col.getWidth();
				} else {
					w = 0;
				}
				if(w==0) {
					cellule.setVisibility(View.GONE);
				}
				
				// The tag links each cell to its left neighbour; syncHeaderWidths reads it to
				// chain x positions.
				if (previous != null) {
					cellule.setTag(previous);
				}
				echelle = new CellLayoutParams(x,ligne,w,table.headerHeight);
				headerRow.addView(cellule, echelle);
				previous=cellule;
				
				x+=w;
			}
		} else {
			// Grouped header: ids are read row by row, column by column, until an id is not
			// positive. A cell is created only when its id is larger than the last one created; it
			// is then widened over each following column with the same id and made taller over
			// each row below with the same id. For ids 1 1 2 over 3 4 2, cell 1 spans columns 0
			// and 1, cell 2 spans both rows in column 2, cells 3 and 4 fill row 1, and the
			// repeated 2 is skipped.
			int colCount=table.getColumnCount();
			AbstractColumn prevCols[]=new AbstractColumn[colCount];
			table.columnsByName.values().toArray(prevCols);
			// Holds the cell covering column 0 of each header row, so the first cell created in a
			// later row can chain to it even when that cell comes from a row above.
			HeaderCell[] columns=new HeaderCell[headerCount];
			HeaderCell previous=null;
			int cellTag=0;
			int currentTag=0;
			int currentLine=0;
			int currentColonne=0;
			int x=0;
			int y=0;
			while((currentTag=table.getIdEnteteAt(currentColonne, currentLine))>0) {
				AbstractColumn col=prevCols[currentColonne];
				
				// calcul de la largeur de l'entête
				int w;
				if(col.isVisible()) {
					w=col.getWidth();
				} else {
					w = 0;
				}
				
				int h=table.headerHeight;
				if(currentTag>cellTag) {
					HeaderCell cellule = new HeaderCell(table, getContext(), col);
					cellule.applyStyle(font,bg,txt,cadre);
					cellule.setTextWithLines(table.getLibelleEnteteFromId(currentTag));
					// hasMultiRow stays true while the cell doesn't reach the last header row;
					// onTouchEvent never presses such cells.
					cellule.hasMultiRow=currentLine!=(headerCount-1);
					// Cells at column 0 get no tag, so syncHeaderWidths places them at x=0.
					if(currentColonne>0) {
						if(previous!=null) {
							cellule.setTag(previous);
						}
					} else {
						columns[currentLine]=cellule;
					}
					
					// Affectation des cellule héritées si c'est un groupe
					int w2=w;
					int cc=1;
					// Horizontal span: the group's width adds up the visible widths of the columns
					// that repeat the id.
					while(table.getIdEnteteAt(currentColonne+cc, currentLine)==currentTag) {
						AbstractColumn groupCol=prevCols[currentColonne+cc];
						cellule.addColumn(groupCol);
						w2+=groupCol.isVisible()?groupCol.getWidth():0;
						cc++;
					}
					
					// Gestion des cellule avec multi ligne
					int cl=1;
					while(table.getIdEnteteAt(currentColonne,currentLine+cl)==currentTag) {
						h+=table.headerHeight;
						if(currentColonne==0) {
							columns[currentLine+cl]=cellule;
						}
						cellule.hasMultiRow=(currentLine+cl)!=(headerCount-1);
						cl++;
					}
					
					// A group whose columns are all hidden or zero wide is hidden.
					if(w2==0) {
						cellule.setVisibility(View.GONE);
					}
					
					CellLayoutParams echelle = new CellLayoutParams(x,y,w2,h);
					headerRow.addView(cellule, echelle);
					previous=cellule;
					
					// Remembering the last id created is what makes the repeated ids of spanned
					// cells get skipped.
					cellTag=currentTag;
				}

				// At the end of a row the walk moves to the next one: previous becomes that row's
				// column-0 cell, y drops by one header height and x restarts at 0. Otherwise x
				// advances by this column's own width, not by the group's width.
				currentColonne++;
				if(currentColonne>=colCount) {
					currentLine++;
					if(currentLine<columns.length) {
						previous=columns[currentLine];
					}
					y+=table.headerHeight;
					currentColonne=0;
					x=0;
				} else {
					x+=w;
				}
			}
		}

		// The header row goes in above the list, which the constructor added first.
		addView(headerRow,0,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Calcul le nombre de ligne de l'entête
	 * 
	 * @return le nombre de ligne de l'entête
	 */
	private int countHeaderRows() {
		// Rows are counted by walking down column 0 from row 1 while the id is positive, so the
		// result is at least 1.
		int columnCount=1;
		while(table.getIdEnteteAt(0, columnCount)>0) {
			columnCount++;			
		}
		return columnCount;
	}
	
	/**
	 * The list is added first and fills the view; buildHeader later inserts the header row at
	 * index 0 above it.
	 */
	TableHeaderView(WDTable table,Context context,AbsListView listView) {
		super(context);
		this.table=table;
	
	  setOrientation(LinearLayout.VERTICAL);
	  
		// Ajout de la liste des enregistrements
		addView(listView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	private Paint getHighlightPaint() {
	  // A new paint is built once the weak reference has been cleared by the collector.
	  Paint pinceau=paintCache!=null?paintCache.get():null;
	  if(pinceau==null) {
	    pinceau=new Paint();
	    pinceau.setColor(HIGHLIGHT_COLOR);
	    pinceau.setStrokeWidth(ScreenUnits.DP_2);
	    paintCache=new WeakReference<Paint>(pinceau);
	  }
	  return pinceau;
	}

	/**
	 * Position haute de la liste (ou de son conteneur) dans la vue
	 */
	private final int getHeaderTop() {
		return (table.listView.getParent()==this?table.listView:(View)table.listView.getParent()).getTop();
	}
	
	private static final int STATE_IDLE=1;
	private static final int STATE_HIDE=2;
	private static final int STATE_EDIT=3;
	private static final int STATE_EDIT_PRIMARY=4;
	private static final int STATE_EDIT_SECONDARY=6;
	private static final int STATE_ACTION_MAX = 8;
	private static final int STATE_EDIT_TERTIARY=7;
	

	private BubblePopup releasable=null;
	/**
	 * Column that the bubble content's choice applies to; onContentChanged uses it and then clears
	 * it.
	 */
	private AbstractColumn pendingColumn=null;
	
	@Override
  public boolean onTouchEvent(MotionEvent e) {
    // The action is masked so that pointer index bits don't affect the switch.
    final int action = e.getAction()&MotionEvent.ACTION_MASK;
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        final int y=(int)e.getY();
        // Only touches within the header row's height are hit-tested; x is shifted by scrollOffset
        // into the row's content coordinates, which the cell bounds use.
        if(headerRow !=null && y<=headerRow.getBottom()) {
          final int x=((int)e.getX())+scrollOffset;
          
          final int DRAG_SLOP=ScreenUnits.TOUCH_SLOP;
          int count = headerRow.getChildCount();
          for(int ilcv=0;ilcv<count;ilcv++) {
            final HeaderCell headerCell=(HeaderCell)headerRow.getChildAt(ilcv);
            if(headerCell.getVisibility()==View.VISIBLE) {
            	if(y>=headerCell.getTop() && y<headerCell.getBottom()) {
            		final int right=headerCell.getRight();
                final int mid=right-DRAG_SLOP;
                // A touch within TOUCH_SLOP of a cell's right edge starts a resize of the cell's
                // leftmost column if that column is adjustable; a non-adjustable edge ends the
                // search without pressing anything. Returning true keeps the rest of the gesture
                // in this view.
                if(x>=mid && x<=right+DRAG_SLOP){
                  if(headerCell.getLeftmostColumn().isAdjustable()) {
                    table.resizingColumn=headerCell.getLeftmostColumn();
                    touchX=headerCell.getRight();
                    invalidate();
                    return true;
                  }
                  break;
                } else if(!headerCell.hasMultiRow) {
                	int left=headerCell.getLeft();
                  if(x>=left&&x<=right) {
                    pressedCell=headerCell;
                    return true;
                  }
                }
              }
            }
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
      	// Up or cancel commits the width being dragged and ends the resize.
      	if(table.resizingColumn!=null) {
          table.resizingColumn.setWidth(table.getResizingColumnWidth(),false);     
          table.resizingColumn=null;
          invalidate();
        } 
      	
      	if(action==MotionEvent.ACTION_UP && pressedCell!=null) {
      		// The release point is converted into pressedCell's coordinates, and the click fires
      		// only if the finger is still inside the cell; it is posted through UiThreadDispatcher
      		// rather than run inside the touch event.
      		final int[] coordsXY={(int)e.getX(),(int)e.getY()};
      		ViewUtils.offsetLocationBetween((View)this, coordsXY, pressedCell);
      		
      		if(coordsXY[0]>=0 && coordsXY[0]<pressedCell.getWidth() &&
      				coordsXY[1]>=0 && coordsXY[1]<pressedCell.getHeight()) {
      			// The click targets the cell's rightmost column and does nothing when that column
      			// is null or disabled.
      			final AbstractColumn column=pressedCell.getRightmostColumn();
      			if(column!=null && column.isEnabled()) {
      				final HeaderCell pCell = pressedCell;
	            UiThreadDispatcher.post2(new HeaderClickTask(this,column,pCell,coordsXY));
      			}
      		}
      	}
      	pressedCell=null;
        break;
      case MotionEvent.ACTION_MOVE:
        if(table.resizingColumn!=null) {
          // Each move stores the finger's content x, resyncs the header widths and redraws the
          // resize band.
          touchX=((int)e.getX())+scrollOffset;
          syncHeaderWidths();
          invalidate();
        }
      break;
    }
    return super.onTouchEvent(e);
  }

	/**
	 * Methode utilisée pour synchroniser la largeur de l'entête avec les colonnes.
	 * Attention cette méthode ne resynchronise pas les cellules de la liste.
	 */
  public final void syncHeaderWidths() {
  	if(headerRow==null) {
  		return;
  	}
    // Cells come in row-major order and each tag points at an earlier cell, whose params are
    // therefore already updated when read. x is the previous cell's x plus its width, or 0 for a
    // cell with no predecessor, where the running width w also restarts. A cell requests layout
    // only when updateWidth returns true or its x has changed.
    final int childCount=headerRow.getChildCount();
    int w=0;
    boolean rebuild=false;
    HeaderCell headerCell, pcell;
    CellLayoutParams params=null, pparams=null;
    for(int ilcv=0;ilcv<childCount;ilcv++) {
      headerCell=(HeaderCell)headerRow.getChildAt(ilcv);
      rebuild=headerCell.updateWidth();
      params=(CellLayoutParams)headerCell.getLayoutParams();
      pcell=(HeaderCell)headerCell.getTag();
      int left;
      if(pcell!=null) {
      	pparams=(CellLayoutParams)pcell.getLayoutParams();
      	left=pparams.x+pparams.width;
      } else {
      	w=0;
      	left=0;
      }
      w+=params.width;
      if(rebuild || params.x!=left) {
      	params.x=left;
      	headerCell.requestLayout();
      }
    }
    // Each editor is capped to the smaller of the summed width w and this view's layout width.
    if(inlineEditor!=null) {
    	inlineEditor.getLayoutParams().width=Math.min(w,getLayoutParams().width);
			inlineEditor.requestLayout();
    }
    
    if(overlayEditor!=null) {
    	overlayEditor.getLayoutParams().width=Math.min(w,getLayoutParams().width);
    	overlayEditor.requestLayout();
    }
  }
  
  /**
   * Invalide l'entête complète
   */
  public final void invalidateHeader() {
  	if(headerRow==null) {
  		return;
  	}
  	// Avec l'accélération matérielle, chaque cellule est invalidée individuellement
  	if(table.window!=null && ((WDFenetre)table.window).isHardwareAccelerated()) {
	  	int childCount = headerRow.getChildCount();
	  	for(int ilcv=0;ilcv<childCount;ilcv++) {
	  		headerRow.getChildAt(ilcv).invalidate();
	  	}
  	} else {
  		headerRow.invalidate();
  	}
  }


	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}


	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}


	@Override
	public void onLongPress(MotionEvent arg0) {
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean result=false;
		// There is no scrolling while a column is being resized or when the drag is mostly
		// vertical; otherwise distanceX is added to the offset, and true is returned only when the
		// offset actually changed.
		if(table.resizingColumn!=null) {
		} else if(Math.abs(distanceY)>Math.abs(distanceX)) {
		} else {
			result=setScrollOffset(scrollOffset+(int)distanceX);
		}
		return result;
	}


	@Override
	public void onShowPress(MotionEvent arg0) {
	}


	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}


	HeaderCell findHeaderCell(AbstractColumn column) {
		final int count = headerRow!=null?headerRow.getChildCount():0;
		HeaderCell cell=null;
		for(int ilcv=0;ilcv<count;ilcv++) {
			// Returns the first cell whose sort icon is shown and whose first column is the given
			// one, or null when there is no header row.
			if(!(cell=(HeaderCell)headerRow.getChildAt(ilcv)).isSortIconHidden() && cell.getFirstColumn()==column) {
				return cell;
			}
		}
		return null;
	}
	
	public final void setCellPressed(AbstractColumn column, boolean enabled) {
		final HeaderCell cell=findHeaderCell(column);
		if(cell!=null) {
			cell.setEnabled(enabled);
		}
	}

	
	public final boolean setScrollOffset(int value) {
		// The offset is clamped to the range 0 to max: with no padding, a 1000 wide cell in a 400
		// wide header gives a max of 600, so 700 becomes 600 and -5 becomes 0. A change scrolls
		// the header row and redraws every list row.
		final int max=Math.max(0,table.getCellWidth()-getWidth()-getPaddingLeft()-getPaddingRight());
		if(value>max) {
			value=max;
		}
		if(value<0) {
			value=0;
		}
		if(value!=scrollOffset) {
			scrollOffset=value;
			if(headerRow!=null) {
				headerRow.scrollTo(scrollOffset,0);
			}
			table.listView.invalidateViews();
			return true;
		}
		return false;
	}

	/**
	 * Sort indicator held by this view; release releases it and clears the reference.
	 */
	SortIndicator controller=null;
	
	public final SortIndicator getController() {
		return controller;
	}
	
	/**
	 * Reveal a column
	 */
	private final void revealColumn(AbstractColumn column,boolean all) {
		// all is passed through to addSortColumn, and the header is then redrawn.
		table.addSortColumn(column,all,false);
		invalidateHeader();
	}

	@Override
	public void onContentChanged(BubbleContent content) {
		// A choice from the bubble content applies to pendingColumn once, and only while that
		// column is visible: positions 1 and 2 go to revealColumn, and positions 3 to 8 open the
		// inline editor with one mode per position. The column is cleared afterwards.
		if(pendingColumn!=null && pendingColumn.isVisible()) {
			switch(content.getPosition()) {
				case 1: revealColumn(pendingColumn,true); break;
				case 2: revealColumn(pendingColumn,false);break;
				case 3: editCell(pendingColumn, 1,null);break;
				case 4: editCell(pendingColumn, 31980,null);break;
				case 5: editCell(pendingColumn, 31978, null);break;
				case 6: editCell(pendingColumn, 31982,null);break;
				case 7: editCell(pendingColumn, 31986, null);break;
				case 8: editCell(pendingColumn, 31988, null);break;
			}
			pendingColumn=null;
		}
	}

	
	private TableEditorCell inlineEditor=null;
	
	/**
	 * Edition d'une cellule d'entete
	 */
	public final void editCell(AbstractColumn column, int mode, String value) {
			// Any running cell edit is ended before the header editor takes over; the editor is
			// created once with the application context and then reused.
			if(table.isEditing()) {
				table.editManager.endEdit();
			}
		    
		  if(inlineEditor==null) {
		  	inlineEditor=new TableEditorCell(table,ApplicationRuntime.getInstance().getContext());
		  }
		  inlineEditor.setColumnAndMode(column,mode);
		  // setText is skipped for a null or empty value.
		  if(!StringUtils.isEmpty(value)) {
		  	inlineEditor.setText(value);
		  }
	}
	
	/**
	 * Scrolle pour rendre une colonne visible
	 */
	final void scrollToColumn(AbstractColumn column) {
		// Scrolling happens only when the column is cut off. A column cut on the left scrolls to
		// its left edge; a column cut on the right scrolls until its right edge meets the view's
		// right edge. Example: left 500, width 200, view 400 and offset 100 give a new offset of
		// 700-400=300.
		int left=column.getColumnX();
		int right=left+column.getWidth();
		int width=table.tableView.getWidth()-table.tableView.getPaddingLeft()-table.tableView.getPaddingRight();
		int x=table.tableView.getScrollOffset();
		if(left<x) {
			table.tableView.setScrollOffset(left);
		} else if(right>x+width) {
			table.tableView.setScrollOffset(x-(x+width-right));
		}
	}


	private TableActionCell overlayEditor=null;
	
	/**
	 * The overlay editor is created on the first call and reused by later ones.
	 */
	public final void showOverlay() {
		if(overlayEditor==null) {
			overlayEditor=new TableActionCell(table,getContext());
		}
		overlayEditor.showEditor();
	}
	
	
	/**
	 * Retourne la valeur courante du scroll horizontal
	 */
	public final int getScrollOffset() {
		return scrollOffset;
	}

	public final TableEditorCell getInlineEditor() {
		return inlineEditor;
	}
	
	public final TableActionCell getOverlayEditor() {
		return overlayEditor;
	}

  private final View getHeaderView() {
    return headerRow;
  }

	
  
  public final int getTouchX() {
  	return touchX;
  }

  private static final String encoded0=TableHeaderView.decodeString(TableHeaderView.prepareChars(""));
  private static final String encoded1=TableHeaderView.decodeString(TableHeaderView.prepareChars(""));
  private static final String encoded2=TableHeaderView.decodeString(TableHeaderView.prepareChars(""));
  private static final String encoded3=TableHeaderView.decodeString(TableHeaderView.prepareChars(""));
  private static final String encoded4=TableHeaderView.decodeString(TableHeaderView.prepareChars(""));
  private static final String encoded5=TableHeaderView.decodeString(TableHeaderView.prepareChars(""));
  private static final String encoded6=TableHeaderView.decodeString(TableHeaderView.prepareChars(""));
  private static final String encoded7=TableHeaderView.decodeString(TableHeaderView.prepareChars(""));
  private static final String encoded8=TableHeaderView.decodeString(TableHeaderView.prepareChars(""));
  private static final String encoded9=TableHeaderView.decodeString(TableHeaderView.prepareChars(""));
  private static final String encoded10=TableHeaderView.decodeString(TableHeaderView.prepareChars(""));
  
  private final static int BACKGROUND_COLOR=0xFF282828;
  
  private static final int HANDLE_MARGIN = 5;
  
  private final static int HIGHLIGHT_COLOR=0x3399FF;
  
  private static String decodeString(final char ch[]) {
  	final int len = ch.length;
  	for(int ilcv=0;ilcv<len;ilcv++) {
  		ch[ilcv]=(char)((ch[ilcv]^(ilcv%5==0?0x35:ilcv%5==1?0x15:ilcv%5==2?0x24:ilcv%5==3?0x79:0x51)));
  	}
  	return new String(ch).intern();
  }
  private static char[] prepareChars(final String plain) {
  	final char ch[]=plain.toCharArray();
  	if(ch.length != 1) {
  	} else {
  		ch[0]^=81;
  	}
  	return ch;
  }
}
