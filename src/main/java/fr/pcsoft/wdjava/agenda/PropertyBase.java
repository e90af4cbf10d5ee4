package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Propriété iCalendar d'un composant : son nom, ses paramètres et sa valeur, et le lien avec la propriété d'un
 * rendez-vous.
 */
abstract class PropertyBase
{
	CalendarComponent owner = null;

	protected ParameterMap parameters;

	protected PropertyBase()
	{
		this(null);
	}

	protected PropertyBase(ParameterMap parameters)
	{
		this.parameters = parameters;
	}

	/**
	 * Nom de la propriété tel qu'il est écrit.
	 */
	protected abstract String getKeyName();

	/**
	 * Propriété du rendez-vous correspondante, null si la propriété n'en a pas.
	 */
	protected abstract EWDPropriete getWDProperty();

	/**
	 * Texte de la valeur tel qu'il est écrit.
	 */
	protected abstract String getValueString();

	/**
	 * Vrai si la propriété n'a pas de valeur.
	 */
	public abstract boolean isEmpty();

	/**
	 * Prend la valeur d'une propriété du rendez-vous.
	 */
	public abstract void loadFrom(WDObjet wdVal);

	/**
	 * Donne la valeur à la propriété correspondante du rendez-vous.
	 */
	protected abstract void saveTo(WDObjet wdVal);

	/**
	 * Composant qui porte la propriété.
	 */
	public final CalendarComponent getOwner()
	{
		return owner;
	}

	/**
	 * Paramètres à écrire.
	 */
	protected ParameterMap2 getParameters(PropertyContext context)
	{
		ParameterMap2 resultat = new ParameterMap2();
		if (parameters != null)
		{
			parameters.copyTo(resultat);
		}
		return resultat;
	}
}
