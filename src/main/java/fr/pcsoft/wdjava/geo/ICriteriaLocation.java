package fr.pcsoft.wdjava.geo;

/**
 * Lieu géographique qui porte une adresse postale (propriétés Rue, Ville, CodePostal, Région, Pays, Type et Etiquette) :
 * il peut être ajouté aux adresses d'un contact.
 */
public interface ICriteriaLocation
{
}
