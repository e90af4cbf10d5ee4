package fr.pcsoft.wdjava.ui.champs.table;

import android.view.ViewGroup;

/**
 * Retire de la table le panneau masqué (traité au passage suivant dans la file du thread UI).
 */
final class HidePanelTask implements Runnable
{
	private final OverlayPanel panel;

	HidePanelTask(OverlayPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void run()
	{
		if (panel.getParent() instanceof ViewGroup && !panel.isShown())
		{
			((ViewGroup) panel.getParent()).removeView(panel);
		}
	}
}
