package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

import java.io.InputStream;

/**
 * La classe gère une chaine de caractères optionnelles
 */
public class WDChaineOptionnelle extends WDChaine
{
    /**
     * Position de départ du texte sélectionné
     */
    public int offset = 0;
    /**
     * Taille du texte sélectionné. -1 si pas de sélection.
     */
    public int length = -1;

    /**
     * Constructeur par défaut
     */
    public WDChaineOptionnelle()
    {
        super();
    }

    /**
     * Constructeur à partir d'un objet
     * 
     * @param p_valeur
     *            Objet dont on doit récupérer le contenu
     */
    public WDChaineOptionnelle(WDObjet p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un booléen
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineOptionnelle(boolean p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'une chaine
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineOptionnelle(String p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'une chaine
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     * @param p_offset
     *            Position de départ du texte sélectionné sur le texte valeur
     */
    public WDChaineOptionnelle(String p_valeur, int p_offset)
    {
        super(p_valeur);
        this.offset = p_offset;
    }

    /**
     * Constructeur à partir d'une chaine
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     * @param p_offset
     *            Position de départ du texte sélectionné sur le texte valeur
     * @param p_length
     *            Taille du texte sélectionné (ou -1 si pas de sélection)
     */
    public WDChaineOptionnelle(String p_valeur, int p_offset, int p_length)
    {
        super(p_valeur);
        this.offset = p_offset;
        this.length = p_length;
    }

    /**
     * Constructeur à partir d'un caractère
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineOptionnelle(char p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un tableau d'octets
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineOptionnelle(byte[] p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un entier
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineOptionnelle(int p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un réel
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineOptionnelle(double p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un entier long
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineOptionnelle(long p_valeur)
    {
        super(p_valeur);
    }

    /**
     * Constructeur à partir d'un flux
     * 
     * @param p_valeur
     *            Valeur à affecter à la variable
     */
    public WDChaineOptionnelle(InputStream p_valeur)
    {
        super(p_valeur);
    }

    final public int getOffset()
    {
        return this.offset;
    }

    final public int getLength()
    {
        return this.length == -1 ? getString().length() : this.length;
    }

    /**
     * Retourne le résultat de la concaténation
     * 
     * @return Chaine concaténée
     */
    @Override
    public OperationResult opPlus(WDObjet p_gauche)
    {
        return opPlus(p_gauche.getString());
    }

    /**
     * Retourne le résultat de la concaténation
     * 
     * @return Chaine concaténée
     */
    @Override
    public OperationResult opPlus(String p_valeur)
    {
        String chaine = getString();
        if (p_valeur.equals(""))
        {
            return new WDChaine(getTextWithoutSelection());
        }
        if (p_valeur.startsWith(getSelectedText()))
        {
            return new WDChaine(getTextWithoutSelection() + p_valeur);
        }
        if (this.offset == 0)
        {
            return new WDChaineOptionnelle(chaine + p_valeur, 0, chaine.length());
        }
        else
        {
            return new WDChaine(chaine + p_valeur);
        }
    }

    /**
     * Retourne le résultat de la concaténation
     * 
     * @return Chaine concaténée
     */
    @Override
    public OperationResult opPlus(double p_gauche)
    {
        return opPlus(String.valueOf(p_gauche));
    }

    /**
     * Retourne le résultat de la concaténation
     * 
     * @return Chaine concaténée
     */
    @Override
    public OperationResult opPlus(boolean p_gauche)
    {
        return opPlus(p_gauche ? "1" : "0");
    }

    /**
     * Retourne le résultat de la concaténation
     * 
     * @return Chaine concaténée
     */
    @Override
    public OperationResult opPlus(int p_gauche)
    {
        return opPlus(String.valueOf(p_gauche));
    }

    /**
     * Retourne le résultat de la concaténation
     * 
     * @return Chaine concaténée
     */
    @Override
    public OperationResult opPlus(long p_gauche)
    {
        return opPlus(String.valueOf(p_gauche));
    }

    public String getSelectedText()
    {
        String res = getString();
        if (this.length >= 0)
        {
            res = res.substring(this.offset, this.offset + this.length);
        }
        return res;
    }

    public String getTextWithoutSelection()
    {
        String res = getString();
        if (this.length >= 0)
        {
            res = res.substring(0, this.offset) + res.substring(this.offset + this.length, res.length());
        }
        else
        {
            res = res.substring(0, this.offset);
        }
        return res;
    }

    @Override
    public boolean isChaineOptionnelle()
    {
        return true;
    }
}
