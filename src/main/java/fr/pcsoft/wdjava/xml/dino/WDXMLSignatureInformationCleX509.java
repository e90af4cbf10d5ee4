package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAlias(name = "xmlSignatureInformationCleX509")
public class WDXMLSignatureInformationCleX509 extends  JniContext {

	private final static String typeName = (
			decodeStrings(
				prepareChars(
					""
				)
			)
	);

	/**
	 * Liste des propriétés de WDXMLSignatureInformationCleX509.
	 */
	public static final EWDPropriete [] proprietes = {
			EWDPropriete.PROP_AVECEMETTEUR,
			EWDPropriete.PROP_AVECNOMSUJET,
			EWDPropriete.PROP_AVECCERTIFICAT
	};

	/**
	 * Prototype du constructeur de WDXMLSignatureInformationCleX509 permettant de créer un objet
	 * synchronisé sur un objet natif de même type.
	 *
	 */
	public WDXMLSignatureInformationCleX509(long pId) {
		super(pId);
	}

	/**
	 * Prototype de la méthode permettant de calculer l'index d'une propriété à partir de son énuméré.
	 *
	 */
	@Override
	protected   int getPropIndex(EWDPropriete pPropriete) {
		int index = 0;
		switch (pPropriete) {
		case PROP_AVECEMETTEUR:
			index = 0;
			break;
		case PROP_AVECNOMSUJET:
			index = 1;
			break;
		case PROP_AVECCERTIFICAT:
			index = 2;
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
			case PROP_AVECEMETTEUR:
			case PROP_AVECNOMSUJET:
			case PROP_AVECCERTIFICAT:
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
		case PROP_AVECEMETTEUR:
		case PROP_AVECNOMSUJET:
		case PROP_AVECCERTIFICAT:
			setPropBooleen(pProp, pValeurPropriete.getBoolean());
			break;
		default:
			super.setProp(pProp, pValeurPropriete);
		}
	}

	@Override
	public  String getNomType() {
		return LocalizedMessages.formatMessage(typeName);
	}

	/**
	 * Prototype de la méthode <i>getProprietes</i> de WDXMLSignatureInformationCleX509 permettant de
	 * récupérer la liste des propriétés de la classe.
	 *
	 */
	@Override
	public  EWDPropriete [] getProprietes() {
		return proprietes;
	}

	/**
	 * Classe factory de WDXMLSignatureInformationCleX509.
	 *
	 */
	public static final IdAllocator<WDXMLSignatureInformationCleX509> CREATOR =
			new IdAllocator<WDXMLSignatureInformationCleX509>() {
				public WDXMLSignatureInformationCleX509 create() { return new WDXMLSignatureInformationCleX509(); }
				public WDXMLSignatureInformationCleX509 allocateById(long pIdJNI) {
					return new WDXMLSignatureInformationCleX509(pIdJNI);
				}
			};



	public WDXMLSignatureInformationCleX509() {
        super();
	}

	// Démasque une chaîne par un XOR cyclique sur 5 clés
	private static String decodeStrings(char[] pChars) {
		for(int nIndice=0, nMaxCar=pChars.length;nIndice<nMaxCar;nIndice++) {
			switch(nIndice%5) {
				case 0:
					pChars[nIndice]^=6;
					break;case 1:
					pChars[nIndice]^=108;
					break;case 2:
					pChars[nIndice]^=28;
					break;case 3:
					pChars[nIndice]^=52;
					break;default:
					pChars[nIndice]^=33;
			}
		}
		return(new String(pChars)).intern();
	}
	private static char[] prepareChars(String pStr) {
		char[] temp=pStr.toCharArray();
		if(temp.length==1) {
			temp[0]^=33;
		}
		return temp;
	}

    @Override
    protected int getClassId() {
        return 2111;
    }

    @Override
    protected int getKind() {
        return 4;
    }

    @Override
    protected int getResourceId() {
        return 20;
    }
}
