package fr.pcsoft.wdjava.ui.layout;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Conteneur de base superposant ses vues.
 */
public class BaseFrameLayout extends FrameLayout
{
	public BaseFrameLayout(Context context)
	{
		super(context);
	}
}
