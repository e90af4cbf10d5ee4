package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ValueHolder;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Élément d'un dictionnaire : une clé texte et la valeur qui lui est associée.
 */
public abstract class ElementDictionnaire extends WDObjet implements ValueHolder<String, WDObjet>
{
}
