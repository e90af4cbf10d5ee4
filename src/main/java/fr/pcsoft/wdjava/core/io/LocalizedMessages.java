/*
 * Looks up localized messages through several lazily created ResourceBundles, and can load
 * property bundles from a binary WDM file. loadBundleFile can pre-fill primaryBundle and
 * defaultBundle from that file; otherwise each getter builds its bundle on first use from a base
 * name and getCurrentLocale(). setLocale clears the cached bundles when the language changes or
 * when file bundles were loaded, so the next lookup reloads them. Every lookup strips a leading
 * '#', trims the key, and returns an empty string when the bundle or the key is missing.
 */
package fr.pcsoft.wdjava.core.io;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Gestion des messages localisés et chargement des ressources du fichier WDM.
 */
public class LocalizedMessages
{
	private static final int BUNDLE_TYPE_3=3;
	/**
	 * These caches are shared by all lookups. setLocale never clears frenchBundle or
	 * englishBundle, while localeBundle just points at one of those two.
	 */
	private static ResourceBundle localeBundle , frenchBundle , primaryBundle , secondaryBundle , englishBundle , defaultBundle , formatBundle , plainBundle;

	private static final int BUNDLE_TYPE_6=6;
	private static Locale currentLocale;

	private static final int BUNDLE_TYPE_4=4;
	private static final String[] STRINGS={
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")) };

	public final static Locale FRENCH_LOCALE = Locale.FRENCH;
	public final static Locale ENGLISH_LOCALE = Locale.ENGLISH;
	public final static Locale DEFAULT_LOCALE=  new Locale(decrypt(toXorChars("")));

	private static final int BUNDLE_TYPE_5=5;
	/**
	 * Set once loadBundleFile stores a bundle, and it makes the next setLocale clear the caches
	 * even when the locale is unchanged.
	 */
	private static boolean resourcesLoaded=false;

	/**
	 * Every base name below is prefixed with this path, which is chosen once, when the class is
	 * initialized, from the platform DeviceUtils reports.
	 */
	private final static String basePath = (DeviceUtils.getPlatform() == PlatformType.ANDROID) ?
	  decrypt(toXorChars("")) : decrypt(toXorChars(""));

  private final static String defaultBaseName = basePath + decrypt(toXorChars(""));

  private final static String primaryBaseName = basePath + decrypt(toXorChars(""));

  private final static String fallbackBaseName = basePath + decrypt(toXorChars(""));

  private final static String plainBaseName = basePath + decrypt(toXorChars(""));

  private final static String formatBaseName = basePath + decrypt(toXorChars(""));

  private final static String secondaryBaseName = basePath + decrypt(toXorChars(""));

	/**
	 * Charge un fichier de bundle.
	 */
	public static final void loadBundleFile(String wdmName) throws FileError
	{
		// A name that does not match an existing file is treated as a packaged resource. Its
		// stream is copied to a temporary file, deleted when the JVM exits, so the same
		// random-access parsing applies. If there is no stream, FileError code 1 is thrown.
		File wdmFile=FileUtils.toFile(wdmName);
		try
		{
			if (!wdmFile.exists())
			{
				InputStream wdmStream=ResourceLoader.openRawStream(wdmName);
				if (wdmStream!=null)
				{
					wdmFile=File.createTempFile(STRINGS[3],STRINGS[1]);
					wdmFile.deleteOnExit();
					StreamUtils.copyToFile(wdmStream,wdmFile);
				}
				else 
				  throw new FileError(1, getMessage(STRINGS[0],wdmFile.getPath())); 
			}

			// The header is checked in this order: a fixed big-endian int, then after 4 skipped
			// bytes a fixed little-endian int, then after 8 more bytes a little-endian version
			// that must be at least 2301. Any mismatch throws IOException, which ends up as
			// FileError code 2.
			LittleEndianRandomAccessFile wfile=new LittleEndianRandomAccessFile(wdmFile, "");

			// Vérification de l'en-tête du fichier
			if (wfile.readInt()!= 0x50435300) 
			{
				throw new IOException(STRINGS[5]);
			}
			wfile.skipBytes(4);  
			if (wfile.readLEInt()!= 0x100001)
			{
				throw new IOException(STRINGS[4]);
			}
			wfile.skipBytes(8);  
			if (wfile.readLEInt()<2301)
			{
				throw new IOException(STRINGS[8]);
			}
			// A block whose length is the next int is skipped. startContent then becomes the base
			// for every later offset, including the long read next, which points to the resource
			// table.
			wfile.skipBytes(wfile.readLEInt());
			long startContent=wfile.getFilePointer();
			wfile.skipBytes(8);
			wfile.seek(wfile.readLELong()+startContent);
			wfile.skipBytes(12);
			// The length read here is treated as covering its own 4-byte field, which is why 4 is
			// subtracted before skipping the rest of the block.
			wfile.skipBytes(wfile.readLEInt()-4);

			int cResourceDesc=wfile.readLEInt();

			// Parcours des descripteurs de ressources
			for (int i=0;i<cResourceDesc;i++)
			{
				// Each descriptor holds the offset of the next descriptor relative to its own
				// start, a type id, a data offset from startContent and a data length. The start
				// position is saved so the loop can come back after seeking to the data.
				long betweenPos=wfile.getFilePointer();

				int oDesc=wfile.readLEInt();
				int cIdentifier=wfile.readLEInt();

				long oData=wfile.readLELong();
				long cData=wfile.readLELong();

				PropertyResourceBundle resourceBundle=null;
				
				// Only two type ids per platform are parsed: 5 and 6 on Android, 3 and 4
				// elsewhere. The data is read fully into memory, with the long length cast to int,
				// and decoded with a platform-specific charset before being parsed as properties.
				if ((DeviceUtils.getPlatform()==PlatformType.ANDROID && ( cIdentifier==BUNDLE_TYPE_6 || cIdentifier==BUNDLE_TYPE_5))
				 || (DeviceUtils.getPlatform()!=PlatformType.ANDROID && ( cIdentifier==BUNDLE_TYPE_4 || cIdentifier==BUNDLE_TYPE_3)))
				{
					wfile.seek(oData+startContent);
					int lenResource=(int)cData;
					byte bbuffer[]=new byte[lenResource];
					wfile.read(bbuffer);

					ByteArrayInputStream contentInputStream=new ByteArrayInputStream(bbuffer);

					InputStreamReader reader= new InputStreamReader(contentInputStream, (DeviceUtils.getPlatform()==PlatformType.ANDROID)?
                        STRINGS[6] : STRINGS[7]);
					resourceBundle =new PropertyResourceBundle(reader);
					contentInputStream.close();
				}

				if (resourceBundle != null)
				{
					resourcesLoaded = true;
					// Types 3 and 5 fill primaryBundle, and types 4 and 6 fill defaultBundle; if
					// both ids of a pair appear, the later descriptor wins.
					switch (cIdentifier)
					{
						case BUNDLE_TYPE_3:
							primaryBundle =resourceBundle;
							break;
						case BUNDLE_TYPE_4:
						case BUNDLE_TYPE_6:
							defaultBundle=resourceBundle;
							break;
						case BUNDLE_TYPE_5:
							primaryBundle =resourceBundle;
							break;
					}
				}
				// No seek is needed after the last descriptor because the loop ends there.
				if (i<cResourceDesc-1)
				{
					wfile.seek(betweenPos+oDesc);
				}
			}
		}
		catch (IOException e)
		{
			// Any IOException, from reading or from a failed header check, becomes FileError code
			// 2 with a message that does not depend on the cause.
			throw new FileError(2,getMessage(STRINGS[2]));
		}		
	}
	/**
	 * Renvoie le message localisé correspondant à la clé de traduction indiquée.
	 */
	public static String getMessage(String key, String... params)
	{
		try
		{
			// defaultBundle comes from the WDM file if it was loaded, otherwise from
			// defaultBaseName for the current locale. Parameters are formatted only when given, so
			// a message is returned raw when called with none. A MissingResourceException from
			// getBundle or getString returns "".
			if (defaultBundle==null)
			{
				defaultBundle = ResourceBundle.getBundle(defaultBaseName, getCurrentLocale()); 
			}
			String message=defaultBundle.getString(normalizeKey(key));
			return ((params.length > 0) ? StringUtils.format(message, params) : message);
		}
		catch (MissingResourceException e)
		{
			return "";
		}
	}

	public static Locale localeForCode(int localeCode)
	{
		// Codes 7 and 45 give DEFAULT_LOCALE, 5 and 9 give French, and any other code gives
		// English, so setLocale(9) selects French.
		switch(localeCode)
		{
		case 7:
		case 45:
		  return DEFAULT_LOCALE;
		case 5:
		case 9:
		  return FRENCH_LOCALE;
		}
		return ENGLISH_LOCALE;
	}

	/**
	 * Modifie le Locale en cours
	 */
	public static void setLocale(int localeCode)
	{
		try
		{
			Locale locale=localeForCode(localeCode);
			// Caches are dropped only when an earlier locale differs from the new one, or when
			// file bundles are loaded. A first call, with no locale yet and nothing loaded, just
			// records the locale without notifying the runtime.
			if ((currentLocale != null && !locale.equals(currentLocale))||resourcesLoaded)
			{
        plainBundle=primaryBundle = defaultBundle = localeBundle = formatBundle =
          secondaryBundle = null;
				resourcesLoaded = false;

				ApplicationRuntime.getInstance ().notifyLanguageChanged (localeCode);
			}
			currentLocale=locale;
		} 
		catch (MissingResourceException e)
		{
			throw e;
		}
	}

	/**
	 * Renvoie le bundle de repli correspondant au Locale (français ou anglais)
	 */
	private static ResourceBundle getBundleFor(Locale locale)
	{
		try
		{
			// The locale is compared by reference, so only FRENCH_LOCALE gets the French bundle;
			// every other locale, DEFAULT_LOCALE included, gets the English one.
			if (locale==FRENCH_LOCALE)
			{
				if (frenchBundle==null) 
				{
					frenchBundle =ResourceBundle.getBundle(fallbackBaseName, FRENCH_LOCALE);
				}
				return frenchBundle ;
			}
			if (englishBundle==null) 
			  englishBundle = ResourceBundle.getBundle(fallbackBaseName, ENGLISH_LOCALE);
			return englishBundle;
		}    
		catch (MissingResourceException e)
		{
			throw e;
		}
	}
	private static final String normalizeKey(String key)
	{
		// For example, "# KEY " becomes "KEY", and an empty key stays empty.
		return ((key.length()>0)&&(key.charAt(0)=='#'))?key.substring(1).trim():key.trim();
	}
	
	public static String getMessageFromPrimary(String localeKey,String... params)
	{
	  try
	  {
	    if (primaryBundle==null)
	    {
	      primaryBundle=ResourceBundle.getBundle(primaryBaseName, getCurrentLocale()); 
	    }

	    String message=primaryBundle.getString(normalizeKey(localeKey));
      
      return ((params.length>0)?StringUtils.format(message, params):message);
	  }
	  catch(MissingResourceException mre)
	  {
	    return "";
	  }
	}
	
	public static String formatMessage(String key,String... params)
  {
    try
    {
      if (formatBundle==null)
      {
        formatBundle=ResourceBundle.getBundle(formatBaseName, getCurrentLocale());
      }
      // Unlike getMessage, StringUtils.format runs even when no parameters are given.
      return StringUtils.format(formatBundle.getString(normalizeKey(key)), params);
    }
    catch(MissingResourceException mre)
    {
      return "";
    }
  }

	public static void loadProjectFile()
	{
		ApplicationRuntime runtime=ApplicationRuntime.getInstance();
		// The locale is set before the file is loaded, so setLocale's cache reset runs first and
		// cannot throw away the bundles loaded just after.
		LocalizedMessages.setLocale(runtime.getLanguage());
		String projectFilename=runtime.getMainProject().getFichierWDM();
		try
		{
			// An empty file name skips loading. A load failure is logged and not rethrown, so the
			// lazily loaded bundles remain the fallback.
			if (!StringUtils.isEmpty(projectFilename))
			{
				LocalizedMessages.loadBundleFile(projectFilename);
			}
		}
		catch (FileError fe)
		{
			AssertChecks.logError(STRINGS[9]+projectFilename, fe);
		}
	}
	
  public static String getPlainMessage(String localeKey)
  {
    try
    {
      if (plainBundle == null)
      {
        plainBundle=ResourceBundle.getBundle(plainBaseName,getCurrentLocale()); 
      }
      return plainBundle.getString(normalizeKey(localeKey));
    }
    catch(MissingResourceException mre)
    {
      return ("");
    }
  }
  
  public static String getMessageForLocale(String message,Locale locale)
  {
    try
    {
      return getBundleFor(locale).getString(normalizeKey(message));
    }
    catch(MissingResourceException mre)
    {
      return "";
    }
  }

  public static Locale getCurrentLocale()
  {
    try
    {
      // When no locale was set, French is stored here and kept, so a later setLocale with another
      // code compares against it and clears the caches.
      if (currentLocale==null)
      {
        currentLocale=FRENCH_LOCALE;
      }
    }  
    catch(MissingResourceException mre)
    {
      throw mre;
    }    
    return currentLocale;
  }

  public static String getLocaleMessage(String message)
  {
    try
    {
      if (localeBundle==null)
      {
        // Caches whichever fallback bundle matched the locale at first use; setLocale resets it.
        localeBundle=getBundleFor(getCurrentLocale());
      }
      return(localeBundle.getString(normalizeKey(message)));
    }
    catch(MissingResourceException mre)
    {
      return "";
    }
  }

  public static String getSecondaryMessage(String key)
  {
    try
    {
      if (secondaryBundle==null)
      {
        secondaryBundle=ResourceBundle.getBundle(secondaryBaseName,getCurrentLocale());
      }
      return secondaryBundle.getString(normalizeKey(key));
    }
    catch(MissingResourceException mre)
    {
      return "";
    }
  }

  /*
   * Renvoie l'identifiant de la langue du Locale courant.
   */
  public final static int getLocaleId()
  {
    return StringTable.getLocaleId(getCurrentLocale());
  }

	/**
	 * XORs each char in place with one of five keys, chosen by its index modulo 5, then interns
	 * the resulting string.
	 */
	private static String decrypt(char[] chars) {
		for(int length=chars.length,i=0;length>i;i++) {
			int c=chars[i];
			int key;
			switch (i%5) {
				case 0:
					key=77;
					break;
				case 1:
					key=108;
					break;
				case 2:
					key=42;
					break;
				case 3:
					key=99;
					break;
				default:
					key=98;
			}
			chars[i]=((char)(c^key));
		}
		return new String(chars).intern();
	}
	private static char[] toXorChars(String text) {
		char[] chars=text.toCharArray();
		if (chars.length==1) {
			chars[0]=((char)(chars[0]^98));
		}
		return chars;
	}

	// Autres noms de getMessage / formatMessage

	/** @see #formatMessage(String, String...) */
	public static String format(String key, String... params)
	{
		return formatMessage(key, params);
	}

	/** @see #getMessage(String, String...) */
	public static String getLibelle(String key, String... params)
	{
		return getMessage(key, params);
	}

	/** @see #getMessage(String, String...) */
	public static String getText(String key, String... params)
	{
		return getMessage(key, params);
	}

	/** @see #getMessage(String, String...) */
	public static String getErrorMessage(String key, String... params)
	{
		return getMessage(key, params);
	}

	/** @see #getMessage(String, String...) */
	public static String getMessageErreur(String key, String... params)
	{
		return getMessage(key, params);
	}

	/** @see #getMessage(String, String...) */
	public static String getString(String key, String... params)
	{
		return getMessage(key, params);
	}
}
