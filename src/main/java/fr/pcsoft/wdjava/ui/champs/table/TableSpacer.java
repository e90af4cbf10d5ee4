/*
 * Declares an empty class with no fields, methods or constructors.
 */
package fr.pcsoft.wdjava.ui.champs.table;

class TableSpacer
{
}
