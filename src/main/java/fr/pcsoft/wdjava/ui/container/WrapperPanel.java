package fr.pcsoft.wdjava.ui.container;

import android.content.Context;

/**
 * Panneau intermédiaire qui enveloppe une seule vue (et reprend le fond du panneau qu'il remplace).
 */
public class WrapperPanel extends ContainerPanel
{
	public WrapperPanel(Context context)
	{
		super(context);
	}
}
