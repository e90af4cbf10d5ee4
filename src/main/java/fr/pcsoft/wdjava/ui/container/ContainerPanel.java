package fr.pcsoft.wdjava.ui.container;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

/**
 * Panneau qui contient la vue d'un champ, avec un fond éventuel dessiné sous son contenu.
 */
public class ContainerPanel extends FrameLayout
{
	private PanelBackground panelBackground = null;

	public ContainerPanel(Context context)
	{
		super(context);
	}

	public final PanelBackground getPanelBackground()
	{
		return panelBackground;
	}

	public final void setPanelBackground(PanelBackground fond)
	{
		panelBackground = fond;
		setWillNotDraw(fond == null);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (panelBackground != null)
			panelBackground.draw(canvas, this);
		super.onDraw(canvas);
	}
}
