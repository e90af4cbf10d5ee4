/*
 * Base for collections that answer every modifying call by raising a localized error through
 * WDErreurManager, and find, indexOf and element lookup fail the same way. Most of these methods
 * format message chaines[0] with getNomType(), so the error names the concrete type. setValeur and
 * element lookup use messages without parameters. Traversal is the one working operation:
 * creerParcours hands this collection to a WDParcoursCollection. Subclasses only have to supply
 * getNombreElementsDeclares.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDAbstractObjet;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Collection dont les opérations de modification ne sont pas supportées :
 * elles déclenchent une erreur.
 */
public abstract class WDCollectionAbstraite extends WDAbstractObjet implements IWDCollection
{
  /**
   * Three messages, indexed by use: 0 for unsupported operations (formatted with the type name), 1
   * for setValeur, 2 for element access by name or by index.
   */
  private static final String[] chaines = {
    decoder(decoder("")),

    decoder(decoder("")),

    decoder(decoder(""))
  };
  
  protected WDCollectionAbstraite()
  {
  }

  @Override
  public IWDParcours creerParcours(WDObjet fonctionFiltre,
                                            WDObjet valeurFiltre,
                                            WDObjet pCollectionIsolee,
                                            WDObjet variableIndice,
                                            boolean sensInverse,
                                            boolean modeParcourir)
  {            
    // fonctionFiltre must not be null, because its checkType(JniContext.class) result is passed
    // on. A null variableIndice becomes index 0. valeurFiltre, pCollectionIsolee and modeParcourir
    // are not used.
    WDParcoursCollection p = new WDParcoursCollection(this, fonctionFiltre.checkType(JniContext.class), variableIndice!=null ? variableIndice.getInt() : 0,sensInverse);              
    return p;
  }  
  
	public boolean f()
  {
    return true;
  }

  @Override
  public boolean isEvaluable()
  {
    return false;
  }

  @Override
  public long getNbElementTotal()
  {
    // Reports 0 for every subclass; the total is not derived from getNombreElementsDeclares here.
    return 0;
  }

  @Override
  public int getTypeVar()
  {
    return 109;
  }
  
  @Override
  public WDObjet getValeur()
  {
    // The collection is its own value, so reading it returns this same object.
    return this;
  }

  /**
   * Does nothing; likewise release below frees nothing at this level.
   */
  @Override
	public void razVariable()
  {
  }

  @Override
	public void release()
  {
  }

  @Override
	public void addAfter(WDObjet index, WDObjet... element)
	{
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));
	}

  @Override
	public void addElement(WDObjet element)
  {
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));
	}

  @Override
	public int addRange(CallbackSource source, int callbackID, int size, WDObjet[] element)
	{
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));
		// Reached only if declencherErreur returns, in which case the caller sees 0 elements
		// added.
		return 0;
	}

  @Override
	public int addElements(int nbElements, WDObjet[] elements)
	{
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));
		return 0;
	}

  @Override
  public int add(WDObjet... elements)
  {
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));
    return 0;
  }

  @Override
	public void clear()
	{
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));
	}

  @Override
	public void empty()
	{
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));
	}

  @Override
  public WDObjet getElementByName(String cle, boolean isCaseSensitive)
  {
    // A case-insensitive lookup returns null without an error; only a case-sensitive one raises
    // the chaines[2] error.
    if(isCaseSensitive)
      WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[2], new String[0]));
    return null;
  }

  @Override
  public WDObjet getElementByIndice(long indice)
  {
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[2], new String[0]));
    return null;
  }

  @Override
  public void fillFrom(int count, CallbackSource source)
  {
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));  
  }

  @Override
  public WDObjet find(WDObjet source, int debut)
  {
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));     
    return null;
  }

  @Override
  public int indexOf(WDObjet element)
  {
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));     
    return 0;
  }

  @Override
  public void insertElement(WDObjet element, WDObjet cle, int position)
  {
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));          
  }

  @Override
  public void moveElement(int source, int dest)
  {
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));            
  }

  @Override
  public void removeAt(int positionDebut, int nbElements)
  {
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));              
  }

  @Override
  public void setValeur(WDObjet nouvelleValeur)
  {
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[1],new String[0]));                
  }

  @Override
  public void sort()
  {
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(chaines[0],getNomType()));                 
  }
  
  /**
   * Count of declared elements, supplied by each subclass; nothing in this class calls it.
   */
  protected abstract int getNombreElementsDeclares(); 

  // Décodage des chaînes de la classe
  private static String decoder(char[] chaine) {
	  // XORs each char in place with a key chosen by i % 5: 28, 82, 82, 68, then 116. For example,
	  // i = 6 gives 6 % 5 = 1 and key 82. The result is interned, so equal strings share one
	  // instance.
	  for (int i = 0, len = chaine.length; len > i; i++) {
		  char car = chaine[i];
		  int v;
		  switch (i % 5) {
		  case 0:
			  v = 28;
			  break;
		  case 1:
			  v = 82;
			  break;
		  case 2:
			  v = 82;
			  break;
		  case 3:
			  v = 68;
			  break;
		  default:
			  v = 116;
			  break;
		  }
		  chaine[i] = (char) (car ^ v);
	  }

	  return (new String(chaine)).intern();
  }
  private static char[] decoder(String chaine) {
	  char[] arr = chaine.toCharArray();
	  if (arr.length == 1) {
		  // A one-char array is XORed with 0x74, the same value as the position-4 key; longer
		  // arrays are returned unchanged.
		  arr[0] = (char) (arr[0] ^ 0x74);
	  }
	  return arr;
  }
}
