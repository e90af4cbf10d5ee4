/*
 * Scroll container fixed to the vertical axis, the same as ScrollContainer's public constructor.
 */
package fr.pcsoft.wdjava.ui.scroll;

import android.content.Context;

/**
 * Conteneur défilant verticalement.
 */
public class VerticalScrollContainer extends ScrollContainer
{
	public VerticalScrollContainer(Context context)
	{
		super(context, false);
	}
}
