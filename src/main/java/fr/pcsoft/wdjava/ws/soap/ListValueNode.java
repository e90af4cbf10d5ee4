/*
 * Holds one simple SOAP value whose Java form depends on its kind. fillFrom converts a WL value
 * into that form and marks the node modified, while loadFrom stores whatever object it gets
 * without conversion or marking. getWDValue converts back and accepts both the converted form and
 * text, so values from either path read back correctly. reset clears the value and the modified
 * flag.
 */
package fr.pcsoft.wdjava.ws.soap;

import java.util.Date;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.ws.schema.Storable;

/**
 * Valeur simple (type XSD simple) d'un message SOAP.
 */
public class ListValueNode extends WSBaseProperty implements Cloneable
{
	private final Storable kind;
	private String namespace = null;
	private Object value = null;
	private boolean modified = false;

	private ListValueNode(Storable kind)
	{
		this.kind = kind;
	}

	/**
	 * @return une valeur (vide) du type simple donné
	 */
	public static ListValueNode forType(Storable kind)
	{
		// A null kind becomes STRING, so the switches below always have a kind to test.
		return new ListValueNode(kind != null ? kind : Storable.STRING);
	}

	@Override
	public String getNamespace()
	{
		return namespace;
	}

	@Override
	public boolean isModified()
	{
		return modified;
	}

	@Override
	public boolean loadFrom(Object o)
	{
		// No conversion happens here, so the stored object may not match getType; getWDValue falls
		// back on its text.
		value = o;
		return true;
	}

	@Override
	public void fillFrom(WDObjet element)
	{
		// element must not be null; its value is read once and converted according to the kind.
		WDObjet v = element.getValeur();
		switch (kind)
		{
			case INTEGER:
				value = Integer.valueOf(v.getInt());
				break;
			case LONG:
				value = Long.valueOf(v.getLong());
				break;
			case DECIMAL:
			case DOUBLE:
				value = Double.valueOf(v.getDouble());
				break;
			case BOOLEAN:
				value = Boolean.valueOf(v.getBoolean());
				break;
			case BASE_64:
			case BASE_64_2:
				value = v.getDonneeBinaire();
				break;
			// STRING, DURATION, DATE, TIME and DATE_TIME are all stored as text.
			default:
				value = v.getString();
				break;
		}
		modified = true;
	}

	@Override
	public boolean isCollection()
	{
		return false;
	}

	@Override
	public boolean isSet()
	{
		return value != null;
	}

	@Override
	public Class getType()
	{
		switch (kind)
		{
			case INTEGER:
				return Integer.class;
			case LONG:
				return Long.class;
			case DECIMAL:
			case DOUBLE:
				return Double.class;
			case BOOLEAN:
				return Boolean.class;
			// Date and time kinds report marker classes, not the class of the stored value, which
			// may be text.
			case DATE:
				return DateValue.class;
			case DATE_TIME:
				return DateTimeValue.class;
			case TIME:
				return HtmlCallback.class;
			case BASE_64:
			case BASE_64_2:
				return byte[].class;
			default:
				return String.class;
		}
	}

	@Override
	public Object getValue()
	{
		return value;
	}

	private String texte()
	{
		return value != null ? value.toString() : "";
	}

	@Override
	public WDObjet getWDValue()
	{
		switch (kind)
		{
			case INTEGER:
				// A Number converts directly; any other value, such as text from loadFrom, goes
				// through a WL string of its text, and null becomes an empty string.
				return new WDEntier4(value instanceof Number ? ((Number) value).intValue() : new WDChaine(texte()).getInt());
			case LONG:
				return new WDEntier8(value instanceof Number ? ((Number) value).longValue() : new WDChaine(texte()).getLong());
			case DECIMAL:
			case DOUBLE:
				return new WDReel(value instanceof Number ? ((Number) value).doubleValue() : new WDChaine(texte()).getDouble());
			case BOOLEAN:
				// Text gives true only for "true" in any case or "1"; "0", "yes" or an empty value
				// give false.
				return new WDBooleen(value instanceof Boolean ? ((Boolean) value).booleanValue() : "true".equalsIgnoreCase(texte()) || "1".equals(texte()));
			case BASE_64:
			case BASE_64_2:
				// Anything other than a byte array, null included, gives an empty buffer.
				return new WDBuffer(value instanceof byte[] ? (byte[]) value : new byte[0]);
			default:
				if (value instanceof Date)
				{
					// With the US locale, DATE keeps only year, month and day, TIME only hours to
					// milliseconds, and every other text kind the full date and time.
					return new WDChaine(new java.text.SimpleDateFormat(kind == Storable.DATE ? "yyyyMMdd" : kind == Storable.TIME ? "HHmmssSSS" : "yyyyMMddHHmmssSSS", java.util.Locale.US).format((Date) value));
				}
				return new WDChaine(texte());
		}
	}

	@Override
	public void trim()
	{
	}

	@Override
	public void reset()
	{
		super.reset();
		// Clearing the value also makes isSet return false.
		value = null;
		modified = false;
	}
}
