/*
 * Marker interface with no members of its own; WDColonneRating implements it.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

public interface RatingColumnSupport extends ColumnApi
{
}
