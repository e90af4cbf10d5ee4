package fr.pcsoft.wdjava.ui.champs.combo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.ImageCadre;
import fr.pcsoft.wdjava.ui.champs.ChampListAdapter;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;

/**
 * Spinner interne du combo : dessin du bouton "déroulant" et notification
 * de l'ouverture de la liste.
 * 
 */
final class ComboSpinner extends Spinner {
	// Réference vers le combo parent
	final WDCombo combo;
	private ComboSpinnerListener listener = null;
	// Ouverture de la liste demandée, en attente du retour du focus
	private boolean pendingOpen = false;

	ComboSpinner(final WDCombo combo, final Context context) {
		super(context, Spinner.MODE_DROPDOWN);
		// On mémorise la réference au controleur
		this.combo = combo;
	}

	@Override
	protected void dispatchDraw(final Canvas canvas) {
		final Cadre cb = combo.cadreBouton;
		boolean dessinerBouton = cb != null;
		if (getBackground() == null && combo.cadreInterne != null) {
			// On dessine le cadre interne en tant que fond , afin que l'on
			// garde les comportements standards de dessin !
			combo.cadreInterne.drawBackground(canvas, this, null);
			if (combo.cadreInterne instanceof ImageCadre) {
				// Pas de bouton dessiné avec un cadre image
				dessinerBouton = false;
			}
		}

		super.dispatchDraw(canvas);

		if (dessinerBouton) {
			int px = 0, py = 0;
			int w = WDCombo.ARROW_SIZE, h = getHeight();
			px = getWidth() - w;
			if (combo.cadreInterne != null) {
				final int bordure = combo.cadreInterne.getBorderWidth();
				px -= bordure;
				py += bordure;
				h -= py * 2;
			}
			combo.cadreBouton.drawInRect(canvas, px, py, w, h, null);
			// On dessine après : la flèche de sélection
			px += Math.ceil((w - WDCombo.ARROW_STROKE) / (double) 2);
			py += Math.ceil((h - WDCombo.ARROW_STROKE) / (double) 2);
			if (combo.arrowPaint == null)
				combo.arrowPaint = new Paint();

			BitmapFilter.drawArrow(canvas, px, py, WDCombo.ARROW_STROKE, 2, combo.couleurFleche, combo.arrowPaint);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (combo.displayState == 1)
			return false;
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		final SpinnerAdapter adapter = getAdapter();
		if (combo.overrideHandler != null && adapter instanceof ChampListAdapter) {
			((ChampListAdapter) adapter).setOverrideListener(combo);
		}

		if (combo._getEtat() == 0 && combo.listAdapter.getCount() > 0) {
			pendingOpen = true;
			if (listener != null)
				listener.onDropDownRequested(this);
		}
		return super.performClick();
	}

	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (pendingOpen && hasWindowFocus) {
			pendingOpen = false;
			if (listener != null)
				listener.onWindowFocusGained(this);
		}
	}

	@Override
	public void setEnabled(final boolean enabled) {
		final boolean ie = isEnabled();
		super.setEnabled(enabled);
		if (ie != isEnabled() && combo.containerWindow != null && combo.containerWindow.estOuverteEtAffichee())
			combo.notifyDataSetChanged();
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		super.onClick(dialog, which);
	}

	final void setListener(final ComboSpinnerListener listener) {
		this.listener = listener;
	}
}
