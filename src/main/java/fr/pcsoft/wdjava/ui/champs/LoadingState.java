package fr.pcsoft.wdjava.ui.champs;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

/**
 * Champ dont le contenu est chargé de façon asynchrone (page HTML, code-barres, ...).
 */
public abstract class LoadingState extends WDChamp implements View.OnLongClickListener
{
	/**
	 * Le conteneur défilant du champ ne défile pas pour montrer le champ quand il prend le focus.
	 */
	protected boolean parentDoNotScrollOnFocusGained = false;

	/**
	 * Options d'affichage du champ (bit 7 : taille du champ adaptée à son contenu).
	 */
	protected int optionsAffichage = 0;

	/**
	 * Vue englobant la vue du contenu (les champs y ajoutent leur vue à leur construction).
	 */
	private FrameLayout conteneur = null;

	@Override
	public View getCompConteneur()
	{
		if (conteneur == null)
		{
			conteneur = new FrameLayout(ActivityContext.getCurrentActivity());
		}
		return conteneur;
	}

	protected void setParentDoNotScrollOnFocusGained(boolean actif)
	{
		parentDoNotScrollOnFocusGained = actif;
	}

	/**
	 * Largeur du contenu chargé, utilisée pour adapter la taille du champ à son contenu.
	 */
	protected int measureContentWidth()
	{
		return super.computePreferredWidth();
	}

	/**
	 * Hauteur du contenu chargé, utilisée pour adapter la taille du champ à son contenu.
	 */
	protected int measureContentHeight()
	{
		return super.computePreferredHeight();
	}

	@Override
	protected int computePreferredWidth()
	{
		return measureContentWidth();
	}

	@Override
	protected int computePreferredHeight()
	{
		return measureContentHeight();
	}

	/**
	 * Evènement tactile reçu par la vue du contenu.
	 */
	public void onTouchEvent(MotionEvent evenement)
	{
	}

	/**
	 * Prise (true) ou perte (false) du focus par la vue du contenu.
	 */
	public void onFocusChanged(boolean prise)
	{
	}

	/**
	 * Appui long sur la vue du contenu.
	 *
	 * @return true si l'appui est consommé par le champ
	 */
	@Override
	public boolean onLongClick(View vue)
	{
		return false;
	}

	/**
	 * Appui (tap) sur la vue du contenu.
	 *
	 * @return true si l'appui est consommé par le champ
	 */
	public boolean onSingleTapUp(MotionEvent evenement)
	{
		return false;
	}

	/**
	 * Appui sur le bouton gauche (clic) dans le contenu.
	 */
	public void appuiSurBoutonGauche()
	{
	}

	/**
	 * Zoom du contenu par l'utilisateur (sans zoom par défaut).
	 */
	public WDObjet getAvecZoom()
	{
		return new WDBooleen(false);
	}

	public void setAvecZoom(boolean avecZoom)
	{
	}

	/**
	 * Sécurité du contenu : scripts et fenêtres surgissantes interdits (vrai par défaut).
	 */
	public WDBooleen getSecuriteHTML()
	{
		return new WDBooleen(true);
	}

	public void setSecuriteHTML(boolean securite)
	{
	}
}
