/*
 * Exposes a native XML reader, held by its JNI identifier, as the runtime type xmlLecteur. Scalar
 * properties (depth, type, name, value, namespace) are read from the native side on every call,
 * through indices given by getPropIndex. The three collection properties return wrapper objects
 * that are built on first use, kept in private fields and released together with the reader. No
 * property can be written. Selector lookups try the native node first, then a special selector,
 * then property accessors; the static openLecteur obtains a native identifier from a file path.
 */
package fr.pcsoft.wdjava.xml.dino;

import java.io.File;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.poo.WDCollectionAbstraite;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAlias(name = "xmlLecteur")
public class WDXMLLecteur extends JniContext {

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
	 * Liste des propriétés de WDXMLLecteur.
	 */
	public static final EWDPropriete [] proprietes = {
			EWDPropriete.PROP_PROFONDEUR,
			EWDPropriete.PROP_TYPE,
			EWDPropriete.PROP_NOM,
			EWDPropriete.PROP_VALEUR,
            EWDPropriete.PROP_NAMESPACE,
            EWDPropriete.PROP_ATTRIBUT,
            EWDPropriete.PROP_NAMESPACEDECLARE,
            EWDPropriete.PROP_CURSEUR
	};

	/**
	 * Lazily created collection wrappers; each stays null until its getter first runs, is then
	 * reused, and goes back to null in release.
	 */
	private JniCollection noeudsCache=null;
	private JniCollection attributsCache =null;
	private WDCollectionAbstraite namespacesCache=null;


	@Override
	public void release() {
		// The reader itself is released before its cached collections; resetting each field to
		// null makes a later getter build a fresh wrapper instead of reusing a released one.
		super.release();
		if(noeudsCache!=null) {
			noeudsCache.release();
			noeudsCache=null;
		}
        if(namespacesCache!=null) {
            namespacesCache.release();
            namespacesCache=null;
        }
        if(attributsCache !=null) {
            attributsCache.release();
            attributsCache =null;
        }
	}

	private 	WDObjet getNoeuds() {
		if(noeudsCache==null) {
			noeudsCache=new Searchable(this);
		}
		return noeudsCache;
	}

	/**
	 * Also backs get(int), so indexed access and the PROP_CURSEUR property share one wrapper
	 * instance.
	 */
	private 	WDObjet getNamespaces() {
		if(namespacesCache==null) {
			namespacesCache=new DirectAccessRunnable(this);
		}
		return namespacesCache;
	}

	private 	WDObjet getAttributs() {
		if(attributsCache ==null) {
			attributsCache =new ZROuterHolder(this);
		}
		return attributsCache;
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
			// A zero identifier means the native side found no such member, and the method returns
			// null with no error.
			if (id!=0) {
				membre = new WDXMLNoeud(id);
			}
		}
		catch (WDJNIException e) {
			WDErreurManager.signalerExceptionJNI(e);
		}
		return membre;
	}


	/**
	 * Prototype de la méthode permettant de calculer l'index d'une propriété à partir de son énuméré.
	 *
	 */
	@Override
	protected   int getPropIndex(EWDPropriete pPropriete) {
		// Indices 0 to 4 address the scalar properties; the collection properties reuse 0 to 2,
		// but getProp serves those from the cached wrappers and never passes those indices to the
		// native side.
		int iIndex = 0;
		switch (pPropriete) {
            case PROP_PROFONDEUR:
                iIndex=0;
                break;
            case PROP_TYPE:
                iIndex=1;
                break;
			case PROP_NOM:
				iIndex = 2;
				break;
			case PROP_VALEUR:
				iIndex = 3;
				break;
            case PROP_NAMESPACE:
                iIndex = 4;
                break;
            case PROP_ATTRIBUT:
                iIndex = 0;
                break;
            case PROP_NAMESPACEDECLARE:
                iIndex = 1;
                break;
            case PROP_CURSEUR:
                iIndex = 2;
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
                case PROP_PROFONDEUR:
                case PROP_TYPE:
                    // Depth uses index 0 and type index 1, both returned as 4-byte integers; name
                    // (2) and value (3) come back as strings.
                    return new WDEntier4(WDJNIHelper.getPropInt(identifiantJNI, getPropIndex(pProp)));
				case PROP_NOM:
                case PROP_VALEUR:
                    return new WDChaine(WDJNIHelper.getPropString(identifiantJNI, getPropIndex(pProp)));
                case PROP_NAMESPACE:
                    return new WDXMLNamespace(WDJNIHelper.getPropIdentifiant(identifiantJNI, getPropIndex(pProp)));
                case PROP_ATTRIBUT:
					// Each collection property returns the same cached object on every call, so
					// changes made through it are seen by later reads until release.
					return getNoeuds();
                case PROP_NAMESPACEDECLARE:
                    return getAttributs();
                case PROP_CURSEUR:
					return getNamespaces();
				default:
					// An unlisted property is reported and null is returned, without falling back
					// to the parent class.
					WDErreurManager.signalerProprieteInvalide(pProp);
					break;
			}
			return null;
		}
		catch (WDJNIException e) {
			WDErreurManager.signalerExceptionJNI(e);
		}
		return null;
	}


	@Override
	public   WDObjet getElement(String pSelector, boolean  pAvecErreur) {
		// Native nodes take priority: a selector that names an existing node never reaches the
		// special-value or property-accessor checks.
		WDObjet objetRetour = findNoeud(pSelector);
		if (objetRetour==null) {
			if(pSelector.equals(messages[1])) {
				return getValeur();
			}
			objetRetour = getPropertyAccessor(pSelector);
			// The error is raised only when the caller asks for it; otherwise a miss just returns
			// null.
			if (objetRetour==null && pAvecErreur) {
				WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[0],pSelector));
			}
		}
		return objetRetour;
	}


	public final  WDXMLNoeud  findNoeud(String pSelector) {
		WDXMLNoeud retour=null;
		try {
			long nRetour = WDJNIHelper.getIdElement(getIdentifiantJNI(), pSelector);
			if (nRetour!=0) {
				retour = new WDXMLNoeud(nRetour);
			}
		}
		catch (WDJNIException e) {
			// A native failure is treated as "not found", so getElement can go on to its other
			// lookups instead of raising an error.
			return null;
		}
		return retour;

	}

	@Override
	public   WDObjet get(int pRangTableau) {
		return getNamespaces().get(pRangTableau);
	}

	/**
	 * Prototype de la méthode permettant de positionner le contenu d'une propriété de la classe.
	 *
	 */
	@Override
	public   void setProp(EWDPropriete pProp, WDObjet pValeurPropriete) {
		// Every declared property is read-only and gets the same error; any other property is
		// reported as invalid.
		switch (pProp) {
            case PROP_PROFONDEUR:
            case PROP_TYPE:
            case PROP_NOM:
            case PROP_VALEUR:
            case PROP_NAMESPACE:
            case PROP_ATTRIBUT:
            case PROP_NAMESPACEDECLARE:
            case PROP_CURSEUR:
				WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[3]));
				break;
			default:
				WDErreurManager.signalerProprieteInvalide(pProp);
				break;
		}
	}


	/**
	 * Prototype du constructeur de WDXMLLecteur permettant de créer un objet
	 * synchronisé sur un objet natif de même type.
	 *
	 */
	public WDXMLLecteur(long pId) {
		super(pId);
	}

	/**
	 * Prototype de la méthode <i>getNomType</i> de WDXMLLecteur permettant de
	 * récupérer le nom du type.
	 *
	 */
	@Override
	public  String getNomType() {
		return LocalizedMessages.formatMessage(messages[2]);
	}

	/**
	 * Prototype de la méthode <i>getProprietes</i> de WDXMLLecteur permettant de
	 * récupérer la liste des propriétés de la classe.
	 *
	 */
	@Override
	public  EWDPropriete [] getProprietes() {
		return proprietes;
	}

	/**
	 * Classe factory de WDXMLNoeud.
	 *
	 */
	public static final IdAllocator<WDXMLNoeud> CREATOR =
			new IdAllocator<WDXMLNoeud>() {
				// The allocator produces WDXMLNoeud instances, either empty or bound to an
				// existing native identifier.
				public WDXMLNoeud create() { return new WDXMLNoeud(); }
				public WDXMLNoeud allocateById(long pIdJNI) {
					return new WDXMLNoeud(pIdJNI);
				}
			};


    public  WDXMLLecteur() {
        super();
    }



	public static long openLecteur(String chemin) throws WDJNIException {
		// The path is first turned into a File and its path string is sent to the native call; a
		// native failure reaches the caller as WDJNIException.
		File fichier= FileUtils.toFile(chemin);
		return WDJNIHelper.executerLong(4,55,fichier.getPath());
	}

	// Démasque une chaîne par un XOR cyclique sur 5 clés
	private static String decodeStrings(char[] pChars) {
		for(int nIndice=0, nMaxCar=pChars.length;nIndice<nMaxCar;nIndice++) {
			switch(nIndice%5) {
				case 0:
					pChars[nIndice]^=106;
					break;case 1:
					pChars[nIndice]^=72;
					break;case 2:
					pChars[nIndice]^=45;
					break;case 3:
					pChars[nIndice]^=46;
					break;default:
					pChars[nIndice]^=98;
			}
		}
		return(new String(pChars)).intern();
	}
	/**
	 * Only a one-character string is changed here, XORed with the same key that decodeStrings
	 * applies at positions 4, 9, and so on; longer strings pass through unchanged.
	 */
	private static char[] prepareChars(String pStr) {
		char[] temp=pStr.toCharArray();
		if(temp.length==1) {
			temp[0]^=98;
		}
		return temp;
	}

    @Override
    protected int getClassId() {
        return 2109;
    }

    @Override
    protected int getKind() {
        return 4;
    }

    @Override
    protected int getResourceId() {
        return 27;
    }
}
