package fr.pcsoft.wdjava.ui.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

/**
 * Bulle affichée près d'une zone de l'écran : une suite d'éléments (texte et icône) ; un appui sur un élément
 * prévient l'écouteur de la bulle.
 */
public class BubblePopup implements View.OnClickListener
{
	private final PopupWindow popup;
	private final LinearLayout contenu;
	private final GradientDrawable fond;
	private final List<BubbleContent> elements = new ArrayList<BubbleContent>();
	private BubbleContentListener listener = null;
	private int couleurTexte = Color.WHITE;

	/**
	 * @param direction disposition des éléments
	 * @param fermetureExterieure vrai pour fermer la bulle quand on touche en dehors
	 */
	public BubblePopup(Context context, BubbleDirection direction, boolean fermetureExterieure)
	{
		contenu = new LinearLayout(context);
		contenu.setOrientation(direction == BubbleDirection.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		final int marge = ScreenUnits.DP_1 * 6;
		contenu.setPadding(marge, marge, marge, marge);
		fond = new GradientDrawable();
		fond.setCornerRadius(marge);
		fond.setColor(Color.DKGRAY);
		contenu.setBackground(fond);
		popup = new PopupWindow(contenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popup.setOutsideTouchable(fermetureExterieure);
	}

	public final void setBackgroundColor(int couleur)
	{
		fond.setColor(couleur);
	}

	public final void setCouleurFond(int couleur)
	{
		setBackgroundColor(couleur);
	}

	public final void setTextColor(int couleur)
	{
		couleurTexte = couleur;
		for (int i = 0; i < contenu.getChildCount(); i++)
		{
			final View vue = contenu.getChildAt(i);
			if (vue instanceof TextView)
				((TextView) vue).setTextColor(couleur);
		}
	}

	public final void setListener(BubbleContentListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Ajoute un élément à la bulle.
	 *
	 * @param gravite gravité du texte dans l'élément
	 * @param largeur largeur de l'élément en pixels, -1 pour sa largeur naturelle
	 */
	public final void addContent(Context context, BubbleContent element, int gravite, int largeur)
	{
		final TextView vue = new TextView(context);
		vue.setText(element.getText());
		vue.setTextColor(couleurTexte);
		vue.setGravity(gravite);
		if (element.getIcon() != null)
			vue.setCompoundDrawablesWithIntrinsicBounds(element.getIcon(), null, null, null);
		final int marge = ScreenUnits.DP_1 * 4;
		vue.setPadding(marge, marge, marge, marge);
		vue.setTag(element);
		vue.setOnClickListener(this);
		contenu.addView(vue, new LinearLayout.LayoutParams(largeur > 0 ? largeur : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		elements.add(element);
	}

	public final void ajouterContenu(Context context, BubbleContent element, int gravite, int largeur)
	{
		addContent(context, element, gravite, largeur);
	}

	/**
	 * @return la vue de l'élément de position donnée, null si la bulle n'en a pas
	 */
	public final View getItemView(int position)
	{
		for (int i = 0; i < contenu.getChildCount(); i++)
		{
			final View vue = contenu.getChildAt(i);
			if (vue.getTag() instanceof BubbleContent && ((BubbleContent) vue.getTag()).getPosition() == position)
				return vue;
		}
		return null;
	}

	@Override
	public void onClick(View vue)
	{
		if (listener != null && vue.getTag() instanceof BubbleContent)
			listener.onContentChanged((BubbleContent) vue.getTag());
		fermer();
	}

	/**
	 * Affiche la bulle au-dessus (ou à défaut au-dessous) de la zone.
	 *
	 * @param parent vue de la fenêtre qui affiche la bulle
	 * @param zone zone visée, en coordonnées de la fenêtre
	 * @param x abscisse visée, relative au bord gauche de la zone
	 * @param y ordonnée du bas de la bulle, -1 pour le haut de la zone
	 * @param centree vrai pour centrer la bulle sur l'abscisse visée
	 */
	public final void show(View parent, WDGraphicObjects.Rect zone, int x, int y, boolean centree)
	{
		contenu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		final int largeur = contenu.getMeasuredWidth();
		final int hauteur = contenu.getMeasuredHeight();
		int gauche = zone.getLeft() + x - (centree ? largeur / 2 : 0);
		gauche = Math.max(0, gauche);
		final int bas = y >= 0 ? y : zone.getTop();
		int haut = bas - hauteur;
		if (haut < 0)
			haut = zone.getBottom();
		if (popup.isShowing())
			popup.update(gauche, haut, -1, -1);
		else
			popup.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, gauche, haut);
	}

	public final void afficher(View parent, WDGraphicObjects.Rect zone, int x, int y)
	{
		show(parent, zone, x, y, true);
	}

	public final boolean isShowing()
	{
		return popup.isShowing();
	}

	public final void dismiss()
	{
		fermer();
	}

	public final void hide()
	{
		fermer();
	}

	public void fermer()
	{
		if (popup.isShowing())
			popup.dismiss();
	}

	public void release()
	{
		fermer();
		listener = null;
		for (BubbleContent element : elements)
			element.clear();
		elements.clear();
		contenu.removeAllViews();
	}
}
