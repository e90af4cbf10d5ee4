package fr.pcsoft.wdjava.ui.effects;

import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.ui.champs.layout.WDCellule;

/**
 * Animation de la taille d'une cellule de disposition, dans le sens de la disposition (hauteur si les cellules sont
 * empilées verticalement, largeur sinon), jusqu'à une dimension finale ; la tâche de fin est exécutée ensuite.
 */
public class SizeAnimation extends Animation implements AnimationEffect
{
	private final WDCellule cell;
	private final int startValue;
	private final int endValue;
	private final Runnable callback;
	private final boolean visibilite;
	private int currentValue;

	/**
	 * @param visibilite vrai pour une animation d'apparition ou de disparition (la cellule suit aussi sa progression)
	 */
	public SizeAnimation(WDCellule cell, int endValue, Runnable callback, boolean visibilite, int duration)
	{
		this.cell = cell;
		this.endValue = endValue;
		this.callback = callback;
		this.visibilite = visibilite;
		final ViewParent parent = cell.getCellView() != null ? cell.getCellView().getParent() : null;
		final boolean vertical = parent instanceof LinearLayout && ((LinearLayout) parent).getOrientation() == LinearLayout.VERTICAL;
		startValue = vertical ? cell.getHeight() : cell.getWidth();
		currentValue = startValue;
		setDuration(duration);
	}

	/**
	 * Lance l'animation.
	 */
	public final void start()
	{
		setDelay(0);
	}

	/**
	 * @return la dimension courante de la cellule
	 */
	public final int getCurrentValue()
	{
		return currentValue;
	}

	@Override
	protected boolean applyProgress(float pourcent)
	{
		currentValue = Math.round(startValue + (endValue - startValue) * pourcent);
		if (visibilite)
			cell.setAnimationVisibilityProgress(endValue > 0 ? pourcent : 1f - pourcent);
		final View vue = cell.getCellView();
		if (vue != null)
			vue.requestLayout();
		return true;
	}

	@Override
	protected void onEnd()
	{
		currentValue = endValue;
		if (callback != null)
			callback.run();
	}

	@Override
	public void end()
	{
		finish();
	}
}
