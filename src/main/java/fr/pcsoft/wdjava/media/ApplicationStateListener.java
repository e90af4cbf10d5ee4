package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

/**
 * À la fin de l'application, arrête l'enregistrement en cours et libère la caméra.
 */
final class ApplicationStateListener extends LanceurCallbackAdapter
{
	final CameraController controller;

	ApplicationStateListener(CameraController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onFinish()
	{
		controller.releaseAll();
	}
}
