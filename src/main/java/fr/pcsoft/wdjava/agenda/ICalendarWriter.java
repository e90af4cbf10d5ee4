/*
 * Serializes a calendar component tree to iCalendar text through a WordWrapWriter whose line
 * length is set to 75. write creates one PropertyContext and passes it down the recursive
 * writeComponent. writeComponent emits an opening line, then the version line for the root
 * calendar only, then every property and every sub-component, then a closing line. Each property
 * becomes one line made of a name, its parameters and the escaped value. Parameter values are
 * cleaned of control characters and double quotes, and are quoted when QUOTE_PATTERN matches them.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.utils.WordWrapWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * <p>
 * Cette classe permet d'écrire un calendrier sous forme d'un texte au format
 * iCal, en respectant la longueur de ligne de la norme.
 * </p>
 */
final class ICalendarWriter extends WordWrapWriter {
   private static final String[] STRINGS = {decodeString(stringToChars("")),
      decodeString(stringToChars("")), decodeString(stringToChars("")),
      decodeString(stringToChars("")), decodeString(stringToChars(""))};
   private static final BitSet CONTROL_CHARS = new BitSet(128);

   private static final Pattern QUOTE_PATTERN = Pattern.compile(decodeString(stringToChars("")));
   static {
      // Builds the set of characters that stripControlChars drops: the low control range and DEL,
      // minus tab, line feed and carriage return, which are kept. Characters above 127 fall
      // outside the set, since BitSet.get past its bits returns false.
      BitSet controls = new BitSet(128);
      controls.set(0, 0x1F);
      controls.set(0x7F);
      // Retire les HT, LF, CR de la blacklist
      controls.set(0x09, false);
      controls.set(0x0A, false);
      controls.set(0x0D, false);
      CONTROL_CHARS.or(controls);
   }

   private static final Pattern ESCAPE_PATTERN = Pattern.compile(decodeString(stringToChars("")));

   private void writeComponent(CalendarComponent component, PropertyContext context) throws IOException {
      writeBegin(component.getName());
      if (component instanceof WDICalendar.ICalendar) {
         writeVersion();
      }

      // Properties are written before sub-components. Both collections are iterated as map entries
      // whose values are lists, so one name can carry several entries, written in list order.
      Iterator iterProperties = component.properties.iterator();
      while (iterProperties.hasNext()) {
         for (PropertyBase property : (List<PropertyBase>) ((Map.Entry) iterProperties.next()).getValue()) {
            writeProperty(property, context);
         }
      }
      Iterator iterComponents = component.components.iterator();
      while (iterComponents.hasNext()) {
         for (CalendarComponent subComponent : (List<CalendarComponent>) ((Map.Entry) iterComponents.next()).getValue()) {
            writeComponent(subComponent, context);
         }
      }
      writeEnd(component.getName());
   }

   private void writeLine(String name, ParameterMap2 parameters, String value) throws IOException {
      String sValue = escapeValue(value);

      // Ecriture de la ligne
      append(name);

      // Ecriture des paramètres
      if (parameters!=null) {
         for (Iterator<Map.Entry<String,List<String>>> iter = parameters.iterator();iter.hasNext();){
            Map.Entry<String,List<String>> parameter = iter.next();
            String sParam = parameter.getKey();
            List<String> values = parameter.getValue();
            // A parameter with an empty value list is skipped entirely, so no dangling name=
            // appears.
            if (!values.isEmpty()) {
               append(';').append(sParam).append('=');
               boolean bFirst = true;
               for (String val : values) {
                  if (!bFirst) {
                     append(',');
                  }
                  bFirst = false;
                  // On nettoie la valeur des caractères non autorisés
                  String sSafeVal = sanitizeValue(val);
                  // Si besoin on encadre la valeur par des quotes
                  if (QUOTE_PATTERN.matcher(sSafeVal).matches()) {
                     append('"').append(sSafeVal).append('"');
                  } else {
                     append(sSafeVal);
                  }
               }
            }
         }
      }

      // Ecrit le reste
      append(':').append(sValue).append(STRINGS[2]);
   }

   private String stripControlChars(final String value) {
      final int length = value.length();

      StringBuilder builder = null;
      for(int i = 0; i < length; i++) {
         final char c = value.charAt(i);
         // The builder is created only at the first control character, copying the prefix before
         // it. For example, a, char 1, b yields the prefix a, then b is appended, giving ab. Text
         // without control characters is returned as the same instance.
         if (CONTROL_CHARS.get(c)) {
            if(builder == null) {
               builder = new StringBuilder(value.length());
               builder.append(value.substring(0, i));
            }
         } else {
            if(builder != null) {
               builder.append(c);
            }
         }
      }

      return builder != null ? builder.toString() : value;
   }

   private String sanitizeValue(String value) {
      // Used only for parameter values: control characters are dropped, double quotes become
      // single quotes, then ESCAPE_PATTERN matches become spaces rather than escape sequences.
      String sReturnValue = stripControlChars(value).replace('"', '\'');
      return ESCAPE_PATTERN.matcher(sReturnValue).replaceAll(" ");
   }

   private void writeEnd(String component) throws IOException {
      writeSimpleLine(STRINGS[1], component);
   }

   private void writeBegin(String component) throws IOException {
      writeSimpleLine(STRINGS[0], component);
   }

   /**
    * <p>
    * Constructeur par défaut de la classe.
    * </p>
    *
    * @param writer
    */
   public ICalendarWriter(Writer writer) {
      // 75 is the line length passed to WordWrapWriter for folding.
      super(writer, 75);
   }

   private void writeProperty(PropertyBase property, PropertyContext parameters) throws IOException {
      writeLine(property.getKeyName(), property.getParameters(parameters), property.getValueString());
   }

   private void writeSimpleLine(String name, String value) throws IOException {
      writeLine(name, null, value);
   }

   private String replaceEscaped(String input) {
      // Property values, unlike parameter values, keep their characters and have ESCAPE_PATTERN
      // matches rewritten with the STRINGS[3] replacement.
      return ESCAPE_PATTERN.matcher(input).replaceAll(STRINGS[3]);
   }

   private void writeVersion() throws IOException {
      writeSimpleLine(STRINGS[4], CalendarVersion.V2_0.getVersion());
   }

   private String escapeValue(String value) {
      final String sReturnValue;
      // A null property value is written as an empty value after the colon rather than failing.
      if (value == null) {
         sReturnValue = "";
      } else {
         sReturnValue = replaceEscaped(value);
      }
      return sReturnValue;
   }

   /**
    * <p>
    * Lance l'écriture du calendrier iCalendar avec gestion de la limitation
    * de ligne par rapport à la norme.
    * </p>
    *
    * @param calendar
    *           <p>
    *           Le calendrier à écrire.
    *           </p>
    *
    * @throws IOException
    */
   public final void write(WDICalendar.ICalendar calendar) throws IOException {
      // One context is shared by every property of the whole tree, since writeComponent passes it
      // unchanged to each recursion.
      PropertyContext parameters = new PropertyContext();
      writeComponent(calendar, parameters);
   }

   private static String decodeString(char[] object) {
      int length=object.length;
      for(int i=0;length>i;i++) {
         object[i]=(char)(object[i] ^ (i%5==0?83:i%5==1?46:i%5==2?1:i%5==3?112:12));
      }
      return new String(object).intern();
   }

   private static char[] stringToChars(String value) {
      char aValue[] = value.toCharArray();
      if(aValue.length==1) {
         aValue[0]^=0xc;
      }
      return aValue;
   }
}
