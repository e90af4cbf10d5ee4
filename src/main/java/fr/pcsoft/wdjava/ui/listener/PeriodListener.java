package fr.pcsoft.wdjava.ui.listener;

/**
 * Écouteur du changement de la période affichée (planning, agenda).
 */
public interface PeriodListener
{
	void onPeriodChanged();
}
