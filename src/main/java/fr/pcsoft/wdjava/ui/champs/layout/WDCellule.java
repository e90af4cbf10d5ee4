/*
 * Represents one cell of a layout control: an Android view that holds child controls (ChampHost)
 * and sizes, anchors and shows or hides them. Size requests in display units are converted to
 * pixels, clamped between the view's minimum size and maxWidth/maxHeight in setSize, then the
 * children are anchored by the size delta and the owning WDChampDisposition is asked to lay its
 * cells out again. Children report visibility and preferred-size changes back through the
 * ChampListener callbacks, which drive refreshVisibility and onPreferredSizeChanged. The layout
 * mode of the disposition (0 or 1) decides whether width or height is the animated dimension.
 * setChampDisposition must be called before most property accessors, since they read the display
 * unit from it.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.BitOps;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.ChampComponent;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.effects.AnimationParams;
import fr.pcsoft.wdjava.ui.effects.SizeAnimation;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;
import fr.pcsoft.wdjava.ui.UIElement;

import java.util.LinkedList;

public class WDCellule
      extends UIElement
      implements ChampListener
{
   /**
    * Child controls placed in this cell, in insertion order; also iterated for anchoring,
    * visibility counting and name lookup.
    */
   protected LinkedList<ChampHost> cells;
   private WDChampDisposition    disposition;
   /**
    * Design-time size in pixels, set once by setTailleInitiale; used as the anchoring reference
    * when setSize gets bit 2 and as the target when a cell is shown with animation.
    */
   protected int                 initialWidth;
   protected int                 initialHeight;
   /**
    * Last size applied by a setSize call without bit 1, exposed through
    * getPreferredWidth/getPreferredHeight.
    */
   private int                   preferredWidth;
   private int                   preferredHeight;
   /**
    * Integer.MAX_VALUE means no upper bound; setTailleMax stores it for negative input.
    */
   private int                   maxHeight;
   private int                   maxWidth;
   private boolean               visibleInitial;
   /**
    * Requested visibility; the view can still be gone while this is true when every child is
    * hidden.
    */
   boolean                       visible;
   private int                   backgroundColor;
   /**
    * Animation currently driving this cell's size, cancelled before any new one is started.
    */
   SizeAnimation                 currentAnimation;
   private int                   optionFlags;
   private float                 animationVisibilityProgress;
   boolean                       animating;
   private CellView              cellView;
   /**
    * Localized message keys, indexed 0 to 7 by the error raisers and getNomType.
    */
   private static final String[] messages;
   
   boolean containsChamp(ChampHost champ)
   {
      // Identity check against the children list, not a name lookup.
      return cells.contains(champ);
   }
   
   @Override
   public void setCouleurFond(int couleur)
   {
      backgroundColor = couleur;
      
      // Either of the two special colour values removes the background instead of painting a
      // colour.
      if ((couleur != -1) && (couleur != -16777216))
      {
         cellView.setBackgroundColor(ColorUtils2.toDisplayColor(couleur));
      }
      else if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN))
      {
         cellView.setBackground(null);
      }
      else
      {
         cellView.setBackgroundDrawable(null);
      }
   }
   
   @Override
   public void setLargeurMax(int largeur)
   {
      // The new maximum is ignored when negative or equal to the current one; otherwise it is
      // never set below the minimum width, e.g. a max of 50 with a min width of 80 stores 80.
      if (this.maxWidth != (largeur = ScreenUnits.toDefaultPixels(largeur, this.disposition.getDisplayUnit())) && (largeur >= 0))
      {
         int i;
         if ((i = getMinWidth()) > largeur)
         {
            largeur = i;
         }
         this.maxWidth = largeur;
         
         // Shrinks the cell right away if it is already wider than the new maximum.
         if (getWidth() > largeur)
         {
            setSize(largeur, getHeight(), 0);
         }
      }
   }
   
   @Override
   public WDEntier4 getHauteur()
   {
      int b = getHeight();
      // While an animation runs in layout mode 1 (height animated), the reported height is the
      // animation's current value rather than the view's, so scripts see the in-between size.
      if ((this.currentAnimation != null) && (this.disposition.getLayoutMode() == 1))
      {
         b = this.currentAnimation.getCurrentValue();
      }
      
      // Converts from unit code 1 into the layout's display unit.
      return new WDEntier4(ScreenUnits.convertUnit(b, 1, this.disposition.getDisplayUnit()));
   }
   
   // structure utilisée pour gérer l'affichage et la dimension des cellules
   public WDCellule()
   {
      optionFlags = 127;
      cells = null;
      disposition = null;
      initialWidth = 0;
      initialHeight = 0;
      preferredWidth = 0;
      preferredHeight = 0;
      maxHeight = Integer.MAX_VALUE;
      maxWidth = Integer.MAX_VALUE;
      visibleInitial = true;
      visible = true;
      backgroundColor = -1;
      currentAnimation = null;
      animationVisibilityProgress = 1f;
      animating = false;
      cellView = null;
      
      // The view is bound to whatever activity ActivityContext reports as current at construction
      // time.
      cells = new LinkedList<>();
      cellView = new CellView(this, ActivityContext.getCurrentActivity());
   }
   
   public void setVisibleAvecAnimation(boolean visible)
   {
      // The current minimums are captured and handed to the callback before being zeroed, so the
      // cell can be animated down to 0.
      int minHeight = getMinHeight();
      int minWidth = getMinWidth();
      
      setHauteurMin(0);
      setLargeurMin(0);
      
      AnimationParams params = this.disposition.getCellVisibilityAnimationParams();
      // Without animation parameters or with animation type 0 the change is applied immediately
      // through setVisible.
      if ((params != null) && (params.getAnimationType() != 0))
      {
         CellStateUpdater callback = new CellStateUpdater(this, visible, minHeight, minWidth);
         
         if (this.visible != visible)
         {
            this.animating = true;
            
            SizeAnimation currentAnimation = this.currentAnimation;
            // A running animation is cancelled so two animations never drive the size at once.
            if (currentAnimation != null)
               currentAnimation.cancel();
            
            this.visible = visible;
            if (visible)
            {
               // When showing, the view is made visible before the animation starts so growth is
               // visible from the first frame.
               refreshVisibility();
               // Showing animates towards the design size on the layout's main axis: initialHeight
               // in mode 1, initialWidth otherwise.
               int initialDimension = this.disposition.getLayoutMode() == 1 ? this.initialHeight : this.initialWidth;
               
               this.currentAnimation = new SizeAnimation(this, initialDimension,
                     callback, true, params.getDuration());
               
               this.currentAnimation.start();
            }
            else
            {
               // Hiding animates the same axis down to 0.
               this.currentAnimation = new SizeAnimation(this, 0, callback, true, params.getDuration());
               this.currentAnimation.start();
            }
         }
      }
      else
      {
         setVisible(visible);
      }
   }
   
   @Override
   public WDBooleen getVisibleInitial()
   {
      return new WDBooleen(this.visibleInitial);
   }
   
   protected void setTailleInitiale(int x1, int x2)
   {
      // Initial and preferred sizes start equal; the unit code 2 values are converted to pixels.
      this.preferredWidth = (this.initialWidth = ScreenUnits.toDefaultPixels(x1, 2));
      this.preferredHeight = (this.initialHeight = ScreenUnits.toDefaultPixels(x2, 2));
      
      // The design size becomes the view's minimum, so setSize cannot shrink the cell below it
      // until the minimum is changed.
      this.cellView.setMinimumWidth(this.initialWidth);
      this.cellView.setMinimumHeight(this.initialHeight);
   }
   
   @Override
   public void setValeur(WDObjet valeur)
   {
      // A cell has no value of its own, so assigning one only raises an error.
      WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[7], getNomType()) + "\n" + LocalizedMessages.getMessage(messages[6], getName(), getNomType()) + " " + LocalizedMessages.getMessage(messages[5], new String[0]));
   }
   
   public void setHauteurAvecAnimation(int nouvelleHauteur)
   {
      nouvelleHauteur = ScreenUnits.toDefaultPixels(nouvelleHauteur, this.disposition.getDisplayUnit());
      
      AnimationParams params = this.disposition.getCellSizeAnimationParams();
      // Height is animated only in layout mode 1; in any other mode, or without animation
      // settings, it is set directly.
      if ((params == null) || (params.getAnimationType() == 0) || (this.disposition.getLayoutMode() != 1))
      {
         setSize(getWidth(), nouvelleHauteur, 0);
      }
      else
      {
         startSizeAnimation(nouvelleHauteur, params);
      }
   }
   
   @Override
   public void release()
   {
      // The parent release runs first, then children are dropped and the view reset; afterwards
      // getCellView returns null.
      super.release();
      
      if (this.cells != null)
      {
         this.cells.clear();
         this.cells = null;
      }
      if (this.cellView != null)
      {
         this.cellView.reset();
         this.cellView = null;
      }
   }
   
   protected void setTailleMax(int x1, int x2)
   {
      // A negative maximum means unbounded and is stored as Integer.MAX_VALUE.
      this.maxWidth = (x1 >= 0 ? ScreenUnits.toDefaultPixels(x1, 2) : Integer.MAX_VALUE);
      this.maxHeight = (x2 >= 0 ? ScreenUnits.toDefaultPixels(x2, 2) : Integer.MAX_VALUE);
   }
   
   public void setLargeurAvecAnimation(int nouvelleLargeur)
   {
      nouvelleLargeur = ScreenUnits.toDefaultPixels(nouvelleLargeur, this.disposition.getDisplayUnit());
      
      AnimationParams params = this.disposition.getCellSizeAnimationParams();
      // Width is animated only in layout mode 0; otherwise it is set directly.
      if ((params == null) || (params.getAnimationType() == 0) || (this.disposition.getLayoutMode() != 0))
      {
         setSize(nouvelleLargeur, getHeight(), 0);
      }
      else
      {
         startSizeAnimation(nouvelleLargeur, params);
      }
   }
   
   private void startSizeAnimation(int endDimension, AnimationParams params)
   {
      // The callback is built before the old animation is cancelled and replaced.
      CelluleClearTask callback = new CelluleClearTask(this);
      if (this.currentAnimation != null)
         this.currentAnimation.cancel();
      
      this.currentAnimation = new SizeAnimation(this, endDimension, callback, false, params.getDuration());
      this.currentAnimation.start();
   }
   
   public final int getMinWidth()
   {
      return ViewCompat.getMinimumWidth(this.cellView);
   }
   
   @Override
   public void setHauteurMax(int hauteur)
   {
      // Mirror of setLargeurMax for height: negative or unchanged values are ignored, the maximum
      // is raised to the minimum height if lower, and a taller cell is shrunk.
      if (this.maxHeight != (hauteur = ScreenUnits.toDefaultPixels(hauteur, this.disposition.getDisplayUnit())) && (hauteur >= 0))
      {
         int i;
         if ((i = getMinHeight()) > hauteur)
         {
            hauteur = i;
         }
         this.maxHeight = hauteur;
         
         if (getHeight() > hauteur)
         {
            setSize(getWidth(), hauteur, 0);
         }
      }
   }
   
   public final CellView getCellView()
   {
      return this.cellView;
   }
   
   @Override
   public void setProp(EWDPropriete codePropriete, boolean valeur)
   {
      // Only the animated-visibility property is handled here; every other boolean property goes
      // to UIElement.
      if (codePropriete == EWDPropriete.PROP_VISIBLEAVECANIMATION)
      {
         setVisibleAvecAnimation(valeur);
      }
      else
      {
         super.setProp(codePropriete, valeur);
      }
   }
   
   @Override
   public void setProp(EWDPropriete codePropriete, int valeur)
   {
      // LayoutPropertyMap translates the property ordinal into a local case: 1 is animated height,
      // 2 animated width.
      switch (LayoutPropertyMap.ordinalMap[codePropriete.ordinal()])
      {
         case 1:
            setHauteurAvecAnimation(valeur);
            break;
         case 2:
            setLargeurAvecAnimation(valeur);
            break;
         default:
            super.setProp(codePropriete, valeur);
      }
   }
   
   @Override
   public void setProp(EWDPropriete codePropriete, WDObjet valeur)
   {
      switch (LayoutPropertyMap.ordinalMap[codePropriete.ordinal()])
      {
         case 1:
         case 2:
            // Integer-valued properties are unwrapped and re-dispatched to the int overload.
            setProp(codePropriete, valeur.getInt());
            break;
         case 3:
            setProp(codePropriete, valeur.getBoolean());
            break;
         // Cases 4 and 5 are the position values returned by getProp (left and top), which can
         // only be read, so writing them raises an error.
         case 4:
         case 5:
            WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[4], codePropriete.getNom()));
            break;
         default:
            super.setProp(codePropriete, valeur);
      }
   }
   
   public float getAnimationVisibilityProgress()
   {
      return this.animationVisibilityProgress;
   }
   
   @Override
   public void setLargeurMin(int largeur)
   {
      // Same guard as the maxima: negative or unchanged minima are ignored, and the new minimum is
      // capped by maxWidth.
      if (getMinWidth() != (largeur = ScreenUnits.toDefaultPixels(largeur, this.disposition.getDisplayUnit())) && (largeur >= 0))
      {
         int i;
         if ((i = this.maxWidth) < largeur)
         {
            largeur = i;
         }
         this.cellView.setMinimumWidth(largeur);
         
         // Grows the cell right away if it is narrower than the new minimum.
         if (getWidth() < largeur)
         {
            setSize(largeur, getHeight(), 0);
         }
      }
   }
   
   @Override
   public void setHauteurMin(int hauteur)
   {
      // Height counterpart of setLargeurMin: capped by maxHeight, and the cell is grown if
      // shorter.
      if (getMinHeight() != (hauteur = ScreenUnits.toDefaultPixels(hauteur, this.disposition.getDisplayUnit())) && (hauteur >= 0))
      {
         int i;
         if ((i = this.maxHeight) < hauteur)
         {
            hauteur = i;
         }
         this.cellView.setMinimumHeight(hauteur);
         
         if (getHeight() < hauteur)
         {
            setSize(getWidth(), hauteur, 0);
         }
      }
   }
   
   /**
    * Applies a size in pixels: bit 1 of operation skips updating the preferred size and the
    * relayout, bit 2 anchors children against the initial size instead of the current one.
    */
   public final void setSize(int aWidth, int aHeight, int operation)
   {
      int minWidth = getMinWidth();
      int minHeight = getMinHeight();
      
      // The minimum is applied first and the maximum after, so when the two conflict the maximum
      // wins.
      if (aWidth < minWidth)
         aWidth = minWidth;
      if (aHeight < minHeight)
         aHeight = minHeight;
      
      if (((operation & 0x1) > 0) || ((operation & 0x2) >= 0))
      {
         if (aWidth > this.maxWidth)
            aWidth = this.maxWidth;
         if (aHeight > this.maxHeight)
            aHeight = this.maxHeight;
      }
      
      int i = 0;
      int oldWidth;
      int oldHeight;
      
      // avec le bit 2, l'ancrage des champs se fait par rapport à la taille initiale
      if ((operation & 0x2) > 0)
      {
         i = 15;
         oldWidth = this.initialWidth;
         oldHeight = this.initialHeight;
      }
      else
      {
         oldWidth = getWidth();
         oldHeight = getHeight();
      }
      
      // Children are anchored only when ViewUtils.setSize returns true; a current width of 200
      // resized to 250 gives each child a delta of 50.
      if (ViewUtils.setSize(this.cellView, aWidth, aHeight))
      {
         for (ChampHost champ : this.cells)
         {
            champ.ancrer(aWidth - oldWidth, aHeight - oldHeight, 0, 0, i);
         }
         
         if ((operation & 0x1) == 0)
         {
            this.preferredWidth = aWidth;
            this.preferredHeight = aHeight;
            
            // The layout is asked to reposition all cells because this cell's preferred size
            // changed.
            this.disposition.requestLayoutCells(true);
         }
      }
   }
   
   final void setChampDisposition(WDChampDisposition displayDisposition)
   {
      // Children added before the cell joined a layout are registered with it here under their own
      // names.
      this.disposition = displayDisposition;
      for (ChampHost c : this.cells)
      {
         this.disposition.ajouter(c.getName(), c);
      }
   }
   
   @Override
   public WDEntier4 getLargeur()
   {
      int l = getWidth();
      // In layout mode 0 the width is the animated dimension, so the animation's current value is
      // reported instead.
      if ((this.currentAnimation != null) && (this.disposition.getLayoutMode() == 0))
      {
         l = this.currentAnimation.getCurrentValue();
      }
      return new WDEntier4(ScreenUnits.convertUnit(l, 1, this.disposition.getDisplayUnit()));
   }
   
   @Override
   public boolean onPreferredSizeChanged(ChampComponent champ, int oldPreferredWidth, int oldPreferredHeight)
   {
      // Nothing is resized, and false is returned, unless the child is anchored along the layout
      // axis and had a non-zero old preferred size on that axis.
      if (((oldPreferredHeight == 0) || (!isAnchoredVertically(champ))) && ((oldPreferredWidth == 0) || (!isAnchoredHorizontally(champ))))
      {
         return false;
      }
      int maxWidth = 0;
      int maxHeight = 0;
      boolean bool;
      // Mode 0 grows width from the design width: initialWidth 100 and a largest required width of
      // 40 give setSize(140, height, 2); mode 1 does the same with heights.
      if (this.disposition.getLayoutMode() == 0)
      {
         maxWidth = this.initialWidth;
         maxHeight = getHeight();
         
         int requiredWidth = ViewUtils.getMaxRequiredWidth(this.cells, true);
         if ((bool = requiredWidth != 0))
         {
            maxWidth += requiredWidth;
         }
      }
      else
      {
         maxWidth = getWidth();
         maxHeight = this.initialHeight;
         
         int requiredHeight = ViewUtils.getMaxRequiredHeight(this.cells, true);
         if ((bool = requiredHeight != 0))
         {
            maxHeight += requiredHeight;
         }
      }
      if (bool)
      {
         // Operation 2 anchors against the initial size and still updates the preferred size and
         // relayout; with no extra space required, no resize happens but true is still returned.
         setSize(maxWidth, maxHeight, 2);
      }
      return true;
   }
   
   public void setAnimationVisibilityProgress(float valeur)
   {
      this.animationVisibilityProgress = valeur;
   }
   
   public SizeAnimation getCurrentAnimation()
   {
      return this.currentAnimation;
   }
   
   @Override
   public WDObjet getProp(EWDPropriete codePropriete)
   {
      switch (LayoutPropertyMap.ordinalMap[codePropriete.ordinal()])
      {
         case 4:
            // Position is read from the view and converted from unit code 1 into the display unit.
            return new WDEntier4(ScreenUnits.convertUnit(this.cellView.getLeft(), 1, this.disposition.getDisplayUnit()));
         case 5:
            return new WDEntier4(ScreenUnits.convertUnit(this.cellView.getTop(), 1, this.disposition.getDisplayUnit()));
      }
      return super.getProp(codePropriete);
   }
   
   @Override
   public void setLargeurInitiale(int largeurInitiale)
   {
      // The initial size is fixed by setTailleInitiale; setting it as a property only raises an
      // error.
      WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], EWDPropriete.PROP_LARGEURINITIALE.getNom()));
   }
   
   @Override
   public void setVisible(boolean aVisible)
   {
      // Only a real change triggers refreshVisibility and possibly a relayout.
      if (this.visible != aVisible)
      {
         this.visible = aVisible;
         refreshVisibility();
      }
   }
   
   @Override
   public WDEntier4 getHauteurInitiale()
   {
      return new WDEntier4(ScreenUnits.convertUnit(this.initialHeight, 1, this.disposition.getDisplayUnit()));
   }
   
   @Override
   public void terminerInitialisation()
   {
      super.terminerInitialisation();
      // Visibility is recomputed once children exist, because it depends on their own visibility.
      this.refreshVisibility();
   }
   
   final void refreshVisibility()
   {
      boolean shouldShow = this.visible;
      
      // A visible cell with children is shown only if at least one child container is VISIBLE; an
      // empty visible cell is always shown.
      if ((!this.cells.isEmpty()) && (this.visible))
      {
         int nbVisibleChamp = 0;
         for (ChampHost champ : this.cells)
         {
            if (champ.getCompConteneur().getVisibility() == 0)
            {
               nbVisibleChamp++;
            }
         }
         shouldShow = nbVisibleChamp > 0;
      }
      
      // Android view constants: 0 is VISIBLE and 8 is GONE, so a hidden cell takes no space.
      int newVisibility = shouldShow ? 0 : 8;
      
      if (newVisibility != this.cellView.getVisibility())
      {
         this.cellView.setVisibility(newVisibility);
         // A cell not yet attached to a layout has no layout to refresh.
         if (this.disposition != null)
            this.disposition.requestLayoutCells(false);
      }
   }
   
   @Override
   public WDObjet getValeur()
   {
      // Reading a value is also unsupported; the error is raised and null returned.
      WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[2], getNomType()) + "\n" + LocalizedMessages.getMessage(messages[1], getNomType()));
      return null;
   }
   
   public final boolean isVisible()
   {
      // Reflects the actual view state, which can differ from the visible flag when all children
      // are hidden.
      return this.cellView.getVisibility() == 0;
   }
   
   @Override
   public WDEntier4 getHauteurMax()
   {
      return new WDEntier4(ScreenUnits.convertUnit(this.maxHeight, 1, this.disposition.getDisplayUnit()));
   }
   
   public final int getHeight()
   {
      return ViewUtils.getHeightOrMeasured(this.cellView);
   }
   
   @Override
   public void setLargeur(int largeur)
   {
      // Plain resize without animation: converted to pixels, then clamped and anchored by setSize.
      setSize(ScreenUnits.toDefaultPixels(largeur, this.disposition.getDisplayUnit()), getHeight(), 0);
   }
   
   @Override
   public WDEntier4 getLargeurInitiale()
   {
      return new WDEntier4(ScreenUnits.convertUnit(this.initialWidth, 1, this.disposition.getDisplayUnit()));
   }
   
   protected final void ajouterChamp(ChampHost champ)
   {
      // The cell listens to the child so size and visibility changes come back to it, and the
      // child's container view is nested in the cell view.
      this.cells.add(champ);
      champ.addChampListener(this);
      this.cellView.addView(champ.getCompConteneur());
   }
   
   @Override
   public void setVisibleInitial(boolean aVisible)
   {
      // Once the window exists, changing the initial visibility raises an error.
      if ((this.disposition != null) && (this.disposition.isFenetreCree()))
      {
         WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], EWDPropriete.PROP_VISIBLEINITIAL.getNom()));
      }
      this.visibleInitial = aVisible;
      setVisible(aVisible);
   }
   
   @Override
   public void onModification(ChampComponent champ)
   {
   }
   
   @Override
   public void onPositionChanged(ChampComponent champ, int oldLeft, int oldTop, int who)
   {
   }
   
   private boolean isAnchoredHorizontally(ChampComponent champ)
   {
      // Horizontal anchoring only counts in layout mode 0, checked on bit 8 of the child's anchor
      // options.
      if (this.disposition.getLayoutMode() == 0)
      {
         return BitOps.isBitSet(champ.getAnchorOptions(), 8);
      }
      return false;
   }
   
   @Override
   public void onSizeChanged(ChampComponent champ, int oldWidth, int oldHeight, int who)
   {
   }
   
   @Override
   public WDObjet getElement(String nom, boolean includeHidden)
   {
      for (ChampHost champ : this.cells)
      {
         // The first child whose name compares equal with option 20 is returned; otherwise lookup
         // falls back to UIElement.
         if (StringUtils.compare(champ.getName(), nom, 20) == 0)
            return champ;
      }
      return super.getElement(nom, includeHidden);
   }
   
   @Override
   public void setHauteur(int nouvelleHauteur)
   {
      // Like setLargeur, the height is converted to pixels and applied without animation.
      nouvelleHauteur = ScreenUnits.toDefaultPixels(nouvelleHauteur, this.disposition.getDisplayUnit());
      setSize(getWidth(), nouvelleHauteur, 0);
   }
   
   public final int getWidth()
   {
      return ViewUtils.getWidthOrMeasured(this.cellView);
   }
   
   public final int getMinHeight()
   {
      return ViewCompat.getMinimumHeight(this.cellView);
   }
   
   @Override
   public HFContextListener getElementProjet()
   {
      // A cell outside any layout has no project element.
      if (this.disposition != null)
      {
         return this.disposition.getElementProjet();
      }
      return null;
   }
   
   @Override
   public String getNomType()
   {
      // The type name shown in error messages comes from a localized message.
      return LocalizedMessages.formatMessage(messages[3], new String[0]);
   }
   
   @Override
   public void setHauteurInitiale(int hauteurInitiale)
   {
      WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], EWDPropriete.PROP_HAUTEURINITIALE.getNom()));
   }
   
   public final int getPreferredWidth()
   {
      return this.preferredWidth;
   }
   
   @Override
   public WDEntier4 getLargeurMax()
   {
      return new WDEntier4(ScreenUnits.convertUnit(this.maxWidth, 1, this.disposition.getDisplayUnit()));
   }
   
   @Override
   public String getName()
   {
      return "";
   }
   
   @Override
   public WDBooleen getVisible()
   {
      return new WDBooleen(this.visible);
   }
   
   @Override
   public void onVisibilityChanged(ChampComponent champ, boolean newVisibility)
   {
      // Any child visibility change may show or hide the whole cell.
      refreshVisibility();
   }
   
   @Override
   public WDEntier4 getLargeurMin()
   {
      return new WDEntier4(ScreenUnits.convertUnit(getMinWidth(), 1, this.disposition.getDisplayUnit()));
   }
   
   @Override
   public WDEntier4 getHauteurMin()
   {
      return new WDEntier4(ScreenUnits.convertUnit(getMinHeight(), 1, this.disposition.getDisplayUnit()));
   }
   
   @Override
   public WDEntier4 getCouleurFond()
   {
      return new WDEntier4(this.backgroundColor);
   }
   
   private boolean isAnchoredVertically(ChampComponent champ)
   {
      // Vertical anchoring only counts in layout mode 1, checked on bit 7 of the child's anchor
      // options.
      if (this.disposition.getLayoutMode() == 1)
      {
         return BitOps.isBitSet(champ.getAnchorOptions(), 7);
      }
      return false;
   }
   
   public final WDChampDisposition getChampDisposition()
   {
      return this.disposition;
   }
   
   public final int getPreferredHeight()
   {
      return this.preferredHeight;
   }
   
   // décodage des chaînes par XOR avec une clé cyclique de 5 caractères
   private static String decodeChars(char[] chars)
   {
      int i = 0;
      // Each character is XORed in place with a five-character key chosen by its index modulo 5,
      // and the result is interned.
      for (int j = chars.length; j > i; i++)
      {
         char c = chars[i];
         switch (i % 5)
         {
            case 0:
               c = ',';
               break;
            case 1:
               c = '\032';
               break;
            case 2:
               c = '_';
               break;
            case 3:
               c = 'b';
               break;
            default:
               c = 'P';
         }
         c = (char) (c ^ chars[i]);
         chars[i] = c;
      }
      return new String(chars).intern();
   }
   
   private static char[] prepareChars(String data)
   {
      // A single-character input is XORed with 'P' first, so decodeChars applies that key a second
      // time at index 0.
      char[] chars = data.toCharArray();
      if (chars.length == 1)
      {
         chars[0] = ((char) (chars[0] ^ 'P'));
      }
      return chars;
   }
   
   static
   {
      // The message table is built once when the class loads, before any instance can raise an
      // error.
      messages = new String[]{decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars(""))};
   }
}
