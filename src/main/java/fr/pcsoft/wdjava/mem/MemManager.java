package fr.pcsoft.wdjava.mem;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Zones mémoire (fonctions Mem*) : listes nommées de valeurs, chacune associée à un nom de valeur (clé),
 * parcourues par une position courante (de 1 à l'occurrence, 0 : en dehors).
 * La dernière zone utilisée devient la zone courante des fonctions appelées sans nom de zone.
 */
public final class MemManager
{
	/** Nom de la zone par défaut, utilisée quand aucune zone n'a encore été nommée. */
	private static final String ZONE_DEFAUT = "";

	private static final HashMap<String, Zone> zones = new HashMap<String, Zone>();

	private static String zoneCourante = null;

	private MemManager()
	{
	}

	/**
	 * Élément d'une zone : la valeur et son nom (clé de recherche et de tri).
	 */
	private static final class Element
	{
		private WDObjet valeur;
		private WDObjet cle;

		private Element(WDObjet valeur, WDObjet cle)
		{
			this.valeur = valeur;
			this.cle = cle;
		}
	}

	private static final class Zone
	{
		private final ArrayList<Element> elements = new ArrayList<Element>();

		/** Position courante (1 à elements.size()), 0 : en dehors. */
		private int position = 0;

		private boolean trouve = false;

		private WDObjet deplacer(int nouvellePosition)
		{
			if (nouvellePosition >= 1 && nouvellePosition <= elements.size())
			{
				position = nouvellePosition;
				trouve = true;
				return elements.get(position - 1).valeur;
			}
			position = 0;
			trouve = false;
			return new WDChaine("");
		}

		private Element getElement(int pos)
		{
			if (pos < 1 || pos > elements.size())
			{
				WDErreurManager.raiseError("Position " + pos + " invalide dans la zone mémoire.");
				return null;
			}
			return elements.get(pos - 1);
		}
	}

	private static String normaliser(String nom)
	{
		return nom == null ? null : nom.trim().toUpperCase();
	}

	/**
	 * Retourne la zone {@code nom} et en fait la zone courante.
	 * @param creer crée la zone si elle n'existe pas ; sinon une erreur est déclenchée
	 */
	private static Zone getZone(String nom, boolean creer)
	{
		if (nom == null)
		{
			WDErreurManager.raiseError("Aucune zone mémoire en cours.");
			return null;
		}
		final String cle = normaliser(nom);
		Zone zone = zones.get(cle);
		if (zone == null)
		{
			if (!creer)
			{
				WDErreurManager.raiseError("La zone mémoire <" + nom + "> n'existe pas.");
				return null;
			}
			zone = new Zone();
			zones.put(cle, zone);
		}
		zoneCourante = nom;
		return zone;
	}

	/**
	 * Nom de la zone courante (la dernière utilisée).
	 * @param zoneDefaut sans zone courante, retourne la zone par défaut (sinon {@code null})
	 * @param creer crée la zone par défaut si elle n'existe pas encore
	 */
	public static synchronized String getCurrentZoneName(boolean zoneDefaut, boolean creer)
	{
		if (zoneCourante != null)
		{
			return zoneCourante;
		}
		if (!zoneDefaut)
		{
			return null;
		}
		if (creer && !zones.containsKey(ZONE_DEFAUT))
		{
			zones.put(ZONE_DEFAUT, new Zone());
		}
		return ZONE_DEFAUT;
	}

	/** Crée la zone (vide une zone existante de même nom). */
	public static synchronized void create(String nom)
	{
		if (nom == null)
		{
			nom = ZONE_DEFAUT;
		}
		zones.put(normaliser(nom), new Zone());
		zoneCourante = nom;
	}

	public static synchronized boolean exists(String nom)
	{
		return nom != null && zones.containsKey(normaliser(nom));
	}

	/**
	 * Ajoute une valeur en fin de zone (la zone est créée au besoin).
	 * @param nomValeur nom de la valeur ; à défaut la valeur sert de nom
	 */
	public static synchronized void add(String nom, WDObjet valeur, WDObjet nomValeur)
	{
		final Zone zone = getZone(nom, true);
		final WDObjet copie = valeur.getClone();
		zone.elements.add(new Element(copie, nomValeur != null ? nomValeur.getClone() : copie));
	}

	public static synchronized WDObjet first(String nom)
	{
		return getZone(nom, false).deplacer(1);
	}

	public static synchronized WDObjet last(String nom)
	{
		final Zone zone = getZone(nom, false);
		return zone.deplacer(zone.elements.size());
	}

	public static synchronized WDObjet next(String nom)
	{
		final Zone zone = getZone(nom, false);
		return zone.deplacer(zone.position == 0 ? 1 : zone.position + 1);
	}

	public static synchronized WDObjet previous(String nom)
	{
		final Zone zone = getZone(nom, false);
		return zone.deplacer(zone.position == 0 ? zone.elements.size() : zone.position - 1);
	}

	/** Place la position courante sur {@code position} et retourne la valeur qui s'y trouve. */
	public static synchronized WDObjet position(String nom, int position)
	{
		return getZone(nom, false).deplacer(position);
	}

	/** Valeur à la position donnée, sans déplacer la position courante. */
	public static synchronized WDObjet retrieve(String nom, int position)
	{
		final Element element = getZone(nom, false).getElement(position);
		return element != null ? element.valeur : new WDChaine("");
	}

	/**
	 * Recherche la première valeur dont le nom vaut {@code nomValeur} ; en cas de succès elle devient la position
	 * courante.
	 */
	public static synchronized WDObjet search(String nom, WDObjet nomValeur, boolean sansCasse)
	{
		final Zone zone = getZone(nom, false);
		final String cherche = nomValeur.getString();
		for (int i = 0; i < zone.elements.size(); i++)
		{
			final String cle = zone.elements.get(i).cle.getString();
			if (sansCasse ? cle.equalsIgnoreCase(cherche) : cle.equals(cherche))
			{
				return zone.deplacer(i + 1);
			}
		}
		zone.position = 0;
		zone.trouve = false;
		return new WDChaine("");
	}

	/** Nom de la valeur en position courante (chaîne vide en dehors). */
	public static synchronized WDObjet getKeyValue(String nom)
	{
		final Zone zone = getZone(nom, false);
		if (zone.position == 0)
		{
			return new WDChaine("");
		}
		return zone.elements.get(zone.position - 1).cle;
	}

	public static synchronized boolean isFound(String nom)
	{
		return getZone(nom, false).trouve;
	}

	public static synchronized boolean isOut(String nom)
	{
		return getZone(nom, false).position == 0;
	}

	public static synchronized int getOccurrence(String nom)
	{
		return getZone(nom, false).elements.size();
	}

	public static synchronized int getCurrentPosition(String nom)
	{
		return getZone(nom, false).position;
	}

	/** Remplace la valeur (et, s'il est donné, le nom) de l'élément en position {@code position}. */
	public static synchronized void modify(String nom, WDObjet nomValeur, WDObjet valeur, int position)
	{
		final Element element = getZone(nom, false).getElement(position);
		if (element != null)
		{
			element.valeur = valeur.getClone();
			if (nomValeur != null)
			{
				element.cle = nomValeur.getClone();
			}
		}
	}

	/** Supprime l'élément en position {@code position} ; la position courante suit l'élément qui la portait. */
	public static synchronized void delete(String nom, int position)
	{
		final Zone zone = getZone(nom, false);
		if (zone.getElement(position) == null)
		{
			return;
		}
		zone.elements.remove(position - 1);
		if (zone.position == position)
		{
			zone.position = 0;
			zone.trouve = false;
		}
		else if (zone.position > position)
		{
			zone.position--;
		}
	}

	public static synchronized void deleteAll(String nom)
	{
		final Zone zone = getZone(nom, false);
		zone.elements.clear();
		zone.position = 0;
		zone.trouve = false;
	}

	/** Trie la zone sur le nom des valeurs ; la position courante est remise en dehors. */
	public static synchronized void sort(String nom, final boolean croissant)
	{
		final Zone zone = getZone(nom, false);
		Collections.sort(zone.elements, new Comparator<Element>()
		{
			@Override
			public int compare(Element e1, Element e2)
			{
				final int res = e1.cle.opInf(e2.cle) ? -1 : (e1.cle.opSup(e2.cle) ? 1 : 0);
				return croissant ? res : -res;
			}
		});
		zone.position = 0;
		zone.trouve = false;
	}
}
