package fr.pcsoft.wdjava.ui.champs.repeatedzone;

/**
 * Zone répétée vue comme contrôle : répétitions affichées, édition, chargement des répétitions suivantes.
 */
public abstract class RepeteeControl extends RepetitionDataModel
{
}
