/*
 * Exposes a native XSD attribute through JNI with two properties: its value, which is also the
 * default property, and an existence flag that can be read but not written. Both property switches
 * go through XSDAttributPropertyMap.indexTable. getPropertyIndex maps case 1 to native slot 0 and
 * case 2 to slot 1, and unknown properties are reported through WDErreurManager.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAlias(name="xsdAttribut")
public class WDXSDAttributJNI extends JniContext {
	/**
	 * Two message keys resolved at class load: index 0 is the error raised on writing the
	 * existence flag, and index 1 is the type name.
	 */
	private static final String[] decodedStrings = new String[] {
		decode(toKeyChars("")),
		decode(toKeyChars(""))
	};
	
	@Override
	protected int getTypeId() {
		return 2074;
	}
	
	@Override
	protected int getKind() {
		return 17;
	}
	
    @Override
    protected int getVersion() {
        return 4;
    }
    
	public WDXSDAttributJNI() {
		super();
	}
	
	public WDXSDAttributJNI(long idJni) {
		super(idJni);
	}
	
	public static final EWDPropriete[] properties = new EWDPropriete[] {
		EWDPropriete.PROP_VALEUR,
		EWDPropriete.PROP_EXISTE
	};
	
	@Override
	public EWDPropriete[] getPropertyList() {
		return properties;
	}

	@Override
	public void setProp(EWDPropriete p_property, WDObjet p_value) {
		// Case 1 stores the value. Case 2 is the existence flag, and writing it raises an error
		// that names the property.
		switch (XSDAttributPropertyMap.indexTable[p_property.ordinal()]) {
			case 1 :
				setPropValeur(p_property, p_value);
				break;
			case 2:
				WDErreurManager.raiseError(LocalizedMessages.getMessage(decodedStrings[0], p_property.getNom()));
				break;
			default:
				WDErreurManager.unsupportedProperty(p_property);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete p_property) {
		try {
			switch (XSDAttributPropertyMap.indexTable[p_property.ordinal()]) {
				case 1 :
					return getPropValeur(p_property);
				case 2 :
					// The flag is read from native slot 1 and wrapped as a boolean.
					return new WDBooleen(WDJNIHelper.getPropBooleen(jniId, getPropertyIndex(p_property)));
				default :
					WDErreurManager.unsupportedProperty(p_property);
					return null;
			}
		} catch (WDJNIException e) {
			WDErreurManager.reportJniError(e);
			return null;
		}
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(decodedStrings[1], new String[0]);
	}

	@Override
	protected EWDPropriete getDefaultProperty() {
		return EWDPropriete.PROP_VALEUR;
	}
    
	@Override
	protected int getPropertyIndex(EWDPropriete p_property) {
		switch (XSDAttributPropertyMap.indexTable[p_property.ordinal()]) {
			case 1 :
				return 0;
			case 2 :
				return 1;
			default :
				// After the report, slot 0 is still returned.
				WDErreurManager.unsupportedProperty(p_property);
				return 0;
		}
	}
    
	// XOR-decodes an obfuscated string with a five-character key.
	private static String decode(char[] p_c) {
		for (int i = 0,iCount = p_c.length; iCount > i; i++) {
			p_c[i] ^= new char[] {46, 102, 6, 48, 12}[i % 5];
		}
		return new String(p_c).intern();
	}

	private static char[] toKeyChars(String p_s) {
		char[] c = p_s.toCharArray();
		if (c.length == 1) {
			// A one-character input is XOR'd with 12 first; inputs of any other length are left as
			// they are.
			c[0] ^= 12;
		}
		return c;
	}    
    
	public static final IdAllocator<WDXSDAttributJNI> CREATOR = new XSDAttributCreator();
}
