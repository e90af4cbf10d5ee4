package fr.pcsoft.wdjava.ui.layout;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Conteneur de base des vues de champs : les vues y sont placées par leurs paramètres de placement.
 */
public class BaseLayout extends RelativeLayout
{
	public BaseLayout(Context context)
	{
		super(context);
	}
}
