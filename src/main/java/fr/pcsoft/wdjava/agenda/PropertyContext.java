package fr.pcsoft.wdjava.agenda;

import java.util.List;

/**
 * Propriétés d'un composant, rangées par classe de propriété ; c'est aussi le contexte passé aux propriétés à
 * l'écriture.
 */
final class PropertyContext extends TypedListMap<PropertyBase>
{
	PropertyContext()
	{
	}

	/**
	 * Toutes les propriétés, dans l'ordre d'ajout de leur classe.
	 */
	public final List<PropertyBase> getProperties()
	{
		return all();
	}

	/**
	 * Propriétés d'une classe donnée (liste vide s'il n'y en a pas).
	 */
	public final List<PropertyBase> getProperties(Class<? extends PropertyBase> classe)
	{
		return get(classe);
	}
}
