package fr.pcsoft.wdjava.ui.champs.libelle;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.StaticFont;

/**
 * Champ libellé : texte affiché dans une LabelTextView, avec son cadre extérieur.
 */
public class WDLibelle extends WDChamp
{
	/**
	 * Compensation retirée de la marge haute du texte (aucune par défaut).
	 */
	static final int	paddingTopOffset	= 0;

	/**
	 * Vue du texte du libellé.
	 */
	final LabelTextView	labelView;

	/**
	 * Cadre dessiné sous le texte, null sans cadre.
	 */
	Cadre				backgroundFrame		= null;

	/**
	 * Type du cadre extérieur (0 sans cadre).
	 */
	int					outerFrameType		= 0;

	/**
	 * Faux pendant la première moitié d'une rotation du libellé : le texte n'est pas dessiné.
	 */
	boolean				textVisible			= true;

	/**
	 * Taille minimale du texte quand il est réduit pour tenir dans le champ, 0 sans réduction.
	 */
	int					minAutoSizeTextSize	= 0;

	/**
	 * Texte affiché par le libellé.
	 */
	protected String	texteLibelle		= "";

	private int			typeSaisie			= 0;
	private WDObjet		masqueSaisie		= null;
	private boolean		miseABlancSiZero	= false;
	private int			cadrageHorizontal	= Gravity.LEFT;
	private int			cadrageVertical		= Gravity.TOP;

	public WDLibelle()
	{
		// sans activité (champ d'un widget), la vue est créée sur le contexte de l'application
		final android.content.Context contexte = ActivityContext.getCurrentActivity();
		labelView = new LabelTextView(this, contexte != null ? contexte : fr.pcsoft.wdjava.core.application.ApplicationRuntime.getInstance().getContext());
	}

	@Override
	public View getCompPrincipal()
	{
		return labelView;
	}

	@Override
	public void setLibelle(String libelle)
	{
		super.setLibelle(libelle);
		texteLibelle = libelle;
		labelView.setText(libelle);
	}

	@Override
	public String getTexteAffiche()
	{
		return texteLibelle;
	}

	@Override
	public WDChaine getLibelle()
	{
		return new WDChaine(labelView.getText().toString());
	}

	/**
	 * Type de la valeur affichée (texte, numérique, date...).
	 */
	public void setTypeSaisie(int type)
	{
		typeSaisie = type;
	}

	/**
	 * Masque d'affichage de la valeur.
	 */
	public void setMasqueSaisie(WDObjet masque)
	{
		masqueSaisie = masque;
	}

	/**
	 * @param miseABlanc true pour ne rien afficher quand la valeur numérique est nulle
	 */
	public void setMiseABlancSiZero(boolean miseABlanc)
	{
		miseABlancSiZero = miseABlanc;
	}

	/**
	 * Cadrage horizontal du texte : 0 à gauche, 1 centré, 2 à droite, 3 justifié (à gauche).
	 */
	public void setCadrageHorizontal(int cadrage)
	{
		switch (cadrage)
		{
			case 1:
				cadrageHorizontal = Gravity.CENTER_HORIZONTAL;
				break;
			case 2:
				cadrageHorizontal = Gravity.RIGHT;
				break;
			default:
				cadrageHorizontal = Gravity.LEFT;
				break;
		}
		labelView.setGravity(cadrageHorizontal | cadrageVertical);
	}

	/**
	 * Cadrage vertical du texte : 0 en haut, 1 centré, 2 en bas.
	 */
	public void setCadrageVertical(int cadrage)
	{
		switch (cadrage)
		{
			case 1:
				cadrageVertical = Gravity.CENTER_VERTICAL;
				break;
			case 2:
				cadrageVertical = Gravity.BOTTOM;
				break;
			default:
				cadrageVertical = Gravity.TOP;
				break;
		}
		labelView.setGravity(cadrageHorizontal | cadrageVertical);
	}

	/**
	 * @param ellipse 0 : le texte est coupé ; sinon il se termine par des points de suspension
	 */
	public void setEllipse(int ellipse)
	{
		labelView.setEllipsize(ellipse != 0 ? TextUtils.TruncateAt.END : null);
	}

	/**
	 * Style du texte du libellé. Le cadrage et l'ellipse du style ne sont pas appliqués : ce sont ceux
	 * des propriétés du libellé.
	 *
	 * @param couleur couleur du texte
	 * @param couleurFond couleur du fond (-1 : pas de fond)
	 * @param police police du texte
	 */
	protected void setStyleLibelle(int couleur, int couleurFond, StaticFont police, int cadrageHorizontal, int cadrageVertical, int ellipse)
	{
		setCouleur(couleur);
		if (couleurFond != -1)
		{
			setCouleurFond(couleurFond);
			labelView.setBackgroundColor(ColorUtils2.toDisplayColor(couleurFond));
		}
		if (police != null)
		{
			police.applyToView(labelView);
		}
		updateLabelTextColor();
	}

	protected void setStyleLibelle(int couleur, int couleurFond, StaticFont police, int cadrageHorizontal, int cadrageVertical, int ellipse, int option)
	{
		setStyleLibelle(couleur, couleurFond, police, cadrageHorizontal, cadrageVertical, ellipse);
	}

	/**
	 * Cadre extérieur du libellé : dessiné sous le texte par la vue, son contour par-dessus.
	 */
	@Override
	public void setCadreExterieur(Cadre cadre)
	{
		super.setCadreExterieur(cadre);
		backgroundFrame = cadre;
		outerFrameType = cadre != null ? cadre.getCadreType() : 0;
		labelView.invalidate();
	}

	/**
	 * Applique la couleur du texte du champ à la vue.
	 */
	final void updateLabelTextColor()
	{
		labelView.setTextColor(ColorUtils2.toDisplayColor(couleur));
	}

	/**
	 * Dessine le contour du cadre extérieur par-dessus le texte.
	 */
	final void dessinerContourCadreExterieur(Canvas canvas, int typeCadre)
	{
		if (typeCadre != 0 && backgroundFrame != null && backgroundFrame.hasBorder())
		{
			backgroundFrame.drawBorder(canvas, 0, 0, labelView.getWidth(), labelView.getHeight(), null);
		}
	}

	/**
	 * Moitié d'une rotation du libellé : le texte redevient visible, côté opposé.
	 */
	final void onDemiRotation()
	{
		textVisible = true;
		labelView.invalidate();
	}
}
