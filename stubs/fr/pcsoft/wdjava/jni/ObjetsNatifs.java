package fr.pcsoft.wdjava.jni;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the objects that the runtime's native engine holds (sessions, e-mails...), which the project
 * does not hold and no registry serves.
 * <p>
 * An object is a numbered table of property values: the Java wrapper writes and reads them by their index,
 * and the stand-in's protocol handlers read them to do the work.
 */
final class ObjetsNatifs
{
	private static final Map<Long, Map<Integer, Object>> objets = new HashMap<Long, Map<Integer, Object>>();
	private static long prochainId = 1L;

	private ObjetsNatifs()
	{
	}

	/**
	 * Creates an empty object.
	 * @return its identifier (never 0)
	 */
	static synchronized long creer()
	{
		long id = prochainId++;
		objets.put(Long.valueOf(id), new HashMap<Integer, Object>());
		return id;
	}

	static synchronized void ecrire(long id, int propriete, Object valeur) throws WDJNIException
	{
		proprietes(id).put(Integer.valueOf(propriete), valeur);
	}

	/**
	 * @return the value of the property, null if it was never written
	 */
	static synchronized Object lire(long id, int propriete) throws WDJNIException
	{
		return proprietes(id).get(Integer.valueOf(propriete));
	}

	private static Map<Integer, Object> proprietes(long id) throws WDJNIException
	{
		Map<Integer, Object> proprietes = objets.get(Long.valueOf(id));
		if (proprietes == null)
		{
			throw new WDJNIException(MoteurNatif.MESSAGE_INDISPONIBLE);
		}
		return proprietes;
	}

	/**
	 * Operation of {@link MoteurNatif#appelerSurObjet} on the objects: creation, writing and reading of properties.
	 * @return true if the operation is one of these, its result in resultat[0]
	 */
	static boolean traiter(String operation, long objet, Object[] parametres, Object[] resultat) throws WDJNIException
	{
		if (operation.equals("createObject"))
		{
			resultat[0] = Long.valueOf(creer());
			return true;
		}
		if (parametres.length == 0 || !(parametres[0] instanceof Integer) || !operation.contains("Prop"))
		{
			return false;
		}
		int propriete = ((Integer) parametres[0]).intValue();
		if (operation.startsWith("set") && parametres.length > 1)
		{
			ecrire(objet, propriete, parametres[1]);
			return true;
		}
		if (operation.startsWith("get") && parametres.length == 1)
		{
			resultat[0] = lire(objet, propriete);
			return true;
		}
		return false;
	}
}
