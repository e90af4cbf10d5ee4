package fr.pcsoft.wdjava.api;

/**
 * Fonctions WLangage des champs table (Android) : celles communes aux plateformes sont dans {@link WDAPITable_Commun}.
 */
public class WDAPITable extends WDAPITable_Commun
{
}
