/*
 * Animates the removal of a list row with a ValueAnimator that runs from 1 to 0 over 300 ms with
 * an accelerating curve. On each update it finds the view currently showing the row. It sets that
 * view's alpha to the animated fraction and scales its height by the same fraction. When another
 * view takes the row's place, or when the animation ends, the previous view gets back alpha 1 and
 * its original height.
 */
package fr.pcsoft.wdjava.ui.effects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;

/**
 * Animation de suppression d'une ligne de liste : la ligne s'efface puis sa hauteur se réduit jusqu'à zéro.
 */
public class DismissAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, AnimationState
{
	private static final long DUREE = 300;

	private final AbsListView listView;
	private final int row;
	private boolean cancelled = false;
	private View view = null;
	private int hauteurInitiale = 0;

	private DismissAnimator(AbsListView listView, int row)
	{
		this.listView = listView;
		this.row = row;
		setFloatValues(1f, 0f);
		setDuration(DUREE);
		setInterpolator(new AccelerateInterpolator());
		addUpdateListener(this);
		addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				restaurerVue();
				view = null;
			}
		});
	}

	/**
	 * Crée l'animation de suppression de la ligne donnée de la liste.
	 */
	public static DismissAnimator create(AbsListView listView, int row)
	{
		return new DismissAnimator(listView, row);
	}

	/**
	 * La vue animée sera recyclée pour une autre ligne : elle retrouve son aspect.
	 */
	private void restaurerVue()
	{
		if (view != null)
		{
			view.setAlpha(1f);
			final ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null && hauteurInitiale > 0)
			{
				params.height = hauteurInitiale;
				view.setLayoutParams(params);
			}
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		// The child index is the row minus the first visible position. For example, row 12 with
		// position 10 first visible uses child 2. A row scrolled out of sight gives null, and that
		// frame is skipped.
		final View ligne = listView.getChildAt(row - listView.getFirstVisiblePosition());
		if (ligne == null)
			return;
		// A different view now shows this row, so the old view is restored first. The new view's
		// current height then becomes the reference.
		if (ligne != view)
		{
			restaurerVue();
			view = ligne;
			hauteurInitiale = ligne.getHeight();
		}
		final float fraction = (Float) animation.getAnimatedValue();
		ligne.setAlpha(fraction);
		final ViewGroup.LayoutParams params = ligne.getLayoutParams();
		if (params != null && hauteurInitiale > 0)
		{
			// The height never drops below 1. For example, with a reference height of 80 and a
			// fraction of 0.01, 80 × 0.01 gives 0.8, which truncates to 0 and is raised to 1.
			params.height = Math.max(1, (int) (hauteurInitiale * fraction));
			ligne.setLayoutParams(params);
		}
	}

	@Override
	public void cancel()
	{
		// This is set before super.cancel(), which also reports the end to listeners. As a result,
		// isCancelled is already true when the end handler runs.
		cancelled = true;
		super.cancel();
	}

	@Override
	public boolean isCancelled()
	{
		return cancelled;
	}

	@Override
	public int getRow()
	{
		return row;
	}
}
