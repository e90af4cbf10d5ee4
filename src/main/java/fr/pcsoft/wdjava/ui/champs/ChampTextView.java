/*
 * Text view that shows a validation message beneath a control. It starts hidden, is added to the
 * parent of the control's container the first time a message is shown, and can later be hidden or
 * detached.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Message de validation affiché sous un champ (saisie obligatoire, saisie invalide, ...).
 */
public class ChampTextView extends TextView
{
	private final ChampHost champ;

	public ChampTextView(Context context, ChampHost champ)
	{
		super(context);
		this.champ = champ;
		setVisibility(View.GONE);
	}

	/**
	 * Affiche le message sous le champ.
	 */
	public void showMessage(String message)
	{
		setText(message);
		// The view is only added when it has no parent, so repeated calls update the text without
		// adding it twice.
		if (getParent() == null)
		{
			final View vueChamp = champ.getCompConteneur();
			if (vueChamp != null && vueChamp.getParent() instanceof ViewGroup)
			{
				// Placed at the control's x and at its bottom edge (y plus height), as wide as the
				// control, with all values converted to pixels.
				final int[] position = new int[] {ChampHost.versPixels(champ._getX()), ChampHost.versPixels(champ._getY() + champ._getHauteur())};
				((ViewGroup) vueChamp.getParent()).addView(this, new CellLayoutParams(position[0], position[1], ChampHost.versPixels(champ._getLargeur()), ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		setVisibility(View.VISIBLE);
	}

	/**
	 * Efface le message.
	 */
	public void clear()
	{
		setText("");
		setVisibility(View.GONE);
	}

	public void release()
	{
		// Detaches the view from its parent; a later showMessage adds it again.
		if (getParent() instanceof ViewGroup)
		{
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
