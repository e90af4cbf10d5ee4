/*
 * Escapes text for HTML, opens web addresses and turns HTML back into plain text. escapeHtml walks
 * the input once and writes entries of stringTable in place of special, accented and non-ASCII
 * characters. It also turns runs of spaces into alternating replacement and space pairs. The
 * static block fills the table once at class load, running toXorChars and then decryptString for
 * each entry, so every method reads it already filled.
 */
package fr.pcsoft.wdjava.net;

import android.text.Html;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.exception.WDAppException;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;

public class HtmlUtils 
{
	
	/**
	 * Replacement texts read by fixed index, 0 to 17, from escapeHtml and openUrl, so reordering
	 * the entries changes their output.
	 */
	private static final String[] stringTable;
	
	static
	{
		String[] tableau = new String[18];
		tableau[ 0] = decryptString(toXorChars(""));
		tableau[ 1] = decryptString(toXorChars(""));
		tableau[ 2] = decryptString(toXorChars(""));
		tableau[ 3] = decryptString(toXorChars(""));
		tableau[ 4] = decryptString(toXorChars(""));
		tableau[ 5] = decryptString(toXorChars(""));
		tableau[ 6] = decryptString(toXorChars(""));
		tableau[ 7] = decryptString(toXorChars(""));
		tableau[ 8] = decryptString(toXorChars(""));
		tableau[ 9] = decryptString(toXorChars(""));
		tableau[10] = decryptString(toXorChars(""));
		tableau[11] = decryptString(toXorChars(""));
		tableau[12] = decryptString(toXorChars(""));
		tableau[13] = decryptString(toXorChars(""));
		tableau[14] = decryptString(toXorChars(""));
		tableau[15] = decryptString(toXorChars(""));
		tableau[16] = decryptString(toXorChars(""));
		tableau[17] = decryptString(toXorChars(""));
		stringTable = tableau;
	}
  /**
   * Encode un texte pour une insertion &#224; l'int&#233;rieur d'un code HTML
   *
   * @param s
   * <br>
   *          chaine de caract&#232;tres &#224; encoder.<br>
   *          String pouvant &#234;tre nul ou blank.
   * @return String la chaine encod&#233;e.
   */
  public final static String escapeHtml(String s)
  {
    // Blank input, null included, is returned unchanged, so a caller can get null back.
    if (StringUtils.isBlank(s))
      return s;
    int nLastIndex = s.length();
    StringBuilder trailingWs = new StringBuilder(nLastIndex);
    int nWhiteSpaceCount = 0;
    char c;
    for (int i = 0; i < nLastIndex; i++)
    {
      c = s.charAt(i);
      // A space joins a run if a run is already being counted or the next char is also a space; a
      // lone space is copied as is.
      if (c == ' ' && (nWhiteSpaceCount > 0 || i + 1 < nLastIndex && s.charAt(i + 1) == ' '))
      {
        // espaces cons&#233;cutifs : on alterne la cha&#238;ne de remplacement et l'espace
        nWhiteSpaceCount++;
        // Example "a  b": the first space makes the count 1 and appends stringTable[8], the second
        // makes it 2 and appends a plain space, then 'b' resets the count to 0.
        if ((nWhiteSpaceCount % 2) == 1)
          trailingWs.append(stringTable[8]);
        else
          trailingWs.append(' ');
      }
      else
      {
        // For "\r\n" the '\r' is skipped and the '\n' on the next pass writes a single
        // stringTable[4]; a lone '\r' reaches case 13 below.
        if (s.charAt(i) == '\r' && i + 1 < nLastIndex && s.charAt(i + 1) == '\n')
        {
          // Windows newline => on ne le prend en compte qu'une fois => on passe au caract&#232;re suivant
          nWhiteSpaceCount = 0;
          continue;
        }
        switch (c)
        {
          case '\u20ac': // '&#8364;'
            trailingWs.append(stringTable[12]);
            break;
          case 176: // '&#176;' : degre
            trailingWs.append(stringTable[11]);
            break;
          case 127: // DEL
            trailingWs.append(stringTable[13]);
            break;
          case 34: // '"'
            trailingWs.append(stringTable[5]);
            break;
          case 60: // '<'
            trailingWs.append(stringTable[16]);
            break;
          case 62: // '>'
            trailingWs.append(stringTable[10]);
            break;
          case 38: // '&'
            trailingWs.append(stringTable[9]);
            break;
          // Case 13 falls through to 11 and 10, so every line break char writes the same
          // stringTable[4].
          case 13: // '\r'
            // Le cas d'une cha&#238;ne en Windows newline est g&#233;r&#233; plus haut => on peut simplement la g&#233;rer comme un saut de ligne
          case 11: // '\v'
          case 10: // '\n'
            trailingWs.append(stringTable[4]);
            break;
          case 233: // '&#233;'
            trailingWs.append(stringTable[17]);
            break;
          case 224: // '&#224;'
            trailingWs.append(stringTable[7]);
            break;
          case 231: // '&#231;'
            trailingWs.append(stringTable[6]);
            break;
          case 249: // '&#249;'
            trailingWs.append(stringTable[14]);
            break;
          case 234: // '&#234;'
            trailingWs.append(stringTable[15]);
            break;
          case 232: // '&#232;'
            trailingWs.append(stringTable[3]);
            break;
          default:
            // Any char above 127 not listed above becomes stringTable[2], its decimal code and
            // ';', e.g. 'ñ' (241) gives stringTable[2] + "241;". A surrogate pair gives two codes
            // because the loop works per char.
            if (c > '\177') // on escape les caractere autres qu'Ascii
            {
              trailingWs.append(stringTable[2]);
              trailingWs.append((int)c);
              trailingWs.append(';');
            }
            else
            {
              trailingWs.append(c);
            }
            break;
        }
        // Any non-space character ends a run, so the next double space starts again with the
        // replacement text.
        nWhiteSpaceCount = 0;
      }
    }
    return trailingWs.toString();
  }
  
  /**
	 * Fonction permettant d'ouvrir une page web
	 */
	public final static void openUrl(String sUrl)
	{
		// An address URLUtil rejects gets stringTable[0] prepended before launch; a valid one is
		// passed unchanged.
		if(!URLUtil.isValidUrl(sUrl))
			sUrl = stringTable[0] + sUrl;
		
		try 
  	{  		
      WDAppUtils.launchUrl(sUrl);
    }
    catch (WDAppException e) 
    {
    	// A launch failure is only logged, so the caller gets no error back.
    	AssertChecks.logError(stringTable[1], e);
    }
	}
	
	/**
	 * Fonction permettant convertir le code HTML en texte
	 */
	public final static String stripHtml(String html)
	{		
		// Html.fromHtml leaves U+FFFC, the object replacement character, where embedded objects
		// such as images were; the next line removes every occurrence.
		String text=Html.fromHtml(html).toString();		

		return StringUtils.replaceAll(text, String.valueOf((char)65532), "");
	}

	/** @noinspection SameParameterValue*/
	private static char[] toXorChars(String s)
  {
    // Only a one-character string gets this extra XOR with 0x78; longer ones reach decryptString
    // untouched.
    char ac[] = s.toCharArray();
    if(ac.length == 1)
      ac[0] = (char) (0x78 ^ ac[0]);
    return ac;
  }

	/** @noinspection SameParameterValue*/
	private static String decryptString(char input[])
  {
    int length = input.length;
    for(int i = 0; length > i; i++)
    {
      int k;
      // The key cycles by position, 56, 52, 15, 33, 120, then repeats, e.g. index 7 uses 15; the
      // array is changed in place and the result is interned.
      int j = i % 5;
      if(0 == j)
        k = 56;
      else
      if(1 == j)
        k = 52;
      else
      if(2 == j)
        k = 15;
      else
      if(3 == j)
        k = 33;
      else
        k = 120;
      input[i] = (char)(input[i] ^ k);
    }

    return (new String(input)).intern();
  }
}
