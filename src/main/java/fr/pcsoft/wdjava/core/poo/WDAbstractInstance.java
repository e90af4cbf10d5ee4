package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.ui.champs.Champ;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Instance d'une classe WLangage (ou d'un type avancé) : enveloppe l'objet référencé,
 * auquel sont transmis l'accès à la valeur, aux membres et aux méthodes.
 */
public abstract class WDAbstractInstance extends WDObjet
{
	/**
	 * Classe des objets référencés par l'instance.
	 */
	protected Class classeInstance;

	/**
	 * Champ dont la présentation est appliquée à l'instance.
	 */
	private Champ presentation = null;

	protected WDAbstractInstance(HtmlCallback reference, Class classe)
	{
		super();
		classeInstance = classe;
		setReference(reference);
	}

	/**
	 * @return une nouvelle instance de la même classe, sans objet référencé
	 */
	public abstract WDAbstractInstance creerInstanceNonAllouee();

	/**
	 * Fixe l'objet référencé par l'instance.
	 */
	protected abstract void setReference(HtmlCallback reference);

	/**
	 * @return l'objet référencé par l'instance (null si aucun)
	 */
	protected abstract HtmlCallback getReference();

	/**
	 * @return vrai pour une instance dynamique (allouée par Nouveau) ; faux par défaut
	 */
	protected boolean isInstanceDynamique()
	{
		return false;
	}

	/**
	 * @return l'objet référencé, qui porte la valeur de l'instance
	 */
	@Override
	public WDObjet getValeur()
	{
		HtmlCallback reference = getReference();
		return reference instanceof WDObjet ? (WDObjet) reference : this;
	}

	/**
	 * Prise de référence : l'instance référence l'objet de la source (ou celui que la source référence).
	 */
	@Override
	public void opPriseReference(WDObjet source, boolean avecConversion)
	{
		setReference(source.checkType(HtmlCallback.class));
	}

	/**
	 * @return le membre ou la propriété de ce nom de l'objet référencé
	 */
	public WDObjet getMembre(String nom)
	{
		HtmlCallback reference = getReference();
		return reference != null ? reference.findMemberOrPropertyByName(nom, false) : null;
	}

	/**
	 * Appelle une méthode de l'objet référencé.
	 */
	public WDObjet invoquerMethode(String nomMethode, WDObjet... parametres)
	{
		HtmlCallback reference = getReference();
		if (reference instanceof WDClasse)
		{
			return ((WDClasse) reference).invoquerMethode(nomMethode, parametres);
		}
		if (reference != null)
		{
			try
			{
				return ReflectionUtils.invoquerMethode(reference, nomMethode, parametres);
			}
			catch (NoSuchMethodException e)
			{
				// signalée ci-dessous
			}
		}
		WDErreurManager.raiseError("La méthode " + nomMethode + " n'existe pas.");
		return null;
	}

	/**
	 * Appelle une méthode de l'objet référencé ; les paramètres sont passés dans l'ordre donné.
	 */
	public WDObjet invoquerMethode(String nomMethode, String[] parametresNommes, WDObjet... parametres)
	{
		return invoquerMethode(nomMethode, parametres);
	}

	/**
	 * @return vrai si l'instance référence un objet
	 */
	@Override
	public boolean isAllloue()
	{
		return getReference() != null;
	}

	/**
	 * Alloue l'objet référencé : un nouvel objet de la classe de l'instance (constructeur sans paramètre).
	 */
	public void allouer()
	{
		if (classeInstance == null)
		{
			return;
		}
		Constructor constructeur = ReflectionUtils.getConstructeurSansParametre(classeInstance);
		if (constructeur == null)
		{
			return;
		}
		try
		{
			setReference((HtmlCallback) constructeur.newInstance());
		}
		catch (InvocationTargetException e)
		{
			WDErreurManager.traiterException(e);
		}
		catch (Exception e)
		{
			AssertChecks.logError(classeInstance.getName(), e);
		}
	}

	/**
	 * Applique à l'instance la présentation d'un champ (la première, sauf remplacement demandé) ;
	 * la classe référencée la propage à ses membres.
	 */
	public void appliquerPresentation(Champ champ, boolean remplacer)
	{
		if (presentation == null || remplacer)
		{
			presentation = champ;
		}
	}

	/**
	 * @return le champ dont la présentation est appliquée à l'instance, null s'il n'y en a pas
	 */
	public Champ getPresentation()
	{
		return presentation;
	}
}
