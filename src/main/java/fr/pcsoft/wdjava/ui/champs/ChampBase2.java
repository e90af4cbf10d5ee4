package fr.pcsoft.wdjava.ui.champs;

import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.table.colonne.ColumnApi;

/**
 * Champ dessiné par le framework (jauge, potentiomètre, notation, tableau de bord) : il peut être affiché seul
 * dans sa fenêtre ou dans une cellule d'un élément propriétaire (colonne de table).
 */
public abstract class ChampBase2 extends WDChamp
{
	/**
	 * Fenêtre prévenue des modifications du champ.
	 */
	protected FenetreComponent uiElement = null;
	protected FenetreComponent uiParent = null;

	/**
	 * Fenêtre du champ (null si le champ n'est pas dans une fenêtre).
	 */
	protected FenetreComponent window = null;

	/**
	 * Elément propriétaire affichant le champ (null si le champ est affiché dans son propre conteneur).
	 */
	protected UIElement owner = null;
	protected UIElement viewParent = null;

	/**
	 * Couleur de fond du champ.
	 */
	protected int backgroundColor = -16777215;

	/**
	 * Colonne de table dont le champ affiche les cellules (null pour un champ de fenêtre).
	 */
	private ColumnApi colonneTable = null;

	/**
	 * Conteneur auquel le champ affiché dans sa fenêtre ajoute sa vue.
	 */
	private final FrameLayout conteneur = new FrameLayout(ActivityContext.getCurrentActivity());

	@Override
	public View getCompConteneur()
	{
		return conteneur;
	}

	public ChampBase2()
	{
	}

	public ChampBase2(ColumnApi colonne)
	{
		colonneTable = colonne;
		owner = colonne instanceof UIElement ? (UIElement) colonne : null;
	}

	@Override
	public ColumnApi getTableColumn()
	{
		return colonneTable;
	}

	@Override
	public void setFenetre(FenetreComponent fenetre)
	{
		super.setFenetre(fenetre);
		uiElement = fenetre != this ? fenetre : null;
		uiParent = uiElement;
		window = uiElement;
	}

	/**
	 * Redessine la vue du champ ; peut être appelé depuis n'importe quel thread.
	 */
	protected void repaintInUIThread()
	{
		final View vue = getCompPrincipal();
		if (vue != null)
		{
			vue.postInvalidate();
		}
	}

	@Override
	public void setCouleurFond(int couleur)
	{
		backgroundColor = couleur;
		super.setCouleurFond(couleur);
	}

	private final HashMap<String, Object> proprietes = new HashMap<String, Object>();

	/**
	 * Vue dont les déplacements tactiles ne doivent pas être interceptés par un conteneur défilant.
	 */
	protected View findViewInterceptMoveMotionEvent()
	{
		return null;
	}

	/**
	 * Orientation verticale du champ.
	 */
	public WDBooleen getVertical()
	{
		return new WDBooleen(false);
	}

	public WDObjet getCompacteOption()
	{
		final Object valeur = proprietes.get("CompacteOption");
		return valeur != null ? new WDBooleen((Boolean) valeur) : new WDEntier4(0);
	}

	public void setCompacteOption(boolean valeur)
	{
		proprietes.put("CompacteOption", valeur);
	}

	public WDObjet getHauteurElement()
	{
		final Object valeur = proprietes.get("HauteurElement");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setHauteurElement(int valeur)
	{
		proprietes.put("HauteurElement", valeur);
	}

	public WDObjet getLargeurElement()
	{
		final Object valeur = proprietes.get("LargeurElement");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setLargeurElement(int valeur)
	{
		proprietes.put("LargeurElement", valeur);
	}

	public WDObjet getMargeHauteur()
	{
		final Object valeur = proprietes.get("MargeHauteur");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setMargeHauteur(int valeur)
	{
		proprietes.put("MargeHauteur", valeur);
	}

	public WDObjet getMargeLargeur()
	{
		final Object valeur = proprietes.get("MargeLargeur");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setMargeLargeur(int valeur)
	{
		proprietes.put("MargeLargeur", valeur);
	}

	public WDEntier4 getNombreColonne()
	{
		final Object valeur = proprietes.get("NombreColonne");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setNombreColonne(int valeur)
	{
		proprietes.put("NombreColonne", valeur);
	}

	public WDEntier4 getCouleurJauge()
	{
		final Object valeur = proprietes.get("CouleurJauge");
		return valeur != null ? new WDEntier4((Integer) valeur) : new WDEntier4(0);
	}

	public void setCouleurJauge(int valeur)
	{
		proprietes.put("CouleurJauge", valeur);
	}
}
