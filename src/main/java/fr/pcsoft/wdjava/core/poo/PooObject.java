package fr.pcsoft.wdjava.core.poo;

/**
 * Objet du framework manipulé comme une instance de classe WLangage (membres, copie, tri sur membre).
 */
public abstract class PooObject extends WDObjectBase implements ObjectInstance
{
}
