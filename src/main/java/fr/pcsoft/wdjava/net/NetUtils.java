/*
 * Static helpers for URLs, HTTP parameters and host lookups. extractUrlParts matches a URL against
 * a regex taken from stringTable and joins the capture groups chosen by flag bits. parseQueryInto
 * and parseParameters fill a caller's map from query text, and buildAuthorization builds a Basic
 * Authorization header value. The host helpers wrap InetAddress and return "" instead of throwing
 * when a lookup fails. The static block sets stringTable, PRIMARY_TEXT and SECONDARY_TEXT before
 * any method runs.
 */
package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetUtils
{

	public static final String SECONDARY_TEXT;

	/**
	 * Assigning fields declared further down is legal here; only reading them before their
	 * declaration would not compile.
	 */
	static
	{
		String[] tableau = new String[5];
		tableau[0] = decryptString(toXorChars(""));
		tableau[1] = decryptString(toXorChars(""));
		tableau[2] = decryptString(toXorChars(""));
		tableau[3] = decryptString(toXorChars(""));
		tableau[4] = decryptString(toXorChars(""));
		stringTable = tableau;
		PRIMARY_TEXT = decryptString(toXorChars(""));
		SECONDARY_TEXT = decryptString(toXorChars(""));
	}
	private static final String[] stringTable;
	/**
	 * Bits for the flags of extractUrlParts; they can be OR'ed together, e.g. FLAG_SCHEME |
	 * FLAG_HOST = 0x81.
	 */
	public static final int FLAG_SCHEME = 0x1;
	public static final int FLAG_USER_INFO = 0x2;
	public static final int FLAG_HOST_PORT = 0x4;
	public static final int FLAG_PORT = 0x8;
	public static final int FLAG_PATH = 0x10;
	public static final int FLAG_AUTHORITY = 0x20;
	public static final int FLAG_QUERY = 0x40;
	public static final int FLAG_HOST = 0x80;
	public static final int FLAG_FRAGMENT = 0x100;
	public static final int FLAG_PATH_QUERY = 0x200;
	public static final String PRIMARY_TEXT;

	public final static String extractUrlParts(String url, int flags)
	{
		StringBuilder result = new StringBuilder();

		// matches() needs the whole URL to fit the pattern; with no match the result is "".
		Matcher p = Pattern.compile(stringTable[4]).matcher(url);
		if(p.matches())
		{
			// Each bit picks one capture group: 1 group 2, 2 group 4, 4 group 5, 8 group 6, 16
			// group 8, 32 group 10, 64 group 12, 128 group 13, 256 group 16, 512 group 18. Parts
			// are appended in this fixed order with no separator, and null or blank groups are
			// skipped. Example: flags 0x81 gives group 2 followed by group 13.
			if((flags & 1) > 0)
			{
				String value = p.group(2);
				if(!StringUtils.isBlank(value))
					result.append(value);
			}
			if((flags & 2) > 0)
			{
				String value = p.group(4);
				if(!StringUtils.isBlank(value))
					result.append(value);
			}
			if((flags & 4) > 0)
			{
				String value = p.group(5);
				if(!StringUtils.isBlank(value))
					result.append(value);
			}
			if((flags & 8) > 0)
			{
				String value = p.group(6);
				if(!StringUtils.isBlank(value))
					result.append(value);
			}
			if((flags & 16) > 0)
			{
				String value = p.group(8);
				if(!StringUtils.isBlank(value))
					result.append(value);
			}
			if((flags & 32) > 0)
			{
				String value = p.group(10);
				if(!StringUtils.isBlank(value))
					result.append(value);
			}
			if((flags & 64) > 0)
			{
				String value = p.group(12);
				if(!StringUtils.isBlank(value))
					result.append(value);
			}
			if((flags & 128) > 0)
			{
				String value = p.group(13);
				if(!StringUtils.isBlank(value))
					result.append(value);
			}
			if((flags & 256) > 0)
			{
				String value = p.group(16);
				if(!StringUtils.isBlank(value))
					result.append(value);
			}
			if((flags & 512) > 0)
			{
				String value = p.group(18);
				if(!StringUtils.isBlank(value))
					result.append(value);
			}
		}
		return result.toString();
	}

	public final static String buildAuthority(String host, String port)
	{
		StringBuffer result = new StringBuffer();
		if(host == null)
			host = "";
		// A null host or port becomes "", so the joined text is at least ":" before encoding.
		result.append(host).append(':');
		if(port == null)
			port = "";
		result.append(port);
		// The "host:port" text goes through encodeString with stringTable[2], then normalizeAscii,
		// then toIdentifier with the same key, and the result is prefixed with stringTable[1].
		return stringTable[1] + ValueConverter.toIdentifier(StringUtils.normalizeAscii(ValueConverter.encodeString(result.toString(), stringTable[2])), stringTable[2]);
	}

	public final static void parseQueryInto(String queryString, Map<String,String> out)
	{
		if(!StringUtils.isBlank(queryString))
		{

			for(String attribut : StringUtils.splitString(queryString, ""))
			{
				String value = null;
				int egalIndex = attribut.indexOf('=');
				// The text is split only when '=' is neither first nor last; otherwise the whole
				// piece is the key with a null value, e.g. "a=1" gives a with "1" and "a=" gives
				// "a=" with null. A later duplicate key overwrites an earlier one.
				if(egalIndex > 0 && egalIndex != attribut.length() - 1)
				{
					value = attribut.substring(egalIndex + 1);
					attribut = attribut.substring(0, egalIndex);
				}
				out.put(attribut, value);
			}
		}
	}

	public final static String getHostAddressAt(String hostname, int index)
	{
		String result = "";
		try
		{
			// A null or empty hostname resolves the local host's name first; an index outside 0 to
			// length-1, or an unknown host, gives "".
			InetAddress[] addresses = InetAddress.getAllByName(hostname == null || hostname.equals("") ? InetAddress.getLocalHost().getHostName() : hostname);
			if(index >= 0 && index < addresses.length)
				result = addresses[index].getHostAddress();
		}
		catch(UnknownHostException e)
		{
		}
		return result;
	}

	public final static String getSystemProperty()
	{
		try
		{
			// System.getProperty returns null when the property is not set; any exception gives
			// "".
			return System.getProperty(stringTable[3]);
		}
		catch(Exception e)
		{
		}
		return "";
	}

	public final static String getHostNameOf(String host)
	{
		String result = "";
		try
		{
			InetAddress inetAdress = null;
			// A null or empty host means the local host; a lookup or security failure leaves the
			// result "".
			if(host == null || host.equals(""))
				inetAdress = InetAddress.getLocalHost();
			else
				inetAdress = InetAddress.getByName(host);
			if(inetAdress != null)
				result = inetAdress.getHostName();
		}
		catch(UnknownHostException e)
		{
		}
		catch(SecurityException e)
		{
		}
		return result;
	}

	public final static String getLocalIpAddress()
	{
		String result = "";
		try
		{
			InetAddress inetAdress = InetAddress.getLocalHost();
			result = inetAdress.getHostAddress();
		}
		catch(UnknownHostException e)
		{
			// Unlike the other lookups, a failure here returns stringTable[0] rather than "".
			result = stringTable[0];
		}
		return result;
	}

	/** @noinspection SameParameterValue*/
	private static String decryptString(char[] ac)
	{
		int length = ac.length;
		int i = 0;
		for(; length > i; i++)
		{
			char c = ac[i];
			// The key cycles 110, 87, 62, 116, 16 by index mod 5; the array is changed in place
			// and then interned.
			int j = i % 5;
			int k;
			if(0 == j)
				k = 110;
			else if(1 == j)
				k = 87;
			else if(2 == j)
				k = 62;
			else if(3 == j)
				k = 116;
			else
				k = 16;
			ac[i] = (char) (c ^ k);
		}

		return new String(ac).intern();
	}

	/**
	 * @return la valeur de l'entête Authorization d'une authentification « Basic » (vide sans utilisateur ni mot de passe)
	 */
	public static String buildAuthorization(String utilisateur, String motDePasse)
	{
		// Returns "" only when both are null or empty; one non-empty side is enough, e.g. user "a"
		// with password null gives "a:", which encodes to "Basic YTo=".
		if ((utilisateur == null || utilisateur.length() == 0) && (motDePasse == null || motDePasse.length() == 0))
		{
			return "";
		}
		String paire = (utilisateur != null ? utilisateur : "") + ":" + (motDePasse != null ? motDePasse : "");
		// NO_WRAP keeps the Base64 text on one line, as a single header value.
		return "Basic " + android.util.Base64.encodeToString(paire.getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
	}

	/**
	 * Lit des paramètres « nom=valeur » séparés par & (corps ou requête encodés en application/x-www-form-urlencoded).
	 */
	public static void parseParameters(String texte, Map<String, String> parametres)
	{
		if (texte == null)
		{
			return;
		}
		// String.split drops trailing empty pieces, and empty pieces in the middle are skipped
		// below, so "a=1&&b" gives two entries.
		for (String couple : texte.split("&"))
		{
			if (couple.length() == 0)
			{
				continue;
			}
			int egal = couple.indexOf('=');
			String nom = egal >= 0 ? couple.substring(0, egal) : couple;
			// Only the first '=' splits, so "k=a=b" gives k with "a=b"; a piece with no '=' gets
			// "" here, where parseQueryInto would store null.
			String valeur = egal >= 0 ? couple.substring(egal + 1) : "";
			try
			{
				// Name and value are both URL-decoded as UTF-8, so '+' becomes a space and %xx
				// escapes become characters; a repeated name overwrites the earlier value.
				parametres.put(java.net.URLDecoder.decode(nom, "UTF-8"), java.net.URLDecoder.decode(valeur, "UTF-8"));
			}
			catch (java.io.UnsupportedEncodingException e)
			{
				// If the charset is refused, the raw undecoded text is stored.
				parametres.put(nom, valeur);
			}
		}
	}

	/** @noinspection SameParameterValue*/
	private static char[] toXorChars(String s)
	{
		char[] ac = s.toCharArray();
		// Only a one-character string is XORed with 16 before decryptString.
		if(ac.length == 1)
			ac[0] = (char) (ac[0] ^ 16);
		return ac;
	}
}
