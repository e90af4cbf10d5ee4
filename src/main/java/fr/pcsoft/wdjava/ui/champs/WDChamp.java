package fr.pcsoft.wdjava.ui.champs;

import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.StaticFont;

/**
 * Champ standard : champ dont le composant principal est placé, avec son libellé, dans un composant conteneur, et
 * dont la saisie peut être obligatoire.
 */
public abstract class WDChamp extends ChampHost
{
	/**
	 * Zones du libellé et du composant principal dans le champ (x, y, largeur, hauteur).
	 */
	protected final int[] rectLibelle = new int[4];
	protected final int[] rectCompPrincipal = new int[4];

	/**
	 * Style du libellé : couleur, police, couleur d'ombre.
	 */
	protected int couleurLibelle = -16777215;
	protected StaticFont policeLibelle = null;
	protected int cadrageLibelle = 0;
	protected int styleLibelle = 0;
	protected int couleurOmbreLibelle = -16777215;

	/**
	 * Saisie obligatoire : styles du libellé et du pictogramme d'erreur et d'indication.
	 */
	protected boolean saisieObligatoire = false;
	protected int couleurLibelleErreurObligatoire = -16777215;
	protected StaticFont policeLibelleErreurObligatoire = null;
	protected int couleurLibelleIndicationObligatoire = -16777215;
	protected StaticFont policeLibelleIndicationObligatoire = null;
	protected int pictoErreurObligatoire = 0;
	protected int taillePictoErreurObligatoire = 0;
	protected int pictoIndicationObligatoire = 0;
	protected int taillePictoIndicationObligatoire = 0;

	/**
	 * Conteneur du champ : le libellé et le composant principal y sont placés à leurs zones (null tant que la zone
	 * du composant principal n'est pas connue, et pour un champ qui a son propre conteneur).
	 */
	private ScrollRow conteneurChamp = null;

	@Override
	public View getCompConteneur()
	{
		return conteneurChamp != null ? conteneurChamp : super.getCompConteneur();
	}

	/**
	 * Les zones du libellé et du composant principal sont données dans le champ, cadre compris : le cadre
	 * extérieur ne décale pas les vues du conteneur.
	 */
	@Override
	protected void appliquerCadreExterieur(Cadre cadre)
	{
		super.appliquerCadreExterieur(cadre);
		if (conteneurChamp != null)
		{
			conteneurChamp.setPadding(0, 0, 0, 0);
		}
	}

	public void setRectLibelle(int x, int y, int largeur, int hauteur)
	{
		rectLibelle[0] = x;
		rectLibelle[1] = y;
		rectLibelle[2] = largeur;
		rectLibelle[3] = hauteur;
		placerComposants();
	}

	public void setRectCompPrincipal(int x, int y, int largeur, int hauteur)
	{
		rectCompPrincipal[0] = x;
		rectCompPrincipal[1] = y;
		rectCompPrincipal[2] = largeur;
		rectCompPrincipal[3] = hauteur;
		placerComposants();
	}

	@Override
	protected void setPresenceLibelle(boolean presence)
	{
		super.setPresenceLibelle(presence);
		placerComposants();
	}

	/**
	 * Place le libellé et le composant principal à leurs zones (en unités de la fenêtre, converties comme la
	 * position et la taille du champ) dans le conteneur du champ, créé à la première zone du composant principal.
	 * Le libellé n'est affiché que s'il est présent et a une zone.
	 */
	private void placerComposants()
	{
		final View principal = getCompPrincipal();
		if (conteneurChamp == null)
		{
			if (rectCompPrincipal[2] <= 0 || rectCompPrincipal[3] <= 0 || principal == null || principal.getParent() != null || getCompConteneur() != principal)
			{
				return;
			}
			conteneurChamp = new ScrollRow(principal.getContext())
			{
				/**
				 * Le cadre extérieur du champ (sauf un cadre image, fond de la vue) est dessiné sous le libellé et
				 * le composant principal.
				 */
				@Override
				protected void dispatchDraw(Canvas canvas)
				{
					if (cadreExterieur != null && getBackground() == null)
					{
						cadreExterieur.drawInView(canvas, this);
					}
					super.dispatchDraw(canvas);
				}
			};
			if (getCompLibelle() != null)
			{
				conteneurChamp.addView(getCompLibelle());
			}
			conteneurChamp.addView(principal);
		}
		principal.setLayoutParams(new CellLayoutParams(versPixels(rectCompPrincipal[0]), versPixels(rectCompPrincipal[1]), versPixels(rectCompPrincipal[2]), versPixels(rectCompPrincipal[3])));
		final TextView vueLibelle = getCompLibelle();
		if (vueLibelle != null)
		{
			vueLibelle.setLayoutParams(new CellLayoutParams(versPixels(rectLibelle[0]), versPixels(rectLibelle[1]), versPixels(rectLibelle[2]), versPixels(rectLibelle[3])));
			vueLibelle.setGravity(Gravity.CENTER_VERTICAL);
			vueLibelle.setVisibility(presenceLibelle && rectLibelle[2] > 0 && rectLibelle[3] > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Style du libellé du champ.
	 */
	protected void setStyleLibelle(int couleur, StaticFont police, int cadrage, int style, int couleurOmbre)
	{
		couleurLibelle = couleur;
		policeLibelle = police;
		cadrageLibelle = cadrage;
		styleLibelle = style;
		couleurOmbreLibelle = couleurOmbre;
		final TextView vueLibelle = conteneurChamp != null ? getCompLibelle() : null;
		if (vueLibelle != null)
		{
			vueLibelle.setTextColor(ColorUtils2.toDisplayColor(couleur));
			if (police != null)
			{
				police.applyToView(vueLibelle);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Saisie obligatoire
	// ---------------------------------------------------------------------------------------------

	public void setParamSaisieObligatoire(boolean obligatoire)
	{
		setParamSaisieObligatoire(obligatoire, false);
	}

	/**
	 * @param obligatoire saisie obligatoire
	 * @param verificationAutomatique vérification automatique à la validation de la fenêtre
	 */
	public void setParamSaisieObligatoire(boolean obligatoire, boolean verificationAutomatique)
	{
		saisieObligatoire = obligatoire;
		final ChampValidationState validation = getInputValidator();
		if (validation != null)
		{
			validation.setRequired(obligatoire);
		}
	}

	/**
	 * Affichage de l'erreur de saisie obligatoire : message, cadre, message sous le champ, bulle.
	 */
	public void setParamErreurSaisieObligatoire(String message, boolean avecCadre, boolean avecMessage, boolean avecBulle)
	{
		final ChampValidationState validation = getInputValidator();
		if (validation != null)
		{
			validation.setEmptyFlags(avecCadre, avecMessage, avecBulle);
			validation.setText(message);
		}
	}

	/**
	 * Affichage de l'indication de saisie obligatoire : cadre, message sous le champ, bulle.
	 */
	public void setParamIndicationSaisieObligatoire(boolean avecCadre, boolean avecMessage, boolean avecBulle)
	{
		final ChampValidationState validation = getInputValidator();
		if (validation != null)
		{
			validation.setOkFlags(avecCadre, avecMessage, avecBulle);
		}
	}

	public void setStyleChampErreurSaisieObligatoire(Cadre cadreExterieur, Cadre cadreInterne, int opaciteExterieur, int opaciteInterieur)
	{
		final ChampValidationState validation = getInputValidator();
		if (validation != null)
		{
			validation.setEmptyCadre(creerPaire(cadreExterieur, cadreInterne));
		}
	}

	public void setStyleChampErreurSaisieObligatoire(Cadre cadre, int opaciteExterieur, int opaciteInterieur)
	{
		setStyleChampErreurSaisieObligatoire(cadre, null, opaciteExterieur, opaciteInterieur);
	}

	public void setStyleLibelleErreurSaisieObligatoire(int couleur, StaticFont police)
	{
		couleurLibelleErreurObligatoire = couleur;
		policeLibelleErreurObligatoire = police;
	}

	public void setStylePictoErreurSaisieObligatoire(int picto, int taille)
	{
		pictoErreurObligatoire = picto;
		taillePictoErreurObligatoire = taille;
	}

	public void setStyleChampIndicationSaisieObligatoire(Cadre cadreExterieur, Cadre cadreInterne, int opaciteExterieur, int opaciteInterieur)
	{
		final ChampValidationState validation = getInputValidator();
		if (validation != null)
		{
			validation.setOkCadre(creerPaire(cadreExterieur, cadreInterne));
		}
	}

	public void setStyleLibelleIndicationSaisieObligatoire(int couleur, StaticFont police)
	{
		couleurLibelleIndicationObligatoire = couleur;
		policeLibelleIndicationObligatoire = police;
	}

	public void setStylePictoIndicationSaisieObligatoire(int picto, int taille)
	{
		pictoIndicationObligatoire = picto;
		taillePictoIndicationObligatoire = taille;
	}

	private static CadrePair creerPaire(Cadre premier, Cadre second)
	{
		final CadrePair paire = new CadrePair();
		paire.firstCadre = premier;
		paire.secondCadre = second;
		return paire;
	}
}
