/*
 * Presents the emails of a WDEmailSessionIMAP as a collection of WDEmail elements. The declared
 * element count is read from the session's PROP_EMAIL property id. Lookup by name yields null, and
 * asking for the type name raises an error. createEmail and createEntier hand out fresh WDEmail
 * and WDEntier4 objects. nomType, the message key used for that error, is computed once at class
 * initialization by passing a string through toXorKey and then decoder.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDCollectionAbstraite;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class ImapEmailList
		extends WDCollectionAbstraite
{
	final WDEmailSessionIMAP session;

	ImapEmailList( WDEmailSessionIMAP pSession )
	{
		super();
		session = pSession;
	}

	public WDObjet createEmail()
	{
		return new WDEmail();
	}

	public WDObjet createEntier()
	{
		return new WDEntier4();
	}

	@Override
	public String getNomType()
	{
		// The error is raised through WDErreurManager with the message looked up from nomType; the
		// empty string is reached only if that call returns.
		WDErreurManager.declencherErreur(LocalizedMessages.getMessageErreur(nomType, new String[0]));
		return "";
	}

	@Override
	protected int getNombreElementsDeclares()
	{
		// The declared count is whatever the session reports for PROP_EMAIL, so it follows the
		// session's state at call time.
		return session.getIdPropriete(EWDPropriete.PROP_EMAIL);
	}

	@Override
	public Class getElementClass()
	{
		return WDEmail.class;
	}

	@Override
	public WDObjet getElement( String pIdentificateur,
			boolean pbCreationSiAbsent )
	{
		// Neither overload supports lookup by identifier; both return null whatever the name or
		// creation flag.
		return null;
	}

	@Override
	public WDObjet getElement( String pIdentificateur )
	{
		return null;
	}

	@Override
	public boolean isEmpty()
	{
		// Emptiness relies on the inherited getNbElementTotal total.
		return getNbElementTotal() == 0;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	// Decodage XOR avec une cle tournante sur 5 caracteres
	private static String decoder( char[] pChars )
	{
		// The array passed in is overwritten in place and the result is interned, so equal outputs
		// share one String instance; for example, index 7 gives 7 % 5 = 2 and is XORed with 126.
		int length = pChars.length;
		for (int i = 0; length > i; i++)
		{
			char c = pChars[i];
			int key;
			switch(i % 5)
			{
				case 0:
					key = 125;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 58;
					break;
			}
			pChars[i] = (char) (c ^ key);
		}
		return new String(pChars).intern();
	}

	private static char[] toXorKey( String pTexte )
	{
		// Only a one-char input is changed, by XOR with 0x3a; any other length comes back as its
		// plain char array.
		char[] chars = pTexte.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x3a;
		}
		return chars;
	}

	/**
	 * Computed once when the class is initialized, before any getNomType call can read it.
	 */
	private static final String nomType = decoder(toXorKey(""));
}
