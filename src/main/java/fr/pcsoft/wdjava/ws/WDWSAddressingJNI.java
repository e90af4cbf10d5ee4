/*
 * Wraps a native wsAddressing object, reached through the jniHandle inherited from JniContext, and
 * exposes five properties on it. getProp turns each property into a native slot number with
 * getPropIndex. It then reads an int or a string through WDJNIHelper and wraps it in a WDEntier4
 * or WDChaine. setProp sends values to the inherited setPropInt or setPropString helpers,
 * depending on the property. Native read failures are passed to WDErreurManager.handleJNIError,
 * and the type name is computed once when the class loads.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAlias(name = "wsAddressing")
public class WDWSAddressingJNI extends JniContext {
	public WDWSAddressingJNI() {
	}

    /**
     * Computed once at class load. toCharArray XORs a one-character input with 0x74, decodeString
     * then XORs each character with a key picked by its position mod 5, and getNomType formats the
     * result with no arguments.
     */
    private static final String typeName = decodeString(toCharArray(""));

    /**
     * Positions in this array match the slot numbers returned by getPropIndex; for example,
     * PROP_TO sits at position 2 and maps to slot 2.
     */
    public static final EWDPropriete[] properties=new EWDPropriete[]{EWDPropriete.PROP_OPTION,
                                                                     EWDPropriete.PROP_REPLYTO,
                                                                     EWDPropriete.PROP_TO, EWDPropriete.PROP_FAULTTO,
                                                                     EWDPropriete.PROP_MESSAGEID};

    public static final IdAllocator<WDWSAddressingJNI> CREATOR=new WDWSAddressingJNIFactory();


    @Override
    public WDObjet getProp(EWDPropriete nIdentPropriete)
   {
    try
	   {
		   switch (nIdentPropriete)
		   {
   		  case PROP_OPTION:
   			 // PROP_OPTION is the only integer property; the other four are read and written as
   			 // strings.
   			 return new WDEntier4(WDJNIHelper.getPropertyInt(jniHandle,getPropIndex(nIdentPropriete)));
   		  case PROP_TO:
   		  case PROP_FAULTTO:
   		  case PROP_REPLYTO:
   		  case PROP_MESSAGEID:
   			 return new WDChaine(WDJNIHelper.getPropertyString(jniHandle,getPropIndex(nIdentPropriete)));
   			default:
   			 // If unsupportedProperty returns instead of throwing, control falls through to the
   			 // final return null, as it does after handleJNIError.
   			 WDErreurManager.unsupportedProperty(nIdentPropriete);
		   }
	   } catch (WDJNIException e)
	   {
		   WDErreurManager.handleJNIError(e);
	   }
    return null;
   }


    @Override
	protected int getPropIndex(EWDPropriete nIdentPropriete)
    {
		// These slot numbers are what getProp passes to WDJNIHelper to pick the native property.
		switch (nIdentPropriete)
		{
		case PROP_OPTION:
			return 0;
		case PROP_REPLYTO:
			return 1;
		case PROP_TO:
			return 2;
		case PROP_FAULTTO:
			return 3;
		case PROP_MESSAGEID:
			return 4;
		default:
			WDErreurManager.unsupportedProperty(nIdentPropriete);
		}
		// Reached only if unsupportedProperty returns; the unknown property then maps to slot 0,
		// which is the PROP_OPTION slot.
		return 0;
    }

    @Override
    public void setProp(EWDPropriete pdsc, WDObjet val) 
    {
		switch (pdsc) {
		case PROP_OPTION:
			// Unlike getProp, this path catches no WDJNIException; the value is converted with
			// getInt or getString before it is handed on.
			setPropInt(pdsc, val.getInt());
			break;
		case PROP_TO:
		case PROP_FAULTTO:
		case PROP_REPLYTO:
		case PROP_MESSAGEID:
			setPropString(pdsc, val.getString());
			break;
		default:
			WDErreurManager.unsupportedProperty(pdsc);
		}
    }

	@Override
	protected int getTypeCode() {
		return 2080;
	}

	@Override
	public EWDPropriete[] getPropList() {
		return properties;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(typeName, new String[0]);
	}

	@Override
	protected int getVersion() {
		return 26;
	}

	@Override
	protected int getKind() {
		return 4;
	}

	/**
	 * Wraps an existing native object address; WDWSClientJNI.getProp uses this to return its
	 * PROP_WSADDRESSING value.
	 */
	public WDWSAddressingJNI(long adrObjet) {
		super(adrObjet);
	}

	// Decodes an obfuscated string literal
	private static String decodeString(char[] data)
	{
		int i=0;
		final int length = data.length;
		for (;length>i;i++)
		{
			char c=data[i];
			int i1=i%5;
			// Example: at i=7, i%5 is 2, so that character is XORed with 12.
			data[i] = (char)(c^(i1==0?44:i1==1?90:i1==2?12:i1==3?78:116));
		}
		return new String(data).intern();
	}

	private static char[] toCharArray(String value)
	{
		char[] data=value.toCharArray();
		// A single-character input gets an extra XOR with 0x74 before decodeString runs its
		// position-keyed pass.
		if (data.length==1)
			data[0]=(char) (data[0]^0x74);
		return data;
	}
}
