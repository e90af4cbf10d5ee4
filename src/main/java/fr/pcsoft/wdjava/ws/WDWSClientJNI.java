/*
 * Wraps a native wsClient object and exposes ten connection and protocol properties through it.
 * Strings and ints are read through WDJNIHelper at slots given by getPropIndex. The two object
 * properties come back as new WDWSSecurityJNI or WDWSAddressingJNI wrappers around the native
 * address. When they are set, the value's type is checked first and a localized error is raised on
 * a mismatch. Method calls go to WDJNIHelper, either directly or with a callback from the supplied
 * CallbackProvider, and JNI failures go to WDErreurManager.handleJNICallError.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.application.CallbackProvider;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAlias(name = "wsClient")
public class WDWSClientJNI extends JniContext {
	/**
	 * messages[1] is the mismatch template, filled with the supplied value's type name and the
	 * expected type name: messages[0] for security, messages[2] for addressing. messages[3] is
	 * this class's own type name.
	 */
	private static final String[] messages =
    {decodeString(toCharArray(""))
    	,decodeString(toCharArray(""))
    	,decodeString(toCharArray(""))
    	,decodeString(toCharArray(""))};
    public static final EWDPropriete[] properties=new EWDPropriete[]
     {EWDPropriete.PROP_UTILISATEUR,
      EWDPropriete.PROP_MOTDEPASSE,
      EWDPropriete.PROP_ADRESSE,
      EWDPropriete.PROP_IGNOREERREUR,
      EWDPropriete.PROP_PORT,
      EWDPropriete.PROP_METHODEHTTP,
      EWDPropriete.PROP_AUTHENTIFICATION,
      EWDPropriete.PROP_WSADDRESSING,
      EWDPropriete.PROP_WSSECURITY,
      EWDPropriete.PROP_VERSIONHTTP};

    public static final IdAllocator<WDWSClientJNI> CREATOR=new WDWSClientJNIFactory();

	public WDWSClientJNI(String nomService, String methodeAppelee) {
		// The service name and called method are handed to JniContext as a two-element array,
		// together with the flag true.
		super(new String[] { nomService, methodeAppelee }, true);
	}

	public WDWSClientJNI(long adrObjet) {
		super(adrObjet);
	}
	public WDWSClientJNI() {
	}


    @Override
   public void setProp(EWDPropriete propID,WDObjet o)
   {
    // The string group includes PROP_PORT, so a port is sent as text via getString rather than as
    // an int.
    switch (propID)
    {
     case PROP_UTILISATEUR:
     case PROP_MOTDEPASSE:
     case PROP_ADRESSE:
     case PROP_PORT:
    	 setPropString(propID,o.getString());
    	 break;
     case PROP_IGNOREERREUR:
     case PROP_METHODEHTTP:
     case PROP_AUTHENTIFICATION:
     case PROP_VERSIONHTTP:
    	 setPropInt(propID,o.getInt());
    	 break;
     case PROP_WSSECURITY:
     {
    	 // checkType yields null when o is not a WDWSSecurityJNI; the error then names o's actual
    	 // type and the formatted expected type.
    	 WDWSSecurityJNI wdSecurity=o.checkType(WDWSSecurityJNI.class);
    	 if (wdSecurity!=null)
    		 setPropObject(propID, wdSecurity);
    	 else
    		 WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[1], o.getNomType(), LocalizedMessages.formatMessage(messages[0], new String[0])));
     }
     break;
     case PROP_WSADDRESSING:
     {
    	 // Same pattern as the security branch, with messages[2] supplying the expected addressing
    	 // type name.
    	 WDWSAddressingJNI wdAdressing=o.checkType(WDWSAddressingJNI.class);
    	 if (wdAdressing!=null)
    		 setPropObject(propID, wdAdressing);
    	 else
    		 WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[1], o.getNomType(), LocalizedMessages.formatMessage(messages[2], new String[0])));
     }
     break;
     default:
    	 WDErreurManager.unsupportedProperty(propID);
    }
   }
    @Override
    public WDObjet getProp(EWDPropriete propID)
    {
    	try
    	{
     switch (propID)
     {
      case PROP_UTILISATEUR:
      case PROP_MOTDEPASSE:
      case PROP_ADRESSE:
      case PROP_PORT:
  		 // Each branch must mirror setProp's grouping so that a property is read back with the
  		 // same native accessor kind it was written with.
  		 return new WDChaine(WDJNIHelper.getPropertyString(jniHandle,getPropIndex(propID)));
      case PROP_IGNOREERREUR:
      case PROP_METHODEHTTP:
      case PROP_AUTHENTIFICATION:
      case PROP_VERSIONHTTP:
  		 return new WDEntier4(WDJNIHelper.getPropertyInt(jniHandle,getPropIndex(propID)));
      case PROP_WSSECURITY:
    		 // A new Java wrapper is built on every read, around the native object address
    		 // returned for the slot.
    		 return new WDWSSecurityJNI(WDJNIHelper.getPropertyObject(jniHandle,getPropIndex(propID)));
      case PROP_WSADDRESSING:
    		 return new WDWSAddressingJNI(WDJNIHelper.getPropertyObject(jniHandle,getPropIndex(propID)));
     default:
    	 WDErreurManager.unsupportedProperty(propID);
     }
    	} catch (WDJNIException e)
    	{
   		 WDErreurManager.handleJNIError(e);
    	}
     // Reached after handleJNIError, or when unsupportedProperty returns without throwing.
     return null;
    }

    @Override
	protected int getPropIndex(EWDPropriete propID)
    {
     // Slot numbers match the positions in the properties array; for example, PROP_WSADDRESSING is
     // at position 7 and maps to slot 7.
     switch (propID)
     {
      case PROP_UTILISATEUR:
    	  return 0;
      case PROP_MOTDEPASSE:
    	  return 1;
      case PROP_ADRESSE:
    	  return 2;
      case PROP_IGNOREERREUR:
    	  return 3;
      case PROP_PORT:
    	  return 4;
      case PROP_METHODEHTTP:
    	  return 5;
      case PROP_AUTHENTIFICATION:
    	  return 6;
      case PROP_WSADDRESSING:
    	  return 7;
      case PROP_WSSECURITY:
    	  return 8;
      case PROP_VERSIONHTTP:
    	  return 9;
     default:
    	 WDErreurManager.unsupportedProperty(propID);
     }
     // Reached only if unsupportedProperty returns, in which case the property is treated as slot
     // 0 (PROP_UTILISATEUR).
     return 0;
    }

    @Override
	protected int getTypeCode() {
		return 2008;
	}

	@Override
	public EWDPropriete[] getPropList() {
		return properties;
	}

	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(messages[3], new String[0]);
	}

	@Override
	protected int getVersion() {
		return 14;
	}

	@Override
	protected int getKind() {
		return 4;
	}

	@Override
	public void invoquerMethode(String nomMethode,CallbackProvider pProvider,WDObjet... param)
	{
	 try
	 {
	  // The callback is fetched with -1 and prepared before the native call, so it is ready if the
	  // native side invokes it during the call.
	  WDCallback callbackJNI=pProvider.getCallback(-1);
	  callbackJNI.prepare();
	  WDJNIHelper.invokeMethodWithCallback(jniHandle, nomMethode, callbackJNI, param);
	 } catch (WDJNIException e)
	 {
	  WDErreurManager.handleJNICallError(e);
	 }
	}
	@Override
	public WDObjet invoquerMethode(String nomMethode,WDObjet... param)
	{
	  try
	  {
	   WDObjet retour=WDJNIHelper.invokeMethod(jniHandle, nomMethode, param);
	   // A null native result is replaced by a WDVoid carrying the method name, so a successful
	   // call never returns null.
	   return retour==null?new WDVoid(nomMethode):retour;
	  } catch (WDJNIException e)
	  {
	   WDErreurManager.handleJNICallError(e);
	   // After the error is handled, the value carried by the exception is returned as the call's
	   // result.
	   return e.getResultValue();
	  }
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
			// Example: at i=3, i%5 is 3, so that character is XORed with 122.
			data[i] = (char)(c^(i1==0?60:i1==1?28:i1==2?65:i1==3?122:98));
		}
		return new String(data).intern();
	}

	private static char[] toCharArray(String value)
	{
		char[] data=value.toCharArray();
		// A single-character input gets an extra XOR with 0x62 before decoding.
		if (data.length==1)
			data[0]=(char) (data[0]^0x62);
		return data;
	}

}
