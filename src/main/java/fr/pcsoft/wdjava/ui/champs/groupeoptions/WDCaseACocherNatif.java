package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.widget.CompoundButton;

import fr.pcsoft.wdjava.ui.activite.ActivityContext;

/**
 * Case à cocher affichée comme un interrupteur Android (Switch).
 */
public class WDCaseACocherNatif extends WDOptionBase
{
	/**
	 * Décalage de l'interrupteur quand il est affiché à gauche du libellé, calculé par CocheSwitch.
	 */
	int	switchOffset	= 0;

	@Override
	public boolean isCaseACocher()
	{
		return true;
	}

	@Override
	protected CompoundButton creerOption()
	{
		return new CocheSwitch(this, ActivityContext.getCurrentActivity());
	}
}
