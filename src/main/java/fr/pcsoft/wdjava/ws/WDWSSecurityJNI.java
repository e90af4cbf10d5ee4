/*
 * Exposes a native web-service security object through JNI, with four properties: user, password,
 * validity duration and password type. setProp, getProp and getPropertyIndex all route a property
 * through WSSecurityPropertyMap.indexTable to one of four cases. getPropertyIndex then turns that
 * case into a native slot from 0 to 3, so the case numbers in getProp and in that method line up
 * one to one. Failures in native calls and unknown properties are reported through
 * WDErreurManager.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAlias(name="wsSecurity")
public class WDWSSecurityJNI extends JniContext {
    /**
     * Resolved once at class load; getNomType passes it as the key of a localized message.
     */
    private static final String typeName = decode(toKeyChars(""));

    @Override
    protected int getTypeId() {
		return 2075;
	}
	
    @Override
    protected int getVersion() {
        return 4;
    }   

    @Override
    protected int getKind() {
    	return 28;
    }
    
	public WDWSSecurityJNI() {
		super();
	}
	
	public WDWSSecurityJNI(long idJni) {
		super(idJni);
	}	

	/**
	 * getPropertyList returns this shared static array itself, not a copy.
	 */
	public static final EWDPropriete[] properties = new EWDPropriete[] {
		EWDPropriete.PROP_UTILISATEUR,
		EWDPropriete.PROP_MOTDEPASSE,
		EWDPropriete.PROP_DUREEVALIDITE,
		EWDPropriete.PROP_TYPEMOTDEPASSE,
	};	

	@Override
	public EWDPropriete[] getPropertyList() {
		return properties;
	}

	@Override
	public void setProp(EWDPropriete p_property,WDObjet p_value) {
		// Cases 1 and 2 are text, case 3 a duration and case 4 an integer. Any other case reports
		// the property as unsupported and stores nothing.
		switch (WSSecurityPropertyMap.indexTable[p_property.ordinal()]) {
			case 1 :
			case 2 :
				setPropString(p_property, p_value.getString());
				break;
			case 3 :
				// The duration is turned into an integer count, using seconds as the unit, before
				// it is stored.
				setPropInt(p_property, ValueConverter.getIntFromObjet(p_value,TimeUnit2.SECOND));
				break;
			case 4 :
				setPropInt(p_property, p_value.getInt());
				break;
			default :
				WDErreurManager.unsupportedProperty(p_property);
				break;
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete p_property) {
		try {
			switch (WSSecurityPropertyMap.indexTable[p_property.ordinal()]) {
				case 1 :
				case 2 :
					// The slot comes from getPropertyIndex, so case 1 reads native slot 0 and case
					// 2 reads slot 1.
					return new WDChaine(WDJNIHelper.getPropString(jniId, getPropertyIndex(p_property)));
				case 3 :
					return WDJNIHelper.getPropDuree(jniId, getPropertyIndex(p_property));
				case 4 :
					return new WDEntier4(WDJNIHelper.getPropInt(jniId, getPropertyIndex(p_property)));
				default :
					WDErreurManager.unsupportedProperty(p_property);
			}
		} catch (WDJNIException e) {
			// A native failure is reported here and, like an unsupported property, ends in a null
			// result.
			WDErreurManager.reportJniError(e);
		}
		return null;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(typeName, new String[0]);
	}

	@Override
	protected int getPropertyIndex(EWDPropriete p_property) {
		switch (WSSecurityPropertyMap.indexTable[p_property.ordinal()]) {
			case 1 :
				return 0;
			case 2 :
				return 1;
			case 3 :
				return 2;
			case 4 :
				return 3;
			default :
				// After the property is reported as unsupported, slot 0 is still returned.
				WDErreurManager.unsupportedProperty(p_property);
				return 0;
		}
	}	
	
	// XOR-decodes an obfuscated string with a five-character key.
	private static String decode(char[] p_c) {
		for (int i = 0,iCount = p_c.length; iCount > i; i++) {
			p_c[i] ^= new char[] {89, 22, 122, 116, 15}[i % 5];
		}
		return new String(p_c).intern();
	}

	/**
	 * A one-character input has its character XOR'd with 15 before decode runs. Inputs of any
	 * other length pass through unchanged.
	 */
	private static char[] toKeyChars(String p_s) {
		char[] c = p_s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 15;
		}
		return c;
	}
	
	public static final IdAllocator<WDWSSecurityJNI> CREATOR = new WSSecurityCreator();
}
