package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAlias(name = "xmlNamespace")
public class WDXMLNamespace extends  JniContext {

	private final static String typeName = (
			decodeStrings(
				prepareChars(
					""
				)
			)
	);

	/**
	 * Liste des propriétés de WDXMLNamespace.
	 */
	public static final EWDPropriete [] proprietes = {
			EWDPropriete.PROP_NOM,
			EWDPropriete.PROP_URI,
	};

	/**
	 * Prototype de la méthode permettant de calculer l'index d'une propriété à partir de son énuméré.
	 *
	 */
	@Override
	protected   int getPropIndex(EWDPropriete pPropriete) {
		int index = 0;
		switch (pPropriete) {
		case PROP_NOM:
			index = 0;
			break;
		case PROP_URI:
			index = 1;
			break;
		default:
			WDErreurManager.signalerProprieteInvalide(pPropriete);
			break;
		}
		return index;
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
			case PROP_URI:
				return new WDChaine(WDJNIHelper.getPropString(identifiantJNI, getPropIndex(pProp)));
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
		case PROP_URI:

			setPropString(pProp, pValeurPropriete.getString());
			break;
		default:
			super.setProp(pProp, pValeurPropriete);
		}
	}

	/**
	 * Prototype du constructeur de WDXMLNamespace permettant de créer un objet
	 * synchronisé sur un objet natif de même type.
	 *
	 */
	public WDXMLNamespace(long pId) {
		super(pId);
	}

	@Override
	public  String getNomType() {
		return LocalizedMessages.formatMessage(typeName);
	}

	/**
	 * Prototype de la méthode <i>getProprietes</i> de WDXMLNamespace permettant de
	 * récupérer la liste des propriétés de la classe.
	 *
	 */
	@Override
	public  EWDPropriete [] getProprietes() {
		return proprietes;
	}

	/**
	 * Classe factory de WDXMLNamespace.
	 *
	 */
	public static final IdAllocator<WDXMLNamespace> CREATOR =
			new IdAllocator<WDXMLNamespace>() {
				public WDXMLNamespace create() { return new WDXMLNamespace(); }
				public WDXMLNamespace allocateById(long pIdJNI) {
					return new WDXMLNamespace(pIdJNI);
				}
			};


    public  WDXMLNamespace() {
        super();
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
				membre = new WDXMLNamespace(id);
			}
		}
		catch (WDJNIException e) {
			WDErreurManager.signalerExceptionJNI(e);
		}
		return membre;
	}

	// Démasque une chaîne par un XOR cyclique sur 5 clés
	private static String decodeStrings(char[] pChars) {
		for(int nIndice=0, nMaxCar=pChars.length;nIndice<nMaxCar;nIndice++) {
			switch(nIndice%5) {
				case 0:
					pChars[nIndice]^=9;
					break;case 1:
					pChars[nIndice]^=33;
					break;case 2:
					pChars[nIndice]^=113;
					break;case 3:
					pChars[nIndice]^=124;
					break;default:
					pChars[nIndice]^=110;
			}
		}
		return(new String(pChars)).intern();
	}
	private static char[] prepareChars(String pStr) {
		char[] temp=pStr.toCharArray();
		if(temp.length==1) {
			temp[0]^=110;
		}
		return temp;
	}

    @Override
    protected int getClassId() {
        return 2006;
    }

    @Override
    protected int getKind() {
        return 4;
    }

    @Override
    protected int getResourceId() {
        return 13;
    }
}
