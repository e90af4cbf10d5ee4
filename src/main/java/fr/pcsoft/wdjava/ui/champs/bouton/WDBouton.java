package fr.pcsoft.wdjava.ui.champs.bouton;

import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampFilsContainer;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Champ bouton : un {@link BoutonButton} avec libellé, icône (image à plusieurs états), cadres normal / enfoncé /
 * survolé, forme ronde éventuelle et mode interrupteur (on/off).
 */
public class WDBouton extends WDChamp implements BoutonConfig
{
	/**
	 * Espacements entre l'icône et le texte (horizontal quand l'icône est à côté du texte, vertical sinon).
	 */
	static final int iconTextSpacing = ScreenUnits.DP_5;
	static final int iconTextVerticalSpacing = ScreenUnits.DP_2;

	BoutonButton buttonView;
	Drawable iconDrawable = null;
	int iconState = -1;
	int imageFlags = 0;
	boolean iconNextToText = false;

	String caption = "";
	boolean captionVisible = true;

	Cadre cadreNormal = null;
	Cadre cadreEnfonce = null;
	Cadre cadreSurvol = null;

	/**
	 * Forme du bouton (vide pour un bouton rectangulaire) et chemin de découpe qui la dessine.
	 */
	String shape = "";
	Path clipPath = null;

	boolean onOffMode = false;
	boolean onOffPressed = false;
	boolean handlingKeyUp = false;
	boolean focusOnClick = false;
	boolean inZoneRepetee = false;
	ChampFilsContainer parentContainer = null;

	private int delai = 0;

	public WDBouton()
	{
		buttonView = new BoutonButton(this, ActivityContext.getCurrentActivity());
		buttonView.setOnClickListener(new BoutonClickListener(this));
	}

	@Override
	public View getCompPrincipal()
	{
		return buttonView;
	}

	@Override
	public void setLibelle(String libelle)
	{
		super.setLibelle(libelle);
		caption = libelle != null ? libelle : "";
		if (buttonView != null)
		{
			buttonView.setText(captionVisible ? caption : "");
		}
	}

	@Override
	public WDChaine getLibelle()
	{
		return new WDChaine(caption);
	}

	@Override
	public void terminerInitialisation()
	{
		super.terminerInitialisation();
		parentContainer = getPere();
	}

	@Override
	public boolean isOnOff()
	{
		return onOffMode;
	}

	@Override
	public void setDelai(int delai)
	{
		this.delai = delai;
	}

	public boolean isMaterialDesign()
	{
		return getFenetreMere() instanceof WDFenetre && ((WDFenetre) getFenetreMere()).isMaterialDesign();
	}

	/**
	 * Bouton rond : une forme est définie, le bouton est découpé par {@link #clipPath}.
	 */
	final boolean isRoundShape()
	{
		return !StringUtils.isEmpty(shape);
	}

	/**
	 * Recalcule le chemin de découpe (cercle inscrit dans la vue) d'un bouton rond.
	 */
	final void updateShapePath()
	{
		if (buttonView == null)
		{
			return;
		}
		if (clipPath == null)
		{
			clipPath = new Path();
		}
		clipPath.rewind();
		final int largeur = buttonView.getWidth();
		final int hauteur = buttonView.getHeight();
		clipPath.addCircle(largeur / 2.0f, hauteur / 2.0f, Math.min(largeur, hauteur) / 2.0f, Path.Direction.CW);
	}

	/**
	 * Etat interne de l'icône : 0 normal, 1 enfoncé, 2 survolé ou avec le focus, 3 grisé.
	 *
	 * @param etat état du champ (0 actif, 4 grisé...).
	 */
	final int calculerEtatInterne(int etat)
	{
		if (etat == 4 || (buttonView != null && !buttonView.isEnabled()))
		{
			return 3;
		}
		if (buttonView != null && (buttonView.isPressed() || onOffPressed))
		{
			return 1;
		}
		if (buttonView != null && (buttonView.isHovered() || buttonView.isFocused()))
		{
			return 2;
		}
		return 0;
	}

	@Override
	public void release()
	{
		super.release();
		if (iconDrawable != null)
		{
			iconDrawable.setCallback(null);
			iconDrawable = null;
		}
		cadreNormal = null;
		cadreEnfonce = null;
		cadreSurvol = null;
		clipPath = null;
		parentContainer = null;
		buttonView = null;
	}
}
