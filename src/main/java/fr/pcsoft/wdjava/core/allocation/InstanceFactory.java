package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Fabrique d'instances d'un type : voir {@link ObjetFactory}.
 */
public interface InstanceFactory<T extends WDObjet> extends ObjetFactory<T>
{
}
