package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

/**
 * Sélecteur : groupe de boutons radio dont un seul est coché. Sa valeur est le numéro (à partir de 1) de
 * l'option cochée, ou la valeur renvoyée par cette option.
 */
public class WDSelecteur extends WDGroupeOptionsBase
{
	@Override
	protected ViewGroup creerConteneur()
	{
		SelecteurRadioGroup groupe = new SelecteurRadioGroup(this, ActivityContext.getCurrentActivity());
		groupe.setOnCheckedChangeListener(new SelecteurCheckListener(this));
		return groupe;
	}

	/**
	 * @return le numéro de l'option cochée (0 si aucune), ou sa valeur renvoyée si le sélecteur renvoie la
	 *         valeur des options
	 */
	@Override
	public WDObjet getValeur()
	{
		for (int i = 0; i < optionCount; i++)
		{
			if (options[i].isSelectionnee())
			{
				if (isValeurRenvoyeeParProgrammation() && options[i].getValeurRenvoyee() != null)
				{
					return options[i].getValeurRenvoyee();
				}
				return new WDEntier4(i + 1);
			}
		}
		return new WDEntier4(0);
	}

	/**
	 * Coche l'option de ce numéro, ou celle qui renvoie cette valeur si le sélecteur renvoie la valeur des
	 * options. Une valeur qui ne correspond à aucune option décoche toutes les options.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		int indice = -1;
		if (isValeurRenvoyeeParProgrammation())
		{
			for (int i = 0; i < optionCount; i++)
			{
				WDObjet renvoyee = options[i].getValeurRenvoyee();
				if (renvoyee != null && renvoyee.getString().equals(valeur.getString()))
				{
					indice = i;
					break;
				}
			}
		}
		else
		{
			indice = valeur.getInt() - 1;
		}
		cocherOption(indice);
	}

	@Override
	public void setValeur(int valeur)
	{
		setValeur(new WDEntier4(valeur));
	}

	private void cocherOption(int indice)
	{
		updatingValue = true;
		try
		{
			for (int i = 0; i < optionCount; i++)
			{
				options[i].setValeur(i == indice);
			}
		}
		finally
		{
			updatingValue = false;
		}
	}

	/**
	 * Les options sont ajoutées après la valeur initiale : elle est appliquée en fin d'initialisation.
	 */
	@Override
	public void terminerInitialisation()
	{
		if (getValeurInitiale() != null)
		{
			setValeur(getValeurInitiale());
		}
		super.terminerInitialisation();
	}
}
