package fr.pcsoft.wdjava.ui.champs.liste;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.champs.TextRenderer;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.text.TextFormat;
import fr.pcsoft.wdjava.ui.text.TextUtils2;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Vue d'une ligne d'un champ liste : le texte de l'élément dans ses couleurs et sa police ; une ligne sélectionnée
 * est dessinée sur le sélecteur de la liste.
 */
class ListeRenderer extends TextView implements TextRenderer
{
	final WDListe liste;

	/**
	 * Indice (vue) de la ligne affichée.
	 */
	private int position = -1;

	ListeRenderer(WDListe liste, Context contexte)
	{
		super(contexte);
		this.liste = liste;
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(ScreenUnits.DP_5, 0, ScreenUnits.DP_5, 0);
	}

	@Override
	public TextView getView()
	{
		return this;
	}

	/**
	 * Indice de la ligne que la vue va afficher.
	 */
	@Override
	public void setTextColor(int indice)
	{
		position = indice;
	}

	/**
	 * Affiche l'élément.
	 *
	 * @param texte texte de l'élément
	 * @param couleurTexte couleur du texte (Android)
	 * @param couleurBord couleur des bords de la ligne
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
		super.setTextColor(couleurTexte);
		final AbsListView vueListe = liste.getListView();
		if (liste.selectorDrawable != null && vueListe != null && position >= 0 && vueListe.isItemChecked(position))
		{
			setBackgroundDrawable(liste.selectorDrawable.getConstantState() != null ? liste.selectorDrawable.getConstantState().newDrawable() : liste.selectorDrawable);
		}
		else
		{
			setBackgroundColor(couleurFond);
		}
		if (police != null)
		{
			police.applyToView(this);
		}
		setMinimumHeight(hauteur);
		setMinHeight(hauteur);
	}
}
