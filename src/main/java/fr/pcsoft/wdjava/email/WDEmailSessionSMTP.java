/*
 * Exposes a native SMTP session object with six properties. getPropertyIndex maps them to slots 0
 * through 5. getProp and setProp send string, integer and boolean properties to the matching
 * WDJNIHelper getter or base-class setter on the inherited handle. There are no Java-side
 * accessors, so release only frees the native context. CREATOR builds instances through
 * WDEmailSessionSMTPAllocator.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.api.WDAPIEmail;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Session SMTP pour la communication avec les serveurs SMTP.
 */
@DependsOn(types = WDAPIEmail.class)
@ClassAlias(name = "emailSessionSMTP")
public class WDEmailSessionSMTP extends JniContext
{
	/**
	 * Computed once at class load and used only by getNomType as the message key.
	 */
	private static final String typeName = decodeChars(toCharArrayKey(""));
	public static final IdAllocator<WDEmailSessionSMTP> CREATOR = new WDEmailSessionSMTPAllocator();

	public static final EWDPropriete[] properties = new EWDPropriete[] {
	    EWDPropriete.PROP_NOM,
	    EWDPropriete.PROP_MOTDEPASSE,
	    EWDPropriete.PROP_ADRESSESERVEUR,
	    EWDPropriete.PROP_PORT,
	    EWDPropriete.PROP_ASYNCHRONE,
	    EWDPropriete.PROP_OPTION };

	public WDEmailSessionSMTP()
	{
		super();
	}

	public WDEmailSessionSMTP(long _id)
	{
		super( _id );
	}

	@Override
	protected int getVersion()
	{
		return 3;
	}

	@Override
	protected int getFamily()
	{
		return 10;
	}

	@Override
	protected int getTypeCode()
	{
		return 2044;
	}

	/**
	 * Slots follow the order of the properties array, 0 to 5. The POP3 session puts the server
	 * address at slot 4, but here it is slot 2, so slot numbers are not shared between the two
	 * session types.
	 */
	@Override
	protected int getPropertyIndex(EWDPropriete _propId)
	{
		switch (_propId)
		{
			case PROP_NOM:
				return 0;
			case PROP_MOTDEPASSE:
				return 1;
			case PROP_ADRESSESERVEUR:
				return 2;
			case PROP_PORT:
				return 3;
			case PROP_ASYNCHRONE:
				return 4;
			case PROP_OPTION:
				return 5;
			default:
				WDErreurManager.reportInvalidProperty(_propId);
		}
		return 0;
	}

	@Override
	public void setProp(EWDPropriete _propId, WDObjet _value)
	{
		switch (_propId)
		{
			case PROP_NOM:
			case PROP_MOTDEPASSE:
			case PROP_ADRESSESERVEUR:
			 	setPropString(_propId,_value.getString());
			 	break;
			case PROP_PORT:
			case PROP_OPTION:
			 	setPropInt(_propId,_value.getInt());
			 	break;
			// PROP_ASYNCHRONE is the only boolean property and is written with setPropBooleen;
			// getProp reads it back with getBooleanProperty and wraps the result in WDEntier4.
			case PROP_ASYNCHRONE:
			 	setPropBooleen(_propId,_value.getBoolean());
			 	break;
			default:
				WDErreurManager.reportInvalidProperty(_propId);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete _propId)
	{
		// A WDJNIException is reported and the method returns null; an invalid property also ends
		// at null after its report.
		try
		{
			switch (_propId)
			{
				case PROP_NOM:
				case PROP_MOTDEPASSE:
				case PROP_ADRESSESERVEUR:
					return new WDChaine( WDJNIHelper.getStringProperty(super.handle, getPropertyIndex(_propId)) );
				case PROP_PORT:
				case PROP_OPTION: 
					return new WDEntier4( WDJNIHelper.getIntProperty(super.handle, getPropertyIndex(_propId)) );
				case PROP_ASYNCHRONE:
					return new WDEntier4( WDJNIHelper.getBooleanProperty(super.handle, getPropertyIndex(_propId)) );
				default:
					WDErreurManager.reportInvalidProperty(_propId);
			}
		}
		catch( WDJNIException erreur )
		{
			WDErreurManager.reportJniException(erreur );
		}
		return null;
	}

	@Override
	public String getNomType()
	{
		return LocalizedMessages.formatMessage(typeName, new String[0]);
	}

	@Override
	public EWDPropriete[] getPropertyList()
	{
		return properties;
	}

	@Override
	public void release()
	{
	    // Only the inherited native context is released, since this class keeps no cached objects
	    // of its own.
	    super.release();
	}
	/**
	 * Each character is XOR-ed in place with a constant picked by its index modulo 5; for example,
	 * index 6 gives 6 % 5 = 1 and constant 53. The string is then interned.
	 */
	private static String decodeChars(char[] chars) {
			final int length = chars.length;
			for (int i = 0; length > i; i++) {
				char ch = chars[i];
				int i2 = i % 5;
				chars[i] = (char) (ch ^ (i2 != 0 ? (i2 != 1 ? (i2 != 2 ? (i2 != 3 ? 45 : 55) : 49) : 53) : 118));
			}
			return new String(chars).intern();
	}

	/**
	 * A single-character key is first XOR-ed with 0x2d; keys of other lengths are returned
	 * unchanged.
	 */
	private static char[] toCharArrayKey(String key) {
		final char[] chars = key.toCharArray();
			if (chars.length == 1) {
			chars[0] ^= 0x2d;
		}
		return chars;
	}

}
