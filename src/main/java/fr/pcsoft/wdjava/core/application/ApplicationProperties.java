package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class ApplicationProperties {
	public static final String textLV = decrypt( toKeyChars( "" ) );
	public static final String textLW = decrypt( toKeyChars( "" ) );
	public static final String textLZ = decrypt( toKeyChars( "" ) );
	public static final String textUR = decrypt( toKeyChars( "" ) );
	public static final String textLI = decrypt( toKeyChars( "" ) );
	public static final String textUK = decrypt( toKeyChars( "" ) );
	public static final String textLM = decrypt( toKeyChars( "" ) );
	public static final String textUA = decrypt( toKeyChars( "" ) );
	public static final String textUE = decrypt( toKeyChars( "" ) );
	public static final String textUL = decrypt( toKeyChars( "" ) );
	public static final String textLP = decrypt( toKeyChars( "" ) );
	public static final String textUD = decrypt( toKeyChars( "" ) );
	public static final String textUI = decrypt( toKeyChars( "" ) );
	public static final String textLL = decrypt( toKeyChars( "" ) );
	public static final String textUP = decrypt( toKeyChars( "" ) );
	public static final String textLU = decrypt( toKeyChars( "" ) );
	public static final String textLD = decrypt( toKeyChars( "" ) );
	public static final String textUG = decrypt( toKeyChars( "" ) );
	public static final String textLK = decrypt( toKeyChars( "" ) );
	public static final String textUH = decrypt( toKeyChars( "" ) );
	public static final String textLB = decrypt( toKeyChars( "" ) );
	public static final String textLY = decrypt( toKeyChars( "" ) );
	public static final String textLQ = decrypt( toKeyChars( "" ) );
	public static final String textUJ = decrypt( toKeyChars( "" ) );
	public static final String textLN = decrypt( toKeyChars( "" ) );
	public static final String textLR = decrypt( toKeyChars( "" ) );
	public static final String textLE = decrypt( toKeyChars( "" ) );
	public static final String textUC = decrypt( toKeyChars( "" ) );
	public static final String textLS = decrypt( toKeyChars( "" ) );
	public static final String textUM = decrypt( toKeyChars( "" ) );
	public static final String textLF = decrypt( toKeyChars( "" ) );
	public static final String textLX = decrypt( toKeyChars( "" ) );
	public static final String textLA = decrypt( toKeyChars( "" ) );
	public static final String textLT = decrypt( toKeyChars( "" ) );
	public static final String textLJ = decrypt( toKeyChars( "" ) );
	public static final String textLC = decrypt( toKeyChars( "" ) );
	public static final String textUF = decrypt( toKeyChars( "" ) );
	public static final String textUQ = decrypt( toKeyChars( "" ) );
	public static final String textUB = decrypt( toKeyChars( "" ) );
	public static final String textLG = decrypt( toKeyChars( "" ) );
	public static final String textLO = decrypt( toKeyChars( "" ) );
	public static final String textUN = decrypt( toKeyChars( "" ) );
	public static final String textLH = decrypt( toKeyChars( "" ) );

	private static final String[] settingNames = new String[] { decrypt( toKeyChars( "" ) ), decrypt( toKeyChars( "" ) ),
			decrypt( toKeyChars( "" ) ), decrypt( toKeyChars( "" ) ), decrypt( toKeyChars( "" ) ), decrypt( toKeyChars( "" ) ), decrypt( toKeyChars( "" ) ),
			decrypt( toKeyChars( "" ) ), decrypt( toKeyChars( "" ) ), decrypt( toKeyChars( "" ) ), decrypt( toKeyChars( "" ) ), decrypt( toKeyChars( "" ) ),
			decrypt( toKeyChars( "" ) ) };

	/**
	 * Table globale contenant les properties chargés pour chaque option.
	 */
	private static HashMap<AppOption, Properties> loadedProperties = new HashMap<AppOption, Properties>();

	private static String decrypt( char[] chars ) {
		final int nMax = chars.length;
		for(int n = 0; n < nMax; n++) {
			chars[n] = (char)(chars[n] ^ (n % 5 != 0
											? n % 5 != 1
												? n % 5 != 2
													? n % 5 != 3
														? 'x'
														: '+'
													: 'h'
												: '1'
											: '4'));
		}
		return new String(chars).intern();
	}

	private static char[] toKeyChars( String s ) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 'x');
		}
		return chars;
	}

	/**
	 * Permet de charger la liste des properties pour l'option spécifiée.
	 * <br>Si la liste des properties n'as pas été chargée elle sera d'abord initialisée, puis ensuite chargée depuis les ressources.
	 * @param option Option pour laquelle on doit charger le fichier de propriétés.
	 * @return les proprités de l'option demandée.
	 */
	private static final Properties loadProperties( AppOption option ) {
		// Les propriétés système ne sont pas chargées depuis les ressources
		if(option == AppOption.SYSTEM) {
			return System.getProperties();
		}

		Properties prop = loadedProperties.get( option );
		if(prop == null) {
			prop = new Properties();
			InputStream is = null;
			try {
				// Le chemin de la ressource dépend de la plateforme courante
				PlatformType platform = DeviceUtils.getPlatform();
				String strPlatform = platform == PlatformType.ANDROID
										? settingNames[4]
										: settingNames[3];
				String resPath = settingNames[2] + strPlatform + "" + option.getFileName();
				ClassLoader loader = ApplicationProperties.class.getClassLoader();
				is = loader.getResourceAsStream( resPath );
				if(is != null) {
					prop.load( is );
					loadedProperties.put( option, prop );
				}
			}
			catch(IOException e) {
				AssertChecks.logError( settingNames[1], e );
			}
			finally {
				StreamUtils.closeQuietly( (Closeable) is );
			}
		}
		return prop;
	}


	/**
	 * Obtient un paramètre booléen spécifique contenu dans les properties de l'option demandée.
	 * @param option Option pour laquelle on doit charger le fichier de propriétés.
	 * @param cle Clé du paramètre à récupéer.
	 * @param valeurDefaut Valeur par défaut à utiliser si le paramètre est absent ou n'est pas reconnu.
	 * @return la valeur associée à la clé ou la valeur par défaut spécifiée.
	 */
	public static boolean getBoolean( AppOption option, String cle, boolean valeurDefaut ) {
		Properties properties = loadProperties( option );
		if(properties != null) {
			String s = properties.getProperty( cle );
			if(s != null) {
				String lower = s.toLowerCase();
				if(lower.equals( "" ) || lower.equals( settingNames[9] ) || lower.equals( "" ) || lower.equals( settingNames[5] )
						|| lower.equals( settingNames[8] ) || lower.equals( settingNames[7] )) {
					return true;
				}
				if(lower.equals( "" ) || lower.equals( settingNames[12] ) || lower.equals( settingNames[6] ) || lower.equals( settingNames[11] )
						|| lower.equals( settingNames[10] )) {
					return false;
				}
			}
		}
		return valeurDefaut;
	}

	/**
	 * Obtient un paramètre d'entier spécifique contenu dans les properties de l'option demandée.
	 * @param option Option pour laquelle on doit charger le fichier de propriétés.
	 * @param cle Clé du paramètre à récupéer.
	 * @param valeurDefaut Valeur par défaut à utiliser si le paramètre est absent.
	 * @return la valeur associée à la clé, 0 si elle ne peut être convertie, ou la valeur par défaut spécifiée.
	 */
	public static int getInt( AppOption option, String cle, int valeurDefaut ) {
		Properties properties = loadProperties( option );
		if(properties != null) {
			String s = properties.getProperty( cle );
			if(s != null) {
				try {
					return Integer.parseInt( s );
				}
				catch(NumberFormatException e) {
					AssertChecks.logError( settingNames[0], e );
					return 0;
				}
			}
		}
		return valeurDefaut;
	}

	/**
	 * Obtient un paramètre de texte spécifique contenu dans les properties de l'option demandée.
	 * @param option Option pour laquelle on doit charger le fichier de propriétés.
	 * @param cle Clé du paramètre à récupéer.
	 * @param valeurDefaut Valeur par défaut à utiliser si le paramètre est absent.
	 * @return la valeur associée à la clé ou la valeur par défaut spécifiée.
	 */
	public static String getString( AppOption option, String cle, String valeurDefaut ) {
		Properties properties = loadProperties( option );
		if(properties != null) {
			String s = properties.getProperty( cle );
			if(s != null) {
				return s;
			}
		}
		return valeurDefaut;
	}

}
