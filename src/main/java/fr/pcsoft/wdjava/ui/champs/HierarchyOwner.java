package fr.pcsoft.wdjava.ui.champs;

import android.view.View;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

/**
 * Ecouteur de focus d'un champ : la prise de focus exécute (après coup) les traitements de prise de focus et
 * d'entrée, la perte de focus ceux de perte de focus et de sortie.
 */
class HierarchyOwner implements View.OnFocusChangeListener
{
	final ChampHost champ;

	HierarchyOwner(ChampHost champ)
	{
		this.champ = champ;
	}

	@Override
	public void onFocusChange(View vue, boolean aLeFocus)
	{
		if (aLeFocus)
		{
			UiThreadDispatcher.post(new HierarchyFocusTask(this));
		}
		else if (!champ.isReleased())
		{
			champ.onFocusChangedInHierarchy(champ, false);
			champ.appelPCode(12);
			champ.appelPCode(16);
		}
	}
}
