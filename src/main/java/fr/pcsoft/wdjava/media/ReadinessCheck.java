package fr.pcsoft.wdjava.media;

/**
 * Helper permettant de déterminer si un objet est prêt.
 */
public interface ReadinessCheck
{
	/**
	 * @return true si l'objet est prêt
	 */
	boolean isReady();
}
