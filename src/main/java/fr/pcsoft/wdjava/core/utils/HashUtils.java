package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDObjet;

import java.math.BigDecimal;
import java.util.Arrays;

public class HashUtils {
	
	/**
	 * Calcule le code de hashage d'une valeur selon son type.
	 * 
	 * @param pValue la valeur à hasher.
	 * @param pSize le mode de clé utilisé pour les chaines.
	 * @param pMixKey si true le hashCode est mélangé.
	 * @param pType le type de la valeur.
	 * @return le code de hashage, 0 si la valeur est null.
	 */
	public static int hashValue(final WDObjet pValue, final int pSize, final boolean pMixKey, final int pType) {
		int result = 0;
		if (pValue != null) {
			switch (pType) {
				case 1:
					return hashBoolean(pValue.getBoolean(), pMixKey);
				case 16:
				case 19:
					return hashString(pValue.getString(), pSize, pMixKey);
				case 9:
					return hashLong(pValue.getLong(), pMixKey);
				case 12: // réel
					return hashDouble(pValue.getDouble(), pMixKey);
				case 13:
					return hashBigDecimal(pValue.getBigDecimal(), pMixKey);
				case 154: // UUID
					return pValue.getUUID().hashCode();
				case 155: // UUID256
					return pValue.getUUID256().hashCode();
				case 24:
					return hashString(pValue.getDate(), 0, pMixKey);
				case 25:
					return hashString(pValue.getHeure(), 0, pMixKey);
				case 26:
					return hashString(pValue.getDate(), 0, pMixKey);
				case 27: // durée
					return hashLong(pValue.getDuree(), pMixKey);
				case 28:
				case 30: // binaire
					return Arrays.hashCode(pValue.getDonneeBinaire());
				case 8: // int
					return hashInt(pValue.getInt(), pMixKey);
				default:
					switch (pType) {
						case 21:
						case 22:
						case 23:
							return hashString(pValue.getString(), pSize, pMixKey);
						case 10:
							return hashBigDecimal(pValue.getBigDecimal(), pMixKey);
					}
					result = pValue.hashCode(); // on utilise le hashCode de la valeur
					if (pMixKey) {
						result = mixHash(result);
					}
					break;
			}
		}
		return result;
	}

	
	
	
	/**
	 * Une valeur booléenne et son hashCode.
	 * <p>Retourne <code>1231</code> si la propriété vaut <tt>true</tt> et <code>1237</code> si la propriété vaut <tt>false</tt>.<br>
	 * 
	 * </p>
	 * 
	 * 
	 * @param pV : la valeur source à hasher.
	 * @param pMixHashCode si true le hashCode décomposé est mélangée.
	 * 
	 * @return le code de hashage associé à la donnée.
	 */
	public static final int hashBoolean(final boolean pV, final boolean pMixHashCode) {
		final int hashcode = pV ? 1231 : 1237;
		return pMixHashCode ? mixHash(hashcode) : hashcode;
	}

	
    /**
	 * Calcul du hash d'un big decimal.
	 * 
	 * @param pValue le big d'ecimal.
	 * @param pMixHashCode si true le hashCode décomposé est mélangée.
	 * @return la valeur de hashage.
	 */
	public static final int hashBigDecimal(final BigDecimal pValue, final boolean pMixHashCode) {
		final int hashcode = pValue.hashCode();
		return pMixHashCode ? mixHash(hashcode) : hashcode;
	}

	
	  /**
	  * Hashage d'une chaine.
	  * @param pString la chaine à hasher.
	  * @param pKeyMode le type de clé
	  * @param pMixHashCode si true le hashCode décomposé est mélangée.
	  * @return le code de hashage associé à la donnée.
	  */
	  public static final int hashString(final String pString, final int pKeyMode, final boolean pMixHashCode) {
	  final int hashcode;
	  if (pKeyMode > 0) {
	  hashcode = StringUtils.normalize(pString,pKeyMode,0).hashCode();
	  } else {
	  hashcode = pString.hashCode();
	  }
	  return pMixHashCode ? mixHash(hashcode) : hashcode;
	  }

	
	
	/**
	 * Une valeur double et son hashCode. 
	 * 
	 * @param pV : la valeur source à hasher.
	 * @param pMixHashCode si true le hashCode décomposé est mélangée.
	 * 
	 * @return le code de hashage associé à la donnée.
	 */
	public static final int hashDouble(final double pV,final boolean pMixHashCode) {
		// Pas besoin de 64bits => on réduit
		final long ld = Double.doubleToLongBits(pV);
		final int hashcode = (int)( ld ^ (ld >>> 32));
		return pMixHashCode ? mixHash(hashcode) : hashcode;
	}

	
	
	
	/**
	 * Une valeur longue et son hashCode.
	 * 
	 * @param pV : la valeur source à hasher.
	 * @param pMixHashCode si true le hashCode décomposé est mélangée.
	 * 
	 * @return le code de hashage associé à la donnée.
	 */
	public static final int hashLong(final long pV,final boolean pMixHashCode) {
		// Pas besoin de 64bits => on réduit
		final int hashcode = (int)(pV ^ (pV >>> 32));
		return pMixHashCode ? mixHash(hashcode) : hashcode;
	}

	
    /**
	 * Retourne le hashcode de la donnée donnée.
	 * 
	 * @param pValue : la donnée à hasher.
	 * @param pMixHashCode si true le hashCode décomposé est mélangée.
	 * @return le code de hashage associé à la donnée.
	 */
	public static final int hashInt(final int pValue, final boolean pMixHashCode) {
		final int hashcode = pValue;
		return pMixHashCode ? mixHash(hashcode) : hashcode;
	}

	
	/**
	 * Mélange le code de hashage donné en paramètre.
	 * 
	 * @param pHashCode : le code du hashage.
	 * 
	 * @return la valeur de hashage retravaillée.
	 */
	private static final int mixHash(final int pHashCode) {
		int hashcode = pHashCode + ~(pHashCode << 9);
		hashcode = hashcode ^ (hashcode >>> 14);
		hashcode = hashcode + (hashcode << 4);
		return hashcode ^ (hashcode >>> 10);
	}
}
