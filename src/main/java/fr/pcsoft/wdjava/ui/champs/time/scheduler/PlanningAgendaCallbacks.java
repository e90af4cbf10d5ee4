package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.rendezvous.WDRendezVous;

/**
 * Evénements de la vue d'un planning ou d'un agenda transmis au champ : sélection, déplacement, changement de
 * ressource et création d'un rendez-vous, changement de période affichée.
 */
interface PlanningAgendaCallbacks
{
	void onAppointmentSelected(WDRendezVous appointment);

	void onAppointmentMoved(WDRendezVous appointment);

	void onAppointmentReassigned(WDRendezVous appointment);

	void onPeriodChanged();

	void onNewAppointment(WDRendezVous appointment);
}
