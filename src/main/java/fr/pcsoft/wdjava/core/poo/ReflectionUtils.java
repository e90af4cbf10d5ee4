package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProjet;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Outils de réflexion : recherche des classes, champs et méthodes générés
 * et passage des noms Java aux noms WLangage.
 */
public final class ReflectionUtils
{
	/**
	 * Préfixe des classes générées (suivi d'une lettre de type : P projet, F fenêtre, C classe...).
	 */
	private static final String PREFIXE_CLASSE = "GWD";

	/**
	 * Longueur des préfixes des membres générés (mWD_, fWD_, pWD_...).
	 */
	private static final int LONGUEUR_PREFIXE_MEMBRE = 4;

	private ReflectionUtils()
	{
	}

	/**
	 * Charge une classe avec le chargeur de classes du framework.
	 */
	public static Class loadClass(String nomComplet) throws ClassNotFoundException
	{
		return Class.forName(nomComplet, true, ReflectionUtils.class.getClassLoader());
	}

	/**
	 * Recherche une classe par son nom complet.
	 */
	public static Class findClass(String nomComplet) throws ClassNotFoundException
	{
		return loadClass(nomComplet);
	}

	/**
	 * Recherche une classe du projet par son nom simple (dans le paquetage du projet).
	 */
	public static Class findProjectClass(String nomSimple, WDProjet projet) throws ClassNotFoundException
	{
		if (projet == null)
		{
			throw new ClassNotFoundException(nomSimple);
		}
		return loadClass(projet.getClass().getPackage().getName() + "." + nomSimple);
	}

	/**
	 * Recherche un champ dans la classe et ses classes mères ; le champ est rendu accessible.
	 * @return le champ ou null s'il n'existe pas
	 */
	public static Field findField(Class classe, String nom)
	{
		return getChamp(classe, nom, Modifier.PUBLIC | Modifier.PRIVATE | Modifier.PROTECTED | Modifier.STATIC);
	}

	/**
	 * Recherche un champ dans la classe et ses classes mères, parmi ceux dont les modificateurs
	 * correspondent au masque (un masque complet accepte tous les champs).
	 * @return le champ ou null s'il n'existe pas
	 */
	public static Field getChamp(Class classe, String nom, int masqueModificateurs)
	{
		final int masqueComplet = Modifier.PUBLIC | Modifier.PRIVATE | Modifier.PROTECTED | Modifier.STATIC;
		for (Class c = classe; c != null; c = c.getSuperclass())
		{
			try
			{
				Field champ = c.getDeclaredField(nom);
				if ((masqueModificateurs & masqueComplet) == masqueComplet || (champ.getModifiers() & masqueModificateurs) != 0)
				{
					champ.setAccessible(true);
					return champ;
				}
			}
			catch (NoSuchFieldException e)
			{
				// on continue dans la classe mère
			}
		}
		return null;
	}

	/**
	 * Recherche une méthode publique par son nom (sans tenir compte de la casse ni du préfixe généré)
	 * et son nombre de paramètres (négatif : nombre quelconque).
	 * @return la méthode ou null si aucune ne correspond
	 */
	public static Method findMethod(Class classe, String nom, int nbParametres)
	{
		if (classe == null || nom == null)
		{
			return null;
		}
		final String nomCherche = normalizeName(nom);
		Method candidate = null;
		for (Method m : classe.getMethods())
		{
			if (nbParametres >= 0 && m.getParameterTypes().length != nbParametres)
			{
				continue;
			}
			if (m.getName().equals(nom))
			{
				return m;
			}
			if (candidate == null && normalizeName(m.getName()).equalsIgnoreCase(nomCherche))
			{
				candidate = m;
			}
		}
		return candidate;
	}

	/**
	 * Appelle la méthode de l'objet dont le nom est donné avec les paramètres fournis.
	 * @return le résultat de la méthode s'il s'agit d'un WDObjet, null sinon
	 * @throws NoSuchMethodException si l'objet n'a pas de méthode de ce nom acceptant ces paramètres
	 */
	public static WDObjet invoquerMethode(Object objet, String nomMethode, WDObjet... parametres) throws NoSuchMethodException
	{
		final int nb = parametres != null ? parametres.length : 0;
		Method m = findMethod(objet.getClass(), nomMethode, nb);
		if (m == null)
		{
			throw new NoSuchMethodException(nomMethode);
		}
		try
		{
			Object res = m.invoke(objet, (Object[]) (parametres != null ? parametres : new WDObjet[0]));
			return res instanceof WDObjet ? (WDObjet) res : null;
		}
		catch (IllegalAccessException e)
		{
			throw new NoSuchMethodException(nomMethode);
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
			{
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error)
			{
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}

	/**
	 * @return le constructeur sans paramètre de la classe (rendu accessible), ou null
	 */
	public static Constructor getConstructeurSansParametre(Class classe)
	{
		try
		{
			Constructor c = classe.getDeclaredConstructor();
			c.setAccessible(true);
			return c;
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
	}

	/**
	 * @return la classe mère WLangage de la classe, ou null si elle n'hérite d'aucune classe WLangage
	 */
	public static Class getClasseMere(Class classe)
	{
		Class mere = classe.getSuperclass();
		if (mere == null || mere == WDClasse.class || !WDClasse.class.isAssignableFrom(mere))
		{
			return null;
		}
		return mere;
	}

	/**
	 * Nom WLangage d'un nom Java généré : le préfixe d'un membre ou d'une procédure (mWD_, fWD_...) est retiré.
	 */
	public static String normalizeName(String nom)
	{
		if (nom != null && nom.length() > LONGUEUR_PREFIXE_MEMBRE && nom.regionMatches(1, "WD_", 0, 3) && Character.isLowerCase(nom.charAt(0)))
		{
			return nom.substring(LONGUEUR_PREFIXE_MEMBRE);
		}
		return nom;
	}

	/**
	 * Nom WLangage d'une classe générée à partir de son nom simple : le préfixe GWD et la lettre de type sont retirés.
	 */
	public static String getNomClasseWL(String nomSimple)
	{
		if (nomSimple != null && nomSimple.length() > PREFIXE_CLASSE.length() + 1 && nomSimple.startsWith(PREFIXE_CLASSE))
		{
			return nomSimple.substring(PREFIXE_CLASSE.length() + 1);
		}
		return nomSimple;
	}

	/**
	 * @return le nom WLangage de la classe
	 */
	public static String getNomWL(Class classe)
	{
		return getNomClasseWL(classe.getSimpleName());
	}

	/**
	 * @return le nom WLangage de la classe
	 */
	public static String getClassName(Class classe)
	{
		return getNomWL(classe);
	}

	/**
	 * @return le nom WLangage de la classe
	 */
	public static String getWdClassName(Class classe)
	{
		return getNomWL(classe);
	}

	/**
	 * @return le nom WLangage de la classe de l'objet
	 */
	public static String getNomClasse(WDClasse objet)
	{
		return getNomWL(((Object) objet).getClass());
	}

	/**
	 * @return le nom WLangage d'une méthode
	 */
	public static String getNomMethode(String nomMethode)
	{
		return normalizeName(nomMethode);
	}

	/**
	 * @return le nom sous lequel la classe est sérialisée
	 */
	public static String getNomSerialisation(Class classe)
	{
		return getNomWL(classe);
	}

	/**
	 * @return le nom sous lequel un membre est sérialisé par défaut
	 */
	public static String getNomSerialisationDefaut(String nomMembre)
	{
		return normalizeName(nomMembre);
	}
}
