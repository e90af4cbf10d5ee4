package fr.pcsoft.wdjava.api;

/**
 * Fonctions WLangage du champ calendrier : le champ calendrier (WDCalendrier) en dépend.
 */
public class WDAPICalendrier
{
}
