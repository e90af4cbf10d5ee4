package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.widget.CompoundButton;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.animation.TransitionTimer;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.StaticFont;

/**
 * Option d'un groupe d'options (bouton radio, case à cocher) : une vue Android cochable placée dans
 * le conteneur du groupe.
 */
public abstract class WDOptionBase extends UIElement implements TransitionTimer.Listener
{
	/**
	 * Vue de l'option, créée à la construction.
	 */
	protected CompoundButton	composant;

	/**
	 * Groupe qui contient l'option, null tant qu'elle n'y a pas été ajoutée.
	 */
	WDGroupeOptionsBase			groupe		= null;

	/**
	 * Présentation de l'option, celle de son groupe une fois ajoutée.
	 */
	OptionStyle					style		= new OptionStyle();

	/**
	 * Image de transition affichée pendant le changement d'état de la coche, null sinon.
	 */
	OptionsPopup				popup		= null;

	private int					hauteurOption	= 0;
	private WDObjet				valeurRenvoyee	= null;

	public WDOptionBase()
	{
		composant = creerOption();
	}

	/**
	 * @return la vue de l'option
	 */
	protected abstract CompoundButton creerOption();

	public final CompoundButton getComposant()
	{
		return composant;
	}

	/**
	 * @return true pour une case à cocher, false pour un bouton radio
	 */
	public boolean isCaseACocher()
	{
		return false;
	}

	/**
	 * @return true si l'option est cochée
	 */
	public final boolean isSelectionnee()
	{
		return composant.isChecked();
	}

	/**
	 * Grise l'option : elle n'est plus sélectionnable.
	 */
	public void griserOption()
	{
		composant.setEnabled(false);
	}

	/**
	 * Hauteur de l'option dans le groupe, 0 pour une hauteur calculée d'après celle du groupe.
	 */
	public final void setHauteurOption(int hauteur)
	{
		hauteurOption = hauteur;
	}

	final int getHauteurOption()
	{
		return hauteurOption;
	}

	@Override
	public void setValeurRenvoyee(WDObjet valeur)
	{
		valeurRenvoyee = valeur;
	}

	/**
	 * @return la valeur renvoyée par l'option quand elle est cochée, null si aucune n'a été définie
	 */
	@Override
	public WDObjet getValeurRenvoyee()
	{
		return valeurRenvoyee;
	}

	@Override
	public void setLibelle(String libelle)
	{
		super.setLibelle(libelle);
		composant.setText(libelle);
	}

	@Override
	public WDChaine getLibelle()
	{
		return new WDChaine(composant.getText().toString());
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDBooleen(isSelectionnee());
	}

	@Override
	public void setValeur(boolean coche)
	{
		composant.setChecked(coche);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		setValeur(valeur.getBoolean());
	}

	/**
	 * Applique le jeu de styles du mode d'affichage courant (jour ou nuit).
	 */
	public void initStyle()
	{
		appliquerStyle(ApplicationRuntime.getInstance().isNightModeRequested());
	}

	/**
	 * Applique l'un des deux jeux de styles de l'option : celui du mode nuit si bModeNuit est vrai.
	 */
	public void appliquerStyle(boolean bModeNuit)
	{
	}

	/**
	 * Couleur et police du libellé de l'option.
	 */
	public final void setStyleLibelleOption(int couleur, StaticFont police)
	{
		composant.setTextColor(ColorUtils2.toDisplayColor(couleur));
		if (police != null)
		{
			police.applyToView(composant);
		}
	}

	/**
	 * Fin de la transition de la coche : l'image de transition est retirée.
	 */
	@Override
	public final void onFinTransition()
	{
		if (popup != null)
		{
			composant.post(new PopupDismisser(this, popup));
			popup = null;
		}
	}

	@Override
	public void release()
	{
		super.release();
		if (popup != null)
		{
			popup.dismissPopup();
			popup = null;
		}
		groupe = null;
	}
}
