package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.Champ;

/**
 * Mise à jour différée de l'interface d'un champ (DemandeMiseAJourUI) : exécutée sur le thread UI, elle quitte
 * la file des mises à jour en attente puis appelle la mise à jour du champ.
 */
class UIUpdateTask implements Runnable
{
	private final Champ champ;
	private final WDObjet[] parametres;

	UIUpdateTask(Champ champ, WDObjet[] parametres)
	{
		this.champ = champ;
		this.parametres = parametres;
	}

	public Champ getChamp()
	{
		return champ;
	}

	public WDObjet[] getParameters()
	{
		return parametres;
	}

	@Override
	public void run()
	{
		if (UiThreadDispatcher.pendingTasks != null)
		{
			UiThreadDispatcher.pendingTasks.remove(this);
		}
		UiThreadDispatcher.updateUINow(champ, parametres);
	}
}
