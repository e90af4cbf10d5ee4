package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

/**
 * Réaffichage différé des répétitions d'une zone répétée : une fois par passage dans la file du thread UI (ex : dès
 * que sa fenêtre est active, ou après l'ouverture d'un panneau de la table).
 */
public final class ZoneRefresher implements Runnable
{
	private final AbstractZoneRepetee zone;
	private boolean actif = false;

	ZoneRefresher(AbstractZoneRepetee zone)
	{
		this.zone = zone;
	}

	void start()
	{
		if (!actif)
		{
			actif = true;
			UiThreadDispatcher.getUiHandler().post(this);
		}
	}

	/**
	 * Demande un réaffichage.
	 */
	public void refresh()
	{
		start();
	}

	/**
	 * Un réaffichage est en attente : l'affichage ne doit pas être animé d'ici là.
	 */
	public boolean isLocked()
	{
		return actif;
	}

	void stop()
	{
		actif = false;
		UiThreadDispatcher.getUiHandler().removeCallbacks(this);
	}

	@Override
	public void run()
	{
		if (actif && !zone.isReleased())
		{
			actif = false;
			zone.notifyDataSetChanged();
		}
	}
}
