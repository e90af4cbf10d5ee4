/*
 * Converts WDRendezVous objects to iCalendar text and back. Export takes one rendezvous, or every
 * rendezvous in a collection, and wraps each in an Event under a default ICalendar root. It then
 * renders that tree through ICalendarWriter into a string. Import decodes the bytes with charset
 * and reads them as content lines, which a CalendarBuilder nests into calendars according to
 * beginKey and endKey; each Event child is then turned back into a rendezvous. Component and
 * property classes are found through two static name tables, and each class exposes a public
 * static CREATOR field that is read by reflection to make blank instances.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.build.BuildInfo;
import fr.pcsoft.wdjava.core.debug.Debug;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TextEncoding;
import fr.pcsoft.wdjava.rendezvous.CodedException;
import fr.pcsoft.wdjava.rendezvous.WDRendezVous;
import fr.pcsoft.wdjava.rendezvous.WDRepetition;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class WDICalendar
{
	/**
	 * Codecs shared as single static instances, one per value kind, so every property of a kind
	 * reuses the same object instead of creating its own. mailboxConverter is what the Event
	 * constructor uses to turn each invite string into the value of an Attendee.
	 */
	static final ValueCodec<Integer> integerConverter = new IntegerCodec();
	static final ValueCodec<String> stringConverter = new StringCodec();
	static final ValueCodec<CalendarDateTime> dateTimeConverter = new DateTimeCodec();
	static final ValueCodec<NameValuePair> mailboxConverter = new MailboxCodec();

	// used for recurrence rule values
	private static final ValueCodec<RecurrenceSpec> repetitionConverter = new RecurrenceParser();


	/**
	 * Text encoding used to decode imported bytes in importRendezVous and parseStream; parseFile
	 * uses it only when encoding detection on the file returns null.
	 */
	private static final String charset;

	// @formatter:off
	private static final String beginKey, endKey;

	private static final String rootKey;

	/**
	 * Index 0 is the set of characters escapeValue prefixes with a backslash, index 1 the static
	 * field name read reflectively by both creator lookups, indexes 2 and 4 the error messages
	 * those lookups log, and index 3 the text unescapeValue writes for an escaped n or N.
	 */
	private static final String[] specialStrings;
	static 
	{
		// Each value is rebuilt by the outer decodeString when the class loads, so all these
		// fields are set before any static method can run.
		charset         = decodeString(toKeyChars(""));
		
		beginKey        = decodeString(toKeyChars(""));
		endKey          = decodeString(toKeyChars(""));
		rootKey         = decodeString(toKeyChars(""));
		
		specialStrings  = new String[] {
			decodeString(toKeyChars("")),
			decodeString(toKeyChars("")),
			decodeString(toKeyChars("")),
			decodeString(toKeyChars("")),
			decodeString(toKeyChars("")),
		};
	}
	// @formatter:on 

	private static final HashMap<String, Class<? extends CalendarComponent>> componentClassesByName = new HashMap<>();

	/**
	 * Same lookup rule as the component table: entries are matched only against the upper-cased
	 * property name passed to findPropertyClass.
	 */
	private static final HashMap<String, Class<? extends PropertyBase>> propertyClassesByName = new HashMap<>();

	// initialization of available property types
	static
	{
		// @formatter:off
		componentClassesByName.put(decodeString(toKeyChars("")), ICalendar.class);
		// Only two component kinds are registered here; any other component name gives null from
		// findComponentClass.
		componentClassesByName.put(decodeString(toKeyChars("")), Event.class);
		
		// Fifteen property classes are registered; a property name missing from this table gives
		// null from findPropertyClass.
		propertyClassesByName.put(decodeString(toKeyChars("")), ProductId.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), Uid.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), DateStart.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), DateEnd.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), DateTimeStamp.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), Organizer.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), Description.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), Summary.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), Location.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), TimezoneId.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), Categories.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), Priority.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), Comment.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), Attendee.class);
		propertyClassesByName.put(decodeString(toKeyChars("")), RecurrenceRule.class);
		// @formatter:on  
	}

	//----------------------------------------------------------------------------//

	/**
	 * Renvoie le créateur d'une classe gérant un type particulier de propriété.
	 */
	public static final <T extends PropertyBase> ComponentFactory<T> getPropertyCreator(Class<T> propType)
	{
		// Reads the public static field named by specialStrings[1] on the given class; get(null)
		// works because the field is static. Every property class in this file declares a public
		// static CREATOR. The cast is unchecked, so a field of the wrong type is not detected
		// here. A missing or inaccessible field is logged and the method returns null.
		try
		{
			return (ComponentFactory<T>) propType.getField(specialStrings[1]).get(null);
		}
		catch (Exception e)
		{
			Debug.logError(specialStrings[2], e);
		}
		return null;
	}

	/**
	 * Renvoie le créateur d'un composant d'un type particulier.
	 */
	public static final <T extends CalendarComponent> ComponentSource<T> getComponentCreator(Class<T> objectClass)
	{
		try
		{
			// Same reflective lookup as getPropertyCreator but for component classes, with
			// failures logged under specialStrings[4] and null returned.
			return (ComponentSource<T>) objectClass.getField(specialStrings[1]).get(null);
		}
		catch (Exception e)
		{
			Debug.logError(specialStrings[4], e);
		}
		return null;
	}

	public static final Class<? extends PropertyBase> findPropertyClass(String key)
	{
		// Upper-cases with the default locale before the lookup, so "dtstart" and "DTSTART" reach
		// the same entry; a null key throws NullPointerException.
		return propertyClassesByName.get(key.toUpperCase());
	}

	public static final Class<? extends CalendarComponent> findComponentClass(String key)
	{
		return componentClassesByName.get(key.toUpperCase());
	}

	//-----------------------------------------------------------------------------

	public static final String exportRendezVous(WDObjet wdRdv) throws CodedException
	{
		// Accepts either a single rendezvous or a collection. Collection elements that are not
		// rendezvous are skipped, and any other object leaves the list empty, which still produces
		// a calendar with no events.
		List<WDRendezVous> rdvList = new LinkedList<>();

		WDRendezVous wdEvent = wdRdv.checkType(WDRendezVous.class);
		if (wdEvent != null)
		{
			rdvList.add(wdEvent);
		}
		else
		{
			// Utiliser IWDCollection
			IWDCollection collec = wdRdv.checkType(IWDCollection.class);
			if (collec != null)
			{
				// The total count is narrowed to int before the loop; elements are fetched by
				// index from 0 up to that count.
				int nbElem = (int) collec.getNbElementTotal();
				for (int i = 0; i < nbElem; i++)
				{
					wdEvent = collec.getElementByIndice(i).checkType(WDRendezVous.class);
					if (wdEvent != null)
					{
						rdvList.add(wdEvent);
					}
				}
			}
		}

		return toICalendarString(rdvList);
	}

	/**
	 * Lit un contenu iCalendar et renvoie les rendez-vous qu'il contient.
	 *
	 * @param iCalContent Contenu binaire
	 *
	 * @return une collection d'objets WDRendezVous
	 *
	 * @throws CodedException
	 */
	public static final List<WDRendezVous> importRendezVous(byte[] iCalContent) throws CodedException
	{
		List<WDRendezVous> rdvList = new LinkedList<>();

		try
		{
			// The whole byte array is decoded into a String and parsed in memory. Every Event of
			// every parsed calendar becomes one rendezvous, kept in file order, so several
			// calendars in one input are merged into a single list.
			for (ICalendar cal : parseString(ValueConverter.decodeBytes(iCalContent, charset)))
			{
				for (Event evt : cal.getComponents(Event.class))
				{
					rdvList.add(evt.toRendezVous());
				}
			}
		}
		catch (IOException ioe)
		{
			// IOException from parsing is rethrown as CodedException with the same message, which
			// is the only checked exception callers see.
			throw new CodedException(ioe.getMessage());
		}

		return rdvList;
	}

	//----------------------------------------------------------
	// Protected methods
	//----------------------------------------------------------

	protected static String escapeValue(String value)
	{
		// Null and empty values come back unchanged, as the same reference.
		if (StringUtils.isEmpty(value))
		{
			return value;
		}

		String toEscape = specialStrings[0];
		int len = value.length();
		// The builder is created lazily at the first character that needs escaping, so a value
		// with nothing to escape is returned as the original String without copying. For a
		// five-character value whose third character is in the set, the builder starts at i = 2
		// with the first two characters, then gets a backslash, that character and the last two
		// characters.
		StringBuilder out = null;
		for (int i = 0; i < len; i++)
		{
			char c = value.charAt(i);
			if (toEscape.indexOf(c) >= 0)
			{
				if (out == null)
				{
					out = new StringBuilder(value.length());
					out.append(value.substring(0, i));
				}
				out.append('\\');
			}
			if (out != null)
			{
				out.append(c);
			}
		}

		return (out != null) ? out.toString() : value;
	}

	static String unescapeValue(String value)
	{
		// Reverses escapeValue: a backslash is dropped and the following character is kept as is,
		// except n or N, which becomes specialStrings[3]. For the input a, backslash, b, the
		// builder is created at i = 2 holding "a", then b is appended, giving "ab".
		if (StringUtils.isEmpty(value))
		{
			return value;
		}

		int len = value.length();
		StringBuilder out = null;
		boolean escaped = false;
		for (int i = 0; i < len; i++)
		{
			char c = value.charAt(i);
			if (escaped)
			{
				if (out == null)
				{
					out = new StringBuilder(value.length());
					// i - 1 is the index of the backslash itself, so the prefix stops just before
					// it and the backslash is never copied.
					out.append(value.substring(0, i - 1)); // append everything before the escape char
				}
				switch (c)
				{
					case 'n':
					case 'N':
						out.append(specialStrings[3]);
						break;
					default:
						out.append(c);
				}
				escaped = false;
			}
			else
			{
				// A trailing lone backslash only sets escaped and the loop ends. If nothing was
				// unescaped earlier, the original string is returned with that backslash;
				// otherwise the backslash is dropped from the result.
				if (c == '\\')
				{
					escaped = true;
				}
				else if (out != null)
				{
					out.append(c);
				}
			}
		}

		return (out != null) ? out.toString() : value;
	}

	//----------------------------------------------------------
	// Private methods
	//----------------------------------------------------------

	private static <T> List<T> splitEscaped(String encoded, char delim, ValueCodec<T> converter)
	{
		// Splits on delim only where it is not preceded by a backslash, and passes each piece to
		// the converter with its escape characters still in place. Pieces that are blank after
		// trimming are skipped. With ',' as delim, the text x, backslash, comma, y, comma, z
		// yields two pieces: the first keeps its backslash and escaped comma, the second is "z".
		List<T> result = new LinkedList<>();
		int slen = encoded.length();
		int next = 0;
		int escaped = 0;
		for (int pos = 0; pos < slen; pos++)
		{
			char c = encoded.charAt(pos);

			// A set flag only swallows the next character, so an escaped delimiter or an escaped
			// backslash is never treated as special.
			if (escaped != 0) escaped = 0;
			else if (c == delim)
			{
				String str = encoded.substring(next, pos);
				if (!StringUtils.isEmpty(str.trim()))
				{
					result.add(converter.parse(str));
				}
				next = pos + 1;
			}
			else if (c == '\\')
			{
				escaped = 1;
			}
		}

		// Handles the text after the last unescaped delimiter, or the whole string when no
		// delimiter occurs.
		String str = encoded.substring(next);
		if (!StringUtils.isEmpty(str.trim()))
		{
			result.add(converter.parse(str));
		}
		return result;
	}

	private static <T> String joinValues(List<T> values, char delim, ValueCodec<T> converter)
	{
		// A null or empty list gives an empty string rather than null. The delimiter goes only
		// between formatted values, and each value's converter output is appended without further
		// escaping.
		if (values != null && !values.isEmpty())
		{
			StringBuilder buf = new StringBuilder();
			for (T value : values)
			{
				if (buf.length() > 0)
				{
					buf.append(delim);
				}
				buf.append(converter.format(value));
			}
			return buf.toString();
		}
		return "";
	}

	// Decodes an obfuscated string literal.
	private static String decodeString(char[] charArr)
	{
		// XORs every character in place with a key chosen by its position modulo 5, so the
		// caller's array is changed. The result is interned, so equal keys share one String
		// instance. Applying the same five-value sequence again restores the input.
		for (int i = 0; i < charArr.length; i++)
		{
			int n = i % 5;
			charArr[i] = (char) (charArr[i] ^ (n == 0 ? 16 : n == 1 ? 35 : n == 2 ? 2 : n == 3 ? 81 : 63));
		}

		return new String(charArr).intern();
	}

	// Returns the characters of a literal; single-character literals are pre-masked.
	private static char[] toKeyChars(String s)
	{
		char[] toCharArray = s.toCharArray();

		// Only a one-character input gets this extra XOR before decodeString. Longer inputs pass
		// through untouched.
		if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 63);

		return toCharArray;
	}

	private static final List<ICalendar> parseFile(File inFile) throws IOException
	{
		// Starts from charset and switches to the label of the detected encoding only when
		// detection succeeds.
		String sEncode = charset;

		// Détection de l'encodage du fichier
		TextEncoding typeEncodage = FileUtils.detectEncoding(inFile);
		if (typeEncodage != null) sEncode = typeEncodage.getLabel();

		ContentLineReader iStream = new ContentLineReader(new InputStreamReader(new FileInputStream(inFile),
		                                                                        sEncode));
		// The reader is closed in finally, so the file handle is released whether parsing returns
		// normally or throws.
		try
		{
			return parseCalendars(iStream);
		}
		finally
		{
			StreamUtils.closeQuietly(iStream);
		}
	}

	private static final List<ICalendar> parseStream(InputStream inStream) throws IOException
	{
		// Unlike parseFile, no detection is done: the stream is always read as charset.
		ContentLineReader iStream = new ContentLineReader(new InputStreamReader(inStream, charset));
		try
		{
			return parseCalendars(iStream);
		}
		finally
		{
			StreamUtils.closeQuietly(iStream);
		}
	}

	private static final List<ICalendar> parseString(String source) throws IOException
	{
		ContentLineReader iStream = new ContentLineReader(new StringReader(source));
		try
		{
			return parseCalendars(iStream);
		}
		finally
		{
			StreamUtils.closeQuietly(iStream);
		}
	}

	private static List<ICalendar> parseCalendars(ContentLineReader reader)
			throws IOException
	{
		// One ContentLine object is reused for the whole input and reset before each read, so
		// values from an earlier line cannot leak into the next one. When readContentLine reports
		// the end of input, every component the builder completed is returned.
		CalendarBuilder builder = new CalendarBuilder();
		ContentLine line = new ContentLine();
		while (true)
		{
			line.reset();
			if (!reader.readContentLine(line))
			{
				return builder.components;
			}
			// The version reported by the reader is copied into the builder before every line is
			// handled, so the builder always sees the value current at that line.
			builder.root = reader.getVersion();
			// Start lines are checked before the null-calendar test so that the first start line
			// can open a calendar. Any other line seen while no calendar is open is dropped.
			if (beginKey.equalsIgnoreCase(line.name))
			{
				builder.beginComponent(line.value);
			}
			else
			{
				ICalendar cal = builder.currentCalendar;
				if (cal == null)
				{
					// lines outside of a calendar are ignored
					continue;
				}
				if (endKey.equalsIgnoreCase(line.name))
				{
					builder.endComponent(line.value);
				}
				else
				{
					// Name, value and parameters go to the builder as read, and the builder
					// attaches the property to whatever component is currently open.
					builder.addProperty(line.name, line.value, line.params);
				}
			}
		}
	}

	public static final String toICalendarString(List<WDRendezVous> rdvList) throws CodedException
	{
		// The root comes from ICalendar's factory default. Events are added in the order of
		// rdvList, so the output keeps the caller's order.
		ICalendar iCal = ICalendar.CREATOR.createDefault();
		for (WDRendezVous rdv : rdvList)
		{
			iCal.addComponent(new Event(rdv));
		}

		ICalendarWriter iStream = new ICalendarWriter(new StringWriter());
		try
		{
			// Output is flushed before the text is read back, so nothing still buffered in the
			// writer is lost from the returned string.
			iStream.write(iCal);

			iStream.flush();
			return iStream.toString();
		}
		catch (IOException e)
		{
			throw new CodedException(e.getMessage());
		}
		finally
		{
			StreamUtils.closeQuietly(iStream);
		}
	}

	/**
	 * <pre>
	 * Inner class for preparing Rendezvous instances (properties to attributes)
	 * </pre>
	 */
	final static class Event extends CalendarComponent
	{
		/**
		 * Separator placed between attendee strings when toRendezVous rebuilds the rendezvous
		 * invite field.
		 */
		private static final String listSeparator;
		public static final String keyName;

		// order in which the properties are built from a rendezvous
		private static final Class[] propertyOrder;

		static
		{
			listSeparator = decodeString(toKeyChars(""));
			keyName       = decodeString(toKeyChars(""));

			propertyOrder = new Class[]{
					Uid.class,
					DateStart.class,
					DateEnd.class,
					DateTimeStamp.class,
					Organizer.class,
					Description.class,
					Summary.class,
					Location.class,
					Categories.class, Priority.class, Comment.class,
					Attendee.class,
					RecurrenceRule.class
			};
		}
		
		/**
		 * Looked up reflectively by getComponentCreator through the static field name in
		 * specialStrings[1].
		 */
		public static final ComponentSource<Event> CREATOR = new EventFactory();

		//----------------------------------------------------------
		// Constructor
		//----------------------------------------------------------

		public Event(WDRendezVous rdv)
		{
			super();

			for (Class propType : propertyOrder)
			{
				// Attendees are handled apart from the other properties because one rendezvous
				// field can hold several invitees. The string is split with StringUtils.split, and
				// each piece is parsed by mailboxConverter into its own Attendee. An empty invite
				// field adds none.
				if (propType == Attendee.class)
				{
					String strValues = rdv.getProp(EWDPropriete.PROP_INVITE).getString();
					if (!StringUtils.isEmpty(strValues))
					{
						for (String strValue : StringUtils.split(strValues))
						{
							Attendee att = new Attendee();
							att.setValue(mailboxConverter.parse(strValue));

							addProperty(att);
						}
					}

				}
				else
				{
					// Each other type gets a blank instance from its CREATOR, and getWDProperty
					// says which rendezvous field it maps to. When that is null, as for
					// DateTimeStamp, nothing is loaded and the property is kept only if it is
					// non-empty by itself.
					PropertyBase propTemp = getPropertyCreator(propType).create();

					EWDPropriete eProp = propTemp.getWDProperty();

					if (eProp != null)
					{
						if (eProp == EWDPropriete.PROP_REPETITION)
						{
							// A recurrence rule is loaded only when the rendezvous has its
							// repetition flag set; otherwise this type is skipped entirely and
							// never added.
							if (!rdv.getProp(EWDPropriete.PROP_AVECREPETITION).getBoolean()) continue;
						}

						propTemp.loadFrom(rdv.getProp(eProp));

						// For all-day rendezvous, a start or end that carries a time is replaced
						// by a date-only value with the same year, month and day. toRendezVous
						// relies on this, because a date-only start is what marks a parsed event
						// as all-day.
						if (rdv.isAllDay() && (propType == DateStart.class || propType == DateEnd.class))
						{
							DateProperty dateTemp = (DateProperty)propTemp;
							CalendarDateTime dtv = dateTemp.getValue();
							if (dtv.hasTime())
							{
								dateTemp.setValue(new CalendarDateTime(dtv.getYear(), dtv.getMonth(),
								                                       dtv.getDay()));
							}
						}
					}
					// Empty properties are left out. Uid is the one exception: when the rendezvous
					// has no identifier, a random one is generated so every exported event has a
					// UID.
					if (!propTemp.isEmpty())
					{
						addProperty(propTemp);
					}
					else if (propType == Uid.class)
					{
						addProperty(Uid.createNew());
					}
				}
			}
		}

		//----------------------------------------------------------

		public final WDRendezVous toRendezVous()
		{
			WDRendezVous rdv = new WDRendezVous();

			// Every non-attendee property writes itself onto the new rendezvous through saveTo,
			// following the component's property list. Attendees are skipped here and combined
			// into one field below.
			for (PropertyBase prop : propertyContext.getProperties())
			{
				if (prop.getClass() != Attendee.class)
				{
					prop.saveTo(rdv);
					// A start value without a time is the only signal for all-day on import, so
					// the flag is set right after the start date is saved.
					if (prop.getClass() == DateStart.class && !((DateStart)prop).getValue().hasTime())
					{
						// a start date without time means an all-day rendezvous
						rdv.setProp(EWDPropriete.PROP_JOURNEEENTIERE, true);
					}

				}
			}

			// All attendee strings are joined with listSeparator into the single invite field,
			// mirroring the split done in the constructor. No attendees means the invite field is
			// not set at all.
			List<PropertyBase> invites = propertyContext.getProperties(Attendee.class);

			if (invites != null && !invites.isEmpty())
			{
				StringBuilder builderInvit = new StringBuilder();

				for (PropertyBase current : invites)
				{
					if (builderInvit.length() > 0) builderInvit.append(listSeparator);
					builderInvit.append(current.toString());
				}

				rdv.setProp(EWDPropriete.PROP_INVITE, builderInvit.toString());

			}

			return rdv;
		}

		@Override
		public String getKeyName()
		{
			return keyName;
		}

		/**
		 * Package-visible no-argument constructor giving an event with no properties, separate
		 * from the public constructor that fills one from a rendezvous.
		 */
		Event()
		{
			super();
		}

		/**
		 * Shadows the outer decodeString, so keyName and listSeparator in Event are built with
		 * this class's own five-value XOR sequence. Each nested class below follows the same
		 * pattern with its own values.
		 */
		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 126 : n == 1 ? 28 : n == 2 ? 63 : n == 3 ? 29 : 10));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 10);
			return toCharArray;
		}
	}

	/**
	 * <pre>
	 * Composant racine d'un contenu iCalendar.
	 * </pre>
	 */
	final static class ICalendar extends CalendarComponent
	{
		/**
		 * Built with ICalendar's own decodeString, not the outer one, because the nested private
		 * method shadows it.
		 */
		public static final String keyName = decodeString(toKeyChars(""));

		/**
		 * toICalendarString calls createDefault on this factory to get the root of every export.
		 */
		public static final ComponentSource<ICalendar> CREATOR = new ICalendarFactory();

		ICalendar()
		{
			super();
		}

		@Override
		public String getKeyName()
		{
			return keyName;
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 112 : n == 1 ? 8 : n == 2 ? 99 : n == 3 ? 60 : 47));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 47);
			return toCharArray;
		}
	}

	/**
	 * <pre>
	 * Gestion de l'identifiant de type UID
	 * </pre>
	 */
	final static class Uid extends TextProperty
	{
		/**
		 * Registered in propertyClassesByName and also reached reflectively through CREATOR by the
		 * Event constructor, which creates Uid first in propertyOrder.
		 */
		public static final String keyName = decodeString(toKeyChars(""));
		public static final ComponentFactory<Uid> CREATOR = new UidFactory();

		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		// Creates a UID property holding a random UUID.
		public static final Uid createNew()
		{
			Uid temp = new Uid();
			// Holds the 36-character text form of a random UUID. It is used only when the
			// rendezvous supplied no identifier.
			temp.setValue(UUID.randomUUID().toString());
			return temp;
		}

		protected Uid(String propName, ParameterMap parameters)
		{
			super(propName, parameters);
		}

		@Override
		protected EWDPropriete getWDProperty()
        {
	        // Ties the UID to the rendezvous identifier field, so loadFrom and saveTo carry it in
	        // both directions.
	        return EWDPropriete.PROP_ID;
        }

		Uid()
		{
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 30 : n == 1 ? 101 : n == 2 ? 85 : n == 3 ? 38 : 96));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 96);
			return toCharArray;
		}
	}

	/**
	 * <pre>
	 * Gestion du produit de type PROD_ID
	 * </pre>
	 */
	final static class ProductId extends TextProperty
	{
		/**
		 * Separator handed to StringUtils.join when createDefault builds the product text from the
		 * build version.
		 */
		private static final String separator = decodeString(toKeyChars(""));
		public static final String keyName = decodeString(toKeyChars(""));

		public static final ComponentFactory<ProductId> CREATOR = new ProductIdFactory();

		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		ProductId()
		{
		}

		/**
		 * Crée une propriété PRODID pour la version courante.
		 */
		public final static ProductId createDefault()
		{
			ProductId temp = new ProductId();
			// The value is built from BuildInfo.getBuildVersion, so it changes with the running
			// build rather than with the rendezvous data.
			temp.setValue(StringUtils.join(separator, new String[]{BuildInfo.getBuildVersion()}));
			return temp;
		}

		protected ProductId(String propName, ParameterMap parameters)
		{
			super(propName, parameters);
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 13 : n == 1 ? 34 : n == 2 ? 104 : n == 3 ? 85 : 84));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 84);
			return toCharArray;
		}

		@Override
		protected EWDPropriete getWDProperty()
		{
			// No rendezvous field corresponds to this property, and it is not in
			// Event.propertyOrder, so it appears only in parsed content or a default calendar.
			return null;
		}
	}

	/**
	 * <pre>
	 * Property handling of the time stamp
	 * </pre>
	 */
	final static class DateTimeStamp extends DateProperty
	{
		public final static String keyName = decodeString(toKeyChars(""));

		public static final ComponentFactory<DateTimeStamp> CREATOR = new DateTimeStampFactory();

		protected DateTimeStamp(String key, ParameterMap map)
		{
			super(key, map);
		}

		// Overridden methods -------------------------------------------------------

		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		DateTimeStamp()
		{
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 23 : n == 1 ? 19 : n == 2 ? 53 : n == 3 ? 8 : 58));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 58);
			return toCharArray;
		}

		@Override
		protected EWDPropriete getWDProperty()
        {
	        // No rendezvous field: the Event constructor skips loadFrom for this type and adds it
	        // only if the blank instance already reports non-empty.
	        return null;
        }
	}

	/**
	 * <pre>
	 * Property handling of dateEnd field
	 * </pre>
	 */
	final static class DateEnd extends DateProperty
	{
		public static final String keyName = decodeString(toKeyChars(""));

		public static final ComponentFactory<DateEnd> CREATOR = new DateEndFactory();

		@Override
		protected EWDPropriete getWDProperty()
		{
			// Maps to the rendezvous end date. On export for all-day rendezvous, the Event
			// constructor strips its time part.
			return EWDPropriete.PROP_DATEFIN;
		}

		// Overridden methods -------------------------------------------------------

		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		public DateEnd()
		{
		}

		protected DateEnd(String propName, ParameterMap parameters)
		{
			super(propName, parameters);
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 90 : n == 1 ? 57 : n == 2 ? 100 : n == 3 ? 14 : 9));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 9);
			return toCharArray;
		}
	}

	/**
	 * <pre>
	 * Property handling of dateStart field
	 * </pre>
	 */
	final static class DateStart extends DateProperty
	{
		public static final String keyName = decodeString(toKeyChars(""));

		public static final ComponentFactory<DateStart> CREATOR = new DateStartFactory();

		// Overridden methods -------------------------------------------------------

		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		@Override
		protected EWDPropriete getWDProperty()
		{
			// Maps to the rendezvous start date. On import its presence without a time is what
			// sets the all-day flag, and RecurrenceRule.saveTo needs it to build a repetition.
			return EWDPropriete.PROP_DATEDEBUT;
		}

		protected DateStart(String propName, ParameterMap parameters)
		{
			super(propName, parameters);
		}

		DateStart()
		{
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 28 : n == 1 ? 120 : n == 2 ? 28 : n == 3 ? 21 : 63));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 63);
			return toCharArray;
		}
	}

	/**
	 * <pre>
	 * Attendee
	 * </pre>
	 */
	final static class Attendee extends AddressParser
	{
		/**
		 * Matched against the upper-cased line name during parsing. A component may hold several
		 * of these, one per invitee.
		 */
		public static final String keyName = decodeString(toKeyChars(""));
		public static final ComponentFactory<Attendee> CREATOR = new AttendeeFactory();

		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		Attendee()
		{
		}

		public Attendee(String relString, String valString)
		{
			super(relString, valString);
		}

		@Override
		protected EWDPropriete getWDProperty()
		{
			// Declares the invite field, but Event does not load or save attendees through this
			// mapping: both directions handle them separately so that several attendees share one
			// field.
			return EWDPropriete.PROP_INVITE;
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 77 : n == 1 ? 118 : n == 2 ? 56 : n == 3 ? 3 : 69));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 69);
			return toCharArray;
		}
	}

	/**
	 * <pre>
	 * The Organizer property.
	 * </pre>
	 */
	final static class Organizer extends AddressParser // CAL-ADDRESS
	{
		public final static String keyName = decodeString(toKeyChars(""));

		public static final ComponentFactory<Organizer> CREATOR = new OrganizerFactory();

		public Organizer(String relString, String valString)
		{
			super(relString, valString);
		}

		Organizer()
		{
		}

		@Override
		protected EWDPropriete getWDProperty()
        {
	        // Maps the organizer to the rendezvous author field and goes through the normal
	        // loadFrom and saveTo path, unlike Attendee.
	        return EWDPropriete.PROP_AUTEUR;
        }

		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 117 : n == 1 ? 2 : n == 2 ? 21 : n == 3 ? 98 : 114));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 114);
			return toCharArray;
		}
	}

	//----------------------------------------------------------------------------//
	/**
	 * <pre>
	 * Property handling of Comment.
	 * </pre>
	 */
	final static class Comment extends TextProperty
	{
		public final static String keyName = decodeString(toKeyChars(""));

		public final static ComponentFactory<Comment> CREATOR = new CommentFactory();

		Comment()
		{
		}

		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		@Override
		protected EWDPropriete getWDProperty()
		{
			// Maps to the rendezvous note field.
			return EWDPropriete.PROP_NOTE;
		}

		protected Comment(String propName, ParameterMap parameters)
		{
			super(propName, parameters);
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 44 : n == 1 ? 83 : n == 2 ? 91 : n == 3 ? 96 : 75));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 75);
			return toCharArray;
		}
	}

	//----------------------------------------------------------------------------//

	/**
	 * <pre>
	 * Property handling of Description field.
	 * </pre>
	 */
	final static class Description extends TextProperty
	{
		public final static String keyName = decodeString(toKeyChars(""));

		public final static ComponentFactory<Description> CREATOR = new DescriptionFactory();

		@Override
		protected EWDPropriete getWDProperty()
		{
			// Maps to the rendezvous content field.
			return EWDPropriete.PROP_CONTENU;
		}

		protected Description(String propName, ParameterMap parameters)
		{
			super(propName, parameters);
		}

		//------------------------------------------
		// Overridden methods
		//------------------------------------------

		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		Description()
		{
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 66 : n == 1 ? 5 : n == 2 ? 121 : n == 3 ? 18 : 114));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 114);
			return toCharArray;
		}
	}

	/**
	 * <pre>
	 * The Timezone-Id property.
	 * </pre>
	 */
	final static class TimezoneId extends TextProperty
	{
		public final static String keyName = decodeString(toKeyChars(""));
		public final static ComponentFactory<TimezoneId> CREATOR = new TimezoneIdFactory();

		TimezoneId()
		{
		}

		// Overridden methods ---------------------------------------------------

		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		protected TimezoneId(String propName, ParameterMap map)
		{
			super(propName, map);
		}

		@Override
		protected EWDPropriete getWDProperty()
		{
			// Maps to the rendezvous time-zone field. Because TimezoneId is missing from
			// Event.propertyOrder, this mapping is used only when a parsed property is saved onto
			// a rendezvous.
			return EWDPropriete.PROP_FUSEAUHORAIRE;
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 39 : n == 1 ? 125 : n == 2 ? 74 : n == 3 ? 80 : 6));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 6);
			return toCharArray;
		}
	}

	//----------------------------------------------------------------------------//

	/**
	 * <pre>
	 * Property handling of Location field
	 * </pre>
	 */
	final static class Location extends TextProperty
	{
		public final static String keyName = decodeString(toKeyChars(""));

		public final static ComponentFactory<Location> CREATOR = new LocationFactory();

		@Override
		protected EWDPropriete getWDProperty()
		{
			// Maps to the rendezvous location field.
			return EWDPropriete.PROP_LIEU;
		}

		//------------------------------------------
		// Overridden methods
		//------------------------------------------

		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		protected Location(String propName, ParameterMap parameters)
		{
			super(propName, parameters);
		}

		Location()
		{
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 27 : n == 1 ? 6 : n == 2 ? 116 : n == 3 ? 11 : 41));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 41);
			return toCharArray;
		}
	}

	//----------------------------------------------------------------------------//

	/**
	 * <pre>
	 * Property handling of Summary field.
	 * </pre>
	 */
	static final class Summary extends TextProperty
	{
		public final static String keyName = decodeString(toKeyChars(""));

		public final static ComponentFactory<Summary> CREATOR = new SummaryFactory();

		//----------------------------------------------------------
		// Overridden methods
		//----------------------------------------------------------
		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		public Summary()
		{
		}

		@Override
		protected EWDPropriete getWDProperty()
		{
			// Maps to the rendezvous title field.
			return EWDPropriete.PROP_TITRE;
		}

		protected Summary(String propName, ParameterMap parameters)
		{
			super(propName, parameters);
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 121 : n == 1 ? 19 : n == 2 ? 61 : n == 3 ? 38 : 105));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 105);
			return toCharArray;
		}
	}

	/**
	 * <pre>
	 * Property handling of Categories field.
	 * </pre>
	 */
	final static class Categories extends ListProperty
	{
		public final static String keyName = decodeString(toKeyChars(""));

		public final static ComponentFactory<Categories> CREATOR = new CategoriesFactory();

		//------------------------------------------
		// Overridden methods ---------------------------------------------------
		//------------------------------------------

		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		protected Categories(String propName, ParameterMap map)
		{
			super(propName, map);
		}

		@Override
		protected EWDPropriete getWDProperty()
		{
			// A list-valued property mapped to the rendezvous category field.
			return EWDPropriete.PROP_CATEGORIE;
		}

		Categories()
		{
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 1 : n == 1 ? 19 : n == 2 ? 7 : n == 3 ? 42 : 81));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 81);
			return toCharArray;
		}
	}

	//----------------------------------------------------------------------------//
	/**
	 * <pre>
	 * Property handling of priority.
	 * </pre>
	 */
	final static class Priority extends IntegerProperty
	{
		public static final String keyName = decodeString(toKeyChars(""));

		public final static ComponentFactory<Priority> CREATOR = new PriorityFactory();

		//----------------------------------------------------------
		// Overridden methods
		//----------------------------------------------------------

		// Clamps the priority to the range 0..9.
		@Override
		public void setValue(Integer value)
		{
			// Keeps priority within 0 to 9: -3 becomes 0, 12 becomes 9, and 5 is kept.
			if (value < 0) value = 0;
			else if (value > 9) value = 9;

			super.setValue(value);
		}

		protected Priority(String propName, ParameterMap map)
		{
			super(propName, map);
		}

		@Override
		protected String getKeyName()
		{
			return keyName;
		}

		Priority()
		{
		}

		@Override
		protected EWDPropriete getWDProperty()
		{
			return EWDPropriete.PROP_IMPORTANCE;
		}

		@Override
		public void loadFrom(WDObjet wdVal)
		{
			// Values read from the rendezvous pass through setValue, so the 0 to 9 clamp applies
			// on export too.
			setValue(wdVal.getInt());
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 105 : n == 1 ? 64 : n == 2 ? 123 : n == 3 ? 88 : 30));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 30);
			return toCharArray;
		}
	}

	/**
	 * <pre>
	 * Property handling of the recurrence rule.
	 * </pre>
	 */
	final static class RecurrenceRule extends RepetitionProperty<RecurrenceSpec>
	{
		public final static String keyName = decodeString(toKeyChars(""));

		public final static ComponentFactory<RecurrenceRule> CREATOR = new RecurrenceRuleFactory();

        @Override
        protected void saveTo(WDObjet wdVal)
        {
            EWDPropriete eProp = getWDProperty();
            
            // Nothing is written when the value is null. A repetition needs the owning component's
            // start date, so a rule whose owner has no start, or has no owner, is also skipped.
            if (eProp==null) return;
            
            RecurrenceSpec value = getValue();
            
            if (value==null) return;
            
            CalendarComponent comp = getOwner();
            if (comp!=null)
            {
	            DateStart dStart = comp.getProperty(DateStart.class);

	            if (dStart==null) return;

				// The start date is passed in because the repetition is worked out relative to it.
				// A null result leaves both rendezvous fields untouched.
				WDRepetition wdRep = value.toRepetition(dStart.getValue());

				if (wdRep!=null)
				{
					// The flag is set together with the repetition, matching the Event
					// constructor, which only loads a repetition when this flag is true.
					wdVal.setProp(EWDPropriete.PROP_AVECREPETITION, true);
					wdVal.setProp(eProp, wdRep);	
				}
            }
        }

        @Override
		public boolean isEmpty() {
			// Only a null value counts as empty, so a rule made from a blank RecurrenceSpec is
			// still added to an event.
			return this.value== null;
		}

        @Override
		public void loadFrom(WDObjet wdVal)
		{
			// Only a WDRepetition value is taken. Any other value leaves the current value
			// unchanged, which stays null for a fresh rule.
			WDRepetition wdRep = wdVal.checkType(WDRepetition.class);
			if (wdRep!=null) setValue(new RecurrenceSpec(wdRep));
		}

        @Override
		protected String getKeyName() {
			return keyName;
		}

        @Override
		protected ValueCodec<RecurrenceSpec> getConverter()
		{
			// Returns the private shared recurrence parser, the only codec this class uses to read
			// and write rule text.
			return repetitionConverter;
		}

        @Override
        protected EWDPropriete getWDProperty()
        {
        	return EWDPropriete.PROP_REPETITION;
        }

        @Override
		protected RecurrenceSpec createValue() 
		{
			// Supplies a fresh blank spec each time the base property needs a new value object.
			return new RecurrenceSpec();
		}

		protected RecurrenceRule(String propName, ParameterMap map)
		{
			super(propName, map);
		}

        RecurrenceRule()
		{
		}

		private static String decodeString(char[] charArr)
		{
			for (int i = 0; i < charArr.length; i++)
			{
				int n = i % 5;
				charArr[i] = (char) (charArr[i] ^ (n == 0 ? 7 : n == 1 ? 39 : n == 2 ? 101 : n == 3 ? 67 : 48));
			}
			return new String(charArr).intern();
		}

		private static char[] toKeyChars(String s)
		{
			char[] toCharArray = s.toCharArray();
			if (toCharArray.length == 1) toCharArray[0] = (char) (toCharArray[0] ^ 48);
			return toCharArray;
		}
	}
}
