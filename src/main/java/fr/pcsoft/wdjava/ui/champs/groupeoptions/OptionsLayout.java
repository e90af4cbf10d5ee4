package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Conteneur des options d'un groupe : ses dimensions sont celles données par le champ et les options y
 * sont placées par WDGroupeOptionsBase.positionnerOptions.
 */
class OptionsLayout extends RelativeLayout
{
	final WDGroupeOptionsBase	owner;

	OptionsLayout(WDGroupeOptionsBase groupe, Context ctx)
	{
		super(ctx);
		owner = groupe;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
	}
}
