/*
 * Converts between degree-minute-second text and decimal degrees, looks up addresses or coordinate
 * pairs through the platform Geocoder (optionally letting the user pick among several matches),
 * and starts map or route views through intents built from URI templates. A default location can
 * be set in memory; otherwise it is read from application metadata. Every message, pattern,
 * separator and template comes from the strings table, which the static initializer fills once at
 * class load, before any method can run.
 */
package fr.pcsoft.wdjava.geo;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.DebugTrace;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.dialogue.MsgBoxManager;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoUtils
{

	/**
	 * Metadata key that getDefaultLocation reads when no in-memory default is set; assigned once
	 * in the static block.
	 */
	private final static String configKey;
	/**
	 * In-memory default location set by setDefaultLocation; when null or empty, the metadata value
	 * is used instead.
	 */
	private static String       local = null;

	/**
	 * Display modes accepted by showMap; any other value goes to error reporting.
	 */
	public static final int MODE_MAP       = 1;
	/**
	 * Upper bound of the zoom clamp in showMap; the lower bound is 1.
	 */
	public static final int MAX_ZOOM       = 23;
	public static final int MODE_SATELLITE = 2;

	/**
	 * Finds the degree sign, the seconds separator and the minutes separator, then parses the text
	 * after each earlier separator into values[0..2]. Degrees and minutes are read as integers and
	 * seconds as a double. A negative part, minutes or seconds of 60 or more, or text where no
	 * field was read raises ParseException. For 12°34" the degree sign is at 2 and the quote at 5,
	 * so degrees are read from index 0 and seconds from index 3.
	 */
	private final static double[] parseDms(String dms) throws ParseException
	{
		double[] values = {0,0,0};
		int[] sep = new int[] {-1,-1,-1};
		int maxlen = dms.length();
		
		sep[0] = dms.indexOf(0x00b0); // °
		
		char[] sepList = {} ;
		
		// Tries each candidate as a doubled mark for the seconds separator and stops at the first
		// one found.
		for (int i = 0; sep[2] == -1 && i < sepList.length; i++) 
		{
			sep[2] = dms.indexOf(sepList[i]+String.valueOf(sepList[i]));
		}
		
		// double quote
		if (sep[2] == -1)
		{
			sep[2] = dms.indexOf('"');
		}
		int iSep = 0;
		// The minutes separator is the first candidate whose position differs from the seconds
		// separator, so one half of a doubled mark is not taken for minutes.
		while ((sep[1] == -1 || sep[1] == sep[2]) && iSep < sepList.length)
		{
			sep[1] = dms.indexOf(sepList[iSep++]);
		}
		// If every candidate matched only the seconds position, there is no minutes separator.
		if (sep[1] == sep[2]) sep[1] = -1;
		// A degree sign that comes after the minutes or seconds mark is ignored, so no degrees
		// field is read.
		if ((sep[1] != -1 && sep[0] > sep[1])       // ° after minutes
		|| (sep[2] != -1 && sep[0] > sep[2]))       // ° after seconds
		{
			sep[0] = -1;
		}
		int lastpos = -1;
		for (int i=0; i<3; i++)
		{			
			values[i] = 0;
			// A separator at index 0 has no number before it, so that field stays 0.
			if (sep[i] == 0) continue;
			// Fields whose separator is missing (-1) or not after the previous one are skipped and
			// stay 0.
			if (sep[i] > lastpos)
			{
				// Parsing starts just after the previous separator, which is index 0 for the first
				// field read.
				lastpos++;
				if (lastpos < maxlen)
				{
					String sub = dms.substring(lastpos);

					if (i < 2)
					{
						values[i] += ValueConverter.parseInt(sub);
					}
					else
					{
						values[i] += ValueConverter.parseDouble(sub);
					}
					if (values[i] < 0) throw new ParseException(LocalizedMessages.getMessage(strings[19], new String[0]), 0);
					if (i == 1 && values[1] >= 60) throw new ParseException(LocalizedMessages.getMessage(strings[18], new String[0]), 0);
					if (i == 2 && values[2] >= 60) throw new ParseException(LocalizedMessages.getMessage(strings[17], new String[0]), 0);
				}
				// The next field starts after this separator.
				lastpos = sep[i];
			}
		}
		// No separator led to a parsed field.
		if (lastpos == -1) throw new ParseException(LocalizedMessages.getMessage(strings[19], new String[0]), 0);
		return values;
	}
	
	/**
	 * Returns signed decimal degrees. A leading minus is removed and applied again at the end,
	 * degrees are taken modulo 360, and minutes and seconds add /60 and /3600. For example, parts
	 * 370, 30 and 36 give 10 + 0.5 + 0.01 = 10.51, and with a leading '-' the result is -10.51.
	 * Empty input gives 0, and a parse failure becomes a GeoException with the same message.
	 */
	public static final double parseDegrees(String degree) throws GeoException
	{
		if (StringUtils.isEmpty(degree)) return 0;
		double fResult = 0;
		double sense = 1;
		if (degree.charAt(0) == '-')
		{
			sense = -1;
			degree = degree.substring(1);
		}
		try
		{
			double[] values = parseDms(degree);
			
			// on recoinstruit une pseudo latitude DDD°MM'SS.sss"
			fResult += (int)values[0] % 360;
			fResult += values[1]/60d;
			fResult += values[2]/3600d;
			fResult = fResult*sense;
		}
		catch (ParseException e)
		{
			throw new GeoException(e.getMessage());
		}
		return fResult;
	}
	/**
	 * If the trimmed text matches the pattern in strings[9] with exactly two groups, those groups
	 * are parsed as latitude and longitude for a reverse lookup; otherwise the text is looked up
	 * by name. From GINGERBREAD on, a static no-argument Geocoder method is first invoked through
	 * reflection, and anything it throws, including the GeoException for a false result, is only
	 * traced before the lookup continues.
	 */
	private final static List<Address> geocode(String adresse, int iMaxResults) throws GeoException
	{
		
		List<Address> addList;
		if (DeviceUtils.getSdkVersion()>=AndroidVersion.GINGERBREAD.getNumero())
		{
			try
			{
				Boolean ret = (Boolean) Geocoder.class.getMethod(strings[14]).invoke(null);
				if (!ret) throw new GeoException(LocalizedMessages.getMessage(strings[15], new String[0]));
			}
			catch (Exception e)
			{
				DebugTrace.trace(strings[12], e);
			}
		}

		Geocoder coder = new Geocoder(ApplicationRuntime.getInstance().getContext());
		try
		{
			Pattern p = Pattern.compile(strings[9]);
			Matcher matcher = p.matcher(adresse.trim());
			
			if (!matcher.matches() || matcher.groupCount()!=2)
			{
				// A name lookup asks for at least one result, even when iMaxResults is 0 or
				// negative; the reverse branch passes iMaxResults unchanged.
				addList = coder.getFromLocationName(adresse,Math.max(1,iMaxResults));
			}
			else
			{
				addList = coder.getFromLocation(ValueConverter.parseDouble(matcher.group(1)), 
												ValueConverter.parseDouble(matcher.group(2)), 
												iMaxResults);
			}
		}
		catch (IOException e)
		{
			// An IOException whose message contains either of two marker strings maps to a single
			// localized message; any other keeps the original message as detail.
			int p = e.getMessage().indexOf(strings[11]);
			if (p<0 && e.getMessage().indexOf(strings[10])<0)
			{
				throw new GeoException(LocalizedMessages.getMessage(strings[8], new String[0]),e.getMessage());
			}
			else
			{
				throw new GeoException(LocalizedMessages.getMessage(strings[13], new String[0]));
			}
		}
		return addList;
	}
	
	/**
	 * A null or empty result becomes a GeoException, so a returned list always holds at least one
	 * Address.
	 */
	public final static List<Address> geocodeOrThrow(String adresse, int iMaxResults) throws GeoException
	{
		List<Address> addList = geocode(adresse, iMaxResults);
		if (addList==null || addList.isEmpty())
		{// On lève une exception si la liste est vide
			throw new GeoException(LocalizedMessages.getMessage(strings[1], new String[0]));
		}
		return addList;
	}
	
	/**
	 * Asks for up to 10 matches. A single match is returned directly, while several are formatted
	 * and offered in a picker. A negative choice or an empty result raises GeoException.
	 */
	public final static Address geocodeWithChoice(String adresse)	throws GeoException
	{
		Address adr = null;
		List<Address> addList = geocode(adresse, 10);
		if (addList!=null && !addList.isEmpty())
		{
			if (addList.size()>1)
			{// Si le géocodage retourne plusieurs résultats , on propose un sélecteur
				String[] addstr = new String[addList.size()];
				int i = 0;
				for (Address ad : addList)
				{
					addstr[i++] = formatAddress(ad);
				}
				// The picker index maps back into addList because addstr was filled in the same
				// iteration order.
				int iChoice = MsgBoxManager.getInstance().showPicker(addstr);
				if (iChoice < 0)
				{
					throw new GeoException(LocalizedMessages.getMessage(strings[2], new String[0]));																							
				}
				adr = addList.get(iChoice);
			}
			else
			{// Si on a qu'un seul résultat on ne propose pas de sélecteur
				adr = addList.get(0);
			}
		}
		else
		{// On lève une exception si la liste est vide
			throw new GeoException(LocalizedMessages.getMessage(strings[1], new String[0]));
		}
		return adr;
	}

	private final static String formatAddress(Address addr) 
	{
		StringBuilder addstr = new StringBuilder();
		int n = addr.getMaxAddressLineIndex();
		for (int i = 0; i <= n; i++) 
		{
			if (i>0)
			{
				addstr.append(strings[20]);
			}
			addstr.append(addr.getAddressLine(i));
		}
		String country = addr.getCountryName();
		if (country!=null)
		{
			if (!addstr.toString().endsWith(country))
			{
				if (addstr.length()>0) addstr.append(strings[20]);
				addstr.append(country);
			}
		}
		return addstr.toString();
	}
	/**
	 * Fills the route template with the origin coordinates followed by the destination
	 * coordinates, then starts it as an explicit intent for a fixed component. If no activity
	 * handles the intent, a localized error is reported instead of the exception propagating.
	 */
	public final static void showRoute(WDGeoPosition origin,WDGeoPosition destination) throws GeoException 
	{
		try
		{
			String uri = StringUtils.format(strings[16],
										new String[]{String.valueOf(origin.getLocation().getLatitude()), 
													 String.valueOf(origin.getLocation().getLongitude()), 
													 String.valueOf(destination.getLocation().getLatitude()), 
													 String.valueOf(destination.getLocation().getLongitude())});
			Intent intent = new Intent(strings[7], Uri.parse(uri));
			intent.setComponent(new ComponentName(strings[5], strings[3]));
			ActivityContext.startActivity(intent,null);
		} 
		catch (ActivityNotFoundException ex) 
		{
			WDErreurManager.reportError(LocalizedMessages.getMessage(strings[4], new String[0]));
		}
	}

	/**
	 * Zoom is clamped to 1..MAX_ZOOM, so 0 becomes 1 and 30 becomes 23. It is then placed with the
	 * coordinates into the map or satellite template. Unlike showRoute, the intent names no
	 * component.
	 */
	public final static void showMap(WDGeoPosition position, int zoom, int mode) throws GeoException
	{
		zoom = Math.max(1,Math.min(MAX_ZOOM,zoom));
		String uri = "";
		switch (mode)
		{
		case GeoUtils.MODE_MAP:
			uri = StringUtils.format(strings[21],
										new String[]{String.valueOf(position.getLocation().getLatitude()), 
													 String.valueOf(position.getLocation().getLongitude()), 
													 String.valueOf(zoom)});
			break;
		case GeoUtils.MODE_SATELLITE:
			uri = StringUtils.format(strings[22],
										new String[]{String.valueOf(position.getLocation().getLatitude()), 
													 String.valueOf(position.getLocation().getLongitude()), 
													 String.valueOf(zoom)});
			break;
		default:
			WDErreurManager.reportError(LocalizedMessages.getMessage(strings[23], new String[0]));
		}
		try
		{
			Intent intent = new Intent(strings[7], Uri.parse(uri));
			ActivityContext.startActivity(intent,null);
		} 
		catch (ActivityNotFoundException ex) 
		{
			WDErreurManager.reportError(LocalizedMessages.getMessage(strings[4], new String[0]));
		}
	}
	

	/**
	 * Uses the same launch path as showRoute, with the template filled by the position's
	 * coordinates and desc.
	 */
	public final static void showLabeledMap(WDGeoPosition position,String desc) throws GeoException
	{
		try
		{
			String uri = StringUtils.format(strings[6], 
											new String[]{String.valueOf(position.getLocation().getLatitude()), 
														 String.valueOf(position.getLocation().getLongitude()), 
														 desc});
			Intent intent = new Intent(strings[7], Uri.parse(uri));
			intent.setComponent(new ComponentName(strings[5], strings[3]));
			ActivityContext.startActivity(intent,null);
		}
		catch (ActivityNotFoundException ex)
		{
			WDErreurManager.reportError(LocalizedMessages.getMessage(strings[4], new String[0]));
		}
	}
	/**
	 * Splits decimal degrees into whole degrees (modulo 360), whole minutes and rounded seconds,
	 * carrying 60 seconds into a minute and 60 minutes into a degree. For example, 10.51 has
	 * fraction 0.51, which gives about 30.6 minutes; that is 30 minutes, and about 0.6 × 60 = 36
	 * seconds, so the parts are 10, 30 and 36.
	 */
	public final static String formatDegrees(double degree)
	{
		boolean negative = degree < 0;
		int y_deg = (int)degree;
		degree = Math.abs(degree-y_deg);
		y_deg %= 360;
		int y_min = 0;
		int y_sec = 0;
		
		if (degree != 0)
		{
			degree *= 60;
			y_min = (int)degree;
			degree -= y_min; 
			if (degree != 0)
			{
				// Seconds round half up, so 59.5 or more becomes 60 and carries into the minutes.
				y_sec = (int)((degree*60)+0.5);
				if (y_sec>=60)
				{
					y_min ++;
					y_sec -=60;
				}
			}
			if (y_min>=60)
			{
				// The carry moves away from zero, so a degree of 0 becomes -1 here; the absolute
				// value below turns it into 1.
				y_deg+=(y_deg>0)?1:-1;
				y_min-=60;
			}
		}
		// Degrees, minutes and seconds reach the template as non-negative numbers.
		if (y_deg<0) y_deg = -y_deg;
		
		return String.format(strings[0], (negative?"":""), y_deg, y_min, y_sec);
	}
	
	/**
	 * Returns the in-memory default if it is non-empty, otherwise the metadata value under
	 * configKey, or an empty string when neither is set.
	 */
	public static String getDefaultLocation()
	{
		if (!StringUtils.isEmpty(local))
		{
			return local;
		}
		String s = ApplicationRuntime.getInstance().getMetaDataString(configKey);
		if (StringUtils.isEmpty(s))
		{
			return "";
		}
		return s;
	}
	
	/**
	 * A callback whose string form is non-empty is wrapped as a forced-async WDCallback; otherwise
	 * null is passed. The search text and limit go to a new Storable, whose store receives that
	 * callback.
	 */
	public static void search(String searchText, int maxResults, CallbackSource callback)
	{
		WDCallback cb = null;
		if (callback != null)
		{
			if (!StringUtils.isEmpty(callback.toString()))
			{
				cb = WDCallback.forceAsync(callback, -1, true);
			}
		}
		new Storable(searchText,maxResults).store(cb);
	}
	
		
	/**
	 * Overrides the metadata default for later getDefaultLocation calls; null or empty restores
	 * the fallback.
	 */
	public static void setDefaultLocation(String defaultLocation)
	{
		GeoUtils.local = defaultLocation;
	}
	
	
	
	/**
	 * Table indexed by every method for messages, the coordinate pattern, the separator and the
	 * URI templates.
	 */
	private final static String[] strings;

	/**
	 * Fills configKey and all 24 table entries by decoding each literal; this runs once when the
	 * class loads.
	 */
	static
	{
		String[] astrTmp = new String[24];

		configKey = decodeChars(toXorChars(""));
		astrTmp[0] = decodeChars(toXorChars(""));
		astrTmp[1] = decodeChars(toXorChars(""));
		astrTmp[2] = decodeChars(toXorChars(""));
		astrTmp[3] = decodeChars(toXorChars(""));
		astrTmp[4] = decodeChars(toXorChars(""));
		astrTmp[5] = decodeChars(toXorChars(""));
		astrTmp[6] = decodeChars(toXorChars(""));
		astrTmp[7] = decodeChars(toXorChars(""));
		astrTmp[8] = decodeChars(toXorChars(""));
		astrTmp[9] = decodeChars(toXorChars(""));
		astrTmp[10] = decodeChars(toXorChars(""));
		astrTmp[11] = decodeChars(toXorChars(""));
		astrTmp[12] = decodeChars(toXorChars(""));
		astrTmp[13] = decodeChars(toXorChars(""));
		astrTmp[14] = decodeChars(toXorChars(""));
		astrTmp[15] = decodeChars(toXorChars(""));
		astrTmp[16] = decodeChars(toXorChars(""));
		astrTmp[17] = decodeChars(toXorChars(""));
		astrTmp[18] = decodeChars(toXorChars(""));
		astrTmp[19] = decodeChars(toXorChars(""));
		astrTmp[20] = decodeChars(toXorChars(""));
		astrTmp[21] = decodeChars(toXorChars(""));
		astrTmp[22] = decodeChars(toXorChars(""));
		astrTmp[23] = decodeChars(toXorChars(""));
		
		strings = astrTmp;
	}

	// démasquage des chaînes de caractères
	private static String decodeChars(char[] chars) 
	{
		// XORs each char in place with a key chosen by its index modulo 5, so the given array is
		// modified, and returns the interned result.
		char chRef, chCode;
		int n = chars.length;
		
		for (int i = 0;n>i ;i++)
		{
			chCode = chars[i];
			switch (i%5)
			{
				case 0:
					chRef = 4;
					break;
				case 1:
					chRef = 35;
					break;
				case 2:
					chRef = 61;
					break;
				case 3:
					chRef = 32;
					break;
				default:
					chRef = 21;
			}
			
			chars[i] = (char)(chCode ^ chRef);
		}

		return new String(chars).intern();
	}

	/**
	 * Turns the literal into a char array; a one-char literal is also XORed with a fixed value
	 * before decodeChars applies its own key.
	 */
	private static char[] toXorChars(String xorChars) 
	{
		final char[] chars = xorChars.toCharArray();
		if (chars.length == 1) 
		{
			chars[0] ^= 21;
		}
		return chars;
	}
}
