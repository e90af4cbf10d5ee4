/*
 * Wraps a Digest256 as a runtime value, in the same way WDUUID wraps a UUID. Text is parsed by
 * DigestFactory.parse, random values come from DigestFactory.generate, and other values supply
 * theirs through getUUID256. Binary data is the digest's bytes field, and comparison follows the
 * same order as WDUUID: same type first, then binary memo, then text. release sets the digest to
 * null, so later calls that read it, such as getString or getDonneeBinaire, must be avoided.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

import java.security.InvalidParameterException;

/**
 * 256uuid.
 * 
 */
public class WDUUID256 extends RuptureRowFactory {

    /**
     * Decoded once at class load. Entry 0 is the message for comparing with an unsupported type,
     * and entry 1 is the key for the type name.
     */
    static private final String[] strings;
    static {
        String[] p = { "","" };

        final int l = p.length;
        final String[] decoded = new String[l];
        for (int i = 0; l > i; i++) {
            decoded[i] = decode(prepare(p[i]));
        }
        strings = decoded;
    }
    
    /**
     * Built from a null argument. It is the default value and the value razVariable restores.
     */
    public static final Digest256		NIL			= new Digest256(null);

    private Digest256					uuid		= NIL;

    /**
     * Shared factory used by allocation code to build empty WDUUID256 instances.
     */
    public static final ObjetFactory<WDUUID256>	CREATOR		= new WDUUID256Creator();

    @Override
    public int getTypeVar()
    {
        // Fixed type code for this kind of variable; WDUUID uses 154.
        return 155;
    }

    /**
     * Obtenir la valeur de l'objet sous forme d'objet Java exploitable en JSON.
     * 
     * @return Objet Java contenant la valeur (chaine, array, map, ...)
     */
    @Override
    public Object getJSONValue()
    {
        return getString();
    }

    @Override
    public byte[] getDonneeBinaire()
    {
        // Returns the digest's own bytes array rather than a new one, so a caller that writes into
        // the result writes into this value.
        return uuid.bytes;
    }

    @Override
    public boolean isNull()
    {
        // Never reports null, not even for NIL.
        return false;
    }

    @Override
    public String getNomType()
    {
        return LocalizedMessages.formatMessage(strings[1], new String[0]);
    }

    public WDUUID256() {
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see fr.pcsoft.wdjava.core.WDObjet#release()
     */
    @Override
    public void release()
    {
        uuid = null;
    }

    @Override
    public void razVariable()
    {
        uuid = NIL;
    }

    /**
     * Parses through setValeur, so whatever DigestFactory.parse returns becomes the value.
     */
    public WDUUID256(String p_str) {
	super();

	setValeur(p_str);
    }

    @Override
    public void setValeur(WDObjet p_v) {
	// Takes whatever digest the source object exposes through getUUID256.
	uuid = p_v.getUUID256();
    }

    public WDUUID256(Digest256 p_uuid) {
        super();
        uuid = p_uuid;
    }

    @Override
    public void setValeur(String p_str) {
        uuid = DigestFactory.parse(p_str);
    }

    @Override
    public Digest256 getUUID256() {
        return uuid;
    }

    @Override
    public String getString() {
        return uuid.toString();
    }

    public final static WDUUID256 newRandom() {
        return new WDUUID256(DigestFactory.generate());
    }

    /**
     * Another WDUUID256 is compared through Digest256.compareTo. A binary memo is compared
     * byte-wise with getDonneeBinaire. Any other string is compared by its text. Every other type
     * raises InvalidParameterException.
     */
    @Override
    protected double compareValue(WDObjet p_obj) {
	int n;
	WDUUID256 wduuid;

	try
	{
		// A null result is treated as "not a WDUUID256", so control falls through to the string
		// cases.
		wduuid = p_obj.checkType(WDUUID256.class);
		if (wduuid != null)
		{
			return uuid.compareTo(wduuid.uuid);
		}
	}
	catch (final InvalidParameterException invalidParameterException)
	{
		throw invalidParameterException;
	}

	final WDChaine valeurString = p_obj.checkType(WDChaine.class);

	if (valeurString == null)
	{
		throw new InvalidParameterException(strings[0]);
	}

	try
	{
		if (valeurString.isMemoBinaire())
        {
			return WDChaine.compareBinaire(getDonneeBinaire(), valeurString.getDonneeBinaire(), false);
        }
	}
	catch (final InvalidParameterException invalidParameterException)
	{
		throw invalidParameterException;
	}

	// Plain String.compareTo, so only the sign and the first differing character matter. For
	// example, "a…" against "b…" gives -1.
	n = getString().compareTo(valeurString.getString());
	return n;
    }

    /**
     * Renvoyer une nouvelle chaîne formée de l'UUID suivi de la valeur.
     * 
     * @param p_valeur
     *        Valeur à ajouter
     * @return Résultat de l'opération
     */
    @Override
    public RuptureRowFactory opPlus(final WDObjet p_valeur)
    {
        // The result is a WDChaine holding the digest text followed by the value's text.
        return new WDChaine(getString() + p_valeur.getString());
    }

    /**
     * XORs each char in place with the key char at position i mod 5, then interns the result.
     */
    private static String decode(final char[] p_chaine)
    {
        int i = 0;
        for (final int l = p_chaine.length; l > i; i++)
        {
            p_chaine[i] ^= "r=kD{".charAt(i % 5);
        }
        return new String(p_chaine).intern();
    }

    private static char[] prepare(final String p_chaine)
    {
        // Masque supplémentaire pour les chaînes de moins de deux caractères
        final char[] valeurs = p_chaine.toCharArray();
        if (valeurs.length == 1)
        {
            valeurs[0] ^= 0x7b;
        }
        return valeurs;
    }
}
