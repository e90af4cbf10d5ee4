package fr.pcsoft.wdjava.timer;

/**
 * Ecouteur de la vie d'un timer ; le code reçu est l'identifiant du timer.
 */
public interface TimerListener
{
	/** Le timer démarre. */
	void onTimerStart(int p_iCode);

	/** Le timer s'arrête : toutes ses exécutions sont faites ou il a été arrêté. */
	void onTimerEnd(int p_iCode);

	/** La procédure du timer vient d'être exécutée. */
	void onTimerTick(int p_iCode);
}
