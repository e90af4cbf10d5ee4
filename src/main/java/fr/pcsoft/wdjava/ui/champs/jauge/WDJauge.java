/*
 * Linear gauge whose drawing is done by a JaugeFillView created in createView. The apply hooks
 * pass colours, images and the inner frame to that view, so they need createView to have run and
 * release not yet to have cleared it. setParamAnimationChamp builds or drops the JaugeAnimator.
 * onValueChanged uses it to decide whether the change is animated. It then repaints, lets the base
 * class record the value, and may pause the main thread so the new state is seen.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.scroll.ScrollContainer;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;
import fr.pcsoft.wdjava.ui.utils.Pauser;

public class WDJauge extends WDAbstractJauge {

	JaugeFillView progressView;

	// Gestion de l'animation
	JaugeAnimator animator;

	/**
	 * Only the foreground and background colours are applied; the direction, transaction colour
	 * and text flag are not read.
	 */
	public final void setStyleJauge(int couleurPremierPlan, int sens, int couleurTransaction,
			int couleurFond, boolean afficherTexte) {
		setCouleur(couleurPremierPlan);
		setCouleurFond(couleurFond);
	}

	@Override
	protected void setParamAnimationChamp(int i_nDureeAnimation, int i_nCategorieGerant,
			int i_nTypeGerant) {
		super.setParamAnimationChamp(i_nDureeAnimation, i_nCategorieGerant, i_nTypeGerant);
		// The animator is rebuilt only when the first argument equals 21. The old one is released
		// first, so at most one exists at a time.
		if (i_nDureeAnimation == 21) {
			if (animator != null) {
				animator.release();
				animator = null;
			}
			if (i_nCategorieGerant != 0) {
				// A non-zero category creates the animator, using the type argument as its
				// duration; 0 means 300.
				int duration = i_nTypeGerant;
				if (duration == 0) {
					duration = 300;
				}
				animator = new JaugeAnimator(this);
				animator.setDuration(duration);
			}
		}
	}

	@Override
	protected void onValueChanged(int newProgress, boolean i_bFromReset) {
		boolean bScrollContainer = getParentOfType(ScrollContainer.class) != null;
		boolean bMiseEnPageEffectuee = progressView.isShown();
		// Animation needs an active animator, a view on screen, a window that is open and
		// displayed, and no ScrollContainer parent.
		boolean bCanAnim = animator != null && animator.isActive()
				&& bMiseEnPageEffectuee && window != null && window.estOuverteEtAffichee()
				&& !bScrollContainer;

        if(bCanAnim) {
        	// Any running animation is cancelled before a new start value is set.
        	if(animator.isAnimating()) {
        		animator.cancel();
        	}
		    // A change of 1 or less, such as 10 to 11, is not animated.
		    if(Math.abs(value - newProgress)>1) { // Pas besoin d'animation si l'écart est trop faible
			    animator.setStartValue(newProgress);
			    animator.setDelay(0);
		    }
		}

		repaintInUIThread();
		super.onValueChanged(newProgress, i_bFromReset);
		// The pause runs only on the main thread, once the view is laid out and its window is
		// displayed, and never inside a ScrollContainer.
		if(!bScrollContainer && bMiseEnPageEffectuee && window != null && progressView.isLaidOut() && window.estOuverteEtAffichee() && UiThreadDispatcher.isMainThread()) {
			Pauser.pauseDefault();
		}
	}

	@Override
	protected void onBoundsChanged(int i_nWidth, int i_nHeight) {
		super.onBoundsChanged(i_nWidth, i_nHeight);
		repaintInUIThread();
	}

	public final void setParamJauge(int progressionMin, int progressionMax, int progressionInit,
			boolean bOrientationVerticale, boolean bAfficherPourcentage) {
		// The bounds are set before setValeurInitiale, so the initial value is applied against the
		// new range.
		minBound = progressionMin;
		// A maximum at or below the minimum falls back to 100; for example (50, 20) gives the
		// range [50; 100].
		maxBound = progressionMax <= progressionMin ? 100 : progressionMax;
		setValeurInitiale(progressionInit);
		setOrientation(bOrientationVerticale);
	}

	@Override
	protected void appliquerCouleurFondTransparent() {
		progressView.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void appliquerTransparent() {
		progressView.setFillColor(Color.TRANSPARENT);
	}

	@Override
	protected void appliquerCouleur(int i_nCouleur) {
		progressView.setFillColor(ColorUtils2.toDisplayColor(i_nCouleur));
	}

	@Override
	protected void appliquerCadreInterne(Cadre i_oCadre) {
		progressView.setOverlay(i_oCadre);
	}

	@Override
	protected View createView(Context i_oContext) {
		progressView = new JaugeFillView(this, i_oContext);
		return progressView;
	}

	@Override
	public void release() {
		// The view is reset and the animator released after super, and both references are
		// cleared.
		super.release();
		if (progressView != null) {
			progressView.reset();
			progressView = null;
		}
		if (animator != null) {
			animator.release();
			animator = null;
		}
	}

	@Override
	protected void appliquerCouleurFond(int i_nCouleur) {
		int nCouleur = ColorUtils2.toDisplayColor(i_nCouleur);
		progressView.setBackgroundColor(nCouleur);
	}

	@Override
	public void setCouleurJauge(int couleur) {
		this.setCouleur(couleur);
	}

	@Override
	public WDEntier4 getCouleurJauge() {
		return this.getCouleur();
	}

	@Override
	protected void applyProgressImage(Drawable i_drawable) {
		progressView.setFillDrawable(i_drawable);
	}

	@Override
	protected void applyBackgroundImage(Drawable i_drawable) {
		progressView.setBackgroundDrawable(i_drawable);
	}

	@Override
	public View getCompPrincipal() {
		return progressView;
	}

	public WDJauge(ColumnApi i_oColumn) {
		super(i_oColumn);
	}

	public WDJauge() {
		super();
		animator = null;
	}
}
