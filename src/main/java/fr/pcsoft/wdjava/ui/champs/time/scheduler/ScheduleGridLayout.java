/*
 * Lays out a planning/agenda view as a header TextView across the top, a grid view on the left
 * below it and a PeriodPagerView filling the rest. The grid is an HourColumnView in organizer mode
 * and a ResourceRowsView otherwise. The layout registers itself as the model's listener and the
 * pager's period listener. Resource changes make it recompute the cached headerWidth and
 * resourceHeight and refresh the pager. Appointment changes are merged through scheduleRefresh
 * into one posted task on the UI handler, and release drops all references and cancels that task.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.rendezvous.RendezVousListener;
import fr.pcsoft.wdjava.rendezvous.WDRendezVous;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.time.TimeComponent;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.scroll.ScrollListener;
import fr.pcsoft.wdjava.ui.scroll.ScrollableView;
import fr.pcsoft.wdjava.ui.style.ElementStyle;
import fr.pcsoft.wdjava.ui.style.Style;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import java.util.Iterator;

/**
 * Agenda相关的布局
 */
public class ScheduleGridLayout extends RelativeLayout implements TimeComponent, SchedulerListener, ScrollListener, RendezVousListener {

	// XOR key of the obfuscated strings, must be initialised before them
	private static final char[] KEYS = new char[] { 'f', '_', '5', 'G', '\t' };

	/**
	 * Names of child controls looked up in the appointment internal window by onAttachedToWindow,
	 * each alternate used when the first name is not found.
	 */
	private static final String PRIMARY_CHAMP_NAME = decodeString(toCharArray(""));
	private static final String PRIMARY_CHAMP_ALT_NAME = decodeString(toCharArray(""));
	private static final String SECONDARY_CHAMP_NAME = decodeString(toCharArray(""));
	private static final String SECONDARY_CHAMP_ALT_NAME = decodeString(toCharArray(""));

	private static final int FONT_STYLE_KEY = 4;

	/**
	 * Used as view ids so the RelativeLayout rules BELOW and RIGHT_OF in the constructor can refer
	 * to the header and grid.
	 */
	private static final int BODY_ID = 2;
	private static final int HEADER_ID = 1;
	private static final int SPARE_ID = 3;
	private static final int NO_ID = 0;

	PlanningModel model = null;
	/**
	 * Widest resource title in pixels including padding, and the per-row resource height; both are
	 * reset to 0 by refresh.
	 */
	int headerWidth = 0;
	int resourceHeight = 0;

	private static final String[] LABELS = {decodeString(toCharArray("")), decodeString(toCharArray(""))};

	PlanningAgendaCallbacks listener = null;

	private TextView headerView = null;

	PackedDate selection = null;
	protected int dayNameWidth = 0;
	protected int dayNameWidthAbbr = 0;

	ChampHost primaryChamp = null;
	ChampHost secondaryChamp = null;

	/**
	 * Single reusable runnable, kept so a pending post can be removed before reposting and
	 * cancelled in release.
	 */
	Runnable refreshTask = null;
	/**
	 * Read once in the constructor; it chooses the grid view class and whether day names are
	 * measured on attach.
	 */
	boolean organizer = false;

	WDChampPlanningEtAgenda planning;
	TextPaint textPaint;
	Paint paint;
	Rect clipRect;
	Path path;
	private ScrollableAgendaView gridView;
	PeriodPagerView layoutManager;

	public ScheduleGridLayout(Context c, WDChampPlanningEtAgenda champ) {
		super(c);
		planning = champ;
		organizer=planning.isOrganizer();
		model = planning.getModel();
		// Registers this layout before any view exists, so model callbacks may arrive during
		// construction.
		model.setListener(this);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);

		paint = new Paint();
		clipRect = new Rect();
		path = new Path();

		headerView = new TextView(c);
		headerView.setText(LABELS[1]);
		// Ids are assigned before the views are added so the layout rules below resolve against
		// them.
		headerView.setId(HEADER_ID);
		gridView = organizer ? new HourColumnView(this, c) : new ResourceRowsView(this, c);
		gridView.setId(BODY_ID);

		layoutManager = new PeriodPagerView(this, c);

		LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(headerView, l);

		l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		l.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		l.addRule(RelativeLayout.BELOW, HEADER_ID);
		addView(gridView, l);

		l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		l.addRule(RelativeLayout.BELOW, HEADER_ID);
		l.addRule(RelativeLayout.RIGHT_OF, BODY_ID);
		addView(layoutManager, l);

		layoutManager.setPeriodListener(this);
	}

	/**
	 * Clears headerWidth, then either measures every resource's display text in the resource style
	 * font or uses the fixed width. Each title contributes 2*SMALL_PADDING plus its ceiled width,
	 * so a title measuring 37.2 px gives 2*SMALL_PADDING + 38. A null or empty title contributes
	 * 0. A fixed width is applied only when at least one resource exists; otherwise headerWidth
	 * stays 0.
	 */
	private final void updateHeaderWidth() {
		headerWidth = 0;

		if (!planning.isFixedResourceHeaderWidth()) {
			StaticFont f = (StaticFont) planning.getStyleRessource().getProperty(FONT_STYLE_KEY, true);
			if (f != null)
				f.applyStyleToPaint(textPaint);

			int w;
			String title;
			for (Iterator<SchedulerItem> it = model.ressourceIterator(); it.hasNext();) {
				title = it.next().getDisplayText();
				w = StringUtils.isNullOrEmpty(title) ? 0 : (SMALL_PADDING * 2) + (int) Math.ceil(textPaint.measureText(title));
				if (w > headerWidth)
					headerWidth = w;
			}
			gridView.requestLayout();
		} else if (model.getRessourceCount() > 0)
			headerWidth = planning.getResourceHeaderWidth();
	}

	@Override
	public void setEnabled(boolean e) {
		// Acts only on an actual change. Disabling draws text with a white shadow of one dp and
		// clears the current body's drag state; enabling removes the shadow. The new state is then
		// passed to the grid and pager and the selection is redrawn.
		if (isEnabled() != e) {
			if (!e) {
				int DP1 = ScreenUnits.DP_1;
				textPaint.setShadowLayer(DP1, DP1, DP1, 0xffffffff);
				layoutManager.getCurrent().getBodyView().clearDragState();
			} else
				textPaint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);

			super.setEnabled(e);
			gridView.setEnabled(e);
			layoutManager.setEnabled(e);
			refreshSelection();
		}
	}

	/**
	 * Ignored in organizer mode. With a measured header width, only the given resource's title is
	 * measured, and headerWidth takes the larger of it and the current value. With a fixed width
	 * the full update runs.
	 */
	@Override
	public void removeResource(SchedulerItem r) {
		if (organizer)
			return;

		if (!planning.isFixedResourceHeaderWidth()) {
			StaticFont f = (StaticFont) planning.getStyleRessource().getProperty(FONT_STYLE_KEY, true);
			if (f != null)
				f.applyStyleToPaint(textPaint);

			String title = r.getDisplayText();
			int w = StringUtils.isNullOrEmpty(title) ? 0 : (SMALL_PADDING * 2) + (int) Math.ceil(textPaint.measureText(title));
			if (w > headerWidth)
				headerWidth = w;
			gridView.requestLayout();
		} else
			updateHeaderWidth();

		updateResourceHeight();
		gridView.invalidate();
		layoutManager.refresh();
	}

	/**
	 * Pixel sizes derived from dp and default screen units, shared with the grid and pager views.
	 */
	static final int LARGE_PADDING = ScreenUnits.DP_20;
	static final int SMALL_PADDING = ScreenUnits.DP_2;
	static final int CELL_MARGIN = ScreenUnits.DP_2;
	static final int CELL_MARGIN_DOUBLE = CELL_MARGIN * 2;
	/** Marge du texte dans sa zone. */
	static final int TEXT_MARGIN = SMALL_PADDING;
	static final int TEXT_PADDING = SMALL_PADDING;
	/** Retrait horizontal d'un rendez-vous dans sa colonne et écart vertical entre deux rendez-vous. */
	static final int EVENT_INSET = CELL_MARGIN_DOUBLE;
	static final int EVENT_GAP = CELL_MARGIN;
	/** Hauteur des en-têtes par défaut. */
	static final int DEFAULT_HEADERS_HEIGHT = ScreenUnits.toDefaultPixels(24.0F, 2);
	/** Largeur de la colonne des heures (masque sans / avec indicateur du matin et de l'après-midi). */
	static final int HOUR_WIDTH = ScreenUnits.toDefaultPixels(40.0F, 2);
	static final int HOUR_WIDTH_MASKED = ScreenUnits.toDefaultPixels(60.0F, 2);
	static final int MIN_ROW_HEIGHT = ScreenUnits.toDefaultPixels(48.0F, 2);
	static final int MAX_ROW_HEIGHT = ScreenUnits.toDefaultPixels(60.0F, 2);

	private final void refreshLayout() {
		gridView.requestLayout();
		layoutManager.refresh();
		layoutManager.hideAll();
	}

	/**
	 * Returns the model index of the appointment under the point, passed through
	 * ValueConverter.incrementIfNonNegative, or -1 when there is no body view or no appointment
	 * there.
	 */
	public final int getColorAt(int touchX, int touchY) {
		PlanningGridView grid = layoutManager.getCurrent().getBodyView();

		if (grid != null) {
			AgendaItem event = grid.findAppointmentAt(touchX, touchY);
			if (event != null) {
				return ValueConverter.incrementIfNonNegative(model.indexOfRendezVous(event.rendezVous));
			}
		}
		return -1;
	}

	/**
	 * Takes the base height from the planning control; anchored mode stretches rows to fill the
	 * view. If the view has no height yet but has resources, it defers to a LayoutOnceListener and
	 * returns with the base height set. Leftover space is split evenly: base 40, three resources
	 * and 200 px give 40 + floor(80/3) = 66. Relayout is requested only if the height differs from
	 * its previous value.
	 */
	final void updateResourceHeight() {
		int newHeight = resourceHeight;
		resourceHeight = planning.getResourceHeight();
		if (planning.isAnchorResourceHeight()) {
			int cnt = model.getRessourceCount(), contentHeight = getHeight();
			if ((contentHeight == 0) && (cnt > 0)) {
				getViewTreeObserver().addOnGlobalLayoutListener(new LayoutOnceListener(this));
				return;
			}

			contentHeight -= layoutManager.getCurrentIndex();
			if (cnt > 0)
				if (resourceHeight * cnt < contentHeight)
					resourceHeight += (int) Math.floor((contentHeight - resourceHeight * cnt) / (double) cnt);
		}

		if (newHeight != resourceHeight) {
			gridView.requestLayout();
			layoutManager.refresh();
		}
	}

	/**
	 * Applies font property 4 and colour property 2 to each hosted champ whose main component is a
	 * TextView. AUTOMATIC colour picks text against the appointment colour, using lightness = 255
	 * - luma. Yellow (255,255,0) has luma 225, lightness 30 ≤ 65, so it gets 0 (black). Navy
	 * (0,0,128) has luma 14, lightness 241, so it gets 0xFFFFFF (white).
	 */
	void applyStyles(WDRendezVous r, Style style) {
		ChampHost f;
		for (int i = 0; i < 2; i++) {
			f = i == 0 ? primaryChamp : secondaryChamp;
			if (f != null) {
				View v = f.getCompPrincipal();
				if ((v instanceof TextView)) {
					StaticFont font = (StaticFont) style.getProperty(FONT_STYLE_KEY, true);
					if (font != null)
						font.applyToView((TextView) v);

					ColorValue c = (ColorValue) style.getProperty(2, true);

					if (c != null) {
						if (c == ColorValue.AUTOMATIC) {
							int rgb = r.getColor();
							int lightness = 255 - (int) (ColorUtils2.getRed(rgb) * 0.299D + ColorUtils2.getGreen(rgb) * 0.587D
									+ ColorUtils2.getBlue(rgb) * 0.114D);
							f.setCouleur(lightness <= 65 ? 0 : 0xFFFFFF);
						} else
							f.setCouleur(c.toWDColor());
					}
				}
			}
		}
	}

	/**
	 * Resets the grid, destroys the pager and removes any posted refresh from the UI handler so it
	 * cannot run after the references are cleared.
	 */
	@Override
	public void release() {
		planning = null;
		model = null;
		textPaint = null;
		paint = null;
		clipRect = null;
		path = null;
		if (gridView != null) {
			gridView.reset();
			gridView = null;
		}

		selection = null;

		if (layoutManager != null) {
			layoutManager.destroy();
			layoutManager = null;
		}

		listener = null;

		primaryChamp = null;
		secondaryChamp = null;

		if (refreshTask != null) {
			UiThreadDispatcher.getUiHandler().removeCallbacks(refreshTask);
			refreshTask = null;
		}
	}

	/**
	 * A one-character input is XORed with a tab first; the array is then decoded in place by
	 * decodeString.
	 */
	private static final char[] toCharArray(String c) {
		char[] r = c.toCharArray();
		if (r.length == 1)
			r[0] ^= '\t';
		return r;
	}
	/**
	 * XORs each character with KEYS cycling every five positions and interns the result.
	 */
	private static final String decodeString(char[] c) {
		for (int i = 0, l = c.length; l > i; i++)
			c[i] ^= KEYS[(i % 5)];
		return new String(c).intern();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne fi = planning.getFenetreInterneRDV();
		if (fi != null) {
			UIElement c;
			c = fi.getFilsDirect(PRIMARY_CHAMP_NAME);
			if (c == null)
				c = fi.getFilsDirect(PRIMARY_CHAMP_ALT_NAME);
			if ((c instanceof ChampHost))
				primaryChamp = (ChampHost) c;

			c = fi.getFilsDirect(SECONDARY_CHAMP_NAME);
			if (c == null)
				c = fi.getFilsDirect(SECONDARY_CHAMP_ALT_NAME);
			if ((c instanceof ChampHost))
				secondaryChamp = (ChampHost) c;
		}

		// Measures the full and abbreviated names of days 1 to 6 in the weekday header font. Each
		// width only grows, since it keeps the maximum with any earlier value.
		if (organizer) {
			Style gh = planning.getStyleEnteteJourSemaine();
			StaticFont f = (StaticFont) gh.getProperty(FONT_STYLE_KEY, true);
			f.applyStyleToPaint(textPaint);

			for (int day = 1; day < 7; day++) {
				dayNameWidth = Math.max(dayNameWidth, (int) Math.ceil(textPaint.measureText(DateTimeUtils.getDayName(day))));
				dayNameWidthAbbr = Math.max(dayNameWidthAbbr,
						(int) Math.ceil(textPaint.measureText(DateTimeUtils.getDayName(day, false))));
			}
		}
	}

	/**
	 * Draws the outer frame before the children so it lies beneath them. When the header is
	 * visible, the frame starts below it.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		Cadre border = planning.getCadreExterieur();
		if (border != null) {
			clipRect.set(0, 0, getWidth(), getHeight());
			if (headerView.getVisibility() == VISIBLE)
				clipRect.top = headerView.getHeight();
			border.draw(canvas, clipRect, null);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * Returns the title of the resource whose row is under the point, or an empty string when
	 * there is no row or no resource.
	 */
	public final String getTextAt(int x, int y) {
		PlanningGridView grid = layoutManager.getCurrent().getBodyView();

		if (grid != null) {
			int idx = grid.getRowAt(x, y);
			if (idx >= 0) {
				SchedulerItem s = model.getRessource(idx);
				return s != null ? s.getTitle() : "";
			}
		}
		return "";
	}

	/**
	 * -16777216 and -7829368 equal Android's Color.BLACK and Color.GRAY, used when the style has
	 * no colour or the view is disabled.
	 */
	public final int getTextColor(ElementStyle style) {
		if (isEnabled()) {
			ColorValue c = (ColorValue) style.getProperty(2, true);
			return c != null ?  c.toAndroidColor() : -16777216;
		}
		return -7829368;
	}

	/**
	 * The left grid always redraws. The current body redraws, and its neighbours post a redraw,
	 * only when the pager's values fall outside the body's first and last day. The neighbours are
	 * then given the current selected index as their mode so the pages stay in step.
	 */
	@Override
	public void onScrollChanged(ScrollableView view, int l, int t, boolean userScroll) {
		gridView.invalidate();

		int firstPeriod = layoutManager.getPeriodDays();
		int lastPeriod = layoutManager.getPosition();
		PlanningGridView grid=layoutManager.getCurrent().getBodyView();

		if ((firstPeriod < grid.getFirstDay()) || (lastPeriod > grid.getLastDay())) {
			grid.invalidate();
			layoutManager.getPrevious().getBodyView().postInvalidate();
			layoutManager.getNext().getBodyView().postInvalidate();
		}

		int idx = layoutManager.getSelectedIndex();
		layoutManager.getNext().setMode(idx);
		layoutManager.getPrevious().setMode(idx);
	}

	/**
	 * Concatenates the compact date, the time under the point and LABELS[0], or returns an empty
	 * string when no day is under the point.
	 */
	public final String getDetailsAt(int x, int y) {
		PlanningGridView grid = layoutManager.getCurrent().getBodyView();
		if (grid != null) {
			PackedDate date = grid.getDayAt(x, y);
			if (date != null) {
				TimeOfDay time = new TimeOfDay(grid.getTimeAt(date, x, y));
				return date.toCompactString() + time.toCodeString() + LABELS[0];
			}
		}
		return "";
	}

	public final TextView getHeaderView() {
		return headerView;
	}

	/**
	 * An appointment whose colour equals -16777215 gets a colour from the absolute hash of its id.
	 * The colour comes from the control's own palette when set, otherwise from ColorUtils2's
	 * default palette.
	 */
	@Override
	public void addRendezVous(WDRendezVous r) {
		if (r.getColor() == -16777215) {
			int hash = Math.abs(Long.valueOf(r.getId()).hashCode());
			int[] colors = planning.getAppointmentColors();
			r.setColor(colors != null ? ColorUtils2.pickPaletteColor(colors, hash, false) : ColorUtils2.getPaletteColor(hash, 0));
		}
		r.setListener(this);
		scheduleRefresh();
	}

	/**
	 * Merges refreshes: a pending post is removed before reposting, so several calls in a row
	 * leave only one task queued on the UI handler.
	 */
	public void scheduleRefresh() {
		Handler h = UiThreadDispatcher.getUiHandler();
		if (refreshTask != null)
			h.removeCallbacks(refreshTask);
		else
			refreshTask = new ReleaseTask(this);
		h.post(refreshTask);
	}

	/**
	 * Thickness of the default style's own frame, or 0 when it has none.
	 */
	final int getDefaultBorderWidth() {
		Cadre c = (Cadre) planning.getStyleDefaut().getOwnProperty(1);
		return c != null ? c.getThickness() : 0;
	}

	public final SchedulerItem getCurrentItem() {
		int idx = layoutManager.getPeriodDays();
		return idx >= 0 ? model.getRessource(idx) : null;
	}

	public final TimeOfDay getDisplayDate() {
		if (organizer)
			return TimeOfDay.END_OF_DAY;
		return model.getHeaderTextFormat();
	}

	/**
	 * Unlike removeResource, this runs the full header-width measurement, then rebuilds the
	 * pager's views.
	 */
	@Override
	public void addResource(SchedulerItem resource) {
		updateHeaderWidth();
		updateResourceHeight();
		gridView.invalidate();
		layoutManager.rebuildViews();
	}

	/**
	 * Clearing the cached sizes makes later layout recompute them. The left grid is redrawn at
	 * once only in resource mode.
	 */
	@Override
	public void refresh() {
		resourceHeight = 0;
		headerWidth = 0;
		layoutManager.refresh();
		scheduleRefresh();
		if (!organizer)
			gridView.invalidate();
	}

	/**
	 * Affiche la période suivante (le champ est prévenu du changement de période).
	 */
	public final void showNextPeriod() {
		// The next period's first day is computed from the pager's current date before the
		// listener is told.
		layoutManager.setDate(planning.getNextPeriodFirstDay(layoutManager.getCurrentDate()), false);
		if (listener != null)
			listener.onPeriodChanged();
	}

	/**
	 * Affiche la période précédente (le champ est prévenu du changement de période).
	 */
	public final void showPreviousPeriod() {
		layoutManager.setDate(planning.getPreviousPeriodFirstDay(layoutManager.getCurrentDate()), false);
		if (listener != null)
			listener.onPeriodChanged();
	}

	/**
	 * Redessine la vue (recalcul des dimensions et de la grille).
	 */
	public final void redraw() {
		refresh();
	}

	/**
	 * @return la date affichée (date courante de la période affichée)
	 */
	public final PackedDate getDisplayedDate() {
		return layoutManager.getCurrentDate();
	}

	public final PackedDate getSelectionCursor() {
		return layoutManager.getCurrentDate();
	}

	@Override
	public void removeRendezVous(WDRendezVous r) {
		r.setListener((RendezVousListener) null);
		scheduleRefresh();
	}

	/**
	 * Converts a row to a pixel offset, so row 3 with a height of 66 gives 198.
	 */
	public final void scrollToRow(int row) {
		layoutManager.setMode(row * resourceHeight);
	}

	public final int getResourceHeight() {
		return resourceHeight;
	}

	/**
	 * Re-applies the pager's current date as a visible selection, which relays out and redraws
	 * everything.
	 */
	public final void refreshSelection() {
		PackedDate d = getSelectionCursor();
		if (d != null)
			setSelection(d, true);
	}

	public final void scrollToLatest() {
		layoutManager.goPrevious(true);
	}

	@Override
	public void clearResources() {
		// Skipped while detached, since refreshing the selection relays out views.
		if (ViewCompat.isAttachedToWindow(this))
			refreshSelection();
	}

	@Override
	public void onPropertyChanged(WDRendezVous r, EWDPropriete p, boolean done) {
		// Only the final notification of a property change triggers a refresh.
		if (done)
			scheduleRefresh();
	}

	public final PackedDate getFocusedSelection() {
		return layoutManager.getFirstDay();
	}

	public final void scrollToStart() {
		layoutManager.goNext(true);
	}

	public final TimeOfDay getVisibleDate() {
		return organizer ? TimeOfDay.MIDNIGHT : model.getHeaderFormat();
	}

	public final void setListener(PlanningAgendaCallbacks l) {
		listener = l;
	}

	public ScheduleSlot getGridAdapter() {
		return layoutManager.getSlotInfo();
	}

	public final PackedDate getSelection() {
		return selection;
	}

	/**
	 * Moves the pager to the date, then requests relayout, refreshes and hides all pages, and
	 * redraws this layout.
	 */
	final void setSelection(PackedDate date, boolean isVisible) {
		layoutManager.setDate(date, isVisible);
		refreshLayout();
		invalidate();
	}
}
