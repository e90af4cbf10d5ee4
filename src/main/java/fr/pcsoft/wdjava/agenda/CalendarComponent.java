package fr.pcsoft.wdjava.agenda;

import java.util.ArrayList;
import java.util.List;

/**
 * Composant iCalendar (VCALENDAR, VEVENT...) : ses propriétés et ses sous-composants.
 */
abstract class CalendarComponent
{
	protected final PropertyContext propertyContext = new PropertyContext();

	/** Les propriétés, parcourues par classe à l'écriture (même contenu que {@link #propertyContext}). */
	final PropertyContext properties = propertyContext;

	/** Les sous-composants, parcourus par classe. */
	final TypedListMap<CalendarComponent> components = new TypedListMap<CalendarComponent>();

	protected CalendarComponent()
	{
	}

	/**
	 * Nom du composant (valeur de BEGIN/END).
	 */
	public abstract String getKeyName();

	public final String getName()
	{
		return getKeyName();
	}

	/**
	 * Ajoute une propriété au composant.
	 */
	public final void addProperty(PropertyBase propriete)
	{
		propriete.owner = this;
		propertyContext.add(propriete);
	}

	/**
	 * Remplace les propriétés de même classe par celle-ci.
	 */
	public final void putProperty(PropertyBase propriete)
	{
		propriete.owner = this;
		propertyContext.replace(propriete);
	}

	/**
	 * Première propriété de la classe donnée, null s'il n'y en a pas.
	 */
	public final <T extends PropertyBase> T getProperty(Class<T> classe)
	{
		List<PropertyBase> liste = propertyContext.get(classe);
		return liste.isEmpty() ? null : classe.cast(liste.get(0));
	}

	/**
	 * Ajoute un sous-composant.
	 */
	public final void addComponent(CalendarComponent composant)
	{
		components.add(composant);
	}

	/**
	 * Sous-composants de la classe donnée.
	 */
	public final <T extends CalendarComponent> List<T> getComponents(Class<T> classe)
	{
		List<T> resultat = new ArrayList<T>();
		for (CalendarComponent composant : components.get(classe))
		{
			resultat.add(classe.cast(composant));
		}
		return resultat;
	}
}
