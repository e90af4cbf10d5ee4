package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueHolder;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Elément de collection associant une clé à une valeur.
 * @param <K> Type des clés des éléments.
 */

public abstract class WDElementCle<K> extends WDObjectBase implements ValueHolder<K, WDObjet>
{
  private final static String chaine = decoder(decoder(""));
  /**
   * Propriétés supportées par cette classe
   */
  public final EWDPropriete[] proprietesSupportees = 
    new EWDPropriete[]{
      EWDPropriete.PROP_VALEUR,
      EWDPropriete.PROP_EXISTE,
      EWDPropriete.PROP_TYPE,
      EWDPropriete.PROP_OCCURRENCE
    };
  /**
   * La clé de l'élément
   */
  protected K     cle;
  /**
   * La valeur assignée à l'élément de collection
   */
  protected WDObjet  valeur;

  /**
   * Constructeur vide
   */
  public WDElementCle()
  {
    cle     = null;
    valeur  = null;
  }
  /**
   * Constructeur de base 
   * @param pCle La clé de l'élément
   * @param pValeur Une référence sur la valeur de l'élément ({@link WDObjet}).
   */
  public WDElementCle(K pCle,WDObjet pValeur)
  {
    cle     = pCle;
    valeur  = pValeur;
  }
  /**
   * Retour de la clé de l'élément. La clé de l'élément est en lecture seule.
   * @return La clé de l'élément.
   */
  @Override
	public K getKey()
    {        
        return cle;
    }

  @Override
	public WDObjet getValeur()
  {
    return valeur == null ? WDObjet.NULL : valeur;
  }
  /**
   * Affectation de la valeur de l'élément.
   * @param pValeur La nouvelle valeur de l'élément.
   */
  @Override
	public void setValeur(WDObjet pValeur)
  {    
    valeur = pValeur == null || pValeur.isVariableInterne() ? pValeur : pValeur.getClone();
  }

  @Override
  public WDObjet getProp(EWDPropriete pNumPropriete)
  {
    switch(pNumPropriete)
    {
      case PROP_VALEUR:
        return getValeur();
      case PROP_EXISTE:
        return new fr.pcsoft.wdjava.core.types.WDBooleen(isNull2());
      case PROP_TYPE:
        return new fr.pcsoft.wdjava.core.types.WDEntier4(valeur!=null?valeur.getTypeVar():0);
      case PROP_OCCURRENCE:
      {
        IWDCollection c = valeur!=null ? valeur.checkType(IWDCollection.class) : null;
        return c!=null ? ((WDObjet) c).getProp(pNumPropriete) : new WDEntier4(0);
      }      
      default:
        return super.getProp(pNumPropriete);        
    }
  }

  @Override
  public void setProp(EWDPropriete pNumPropriete,WDObjet pWDNouvelleValeur)
  {    
    switch(pNumPropriete)
    {
      case PROP_VALEUR:
        setValeur(pWDNouvelleValeur);
        break;
      case PROP_EXISTE:
      case PROP_TYPE:
      case PROP_OCCURRENCE:
        WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaine,pNumPropriete.toString()));
        break;
      default:
        super.setProp(pNumPropriete,pWDNouvelleValeur);
    }
  }

  @Override
	public void release()
  {
    cle     = null;
    valeur  = null;
  }

  /**
   * Indique si une valeur est assignée à l'élément.
   */
  @Override
	public boolean isNull2()
  {
    return valeur!=null;
  }
  
  /**
   * Propriétés supportées par un élément de collection
   */
  @Override
	public EWDPropriete[] getProprietesSupportees()
  {
    return proprietesSupportees;
  }

  @Override
	public boolean isEvaluable()
  {
    return true;
  }
  
  @Override
  public WDObjet getClone()
  {
    WDElementCle<K> p = (WDElementCle<K>)super.getClone();
    if(valeur!=null)
      p.valeur = valeur.getClone();
    return p;
  }

  @Override
	public void razVariable()
  {
    valeur = null;
  }

  @Override
	public boolean isReadOnly()
  {
    return cle != null;
  }
  
  @Override
  public WDObjet getValue()
  {
    return valeur;
  }

  // Décodage des chaînes de la classe
  private static String decoder(char[] chaine) {
    for (int i = 0, len = chaine.length; len > i; i++) {
        char car = chaine[i];
        int v;
        switch (i % 5) {
            case 0:
                v = 125;
                break;
            case 1:
                v = 47;
                break;
            case 2:
                v = 81;
                break;
            case 3:
                v = 28;
                break;
            default:
                v = 13;
                break;
        }
        chaine[i] = (char) (car ^ v);
    }
    
    return (new String(chaine)).intern();
}
private static char[] decoder(String chaine) {
    char[] arr = chaine.toCharArray();
    if (arr.length == 1) {
        arr[0] = (char) (arr[0] ^ 0x0D);
    }
    return arr;
}
}
