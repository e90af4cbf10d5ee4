package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Parcours d'une collection accessible via le pont JNI.
 * <br>A la fin du parcours, les références sont libérées.
 */

public class WDJNIParcours implements IWDParcours
{
  // Modes de déplacement transmis au pont JNI
  private static final int SUIVANT = 2;
  private static final int DERNIER = 0;
  private static final int PRECEDENT = 1;
  private static final int PREMIER = 3;

  /**
   * Référence vers la collection source
   */
	final JniCollectionWrapper wrapper;
	
  /**
   * Identifiant du parcours
   * (référence pour le pont JNI)
   */
  private long identifiantParcours;

  /***
   * Flag indiquant si l'on doit parcourir les éléments dans l'ordre inversé.
   */
  private boolean sensInverse;
  
  /***
   * Flag indiquant que pour le parcours courant, le premier chargement a déjà été
   * effectué.
   */
  private boolean premierChargement;

  /***
   * Référence sur la variable de boucle du parcours.
   * <br>Quand le parcours est terminé, ce membre est positionné à null, libérant
   * ainsi la référence sur la variable de boucle.
   */  
  private WDObjet variableCourante;    
  
  /***
   * Référence sur la variable qui accueillera la position de l'élément dans la collection.
   * <br>Quand le parcours est terminé, ce membre est positionné à null, libérant
   * ainsi la référence sur la variable indice.
   */
  private WDObjet variableIndice;

  /***
   * Constructeur du parcours
   * @param wrapper La source d'éléments
   * @param variable La référence sur la variable de boucle dans le prg.
   * @param variableIndice La référence sur la variable indice dans le prg.
   * @param sensInverse Booléen indiquant si le parcours se fait de la fin vers 
   * le début.
   */
  WDJNIParcours(JniCollectionWrapper wrapper,WDObjet variable, WDObjet variableIndice,boolean sensInverse)
  {
  	this.wrapper        = wrapper;
    this.identifiantParcours    = 0;
    this.sensInverse    = false;
    this.premierChargement = false;
    this.variableCourante  = null;
    this.variableIndice = null;
    this.variableCourante = variable;
    this.variableIndice = variableIndice;
    this.sensInverse = sensInverse;
    
    try {
    	this.identifiantParcours = WDJNIHelper.initParcours(wrapper.owner.getIdentifiantJNI(), wrapper.getElementIndex());
    } catch(WDJNIException e) {
    	WDErreurManager.traiterException(e);
    }
  }

  @Override
  public void finParcours()
  {
  	release();
  }

  @Override
  public boolean testParcours()
  {
  	if (identifiantParcours == 0) {
  		return false;
  	}
    
    try {
      WDObjet[] arrElementEtIndexTableau = null;
        
      if(premierChargement)
        arrElementEtIndexTableau = WDJNIHelper.getElementParcours(this.identifiantParcours, sensInverse ? PRECEDENT : SUIVANT);
      else
        arrElementEtIndexTableau = WDJNIHelper.getElementParcours(this.identifiantParcours, sensInverse ? DERNIER : PREMIER);
  
      if (arrElementEtIndexTableau != null) {
      	// Le premier chargement est effectué
      	premierChargement = true;
        // On aura l'indice du tableau en ref 0 et l'élément en ref 1 du tableau
      	variableIndice.setValeur(arrElementEtIndexTableau[0]);
      	variableCourante.setValeur(arrElementEtIndexTableau[1]);
      	return true;
      }
    } catch (WDJNIException e) {
      WDErreurManager.traiterException(e);
    }
      
    return false;
  }

  /**
   * Renvoie l'élément courant du parcours.
   * @return L'élément courant du parcours.
   */
  @Override
	public Object getElementCourant()
  {
		return getVariableParcours();
	}

  /**
   * Renvoie la référence sur la variable de boucle du parcours.
   * @return La référence sur la variable de boucle du parcours.
   */
  @Override
	public WDObjet getVariableParcours()
	{
		return variableCourante;
	}

  /**
   * Libération du parcours :
   * <ul>
   * <li>libération de la référence de parcours dans JNI
   * <li>libération des références sur la variable de boucle et la variable indice
   * de la boucle
   * </ul> 
   */
  @Override
	public void release()
	{
		libererParcoursJNI();
		// On reset la référence sur la variable de boucle
		this.variableCourante = null;
		// on reset la référence sur la variable indice
		this.variableIndice = null;
	}

  /**
   * Libère la référence de parcours dans JNI.
   */
  private void libererParcoursJNI()
  {
		long identifiant = this.identifiantParcours;
		if(identifiant!=0)
		{
			this.identifiantParcours = 0;
			try {
	      WDJNIHelper.libererParcours(identifiant);
	    } catch (WDJNIException e) {
	    	WDErreurManager.traiterException(e);
	    }
		}
  }

  @Override
  public void reset()
  {
    this.premierChargement = false;
  }
  
  /**
   * Le WDObjet qui est parcouru.
   */
  @Override
  public WDObjet getSource()
  {
    return this.wrapper;
  }

  @Override
  public int getIndex()
  {
    return 0;
  }
}
