package fr.pcsoft.wdjava.ui.container;

import android.graphics.Canvas;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;

/**
 * Fond d'un panneau : le fond d'un cadre, dessiné sur toute la surface du panneau.
 */
public class PanelBackground
{
	private final Cadre cadre;

	public PanelBackground(Cadre cadre)
	{
		this.cadre = cadre;
	}

	public final void draw(Canvas canvas, View panneau)
	{
		cadre.drawBackground(canvas, panneau, null);
	}
}
