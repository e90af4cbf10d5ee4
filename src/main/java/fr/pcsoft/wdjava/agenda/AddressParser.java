/*
 * Keeps a calendar address property as a name/address pair and converts it between its written
 * iCalendar form and its appointment form. Reading goes through addressConverter, which strips a
 * leading "mailto:" and leaves the name empty; the name is written as the CN parameter instead,
 * which getParameters rebuilds on each write. Appointments exchange the "Name <address>" text of
 * WDICalendar.mailboxConverter through loadFrom, saveTo and toString.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Propriété adresse de calendrier (CAL-ADDRESS : ORGANIZER, ATTENDEE) : la valeur est une paire nom commun (paramètre
 * CN) / adresse de messagerie, écrite "mailto:adresse".
 */
abstract class AddressParser extends ValueProperty<NameValuePair>
{
	private static final String PARAM_CN = "CN";
	private static final String MAILTO = "mailto:";

	private static final ValueCodec<NameValuePair> addressConverter = new ValueCodec<NameValuePair>()
	{
		@Override
		public NameValuePair parse(String text)
		{
			String adresse = text.trim();
			// The comparison ignores case, so both "MAILTO:a@b" and "mailto:a@b" give "a@b".
			if (adresse.regionMatches(true, 0, MAILTO, 0, MAILTO.length()))
			{
				adresse = adresse.substring(MAILTO.length());
			}
			return new NameValuePair(null, adresse);
		}

		@Override
		public String format(NameValuePair value)
		{
			// A null pair or a null address writes an empty value rather than a bare "mailto:".
			return value != null && value.getValue() != null ? MAILTO + value.getValue() : "";
		}
	};

	protected AddressParser()
	{
		super();
	}

	/**
	 * Propriété de nom commun et d'adresse donnés.
	 */
	protected AddressParser(String relString, String valString)
	{
		super();
		value = new NameValuePair(relString, valString);
	}

	@Override
	protected ValueCodec<NameValuePair> getConverter()
	{
		return addressConverter;
	}

	@Override
	public boolean isEmpty()
	{
		return value == null || StringUtils.isEmpty(value.getValue());
	}

	@Override
	public void loadFrom(WDObjet wdVal)
	{
		String texte = wdVal.getString();
		// Empty text sets a null value, which isEmpty then reports as empty.
		setValue(StringUtils.isEmpty(texte) ? null : WDICalendar.mailboxConverter.parse(texte));
	}

	@Override
	protected void saveTo(WDObjet wdVal)
	{
		EWDPropriete propriete = getWDProperty();
		if (propriete != null && value != null)
		{
			wdVal.setProp(propriete, toString());
		}
	}

	@Override
	protected ParameterMap2 getParameters(PropertyContext context)
	{
		ParameterMap2 resultat = super.getParameters(context);
		// Drops any CN copied from the stored parameters so that the written name always follows
		// the current value. For example, with a stored CN=A and a value whose name is null, no CN
		// is written.
		resultat.remove(PARAM_CN);
		if (value != null && !StringUtils.isEmpty(value.getName()))
		{
			resultat.put(PARAM_CN, value.getName());
		}
		return resultat;
	}

	/**
	 * Forme "Nom &lt;adresse&gt;" de la valeur.
	 */
	@Override
	public String toString()
	{
		return WDICalendar.mailboxConverter.format(value);
	}
}
