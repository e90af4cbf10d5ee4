package fr.pcsoft.wdjava.core.serialization.json;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serialization.ISerializable;
import fr.pcsoft.wdjava.core.serialization.SerializationException;

/**
 * Sérialisation JSON : le texte produit est rendu par {@link #toString()}.
 */
public class JsonSerializer
{
	private final StringBuilder json = new StringBuilder();

	/** Pour chaque objet ouvert : vrai tant qu'aucun membre n'y a été écrit. */
	private final java.util.ArrayDeque<Boolean> premiers = new java.util.ArrayDeque<Boolean>();

	public void beginObject()
	{
		json.append('{');
		premiers.push(Boolean.TRUE);
	}

	public void endObject()
	{
		json.append('}');
		if (!premiers.isEmpty())
		{
			premiers.pop();
		}
	}

	/**
	 * Écrit le membre {@code name} de l'objet ouvert : nombre, booléen, null, texte ou valeur sérialisable.
	 */
	public void writeValue(String name, WDObjet value) throws SerializationException
	{
		if (!premiers.isEmpty())
		{
			if (!premiers.pop())
			{
				json.append(',');
			}
			premiers.push(Boolean.FALSE);
		}
		appendString(name);
		json.append(':');
		if (value == null || value.isValeurNull())
		{
			json.append("null");
			return;
		}
		final ISerializable serializable = value.checkType(ISerializable.class);
		if (serializable != null)
		{
			serializable.serialize(this);
		}
		else if (value.isBooleen())
		{
			json.append(value.getBoolean() ? "true" : "false");
		}
		else if (value.isNumerique())
		{
			json.append(value.getString());
		}
		else
		{
			// valeur déjà écrite en JSON (tableau, nombre lu d'un texte JSON) : recopiée telle quelle
			final Object json = value.getJSONValue();
			if (json != null && !(json instanceof String))
			{
				this.json.append(json.toString());
			}
			else
			{
				appendString(value.getString());
			}
		}
	}

	private void appendString(String s)
	{
		json.append('"');
		for (int i = 0; i < s.length(); i++)
		{
			final char c = s.charAt(i);
			switch (c)
			{
				case '"':
					json.append("\\\"");
					break;
				case '\\':
					json.append("\\\\");
					break;
				case '\n':
					json.append("\\n");
					break;
				case '\r':
					json.append("\\r");
					break;
				case '\t':
					json.append("\\t");
					break;
				default:
					if (c < 0x20)
					{
						json.append(String.format("\\u%04x", (int) c));
					}
					else
					{
						json.append(c);
					}
			}
		}
		json.append('"');
	}

	/** Texte JSON écrit. */
	@Override
	public String toString()
	{
		return json.toString();
	}
}
