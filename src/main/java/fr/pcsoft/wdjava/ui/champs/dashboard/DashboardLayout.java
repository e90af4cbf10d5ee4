/*
 * Displays the dashboard: a RelativeLayout holding a ScrollView around a DashboardGridLayout of
 * widget views, with a WidgetToolbar pinned to the bottom that is shown when expanded. Listening
 * to a WidgetManager, it builds one WDWidgetView per visible WidgetState, loads the inner window
 * named by the state into it, sizes it in grid cells and runs the window's global declarations and
 * initialisation code; removal runs procedure code 2 and saves the window's values. Move and
 * resize update both the view's CellLayoutParams and the state before the grid reflows. initViews
 * must run before anything touching grid or toolbar, and release drops every reference.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

/**
 * <p>
 * Layout permettant d'afficher le tableau de bord.
 * Ce layout intègre aussi la toolbar.
 * </p> 
 */
public final class DashboardLayout extends RelativeLayout implements WidgetChangeListener
{
	
	/**
	 * Bit values; the toolbar option view is visible only while the FLAG_LOCKED bit (2) is set in
	 * flags, and STATE_HIDDEN (4) is added to a widget state's own flags by deactivateWidget.
	 */
	private static final int FLAG_LOCKED = 2;
	private static final int FLAG_VISIBLE = 2;
	private static final int STATE_HIDDEN = 4;
	
	private static final int MODE_MULTI = FLAG_LOCKED >> 1;
	private static final int MODE_SINGLE = MODE_MULTI;
	
	private static final int MODE_NONE = 0;
	/**
	 * Starts as 1 | 2 | 4 = 7; setExpanded replaces it with the caller's flags when expanding and
	 * with MODE_NONE (0) when collapsing.
	 */
	int flags = MODE_MULTI | FLAG_LOCKED | STATE_HIDDEN;
	
	/**
	 * Dashboard field owning this layout; it supplies the parent window, the grid's touch listener
	 * and the edition frame, and release sets it to null.
	 */
	WDChampTDB owner;
	int cellsPerRow = 0;
	/**
	 * Message templates used in error reports: index 1 when a widget state has no inner window
	 * name, index 0 when its inner window fails to load.
	 */
	private static final String[] MESSAGES = new String[] {
		decrypt(prepareKey("")),
		decrypt(prepareKey(""))
	};
	
	ScrollView scrollView;
	
	/**
	 * Cellules affichées dans la vue
	 */
	DashboardGridLayout grid;

	/**
	 * When true, the grid is packed after a layout load completes and after a widget view is
	 * removed.
	 */
	boolean editMode = false;
	
	/**
	 * Scratch rectangle shared with WidgetDragShadow, which overwrites it each time it draws a
	 * framed shadow.
	 */
	Rect tmpRect;
	
	Paint paint;
	
	int offsetX = 0;
	int offsetY = 0;
	int paddingLeft = 0;
	
	boolean expanded = false;
	
	ViewEntry dragCallback = null;
	
	View highlightedView = null;
	
	/**
	 * Spacing horizontal entre les blocs
	 */
	int spacingX = 0;
	/**
	 * Spacing vertical entre les blocs
	 */
	int spacingY = 0;
	
	public int getSpacingX() {
		return spacingX;
	}

	public int getSpacingY() {
		return spacingY;
	}

	/**
	 * Stores the value and requests a grid layout only while the grid exists and is attached to a
	 * window; otherwise the value is only stored.
	 */
	public final void setPaddingLeft(final int param_arg01) {
		paddingLeft = param_arg01;
		if( grid != null && ViewCompat.isAttachedToWindow( grid)) {
			grid.requestLayout();
		}
	}

	/**
	 * Same rule as setPaddingLeft: both spacings are stored, and a relayout is requested only for
	 * an attached grid.
	 */
	public final void setSpacing( int param_arg01, int param_arg02) {
		spacingX = param_arg01;
		spacingY = param_arg02;
		if( grid != null && ViewCompat.isAttachedToWindow( grid)) {
			grid.requestLayout();
		}
	}
	
	WidgetToolbar toolbar = null;
	
	/**
	 * Nouvelle mise en page de la grille en attente (après un changement de la hauteur des cellules).
	 */
	Runnable pendingRunnable = null;
	
	WidgetManager widgetManager = null;
	
	/**
	 * Loads the inner window named by the state into the widget view, sized MATCH_PARENT so it
	 * fills the cell, anchored on all edges and registered with the parent window; returns null
	 * when loading fails, which addWidgetView reports. An empty name is reported before the load
	 * is still attempted.
	 */
	private final WDFenetreInterne loadInnerWindow(WDWidgetView param_view) {
		WidgetState state = param_view.getWidgetState();
		
		WDFenetre parent = (WDFenetre) owner.getFenetreMere();
		
		if( StringUtils.isNullOrEmpty(state.getName())) {
			WDErreurManager.signalerErreur( LocalizedMessages.getMessage(MESSAGES[1], owner.getName()));
		}
		WDFenetreInterne lWindow = WDFenetreInterne.load( state.getName(), parent, null);
		if( lWindow != null) {
			View lView = lWindow.getCompConteneur();
			ViewGroup.LayoutParams lp = lView.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			param_view.addView( lView);
			
			// Ancrer la fenêtre interne à ses bords
			lWindow.appliquerAncrage(0, 0, 0, 0, 0);
			parent.ajouterFenetreInterne( lWindow);
			lWindow.setAutoAnchoring( true, true);
		}
			
		return lWindow;
	}
	public void setWidgetListener(WidgetListener callback) {
		this.widgetListener = callback;
	}
	WidgetListener widgetListener;
	
	
	/**
	 * Only the drawing helpers are created here; child views are built later by initViews.
	 */
	public DashboardLayout(Context param_context, WDChampTDB param_owner) {
		super(param_context);
		owner = param_owner;
		
		tmpRect = new Rect();
		paint = new Paint();
		
	}
	
	/**
	 * Fill-viewport stretches the grid to at least the visible height; the toolbar is added after
	 * the scroll view, so it draws above its bottom edge, and stays GONE until setExpanded(true,
	 * ...).
	 */
	final void initViews() {		
		grid = new DashboardGridLayout( this, getContext());
		
		scrollView = new ScrollView( getContext());
		scrollView.addView(grid);
		scrollView.setFillViewport( true);
		
		// Ajouter le scrollview dans la vue elle même
		RelativeLayout.LayoutParams rules = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rules.addRule( RelativeLayout.ALIGN_PARENT_TOP);
		addView( scrollView, rules);

		toolbar = new WidgetToolbar( this, getContext());
		toolbar.setVisibility( View.GONE);
		rules = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rules.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView( toolbar, rules);
		
		// Touches on the grid go to the owning dashboard field.
		grid.setOnTouchListener( owner);
	}
	
	/**
	 * Converts a pixel size to a cell count, counting the fractional cell only when its leftover
	 * pixels exceed the spacing used by the whole cells, (count - 1) * spacing. With cellWidth 100
	 * and spacingX 10: 250 px gives 2.5, leftover 50 > 10, so 3 cells; 205 px gives leftover 5 <=
	 * 10, so 2 cells.
	 */
	int computeCellIndex(int param_size, boolean param_isWidth) {
		if( param_isWidth) {
			double nCellCount = ((double)param_size)/ grid.cellWidth;
			int cellCount = (int) nCellCount;
			if( (nCellCount - cellCount) * grid.cellWidth > (cellCount - 1) * spacingX) {
				cellCount++;
			}
			return cellCount;
		}
		else {
			double nCellCount = ((double)param_size)/ grid.cellHeight;
			int cellCount = (int) nCellCount;
			if( (nCellCount - cellCount) * grid.cellHeight > (cellCount - 1) * spacingY) {
				cellCount++;
			}
			return cellCount;
		}
	}
	
	/**
	 * Retourne le widget à la position donnée
	 * @param param_x
	 * 			position horizontale de la vue
	 * @param param_y
	 * 			position verticale de la vue
	 * @return
	 * 			le widget positionné
	 */
	public WidgetState getWidgetAt(int param_x, int param_y) {
		// Null is returned when no view is hit or the hit view is not a WDWidgetView.
		View v = grid.findViewAt( param_x, param_y);
		if( v instanceof WDWidgetView) {
			return ((WDWidgetView)v).getWidgetState();
		}
		return null;
	}
	
	/**
	 * Active ou désactive le mode étendu (affichage de la toolbar).
	 * @param param_expanded
	 * @param param_flags
	 */
	public void setExpanded(boolean param_expanded, int param_flags) {
		// Reads as expanded changing, or staying expanded with different flags; collapsing twice
		// or re-expanding with the same flags does nothing.
		if( expanded != param_expanded || param_flags != flags && param_expanded) {
			expanded = param_expanded;
			flags = param_expanded ? param_flags : MODE_NONE;
			if( !expanded) {
				highlightedView = null;
				if( toolbar != null) {
					toolbar.setVisibility( View.GONE);
				}
				PlatformCompat.getInstance().setHardwareLayer( grid);
			}
			else {
				requestFocus();
				if( toolbar != null) {
					toolbar.optionsView.setVisibility((flags & FLAG_LOCKED) > 0 ? View.VISIBLE : View.INVISIBLE);
					toolbar.setVisibility( View.VISIBLE);
				}
				
				// Only when the grid has no layout animation yet, a LayoutTransitionSetter is
				// posted on this view's handler, or run at once when getHandler returns null
				// because the view is not attached.
				if( grid.getLayoutAnimation() == null) {
					Handler hdlr = getHandler();
					Runnable r = new LayoutTransitionSetter(this);
					if( hdlr != null) {
						hdlr.post( r);
					}
					else {
						r.run();
					}
				}
			}
			// Both branches end by invalidating and relaying out the grid's children so the mode
			// change is redrawn.
			if( grid != null) {
				grid.invalidateChildren();
				grid.requestLayout();
			}
		}
	}
	
	public final boolean isEditMode() {
		return editMode;
	}
	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	public final void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
		if( grid != null && ViewCompat.isAttachedToWindow( grid)) {
			grid.requestLayout();
		}
	}

	public final int getOffsetX() {
		return offsetX;
	}

	public final void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
		if( grid != null && ViewCompat.isAttachedToWindow( grid)) {
			grid.requestLayout();
		}
	}
	
	/**
	 * The layout cannot be used after this; a pending runnable is removed from the handler before
	 * its reference is cleared.
	 */
	public void release() {
		tmpRect = null;
		paint = null;
		
		owner = null;
		dragCallback = null;
		highlightedView = null;
		grid = null;
		widgetManager = null;
		toolbar = null;
		scrollView = null;
		if( runnable != null) {
			getHandler().removeCallbacks( runnable);
			runnable = null;
		}
		widgetListener = null;
	}

	/**
	 * Detaches the previous manager by clearing the grid's views and its listener, then registers
	 * this layout on the new manager and creates views only for widgets currently visible; hidden
	 * ones get views later through onWidgetToggled. Passing null just detaches.
	 */
	public void setWidgetManager(WidgetManager newManager) {
		if( widgetManager != null) {
			grid.removeAllViews();
			widgetManager.setListener( null);
		}
		widgetManager = newManager;
		if( widgetManager != null) {
			widgetManager.setListener( this);
			int count = widgetManager.getWidgetCount();
			for( int i=0; i < count; i++) {
				WidgetState lState = widgetManager.getWidget( i);
				if( lState.isVisible()) {
					addWidgetView( lState);
				}
			}
		}
	}
	
	@Override
	public void onWidgetToggled(WidgetState param_state, boolean param_visible) {
		if( param_visible) {
			addWidgetView( param_state);
		}
		else {
			removeWidgetView( param_state);
		}
	}
	
	@Override
	public void onLoadComplete() {
		// Runs after WidgetManager.loadLayout has applied every entry; the grid is packed only in
		// edit mode.
		if( editMode) {
			grid.packWidgets();
		}
	}
	
	/**
	 * Ajoute la vue correspondant au widget la grille
	 * @param param_state : état associé au widget
	 */
	public final void addWidgetView( WidgetState param_state)
	{
		WDWidgetView lView = new WDWidgetView(this, grid.getContext(), param_state);
		// The view joins the grid before the inner window loads, since loadInnerWindow inserts the
		// window into this view.
		grid.addView( lView);
		
		// Instancier la fenêtre interne
		WDFenetreInterne lWindow = loadInnerWindow( lView);
		if( lWindow != null) {
			
			// The tag holds the inner window; removeWidgetView and notifyWidgetDisplayed read it
			// back, and a null tag means the window was released.
			lView.setTag(lWindow);

			CellLayoutParams lParams = new CellLayoutParams( param_state.getHeight(), param_state.getWidth());
			int w = param_state.getX();
			int h = param_state.getY();
			// A non-positive span is derived from the inner window's requested pixel size through
			// computeCellIndex.
			if( w <= 0) {
				w = computeCellIndex( lWindow.getRequestedWidth(), true);
			}
			if( h <= 0) {
				h = computeCellIndex( lWindow.getRequestedHeight(), false);
			}
			
			// S'assurer qu'on ne dépasse la largeur de la grille
			if( lParams.row >= 0 && lParams.column >=0) {
				int counts = getContentSize();
				// Example: 6 columns, column 4 and span 3 give 7 > 6, so the span becomes 2; a
				// column at or past the last one still keeps a span of 1.
				if( lParams.column + w > counts) {
					w = Math.max( 1, counts - lParams.column);
				}
			}
			// The possibly adjusted spans are written back to the state, so serialize saves them.
			param_state.setPosition(w, h);
			
			lParams.columnSpan = w;
			lParams.rowSpan = h;
			lView.setLayoutParams( lParams);
			
			lView.setOnLongClickListener( grid);
			
			// A negative row or column is placed by the grid: at once if it has been laid out,
			// otherwise through a WidgetRefreshTask posted on the UI handler.
			if( lParams.row < 0 || lParams.column < 0) {
				if( ! ViewCompat.isLaidOut( grid)) {
					UiThreadDispatcher.getUiHandler().post( new WidgetRefreshTask(this, lView));
				}
				else {
					grid.placeView( lView, false, null);
				}
			}
			
			// Déclaration des variables globales
			lWindow.execDeclarationGlobales( param_state.getValues());
			// Exécuter le code d'initialisation
			lWindow.execPCodeInitialisation();
		}
		else {
			WDErreurManager.signalerErreur( LocalizedMessages.getMessage(MESSAGES[0], param_state.getName()));
		}
	}

	/**
	 * Supprimer la vue correspondant à un widget
	 * @param info
	 */
	public final void removeWidgetView( WidgetState info)
	{
		View lView = findWidgetView( info);
		if( lView != null) {
			// The tag is cleared first so notifyWidgetDisplayed no longer reaches this window;
			// then procedure code 2 runs, values are saved and the window is unregistered from the
			// parent window before the view leaves the grid.
			WDFenetreInterne lWindow = (WDFenetreInterne) lView.getTag();
			if( lWindow != null) {
				lView.setTag( null); // Indiquer que l'objet est libéré
				
				lWindow.appelPCode( 2);
				
				lWindow.sauverValeur();
				FenetreChamp parent = (FenetreChamp) owner.getFenetreMere();
				if( parent != null) {
					parent.supprimerFenetreInterne( lWindow);
				}
			}
			grid.removeView( lView);
			// In edit mode the remaining widgets are repacked.
			if( editMode) {
				grid.packWidgets();
			}
		}
	}
	
	/**
	 * Number of grid columns; addWidgetView clamps spans against it.
	 */
	public final int getContentSize() {
		return grid.getColumnCount();
	}
	
	/**
	 * @return la largeur d'un élément (cellule) du tableau de bord
	 */
	public final int getCellsPerRow() {
		return cellsPerRow;
	}

	public final void setCellsPerRow(final int param_arg01) {
		cellsPerRow = param_arg01;
		if( grid != null && ViewCompat.isAttachedToWindow( grid)) {
			grid.requestLayout();
		}
	}
	
	/**
	 * Déplacer le widget sur la grille.
	 * <p>
	 * La méthode déclenche le Layout de la vue du widget.
	 * </p>
	 * @param param_noMove : si true, la grille n'est pas réorganisée
	 */
	public final void moveWidget(WidgetState param_state, int param_h, int param_v, boolean param_noMove) {
		// Negative coordinates are clamped to 0. For a visible widget the params and state get the
		// new position before the grid reflows the region with the widget's current spans; a
		// hidden widget reflows first, then only its state changes.
		if( param_v < 0) {
			param_v = 0;
		}
		if( param_h < 0) {
			param_h = 0;
		}
		
		if( param_state.isVisible()) {
			View lView = findWidgetView( param_state);
			
			CellLayoutParams lParams = (CellLayoutParams) lView.getLayoutParams();
			lParams.setRow( param_v);
			lParams.setColumn( param_h);
			param_state.setSize( param_h, param_v);

			if( !param_noMove) {
				grid.relayoutRegion( param_h, param_v, param_state.getX(), param_state.getY(), lView);
			}
			lView.requestLayout();
		}
		else {
			if( !param_noMove) {
				grid.relayoutRegion( param_h, param_v, param_state.getX(), param_state.getY(), null);
			}
			param_state.setSize( param_h, param_v);
		}
	}
	
	/**
	 * Redimensioner le widget sur la grille
	 * <p>
	 * La méthode déclenche le Layout de la vue du widget.
	 * </p>
	 * @param param_noMove : si true, la grille n'est pas réorganisée
	 */
	public final void resizeWidget(WidgetState param_state, int param_cols, int param_rows, boolean param_noMove) {
		// Spans below 1 become 1. relayoutRegion receives the current position and the new spans,
		// and runs before the state's spans are replaced.
		if( param_cols < 1) {
			param_cols = 1;
		}
		if( param_rows < 1) {
			param_rows = 1;
		}
		
		if( param_state.isVisible()) {
			View lView = findWidgetView( param_state);
			
			CellLayoutParams lParams = (CellLayoutParams) lView.getLayoutParams();
			lParams.setRowSpan( param_rows);
			lParams.setColumnSpan( param_cols);
			
			if( !param_noMove) {
				grid.relayoutRegion( param_state.getHeight(), param_state.getWidth(), param_cols, param_rows, lView);
			}
			param_state.setPosition( param_cols, param_rows);
			lView.requestLayout();
		}
		else {
			if( !param_noMove) {
				grid.relayoutRegion( param_state.getHeight(), param_state.getWidth(), param_cols, param_rows, null);
			}
			param_state.setPosition( param_cols, param_rows);
		}
	}
	
	/**
	 * Mettre à jour la position et la taille d'un widget
	 * @param info
	 */
	@Override
	public void onWidgetUpdated(WidgetState info) {
		// Reapplies the spans and then the position already stored in the state, each call letting
		// the grid reflow; loadLayout sets both on the state before calling this.
		resizeWidget(info, info.getX(), info.getY(), false);
		moveWidget(info, info.getHeight(), info.getWidth(), false);
	}
	
	public final int getFlags() {
		return flags;
	}
	
	final void deactivateWidget(WidgetState info) {
		info.setVisible( false);
		info.addFlags( STATE_HIDDEN);
	}
	
	/**
	 * Retrouver la vue associée au widget
	 * @param param_state : état associé au widget
	 * @return la vue trouvée s'il y en a une sinon NULL
	 */
	public final WDWidgetView findWidgetView(WidgetState param_state) {
		// Linear scan of grid children matching by identity, not equals; returns the first match
		// or null.
		WDWidgetView lFoundView = null;
		
		int count = grid.getChildCount();
		for( int i=0; i < count; i++) {
			View lView = grid.getChildAt(i);
			if( lView instanceof WDWidgetView) {
				WDWidgetView lWidgetView = (WDWidgetView) lView;
				WidgetState lWidgetState = lWidgetView.getWidgetState();
				if( lWidgetState == param_state) {
					lFoundView = lWidgetView;
					break;
				}
			}
		}
		return lFoundView;
	}

	Runnable runnable = null;

	/**
	 * Calls procedure code 198 on the widget's inner window only when its view exists, is VISIBLE
	 * and still holds the window in its tag; RefreshWidgetTask and RefreshAllWidgetsTask call it
	 * for one or all widgets.
	 */
	public final void notifyWidgetDisplayed(WidgetState param_state) {
		View lView = findWidgetView( param_state);
		if( lView != null && lView.getVisibility() == View.VISIBLE) {
			WDFenetreInterne lIntWindow = (WDFenetreInterne) lView.getTag();
			if( lIntWindow != null) {
				lIntWindow.appelPCode( 198);
			}
		}
	}

	@Override
	public void onWidgetRemoved(WidgetState info) {
		removeWidgetView( info);
	}
	
	/**
	 * XORs each character in place with one of five constants chosen by index modulo 5, then
	 * interns the result.
	 */
	private static String decrypt(char[] chars)
	{
		int length = chars.length;
		for( int i = 0; length > i; i++) {
			int keyIndex = i % 5;
			int key = keyIndex == 0 ? 16 : keyIndex == 1 ? 60 : keyIndex == 2 ? 108 : keyIndex == 3 ? 86 : 2;
			chars[i] = (char) ( chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * A single character is XORed with 2; longer input is returned unchanged.
	 */
	private static char[] prepareKey(String key)
	{
		char[] chars = key.toCharArray();
		if( chars.length == 1) {
			chars[0] = (char) ( 2 ^ chars[0]);
		}
		return chars;
	}
}
