package fr.pcsoft.wdjava.ui.scroll;

import android.content.Context;

/**
 * Vue défilant verticalement dont le défilement est signalé à un {@link ScrollListener}.
 */
public class ScrollContainerView extends ScrollContainer
{
	public ScrollContainerView(Context context)
	{
		super(context, false);
	}

	public void setScrollListener(ScrollListener ecouteur)
	{
		setOnScrollListener(ecouteur);
	}
}
