/*
 * Scroll container fixed to the horizontal axis through the shared constructor.
 */
package fr.pcsoft.wdjava.ui.scroll;

import android.content.Context;

/**
 * Conteneur défilant horizontalement.
 */
public class HorizontalScrollContainer extends ScrollContainer implements ScrollableHorizontal
{
	public HorizontalScrollContainer(Context context)
	{
		super(context, true);
	}
}
