package fr.pcsoft.wdjava.ui.champs.repeatedzone;

/**
 * Zone répétée vue comme modèle de données de ses répétitions (attributs, valeurs, notifications).
 */
public abstract class RepetitionDataModel extends AbstractZoneRepetee
{
}
