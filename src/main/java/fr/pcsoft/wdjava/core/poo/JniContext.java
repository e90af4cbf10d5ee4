package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.CallbackProvider;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Type avancé dont l'objet vit dans la librairie native : l'objet Java n'en garde que l'identifiant
 * et lit ou écrit ses propriétés par {@link WDJNIHelper}, à l'indice que la sous-classe donne à chaque propriété.
 * <p>
 * Selon les familles de types, l'identifiant natif est lu sous des noms différents : tous désignent le même objet.
 */
public abstract class JniContext extends WDObjectBase
{
	/** Identifiant de l'objet natif (0 : aucun objet). */
	protected long handle;
	protected long identifiantJNI;
	protected long nativeHandle;
	protected long jniClassId;
	protected long jniId;
	protected long jniHandle;
	protected long idNatif;

	/**
	 * Crée l'objet natif de la famille (ou du module) que décrit la sous-classe ; sans famille, l'objet n'a pas d'identifiant.
	 */
	public JniContext()
	{
		this(0L);
		final int famille = getFamily() != 0 ? getFamily() : getModuleCode();
		if (famille != 0)
		{
			handle = identifiantJNI = nativeHandle = jniClassId = jniId = jniHandle = idNatif
				= creerObjetNatif(new String[]{String.valueOf(famille), String.valueOf(getTypeCode())}, true);
		}
	}

	public JniContext(long handle)
	{
		super();
		this.handle = handle;
		this.identifiantJNI = handle;
		this.nativeHandle = handle;
		this.jniClassId = handle;
		this.jniId = handle;
		this.jniHandle = handle;
		this.idNatif = handle;
	}

	/**
	 * Crée l'objet natif de la classe à partir de ses paramètres de création ;
	 * si la librairie native ne peut le créer, l'erreur est non fatale et l'objet n'a pas d'identifiant.
	 * @param parametres paramètres de création
	 * @param initialiser vrai pour initialiser l'objet natif après sa création
	 */
	public JniContext(String[] parametres, boolean initialiser)
	{
		this(creerObjetNatif(parametres, initialiser));
	}

	private static long creerObjetNatif(String[] parametres, boolean initialiser)
	{
		try
		{
			return WDJNIHelper.createObject(parametres, initialiser);
		}
		catch (WDJNIException e)
		{
			WDErreurManager.handleJNIException(e);
			return 0L;
		}
	}

	/**
	 * @return l'identifiant de l'objet natif
	 */
	@Override
	public long getIdentifiantJNI()
	{
		return handle;
	}

	//////////////////////////////////////////////////////////////////////////
	// Description de la classe native (0 : non définie)

	protected int getNativeClassId()
	{
		return 0;
	}

	protected int getNativeKind()
	{
		return 0;
	}

	protected int getKind()
	{
		return 0;
	}

	protected int getVersion()
	{
		return 0;
	}

	protected int getResourceId()
	{
		return 0;
	}

	protected int getModuleCode()
	{
		return 0;
	}

	protected int getStructureCode()
	{
		return 0;
	}

	protected int getFamily()
	{
		return 0;
	}

	protected int getBase()
	{
		return 0;
	}

	protected int getDefaultSize()
	{
		return 0;
	}

	protected int getCategory()
	{
		return 0;
	}

	protected int getSubType()
	{
		return 0;
	}

	protected int getTypeJNI()
	{
		return 0;
	}

	protected int getModuleJNI()
	{
		return 0;
	}

	protected int getNumeroFonction()
	{
		return 0;
	}

	protected int getPropertyCount()
	{
		return 0;
	}

	//////////////////////////////////////////////////////////////////////////
	// Propriété par défaut (null : aucune)

	protected EWDPropriete getDefaultProperty()
	{
		return null;
	}

	protected EWDPropriete getDefaultProp()
	{
		return null;
	}

	protected EWDPropriete getProprieteDefaut()
	{
		return null;
	}

	/**
	 * @return le membre de ce nom, null si l'objet n'a pas de membres
	 */
	public WDObjet getMembre(String nom)
	{
		return null;
	}

	/**
	 * Appelle une méthode de l'objet par son nom.
	 * @return le résultat de la méthode
	 */
	public WDObjet invoquerMethode(String nomMethode, WDObjet... parametres)
	{
		try
		{
			return ReflectionUtils.invoquerMethode(this, nomMethode, parametres);
		}
		catch (NoSuchMethodException e)
		{
			WDErreurManager.raiseError("La méthode " + nomMethode + " n'existe pas.");
			return null;
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Indice natif des propriétés (négatif : propriété non décrite)

	protected int getPropertyIndex(EWDPropriete propriete)
	{
		return -1;
	}

	protected int getPropIndex(EWDPropriete propriete)
	{
		return -1;
	}

	protected int propertyIndex(EWDPropriete propriete)
	{
		return -1;
	}

	protected int getIndexPropriete(EWDPropriete propriete)
	{
		return -1;
	}

	public int getPropKind(EWDPropriete propriete)
	{
		return -1;
	}

	/**
	 * @return l'indice natif de la propriété décrit par la sous-classe, -1 si elle ne le décrit pas
	 */
	public int getIdPropriete(EWDPropriete propriete)
	{
		return indexPropriete(propriete);
	}

	private int indexPropriete(EWDPropriete propriete)
	{
		int[] indices = {getPropertyIndex(propriete), getPropIndex(propriete), propertyIndex(propriete), getIndexPropriete(propriete), getPropKind(propriete)};
		for (int indice : indices)
		{
			if (indice >= 0)
			{
				return indice;
			}
		}
		return -1;
	}

	//////////////////////////////////////////////////////////////////////////
	// Lecture et écriture des propriétés de l'objet natif

	/**
	 * Écrit une propriété de l'objet natif ; une erreur de la librairie native est une erreur non fatale.
	 */
	private void ecrirePropriete(EWDPropriete propriete, Object valeur)
	{
		final int indice = indexPropriete(propriete);
		if (indice < 0)
		{
			WDErreurManager.unsupportedProperty(propriete);
			return;
		}
		try
		{
			WDJNIHelper.setProperty(handle, indice, valeur);
		}
		catch (WDJNIException e)
		{
			WDErreurManager.handleJNIException(e);
		}
	}

	@Override
	protected void setPropString(EWDPropriete propriete, String valeur)
	{
		ecrirePropriete(propriete, valeur);
	}

	@Override
	protected void setPropInt(EWDPropriete propriete, int valeur)
	{
		ecrirePropriete(propriete, Integer.valueOf(valeur));
	}

	@Override
	protected void setPropBooleen(EWDPropriete propriete, boolean valeur)
	{
		ecrirePropriete(propriete, Boolean.valueOf(valeur));
	}

	@Override
	protected void setPropLong(EWDPropriete propriete, long valeur)
	{
		ecrirePropriete(propriete, Long.valueOf(valeur));
	}

	@Override
	protected void setPropDouble(EWDPropriete propriete, double valeur)
	{
		ecrirePropriete(propriete, Double.valueOf(valeur));
	}

	@Override
	protected void setPropByteArray(EWDPropriete propriete, byte[] valeur)
	{
		ecrirePropriete(propriete, valeur);
	}

	/**
	 * Affecte à la propriété un autre objet natif (par son identifiant) ou une valeur.
	 */
	protected void setPropObjet(EWDPropriete propriete, WDObjet valeur)
	{
		JniContext objet = valeur != null ? valeur.checkType(JniContext.class) : null;
		ecrirePropriete(propriete, objet != null ? (Object) Long.valueOf(objet.getIdentifiantJNI()) : valeur);
	}

	protected void setPropObject(EWDPropriete propriete, JniContext objet)
	{
		setPropObjet(propriete, objet);
	}

	protected void setPropNamespace(EWDPropriete propriete, JniContext objet)
	{
		setPropObjet(propriete, objet);
	}

	protected void setPropValeur(EWDPropriete propriete, WDObjet valeur)
	{
		setPropObjet(propriete, valeur);
	}

	protected void setPropValue(EWDPropriete propriete, WDObjet valeur)
	{
		setPropObjet(propriete, valeur);
	}

	/**
	 * @return la valeur de la propriété de l'objet natif (null en cas d'erreur, signalée comme erreur non fatale)
	 */
	protected WDObjet getPropValeur(EWDPropriete propriete)
	{
		final int indice = indexPropriete(propriete);
		if (indice < 0)
		{
			WDErreurManager.unsupportedProperty(propriete);
			return null;
		}
		try
		{
			return WDJNIHelper.getPropObjet(handle, indice);
		}
		catch (WDJNIException e)
		{
			WDErreurManager.handleJNIException(e);
			return null;
		}
	}

	/**
	 * Appel asynchrone d'une méthode de l'objet natif ; le résultat est transmis au fournisseur de callback.
	 * Par défaut l'objet n'a pas de méthode de ce nom.
	 */
	public void invoquerMethode(String nomMethode, CallbackProvider fournisseur, WDObjet... parametres)
	{
		WDErreurManager.raiseError("La méthode " + nomMethode + " n'existe pas.");
	}
}
