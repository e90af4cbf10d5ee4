/*
 * One read step that pulls a value, such as a field or property, out of an element.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

interface Getter
{
  abstract WDObjet read(WDObjet wdobjet);
}
