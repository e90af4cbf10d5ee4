/*
 * Runtime value that stands for "no value", with type code 0 and isVoid returning true. Any
 * attempt to use it raises an error. Assigning through setValeur(WDObjet) reports message 0.
 * Dereferencing through getRefProxy reports message 1, or message 2 with the stored text when one
 * was given, and then returns null. release clears the stored text, so a released instance reports
 * the generic message.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDObjetSimple;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

/**
 * Le type void.
 * 
 */
public class WDVoid extends WDObjetSimple {

    /**
     * Decoded once at class load: 0 is the assignment error, 1 the generic dereference error, 2
     * the dereference error with detail, and 3 the type name key.
     */
    static private final String[] strings;
    static {
        String[] p = { "","","","" };

        final int l = p.length;
        final String[] decoded = new String[l];
        for (int i = 0; l > i; i++) {
            decoded[i] = decode(prepare(p[i]));
        }
        strings = decoded;
    }
    
    /**
     * Optional detail text shown by getRefProxy; null or empty selects the generic message.
     */
    private String				message	= "";

    public WDVoid() {
        super();
    }

    @Override
    public int getTypeVar()
    {
        return 0;
    }

    @Override
    public String getNomType()
    {
        return LocalizedMessages.formatMessage(strings[3], new String[0]);
    }

    /**
     * Keeps the given text as the detail for later dereference errors.
     */
    public WDVoid(String p_message) {
	this.message = p_message;
    }

    @Override
    public boolean isVoid()
    {
    	return true;
    }

    @Override
    public WDObjet getRefProxy()
    {
	// Covers both cases: no text given, and text cleared by release.
	if ((message == null) || message.equals(""))
	{
		WDErreurManager.declencherErreur(LocalizedMessages.getMessage(strings[1]));
	}
	else
	{
		WDErreurManager.declencherErreur(LocalizedMessages.getMessage(strings[2], message));
	}

	// Returns null after the error, so callers get no proxy object.
	return null;
    }

    @Override
    public void setValeur(WDObjet p_v) {
	WDErreurManager.declencherErreur(LocalizedMessages.getMessage(strings[0]));
    }

    /*
     * (non-Javadoc)
     * 
     * @see fr.pcsoft.wdjava.core.WDObjet#release()
     */
    @Override
    public void release()
    {
        message = null;
    }
    
    /**
     * XORs each char in place with the key char at position i mod 5, then interns the result.
     */
    private static String decode(final char[] p_chaine)
    {
        int i = 0;
        for (final int l = p_chaine.length; l > i; i++)
        {
            p_chaine[i] ^= "\\6nd\u001C".charAt(i % 5);
        }
        return new String(p_chaine).intern();
    }

    private static char[] prepare(final String p_chaine)
    {
        // Masque supplémentaire pour les chaînes de moins de deux caractères
        final char[] valeurs = p_chaine.toCharArray();
        if (valeurs.length == 1)
        {
            valeurs[0] ^= 0x1c;
        }
        return valeurs;
    }
}
