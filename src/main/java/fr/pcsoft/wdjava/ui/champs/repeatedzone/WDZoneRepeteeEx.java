/*
 * Drives a repeated zone through a RecyclerView: createUI builds the view, the constructor
 * attaches a RepeteeAdapter with stable ids, and terminerInitialisation installs either
 * ZRLayoutManager (layoutMode 1) or a vertical StaggeredGridLayoutManager (any other mode,
 * asserted to be 2). Item and data-set callbacks from the base class become adapter notifications:
 * in mode 1 each of them invalidates the row groups and rebinds everything, while the grid
 * receives per-item notifications. Visible range, hit testing, sizing and redraws all go through
 * the recycler view and its layout manager. A full-screen view can be laid over the window for one
 * item and removed again.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.ChampAttribut;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.RenderingMode;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.image.ChampImageInterface;
import fr.pcsoft.wdjava.ui.dessin.PainterHolder;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.DrawableTask;
import fr.pcsoft.wdjava.ui.image.ImageInfo;
import fr.pcsoft.wdjava.ui.utils.Pauser;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.Iterator;

public class WDZoneRepeteeEx extends RepeteeControl {

	/**
	 * The decoded texts serve as assertion messages and as the key under which image info is
	 * stored on an item record.
	 */
	private final static String[] STRINGS = {
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars(""))
	};
	/**
	 * Main view of the zone; getCompPrincipal and getListView both return it, and it is nulled by
	 * release.
	 */
	ZoneRecyclerView recyclerView;
	/**
	 * Either a ZRLayoutManager or a StaggeredGridLayoutManager depending on layoutMode, so every
	 * cast below must match the mode.
	 */
	RecyclerView.LayoutManager layoutManager;
	/**
	 * Non-null only while a full-screen view exists for this zone.
	 */
	private FullScreenZoneView fullScreenView = null;

	
	@Override
	public void release() {
		// Each owned object is released before its reference is dropped, so a second call finds
		// nulls and does nothing more.
		super.release();
		if( this.recyclerView != null ) {
			this.recyclerView.release();
			this.recyclerView = null;
		}
		if( this.adapter != null ) {
			this.adapter.release();
			this.adapter = null;
		}
		this.layoutManager = null;
		if( this.fullScreenView != null ) {
			this.fullScreenView.release();
			this.fullScreenView = null;
		}
		this.champPrincipal = null;
		this.attributValeur = null;
		this.visiblePositions = null;
	}
	
	/**
	 * Field given by setParamGalerie; its initial size is the reference that computeRowHeight and
	 * computeColumnWidth grow from.
	 */
	private ChampHost champPrincipal = null;
	/**
	 * Attribute bound to the value property of an image main field, found in
	 * terminerInitialisation; when null, updateItemImage does nothing.
	 */
	private WDAttributZR attributValeur = null;
	boolean paramGalerie = false;
	/**
	 * Scratch buffer for the staggered grid's per-span positions, reallocated only when the span
	 * count changes.
	 */
	private int visiblePositions[] = null;
	private RepeteeAdapter adapter;

	@Override
	public final ChampHost getChampPrincipal() {
		return this.champPrincipal;
	}

	@Override
	protected Drawable createSelectorDrawable(int state) {

		// State 5 yields no drawable at all.
		if( state == 5 ) {
			return null;
		}

		Drawable drawable = null;
		// Without a selector image the selector is a filled rectangle in the selected-cell
		// background colour; an image that fails to load falls back to a plain colour drawable of
		// that same colour.
		if( selectorImage == null || selectorImage.equals("") ) {
			// Selecteur
			drawable = new ShapeDrawable(new RectShape());
			ShapeDrawable rectDrawable = ((ShapeDrawable) drawable);
			rectDrawable.getPaint().setColor(getSelectedCellBackgroundColor());
			rectDrawable.getPaint().setStyle(Paint.Style.FILL);
		}
		else {
			drawable = BitmapLoader.loadDrawable(selectorImage);
			if( drawable == null ) {
				drawable = new ColorDrawable(getSelectedCellBackgroundColor());
			}
		}
		// A state-list image is put in the enabled, not pressed, not selected, focused state so
		// that it shows its resting look.
		if( drawable != null && drawable instanceof StateListDrawable) {
			// Effet "tactile"
			int[] stateEffect = {
			/* 0 */ android.R.attr.state_enabled,
			/* 1 */ -android.R.attr.state_pressed,
			/* 2 */ -android.R.attr.state_selected,
			/* 3 */ android.R.attr.state_focused
			};
			drawable.setState(stateEffect);
		}

		return drawable;
	}

	public final void enterFullScreenMode(int position) {
		// -1 means the current element, whose index is converted to a Java index before the range
		// check.
		if( position == -1 ) {
			position = ValueConverter.toJavaIndex(getIndiceElementCourant());
		}
		if( position >= 0 && position < getItemCount() ) {
			WDFenetre fenetreParente = (WDFenetre)getFenetreMere();
			if( fenetreParente != null ) {
				Activity activite = fenetreParente.getActivite();
				if( activite instanceof WDActivite ) {
					this.fullScreenView = new FullScreenZoneView(activite, this);
					// The full-screen view is added to the parent of the activity's root layout
					// with MATCH_PARENT in both directions, so it covers the whole window content
					// rather than sitting inside the zone.
					ViewGroup root = (ViewGroup) ((WDActivite) fenetreParente.getActivite()).getRootLayout().getParent();
					root.addView(this.fullScreenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					this.fullScreenView.goToPage(position);
				}
			}
		}
	}

	@Override
	public int getFirstVisibleElement() {
		RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
		if (layoutMode == 1) {
			return ((ZRLayoutManager) layoutManager).findFirstVisibleItemPosition();
		} else {
			// The grid reports one first-visible position per span; only the first span's value is
			// returned.
			StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
			final int spanCount = staggeredGridLayoutManager.getSpanCount();
			if (this.visiblePositions == null ||this.visiblePositions.length != spanCount) {
				this.visiblePositions = new int[spanCount];
			}
			staggeredGridLayoutManager.findFirstVisibleItemPositions(this.visiblePositions);
			return  this.visiblePositions[0];
		}
	}

	@Override
	public void onItemRemoved(int wdIndex) {
		// Mode 1 cannot take a single-item removal, so the row groups are rebuilt and everything
		// is rebound.
		if(layoutMode == 1) {
			notifyDataSetChanged();
		} else {
			adapter.notifyItemRemoved(wdIndex);
		}
		super.onItemRemoved(wdIndex);
	}

	@Override
	protected void createUI(Context context) {
		this.recyclerView = new ZoneRecyclerView(this, context);
		this.recyclerView.addOnScrollListener(new ZRScrollListener(this));
	}

	@Override
	public void initCellLayoutParams(ZoneSizeCallback cellSizeCallback, ItemRecord itemRecord) {
		// In mode 1 the width comes from the cell's slot in its row group and the height from the
		// row's height, both widened through computeColumnWidth and computeRowHeight; the minimum
		// and maximum width equal that width, so the cell cannot change width.
		if( layoutMode == 1 ) {
			int row = itemRecord.getRow();
			ZRLayoutManager layoutManager = (ZRLayoutManager)this.layoutManager;
			RowGroup rowGroup = layoutManager.getRowGroup(row);
			AssertChecks.assertNotNull(rowGroup, STRINGS[2]);
			if( rowGroup != null ) {
				int cellIndex = rowGroup.indexOf(itemRecord);
				int cellWidth = computeColumnWidth(rowGroup.getCellWidth(cellIndex));
				int minCellWidth = cellWidth;
				int cellHeight = computeRowHeight(rowGroup.getRowHeight());
				int minCellHeight = getMinCellHeight();

				cellSizeCallback.setSizes(cellWidth, cellHeight, minCellWidth, minCellHeight, cellWidth, getMaxCellHeight());
			}
			else {
				int cellWidth = getCellWidth();
				int cellHeight = getCellHeight();
				int minCellWidth = cellWidth;
				int minCellHeight = getMinCellHeight();

				cellSizeCallback.setSizes(cellWidth, cellHeight, minCellWidth, minCellHeight, cellWidth, getMaxCellHeight());
			}
		}
		else {
			super.initCellLayoutParams(cellSizeCallback, itemRecord);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Row groups cached by ZRLayoutManager are dropped first so that the next layout regroups
		// the items.
		if( layoutMode == 1 ) {
			((ZRLayoutManager)this.layoutManager).invalidateRows();
		}
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void terminerInitialisation() {
		// Layout
		if( layoutMode == 1 ) {
			// The layout manager is created and attached before the base initialisation runs.
			this.layoutManager = new ZRLayoutManager(this.recyclerView.getContext(), this);
		}
		else {
			// Any mode other than 1 is expected to be 2 and gets a vertical staggered grid with
			// defaultColumnCount spans.
			AssertChecks.assertEquals( layoutMode, 2L, STRINGS[0]);
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
			layoutManager.setSpanCount(defaultColumnCount);
			this.layoutManager = layoutManager;
		}
		this.recyclerView.setLayoutManager(this.layoutManager);

		super.terminerInitialisation();

		this.recyclerView.addOnItemTouchListener(new RepeteeTouchListener(this, this.recyclerView.getContext()));
		this.recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		((SimpleItemAnimator)this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

		// Only an image main field is searched; the first attribute tied to the value property is
		// kept for updateItemImage.
		if( this.champPrincipal instanceof ChampImageInterface ) {
			Iterator<ChampAttribut> iterator = this.champPrincipal.getIterateurAttributs();
			if( iterator != null ) {
				while( iterator.hasNext() ) {
					ChampAttribut attribut = iterator.next();
					if( attribut.getProprieteAssocie() == EWDPropriete.PROP_VALEUR ) {
						this.attributValeur = (WDAttributZR) attribut;
						break;
					}
				}
			}
		}
	}


	@Override
	public void onDataSetChanged() {
		notifyDataSetChanged();
		super.onDataSetChanged();
	}

	public WDZoneRepeteeEx() {
		// Constructor dereferences recyclerView, so createUI must already have created it by this
		// point.
		renderingMode = RenderingMode.VIEWS_RECYCLING;

		this.adapter = new RepeteeAdapter(this);
		this.adapter.setHasStableIds(true);
		this.recyclerView.setAdapter(this.adapter);
		
		((ViewGroup)getCompConteneur()).addView(this.recyclerView);

	}

	/**
	 * XORs each character in place with a key picked by its index modulo 5, then interns the
	 * result.
	 */
	private static String decodeString(char[] s) {
		for (int i = 0, length = s.length; length > i; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 70;
					break;
				case 1:
					k = 72;
					break;
				case 2:
					k = 127;
					break;
				case 3:
					k = 98;
					break;
				default:
					k = 96;
					break;
			}
			s[i] = (char) (s[i] ^ k);
		}
		return new String(s).intern();
	}

	private static char[] toXorChars(String str) {
		char[] s = str.toCharArray();
		// Only a one-character input is altered here; longer inputs pass through unchanged.
		if( s.length == 1 ) {
			s[0] ^= 96;
		}
		return s;
	}

	/**
	 * Grows the base cell height by how much the row exceeds the main field's initial height,
	 * never shrinking below the base: cell 200, initial 150, row 180 gives 200-150+180 = 230; a
	 * row of 100 gives 150, so 200 is kept.
	 */
	final int computeRowHeight(int rowHeight) {
		int rowBaseHeight = getCellHeight();
		if( this.champPrincipal != null ) {
			rowBaseHeight = Math.max(rowBaseHeight, rowBaseHeight - this.champPrincipal._getHauteurInitiale() + rowHeight);
		}
		return rowBaseHeight;
	}

	@Override
	public void onItemMoved(int wdFromIndex, int wdToIndex) {
		// In the grid the move is reported to the adapter as a move; mode 1 rebuilds everything.
		if(layoutMode == 1) {
			this.notifyDataSetChanged();
		} else {
			adapter.notifyItemMoved(wdFromIndex, wdToIndex);
		}
		super.onItemRangeChanged(wdFromIndex, wdToIndex);
	}

	public final void exitFullScreenMode() {
		if( this.fullScreenView != null ) {
			((ViewGroup) this.fullScreenView.getParent()).removeView(this.fullScreenView);
			this.fullScreenView.release();
		}
	}

	@Override
	public int getLastVisibleElement() {
		final RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
		if (layoutMode == 1) {
			return ((ZRLayoutManager) layoutManager).findLastVisibleItemPosition();
		} else {
			StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
			int spanCount =  staggeredGridLayoutManager.getSpanCount();
			if (this.visiblePositions == null || this.visiblePositions.length != spanCount) {
				this.visiblePositions = new int[spanCount];
			}
			// Last visible position is taken from the last span's entry.
			staggeredGridLayoutManager.findLastVisibleItemPositions(this.visiblePositions);
			return  this.visiblePositions[spanCount - 1];
		}
	}

	protected final void setParamGalerie(ChampHost champ, boolean paramGalerie) {
		this.champPrincipal = champ;
		this.paramGalerie = paramGalerie;
	}

	@Override
	public void onItemRangeChanged(int wdIndexStart, int wdIndexEnd) {
		if( wdIndexStart == wdIndexEnd ) {
			// A single-item change refreshes the image info stored on that record before the
			// adapter rebinds it.
			updateItemImage(getItemAt(wdIndexStart));
		}
		if(layoutMode == 1) {
			this.notifyDataSetChanged();
		} else {
			// Item count is the inclusive span of the range: indices 3 to 5 give 5-3+1 = 3 items.
			adapter.notifyItemRangeChanged(wdIndexStart, Math.abs(wdIndexEnd - wdIndexStart) + 1);
		}
		super.onItemRangeChanged(wdIndexStart, wdIndexEnd);
	}

	/**
	 * Same rule as computeRowHeight applied to widths: base width 200, initial width 150, column
	 * 180 gives max(200, 230) = 230.
	 */
	final int computeColumnWidth(int columnWidth) {
		int columnBaseWidth = getCellWidth();
		if( this.champPrincipal != null ) {
			columnBaseWidth = Math.max(columnBaseWidth, columnBaseWidth - this.champPrincipal._getLargeurInitiale() + columnWidth);
		}
		return columnBaseWidth;
	}

	private void updateItemImage(ItemRecord itemRecord) {
		if(itemRecord == null) {
			return;
		}
		if( this.attributValeur != null ) {
			WDObjet wdObjet = itemRecord.getAttributeValue(this.attributValeur.getIndiceAttribut());
			if( wdObjet != null ) {
				Object wdImage = null;
				// Image source is the binary memo content, else a painter holder's binary data,
				// else the value's string.
				if( wdObjet.isMemoBinaire() ) {
					wdImage = wdObjet.getDonneeBinaire();
				}
				else {
					PainterHolder painterHolder = wdObjet.checkType(PainterHolder.class);
					if( painterHolder != null ) {
						wdImage = ((WDObjet) painterHolder).getDonneeBinaire();
					}
					else {
						wdImage = wdObjet.getString();
					}
				}
				ImageInfo options = new ImageInfo();
				// Info is stored on the record only when the image header could be read; otherwise
				// the record keeps what it had.
				if( BitmapLoader.readImageInfo(wdImage, options) ) {
					itemRecord.putInfo(STRINGS[1], options);
				}
			}
		}
	}

	@Override
	protected WDAbstractZRRenderer.AbstractRepetitionView getRepetitionViewAt(int wdIndex) {
		try {
			// Returns null when no view is laid out at that position or the view found is not a
			// repetition view.
			return (WDAbstractZRRenderer.AbstractRepetitionView)this.layoutManager.findViewByPosition(wdIndex);
		}
		catch( ClassCastException e ) {
			return null;
		}
	}

	@Override
	protected void setupSelector() {
		// Selecteur
		selector.setDrawable(createSelectorDrawable(SelectorState.getDefault()));
	}

	@Override
	protected Drawable getSelector() {
		return selector.getDrawable();
	}

	public final RepeteeAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected AbstractZRController createEditor() {
		return new RepetitionEditor(this);
	}

	@Override
	protected void updateSizes() {
		if( layoutMode != 1 ) {
			int columnCount = getNbColonneZR();
			// Without a fixed column count, the grid's span count follows the column count
			// computed for the zone.
			if( !isFixedColumnCount() ) {
				StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) this.layoutManager;
				manager.setSpanCount(columnCount);
			}
			if( isFixedColumnWidth() ) {
				// Space left over once the columns are placed: inner width 1000 with 3 columns of
				// 300 leaves 100.
				int rightPadding = ViewUtils.getInnerWidth(getListView()) - columnCount * columnWidth;
				int leftPadding = 0;

				// Alignements 1 et 2 : tout l'espace restant est à droite, sinon il est réparti des deux côtés
				if( alignment != 1 && alignment != 2 ) {
					// Centred case: 100 becomes 50 on each side; an odd remainder such as 101
					// gives 50 and 50, dropping one pixel.
					rightPadding = rightPadding / 2;
					leftPadding = rightPadding;
				}
				// Padding is set only when it changes.
				if( this.recyclerView.getPaddingLeft() != leftPadding || this.recyclerView.getPaddingRight() != rightPadding ) {
					this.recyclerView.setPadding(leftPadding, this.recyclerView.getPaddingTop(), rightPadding, this.recyclerView.getPaddingBottom());
				}
			}
		}
		super.updateSizes();

		// Everything is rebound after the sizes change.
		this.adapter.notifyDataSetChanged();
	}

	@Override
	protected void setRecyclageChamp(boolean recyclage) {
	}

	@Override
	public View getCompPrincipal() {
		return this.recyclerView;
	}

	@Override
	protected void setScrollRapide(boolean actif, WDAttributZR attribut) {
	}

	@Override
	public FullScreenZoneView getFullScreenView() {
		return this.fullScreenView;
	}

	@Override
	public ViewGroup getListView() {
		return this.recyclerView;
	}

	@Override
	public void onDataSetInvalidated() {
		notifyDataSetChanged();
		super.onDataSetInvalidated();
	}

	@Override
	public void onRemoveAllItems() {
		notifyDataSetChanged();
		super.onRemoveAllItems();
	}

	@Override
	public boolean isUpdateCacheOnDataSetChanged() {
		return false;
	}

	@Override
	public void onItemInserted(int wdIndex,ItemRecord itemRecord) {
		// Image info is filled in before the adapter is told, so binding sees it.
		updateItemImage(itemRecord);
		if(layoutMode == 1) {
			this.notifyDataSetChanged();
		} else {
			adapter.notifyItemInserted(wdIndex);
		}
		super.onItemInserted(wdIndex,itemRecord);
	}

	@Override
	protected void setDeplacementParDnd(int deplacementParDnd) {
		// Not implemented
	}

	@Override
	protected boolean isInvalidateCacheOnSelectionChanged() {
		return false;
	}

	@Override
	protected boolean isInvalidateCacheOnPressed() {
		return false;
	}

	@Override
	public void invalidateDrawCache() {
		// Méthode pas implémentée
	}

	@Override
	public boolean loadImage(ChampImageInterface champImage, DrawableTask task) {
		return false;
	}

	@Override
	public int getCellSizeLimitWithHardwareAcceleration() {
		// Limit equals the recycler view's current height, which is 0 before it is laid out.
		return recyclerView.getHeight();
	}

 	@Override
	public boolean isSwipeEnabled() {
		return false;
	}

	@Override
	protected void setSwipe(int wdSwipeType, String wdSrcPict, boolean srcPictOverlap, boolean equalSizeRightSrcPict, String wdSrcPictLeft, boolean srcPictLeftOverlap, boolean equalSizeLeftSrcPict) {
		// Opération non prise en charge
	}

	@Override
	public boolean isSwippingItem(int wdIndex) {
		return false;
	}

	@Override
	public boolean isRunningSwipeAnimation() {
		return false;
	}

	@Override
	public void redessinerCellule(int indiceElement, boolean pRedessinerVraiment) {
		redessinerCellules(indiceElement, indiceElement,pRedessinerVraiment);
	}

	@Override
	public void redessinerCellules(int indiceElementDebut, int indiceElementFin, boolean pRedessinerVraiment) {
		// Bounds may come in either order and are swapped so the loop runs upward.
		if( indiceElementDebut > indiceElementFin ) {
			int temp = indiceElementFin;
			indiceElementFin = indiceElementDebut;
			indiceElementDebut = temp;
		}

		selector.invalidate(indiceElementDebut,indiceElementFin,pRedessinerVraiment);

		// Invalide les vues des répétitions affichées
		while( indiceElementDebut <= indiceElementFin ) {
			WDAbstractZRRenderer.AbstractRepetitionView repetitionView = getRepetitionViewAt(indiceElementDebut);
			if( repetitionView != null ) {
				repetitionView.getView().invalidate();
			}
			indiceElementDebut++;
		}
	}

	@Override
	public int getRowAtPoint(int xAbsolu, int yAbsolu, boolean coordonneesRelativesFenetre) {
		// Window coordinates are made relative to the recycler view by subtracting its location in
		// the window.
		if (coordonneesRelativesFenetre) {
			int[] position = new int[2];
			recyclerView.getLocationInWindow(position);
			xAbsolu -= position[0];
			yAbsolu -= position[1];
		}
		View child = this.recyclerView.findChildViewUnder(xAbsolu, yAbsolu);
		// Returns -1 when no child lies under the point.
		return child != null ? this.recyclerView.getChildAdapterPosition(child) : -1;
	}

	@Override
	protected WDAbstractZRRenderer createRenderer() {
		// The renderer is initialised before it is handed back.
		WDAbstractZRRenderer renderer = new RuptureRenderer(this);
		renderer.initialize();
		return renderer;
	}

	@Override
	protected int getItemIndexForPoint(int xRelatif, int yRelatif) {
		View child = this.recyclerView.findChildViewUnder(xRelatif, yRelatif);
		return child != null ? this.recyclerView.getChildAdapterPosition(child) : -1;
	}

	@Override
	public int getNbLigneVisible(boolean tronquer) {
		return 0;
	}

	@Override
	public int getMaxVisibleRowCount() {
		return 0;
	}

	@Override
	protected void setFirstVisibleElement(int index, boolean scrollAnime) {
		// While the recycler view still has pending layout, the animated path is dropped and the
		// jump happens without a pause.
		if( this.recyclerView.isDirty() ) {
			scrollAnime = false;
		}
		this.recyclerView.getLayoutManager().scrollToPosition(index);
		if( scrollAnime ) {
			Pauser.pause();
		}
	}

	@Override
	protected void onLoadingStateChanged(LoadingState ancienEtat, LoadingState nouvelEtat) {

		// En cas de changement nécessitant un re-binding sur toutes les cellules
		if( ancienEtat.isLoadingState() != nouvelEtat.isLoadingState() ) {
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initChampPourAffichageDansZR(ChampHost champ) {
		super.initChampPourAffichageDansZR(champ);

		// Only a clone of an image main field gets subsampling turned off, and in grid mode 2 it
		// is anchored to its content.
		if( champ.getChampSourceClone() == this.champPrincipal && this.champPrincipal instanceof ChampImageInterface ) {
			((ChampImageInterface) champ).disableImageSubsampling();
			if( layoutMode == 2 ) {
				champ.setAncrageAuContenu(1);
			}
		}

		// Supprime les ancrages
		if( layoutMode == 1) {
			champ.setAncrageAuContenu(0);
		}
	}
	
	@Override
	public void drawGrip(Canvas canvas, int top, int bottom) {
		// Pas de GRIP en zRepetee
	}
}
