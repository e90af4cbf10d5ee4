package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

import java.io.InputStream;

/**
 * La classe gère une chaine de caractères à encodage fixe
 */
public class WDChaineU extends WDChaine
{
    public static final String charsetName = xorDecode(toXorChars(""));
    public static final ObjetFactory<WDChaineU> CREATOR = new WDChaineUCreator();

    /**
     * Constructeur par défaut
     */
    public WDChaineU()
    {
        super();
    }

    /**
     * Constructeur à partir d'un objet
     * 
     * @param p_valeur
     *            Objet dont on doit récupérer le contenu
     */
    public WDChaineU(WDObjet p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un booléen
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineU(boolean p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'une chaine
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineU(String p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un caractère
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineU(char p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un tableau d'octets
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineU(byte[] p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un entier
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineU(int p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un réel
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineU(double p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un entier long
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineU(long p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un flux
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineU(InputStream p_valeur)
    {
        super(p_valeur);
    }

    @Override
    protected WDChaine createFromBytes(byte[] p_chaine)
    {
        return new WDChaineU(p_chaine);
    }

    @Override
    protected WDChaine createFromString(String p_chaine)
    {
        return new WDChaineU(p_chaine);
    }

    private static String xorDecode(char[] a)
    {
        for (int i = 0, n = a.length; n > i; i++)
        {
            // clé XOR cyclique sur 5 positions
            int position = i % 5;
            a[i] ^= position == 0 ? 0x58 : position == 1 ? 0x04 : position == 2 ? 0x05 : position == 3 ? 0x70 : 0x2e;
        }
        return new String(a).intern();
    }

    private static char[] toXorChars(String s)
    {
        char[] a = s.toCharArray();
        if (a.length == 1)
            a[0] ^= 0x2e;
        return a;
    }

    @Override
    public int getTypeVar()
    {
        return 16;
    }

    @Override
    public void setValeur(byte[] p_valeur)
    {
        setValeur(CoreUtils.decodeBytes(p_valeur, WDChaineU.charsetName));
    }

    @Override
    public String getCharset()
    {
        return WDChaineU.charsetName;
    }

}
