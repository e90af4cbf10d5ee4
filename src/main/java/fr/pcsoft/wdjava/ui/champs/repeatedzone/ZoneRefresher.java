package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

/**
 * Réaffiche les répétitions d'une zone répétée dès que sa fenêtre est active (ex : zone remplie avant l'ouverture
 * de sa fenêtre).
 */
final class ZoneRefresher implements Runnable
{
	private final RepeteeControl zone;
	private boolean actif = false;

	ZoneRefresher(RepeteeControl zone)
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
