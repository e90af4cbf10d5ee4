package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAlias(name = "xmlSignature")
public class WDXMLSignature extends JniContext {
	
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
			)
	};

	/**
	 * Liste des propriétés de WDXMLSignature.
	 */
	public static final EWDPropriete [] proprietes = {
			EWDPropriete.PROP_ALGORITHMENORMALISATION,
			EWDPropriete.PROP_ALGORITHMESIGNATURE,
			EWDPropriete.PROP_CLE,
			EWDPropriete.PROP_TYPEFICHIERCLE,
			EWDPropriete.PROP_MOTDEPASSECLE,
			EWDPropriete.PROP_INFORMATIONCLE,
			EWDPropriete.PROP_REFERENCE
	};
	
	private JniCollection informationCache=null;
	private JniCollection referenceCache=null;


	
	/**
	 * Prototype de la méthode permettant de calculer l'index d'une propriété à partir de son énuméré.
	 *
	 */
	@Override
	protected   int getPropIndex(EWDPropriete pPropriete) {
		int iIndex = 0;
		switch (pPropriete) {
		case PROP_ALGORITHMENORMALISATION:
			iIndex=0;
			break;
		case PROP_ALGORITHMESIGNATURE:
			iIndex=1;
			break;
		case PROP_CLE:
			iIndex=2;
			break;
		case PROP_TYPEFICHIERCLE:
			iIndex=3;
			break;
		case PROP_MOTDEPASSECLE:
			iIndex=4;
			break;
		case PROP_INFORMATIONCLE:
			iIndex=5;
			break;
		case PROP_REFERENCE:
			// index 0, sans signaler d'erreur
			break;
		default:
			WDErreurManager.signalerProprieteInvalide(pPropriete);
			break;
		}
		return iIndex;
	}

	/**
	 * Prototype de la méthode permettant de récupérer le contenu d'une propriété de la classe.
	 *
	 */
	@Override
	public   WDObjet getProp(EWDPropriete pProp) {
		try {
			switch (pProp) {
			case PROP_ALGORITHMENORMALISATION:
			case PROP_ALGORITHMESIGNATURE:
			case PROP_TYPEFICHIERCLE:
				return new WDEntier4(WDJNIHelper.getPropInt(identifiantJNI, getPropIndex(pProp)));
			case PROP_CLE:
				return WDJNIHelper.getPropObjet(identifiantJNI, getPropIndex(pProp));
			case PROP_MOTDEPASSECLE:
				return new WDChaineA(WDJNIHelper.getPropString(identifiantJNI, getPropIndex(pProp)));
			case PROP_INFORMATIONCLE:
				return getInformationCle();
			case PROP_REFERENCE:
				return getReferences();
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
		case PROP_ALGORITHMENORMALISATION:
		case PROP_ALGORITHMESIGNATURE:
		case PROP_TYPEFICHIERCLE:
			setPropInt(pProp, pValeurPropriete.getInt());
			break;
		case PROP_CLE:
		case PROP_MOTDEPASSECLE:
			setPropString(pProp, pValeurPropriete.getString());
			break;
		case PROP_INFORMATIONCLE:
			getInformationCle().setValeur(pValeurPropriete);
			break;
		case PROP_REFERENCE:
			WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[0]));
			break;
		default:
			super.setProp(pProp, pValeurPropriete);
		}
	}
	
	/**
	 * Prototype du constructeur de WDXMLSignature permettant de créer un objet
	 * synchronisé sur un objet natif de même type.
	 *
	 */
	public WDXMLSignature(long pId) {
		super(pId);
	}
	
	
	/**
	 * Prototype de la méthode <i>release</i> de WDXMLSignature permettant de libérer le contenu de 
	 * la classe courante.
	 *
	 */
	@Override
	public void release() {
		super.release();
		if(referenceCache!=null) {
            referenceCache.release();
			referenceCache=null;
		}

	}

	private   JniCollection getInformationCle() {
		if(informationCache==null) {
            informationCache=new InformationCache(this);
		}
		return informationCache;
	}

	private   WDObjet getReferences() {
		if(referenceCache==null) {
            referenceCache=new ReferenceCollection(this);
		}
		return referenceCache;
	}
	
	/**
	 * Prototype de la méthode <i>getNomType</i> de WDXMLSignature permettant de
	 * récupérer le nom du type.
	 *
	 */
	@Override
	public  String getNomType() {
		return LocalizedMessages.formatMessage(messages[1]);
	}
	
	/**
	 * Prototype de la méthode <i>getProprietes</i> de WDXMLSignature permettant de
	 * récupérer la liste des propriétés de la classe.
	 *
	 */
	@Override
	public  EWDPropriete [] getProprietes() {
		return proprietes;
	}




	/**
	 * Classe factory de WDXMLSignature.
	 *
	 */
	public static final IdAllocator<WDXMLSignature> CREATOR =
			new IdAllocator<WDXMLSignature>() {
				public WDXMLSignature create() { return new WDXMLSignature(); }
				public WDXMLSignature allocateById(long pIdJNI) {
					return new WDXMLSignature(pIdJNI);
				}
			};


    public WDXMLSignature() {
		super();
	}



	public boolean verifierSignature(long doc) throws WDJNIException {
		return WDJNIHelper.executerBooleen(4, 53, identifiantJNI, doc);
	}

	// Démasque une chaîne par un XOR cyclique sur 5 clés
	private static String decodeStrings(char[] pChars) {
		for(int nIndice=0, nMaxCar=pChars.length;nIndice<nMaxCar;nIndice++) {
			switch(nIndice%5) {
				case 0:
					pChars[nIndice]^=119;
					break;case 1:
					pChars[nIndice]^=38;
					break;case 2:
					pChars[nIndice]^=118;
					break;case 3:
					pChars[nIndice]^=71;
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
        return 2113;
    }

    @Override
    protected int getKind() {
        return 4;
    }

    @Override
    protected int getResourceId() {
        return 19;
    }
}
