package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Barre affichée en bas du tableau de bord en mode étendu : masquage du widget sélectionné (optionsView) et fin du
 * mode étendu.
 */
class WidgetToolbar extends LinearLayout implements View.OnClickListener
{
	final DashboardLayout layout;
	/**
	 * Bouton de masquage du widget sélectionné (visible selon les options du mode étendu).
	 */
	final View optionsView;
	private final View closeView;

	WidgetToolbar(DashboardLayout layout, Context context)
	{
		super(context);
		this.layout = layout;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

		final ImageButton masquer = new ImageButton(context);
		masquer.setImageResource(android.R.drawable.ic_menu_delete);
		masquer.setOnClickListener(this);
		optionsView = masquer;
		addView(optionsView);

		final ImageButton fermer = new ImageButton(context);
		fermer.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		fermer.setOnClickListener(this);
		closeView = fermer;
		addView(closeView);
	}

	@Override
	public void onClick(View v)
	{
		if (v == optionsView)
		{
			if (layout.highlightedView instanceof WDWidgetView)
			{
				final WidgetState etat = ((WDWidgetView) layout.highlightedView).getWidgetState();
				layout.deactivateWidget(etat);
				layout.highlightedView = null;
			}
		}
		else if (v == closeView)
		{
			layout.setExpanded(false, 0);
		}
	}
}
