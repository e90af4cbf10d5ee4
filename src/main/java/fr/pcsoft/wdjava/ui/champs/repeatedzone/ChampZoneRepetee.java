package fr.pcsoft.wdjava.ui.champs.repeatedzone;

/**
 * Champ zone répétée (ou champ contenu dans une zone répétée, par recherche du parent de ce type).
 */
public interface ChampZoneRepetee
{
}
