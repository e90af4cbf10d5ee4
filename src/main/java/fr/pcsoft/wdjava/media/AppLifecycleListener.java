package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

/**
 * Arrête et libère le lecteur de sons à la fin de l'application.
 */
final class AppLifecycleListener extends LanceurCallbackAdapter
{
	final MediaPlayerManager manager;

	AppLifecycleListener(MediaPlayerManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onFinish()
	{
		manager.stop();
		manager.releasePlayer();
	}
}
