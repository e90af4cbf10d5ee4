package fr.pcsoft.wdjava.ui.champs.zml;

/**
 * Champ zone multiligne.
 */
public interface ChampZoneMultiligne
{
}
