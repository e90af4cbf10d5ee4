package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.InputStream;

/**
 * La classe gère une chaine de caractères en mode Ansi
 */
public class WDChaineA extends WDChaine
{

    public static final ObjetFactory<WDChaineA> CREATOR = new WDChaineACreator();

    private String charsetName = null;

    /**
     * Constructeur par défaut
     */
    public WDChaineA()
    {
        super();
        initCharset();
    }

    /**
     * Constructeur à partir d'une chaine et de son encodage
     * 
     * @param p_chaine
     *            la chaine à valoriser
     * @param p_charsetName
     *            Encodage de la chaine
     */
    public WDChaineA(String p_chaine, String p_charsetName)
    {
        super();
        this.chaine = p_chaine;
        this.charsetName = p_charsetName;
    }

    /**
     * Constructeur à partir d'un tableau d'octets et de son encodage
     * 
     * @param p_chaine
     *            tableau des octets à valoriser
     * @param p_charsetName
     *            Encodage de la chaine
     */
    public WDChaineA(byte[] p_chaine, String p_charsetName)
    {
        super();
        this.octets = p_chaine;
        this.charsetName = p_charsetName;
    }

    /**
     * Constructeur à partir d'un objet
     * 
     * @param p_valeur
     *            Objet dont on doit récupérer le contenu
     */
    public WDChaineA(WDObjet p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un booléen
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineA(boolean p_valeur)
    {
        super(p_valeur);
        initCharset();
    }

    /**
     * Constructeur à partir d'une chaine
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineA(String p_valeur)
    {
        super(p_valeur);
        initCharset();
    }

    /**
     * Constructeur à partir d'un caractère
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineA(char p_valeur)
    {
        super(p_valeur);
        initCharset();
    }

    /**
     * Constructeur à partir d'un tableau d'octets
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineA(byte[] p_valeur)
    {
        super(p_valeur);
        initCharset();
    }

    /**
     * Constructeur à partir d'un entier
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineA(int p_valeur)
    {
        super(p_valeur);
        initCharset();
    }

    /**
     * Constructeur à partir d'un réel
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineA(double p_valeur)
    {
        super(p_valeur);
        initCharset();
    }

    /**
     * Constructeur à partir d'un entier long
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineA(long p_valeur)
    {
        super(p_valeur);
        initCharset();
    }

    /**
     * Constructeur à partir d'un flux
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineA(InputStream p_valeur)
    {
        super(p_valeur);
        initCharset();
    }

    @Override
    protected WDChaine createFromBytes(byte[] p_chaine)
    {
        return new WDChaineA(p_chaine);
    }

    @Override
    protected WDChaine createFromString(String p_chaine)
    {
        return new WDChaineA(p_chaine);
    }

    private final void initCharset()
    {
        this.charsetName = ApplicationRuntime.getInstance().getEncoding();
    }

    @Override
    public String getCharset()
    {
        String res = this.charsetName;
        if (res == null)
            res = ApplicationRuntime.getInstance().getEncoding();
        return res;
    }

    @Override
    protected void decodeBytes(byte[] p_chaine, String p_charset)
    {
        if (!StringUtils.isEmpty(p_charset))
        {
            this.charsetName = p_charset;
        }
        else
        {
            initCharset();
        }
        super.decodeBytes(p_chaine, p_charset);
    }

    /**
     * Modifie la valeur de la variable
     * 
     * @param p_valeur
     *            Nouvelle valeur
     */
    @Override
    public void setValeur(String p_valeur)
    {
        initCharset();
        super.setValeur(p_valeur);
    }

    /**
     * Modifie la valeur de la variable
     * 
     * @param p_valeur
     *            Nouvelle valeur
     */
    @Override
    public void setValeur(WDObjet p_valeur)
    {
        WDChaineA objetLu = p_valeur.checkType(WDChaineA.class);
        if (objetLu != null)
            this.charsetName = objetLu.getCharset();
        else
            initCharset();
        super.setValeur(p_valeur);
    }

    @Override
    public void setValeur(byte[] p_valeur)
    {
        initCharset();
        super.setValeur(p_valeur);
    }

    @Override
    public void setValeur(int p_valeur)
    {
        initCharset();
        super.setValeur(p_valeur);
    }

    /**
     * Retourne l'identifiant du type de la variable
     * 
     * @return Identifiant du type de la variable
     */
    @Override
    public int getTypeVar()
    {
        return 19;
    }

    /**
     * Remet à sa valeur par défaut la valeur
     */
    @Override
    public void razVariable()
    {
        initCharset();
        super.razVariable();
    }

    @Override
    public void release()
    {
        super.release();
        charsetName = null;
    }

}
