package fr.pcsoft.wdjava.media;

/**
 * Écouteur des événements de la caméra (arrêt de l'aperçu, changement de caméra).
 */
public interface CameraEventListener
{
	/** L'aperçu de la caméra est arrêté. */
	void onPreviewStopped();

	/** La caméra utilisée a changé. */
	void onCameraChanged();
}
