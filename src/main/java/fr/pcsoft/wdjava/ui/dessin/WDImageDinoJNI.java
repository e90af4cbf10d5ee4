/*
 * Exposes an image held on the native side, addressed through the handle kept by JniContext, by
 * way of property reads and writes. propertyIndex turns each property into a numeric index, which
 * is passed with the handle to WDJNIHelper for reads, or to the typed writers setPropInt,
 * setPropByteArray and setPropDouble. Validity, bits per pixel and alpha can only be read, and
 * native failures during reads are reported as framework errors.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAlias(name = "Image")
public class WDImageDinoJNI extends JniContext {
	/**
	 * Message keys: index 0 is the read-only error and index 1 the type name.
	 */
	private static final String[] messages = {decodeChars(prepareChars("")), decodeChars(prepareChars(""))};
	
	public static final IdAllocator<WDImageDinoJNI> CREATOR = new ImageFactory();
	/**
	 * Properties reported by getPropertyList.
	 */
	public static final EWDPropriete[] properties = new EWDPropriete[] {
		EWDPropriete.PROP_VALIDE,
		EWDPropriete.PROP_HAUTEUR,
		EWDPropriete.PROP_LARGEUR,
		EWDPropriete.PROP_BITPARPIXEL,
		EWDPropriete.PROP_AVECALPHA,
		EWDPropriete.PROP_IMAGE,
		EWDPropriete.PROP_COULEURREMPLISSAGE,
		EWDPropriete.PROP_PIXEL,
		EWDPropriete.PROP_ECHELLEDESSIN,
	};
	
	public WDImageDinoJNI() {
	}
	@Override
	public void release() {
		super.release();
	}
	/**
	 * Passes an existing id to the base class instead of starting without one.
	 */
	public WDImageDinoJNI(long id) {
		super(id);
	}
	@Override
	protected int getKind() {
		return 61;
	}
	@Override
	protected int getBase() {
		return 0;
	}
	@Override
	protected int getTypeId() {
		return 2024;
	}
	@Override
	protected int propertyIndex(EWDPropriete prop) {
		// Maps each property to the index the native calls use, 0 to 7 in declaration order. Any
		// other property raises an invalid-property error, and 0 is returned after it.
		switch (prop) {
		case PROP_VALIDE:
			return 0;
		case PROP_HAUTEUR:
			return 1;
		case PROP_LARGEUR:
			return 2;
		case PROP_BITPARPIXEL:
			return 3;
		case PROP_AVECALPHA:
			return 4;
		case PROP_IMAGE:
			return 5;
		case PROP_COULEURREMPLISSAGE:
			return 6;
		case PROP_PIXEL:
			return 7;
		default:
			WDErreurManager.raiseInvalidProperty(prop);
			return 0;
		}
	}
	
	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur) {
		switch (prop) {
		case PROP_VALIDE:
		case PROP_BITPARPIXEL:
		case PROP_AVECALPHA:
			// Writing any of these three raises an error naming the property.
			WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], prop.getNom()));
			break;
		case PROP_HAUTEUR:
		case PROP_LARGEUR:
		case PROP_COULEURREMPLISSAGE:
			// Height, width and fill colour are written as ints, the image as binary data and the
			// pixel as a double; every other property goes to the base class.
			setPropInt(prop, valeur.getInt());
			break;
		case PROP_IMAGE:
			setPropByteArray(prop, valeur.getDonneeBinaire());
			break;
		case PROP_PIXEL:
			setPropDouble(prop, valeur.getDouble());
			break;
		default:
			super.setProp(prop, valeur);
			break;
		}
	}
	
	@Override
	public WDObjet getProp(EWDPropriete prop) {
		try {
			switch (prop) {
			case PROP_VALIDE:
			case PROP_AVECALPHA:
				// Flags come back as ints, and any non-zero value reads as true.
				return new WDBooleen(WDJNIHelper.getIntProperty(handle, propertyIndex(prop)) != 0);
			case PROP_HAUTEUR:
			case PROP_LARGEUR:
			case PROP_BITPARPIXEL:
			case PROP_COULEURREMPLISSAGE:
				return new WDEntier4(WDJNIHelper.getIntProperty(handle, propertyIndex(prop)));
			case PROP_IMAGE:
				return new WDBuffer(WDJNIHelper.getBinaryProperty(handle, propertyIndex(prop)));
			case PROP_PIXEL:
				return new WDReel(WDJNIHelper.getIntProperty(handle, propertyIndex(prop)));
			default:
				return super.getProp(prop);
			}
		} catch (WDJNIException e) {
			// A failed native call becomes a framework exception, and null is returned if that
			// call returns.
			WDErreurManager.raiseException(e);
		}
		return null;
	}
	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(messages[1], new String[0]);
	}
	@Override
	public EWDPropriete[] getPropertyList() {
		return properties;
	}
	
	/**
	 * Permet de décoder la chaine de caractères liée aux constantes cryptées.
	 * @param chars Tableau de caractères à décoder.
	 * @return La chaine décodée.
	 */
	private static String decodeChars(char[] chars) {
		// Decode
		for (int i = 0, len = chars.length, mask; i < len; i++) {
			// The key rotates by position modulo 5 through 99, 61, 25, 105 and 3, and each char is
			// XORed in place.
			switch (i % 5) {
			case 0: mask = 99; break;
			case 1: mask = 61; break;
			case 2: mask = 25; break;
			case 3: mask = 105; break;
			case 4: default:   mask = 3; break;
			}
			chars[i] ^= mask;
		}
		return new String(chars).intern();
	}
	/**
	 * Permet de préparer une chaine si celle-ci est de taille 1.
	 * @param chaine String Chaine à préparer.
	 * @return Le tableau de caractère créé à partir de la chaine.
	 */
	private static char[] prepareChars(String chaine){
		char[] caracteres = chaine.toCharArray();
		if (caracteres.length == 1) {
			// One-char strings get an extra XOR with 3 before decodeChars runs.
			caracteres[0] ^= 3;
		}
		return caracteres;
	}
}
