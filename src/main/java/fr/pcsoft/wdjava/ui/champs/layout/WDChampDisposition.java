/*
 * Arranges a list of cells in one row or one column and resizes itself so that the sum of their
 * preferred sizes and margins fits, asking the parent host for the extra room. Each size or margin
 * change calls requestLayoutCells, which either runs performLayout at once or posts a single
 * CellLayoutRunner and coalesces further requests until that pass runs; layoutState tracks idle,
 * posted and running. In scrollable mode, terminerInitialisation wraps the cell view in a scroll
 * container, and that container then becomes the principal view. Child fields are handled by the
 * container manager, while the cells themselves live in a separate list. setParamDisposition must
 * come before ajouterCellule and terminerInitialisation, because both read orientation, alignment,
 * mode and margin.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.AbstractContainer;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampConteneur;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;
import fr.pcsoft.wdjava.ui.champs.ContainerManager;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.zml.ChampZoneMultiligne;
import fr.pcsoft.wdjava.ui.effects.AnimationEffect;
import fr.pcsoft.wdjava.ui.effects.AnimationParams;
import fr.pcsoft.wdjava.ui.scroll.HorizontalScrollContainer;
import fr.pcsoft.wdjava.ui.scroll.ScrollContainer;
import fr.pcsoft.wdjava.ui.scroll.VerticalScrollContainer;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WDChampDisposition extends WDChamp implements ChampConteneur {
   public static final int ORIENTATION_VERTICAL = 1;
   private static final int ALIGN_END = 1;
   /**
    * MODE_FIXED_SIZE and MODE_SCROLLABLE share the value 1. The code below compares raw numbers:
    * mode 1 scrolls, mode 2 resizes against this control's own room, and any other value (default
    * 3) resizes through the parent host.
    */
   static final int MODE_FIXED_SIZE = 1;
   private static final int MODE_SHARED_SPACE = 2;
   public static final int ORIENTATION_HORIZONTAL = 0;
   static final int ALIGN_START = 0;
   private static final int MODE_SCROLLABLE = 1;
   private static final int MODE_NONE = 0;
   private static final int MODE_ANCHORED = 2;
   private static final int MODE_DEFAULT = 3;
   private static final String[] STRING_TABLE = new String[]{decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare(""))};
   /**
    * Holds every cell view; release sets it to null.
    */
   private DispositionView dispositionView = null;
   /**
    * Created on the first deferred request and reused for every later post; it is taken off the
    * queue by an immediate layout and by release.
    */
   private Runnable layoutRunnable;
   /**
    * Space between cells, in pixels.
    */
   private int cellMargin;
   private int mode;
   private int orientation;
   private int alignment;
   /**
    * Stays null unless terminerInitialisation runs in mode 1; once set, it is the principal and
    * container view.
    */
   private ScrollContainer scrollView;
   // 0: idle, 1: layout posted, 2: layout running
   private int layoutState;
   /**
    * Zero-based index of the cell that takes any leftover space, or -1 for none.
    */
   private int anchoredCellIndex;
   protected AbstractContainer containerManager;
   private List<WDCellule> cells;
   /**
    * One-shot request to let this control grow or shrink to fit its content. adaptSize sets it,
    * and so does the ancestor walk during a pass; each pass that has cells clears it at the end.
    */
   private boolean adaptToContent;
   /**
    * setParamDisposition can set this to true, but nothing shown here sets it back to false.
    */
   private boolean canShrink;
   /**
    * Set by setParamAnimationChamp; null until an animation of the matching type with a nonzero
    * duration is configured.
    */
   private AnimationParams cellSizeAnimationParams;
   private AnimationParams cellVisibilityAnimationParams;

   /**
    * Builds the cell view on the current activity. Defaults are vertical, start-aligned, mode 3,
    * no margin and no anchored cell.
    */
   public WDChampDisposition() {
      Activity activity = ActivityContext.getCurrentActivity();
      this.layoutRunnable = null;
      this.anchoredCellIndex = -1;
      this.scrollView = null;
      this.layoutState = 0;
      this.cellMargin = 0;
      this.mode = 3;
      this.alignment = 0;
      this.orientation = 1;
      this.containerManager = null;
      this.cellSizeAnimationParams = null;
      this.cellVisibilityAnimationParams = null;
      this.cells = new ArrayList<>();
      this.adaptToContent = false;
      this.canShrink = false;
      this.dispositionView = new DispositionView(this, activity);
      this.containerManager = new DispositionChampOwner(this);
   }

   @Override
   public void installerChamp(Champ champ) {
   }

   /**
    * Any orientation other than 0 is treated as vertical. alignment 1 places the cells at the end
    * of the axis; any other value places them at the start.
    */
   protected void setParamDisposition(int orientation, int alignment, int mode, int margin, boolean canShrink) {
      if (orientation != 0) {
         // Gravity 80 and 48 are Android's BOTTOM and TOP; 5 and 3 below are RIGHT and LEFT.
         this.dispositionView.setOrientation(1);
         if (alignment == 1) {
            this.dispositionView.setGravity(80);
         } else {
            this.dispositionView.setGravity(48);
         }
      } else {
         this.dispositionView.setOrientation(0);
         if (alignment == 1) {
            this.dispositionView.setGravity(5);
         } else {
            this.dispositionView.setGravity(3);
         }
      }

      this.alignment = alignment;
      this.orientation = orientation;
      this.mode = mode;
      // The margin is stored in pixels, converted from unit code 2.
      this.cellMargin = ScreenUnits.toDefaultPixels(margin, 2);
      if (canShrink) {
         this.canShrink = true;
      }
   }

   @Override
   public boolean setTailleChamp(int width, int height, int flags) {
      // Only a real size change posts a relayout, so unchanged sizes cause no extra pass.
      boolean changed = super.setTailleChamp(width, height, flags);
      if (changed) {
         this.requestLayoutCells(false);
      }

      return changed;
   }

   @Override
   public void majPlan(int plan) {
      super.majPlan(plan);
      // Keeps the child container manager on the same plan as this control.
      this.containerManager.setPlan(plan);
   }

   @Override
   public String getNomType() {
      return LocalizedMessages.formatMessage(STRING_TABLE[0]);
   }

   @Override
   public void ajouter(String name, UIElement element) {
      this.containerManager.addChamp(name, element);
   }

   @Override
   public boolean contains(UIElement element) {
      return this.containerManager.containsChamp(element);
   }

   @Override
   public void removeObjAPCode(UIElement element) {
      this.containerManager.removeObjet(element);
   }

   public AnimationParams getCellSizeAnimationParams() {
      return this.cellSizeAnimationParams;
   }

   public AnimationParams getCellVisibilityAnimationParams() {
      return this.cellVisibilityAnimationParams;
   }

   @Override
   public boolean isNamespace() {
      return false;
   }

   @Override
   public void onCloneChamp(Champ original, Champ clone) {
      // Every cell that holds the original field also receives its clone, so cloned fields stay in
      // the same cells.
      Iterator<WDCellule> iterator = this.cells.iterator();

      while(iterator.hasNext()) {
         WDCellule cell = iterator.next();
         if (cell.containsChamp((ChampHost) original)) {
            cell.ajouterChamp((ChampHost) clone);
         }
      }
   }

   @Override
   public void adapterHauteurPourZML(ChampZoneMultiligne zml, int height) {
      // Only the first cell that contains the multiline zone is resized; its width is kept and its
      // height is set to the requested value.
      Iterator<WDCellule> iterator = this.cells.iterator();

      while(iterator.hasNext()) {
         WDCellule cell = iterator.next();
         if (cell.containsChamp((ChampHost) zml)) {
            cell.setSize(cell.getWidth(), height, 0);
            break;
         }
      }
   }

   @Override
   public void setValeur(WDObjet value) {
      // This control holds no value, so assignment always raises a localized error.
      WDErreurManager.raiseError(LocalizedMessages.getMessage(STRING_TABLE[5], this.getNomType()) + "\n" + LocalizedMessages.getMessage(STRING_TABLE[3], this.getName(), this.getNomType()) + " " + LocalizedMessages.getMessage(STRING_TABLE[4]));
   }

   @Override
   public boolean isEvaluable() {
      return false;
   }

   @Override
   public WDObjet getValeur() {
      // Always raises an error; null is returned only if raiseError returns.
      WDErreurManager.raiseError(LocalizedMessages.getMessage(STRING_TABLE[7], this.getNomType()) + "\n" + LocalizedMessages.getMessage(STRING_TABLE[6], this.getNomType()));
      return null;
   }

   @Override
   protected void appliquerCouleur(int color) {
   }

   @Override
   protected void appliquerTransparent() {
   }

   /**
    * Lays out the visible cells and resizes the control. Each visible cell is first sized to its
    * preferred length along the axis and to the full available cross size. The total length is
    * then used to grow or shrink the control through its host, clamped to its min and max, and any
    * leftover space goes to the anchored cell.
    */
   final void performLayout() {
      // The check on state 2 stops a re-entrant pass, since the resize calls below can trigger
      // layout again. The released check drops a pass that was posted before release.
      if (this.layoutState == 2 || this.isReleased()) {
         return;
      }

      this.layoutState = 2;

      try {
         // With no cells the pass ends at once: visibility is left alone and a pending
         // adaptToContent request is kept.
         if (this.getCellCount() == 0) {
            return;
         }

         int availableWidth = this.getAvailableWidth();
         int availableHeight = this.getAvailableHeight();
         Iterator<WDCellule> iterator = this.cells.iterator();
         // Example: three visible cells of 100 with a margin of 10 add up to 330; removing the
         // trailing margin gives 320.
         int totalSize = 0;
         int lastMargin = 0;
         int visibleCount = 0;

         while(iterator.hasNext()) {
            WDCellule cell = iterator.next();
            AnimationEffect currentAnimation = cell.getCurrentAnimation();
            // When a fit to content was asked for, running animations are ended so that preferred
            // sizes are final before they are summed.
            if (currentAnimation != null && this.adaptToContent) {
               currentAnimation.end();
            }

            if (cell.isVisible()) {
               ++visibleCount;
               if (this.orientation != 0) {
                  if (this.orientation == 1) {
                     totalSize += cell.getPreferredHeight();
                     cell.setSize(availableWidth, cell.getPreferredHeight(), 1);
                  }
               } else {
                  totalSize += cell.getPreferredWidth();
                  cell.setSize(cell.getPreferredWidth(), availableHeight, 1);
               }

               // While a cell's visibility animation runs, its margin scales with the progress, so
               // a margin of 16 at progress 0.5 counts as 8 and is written to the cell's trailing
               // layout margin.
               if (currentAnimation != null && currentAnimation.isRunning()) {
                  float progress = cell.getAnimationVisibilityProgress();
                  lastMargin = (int)((float)this.cellMargin * progress);
                  totalSize += lastMargin;
                  LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)cell.getCellView().getLayoutParams();
                  if (this.orientation != 0) {
                     if (this.orientation == 1) {
                        layoutParams.bottomMargin = lastMargin;
                     }
                  } else {
                     layoutParams.rightMargin = lastMargin;
                  }
               } else {
                  totalSize += this.cellMargin;
                  lastMargin = this.cellMargin;
               }
            }
         }

         // the margin after the last visible cell does not count
         totalSize -= lastMargin;
         // The control hides itself when no cell is visible; the second argument is false.
         if (visibleCount == 0) {
            this.setVisibleInternal(false, false);
         } else {
            this.setVisibleInternal(true, false);
         }

         // The parent can be null; only the default branch dereferences it.
         ChampHost parent = this.getParentOfType(ChampHost.class);
         if (this.orientation == 0) {
            // A horizontal disposition anywhere among the ancestors can absorb content-driven
            // widths, so the control is then allowed to fit its content.
            for(ChampHost host = parent; host != null; host = host.getParentOfType(ChampHost.class)) {
               if (host.canHandleWidthAnchoredToContentChildren()) {
                  this.adaptToContent = true;
                  break;
               }
            }

            int widthChange;
            switch(this.mode) {
            case 1:
               // Scrollable mode works against the scroll container's inner width, which is its
               // width minus its horizontal padding.
               int scrollWidth = ViewUtils.getWidthOrMeasured((View)this.scrollView);
               int padding = ((View)this.scrollView).getPaddingLeft() + ((View)this.scrollView).getPaddingRight();
               int viewportWidth = scrollWidth - padding;
               // The inner view is never narrower than the viewport, so the viewport stays filled
               // when the content is short.
               ViewUtils.setSize(this.dispositionView, Math.max(totalSize, viewportWidth), -1);
               if (totalSize < viewportWidth && (this.adaptToContent || this.canShrink)) {
                  widthChange = ((ChampHost)this.getPere()).adjustChildWidthChange(this, totalSize - viewportWidth);
               } else if (totalSize > viewportWidth) {
                  int overflow = totalSize - viewportWidth;
                  // Without adaptToContent, growth stops at the initial width. Example: initial
                  // 300, current 250 and overflow 100 give a request of 50.
                  if (!this.adaptToContent && this._getLargeur() + overflow > this._getLargeurInitiale()) {
                     overflow = this._getLargeurInitiale() - this._getLargeur();
                  }

                  widthChange = ((ChampHost)this.getPere()).adjustChildWidthChange(this, overflow);
               } else {
                  widthChange = 0;
               }
               break;
            case 2:
               // Mode 2 asks this control itself for the change. Growth is kept only when fitting
               // to content, and shrinking is kept only with adaptToContent or canShrink.
               widthChange = this.adjustChildWidthChange(this, totalSize - availableWidth);
               if (widthChange > 0 && !this.adaptToContent || widthChange < 0 && !this.adaptToContent && !this.canShrink) {
                  widthChange = 0;
               }
               break;
            default:
               // By default the parent host decides the change; shrinking is ignored unless
               // adaptToContent or canShrink is set.
               widthChange = parent.adjustChildWidthChange(this, totalSize - availableWidth);
               if (widthChange < 0 && !this.adaptToContent && !this.canShrink) {
                  widthChange = 0;
               }
            }

            if (widthChange != 0) {
               int currentWidth = this._getLargeur();
               int newWidth = currentWidth + widthChange;
               // The change is clamped so the width stays within the max and min bounds. Example:
               // current 200, change 80, max 250 give 50. If the width is already 300 over a max
               // of 250, the change becomes 0 and never negative.
               if (newWidth > this.largeurMax) {
                  widthChange = Math.max(0, this.largeurMax - currentWidth);
               } else if (newWidth < this.largeurMin) {
                  widthChange = Math.min(0, this.largeurMin - currentWidth);
               }

               // makeRoom runs before the resize. When the size really changes, the setTailleChamp
               // override posts a follow-up pass.
               this.makeRoom(widthChange, 0);
               this.setTailleChamp(currentWidth + widthChange, this._getHauteur(), 2);
            }

            // The available width is read again after the resize, because the leftover space
            // depends on the new size.
            int newAvailableWidth = this.getAvailableWidth();
            if (totalSize < newAvailableWidth && this.anchoredCellIndex >= 0) {
               WDCellule anchoredCell = this.cells.get(this.anchoredCellIndex);
               if (anchoredCell.isVisible()) {
                  // Example: available 400, total 300 and anchored preferred width 100 give the
                  // anchored cell a width of 200.
                  anchoredCell.setSize(anchoredCell.getPreferredWidth() + (newAvailableWidth - totalSize), anchoredCell.getHeight(), 1);
               }
            }
         } else if (this.orientation == 1) {
            // The vertical branch mirrors the horizontal one on heights, using the
            // height-anchoring ancestor check.
            for(ChampHost host = parent; host != null; host = host.getParentOfType(ChampHost.class)) {
               if (host.canHandleHeightAnchoredToContentChildren()) {
                  this.adaptToContent = true;
                  break;
               }
            }

            int heightChange;
            switch(this.mode) {
            case 1:
               int scrollHeight = ViewUtils.getHeightOrMeasured((View)this.scrollView);
               int padding = ((View)this.scrollView).getPaddingTop() + ((View)this.scrollView).getPaddingBottom();
               int viewportHeight = scrollHeight - padding;
               // The inner view is at least as tall as the viewport, whose height is the scroll
               // container's height minus its vertical padding.
               ViewUtils.setSize(this.dispositionView, -1, Math.max(totalSize, viewportHeight));
               if (totalSize < viewportHeight && (this.adaptToContent || this.canShrink)) {
                  heightChange = ((ChampHost)this.getPere()).adjustChildHeightChange(this, totalSize - viewportHeight);
               } else if (totalSize > viewportHeight) {
                  int overflow = totalSize - viewportHeight;
                  // Without adaptToContent, growth stops at the initial height.
                  if (!this.adaptToContent && this._getHauteur() + overflow > this._getHauteurInitiale()) {
                     overflow = this._getHauteurInitiale() - this._getHauteur();
                  }

                  heightChange = ((ChampHost)this.getPere()).adjustChildHeightChange(this, overflow);
               } else {
                  heightChange = 0;
               }
               break;
            case 2:
               heightChange = this.adjustChildHeightChange(this, totalSize - availableHeight);
               if (heightChange > 0 && !this.adaptToContent || heightChange < 0 && !this.adaptToContent && !this.canShrink) {
                  heightChange = 0;
               }
               break;
            default:
               heightChange = parent.adjustChildHeightChange(this, totalSize - availableHeight);
               if (heightChange < 0 && !this.adaptToContent && !this.canShrink) {
                  heightChange = 0;
               }
            }

            if (heightChange != 0) {
               int currentHeight = this._getHauteur();
               int newHeight = currentHeight + heightChange;
               // The same clamp as for width: the height stays between hauteurMin and hauteurMax
               // without reversing the direction of the change.
               if (newHeight > this.hauteurMax) {
                  heightChange = Math.max(0, this.hauteurMax - currentHeight);
               } else if (newHeight < this.hauteurMin) {
                  heightChange = Math.min(0, this.hauteurMin - currentHeight);
               }

               this.makeRoom(0, heightChange);
               this.setTailleChamp(this._getLargeur(), currentHeight + heightChange, 2);
            }

            int newAvailableHeight = this.getAvailableHeight();
            if (totalSize < newAvailableHeight && this.anchoredCellIndex >= 0) {
               WDCellule anchoredCell = this.cells.get(this.anchoredCellIndex);
               if (anchoredCell.isVisible()) {
                  // The anchored cell takes the leftover height above its preferred height.
                  anchoredCell.setSize(anchoredCell.getWidth(), anchoredCell.getPreferredHeight() + (newAvailableHeight - totalSize), 1);
               }
            }
         }

         // Clearing the flag makes each fit-to-content request apply to this one pass only.
         this.adaptToContent = false;
      } finally {
         // Always returns to idle, even on an early return or an exception, so that later requests
         // are not blocked.
         this.layoutState = 0;
      }
   }

   @Override
   public boolean isConteneur() {
      return true;
   }

   @Override
   public ContainerManager getConteneurManager() {
      return (ContainerManager) this.containerManager;
   }

   @Override
   public UIElement getFils(long index) {
      return this.containerManager.getChamp(index, true);
   }

   @Override
   public Iterator getLstFils() {
      return this.containerManager.getChamps().iterator();
   }

   @Override
   public void sourceToScreen(String source) {
      super.sourceToScreen(source);
      this.containerManager.sourceToScreen(source);
   }

   @Override
   public void screenToSource(String source) {
      super.screenToSource(source);
      this.containerManager.screenToSource(source);
   }

   @Override
   public boolean restaurerValeur() {
      return this.containerManager.restoreValues();
   }

   @Override
   public void parcourirObjetAPCode(ChampVisitor visitor, boolean recursive) {
      this.containerManager.visitObjets(visitor, recursive);
   }

   @Override
   public void parcourirChamp(ChampVisitor visitor, boolean recursive) {
      this.containerManager.visitChamps(visitor, recursive);
   }

   @Override
   protected void adaptSizeFromChildSizeChange(int widthChange, int heightChange) {
   }

   @Override
   public void sauverValeur() {
      this.containerManager.saveValues();
   }

   @Override
   public boolean isChampFocusable() {
      return false;
   }

   @Override
   public void terminerInitialisation() {
      // Must run after setParamDisposition, because it reads mode and orientation.
      super.terminerInitialisation();
      ViewGroup group;
      // In mode 1 the cell view is wrapped in a scroll container that matches the orientation and
      // fills its viewport.
      if (this.mode == 1) {
         if (this.orientation != 0) {
            this.scrollView = new VerticalScrollContainer(this.dispositionView.getContext());
            this.scrollView.setFillViewport(true);
         } else {
            this.scrollView = new HorizontalScrollContainer(this.dispositionView.getContext());
            this.scrollView.setFillViewport(true);
         }

         if (this.cadreExterieur != null) {
            this.scrollView.setBorder(this.cadreExterieur);
         }

         group = (ViewGroup)this.scrollView;
         group.setVerticalScrollBarEnabled(false);
         group.setHorizontalScrollBarEnabled(false);
         // The scroll container takes over the cell view's layout params and visibility; the inner
         // view is then forced visible (0), so the visibility of the outer view alone decides what
         // is shown.
         group.setLayoutParams(this.dispositionView.getLayoutParams());
         group.addView(this.dispositionView, -1, -1);
         group.setVisibility(this.dispositionView.getVisibility());
         this.dispositionView.setVisibility(0);
      } else if (this.cadreExterieur != null) {
         // Without scrolling, the outer border goes on the cell view itself.
         this.dispositionView.setBorder(this.cadreExterieur);
      }

      // The first layout is deferred, which gives the views a chance to be measured first.
      this.requestLayoutCells(false);
   }

   @Override
   public void appliquerVisibilite(boolean visible, boolean animate) {
      // Visibility is read before super changes it, to detect a switch from hidden to shown.
      boolean wasVisible = this.getCompConteneur().getVisibility() == 0;
      super.appliquerVisibilite(visible, animate);
      if (visible && !wasVisible) {
         // A newly shown control is laid out at once rather than posted.
         this.requestLayoutCells(true);
      }
   }

   @Override
   public View getCompConteneur() {
      return this.getCompPrincipal();
   }

   private int getAvailableWidth() {
      // When the view has no size yet and was never laid out, a MATCH_PARENT (-1) width falls back
      // to the parent view's width; otherwise the result can be 0.
      int width = ViewUtils.getWidthOrMeasured(this.dispositionView);
      if (width == 0 && !this.dispositionView.isLaidOut()) {
         ViewGroup.LayoutParams layoutParams = this.dispositionView.getLayoutParams();
         if (layoutParams != null && layoutParams.width == -1) {
            ViewParent parent = this.dispositionView.getParent();
            if (parent instanceof View) {
               width = ViewUtils.getWidthOrMeasured((View)parent);
            }
         }
      }

      return width;
   }

   private int getAvailableHeight() {
      // The same fallback as for width, applied to height.
      int height = ViewUtils.getHeightOrMeasured(this.dispositionView);
      if (height == 0 && !this.dispositionView.isLaidOut()) {
         ViewGroup.LayoutParams layoutParams = this.dispositionView.getLayoutParams();
         if (layoutParams != null && layoutParams.height == -1) {
            ViewParent parent = this.dispositionView.getParent();
            if (parent instanceof View) {
               height = ViewUtils.getHeightOrMeasured((View)parent);
            }
         }
      }

      return height;
   }

   protected final void ajouterCellule(WDCellule cell) {
      // Attaches the cell to this control, then adds its view sized to the view's minimum
      // dimensions.
      cell.setPere(this);
      this.cells.add(cell);
      cell.setChampDisposition(this);
      CellView cellView = cell.getCellView();
      int minimumWidth = ViewCompat.getMinimumWidth(cellView);
      int minimumHeight = ViewCompat.getMinimumHeight(cellView);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(minimumWidth, minimumHeight);
      switch(this.orientation) {
      case 0:
         // The margin goes on the side facing the start of the axis when the cells are end-aligned
         // and on the trailing side otherwise, so it always lies between cells. It uses cellMargin
         // as it is at the time of this call.
         if (this.alignment == 1) {
            params.leftMargin = this.cellMargin;
         } else {
            params.rightMargin = this.cellMargin;
         }
         break;
      case 1:
         if (this.alignment == 1) {
            params.topMargin = this.cellMargin;
         } else {
            params.bottomMargin = this.cellMargin;
         }
      }

      this.dispositionView.addView(cellView, params);
   }

   public final int getCellCount() {
      return this.cells.size();
   }

   @Override
   public final View getCompPrincipal() {
      // After terminerInitialisation in mode 1 this is the scroll container; otherwise it is the
      // cell view.
      return this.scrollView != null ? (View)this.scrollView : this.dispositionView;
   }

   @Override
   public UIElement getFils(String name) {
      return this.containerManager.getChamp(name, true);
   }

   @Override
   public UIElement getFilsDirect(String name) {
      return this.containerManager.getChamp(name, false);
   }

   protected final void setIndiceCelluleAncree(int index) {
      // The index is one-based; 0 or a negative value clears the anchor to -1, and a positive
      // value goes through ValueConverter.decrementIfPositive.
      if (index > 0) {
         index = ValueConverter.decrementIfPositive(index);
      } else {
         index = -1;
      }

      this.anchoredCellIndex = index;
   }

   @Override
   public void majOrdreNavigation(ArrayList<UIElement> list) {
      this.containerManager.sortChamps(list);
   }

   public final int getLayoutMode() {
      // Returns the orientation: 0 for horizontal, 1 for vertical.
      return this.orientation;
   }

   @Override
   protected void setParamAnimationChamp(int type, int duration, int curve) {
      super.setParamAnimationChamp(type, duration, curve);
      // A zero duration leaves both cell animation settings unchanged.
      if (duration == 0) {
         return;
      }

      // Type 43 sets the cell visibility animation and type 44 sets the cell size animation; other
      // types affect only super.
      if (type != 43) {
         if (type == 44) {
            this.cellSizeAnimationParams = new AnimationParams(duration, curve);
         }
      } else {
         this.cellVisibilityAnimationParams = new AnimationParams(duration, curve);
      }

   }

   @Override
   public void release() {
      super.release();
      // The pending pass is removed while dispositionView is still set, because the removal goes
      // through that view.
      if (this.layoutRunnable != null) {
         this.dispositionView.removeCallbacks(this.layoutRunnable);
         this.layoutRunnable = null;
      }

      if (this.dispositionView != null) {
         this.dispositionView.clearBorder();
         this.dispositionView = null;
      }

      if (this.containerManager != null) {
         this.containerManager.release();
         this.containerManager = null;
      }

      if (this.scrollView != null) {
         this.scrollView.release();
         this.scrollView = null;
      }

      if (this.cellSizeAnimationParams != null) {
         this.cellSizeAnimationParams.release();
         this.cellSizeAnimationParams = null;
      }

      if (this.cellVisibilityAnimationParams != null) {
         this.cellVisibilityAnimationParams.release();
         this.cellVisibilityAnimationParams = null;
      }
   }

   @Override
   protected void postInit() {
      super.postInit();
      // The container manager is refreshed and then initialized, in that order, after super's
      // post-init.
      this.containerManager.refreshIfHidden();
      this.containerManager.initialize();
   }

   @Override
   public boolean canHandleWidthAnchoredToContentChildren() {
      // True only for horizontal layout; performLayout's ancestor walk relies on this to let
      // nested controls fit their widths.
      boolean canHandle;
      if (this.getLayoutMode() == 0) {
         canHandle = true;
      } else {
         canHandle = false;
      }

      return canHandle;
   }

   @Override
   public boolean canHandleHeightAnchoredToContentChildren() {
      boolean canHandle;
      // True only for vertical layout, the counterpart used for heights.
      if (this.getLayoutMode() == 1) {
         canHandle = true;
      } else {
         canHandle = false;
      }

      return canHandle;
   }

   @Override
   public WDEntier4 getHauteur() {
      // When a pass is already posted and the height is the axis being laid out, layout is
      // requested immediately so the returned height is current. It can still be deferred if the
      // window's initial size is not yet fixed.
      if (this.layoutState == 1 && this.orientation == 1) {
         this.requestLayoutCells(true);
      }

      return super.getHauteur();
   }

   @Override
   public WDEntier4 getLargeur() {
      // The same early layout for width in a horizontal layout.
      if (this.layoutState == 1 && this.orientation == 0) {
         this.requestLayoutCells(true);
      }

      return super.getLargeur();
   }

   @Override
   public WDEntier4 getOccurrence() {
      return new WDEntier4(this.getCellCount());
   }

   @Override
   public void appliquerAncrage(int left, int top, int right, int bottom, int flags) {
   }

   @Override
   public WDObjet get(int index) {
      int cellCount = this.getCellCount();
      // The message gives the range as 1 to the cell count. The index then goes through
      // ValueConverter.decrementIfPositive before the list lookup.
      if (index < 0 || index > cellCount) {
         String message = LocalizedMessages.getMessage(STRING_TABLE[1], String.valueOf(index));
         WDErreurManager.raiseError(new String[]{message, LocalizedMessages.getMessage(STRING_TABLE[2], this.getName(), String.valueOf(1), String.valueOf(cellCount))});
      }

      return this.cells.get(ValueConverter.decrementIfPositive(index));
   }

   @Override
   public WDObjet getElement(String name, boolean searchParent) {
      // A child field found by name takes priority over super's lookup.
      UIElement child = this.getFils(name);
      if (child != null) {
         return child;
      }
      return super.getElement(name, searchParent);
   }

   public final void adaptSize() {
      // Asks the next pass to fit the control to its content.
      this.adaptToContent = true;
      this.requestLayoutCells(false);
   }

   @Override
   public WDObjet getMargeInterCellules() {
      return new WDEntier4(ScreenUnits.convert(this.cellMargin, 1, this.getDisplayUnit()));
   }

   @Override
   public void setMargeInterCellules(int margin) {
      int pixels = ScreenUnits.toDefaultPixels(margin, this.getDisplayUnit());
      // Negative margins are clamped to 0, and relayout happens only when the pixel value changes.
      if (pixels < 0) {
         pixels = 0;
      }

      if (pixels != this.cellMargin) {
         this.cellMargin = pixels;
         this.requestLayoutCells(false);
      }
   }

   public void requestLayoutCells(boolean immediate) {
      // Layout runs at once only when asked to, when no pass is running, and when the parent
      // window's initial size is fixed. A posted pass is then cancelled, so the layout is not done
      // twice.
      if (immediate && this.layoutState != 2 && ((WDFenetre)this.getFenetreMere()).isTailleInitialeFixee()) {
         if (this.layoutState == 1 && this.layoutRunnable != null) {
            this.dispositionView.removeCallbacks(this.layoutRunnable);
         }

         this.performLayout();
      } else {
         // A pass is already posted, so further requests merge into it.
         if (this.layoutState == 1) {
            return;
         }

         if (this.layoutRunnable == null) {
            this.layoutRunnable = new CellLayoutRunner(this);
         }

         // Marking the state as posted before the post lets getHauteur and getLargeur force a
         // pending pass.
         this.layoutState = 1;
         this.dispositionView.post(this.layoutRunnable);
      }
   }

   private static char[] prepare(String value) {
      // A one-character input has its character XORed with 47; any other input is returned
      // unchanged.
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 47);
      }

      return chars;
   }

   // XOR with a 5-character repeating key
   private static String decode(char[] chars) {
      int length = chars.length;
      int index = 0;

      while(true) {
         if (length <= index) {
            return (new String(chars)).intern();
         }

         char current = chars[index];
         int key = index % 5;
         if (key != 0) {
            if (key != 1) {
               if (key != 2) {
                  if (key != 3) {
                     key = 47;
                  } else {
                     key = 59;
                  }
               } else {
                  key = 118;
               }
            } else {
               key = 4;
            }
         } else {
            key = 111;
         }

         current = (char)(current ^ key);
         chars[index] = current;
         ++index;
      }
   }
}
