/*
 * Exposes static helpers for hex conversion, URL coding, the clipboard, random values, gzip,
 * country lookups and colour conversion, each wrapping its result in a WD value type. Most
 * full-argument methods open a WDContexte from ContextRegistry, named by an entry of
 * commonStrings, then delegate to a utility class and release the context in a finally block, so
 * the release happens even when the utility throws. The shorter overloads only fill in default
 * arguments and forward to the full form. A few methods, such as estPair, donneGUID(int) and the
 * colour converters, call their utility directly without opening a context. The name table is
 * built once at class load by running each literal through toKeyChars and then decryptString.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ErrorInfoException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.WDUUID;
import fr.pcsoft.wdjava.core.types.WDUUID256;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.core.utils.ClipboardUtil;
import fr.pcsoft.wdjava.core.utils.GzipUtils;
import fr.pcsoft.wdjava.core.utils.HexUtils;
import fr.pcsoft.wdjava.core.utils.RandomStringGenerator;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.net.NetUtils;
import fr.pcsoft.wdjava.stats.NumberWords;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

public class WDAPIDiversSTD_Commun {
   /**
    * Context names and message keys, addressed by fixed index from the methods below, so
    * reordering entries changes which name each method opens. Two examples: both hasard variants
    * share index 11, and the URL methods compare the source encoding against index 8.
    */
   private static final String[] commonStrings = {
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars(""))
           };

   /**
    * HexUtils.formatBytes turns the source's binary data into hex text, shaped by option and size,
    * and ObjetAllocator wraps the string.
    */
   public static final WDChaine bufferVersHexa(WDObjet source, int option, int size) {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[17]);
      try {
         return ObjetAllocator.chaine( HexUtils.formatBytes(source.getDonneeBinaire(), option, size));
      } finally {
         iContext.release();
      }
   }

   /**
    * Uses GUID format 1 as the default.
    */
   public static final WDChaine donneGUID() {
      return donneGUID(1);
   }

   /**
    * A WDChaine source supplies its own encoding to decodeUrl, while any other source passes null.
    * The encoding is also reset to null when it equals commonStrings[8], leaving the choice to
    * FileUtils.
    */
   public static WDChaine urlDecode(WDObjet source) {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[15]);
      try {
         String encoding = null;
         final WDChaine typedChaine = source.checkType(WDChaine.class);
         if (typedChaine != null) {
            encoding = typedChaine.getEncoding();
         }
         if (encoding != null && encoding.equals(commonStrings[8])) {
            encoding = null;
         }
         return new WDChaine(FileUtils.decodeUrl(source.getString(), encoding));
      } finally {
         iContext.release();
      }
   }

   /**
    * Reads a 4-byte integer at the given offset.
    */
   public static WDObjet bufferVersEntier(WDObjet source, int offset) {
      return bufferVersEntier(source, offset, 4);
   }

   public static WDChaine pressePapier() {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[14]);
      try {
         return new WDChaine(ClipboardUtil.readClipboard());
      } finally {
         iContext.release();
      }
   }

   /**
    * The second text part defaults to empty.
    */
   public static final WDObjet nombreEnLettres(WDObjet number, String first) {
      return nombreEnLettres(number, first, "");
   }

   public static WDReel hasard() {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[11]);
      try {
         return new WDReel(RandomUtils.randomDouble());
      } finally {
         iContext.release();
      }
   }

   /**
    * Uses option 1 and size 0 as the defaults.
    */
   public static final WDBuffer hexaVersBuffer(String hex) {
      return hexaVersBuffer(hex, 1, 0);
   }

   /**
    * Looks up the country text in StringTable's locale entries. Format 2 selects column 1 and
    * format 8 selects column 3. Any other value, including the 4 sent by the one-argument
    * overload, selects column 2. An unknown country gives an empty WDChaine instead of an error.
    */
   public static WDObjet donneISOPays(WDObjet country, int format) {
      String[] localeEntry = StringTable.findLocaleEntry(country.getString());
      if(localeEntry != null) {
         String localeComponent;
         switch(format) {
         case 2:
            localeComponent = localeEntry[1];
            break;
         case 8:
            localeComponent = localeEntry[3];
            break;
         default:
            localeComponent = localeEntry[2];
         }
         return new WDChaine(localeComponent);
      } else {
         return new WDChaine();
      }
   }

   public static final WDObjet donneUUID() {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[5]);
      try {
         return WDUUID.newRandom();
      } finally {
         iContext.release();
      }
   }

   /**
    * Only level -2 passes. Any other level, for example 5, goes to raiseError with a message built
    * from commonStrings[1] and the text "5", before gzip is reached.
    */
   public static final WDObjet compresse(WDObjet source, int level) {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[0]);
      try {
         if(level != -2) {
            WDErreurManager.raiseError(LocalizedMessages.getMessage(commonStrings[1], String.valueOf(level)));
         }
         return new WDBuffer(GzipUtils.gzip(source.getDonneeBinaire()));
      } finally {
         iContext.release();
      }
   }

   /**
    * Java's remainder keeps the sign, so -3 % 2 is -1. Because that is still non-zero, negative
    * odd values are reported as odd too.
    */
   public static WDBooleen estImpair(WDObjet value) {
      return new WDBooleen( (value.getInt() % 2 != 0));
   }

   /**
    * Gives true only when the requested format code equals the value returned by
    * ClipboardUtil.checkHasText.
    */
   public static WDBooleen pressePapierFormat(int nTypeFormatHoldPress) {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[10]);
      try {
         return new WDBooleen(nTypeFormatHoldPress == ClipboardUtil.checkHasText());
      } finally {
         iContext.release();
      }
   }

   public static WDBooleen versPressePapier(WDObjet fObjetTexteInput) {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[13]);
      try {
         return new WDBooleen(ClipboardUtil.copyToClipboard(fObjetTexteInput));
      } finally {
         iContext.release();
      }
   }

   /**
    * Reads size bytes starting at offset as an integer. The result is always wrapped as WDEntier8,
    * whatever the size.
    */
   public static WDObjet bufferVersEntier(WDObjet source, int offset, int size) {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[18]);
      try {
         return new WDEntier8(ValueConverter.readInteger(source.getDonneeBinaire(), offset, size));
      } finally {
         iContext.release();
      }
   }

   /**
    * Unlike the other methods, this opens its context with openContext and flag 32. An
    * ErrorInfoException is reported against that same context and turned into false, while any
    * other exception propagates after the release.
    */
   public static WDBooleen lanceAppliAssociee(String fStringURL) {
      WDContexte c = ContextRegistry.openContext(commonStrings[6], 32);
      try {
         WDAppUtils.openAssociatedApp(fStringURL);
         return new WDBooleen(true);
      } catch(ErrorInfoException e) {
         WDErreurManager.reportError(c, e.getMessage(), e.getErrorInfo());
         return new WDBooleen(false);
      } finally {
         c.release();
      }
   }

   /**
    * Seeds RandomUtils for the hasard methods. The no-argument overload passes -1.
    */
   public static void initHasard(int nHasardHoldI) {
      RandomUtils.setSeed(nHasardHoldI);
   }

   /**
    * Picks the narrowest wrapper. A parsed value of 255 fits the int range and becomes WDEntier4,
    * while 2147483648 lies above 2147483647 and becomes WDEntier8.
    */
   public static final WDObjet hexaVersEntier(String hex) {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[2]);
      try {
         long holdl = HexUtils.parseHexLong(hex);
         if(holdl < -2147483648L || holdl > 2147483647L) {
            return new WDEntier8(holdl);
         }
         return new WDEntier4(holdl);
      } finally {
         iContext.release();
      }
   }

   /**
    * Reads 4 bytes from offset 0.
    */
   public static WDObjet bufferVersReel(WDObjet source) {
      return bufferVersReel(source, 0, 4);
   }

   public static final WDObjet decompresse(WDObjet source) {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[7]);
      try {
         return new WDBuffer(GzipUtils.gunzip(source.getDonneeBinaire()));
      } finally {
         iContext.release();
      }
   }

   /**
    * Decodes size bytes at offset as a floating-point number, always wrapped as WDReel.
    */
   public static WDObjet bufferVersReel(WDObjet source, int offset, int size) {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[16]);
      try {
         return new WDReel(ValueConverter.readFloatingNumber(source.getDonneeBinaire(), offset, size));
      } finally {
         iContext.release();
      }
   }

   /**
    * Passes format straight to RandomUtils.newUuid and opens no context.
    */
   public static final WDChaine donneGUID(int format) {
      return new WDChaine(RandomUtils.newUuid(format));
   }

   public static final WDObjet nombreEnLettres(WDObjet number, String first, String second) {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[3]);
      try {
         return new WDChaine(NumberWords.toWords(number, first, second));
      } finally {
         iContext.release();
      }
   }

   /**
    * Parses the HTML colour text, then swaps the red and blue channels before wrapping the value
    * as WDEntier4.
    */
   public static final WDObjet htmlVersRVB(String nCouleurHtmlHoldNmb) {
      return new WDEntier4(ColorUtils2.swapRedBlue(ColorUtils2.parseColor(nCouleurHtmlHoldNmb)));
   }

   public static final WDObjet donneUUID256() {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[4]);
      try {
         return WDUUID256.newRandom();
      } finally {
         iContext.release();
      }
   }

   public static WDChaine urlEncode(WDObjet source) {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[9]);
      try {
         String encoding = null;
         final WDChaine typedChaine = source.checkType(WDChaine.class);
         if (typedChaine != null) {
            encoding = typedChaine.getEncoding();
         }
         if (encoding != null && encoding.equals(commonStrings[8])) {
            encoding = null;
         }
         return new WDChaine(FileUtils.encodeUrl(source.getString(), encoding, false));
      } finally {
         iContext.release();
      }
   }

   /**
    * Draws from the range 1 to max.
    */
   public static WDEntier4 hasard(int max) {
      return hasard(1, max);
   }

   public static final WDBuffer hexaVersBuffer(String hex, int option, int size) {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[12]);
      try {
         return ObjetAllocator.buffer(HexUtils.parseBytes(hex, option, size));
      } finally {
         iContext.release();
      }
   }

   /**
    * Shares context name index 11 with hasard(), and RandomUtils.randomInt picks the value from
    * min and max.
    */
   public static WDEntier4 hasard(int min, int max) {
      WDContexte iContext = ContextRegistry.openContextDefault(commonStrings[11]);
      try {
         return new WDEntier4(RandomUtils.randomInt(min, max));
      } finally {
         iContext.release();
      }
   }

   /**
    * The sort type is passed through to StringTable.formatNameTable, and the no-argument overload
    * uses 31.
    */
   public static final WDObjet donneListePays(int nTypeTriHoldNmb) {
      return new WDChaine(StringTable.formatNameTable(nTypeTriHoldNmb));
   }

   /**
    * Converts the colour with toDisplayColor before formatting it as hex text.
    */
   public static final WDObjet rvbVersHTML(int color) {
      return new WDChaine(ColorUtils2.toHexString(ColorUtils2.toDisplayColor(color)));
   }

   public static final WDChaine genereMotdePasse(int length) {
      return genereMotdePasse(length, null);
   }

   /**
    * Scans the locale table in order and returns column 0 of the first entry whose column 1, 2 or
    * 3 equals the input. When nothing matches, the result is an empty WDChaine.
    */
   public static WDObjet donneNomPays(WDObjet country) {
      String fStringPaysHold = country.getString();
      for (String[] localeEntry : StringTable.getLocaleTable()) {
         if (localeEntry[1].equals(fStringPaysHold) || localeEntry[2].equals(fStringPaysHold) || localeEntry[3].equals(fStringPaysHold)) {
            return new WDChaine(localeEntry[0]);
         }
      }
      return new WDChaine();
   }

   /**
    * Since -4 % 2 is 0, negative even values are reported as even.
    */
   public static WDBooleen estPair(WDObjet value) {
      return new WDBooleen( (value.getInt() % 2 == 0));
   }

   public static final WDChaine entierVersHexa(WDObjet value, int size) {
      return new WDChaine( HexUtils.formatObject(value, size));
   }

   /**
    * The one-argument overload passes null for characters, leaving the character set to
    * RandomStringGenerator.
    */
   public static final WDChaine genereMotdePasse(int length, String characters) {
      return ObjetAllocator.chaine( RandomStringGenerator.generate(length, characters));
   }

   /**
    * Option 0 selects size 0x400 (1024), and any other option selects size 0.
    */
   public static final WDChaine bufferVersHexa(WDObjet source, int option) {
      return bufferVersHexa(source, option, option == 0 ? 0x400 : 0);
   }

   public static void initHasard() {
      initHasard(-1);
   }

   /**
    * Format 4 falls to the default branch of donneISOPays, which selects column 2.
    */
   public static WDObjet donneISOPays(WDObjet donneISOPaysHoldValLok) {
      return donneISOPays(donneISOPaysHoldValLok, 4);
   }

   public static WDObjet bufferVersReel(WDObjet source, int offset) {
      return bufferVersReel(source, offset, 4);
   }

   public static final WDBuffer hexaVersBuffer(String hex, int option) {
      return hexaVersBuffer(hex, option, 0);
   }

   public static final WDObjet nombreEnLettres(WDObjet number) {
      return nombreEnLettres(number, "", "");
   }

   public static WDObjet bufferVersEntier(WDObjet source) {
      return bufferVersEntier(source, 0, 4);
   }

   public static final WDChaine entierVersHexa(WDObjet value) {
      return entierVersHexa(value, 0);
   }

   public static final WDObjet urlExtraitChemin(String url, int parts) {
      return new WDChaine(NetUtils.extractUrlParts(url, parts));
   }

   public static final WDChaine bufferVersHexa(WDObjet entierVersHexaHoldSrc) {
      return bufferVersHexa(entierVersHexaHoldSrc, 1, 0);
   }

   public static final WDObjet donneListePays() {
      return new WDChaine(StringTable.formatNameTable(31));
   }
   /**
    * XORs each char with one of five constants, chosen by its position modulo 5 (positions 0, 5,
    * 10… use the first). The result is written back into the given array, so the input is
    * modified. The string is then interned, so equal results share one instance. Empty input gives
    * an empty string.
    */
   private static String decryptString(char[] chars) {
      for(int i = 0, count=chars.length; count > i; i++) {
         char currentChar = chars[i];
         int j = i % 5;
         char encodedChar = (char) (currentChar);
         switch(j) {
            case 0: {
               encodedChar = (char)(encodedChar ^ 44);
               break;
            }
            case 1: {
               encodedChar = (char)(encodedChar ^ 37);
               break;
            }
            case 2: {
               encodedChar = (char)(encodedChar ^ 113);
               break;
            }
            case 3: {
               encodedChar = (char)(encodedChar ^ 26);
               break;
            }
            default: {
               encodedChar = (char)(encodedChar ^ 31);
               break;
            }
         }
         chars[i] = encodedChar;
      }
      return new String(chars).intern();
   }

   /**
    * Only a one-char string is changed, XORed with 0x1F, the same constant decryptString applies
    * at positions 4, 9 and so on. Longer and empty strings pass through untouched.
    */
   private static char[] toKeyChars(String s) {
      char[] chars = s.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x1F;
      }
      return chars;
   }
}
