/*
 * View group that places its children at absolute offsets read from their CellLayoutParams,
 * counted from its padding. Measuring sizes each visible child to its fixed width and height, or
 * leaves the child free, then grows to enclose every child. Layout places children at the same
 * offsets and measured sizes, so measuring has to come first. Other layout params are converted to
 * cell params when a child is added.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Conteneur plaçant ses vues filles en position absolue selon leurs {@link CellLayoutParams}.
 */
public class ScrollRow extends ViewGroup
{
	public ScrollRow(Context context)
	{
		super(context);
	}

	/**
	 * La taille est celle qui englobe toutes les vues filles (au moins la taille imposée).
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int largeur = 0;
		int hauteur = 0;
		final int nbFils = getChildCount();
		for (int i = 0; i < nbFils; i++)
		{
			final View fils = getChildAt(i);
			// GONE children take no space, either in measuring or in layout.
			if (fils.getVisibility() == View.GONE)
			{
				continue;
			}
			measureChild(fils, widthMeasureSpec, heightMeasureSpec);
			// A child without cell params sits at 0,0.
			int x = 0;
			int y = 0;
			final ViewGroup.LayoutParams params = fils.getLayoutParams();
			if (params instanceof CellLayoutParams)
			{
				x = ((CellLayoutParams) params).x;
				y = ((CellLayoutParams) params).y;
			}
			// Keeps the farthest right and bottom edges: a child at x 10 with width 50 and another
			// at x 40 with width 30 give a width of 70.
			largeur = Math.max(largeur, x + fils.getMeasuredWidth());
			hauteur = Math.max(hauteur, y + fils.getMeasuredHeight());
		}
		// Offsets are counted from the padding, so the padding is added after the children's
		// extent.
		largeur += getPaddingLeft() + getPaddingRight();
		hauteur += getPaddingTop() + getPaddingBottom();
		largeur = Math.max(largeur, getSuggestedMinimumWidth());
		hauteur = Math.max(hauteur, getSuggestedMinimumHeight());
		// resolveSize keeps an EXACTLY size from the parent and caps the content size at an
		// AT_MOST limit.
		setMeasuredDimension(resolveSize(largeur, widthMeasureSpec), resolveSize(hauteur, heightMeasureSpec));
	}

	/**
	 * Mesure d'une vue fille : sa taille est celle de ses paramètres de placement quand elle est fixée.
	 */
	@Override
	protected void measureChild(View fils, int parentWidthMeasureSpec, int parentHeightMeasureSpec)
	{
		final ViewGroup.LayoutParams params = fils.getLayoutParams();
		// A width of 0 or more is imposed exactly; MATCH_PARENT and WRAP_CONTENT are negative, so
		// the child then measures freely and the parent's specs are ignored.
		final int largeur = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		final int hauteur = params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		fils.measure(largeur, hauteur);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		final int nbFils = getChildCount();
		for (int i = 0; i < nbFils; i++)
		{
			final View fils = getChildAt(i);
			if (fils.getVisibility() == View.GONE)
			{
				continue;
			}
			// Starts at the padding, the same origin that onMeasure assumes.
			int x = getPaddingLeft();
			int y = getPaddingTop();
			final ViewGroup.LayoutParams params = fils.getLayoutParams();
			if (params instanceof CellLayoutParams)
			{
				x += ((CellLayoutParams) params).x;
				y += ((CellLayoutParams) params).y;
			}
			fils.layout(x, y, x + fils.getMeasuredWidth(), y + fils.getMeasuredHeight());
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams()
	{
		return new CellLayoutParams(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params)
	{
		return new CellLayoutParams(params);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params)
	{
		// Rejecting other params makes addView convert them with generateLayoutParams.
		return params instanceof CellLayoutParams;
	}
}
