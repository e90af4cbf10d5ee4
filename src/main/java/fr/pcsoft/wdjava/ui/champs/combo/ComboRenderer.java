package fr.pcsoft.wdjava.ui.champs.combo;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.champs.TextRenderer;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.text.TextFormat;
import fr.pcsoft.wdjava.ui.text.TextUtils2;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Vue d'une ligne de la liste déroulante d'un combo : le texte de l'élément sur une ligne, dans les
 * couleurs et la police de l'élément.
 */
class ComboRenderer extends TextView implements TextRenderer
{
	final WDCombo	combo;

	ComboRenderer(WDCombo combo, Context contexte)
	{
		super(contexte);
		this.combo = combo;
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(ScreenUnits.DP_10, 0, ScreenUnits.DP_10, 0);
	}

	@Override
	public TextView getView()
	{
		return this;
	}

	/**
	 * Affiche l'élément.
	 *
	 * @param texte texte de l'élément
	 * @param couleurTexte couleur du texte (Android)
	 * @param couleurBord couleur des bords de la ligne (non dessinés dans un combo)
	 * @param couleurFond couleur du fond (Android)
	 * @param police police du texte, null pour la police courante
	 * @param hauteur hauteur de la ligne en pixels
	 */
	@Override
	public void drawText(String texte, int couleurTexte, int couleurBord, int couleurFond, StaticFont police, int hauteur)
	{
		if (TextFormat.isFormatted(texte))
		{
			TextUtils2.applyFormattedText(this, texte);
		}
		else
		{
			setText(texte);
		}
		setTextColor(couleurTexte);
		setBackgroundColor(couleurFond);
		if (police != null)
		{
			police.applyToView(this);
		}
		setMinimumHeight(hauteur);
		setMinHeight(hauteur);
	}
}
