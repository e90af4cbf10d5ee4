/*
 * Presents the emails of a WDEmailSessionPOP3 as a collection of WDEmail elements. The declared
 * count is read from the session's PROP_EMAIL property id. Lookup by name yields null, and asking
 * for the type name raises an error. createEmail and createEntier hand out fresh WDEmail and
 * WDEntier4 objects. nomType, the message key for that error, is computed once at class
 * initialization through toXorKey and then decoder.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDCollectionAbstraite;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class Pop3EmailList
		extends WDCollectionAbstraite
{
	final WDEmailSessionPOP3 session;

	Pop3EmailList( WDEmailSessionPOP3 pSession )
	{
		super();
		session = pSession;
	}

	public WDObjet createEmail()
	{
		return new WDEmail();
	}

	@Override
	protected int getNombreElementsDeclares()
	{
		// The declared count is whatever the session reports for PROP_EMAIL at call time.
		return session.getIdPropriete(EWDPropriete.PROP_EMAIL);
	}

	public WDObjet createEntier()
	{
		return new WDEntier4();
	}

	@Override
	public String getNomType()
	{
		// The error goes through WDErreurManager with the message looked up from nomType; the
		// empty string is reached only if that call returns.
		WDErreurManager.declencherErreur(LocalizedMessages.getMessageErreur(nomType, new String[0]));
		return "";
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
		// Neither overload supports lookup by identifier; both return null whatever the arguments.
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
		// The array is overwritten in place and the result is interned. Positions 0 and 3 both
		// fall to the default key 38, so index 8 (8 % 5 = 3) is XORed with 38.
		int length = pChars.length;
		for (int i = 0; length > i; i++)
		{
			char c = pChars[i];
			int key;
			switch(i % 5)
			{
				case 1:
					key = 105;
					break;
				case 2:
					key = 121;
					break;
				case 4:
					key = 11;
					break;
				default:
					key = 38;
					break;
			}
			pChars[i] = (char) (c ^ key);
		}
		return new String(pChars).intern();
	}

	private static char[] toXorKey( String pTexte )
	{
		// Only a one-char input is changed, by XOR with 0xb; any other length comes back as its
		// plain char array.
		char[] chars = pTexte.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0xb;
		}
		return chars;
	}

	/**
	 * Computed once at class initialization, before getNomType can read it.
	 */
	private static final String nomType = decoder(toXorKey(""));
}
