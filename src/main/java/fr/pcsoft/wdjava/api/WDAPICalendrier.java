package fr.pcsoft.wdjava.api;

/**
 * Fonctions WLangage du champ calendrier : le champ ({@link fr.pcsoft.wdjava.ui.champs.time.calendar.WDCalendrier})
 * en dépend.
 */
public class WDAPICalendrier
{
}
