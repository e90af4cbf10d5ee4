/*
 * Exposes a native POP3 session object to the language runtime. Property reads and writes are
 * turned into native slot numbers by getPropertyIndex. They then go to WDJNIHelper getters or to
 * the base-class setters on the inherited handle. The two message-access properties are not native
 * slots. They are Java objects built on first use and cached in fields, and checkType returns the
 * same cached accessor when the session is iterated. CREATOR builds instances through a separate
 * allocator. release frees the native context before dropping the per-index accessor.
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
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.poo.WDCollectionAbstraite;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Session POP3 pour la communication avec les serveurs POP3.
 */
@DependsOn(types = WDAPIEmail.class)
@ClassAlias(name = "emailSessionPOP3")
public class WDEmailSessionPOP3 extends JniContext
{
	/**
	 * Both entries are computed once at class load by transforming a literal: strings[0] is the
	 * message reported when a read-only property is written, and strings[1] feeds getNomType.
	 */
	private static final String[] strings = { decodeChars(toCharArrayKey("")), decodeChars(toCharArrayKey("")) };
	public static final IdAllocator<WDEmailSessionPOP3> CREATOR = new Pop3SessionAllocator();

	/**
	 * getPropertyList returns this array itself; its order is independent of the slot numbers
	 * given by getPropertyIndex.
	 */
	public static final EWDPropriete[] properties = new EWDPropriete[] {
	    EWDPropriete.PROP_NOM,
	    EWDPropriete.PROP_MOTDEPASSE,
	    EWDPropriete.PROP_PORT,
	    EWDPropriete.PROP_OPTION,
	    EWDPropriete.PROP_ADRESSESERVEUR,
	    EWDPropriete.PROP_EMAIL,
	    EWDPropriete.PROP_EMAILPARINDICE };

	/**
	 * Both fields start null and are filled on first request by getAccessor and
	 * getConnectionHelper; release clears only connectionHelper.
	 */
	private WDCollectionAbstraite accessor     = null;
	private JniCollection         connectionHelper = null;

	/**
	 * Constructeur par défaut
	 */
	public WDEmailSessionPOP3()
	{
		super();
	}

	/**
	 * Constructeur par id
	 */
	public WDEmailSessionPOP3( long _id )
	{
		super( _id );
	}

	@Override
	protected int getVersion()
	{
		return 2;
	}

	@Override
	protected int getFamily()
	{
		return 10;
	}

	@Override
	protected int getTypeCode()
	{
		return 2043;
	}

	@Override
	public WDObjet getProp(EWDPropriete _propId)
	{
		// A WDJNIException from a native read is reported and the method then returns null; an
		// unknown property also reaches the final return null after its report.
		try
		{
			switch (_propId)
			{
				case PROP_NOM:
				case PROP_MOTDEPASSE:
				case PROP_ADRESSESERVEUR:
					return new WDChaine( WDJNIHelper.getStringProperty(super.handle,getPropertyIndex(_propId)) );
				case PROP_PORT:
				case PROP_OPTION:
			 		return new WDEntier4( WDJNIHelper.getIntProperty(super.handle,getPropertyIndex(_propId)) );
				// The two email properties never touch the native handle: they return the cached
				// Java objects, so repeated reads give the same instance.
				case PROP_EMAIL:
					return getAccessor();
				case PROP_EMAILPARINDICE:
					return getConnectionHelper();
				default:
					WDErreurManager.reportInvalidProperty(_propId);
			}
		}
		catch (WDJNIException erreur)
		{
			WDErreurManager.reportJniException(erreur );
		}
		return null;
	}

	@Override
	public <T> T checkType( Class<T> _type )
	{
		// Asking for IParcourable or any subtype of it returns the accessor that PROP_EMAIL also
		// returns, so iterating a session walks that object; every other type goes to the base
		// class.
		return fr.pcsoft.wdjava.core.parcours.IParcourable.class.isAssignableFrom(_type) ? (T) getAccessor() : super.checkType(_type);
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
			// These two are read-only: a write only reports an error built from strings[0] and
			// leaves the cached objects as they are.
			case PROP_EMAIL:
			case PROP_EMAILPARINDICE:
				WDErreurManager.reportError(LocalizedMessages.getMessage(strings[0], new String[0]));
				break;
			default:
				WDErreurManager.reportInvalidProperty(_propId);
		}
	}

	@Override
	protected int getPropertyIndex(EWDPropriete _propId)
	{
		switch (_propId)
		{
			case PROP_NOM:
				return 0;
			case PROP_MOTDEPASSE:
				return 1;
			case PROP_PORT:
				return 2;
			case PROP_OPTION:
				return 3;
			case PROP_ADRESSESERVEUR:
				return 4;
			// These reuse the numbers 0 and 1; getProp does not pass these two properties to the
			// native getters.
			case PROP_EMAIL:
				return 0;
			case PROP_EMAILPARINDICE:
				return 1;
			default:
				// After the report, control leaves the switch and returns 0.
				WDErreurManager.reportInvalidProperty(_propId);
		}
		return 0;
	}

	@Override
	public EWDPropriete[] getPropertyList()
	{
		return properties;
	}

	/**
	 * Renvoie l'accesseur des messages email.
	 */
	private WDObjet getAccessor()
	{
		if (accessor == null)
		{
			accessor = new Pop3EmailList( this );
		}
		return accessor;
	}

	/**
	 * Renvoie l'accesseur des emails par indice.
	 */
	private WDObjet getConnectionHelper()
	{
		if (connectionHelper==null)
		{
			connectionHelper = new HtmlListener( this );
		}
		return connectionHelper;
	}

	@Override
	public String getNomType()
	{
		return LocalizedMessages.formatMessage(strings[1], new String[0]);
	}

	@Override
	public void release()
	{
		// The native context is released first, then the per-index object is released and nulled,
		// so a later read of PROP_EMAILPARINDICE builds a new one.
		super.release();
		// On libère l'accesseur par indice
		if (connectionHelper!=null)
		{
			connectionHelper.release();
			connectionHelper = null;
		}
	}
	/**
	 * Each character is XOR-ed in place with one of five constants chosen by its index modulo 5;
	 * for example, index 7 gives 7 % 5 = 2, which selects 119. The result is interned.
	 */
	private static String decodeChars(char[] chars) {
		final int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int i2 = i % 5;
			chars[i] = (char) (ch ^ (i2 != 0 ? (i2 != 1 ? (i2 != 2 ? (i2 != 3 ? 121 : 25) : 119) : 18) : 37));
		}
		return new String(chars).intern();
	}

	/**
	 * Only a one-character input has that character XOR-ed with 0x79 before decodeChars runs;
	 * inputs of any other length pass through unchanged.
	 */
	private static char[] toCharArrayKey(String key) {
		final char[] chars = key.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x79;
		}
		return chars;
	}

}
