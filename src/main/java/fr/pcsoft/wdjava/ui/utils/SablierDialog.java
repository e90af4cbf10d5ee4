/*
 * Builds a dialog with no title that cannot be cancelled, showing a spinning ProgressBar and a
 * TextView side by side; setMessage updates both the stored text and the view, while getMessage
 * returns the stored text without reading the view.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Boîte du sablier : une roue de progression et un message, sans bouton ni titre.
 */
class SablierDialog extends Dialog
{
	private final TextView texte;
	private String message = "";

	SablierDialog(Activity activity)
	{
		super(activity);
		// The title feature has to be requested before setContentView, which is why the content is
		// only set at the end of the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back key and outside taps do not close the box; whoever shows it must dismiss it.
		setCancelable(false);
		final LinearLayout contenu = new LinearLayout(activity);
		contenu.setOrientation(LinearLayout.HORIZONTAL);
		contenu.setGravity(Gravity.CENTER_VERTICAL);
		// Twice the 10 dp unit, used both as the outer padding and as the gap between the spinner
		// and the text.
		final int marge = ScreenUnits.DP_10 * 2;
		contenu.setPadding(marge, marge, marge, marge);
		contenu.addView(new ProgressBar(activity));
		texte = new TextView(activity);
		texte.setPadding(marge, 0, 0, 0);
		contenu.addView(texte);
		setContentView(contenu);
	}

	final String getMessage()
	{
		return message;
	}

	final void setMessage(String message)
	{
		// Null is stored as an empty string, so getMessage never returns null.
		this.message = message != null ? message : "";
		texte.setText(this.message);
	}
}
