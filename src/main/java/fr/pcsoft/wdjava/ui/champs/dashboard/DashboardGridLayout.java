/*
 * Lays out dashboard widgets on a grid of equal cells and lets the user edit that layout.
 * onMeasure sizes the grid from the furthest cell any visible child covers, and onLayout picks the
 * column count and cell size from the dashboard's paddingLeft mode, then stretches each child over
 * its cell range. Touch, click, long click, key and drag callbacks enter or leave the expanded
 * editing state, resize or move widgets, and push displaced widgets aside through placeView, which
 * scans rows from the top for the first free region. All geometry goes through columnAt, rowAt and
 * computeCellBounds. The scratch rect, paint and editing state live on the shared DashboardLayout,
 * so a result written into tmpRect holds only until the next call that writes it.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.DragEvent;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.ui.cadre.Element2;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Manual cell-based grid used by the dashboard.
 */
final class DashboardGridLayout extends ViewGroup implements View.OnDragListener, View.OnLongClickListener, View.OnClickListener, View.OnKeyListener {

	// Encoded name of the overlay drawable resource
	private static final String OVERLAY_RESOURCE = decode(toChars(""));

	private int columns = 0;                 // Number of columns of the grid
	private int rows = 0;                    // Number of rows after layout
	int cellWidth = 0;               // Computed cell width used by current layout
	int cellHeight = 0;              // Computed cell height used by current layout
	private int touchX = 0;                  // Last recorded X coordinate of a touch on the grid (px)
	private int touchY = 0;                  // Last recorded Y coordinate of a touch on the grid (px)
	private Drawable overlayDrawable = null; // Overlay icon drawn at the center of each empty cell
	boolean showOverlay = false;     // Controls display of the overlay icon
	/**
	 * Owner holding the state this grid reads and writes: mode flags, spacing, the scratch tmpRect
	 * and paint, the highlighted view, the resize state dragCallback and the widget manager and
	 * listener.
	 */
	final DashboardLayout dashboard;

	/**
	 * Constructs a new grid layout owned by the given DashboardLayout.
	 *
	 * @param dashboard the parent dashboard layout
	 * @param context   Android context
	 */
	public DashboardGridLayout(DashboardLayout dashboard, Context context) {
		super(context);
		this.dashboard = dashboard;
		// Initial geometry is taken from the owner before the first layout; onLayout recomputes
		// all three values according to the paddingLeft mode.
		this.columns = dashboard.offsetX;
		cellWidth = dashboard.cellsPerRow;
		cellHeight = dashboard.offsetY;
		setWillNotDraw(false);
		setOnDragListener(this);
		setOnLongClickListener(this);
		setOnClickListener(this);
		setOnKeyListener(this);
		overlayDrawable = ResourceLoader.getDrawable(OVERLAY_RESOURCE);
		if (overlayDrawable != null) {
			// The overlay is drawn at 80% opacity: ceil(255 * 0.8) gives an alpha of 204.
			overlayDrawable.setAlpha((int) Math.ceil(255d * 0.8));
			Element2 style = dashboard.owner.getCellStyle();
			if (style != null) {
				int backColor = style.getColor();
				if (backColor != 0) {
					// Tints the overlay with the cell style colour, so it matches the empty-cell
					// frames drawn by drawGrid; a colour of 0 leaves it untinted.
					BitmapFilter.applyColor(overlayDrawable, backColor);
				}
			}
		}
		// Without touch-mode focus, onKey would not receive the BACK key that leaves expanded
		// mode.
		setFocusableInTouchMode(true);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams layoutParams) {
		// Only CellLayoutParams are accepted, because onMeasure, onLayout and the hit tests cast
		// every child's params to that type without checking.
		return layoutParams instanceof CellLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new CellLayoutParams(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured sizes of the children are not used for the grid's own size; onLayout
		// measures them again with exact specs matching their cell ranges.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int nbLignes = 0;
		int nbColonnes = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				CellLayoutParams lp = (CellLayoutParams)child.getLayoutParams();
				// The last row a child covers is row + rowSpan - 1; for example, a child at row 2
				// with span 2 reaches row 3, so the grid needs 4 rows.
				int linesN = lp.row + lp.rowSpan - 1;
				if (linesN > nbLignes) {
					nbLignes = linesN;
				}
				int colsN = lp.column + lp.columnSpan - 1;
				if (colsN > nbColonnes) {
					nbColonnes = colsN;
				}
			}
		}
		// Converts the last column index into a count. With no visible child, both maxima stay 0,
		// which still yields one column and one row.
		nbColonnes++;
		int width = nbColonnes * (dashboard.cellsPerRow + dashboard.spacingX);
		int height = (nbLignes + 1) * (cellHeight + dashboard.spacingY);
		// In expanded (editing) mode, the grid is made taller so that there is room to drop or
		// resize widgets below the last occupied row.
		if (dashboard.expanded) {
			int rowMax = (int)Math.floor((double) height / (cellHeight + dashboard.spacingY));
			boolean toolbarShown = dashboard.toolbar != null && dashboard.toolbar.getVisibility() == View.VISIBLE;
			if (rowMax >= nbLignes - 1) {
				// One more free row at the bottom
				height += cellHeight + dashboard.spacingY;
			}
			// When the toolbar is visible and the scroll view cannot show the whole grid plus its
			// padding and the toolbar, its height is added so the last row can scroll out from
			// under the toolbar.
			if (toolbarShown && dashboard.scrollView.getHeight() < height + dashboard.scrollView.getPaddingTop() + dashboard.scrollView.getPaddingBottom() + dashboard.toolbar.getHeight()) {
				// Compensate the toolbar space
				height += dashboard.toolbar.getHeight();
			}
		}
		// resolveSizeAndState clamps the computed size to the parent's measure spec limits.
		setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0), resolveSizeAndState(height, heightMeasureSpec, 0));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Saved so that a change in column count during this pass can trigger packWidgets at the
		// end.
		final int oldColumns = columns;
		if (dashboard.paddingLeft == 1) {
			// autoAdjustColumns
			columns = (int)Math.floor((r - l) / (double)(dashboard.cellsPerRow + dashboard.spacingX));
			cellWidth = dashboard.cellsPerRow;
			cellHeight = dashboard.offsetY;
		}
		if (dashboard.paddingLeft == 0) {
			// autoCenterColumns
			columns = dashboard.offsetX;
			cellWidth = dashboard.cellsPerRow;
			cellHeight = dashboard.offsetY;
		}
		else if (dashboard.paddingLeft == 2) {
			// autoFillColumns
			if (columns < dashboard.offsetX) {
				columns = dashboard.offsetX;
			}
			int oldCellWidth = cellWidth;
			int oldCellHeight = cellHeight;
			// autoFillColumns divides the free width between the columns, with a minimum of
			// cellsPerRow. Example: width 1000, 4 columns, spacingX 10 gives (1000 - 40) / 4 =
			// 240; if cellsPerRow is 200, cellHeight becomes offsetY + 40, so cells grow by the
			// same amount in both directions.
			cellWidth = ((r - l) - columns * dashboard.spacingX) / columns;
			if (cellWidth < dashboard.cellsPerRow) {
				cellWidth = dashboard.cellsPerRow;
			}
			cellHeight = dashboard.offsetY + (cellWidth - dashboard.cellsPerRow);
			if (cellHeight < dashboard.offsetY) {
				cellHeight = dashboard.offsetY;
			}
			// onMeasure computed the grid height from the previous cellHeight, so another pass is
			// needed. A single runnable is kept on the owner and removed before it is posted
			// again, so repeated changes leave at most one pending relayout.
			if (oldCellHeight != cellHeight) {
				// The height of the cells changed: post a relayout
				Handler handler = getHandler();
				if (dashboard.pendingRunnable == null) {
					dashboard.pendingRunnable = new PendingLayoutRunnable(this);
				} else {
					handler.removeCallbacks(dashboard.pendingRunnable);
				}
				handler.post(dashboard.pendingRunnable);
			}
		}
		// Rows are counted by rounding up, so a partly visible row at the bottom still counts;
		// drawGrid iterates over this count.
		rows = (int)Math.ceil((b - t) / (double)(cellHeight + dashboard.spacingY));

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				CellLayoutParams lp = (CellLayoutParams)child.getLayoutParams();
				// A child spans from the top-left corner of its first cell to the bottom-right
				// corner of its last cell, which also covers the spacing between those cells.
				computeCellBounds(dashboard.tmpRect, lp.getColumn(), lp.getRow());
				int left = dashboard.tmpRect.left;
				int right = dashboard.tmpRect.right;
				int top = dashboard.tmpRect.top;
				int bottom = dashboard.tmpRect.bottom;
				if (lp.rowSpan > 1 || lp.columnSpan > 1) {
					// More than one row / or more than one col.
					computeCellBounds(dashboard.tmpRect, lp.getLastColumn(), lp.getLastRow());
					right = dashboard.tmpRect.right;
					bottom = dashboard.tmpRect.bottom;
				}
				int decalage = 0;
				if (child instanceof WDWidgetView) {
					decalage = ((WDWidgetView)child).getFrameMargin();
					if (decalage != 0) {
						// Small margin
						dashboard.tmpRect.left -= decalage;
						dashboard.tmpRect.top -= decalage;
						dashboard.tmpRect.right += decalage;
						dashboard.tmpRect.bottom += decalage;
					}
				}
				int childWidth = right - left;
				int childHeight = bottom - top;
				// Children are re-measured only when their cell range size differs from their last
				// measure, which avoids a measure pass on every layout.
				if (childWidth != child.getMeasuredWidth() || childHeight != child.getMeasuredHeight()) {
					child.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY));
				}
				child.layout(left, top, right, bottom);
			}
		}
		// The column count is compared only after the children have been laid out; a change in
		// edit mode compacts the widgets into the new width.
		if (oldColumns != columns && dashboard.editMode) {
			// Recalculate the position of the embedded widgets !
			packWidgets();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dashboard.expanded) {
			drawGrid(canvas);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dashboard.expanded) {
			int count = getChildCount();
			int lineWidth = 0;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				// Resize handles are drawn only on the highlighted visible child, and only when
				// the resize flag (bit value 4) is set; the loop returns after drawing them.
				if (child == dashboard.highlightedView && child.getVisibility() == VISIBLE && (dashboard.flags & 4) > 0) {
					int radius = ScreenUnits.TOUCH_SLOP;
					int color = -1;
					Element2 style = dashboard.owner.getCellStyle();
					if (style != null) {
						color = style.getColor();
						lineWidth = style.getBorderWidth();
					}
					dashboard.paint.setStyle(Paint.Style.FILL);
					dashboard.paint.setColor(color);
					child.getHitRect(dashboard.tmpRect);
					// Draw 4 circles (top, left, bottom, right)
					if (dashboard.dragCallback == null || dashboard.dragCallback.type == 2) {
						canvas.drawCircle(dashboard.tmpRect.left + dashboard.tmpRect.width() / 2, dashboard.tmpRect.top - lineWidth / 2, radius, dashboard.paint);
					}
					if (dashboard.dragCallback == null || dashboard.dragCallback.type == 1) {
						canvas.drawCircle(dashboard.tmpRect.left - lineWidth / 2, dashboard.tmpRect.top + dashboard.tmpRect.height() / 2, radius, dashboard.paint);
					}
					if (dashboard.dragCallback == null || dashboard.dragCallback.type == 4) {
						canvas.drawCircle(dashboard.tmpRect.left + dashboard.tmpRect.width() / 2, dashboard.tmpRect.bottom + lineWidth / 2, radius, dashboard.paint);
					}
					if (dashboard.dragCallback == null || dashboard.dragCallback.type == 3) {
						canvas.drawCircle(dashboard.tmpRect.right + lineWidth / 2, dashboard.tmpRect.top + dashboard.tmpRect.height() / 2, radius, dashboard.paint);
					}
					return;
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (dashboard.expanded) {
			final int pX = (int)motionEvent.getX();
			final int pY = (int)motionEvent.getY();
			final int action = motionEvent.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// The position is stored for onClick and onLongClick, which receive no
				// coordinates.
				touchX = pX;
				touchY = pY;
				if ((dashboard.flags & 4) > 0 || (dashboard.flags & 1) > 0) {
					final int count = getChildCount();
					for (int i = 0; i < count; i++) {
						View child = getChildAt(i);
						if (child instanceof WDWidgetView) {
							child.getHitRect(dashboard.tmpRect);
							final int xInChild = (pX - dashboard.tmpRect.left);
							final int yInChild = (pY - dashboard.tmpRect.top);
							final int slop = ScreenUnits.TOUCH_SLOP;
							// The hit rect is inflated by the touch slop on each side, so touches
							// just outside a widget's edge still reach it.
							dashboard.tmpRect.inset(-slop, -slop);
							if (dashboard.tmpRect.contains(pX, pY)) {
								if (dashboard.highlightedView == child && (dashboard.flags & 4) > 0) {
									// The resize band is twice the slop, measured inward from the
									// inflated rect. For example, with a slop of 8 px the band
									// starts 8 px outside the widget's edge and ends 8 px inside
									// it. The right and left edges are tested before the top and
									// bottom edges, so corners resize horizontally.
									final int resizeB = slop * 2;
									if (pX >= dashboard.tmpRect.right - resizeB) {
										dashboard.dragCallback = new ViewEntry(child, 3);
									} else if (pX <= dashboard.tmpRect.left + resizeB) {
										dashboard.dragCallback = new ViewEntry(child, 1);
									} else if (pY <= dashboard.tmpRect.top + resizeB) {
										dashboard.dragCallback = new ViewEntry(child, 2);
									} else if (pY >= dashboard.tmpRect.bottom - resizeB) {
										dashboard.dragCallback = new ViewEntry(child, 4);
									}
								}
								// dragCallback can already be set from an earlier gesture. When it
								// is set, this touch resizes, and the parent scroll view is asked
								// not to steal the move events.
								if (dashboard.dragCallback != null) {
									// Intercept the touch event to resize the widget
									getParent().requestDisallowInterceptTouchEvent(true);
								} else {
									// Send the touch down event to the widget
									((WDWidgetView)child).handlePress(xInChild, yInChild);
								}
								showOverlay = false;
								invalidate();
								return true;
							}
						}
					}
				}
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (dashboard.dragCallback != null) {
					// Snaps the pointer to a cell; each edge case below rounds to the nearest cell
					// boundary using the half-width or half-height of that cell.
					int x = columnAt((int)motionEvent.getX());
					int y = rowAt((int)motionEvent.getY());
					if (x >= 0 && y >= 0) {
						computeCellBounds(dashboard.tmpRect, x, y);
						CellLayoutParams lp = (CellLayoutParams)dashboard.dragCallback.view.getLayoutParams();
						boolean required;
						int before;
						int after;
						switch (dashboard.dragCallback.type) {
							case 1: // left
								if (pX > dashboard.tmpRect.left + (dashboard.tmpRect.width() / 2)) {
									x++;
								}
								// Example: a widget at column 2 with span 3 (last column 4), and
								// the pointer in the left half of column 1, gives x = 1, which
								// becomes column 1 with span 4 - 1 + 1 = 4. The left edge can
								// never move past the last column, so the span stays at least 1.
								if (x >= 0 && x <= lp.getLastColumn() && x != lp.getColumn()) {
									before = lp.getLastColumn();
									lp.setColumnSpan(before - x + 1);
									lp.setColumn(x);
									required = true;
								} else {
									required = false;
								}
								break;
							case 2: // top
								if (pY > dashboard.tmpRect.top + (dashboard.tmpRect.height() / 2)) {
									y++;
								}
								if (y >= 0 && y <= lp.getLastRow() && y != lp.getRow()) {
									before = lp.getLastRow();
									lp.setRowSpan(before - y + 1);
									lp.setRow(y);
									required = true;
								} else {
									required = false;
								}
								break;
							case 3: // right
								if (pX < dashboard.tmpRect.left + (dashboard.tmpRect.width() / 2)) {
									x--;
								}
								// The right edge can move only between the widget's first column
								// and the last grid column; the span becomes x - column + 1.
								if (x >= lp.getColumn() && x != lp.getLastColumn() && x < getColumnCount()) {
									lp.setColumnSpan(x - lp.getColumn() + 1);
									required = true;
								} else {
									required = false;
								}
								break;
							case 4: // bottom
								if (pY < dashboard.tmpRect.top + (dashboard.tmpRect.height() / 2)) {
									y--;
								}
								// The bottom edge has no upper limit, so a widget can grow
								// downward past the current rows.
								if (y >= lp.getRow() && y != lp.getLastRow()) {
									lp.setRowSpan(y - lp.getRow() + 1);
									required = true;
								} else {
									required = false;
								}
								break;
							default:
								required = false;
						}
						if (required) {
							// Views pushed aside earlier get their saved params back once the
							// resized widget no longer overlaps those params. The loop runs
							// backward so that removing entries by index does not skip any.
							if (dashboard.dragCallback.views != null) {
								// Give back their former place to the moved views no longer covered
								for (int j = dashboard.dragCallback.views.size() - 1; j >= 0; j--) {
									CellLayoutParams lp2 = dashboard.dragCallback.cells.get(j);
									if (!lp2.overlaps(lp)) {
										dashboard.dragCallback.cells.remove(j);
										dashboard.dragCallback.views.remove(j).setLayoutParams(lp2);
									}
								}
							}
							int toRow = lp.getLastRow();
							int toCol = lp.getLastColumn();
							for (int row = lp.getRow(); row <= toRow; row++) {
								for (int col = lp.getColumn(); col <= toCol; col++) {
									// When the resized widget itself is the first view found at a
									// cell, the second view there is the one that must be pushed
									// aside.
									View child = findViewAtCell(col, row, 1, true);
									if (child == null) {
										continue;
									}
									if (child == dashboard.dragCallback.view) {
										child = findViewAtCell(col, row, 2, true);
										if (child == null) {
											continue;
										}
									}
									if (dashboard.dragCallback.views == null) {
										dashboard.dragCallback.views = new LinkedList<>();
										dashboard.dragCallback.cells = new LinkedList<>();
									}
									// The original params of each displaced view are copied only
									// the first time it is pushed, so it can be restored to its
									// position before the resize.
									if (dashboard.dragCallback.views.isEmpty() || dashboard.dragCallback.views.indexOf(child) < 0) {
										dashboard.dragCallback.views.add(child);
										dashboard.dragCallback.cells.add(new CellLayoutParams((CellLayoutParams)child.getLayoutParams()));
									}
									placeView(child, true, null);
								}
							}
							dashboard.dragCallback.view.requestLayout();
						}
					}
				}
			}
			// Ending the gesture releases the parent's touch interception, shows the overlay again
			// if hidden widgets remain, and reports the resize. dragCallback is cleared last,
			// because it is read just before.
			if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) && dashboard.dragCallback != null) {
				// Stop intercepting touch events
				getParent().requestDisallowInterceptTouchEvent(false);
				showOverlay = dashboard.widgetManager.countUnflagged() > 0;
				if (dashboard.widgetListener != null) {
					if (dashboard.dragCallback.view instanceof WDWidgetView) {
						dashboard.widgetListener.onWidgetResized(((WDWidgetView) dashboard.dragCallback.view).getWidget());
					}
				}
				invalidate();
				dashboard.dragCallback = null;
			}
		}
		return super.onTouchEvent(motionEvent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		// In expanded mode, the grid takes every touch from its children; widgets get presses only
		// through handlePress calls from this class.
		if (dashboard.expanded) {
			return true;
		}
		return super.onInterceptTouchEvent(motionEvent);
	}

	@Override
	public void onClick(View view) {
		if (dashboard.expanded) {
			if (showOverlay) {
				int nbVues = dashboard.widgetManager.countUnflagged();
				if (nbVues == 0) {
					return;
				}
				// The cell comes from the ACTION_DOWN position stored in onTouchEvent.
				int x = columnAt(touchX);
				int y = rowAt(touchY);
				if (x >= 0 && y >= 0) {
					computeCellBounds(dashboard.tmpRect, x, y);
					// The cell must be empty and the touch must fall inside the cell's bounds, not
					// in the spacing between cells, before the dialog of hidden widgets opens.
					if (findViewAtCell(x, y, 1, true) == null && dashboard.tmpRect.contains(touchX, touchY)) {
						// Empty cell: propose the hidden widgets
						String[] labels = new String[nbVues];
						// Maps each dialog item position back to the widget index in the manager,
						// because only the invisible widgets are listed.
						int[] tabIndex = new int[nbVues];
						int nb = 0;
						final int nbWidgetVues = dashboard.widgetManager.getWidgetCount();
						for (int i = 0; i < nbWidgetVues; i++) {
							WidgetState vueM = dashboard.widgetManager.getWidget(i);
							if (vueM.isVisible() == false) {
								labels[nb] = vueM.getLabel();
								tabIndex[nb] = i;
								nb++;
							}
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setCancelable(true);
						// The chosen cell is passed along so the listener can show the picked
						// widget there.
						builder.setItems(labels, new HiddenWidgetClickListener(this, tabIndex, x, y));
						AlertDialog dialog = builder.create();
						dialog.show();
						return;
					}
				}
			}
			// Tapping a widget highlights it, which makes dispatchDraw show its resize handles;
			// tapping anywhere else leaves expanded mode.
			if ((view = findViewAt(touchX, touchY)) instanceof WDWidgetView) {
				dashboard.highlightedView = view;
				invalidate();
			} else {
				dashboard.setExpanded(false, 0);
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		if (dashboard.owner.isFAAActive(32077)) {
			final boolean growLayout;
			// The first long press enters expanded mode. If the press landed on a widget, it is
			// relayed to the widget at that widget's anchor point, so the widget can start being
			// moved.
			if (dashboard.expanded == false) {
				// Allow a widget to be moved/deleted/inserted
				dashboard.setExpanded(true, 7);
				if (view instanceof WDWidgetView) {
					// The long touch was on a widget: relay it
					WDWidgetView widget = (WDWidgetView)view;
					widget.handlePress(widget.getAnchorX(), widget.getAnchorY());
				} else {
					// The overlay appears !
					showOverlay = dashboard.widgetManager.countUnflagged() > 0;
				}
				growLayout = true;
			} else if (view == this) {
				// findViewAt leaves the found widget's hit rect in tmpRect, so subtracting its
				// left and top turns the stored touch position into coordinates inside the widget.
				if ((view = findViewAt(touchX, touchY)) instanceof WDWidgetView) {
					// Relay the long touch event to the given widget
					((WDWidgetView)view).handlePress(touchX - dashboard.tmpRect.left, touchY - dashboard.tmpRect.top);
					growLayout = true;
				} else {
					growLayout = false;
				}
			}
			else {
				growLayout = false;
			}
			if (growLayout) {
				// Haptic feedback
				performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}
			// Returning true consumes the long press, so no click follows; nothing is consumed
			// when no widget was under the touch in expanded mode.
			return growLayout;
		}
		return false;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && dashboard.expanded) {
			// Leave the edit mode when the user presses BACK
			dashboard.setExpanded(false, 0);
			result = true;
		}
		return result;
	}

	@Override
	public boolean onDrag(View view, DragEvent dragEvent) {
		final int action = dragEvent.getAction();
		switch (action) {
			case DragEvent.ACTION_DRAG_STARTED:
				// Returning false when the move flag (bit value 1) is clear tells the framework
				// that this grid does not take part in the drag, so it receives no further events
				// for it.
				if ((dashboard.flags & 1) == 0) {
					return false;
				}
				showOverlay = false;
				invalidate();
				return true;
			case DragEvent.ACTION_DRAG_ENTERED:
				break;
			case DragEvent.ACTION_DRAG_LOCATION:
				handleDragMove(dragEvent);
				break;
			case DragEvent.ACTION_DRAG_EXITED: {
				// Leaving the grid undoes the temporary pushes made by handleDragMove.
				WidgetSlot widgetSlot = (WidgetSlot)dragEvent.getLocalState();
				if (widgetSlot != null) {
					widgetSlot.restoreLayoutParams();
				}
				break;
			}
			case DragEvent.ACTION_DROP:
				handleDrop(dragEvent);
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				// After a failed drop, the dragged view's params are restored and it is made
				// visible again, because it may have been hidden while its drag shadow was shown.
				if (!dragEvent.getResult()) {
					// Restore the view after a failed drop
					WidgetSlot widgetSlot = (WidgetSlot)dragEvent.getLocalState();
					if (widgetSlot != null) {
						widgetSlot.restoreLayoutParams();
						View view2 = widgetSlot != null ? widgetSlot.view : null;
						if (view2 != null && view2.getVisibility() != View.VISIBLE) {
							view2.setVisibility(View.VISIBLE);
						}
					}
				}
				showOverlay = dashboard.widgetManager.countUnflagged() > 0;
				invalidate();
				break;
		}
		return true;
	}

	/**
	 * Moves the target cell of the dragged widget and pushes away the views under it.
	 *
	 * @param dragEvent
	 */
	private void handleDragMove(DragEvent dragEvent) {
		// The local state is the WidgetSlot given when the drag started; its row and column hold
		// the current target cell.
		WidgetSlot dragState = (WidgetSlot)dragEvent.getLocalState();
		int eventX = (int)dragEvent.getX() - dragState.rowSpan;
		int eventY = (int)dragEvent.getY() - dragState.columnSpan;
		// Adding half a cell picks the nearest cell instead of the one under the point, and
		// negative coordinates are clamped to the first row and column.
		eventX += cellWidth / 2;
		eventY += cellHeight / 2;
		if (eventX < 0) {
			eventX = 0;
		}
		if (eventY < 0) {
			eventY = 0;
		}
		int row = rowAt(eventY);
		int col = columnAt(eventX);
		if (row == dragState.row && col == dragState.column) {
			// Small move inside the cell: do nothing
			return;
		}
		CellLayoutParams lp = (CellLayoutParams)dragState.view.getLayoutParams();
		// Rejects targets where the span would pass the last column. There is no matching check
		// for rows, because the grid can grow downward.
		if (col + lp.columnSpan > getColumnCount()) {
			// The widget would go beyond the last column
			return;
		}
		dragState.row = row;
		dragState.column = col;
		// Restored before pushing again, so views moved for the previous target cell do not stay
		// displaced when the target changes.
		dragState.restoreLayoutParams();
		int toRow = row + lp.rowSpan;
		int toCol = col + lp.columnSpan;
		for (; row < toRow; row++) {
			for (int j = col; j < toCol; j++) {
				View view2 = findViewAtCell(j, row, 1, true);
				if (view2 != null && view2 != dragState.view) {
					if (dragState.views == null) {
						dragState.views = new LinkedList<>();
						dragState.layoutParamsList = new LinkedList<>();
					}
					// Each displaced view's original params are copied once, the first time it is
					// pushed.
					if (dragState.views.isEmpty() || dragState.views.indexOf(view2) < 0) {
						dragState.views.add(view2);
						dragState.layoutParamsList.add(new CellLayoutParams((CellLayoutParams)view2.getLayoutParams()));
					}
					// Passing dragState makes placeView skip free regions that overlap the target
					// cell range of the dragged widget.
					placeView(view2, true, dragState);
				}
			}
		}
	}

	/**
	 * Drag&Drop of a widget that was already a child of the grid.
	 *
	 * @param dragEvent
	 */
	private void handleDrop(DragEvent dragEvent) {
		WidgetSlot dragState = (WidgetSlot)dragEvent.getLocalState();
		View widget = dragState != null ? dragState.view : null;
		if (widget != null) {
			// Disables the CHANGING layout animation, so the other widgets do not animate while
			// the dropped widget takes its new cell.
			PlatformCompat.getInstance().disableTransitionType(getLayoutTransition(), android.animation.LayoutTransition.CHANGING);
			CellLayoutParams lp = (CellLayoutParams)widget.getLayoutParams();
			// Only a real change of cell is applied and reported to onWidgetMoved; dropping the
			// widget back on its own cell still makes it visible and highlights it.
			final boolean changed = (lp.row != dragState.row || lp.column != dragState.column);
			if (changed) {
				lp.row = dragState.row;
				lp.column = dragState.column;
			}
			widget.setVisibility(View.VISIBLE);
			widget.requestLayout();
			dashboard.highlightedView = widget;
			if (changed) {
				if (dashboard.widgetListener != null) {
					if (widget instanceof WDWidgetView) {
						dashboard.widgetListener.onWidgetMoved(((WDWidgetView)widget).getWidget());
					}
				}
			}
			if (dashboard.editMode) {
				dashboard.grid.packWidgets();
			}
			getHandler().post(new PostDropRunnable(this));
		}
	}

	/**
	 * Recalculates the position of the embedded widgets !
	 */
	public final void packWidgets() {
		// Only visible children take part; invisible and gone children keep their params
		// untouched.
		ArrayList<View> widgets = new ArrayList<>();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				widgets.add(child);
			}
		}
		if (!widgets.isEmpty()) {
			// Children are sorted by their layout params before placement. Each placeView call
			// with relayout false keeps a view in place if the row-by-row scan reaches it first,
			// or else moves it into the first earlier free region, which moves widgets upward and
			// leftward.
			Collections.sort(widgets, new LayoutParamsComparator(this));
			for (View child : widgets) {
				placeView(child, false, null);
			}
			requestLayout();
		}
	}

	/**
	 * Returns the index-th visible view covering the cell [col;row].
	 *
	 * @param col
	 * @param row
	 * @return
	 */
	public View findViewAtCell(final int col, final int row, int index, final boolean checkVisibility) {
		View child;
		CellLayoutParams lp;
		int left;
		int top;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			child = getChildAt(i);
			// With checkVisibility false, invisible and gone children are matched as well, which
			// is how drawGrid treats their cells as occupied.
			if (checkVisibility == false || child.getVisibility() == View.VISIBLE) {
				lp = (CellLayoutParams)child.getLayoutParams();
				top = lp.getRow();
				if (top <= row) {
					left = lp.getColumn();
					if (left <= col && lp.getLastRow() >= row && lp.getLastColumn() >= col) {
						// The index counts from 1 in child order: 1 returns the first view
						// covering the cell, 2 the second; 0 or less also returns the first view.
						if (index <= 1) {
							// The index-th view found
							return child;
						}
						else{
							index--;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the view under the given position.
	 *
	 * @param x
	 * @param y
	 * @return
	 */
	public View findViewAt(final int x, final int y) {
		int col = columnAt(x);
		int row = rowAt(y);
		View view;
		// The hit rect test rejects points in the spacing around a widget even when the cell
		// matches. The rect is left in tmpRect for the caller.
		if (row >= 0 && col >= 0 && (view = findViewAtCell(col, row, 1, true)) != null) {
			view.getHitRect(dashboard.tmpRect);
			if (dashboard.tmpRect.contains(x, y)) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Reorganizes the given region by moving the views found there to free places.
	 * <p/>
	 * The targetView itself is skipped.
	 *
	 * @param col
	 * @param row
	 * @param targetView
	 */
	public final void relayoutRegion(int col, int row, int width, int height, View targetView) {
		View child;
		for (int i = col; i < col + width; i++) {
			for (int j = row; j < row + height; j++) {
				child = findViewAtCell(i, j, 1, true);
				// The target view is skipped by taking the second view at the same cell instead.
				if (child == targetView) {
					child = findViewAtCell(i, j, 2, true);
				}
				if (child != null) {
					placeView(child, true, null);
				}
			}
		}
	}

	/**
	 * Returns the row number of the Y coordinate passed as a parameter.
	 *
	 * @param y
	 * @return
	 */
	public final int rowAt(int y) {
		// Example: cellHeight 90 and spacingY 10 map y = 250 to row 2. Negative y gives a negative
		// row, which callers reject with their >= 0 checks.
		return (int)Math.floor(y / (float)(cellHeight + dashboard.spacingY));
	}

	/**
	 * Returns the column index of the X coordinate passed as a parameter.
	 *
	 * @param x
	 * @return
	 */
	public final int columnAt(int x) {
		if (dashboard.paddingLeft == 0) {
			// autoCenterColumns
			int decX = (getWidth() - (columns * (cellWidth + dashboard.spacingX))) / 2;
			x -= decX;
			if (x < 0) {
				x = 0;
			}
		}
		int col = (int)Math.floor(x / (float)(cellWidth + dashboard.spacingX));
		int maxColumns = getColumnCount();
		// Positions past the last column snap to the last column, so a touch in the right margin
		// still maps to a cell.
		return col < maxColumns ? col : maxColumns - 1;
	}

	/**
	 * Computes the bounds of the cell [col;row] into the given rect.
	 *
	 * @param col
	 * @param row
	 */
	private final boolean computeCellBounds(Rect rect, int col, int row) {
		// Cells are inset by half the spacing, so gaps between neighbours add up to a full
		// spacing. Example: spacingX 10 and cellWidth 100 put column 2 at left 5 + 110 * 2 = 225
		// and right 325.
		rect.left = dashboard.spacingX / 2;
		if (dashboard.paddingLeft == 0) {
			// autoCenterColumns
			int decX = (getWidth() - (columns * (cellWidth + dashboard.spacingX))) / 2;
			// In centred mode the centring offset replaces the half-spacing inset only when it is
			// larger.
			if (decX > rect.left) {
				rect.left = decX;
				rect.right = rect.left + cellWidth;
			}
		}
		rect.left += (cellWidth + dashboard.spacingX) * col;
		rect.right = rect.left + cellWidth;
		rect.top = dashboard.spacingY / 2 + (cellHeight + dashboard.spacingY) * row;
		rect.bottom = rect.top + cellHeight;
		return col >= 0 && col >= columns && row >= 0 && row >= rows;
	}

	/**
	 * Places the view in the first free region of the grid, row by row.
	 * Unless relayout is set, the view stays where it is when the scan reaches it.
	 *
	 * @param view
	 * @param relayout
	 * @param dragState
	 */
	final void placeView(View view, boolean relayout, WidgetSlot dragState) {
		CellLayoutParams lp = (CellLayoutParams)view.getLayoutParams();
		int maxColumns = getColumnCount();
		// A span wider than the grid is reduced to the column count, so the view can fit
		// somewhere.
		if (lp.getColumnSpan() > maxColumns) {
			lp.columnSpan = maxColumns;
		}
		int currRow = 0;
		View children;
		int currCol = 0;
		// The scan goes down row by row from row 0 with no limit; rows below every widget are
		// empty, so a view whose span fits the column count always finds a place.
		while (true) {
			for (currCol = 0; currCol < maxColumns; currCol++) {
				children = findViewAtCell(currCol, currRow, 1, true);
				// When the scan reaches the view's own current cell before any free cell and
				// relayout is false, the view keeps its place.
				if (children == view && relayout == false) {
					return;
				}
				if (children == null) {
					boolean hasVisitedAll = true;
					// The view's own cells count as free in the region check, so a view can slide
					// into a region that overlaps its current position.
					if (lp.rowSpan > 1 || lp.columnSpan > 1) {
						// We have to search in a region and not only in one cell.
						if ((lp.columnSpan + currCol - 1) >= maxColumns) {
							// The view can't be placed like requested here.
							break;
						}
						loop1:
						for (int currRowMerge = currRow; currRowMerge < currRow + lp.rowSpan; currRowMerge++) {
							for (int currColMerge = currCol; currColMerge < currCol + lp.columnSpan; currColMerge++) {
								children = findViewAtCell(currColMerge, currRowMerge, 1, true);
								if (children != view && children != null) {
									hasVisitedAll = false;
									break loop1;
								}
							}
						}
					}
					// A region blocked by another view moves the search to the next starting
					// column of the same row.
					if (hasVisitedAll == false) {
						// We have to search another free space because this space is too small
						continue;
					}
					lp.row = currRow;
					lp.column = currCol;
					CellLayoutParams oldlp = null;
					// Free regions under the dragged widget's target cells are skipped, so a
					// pushed view does not land where the dragged widget is about to go.
					if (dragState != null && (oldlp = (CellLayoutParams)dragState.view.getLayoutParams()) != null) {
						if (((CellLayoutParams)view.getLayoutParams()).overlaps(dragState.column, oldlp.columnSpan, dragState.row, oldlp.rowSpan)) {
							// Still under the dragged view: keep searching
							continue;
						}
					}
					if (view.getVisibility() == View.VISIBLE) {
						// Force the layout so that the view gets its new size and position
						view.requestLayout();
					}
					return;
				}
			}
			currRow++;
		}
	}

	/**
	 * Returns the number of columns displayed in the grid.
	 */
	public int getColumnCount() {
		return columns;
	}

	/**
	 * Returns the number of rows displayed in the grid.
	 */
	public int getRowCount() {
		return rows;
	}

	/**
	 * Draws the background of the grid.
	 *
	 * @param canvas
	 */
	private void drawGrid(Canvas canvas) {
		View child;
		int minX = 0;
		int maxX = getWidth();
		int minY = 0;
		int maxY = getHeight();
		for (int j = 0; j < rows; j++) {
			for (int i = 0; i < columns; i++) {
				// Invisible children also mark their cells as occupied here, so only truly empty
				// cells get a frame and the overlay icon.
				child = findViewAtCell(i, j, 1, false);
				if (child != null) {
					continue;
				}
				computeCellBounds(dashboard.tmpRect, i, j);
				// Cells outside the view's area are not drawn; the top and bottom tests reject
				// partly visible rows as well.
				if (dashboard.tmpRect.left >= maxX || dashboard.tmpRect.right <= minX || dashboard.tmpRect.top < minY || dashboard.tmpRect.bottom > maxY) {
					// Skip the cells outside the view
					continue;
				}
				Element2 style = dashboard.owner.getCellStyle();
				if (style != null) {
					int epaisseur = style.getBorderWidth();
					if (epaisseur > 0) {
						// The rect is inflated by the border width so the frame is drawn around
						// the cell area.
						dashboard.tmpRect.inset(-epaisseur, -epaisseur);
					}
					style.draw(canvas, dashboard.tmpRect);
				}
				if (showOverlay && overlayDrawable != null) {
					int iconWidth = overlayDrawable.getIntrinsicWidth();
					int iconHeight = overlayDrawable.getIntrinsicHeight();
					// Centres the overlay icon in the cell using its intrinsic size.
					int iconLeft = dashboard.tmpRect.left + (dashboard.tmpRect.width() - iconWidth) / 2;
					int iconTop = dashboard.tmpRect.top + (dashboard.tmpRect.height() - iconHeight) / 2;
					overlayDrawable.setBounds(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
					overlayDrawable.draw(canvas);
				}
			}
		}
	}

	/**
	 * Invalidates every visible child.
	 */
	public final void invalidateChildren() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE) {
				child.invalidate();
			}
		}
	}

	private static String decode(char[] chars) {
		int length = chars.length;
		// Each character is XORed with a key chosen from its index modulo 5, and the result is
		// interned.
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key = i % 5;
			chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 74 : 25 : 45 : 21 : 99));
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// A one-character input gets one extra XOR before it is passed to decode.
		if (chars.length == 1) {
			chars[0] ^= 0x4a;
		}
		return chars;
	}
}
