/*
 * Shows a PDF document in an Android view as a strip of pages, drawn from bitmap tiles that a
 * PdfRenderer produces on a background HandlerThread. A document comes in through loadSource,
 * either at once or through the onLoaded callback. openDocument and processDocument then build the
 * renderer once the view has a size, and refreshView works out the visible pages and requests
 * low-resolution previews and full tiles. Finished tiles arrive in onTileLoaded and go into a
 * PageCache. onDraw paints page backgrounds, previews, tiles, then selection and annotation
 * rectangles, all offset by the shared zoom, scrollX and scrollY values. reset must run before
 * another document is opened, since openDocument asserts that no renderer or document is held.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.view.View;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.BitFlags;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.AppOption;
import fr.pcsoft.wdjava.core.application.ApplicationProperties;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.pdf.FitMode;
import fr.pcsoft.wdjava.pdf.Page;
import fr.pcsoft.wdjava.pdf.PageOrientation;
import fr.pcsoft.wdjava.pdf.PdfCallback;
import fr.pcsoft.wdjava.pdf.PdfDocument;
import fr.pcsoft.wdjava.pdf.PdfException2;
import fr.pcsoft.wdjava.pdf.PdfLayoutSettings;
import fr.pcsoft.wdjava.pdf.PdfLoadListener;
import fr.pcsoft.wdjava.pdf.PdfLoadOptions;
import fr.pcsoft.wdjava.pdf.PdfLoader;
import fr.pcsoft.wdjava.pdf.PdfRenderException;
import fr.pcsoft.wdjava.pdf.PdfRenderer;
import fr.pcsoft.wdjava.pdf.RenderedPage;
import fr.pcsoft.wdjava.stats.NumericChecks;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to three sources: document loading (PdfLoadListener), finished renders (PdfCallback) and
 * selection changes from PageRange2 (ChangeListener, via onChanged).
 */
public class PdfPageView extends View implements PdfLoadListener, PdfCallback, ChangeListener {

	/**
	 * Bit in optionFlags read by isPagingEnabled; when set, onDraw installs an anti-alias and
	 * bitmap-filter draw filter.
	 */
	private static final int FLAG_ONE = 1;

	/**
	 * Texts used by index: 0, 3, 4, 5 and 10 as assertion messages, 1 and 2 as overlay format
	 * patterns, 6 and 7 as handle drawable names, 8 as the debug option key and 9 as the render
	 * thread name.
	 */
	private static final String[] ENCODED_STRINGS = {
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")) };

	/**
	 * Fraction of the page size requested for the preview render, e.g. a 600 x 800 page is
	 * previewed at 180 x 240.
	 */
	public static float PRELOAD_SCALE = 0.3F;

	/**
	 * Upper bound enforced in zoomAt; the lower bound is MIN_ZOOM (2 * 0.05 = 0.1), possibly
	 * raised by the content-to-document ratio.
	 */
	private static final float MAX_ZOOM = 10.0F;
	private static final float DEFAULT_ZOOM = 1.0F;

	/**
	 * Edge length in pixels of a full tile; computeTileSize divides the zoomed page by it and
	 * requestTile requests bitmaps of this size.
	 */
	private static final int TILE_SIZE = 256;
	/**
	 * Spacing between pages given to the layout settings in processDocument.
	 */
	private static final int PAGE_LAYOUT = ScreenUnits.DP_10;
	/**
	 * Used both as the overlay position and as the margin, scaled by zoom, added around the
	 * viewport before tiles are requested.
	 */
	private static final int SCROLL_MARGIN = ScreenUnits.DP_20;
	private static final int MODE_TWO = 2;
	/**
	 * ARGB colour of the selection fill (drawn with its alpha forced to 90) and the tint applied
	 * to both selection handles.
	 */
	static final int HIGHLIGHT_COLOR = -8273153;
	/**
	 * Page coordinates are multiplied by this in toScreenPixels; reset puts it back to 1.
	 */
	float zoom = DEFAULT_ZOOM;

	/**
	 * Null until processDocument runs on a laid-out view, and again after reset; most drawing and
	 * scrolling paths expect it to be set.
	 */
	PdfRenderer pageRenderer = null;

	PdfDocument document = null;

	/**
	 * Text selection; its changes reach onChanged, which rebuilds highlightRects.
	 */
	PageRange2 selection;
	private static final float MIN_ZOOM = MODE_TWO * 0.05F;
	private static final int FLAG_TWO = MODE_TWO / 2;
	/**
	 * Translation applied to the canvas in onDraw: zero or negative when the content is scrolled,
	 * positive only when scrollTo centres content smaller than the viewport.
	 */
	float scrollY = 0.0F;
	float scrollX = 0.0F;
	Drawable startHandle;
	Drawable endHandle;
	/**
	 * Text overlay for zoom percent or page number, created in processDocument and drawn after the
	 * scroll translation is undone.
	 */
	InfoOverlay overlay;

	public PdfPageView(Context context) {
		super(context);

		// touchHandler is a field initializer, so it already exists here: field initializers run
		// before the constructor body.
		touchHandler.attachListener();

		// Handles are loaded by resource name and tinted with the highlight colour; drawHighlights
		// skips a handle that is null.
		startHandle = ResourceLoader.getDrawable2(ENCODED_STRINGS[6]);
		BitmapFilter.applyColor(startHandle, HIGHLIGHT_COLOR);
		endHandle = ResourceLoader.getDrawable2(ENCODED_STRINGS[7]);
		BitmapFilter.applyColor(endHandle, HIGHLIGHT_COLOR);

		// Registering this view makes every selection change call onChanged.
		selection = new PageRange2();
		selection.setListener(this);
	}


	/**
	 * Called from onDraw with the canvas already shifted by the scroll offsets; for each visible
	 * page it shifts again by the zoomed page position, paints annotations in their own colour,
	 * then selection rectangles, then the two handles.
	 */
	private void drawHighlights(Canvas canvas) {
		final int paddingLeft   = getPaddingLeft();
		final int paddingTop    = getPaddingTop();

		// A first visible page of -1 means updateVisibleRange found no pages, so nothing is drawn.
		if ( firstVisiblePage >= 0 )
			for (int pgNo = firstVisiblePage; pgNo <= lastVisiblePage; pgNo++) {
				final List<WDGraphicObjects.RectF>       highlights  = (highlightRects    != null) ? highlightRects.get(pgNo) : null;
				final List<PageSelection> pageAnnotationsList = (annotations != null) ? annotations.get(pgNo) : null;
				final boolean hasHighLights     = (highlights           != null) && ! highlights.isEmpty();
				final boolean hasAnnotations    = (pageAnnotationsList  != null) && ! pageAnnotationsList.isEmpty();
				if ( hasHighLights || hasAnnotations ) {
					final Page page = pageRenderer.getPage(pgNo);
					final WDGraphicObjects.PointF pagePos = page.getPosition();
					
					final float pageOffsetX = toScreenPixels(pagePos.getX());
					final float pageOffsetY = toScreenPixels(pagePos.getY());

					// Both passes force alpha to 90; the old alpha is restored in finally so later
					// drawing with the shared paint is unaffected.
					final int oldAlpha = paint.getAlpha();
					try {
						canvas.translate(pageOffsetX, pageOffsetY);
						
						paint.setStyle(Paint.Style.FILL);
						if ( hasAnnotations )
							for (PageSelection highlight : pageAnnotationsList) {
								// The annotation's kind value is used directly as the fill colour.
								paint.setColor(highlight.kind);
								paint.setAlpha(90);
								for (WDGraphicObjects.RectF box : highlight.getRects(pageRenderer)) {
									canvas.drawRect(
											paddingLeft + (int) page.toViewCoordinate(box.getLeft() , zoom),
											paddingTop  + (int) page.toViewCoordinate(box.getTop()  , zoom),
											paddingLeft + (int) page.toViewCoordinate(box.getRight(), zoom),
											paddingTop  + (int) page.toViewCoordinate(box.getBottom(), zoom),
											paint);
								}
							}

						if ( hasHighLights ) {
							paint.setColor(HIGHLIGHT_COLOR);
							paint.setAlpha(90);
							final int maxRects = highlights.size();
							int       index = 0;
	
							for (WDGraphicObjects.RectF box : highlights) {
								final int left  = paddingLeft + (int) page.toViewCoordinate(box.getLeft()  , zoom);
								final int top   = paddingTop  + (int) page.toViewCoordinate(box.getTop()   , zoom);
								final int right = paddingLeft + (int) page.toViewCoordinate(box.getRight() , zoom);
								final int bottom= paddingTop  + (int) page.toViewCoordinate(box.getBottom(), zoom);
								canvas.drawRect(left, top, right, bottom, paint);
								if ( isEnabled() ) {
									// Poignées de sélection au début et à la fin de la sélection
									if ( index == 0 && (pgNo == selection.getStartPage()) && startHandle != null ) {
										final int handleWidth = startHandle.getIntrinsicWidth();
										// The handle hangs below the text and sits mostly left of
										// its start: with a width of 40 it spans left - 30 to left
										// + 10.
										startHandle.setBounds(
												left   - handleWidth * 3 / 4,
												bottom ,
												left   + handleWidth / 4,
												bottom + startHandle.getIntrinsicHeight());
										startHandle.draw(canvas);
									}
									if ( index == maxRects - 1 && (pgNo == selection.getEndPage()) && endHandle != null ) {
										final int handleWidth = endHandle.getIntrinsicWidth();
										// Mirror of the start handle: with a width of 40 it spans
										// right - 10 to right + 30.
										endHandle.setBounds(
												right - handleWidth / 4,
												bottom,
												right + handleWidth * 3 / 4,
												bottom + endHandle.getIntrinsicHeight());
										endHandle.draw(canvas);
									}
								}
								index++;
							}
						}
					}
					finally {
						paint.setAlpha(oldAlpha);
						
						// Undoes the page translation so the next page starts from the scrolled
						// origin again.
						canvas.translate(-pageOffsetX, -pageOffsetY);
					}	
				}
			}
	}

	public final int getCurrentPage() {
		// Reports 0 whenever no document is open, whatever currentPage holds.
		return document != null ? currentPage : 0;
	}

	public final int getContentHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * Updated by scrollTo to the page at the top-left corner of the viewport.
	 */
	private int currentPage  = 0;

	/**
	 * Stores a PageSelection under its page number, creating the map and the per-page list on
	 * first use; repeated calls with the same values add duplicates. Returns false, storing
	 * nothing, when no document or renderer is present.
	 */
	public final boolean addAnnotation(int pageNumber, int left, int top, int right) {
		boolean result = false;
		if ( document != null && pageRenderer != null) {
			final PageSelection pageSelection = new PageSelection(pageNumber, left, top, right);
			if ( annotations == null )
				annotations = new SparseArray<>();
			List<PageSelection> list = annotations.get(pageNumber);
			if ( list == null ) {
				list = new ArrayList<>();
				annotations.put(pageNumber, list);
			}
			list.add(pageSelection);
			
			invalidate();
			result = true;
		}
		return result;
	}

	private void openDocument(PdfDocument oDocument) {
		// Callers must reset first; the document is stored before processDocument so getDocument
		// returns it even while layout is deferred.
		AssertChecks.assertTrue(pageRenderer == null && document == null, ENCODED_STRINGS[0]);
		document = oDocument;
		processDocument(oDocument);
	}

	final void processDocument(PdfDocument oDocument) {
		// Layout needs a real viewport size; before the first layout the width and height are 0,
		// so the work is posted to the UI handler as a DelayedDocumentTask instead.
		if ( ViewCompat.isLaidOut(this) && getWidth() != 0 && getHeight() != 0 ) {
			// Render requests run on the looper of renderThread, so onLoaded must have started
			// that thread first; results come back to this view as the PdfCallback.
			pageRenderer = new PdfRenderer(oDocument, renderThread.getLooper(), this);

			final PdfLayoutSettings oLayoutSettings = new PdfLayoutSettings();
			oLayoutSettings.viewportSize = new WDGraphicObjects.Size(getContentWidth(), getContentHeight());
			oLayoutSettings.orientation = PageOrientation.VERTICAL;
			oLayoutSettings.pageSpacing = PAGE_LAYOUT;
			oLayoutSettings.fitMode = fitMode;
			oLayoutSettings.continuous = true;
			oLayoutSettings.firstPage = 0;

			try {
				// The overlay must exist before scrollToPage, because scrollTo writes the overlay
				// text whenever the offsets change.
				overlay = new InfoOverlay(new AnimationRedrawListener(this));
				overlay.setPosition(SCROLL_MARGIN, SCROLL_MARGIN);

				pageRenderer.applyLayout(oLayoutSettings);
				// With firstIndex -1 this only scrolls if currentPage is not already page 0, so
				// refreshView is called explicitly to compute the visible range and request the
				// first renders.
				this.scrollToPage(oLayoutSettings.firstPage);
				refreshView();
			}
			catch (PdfRenderException e) {
				// A layout failure is passed to onMessage instead of being thrown.
				onMessage(e.getMessage());
			}
		}
		else {
			// Mise à jour différée
			UiThreadDispatcher.getUiHandler().post(new DelayedDocumentTask(this,oDocument));
		}
	}

	@Override
	public void onTileLoaded(RenderedPage tile) {
		// Il est possible qu'une tache asynchrone se termine après la destruction de l'objet :(
		if ( bitmapCache != null ) {
			// Previews go to the pending list, which onDraw paints under the full-resolution
			// tiles.
			if ( tile.isPreview() )
				bitmapCache.addPending(tile);
			else
				bitmapCache.cachePage(tile);
			invalidate();
		}
	}

	/**
	 * Created with the view; release nulls it, so touch handling must not be used afterwards.
	 */
	GestureHandler touchHandler = new GestureHandler(this);
	private ScaleAnimator zoomAnimator = null;                // Animateur de zoom

	/**
	 * Selection rectangles in page coordinates, keyed by page index; rebuilt on every selection
	 * change.
	 */
	SparseArray<List<WDGraphicObjects.RectF>> highlightRects  = null;
	private SparseArray<List<PageSelection>> annotations  = null;

	@Override
	public void onChanged() {
		// The map is reused and cleared rather than replaced.
		if ( highlightRects == null )
			highlightRects = new SparseArray<>();
		else
			highlightRects.clear();

		// Uses pageRenderer, so a selection can only be set once a document is laid out.
		if (selection.isSet()) {
			final int startPage = selection.getStartPage();
			final int endPage = selection.getEndPage();
			for (int i = startPage; i <= endPage; i++) {
				final Page page = pageRenderer.getPage(i);
				if (page != null) {
					final int highlightStart;
					final int highlightEnd;
					// Only the first page starts at the start index and only the last page ends at
					// the end index; pages between are covered from 0 to their last character. For
					// page 2 index 10 to page 4 index 5: page 2 gets 10 to the end, page 3 all,
					// page 4 0 to 5.
					if (i == startPage)
						highlightStart = selection.getStartIndex();
					else
						highlightStart = 0;
					if (i == endPage)
						highlightEnd = selection.getEndIndex();
					else
						highlightEnd = page.getCharCount() - 1;

					// The count is inclusive of both ends: indexes 10 to 14 give 5 characters.
					final List<WDGraphicObjects.RectF> rects = page.getTextRects(highlightStart, highlightEnd - highlightStart + 1);
					highlightRects.put(i, rects);
				}
			}
		}
		else
			notifyIdle();

		// Makes the next refreshView schedule a delayed update.
		layoutPending = true;
		invalidate();
	}

	/**
	 * Both are -1 when no range has been computed; reset and a failed updateVisibleRange set them
	 * back to -1.
	 */
	int firstVisiblePage = -1;
	int lastVisiblePage = -1; // Indice de la première page visible en haut, indice de la dernière page visible en bas

	@Override
	public void onLoaded(PdfDocument oDocument) {
		// The load is finished, so reset no longer has a task to cancel.
		renderTask = null;
		AssertChecks.assertNull(pageRenderer, ENCODED_STRINGS[10]);

		// The thread is kept across documents: it is created once and started only when not alive.
		if ( renderThread == null )
			renderThread = new HandlerThread(ENCODED_STRINGS[9]);
		if ( ! renderThread.isAlive() )
			renderThread.start();
		openDocument(oDocument);
	}

	/**
	 * Negative codes select a fit mode and leave the target zoom at 1; any other value is a
	 * percentage, e.g. 150 gives FitMode.NONE and zoom 1.5.
	 */
	public final void setZoomMode(int oZoomMode) {
		float targetZoom = DEFAULT_ZOOM;
		final FitMode newMode;

		switch (oZoomMode) {
			case -1:
				// Whole page
				newMode = FitMode.BOTH;
				break;

			case -2:
				// Fit page height
				newMode = FitMode.HEIGHT;
				break;

			case -3:
				// Fit page width
				newMode = FitMode.WIDTH;
				break;

			default:
				newMode = FitMode.NONE;
				targetZoom = (float) oZoomMode / 100;
		}

		if (newMode != fitMode)
			setFitMode(newMode);

		// Zooms around the view centre so the middle of the content stays in place.
		if (targetZoom != zoom)
			zoomAt(targetZoom, getWidth() / MODE_TWO, getHeight() / MODE_TWO);
	}

	/**
	 * While true, refreshView posts a delayed AnimationWaiter; onChanged sets it and selectRange
	 * clears it once a selection is set.
	 */
	boolean layoutPending = true;

	private PageCache bitmapCache= new PageCache();

	/**
	 * reset runs first because it still uses selection, bitmapCache and the renderer, which are
	 * nulled below.
	 */
	public void release() {
		drawFilter = null;
		reset();
		bitmapCache= null;
		if (renderThread != null) {
			if ( DeviceUtils.isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN_MR2) )
				renderThread.quit();
			else
				renderThread.quitSafely();
		}
		// The scratch rectangles and paint are dropped, so the view cannot draw a document after
		// this.
		pageRect    = null;
		bitmapRect  = null;
		paint       = null;

		if ( touchHandler != null ) {
			touchHandler.release();
			touchHandler = null;
		}
		startHandle = null;
		endHandle = null;
		if ( selection != null ) {
			selection.release();
			selection = null;
		}

		if ( callbacks != null ) {
			callbacks.release();
			callbacks = null;
		}
	}

	// Rectangle mémorisant l'espace qu'occupera la vue pour le rendu de la page en cours de dessin
	private Rect pageRect  = new Rect();

	// Rectangle mémorisant l'espace occupé dans la bitmap pour la page en cours de dessin
	private Rect bitmapRect= new Rect();

	private Paint paint = new Paint();

	/**
	 * Bit field holding FLAG_ONE, the paging option.
	 */
	private int optionFlags = 0;

	/**
	 * Built lazily in onDraw while paging is enabled; setPagingEnabled clears it so the next draw
	 * decides again.
	 */
	private DrawFilter drawFilter = null;

	private HandlerThread renderThread = null;

	public final PdfDocument getDocument() {
		return document;
	}

	/**
	 * Converts a rectangle in page coordinates to view coordinates: each edge is converted by the
	 * page at the current zoom, then shifted by the zoomed page position and the scroll. With
	 * scrollX -100, page x 10 and zoom 2, a left of 50 becomes 50 - 100 + 20 = -30. Padding is not
	 * added here.
	 */
	public WDGraphicObjects.RectF toViewRect(Page page, WDGraphicObjects.RectF highlightRect) {
		final WDGraphicObjects.PointF topLeft = page.getPosition();
				
		final float pageOffsetX = -scrollX - toScreenPixels(topLeft.getX());
		final float pageOffsetY = -scrollY - toScreenPixels(topLeft.getY());

		return new WDGraphicObjects.RectF(page.toViewCoordinate(highlightRect.getLeft(), zoom)   - pageOffsetX,
									page.toViewCoordinate(highlightRect.getTop(), zoom)    - pageOffsetY,
									page.toViewCoordinate(highlightRect.getRight(), zoom)  - pageOffsetX,
									page.toViewCoordinate(highlightRect.getBottom(), zoom) - pageOffsetY);
	}

	/**
	 * Asks the current page for the character index at a point built from the absolute scroll
	 * minus the page position (not multiplied by zoom), passing zoom and the truncated page size;
	 * -1 without a document or page.
	 */
	public final int getPageIndexAtPoint() {
		if ( document != null ) {
			final Page page = pageRenderer.getPage(currentPage);
			if ( page != null ) {
				final WDGraphicObjects.PointF      topLeft   = page.getPosition();
				final WDGraphicObjects.SizeF       pageSize  = page.getSize();
				return page.getCharIndexAt(Math.abs(scrollX) - topLeft.getX(), Math.abs(scrollY) - topLeft.getY(),
							zoom, (int) pageSize.getWidth(), (int) pageSize.getHeight());
			}
		}
		return -1;
	}

	private void setFitMode(FitMode oMode) {
		// Only a real change cancels animations and lays the pages out again.
		if (fitMode != oMode) {
			fitMode = oMode;
			cancelPendingTasks();
			updateDocumentLayout();
		}
	}

	/**
	 * Widens the viewport by the zoomed margin, finds the pages at its top-left and bottom-right
	 * corners, and requests a preview for each visible page not yet cached plus full tiles for the
	 * part of each page inside the area, at most 120 tiles per pass.
	 */
	private void updateVisibleRange() {
		AssertChecks.assertNotNull(pageRenderer, ENCODED_STRINGS[5]);
		final float margin = toScreenPixels((float) SCROLL_MARGIN);

		// Content-space origin of the viewport: a negative scroll is the distance scrolled, a
		// positive (centred) one means the origin is 0.
		final float viewLeft = scrollX < 0.0F ? -scrollX : 0.0F;
		final float viewTop  = scrollY < 0.0F ? -scrollY : 0.0F;

		// Zone visible élargie de la marge
		final float left   = Math.max(0.0F, viewLeft - margin);
		final float right  = Math.max(0.0F, viewLeft + getContentWidth() + margin);
		final float top    = Math.max(0.0F, viewTop - margin);
		final float bottom = Math.max(0.0F, viewTop + getContentHeight() + margin);

		final Page firstPage = pageRenderer.getPageAt(left, top, zoom);
		Page lastPage = pageRenderer.getPageAt(right, bottom, zoom);
		// A bottom-right corner past the end of the document falls back to the last page.
		if ( lastPage == null )
			lastPage = pageRenderer.getPage(pageRenderer.getPageCount() - 1);

		if ( firstPage != null && lastPage != null ) {
			final WDGraphicObjects.SizeF firstPageSize = firstPage.getSize();
			final WDGraphicObjects.SizeF lastPageSize  = lastPage.getSize();
			final WDGraphicObjects.Size firstGrid = computeTileSize(firstPage);
			final WDGraphicObjects.Size lastGrid  = computeTileSize(lastPage);

			final float firstTileHeight = toScreenPixels(firstPageSize.getHeight()) / firstGrid.getHeight();
			final float firstTileWidth  = toScreenPixels(firstPageSize.getWidth()) / firstGrid.getWidth();
			final float lastTileHeight  = toScreenPixels(lastPageSize.getHeight()) / lastGrid.getHeight();
			final float lastTileWidth   = toScreenPixels(lastPageSize.getWidth()) / lastGrid.getWidth();

			final WDGraphicObjects.Point firstTile = new WDGraphicObjects.Point();
			final WDGraphicObjects.Point lastTile  = new WDGraphicObjects.Point();
			final boolean verticalMode = pageRenderer.isVertical();
			if ( verticalMode ) {
				// Tile grid indices inside the first and last pages: the start is rounded down and
				// the end up so partly visible tiles are included. With top 900, page y 500, zoom
				// 1 and 200 px rows, (900 - 500) / 200 gives row 2.
				firstTile.set(NumericChecks.roundDown(Math.max(left - toScreenPixels(firstPage.getPosition().getX()), 0.0F) / firstTileWidth),
						NumericChecks.roundDown(Math.abs(top - toScreenPixels(firstPage.getPosition().getY())) / firstTileHeight));
				lastTile.set(NumericChecks.roundUp(Math.max(right - toScreenPixels(lastPage.getPosition().getX()), 0.0F) / lastTileWidth),
						NumericChecks.roundUp(Math.abs(bottom - toScreenPixels(lastPage.getPosition().getY())) / lastTileHeight));
			}
			else {
				firstTile.set(NumericChecks.roundDown(Math.abs(left - toScreenPixels(firstPage.getPosition().getX())) / firstTileWidth),
						NumericChecks.roundDown(Math.max(top - toScreenPixels(firstPage.getPosition().getY()), 0.0F) / firstTileHeight));
				lastTile.set(NumericChecks.roundUp(Math.abs(right - toScreenPixels(lastPage.getPosition().getX())) / lastTileWidth),
						NumericChecks.roundUp(Math.max(bottom - toScreenPixels(lastPage.getPosition().getY()), 0.0F) / lastTileHeight));
			}

			firstVisiblePage = firstPage.getIndex();
			lastVisiblePage = lastPage.getIndex();

			// Aperçu basse résolution de chaque page visible
			for (int pgNo = firstVisiblePage; pgNo <= lastVisiblePage; pgNo++) {
				final Page page = pageRenderer.getPage(pgNo);
				if ( page != null ) {
					// The preview is requested in page units times PRELOAD_SCALE, independent of
					// zoom, and only when the cache has no entry for the page.
					final float previewWidth  = page.getSize().getWidth() * PRELOAD_SCALE;
					final float previewHeight = page.getSize().getHeight() * PRELOAD_SCALE;
					if ( !bitmapCache.hasPage(pgNo) )
						pageRenderer.requestRender(new RenderedPage(pgNo, null, true, 0), previewWidth, previewHeight);
				}
			}

			final int pageSpan = lastVisiblePage - firstVisiblePage + 1;
			int requested = 0;
			// Au plus 120 tuiles demandées par passe
			for (int pgNo = firstVisiblePage; pgNo <= lastVisiblePage && requested < 120; pgNo++) {
				final int remaining = 120 - requested;
				// On several pages, the first page is requested from its first visible row (or
				// column) to the end, the last page from the start to its last visible one, and
				// pages between entirely; a single page gets only the visible rectangle.
				if ( pgNo == firstVisiblePage && pageSpan > 1 ) {
					if ( verticalMode )
						requested += requestTiles(firstPage, firstGrid, firstTile.getY(), firstGrid.getHeight() - 1, 0, firstGrid.getWidth() - 1, remaining);
					else
						requested += requestTiles(firstPage, firstGrid, 0, firstGrid.getHeight() - 1, firstTile.getX(), firstGrid.getWidth() - 1, remaining);
				}
				else if ( pgNo == lastVisiblePage && pageSpan > 1 ) {
					if ( verticalMode )
						requested += requestTiles(lastPage, lastGrid, 0, lastTile.getY(), 0, lastGrid.getWidth() - 1, remaining);
					else
						requested += requestTiles(lastPage, lastGrid, 0, lastGrid.getHeight() - 1, 0, lastTile.getX(), remaining);
				}
				else if ( pageSpan != 1 ) {
					final Page page = pageRenderer.getPage(pgNo);
					final WDGraphicObjects.Size grid = computeTileSize(page);
					requested += requestTiles(page, grid, 0, grid.getHeight() - 1, 0, grid.getWidth() - 1, remaining);
				}
				else {
					requested += requestTiles(firstPage, firstGrid, firstTile.getY(), lastTile.getY(), firstTile.getX(), lastTile.getX(), remaining);
				}
			}
			return;
		}
		// Reached only when no page covers the viewport; the range is then marked empty.
		AssertChecks.assertTrue(false, ENCODED_STRINGS[4]);
		lastVisiblePage = -1;
		firstVisiblePage = -1;
	}

	/**
	 * Requests one grid cell, expressed as a crop in 0..1 page fractions. Cells past the right or
	 * bottom edge are shrunk; a cell starting at the edge gets 0 pixels and returns false, e.g.
	 * with 4 columns column 4 has left 1.0, so the rounded-up last tile does not create a request.
	 */
	private boolean requestTile(Page page, WDGraphicObjects.Size gridSize, int row, int col, int count) {
		final float tileWidth  = ((float) 1) / gridSize.getWidth();
		final float tileHeight = ((float) 1) / gridSize.getHeight();

		final float tileLeft = col * tileWidth;
		final float tileTop = row * tileHeight;

		float cropWidth = tileWidth;
		float cropHeight= tileHeight;

		float widthPx  = (float) TILE_SIZE;
		float heightPx = (float) TILE_SIZE;

		// Compute and reset tile size in case we are at right or bottom
		if (tileLeft + tileWidth > 1) {
			cropWidth  = 1 - tileLeft;
			widthPx = (float) TILE_SIZE / tileWidth * cropWidth;
		}
		if (tileTop + tileHeight > 1) {
			cropHeight= 1 - tileTop;
			heightPx = (float) TILE_SIZE / tileHeight * cropHeight;
		}
		if (!(widthPx > 0 && heightPx > 0)) {
			return false;
		}
		// The order of this tile within the current requestTiles call, starting at 1; it goes both
		// to the cache lookup and to the render request.
		final int scale = count + 1;

		final int pageNumber = page.getIndex();
		final WDGraphicObjects.RectF crop = new WDGraphicObjects.RectF(tileLeft, tileTop, tileLeft + cropWidth, tileTop + cropHeight);
		// A cache hit skips rendering but still returns true, so reused tiles count toward the
		// request cap.
		final boolean usedCached = bitmapCache.tryReuse(pageNumber, crop, scale);
		if (!usedCached) {
			final RenderedPage req = new RenderedPage(pageNumber, crop, false, scale);
			pageRenderer.requestRender(req, widthPx, heightPx);
		}
		return true;
	}

	/**
	 * Walks the rows and columns row by row, counting only cells requestTile accepted, and stops
	 * as soon as maxCount is reached; returns the count.
	 */
	private int requestTiles(Page page, WDGraphicObjects.Size gridSize, int firstRow, int lastRow, int firstCol, int lastCol, int maxCount) {
		int count = 0;
		for (int row = firstRow; row <= lastRow; row++) {
			for (int col = firstCol; col <= lastCol; col++) {
				if ( requestTile(page, gridSize, row, col, count) )
					count++;
				if ( count >= maxCount )
					return count;
			}
		}
		return count;
	}

	/**
	 * Default fit mode, restored by reset.
	 */
	private FitMode fitMode = FitMode.WIDTH;

	/**
	 * When the application's debug option is set, onDraw outlines each full tile.
	 */
	private boolean  debugBounds = ApplicationProperties.getBoolean(AppOption.DEBUG, ENCODED_STRINGS[8], false);

	/**
	 * Cancels fling and zoom animation, then scrolls to the clamped page, and when a character
	 * range is given keeps it on screen. Offsets here are positive content distances, negated for
	 * scrollTo. Nothing happens when the page is already current and no character index is given.
	 */
	public final void scrollToHighlight(int pageIndex, int firstIndex, int count) {
		if ( pageRenderer == null ) {
			// Pas de page à rendre !
			return;
		}
		cancelPendingTasks();
		final int pageNumber = pageRenderer.clampPageIndex(pageIndex);
		if ( currentPage != pageNumber || firstIndex >= 0 ) {
			final float oldScrollX = Math.abs(scrollX);
			final float oldScrollY = Math.abs(scrollY);
			float newScrollX = oldScrollX;
			float newScrollY = oldScrollY;
	
			final Page page = pageRenderer.getPage(pageNumber);
			final WDGraphicObjects.PointF topLeft = page.getPosition();
	
			final float pageOffsetX = toScreenPixels(topLeft.getX());
			final float pageOffsetY = toScreenPixels(topLeft.getY());
	
			final boolean verticalMode = pageRenderer.isVertical();
			if ( verticalMode ) {
				// Page 0 scrolls to 0 so the top spacing before the first page stays visible.
				newScrollY = pageNumber != 0 ? pageOffsetY : 0 ;
			}
			else {
				newScrollX = pageNumber != 0 ? pageOffsetX : 0 ;
			}
			if ( firstIndex >= 0 && count > 0 ) {
				final WDGraphicObjects.RectF firstCharCoords = page.getCharRect(firstIndex);
				if ( firstCharCoords != null ) {
					// Ensure selection is visible in the viewport
					final float viewHeight  = getContentHeight();
	
					final float selTopPx     = page.toViewCoordinate(firstCharCoords.getTop(), zoom) + pageOffsetY;
					final float selBottomPx  = page.toViewCoordinate(firstCharCoords.getBottom(), zoom) + pageOffsetY;
					final float viewBottomPx = oldScrollY + viewHeight;
	
					// With a character rectangle found, the vertical target is reset to the old
					// scroll and only changes when the first character is out of view. With old
					// scroll 1000, height 600 and bottom 1800, the view bottom is 1600 and the new
					// scroll is 1000 + 200 + 300 = 1500.
					newScrollY = oldScrollY;
					if ( selBottomPx > viewBottomPx ) {
						// Center selected text on screen
						newScrollY = oldScrollY + (selBottomPx - viewBottomPx) + viewHeight / 2.0F;
					}
					else if ( selTopPx < oldScrollY ) {
						newScrollY = selTopPx - viewHeight / 2.0F;
					}
					// Horizontal adjustment needs the last character as well, so it only happens
					// for ranges longer than one character.
					if ( count > 1 ) {
						final WDGraphicObjects.RectF lastCharCoords = page.getCharRect(firstIndex + count - 1);
						if ( lastCharCoords != null ) {
							final int viewWidth = getContentWidth();
	
							final float selLeftPx = page.toViewCoordinate(firstCharCoords.getLeft(), zoom)  + pageOffsetX;
							final float selRightPx = page.toViewCoordinate(lastCharCoords.getRight(), zoom) + pageOffsetX;
							final float viewRightPx = viewWidth + oldScrollX;
	
							newScrollX = oldScrollX;
							if ( selRightPx > viewRightPx ) {
								final float adjust = selRightPx - viewRightPx;
								newScrollX += adjust;
							}
							else if ( selLeftPx < oldScrollX ) {
								final float adjust = selLeftPx;
								newScrollX = adjust;
							}
						}
					}
				}
			}
	
			// scrollTo clamps the result, so targets past the document edge are safe to pass.
			scrollTo(-newScrollX, -newScrollY);
		}
	}

	/**
	 * Copy popup hidden by notifyIdle and released in release.
	 */
	CopyPopup callbacks = null;

	/**
	 * Returns the view to the no-document state. The renderer is released before the document is
	 * closed, and the zoom, scroll, fit mode and visible range go back to their defaults.
	 */
	final void reset() {
		cancelPendingTasks();

		if (renderTask != null) {
			renderTask.cancel(true);
			renderTask = null;
		}

		selection.clear();
		if ( annotations != null ) {
			annotations.clear();
			annotations = null;
		}

		if ( pageRenderer != null ) {
			pageRenderer.release();
			pageRenderer = null;
		}

		if ( bitmapCache != null )
			bitmapCache.clear();

		if ( document != null ) {
			document.close();
			document = null;
		}

		if ( overlay != null ) {
			overlay.release();
			overlay = null;
		}

		fitMode = FitMode.WIDTH;
		scrollX = 0;
		scrollY = 0;
		zoom    = DEFAULT_ZOOM;
		firstVisiblePage = -1;
		lastVisiblePage = -1;
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		// Any listener other than the gesture handler is stored inside the handler; only the
		// handler itself is registered on the view.
		if ( listener != touchHandler )
			touchHandler.setTouchListener(listener);
		else
			super.setOnTouchListener(listener);
	}

	final void scheduleUpdate() {
		// Posts an AnimationWaiter to run 100 ms later.
		postDelayed(new AnimationWaiter(this),100);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Android calls computeScroll while drawing, so the gesture handler can advance its fling
		// here.
		touchHandler.computeScroll();
	}

	final void cancelPendingTasks() {
		// Stops both kinds of motion so a new layout or jump is not overwritten by a running fling
		// or zoom.
		touchHandler.abortScroll();
		if ( zoomAnimator != null ) {
			zoomAnimator.cancel();
			zoomAnimator = null;
		}
	}

	/**
	 * Returns the tile grid as (columns, rows): the zoomed page size divided by TILE_SIZE, rounded
	 * up. A 600 x 800 page at zoom 1.5 gives 900 / 256 = 3.5, so 4 columns, and 1200 / 256 = 4.7,
	 * so 5 rows.
	 */
	public WDGraphicObjects.Size computeTileSize(Page page) {
		final WDGraphicObjects.SizeF pageSize  = page.getSize();

		final float tileWidth = 1.0F / pageSize.getWidth();
		final float tileHeight= 1.0F / pageSize.getHeight();

		final int nbColumns = NumericChecks.roundUp(1 / (tileWidth * TILE_SIZE / zoom));
		final int nbLines  = NumericChecks.roundUp(1 / (tileHeight * TILE_SIZE / zoom));

		return new WDGraphicObjects.Size(nbColumns, nbLines);
	}

	public final boolean isPagingEnabled() {
		return BitFlags.hasFlags(optionFlags, FLAG_ONE);
	}
	/**
	 * Draws one cached bitmap scaled into its place: a preview (no crop) fills the whole page, and
	 * a tile fills its crop fraction of the zoomed page. It shares the pageRect and bitmapRect
	 * scratch objects with drawPage, so both must only run from onDraw.
	 */
	private void drawBitmapTile(Canvas canvas, RenderedPage cached) {
		final Bitmap bitmap = cached.getBitmap();
		// Bitmaps may have been recycled by the cache; these are skipped.
		if ( bitmap == null || bitmap.isRecycled() )
			return;
		final int paddingLeft   = getPaddingLeft();
		final int paddingTop    = getPaddingTop();

		final Page page = pageRenderer.getPage(cached.getPageIndex());
		final WDGraphicObjects.SizeF pageSize  = page.getSize();

		// Get canonical page position in view
		final WDGraphicObjects.PointF pagePos  = page.getPosition();
		final float screenPageLeft= toScreenPixels(pagePos.getX());
		final float screenPageTop= toScreenPixels(pagePos.getY());

		// Compute canonical page size in view coordinates
		final Rect pageRectView = pageRect;

		final WDGraphicObjects.RectF tile = cached.getCropRect();
		if ( tile == null ) {
			// Preload of a complete page
			int tileWidth = (int) toScreenPixels(pageSize.getWidth());
			int tileHeight= (int) toScreenPixels(pageSize.getHeight());
			pageRectView.set(paddingLeft, paddingTop, paddingLeft + tileWidth, paddingTop + tileHeight);
		}
		else {
			// Compute tile bounds in view coordinates
			float tileLeft  = paddingLeft + toScreenPixels(pageSize.getWidth() * tile.getLeft());
			float tileTop   = paddingTop  + toScreenPixels(pageSize.getHeight() * tile.getTop());
			float tileRight = tileLeft + toScreenPixels(pageSize.getWidth() * tile.getWidth());
			float tileBottom= tileTop  + toScreenPixels(pageSize.getHeight()* tile.getHeight());
			pageRectView.set((int) tileLeft, (int) tileTop, (int) tileRight, (int) tileBottom);
		}

		final float pageDrawLeft  = scrollX + screenPageLeft;
		final float pageDrawTop   = scrollY + screenPageTop;
		final float pageDrawRight = pageDrawLeft + pageRectView.right;
		final float pageDrawBottom= pageDrawTop + pageRectView.bottom;

		// Don't draw page which is off screen bounds
		if ( !(pageDrawLeft + pageRectView.left >= getWidth() ||
				pageDrawRight <= 0 ||
				pageDrawTop + pageRectView.top >= getHeight() ||
				pageDrawBottom <= 0) ) {
			canvas.translate(screenPageLeft, screenPageTop);
			try {
				final Rect bitmapRectView = bitmapRect;
				bitmapRectView.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
				canvas.drawBitmap(bitmap, bitmapRectView, pageRectView, paint);

				if ( debugBounds && ! cached.isPreview() ) {
					// Outline colour alternates with page parity so neighbouring pages can be told
					// apart.
					paint.setColor(cached.getPageIndex() % MODE_TWO == 0 ? Color.RED : Color.BLUE);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(pageRectView, paint);
				}
			}
			finally {
				canvas.translate(-screenPageLeft, -screenPageTop);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if ( drawFilter == null && isPagingEnabled() ) {
			drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		}
		if ( drawFilter != null ) {
			canvas.setDrawFilter(drawFilter);
		}
		if ( pageRenderer != null ) {
			final int paddingLeft   = getPaddingLeft();
			final int paddingRight  = getPaddingRight();
			final int paddingTop    = getPaddingTop();
			final int paddingBottom = getPaddingBottom();
			final int checkPoint    = canvas.save();
			try {
				// Clipping keeps content out of the padding; it is skipped when there is no
				// padding.
				if ( paddingLeft != 0 || paddingRight != 0 || paddingTop != 0 || paddingBottom != 0 )
					// Bound clipping
					canvas.clipRect(paddingLeft, paddingTop, getWidth() - paddingRight, getHeight() - paddingBottom);

				canvas.translate(scrollX, scrollY);

				// Fond des pages, jusqu'à la première page hors écran
				final int pageCount = pageRenderer.getPageCount();
				// Backgrounds are drawn from the first visible page until drawPage reports an
				// off-screen page or the pages run out.
				for (int pgNo = Math.max(0, firstVisiblePage); (pgNo < pageCount) && drawPage(
						canvas, pgNo); pgNo++) {
				}

				for (RenderedPage pendingTile : bitmapCache.getPending()) {
					drawBitmapTile(canvas, pendingTile);
				}
				for (RenderedPage cachedTile : bitmapCache.getAllPages()) {
					drawBitmapTile(canvas, cachedTile);
				}
				drawHighlights(canvas);
			}
			finally {
				canvas.restoreToCount(checkPoint);
			}
			if ( overlay != null )
				overlay.draw(canvas);
		}
	}

	/**
	 * Fills one page background in white and returns whether the page intersects the view; onDraw
	 * stops at the first false.
	 */
	private boolean drawPage(Canvas canvas, int pageNumber) {
		final Page page = pageRenderer.getPage(pageNumber);
		boolean visible = false;

		if ( page != null ) {
			final WDGraphicObjects.SizeF pageSize = page.getSize();
			final WDGraphicObjects.PointF pagePos  = page.getPosition();

			final float viewX  = toScreenPixels(pagePos.getX());
			final float viewY = toScreenPixels(pagePos.getY());

			final int paddingLeft   = getPaddingLeft();
			final int paddingTop    = getPaddingTop();

			pageRect.set(paddingLeft, paddingTop,
					paddingLeft + (int) toScreenPixels(pageSize.getWidth()),
					paddingTop  + (int) toScreenPixels(pageSize.getHeight()));

			float pageDrawLeft = scrollX + viewX;
			float pageDrawTop = scrollY + viewY;
			float pageDrawRight = pageDrawLeft + pageRect.right;
			float pageDrawBottom = pageDrawTop + pageRect.bottom;

			// Don't draw page which is off screen bounds
			if ( !(pageDrawLeft + pageRect.left >= getWidth() ||
					pageDrawRight <= 0 ||
					pageDrawTop + pageRect.top >= getHeight() ||
					pageDrawBottom <= 0) ) {
				visible = true;

				canvas.translate(viewX, viewY);
				try {
					paint.setStyle(Paint.Style.FILL);

					// Dessiner le fond de la page
					paint.setColor(Color.WHITE);
					canvas.drawRect(pageRect, paint);
				} finally {
					canvas.translate(-viewX, -viewY);
				}
			}
		}
		return visible;
	}

	@Override
	public void onError(PdfException2 error) {
		// The load task has ended, so reset will not try to cancel it.
		renderTask = null;
	}

	/**
	 * Load task cancelled by reset when still set.
	 */
	private AsyncTask renderTask = null;

	@Override
	public void onMessage(String message) {
	}

	/**
	 * Drops outstanding render requests first so the queue only holds work for the new visible
	 * range, then trims the cache before computing it again.
	 */
	final void refreshView() {
		pageRenderer.cancelRequests();
		bitmapCache.trim();
		updateVisibleRange();
		invalidate();
		if ( layoutPending )
			scheduleUpdate();
	}

	public final int getPageCount() {
		return pageRenderer != null ? pageRenderer.getPageCount(): 0;
	}

	/**
	 * Clamps the offsets along both axes. Content narrower than the viewport is centred, e.g. 600
	 * px pages in 1000 px give 200. Otherwise the offset stays between content size minus document
	 * size and 0. Updates currentPage and the overlay text, and returns whether anything moved.
	 */
	boolean scrollTo(float newScrollX, float newScrollY) {
		if ( pageRenderer.isVertical() ) {
			// Mode vertical
			if ( toScreenPixels(pageRenderer.getMaxPageWidth()) < getContentWidth() )
				newScrollX = (getContentWidth() - toScreenPixels(pageRenderer.getMaxPageWidth())) / 2.0F;
			else if ( newScrollX > 0 )
				newScrollX = 0;
			else if ( newScrollX + toScreenPixels(pageRenderer.getMaxPageWidth()) < getContentWidth() )
				newScrollX = getContentWidth() - toScreenPixels(pageRenderer.getMaxPageWidth());

			if ( toScreenPixels(pageRenderer.getTotalHeight()) < getContentHeight() )
				newScrollY = (getContentHeight() - toScreenPixels(pageRenderer.getTotalHeight())) / 2.0F;
			else if ( newScrollY > 0 )
				newScrollY = 0;
			else if ( newScrollY + toScreenPixels(pageRenderer.getTotalHeight()) < getContentHeight() )
				newScrollY = getContentHeight() - toScreenPixels(pageRenderer.getTotalHeight());
		}
		else {
			// Mode horizontal
			if ( toScreenPixels(pageRenderer.getMaxPageHeight()) < getContentHeight() )
				newScrollY = (getContentHeight() - toScreenPixels(pageRenderer.getMaxPageHeight())) / 2.0F;
			else if ( newScrollY > 0 )
				newScrollY = 0;
			else if ( newScrollY + toScreenPixels(pageRenderer.getMaxPageHeight()) < getContentHeight() )
				newScrollY = getContentHeight() - toScreenPixels(pageRenderer.getMaxPageHeight());

			if ( toScreenPixels(pageRenderer.getTotalWidth()) < getContentWidth() )
				newScrollX = (getContentWidth() - toScreenPixels(pageRenderer.getTotalWidth())) / 2.0F;
			else if ( newScrollX > 0 )
				newScrollX = 0;
			else if ( newScrollX + toScreenPixels(pageRenderer.getTotalWidth()) < getContentWidth() )
				newScrollX = getContentWidth() - toScreenPixels(pageRenderer.getTotalWidth());
		}

		final boolean changed = this.scrollX != newScrollX || this.scrollY != newScrollY;
		if ( changed ) {
			this.scrollX = newScrollX;
			this.scrollY = newScrollY;

			// Page at the top left of the viewport
			final Page page = pageRenderer.getPageAt(scrollX < 0 ? -scrollX: 0, scrollY < 0 ? -scrollY: 0, zoom);
			AssertChecks.assertNotNull(page, ENCODED_STRINGS[3]);
			if ( page != null )
				currentPage = page.getIndex();

			// During a pinch the overlay shows the zoom percent; otherwise it shows the 1-based
			// number of the page at the view centre and the page count.
			if ( touchHandler.isScaling() )
				overlay.setText(StringUtils.format(ENCODED_STRINGS[1],
										new String[]{String.valueOf(getZoomPercent())}));
			else {
				final Page middleHighlight = pageRenderer.getPageAt(scrollX < 0 ? -scrollX + getWidth() / 2.0F: 0,
																	 scrollY < 0 ? -scrollY + getHeight() / 2.0F: 0,
																	 zoom);

				if ( middleHighlight != null )
					overlay.setText(StringUtils.format(ENCODED_STRINGS[2],
											new String[]{String.valueOf(middleHighlight.getIndex() + 1),
														 String.valueOf(pageRenderer.getPageCount())}));
			}
		}

		// During a pinch only a redraw is done; tiles are requested once the offsets change
		// without scaling.
		if ( changed && ! touchHandler.isScaling() )
			refreshView();
		else
			invalidate();

		return changed;
	}

	final void notifyIdle() {
		if ( callbacks != null )
			callbacks.hide();
	}

	public final void scrollToPage(int page) {
		// An index of -1 asks for a page jump only, with no character range kept in view.
		scrollToHighlight(page, -1, 0);
	}

	public final void selectRange(int pageNumber, int start, int count) {
		// The page number is resolved by the renderer; a negative result means no such page and
		// nothing happens.
		int highlightRegion = pageRenderer.resolvePageIndex(pageNumber);
		if ( highlightRegion >= 0 ) {
			// The range is inclusive on one page: start 5 with count 3 selects 5 to 7.
			selection.setRange(highlightRegion, start, highlightRegion, start + count - 1);
			if ( selection.isSet() )
				layoutPending = false;
			scrollToHighlight(highlightRegion, start, count);
		}
	}

	public final void clearAnnotations() {
		if ( annotations != null ) {
			annotations.clear();
			annotations = null;
		}
		invalidate();
	}

	public final void clearSelection() {
		selection.clear();
	}

	public final void setPagingEnabled(boolean enabled) {
		// Clearing the filter lets onDraw rebuild it for the new setting.
		if ( isPagingEnabled() != enabled ) {
			drawFilter = null;
			this.optionFlags = BitFlags.withFlag(optionFlags, FLAG_ONE, enabled);
		}
	}

	public final void setPageVisible(int zeroOrOneBased, boolean visible) {
		if ( document != null ) {
			final int realPageNumber = pageRenderer.resolvePageIndex(zeroOrOneBased);
			if ( realPageNumber >= 0 ) {
				final boolean changed = pageRenderer.setPageVisible(realPageNumber, visible, fitMode,
														   getContentWidth(), getContentHeight());
				if ( changed ) {
					// Showing or hiding a page moves the pages after it, so every cached tile is
					// dropped.
					bitmapCache.clear();
					// When the clamped offsets do not move, scrollTo does not refresh, so
					// refreshView is called here.
					if ( !this.scrollTo(scrollX, scrollY) )
						refreshView();
				}
			}
		}
	}

	public final int getZoomPercent() {
		// In fit modes the zoom is relative to the fitted size, so it is scaled by the widest page
		// over the reference width; zoom 1 with widths 900 and 600 reports 150.
		return fitMode != FitMode.NONE && pageRenderer != null ? Math.round(
				(zoom * 100f * (pageRenderer.getMaxPageWidth() / pageRenderer.getReferenceWidth()))): Math.round(zoom * 100f);
	}

	private float toScreenPixels(float value) {
		// Converts page units to pixels at the current zoom, without padding or scroll.
		return value * zoom;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size changes the fit, so animations are stopped and the pages laid out again.
		cancelPendingTasks();
		updateDocumentLayout();
	}

	private void updateDocumentLayout() {
		if ( pageRenderer != null ) {
			// Without a renderer there is nothing to lay out; processDocument uses the size later.
			pageRenderer.updateLayout(fitMode, getContentWidth(), getContentHeight());
			// Same rule as setPageVisible: refresh explicitly when the offsets stay the same.
			if ( !scrollTo(scrollX, scrollY) )
				refreshView();
		}
	}

	public final int getContentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	public final void loadSource(PdfLoadOptions oOptions) throws PdfException {
		// Async loading resets at once and finishes in onLoaded or onError.
		if (oOptions.async) {
			reset();
			invalidate();
			PdfLoader.openAsync(oOptions, this);
			return;
		}
		try {
			// The document is opened before reset, so a failed open leaves the current document
			// shown; the failure is reported to onError and rethrown as a PdfException.
			PdfDocument oDocument = PdfLoader.open(oOptions);
			reset();
			onLoaded(oDocument);
		} catch (PdfException2 e) {
			onError(e);
			throw new PdfException(e.getMessage());
		}
	}

	public void animateZoomTo(float targetZoom, float pivotX, float pivotY) {
		// An unchanged zoom starts no animation.
		if (targetZoom == zoom) {
			return;
		}
		cancelPendingTasks();
		zoomAnimator = new ScaleAnimator(this, zoom, targetZoom, pivotX, pivotY);
		zoomAnimator.start();
	}

	/**
	 * Clamps the zoom so the document cannot get smaller than the viewport along its scroll axis,
	 * never below 0.1 and never above 10. With height 1000 and total 20000 the ratio is 0.05, so
	 * 0.1 applies.
	 */
	void zoomAt(float newZoom, float pivotX, float pivotY) {
		if (this.pageRenderer != null) {
			final float minZoom;
			if (this.pageRenderer.isVertical()) {
				minZoom = Math.max(MIN_ZOOM, ((float) getContentHeight()) / this.pageRenderer.getTotalHeight());
			} else {
				minZoom = Math.max(MIN_ZOOM, ((float) getContentWidth()) / this.pageRenderer.getTotalWidth());
			}
			if (newZoom < minZoom) {
				newZoom = minZoom;
			} else if (newZoom > MAX_ZOOM) {
				newZoom = MAX_ZOOM;
			}
			float zoomFactor = newZoom / this.zoom;
			if (zoomFactor != 1.0f) {
				this.zoom = newZoom;
				// Keeps the content point under the pivot fixed: scroll * f + pivot * (1 - f).
				// Scroll -100, pivot 500, zoom 1 to 2 gives -200 + 500 - 1000 = -700, and content
				// point 600 stays under the pivot.
				scrollTo((this.scrollX * zoomFactor) + (pivotX - (pivotX * zoomFactor)), (this.scrollY * zoomFactor) + (pivotY - (zoomFactor * pivotY)));
				invalidate();
			}
		}
	}

	/**
	 * XORs each character in place with a key that repeats every five positions, then interns the
	 * result.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char c = chars[index];
			int position = index % 5;
			int key = 1;
			if (position != 0) {
				if (position != 1) {
					key = position != 2 ? position != 3 ? 8 : 113 : 25;
				}
			} else {
				key = 114;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A one-character input gets an extra XOR before decode; longer inputs pass through unchanged.
	 */
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 8;
		}
		return chars;
	}
}
