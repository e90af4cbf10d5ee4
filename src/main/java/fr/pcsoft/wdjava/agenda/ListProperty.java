/*
 * Keeps a comma-separated text property as a list of strings. The written form is split on commas
 * that are not escaped by a backslash, and each trimmed, non-blank item is passed to
 * WDICalendar.stringConverter. Formatting passes each item back through that converter and joins
 * the items with bare commas. Appointments exchange the list as plain text: loadFrom splits on
 * every comma, and saveTo joins with ", ".
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Propriété liste de textes séparés par des virgules (CATEGORIES).
 */
abstract class ListProperty extends ValueProperty<List<String>>
{
	private static final ValueCodec<List<String>> listConverter = new ValueCodec<List<String>>()
	{
		@Override
		public List<String> parse(String text)
		{
			List<String> valeurs = new ArrayList<String>();
			int debut = 0;
			boolean echappe = false;
			for (int i = 0; i < text.length(); i++)
			{
				char c = text.charAt(i);
				// The character after a backslash is never treated as a separator, so "a\,b,c"
				// splits into "a\,b" and "c" before stringConverter handles the escape.
				if (echappe)
				{
					echappe = false;
				}
				else if (c == '\\')
				{
					echappe = true;
				}
				else if (c == ',')
				{
					ajouter(valeurs, text.substring(debut, i));
					debut = i + 1;
				}
			}
			// Adds the text after the last separator; a trailing comma or empty text adds nothing,
			// because blank items are dropped.
			ajouter(valeurs, text.substring(debut));
			return valeurs;
		}

		private void ajouter(List<String> valeurs, String texte)
		{
			if (!StringUtils.isEmpty(texte.trim()))
			{
				valeurs.add(WDICalendar.stringConverter.parse(texte.trim()));
			}
		}

		@Override
		public String format(List<String> value)
		{
			StringBuilder texte = new StringBuilder();
			if (value != null)
			{
				for (String valeur : value)
				{
					if (texte.length() > 0)
					{
						texte.append(',');
					}
					texte.append(WDICalendar.stringConverter.format(valeur));
				}
			}
			return texte.toString();
		}
	};

	protected ListProperty()
	{
		super();
	}

	protected ListProperty(String text, ParameterMap parameters)
	{
		super(text, parameters);
	}

	@Override
	protected ValueCodec<List<String>> getConverter()
	{
		return listConverter;
	}

	@Override
	public boolean isEmpty()
	{
		return value == null || value.isEmpty();
	}

	@Override
	public void loadFrom(WDObjet wdVal)
	{
		String texte = wdVal.getString();
		List<String> valeurs = new ArrayList<String>();
		// Blank items are dropped, so "x, ,y" gives [x, y], and empty text gives an empty list,
		// which isEmpty reports as empty.
		if (!StringUtils.isEmpty(texte))
		{
			for (String valeur : texte.split(","))
			{
				if (!StringUtils.isEmpty(valeur.trim()))
				{
					valeurs.add(valeur.trim());
				}
			}
		}
		setValue(valeurs);
	}

	@Override
	protected void saveTo(WDObjet wdVal)
	{
		EWDPropriete propriete = getWDProperty();
		if (propriete != null && value != null)
		{
			wdVal.setProp(propriete, StringUtils.join(value.toArray(new String[value.size()]), ", "));
		}
	}
}
