package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAlias(name = "xmlAttribut")
public class WDXMLAttribut extends  JniContext {

	private final static String [] messages = {
			decodeStrings(
				prepareChars(
					""
				)
			),

			decodeStrings(
				prepareChars(
					""
				)
			),

			decodeStrings(
				prepareChars(
					""
				)
			),

			decodeStrings(
				prepareChars(
					""
				)
			)
	};

	/**
	 * Liste des propriétés de WDXMLAttribut.
	 */
	public static final EWDPropriete [] proprietes = {
		EWDPropriete.PROP_NOM,
		EWDPropriete.PROP_VALEUR,
        EWDPropriete.PROP_NAMESPACE,
        EWDPropriete.PROP_VIDE
	};

	/**
	 * Prototype de la méthode permettant d'initialiser l'objet à partir d'un autre objet.
	 *
	 */
	@Override
	public  void setValeur(WDObjet pObjetValeur) {
		WDXMLAttribut valeurxmlattribut = pObjetValeur.checkType(WDXMLAttribut.class);

		if (valeurxmlattribut != null) {
			super.setValeur(valeurxmlattribut);
		}
		else {
			setProp(EWDPropriete.PROP_VALEUR,pObjetValeur);
		}
	}

	/**
	 * Prototype de la méthode permettant de calculer l'index d'une propriété à partir de son énuméré.
	 *
	 */
	@Override
	protected   int getPropIndex(EWDPropriete pPropriete) {
		int iIndex = 0;
		switch (pPropriete) {
			case PROP_NOM:
				iIndex = 0;
				break;
			case PROP_VALEUR:
				iIndex = 1;
				break;
            case PROP_NAMESPACE:
                iIndex = 2;
                break;
            case PROP_VIDE:
                iIndex = 3;
                break;
			default:
				WDErreurManager.signalerProprieteInvalide(pPropriete);
				break;
		}
		return iIndex;
	}

	/**
	 * Prototype de la méthode permettant de récupérer le membre <1> à partir du nœud courant de la hiérarchie.
	 *
	 */
	@Override
	public   WDObjet getMembre(String pNomMembre) {
		WDObjet membre = null;
		try {
			long id = WDJNIHelper.getIdMembre(getIdentifiantJNI(), pNomMembre);
			if (id!=0) {
				membre = new WDXMLAttribut(id);
			}
		}
		catch (WDJNIException e) {
			WDErreurManager.signalerExceptionJNI(e);
		}
		return membre;
	}

	/**
	 * Prototype de la méthode permettant de récupérer le contenu d'une propriété de la classe.
	 *
	 */
	@Override
	public   WDObjet getProp(EWDPropriete pProp) {
		try {
			switch (pProp) {
				case PROP_NOM:
                    return new WDChaine(WDJNIHelper.getPropString(identifiantJNI, getPropIndex(pProp)));
                case PROP_NAMESPACE:
                    return new WDXMLNamespace(WDJNIHelper.getPropIdentifiant(identifiantJNI, getPropIndex(pProp)));
				case PROP_VALEUR:
					return WDJNIHelper.getPropObjet(identifiantJNI, getPropIndex(pProp));
                case PROP_VIDE:
                    return new WDBooleen(WDJNIHelper.getPropBooleen(identifiantJNI, getPropIndex(pProp)));
                default:
					return super.getProp(pProp);
			}
		}
		catch (WDJNIException e) {
			WDErreurManager.traiterExceptionJNI(e);
		}
		return null;
	}

	/**
	 * Prototype de la méthode permettant de positionner le contenu d'une propriété de la classe.
	 *
	 */
	@Override
	public   void setProp(EWDPropriete pProp, WDObjet pValeurPropriete) {
		switch (pProp) {
			case PROP_NOM:
				setPropString(pProp, pValeurPropriete.getString());
			    break;
            case PROP_NAMESPACE:
                WDXMLNamespace namespace=pValeurPropriete.checkType(WDXMLNamespace.class);
                if(namespace==null) {
                    WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[2],pValeurPropriete.getNomType(),LocalizedMessages.formatMessage(messages[1])));
                }
                else {
                    setPropNamespace(pProp,namespace);
                }
                break;
            case PROP_VALEUR:
				setPropObjet(pProp, pValeurPropriete);
			    break;

            case PROP_VIDE:
                WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[3]));
                break;
            default:
				super.setProp(pProp, pValeurPropriete);
		}
	}


	/**
	 * Prototype du constructeur de WDXMLAttribut permettant de créer un objet
	 * synchronisé sur un objet natif de même type.
	 *
	 */
	public WDXMLAttribut(long pId) {
		super(pId);
	}

	/**
	 * Prototype de la méthode <i>getNomType</i> de WDXMLAttribut permettant de
	 * récupérer le nom du type.
	 *
	 */
	@Override
	public  String getNomType() {
		return LocalizedMessages.formatMessage(messages[0]);
	}

	/**
	 * Prototype de la méthode <i>getProprietes</i> de WDXMLAttribut permettant de
	 * récupérer la liste des propriétés de la classe.
	 *
	 */
	@Override
	public  EWDPropriete [] getProprietes() {
		return proprietes;
	}
	/**
	 * Prototype de la méthode <i>getDefaultProp</i> de WDXMLAttribut permettant de
	 * récupérer la propriété par défaut de la classe.
	 *
	 */
	@Override
	protected  EWDPropriete getDefaultProp() {
		return EWDPropriete.PROP_VALEUR;
	}

	/**
	 * Classe factory de WDXMLAttribut.
	 *
	 */
	public static final IdAllocator<WDXMLAttribut> CREATOR =
			new IdAllocator<WDXMLAttribut>() {
				public WDXMLAttribut create() { return new WDXMLAttribut(); }
				public WDXMLAttribut allocateById(long pIdJNI) {
					return new WDXMLAttribut(pIdJNI);
				}

				
			};


    public  WDXMLAttribut() {
        super();
    }



	// Démasque une chaîne par un XOR cyclique sur 5 clés
	private static String decodeStrings(char[] pChars) {
		for(int nIndice=0, nMaxCar=pChars.length;nIndice<nMaxCar;nIndice++) {
			switch(nIndice%5) {
				case 0:
					pChars[nIndice]^=6;
					break;case 1:
					pChars[nIndice]^=107;
					break;case 2:
					pChars[nIndice]^=105;
					break;case 3:
					pChars[nIndice]^=119;
					break;default:
					pChars[nIndice]^=58;
			}
		}
		return(new String(pChars)).intern();
	}
	private static char[] prepareChars(String pStr) {
		char[] temp=pStr.toCharArray();
		if(temp.length==1) {
			temp[0]^=58;
		}
		return temp;
	}

    @Override
    protected int getClassId() {
        return 2005;
    }

    @Override
    protected int getKind() {
        return 4;
    }

    @Override
    protected int getResourceId() {
        return 12;
    }
}
