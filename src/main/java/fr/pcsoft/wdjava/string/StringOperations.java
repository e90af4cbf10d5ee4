package fr.pcsoft.wdjava.string;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.error.WDException2;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Traitements des chaînes du WLangage (Milieu, Gauche, ExtraitChaîne, Position, Remplace...).
 * <p>
 * Les indices reçus sont comptés à partir de 1 sauf mention contraire ; les options de casse suivent
 * {@link StringUtils#normalize(String, int, int)} (4 : sans casse, 16 : sans accent).
 */
public class StringOperations
{
	/** Option : ignorer la casse. */
	public static final int SANS_CASSE = 4;
	/** Option : ignorer les accents. */
	public static final int SANS_ACCENT = 16;

	/** Types de caractères (caractType / caractOccurrenceType), combinables. */
	public static final int TYPE_MAJUSCULE = 1;
	public static final int TYPE_MINUSCULE = 2;
	public static final int TYPE_CHIFFRE = 4;
	public static final int TYPE_ESPACE = 8;
	public static final int TYPE_PONCTUATION = 16;
	public static final int TYPE_CONTROLE = 32;
	public static final int TYPE_AUTRE = 64;

	/** Page de code par défaut : celle de l'application. */
	private static final int PAGE_CODE_DEFAUT = 255;

	// ---------------------------------------------------------------------------------------------
	// Extraction
	// ---------------------------------------------------------------------------------------------

	/**
	 * Milieu : nLongueur caractères (ou octets d'un buffer) depuis l'indice (à partir de 1).
	 */
	public static WDChaine middle(WDObjet p_source, int p_nIndice, int p_nLongueur) throws WDException2
	{
		if (p_nIndice < 1)
		{
			throw new WDException2("Indice invalide : le premier caractère a l'indice 1.", String.valueOf(p_nIndice));
		}
		if (p_source.isMemoBinaire())
		{
			final byte[] octets = p_source.getDonneeBinaire();
			return ObjetAllocator.chaineFromBytesTyped(sousTableau(octets, p_nIndice - 1, p_nLongueur), p_source);
		}
		final String s = p_source.getString();
		final int debut = Math.min(p_nIndice - 1, s.length());
		final int fin = p_nLongueur < 0 ? s.length() : (int) Math.min((long) debut + p_nLongueur, s.length());
		return ObjetAllocator.chaineFromStringTyped(s.substring(debut, fin), p_source);
	}

	/** Gauche sans longueur : le premier caractère. */
	public static String left(String p_chaine)
	{
		return p_chaine.isEmpty() ? p_chaine : p_chaine.substring(0, 1);
	}

	/** Gauche : les nNbCar premiers caractères (octets d'un buffer). */
	public static WDChaine left(WDObjet p_source, int p_nNbCar) throws WDException2
	{
		verifierLongueur(p_nNbCar);
		if (p_source.isMemoBinaire())
		{
			return ObjetAllocator.chaineFromBytesTyped(sousTableau(p_source.getDonneeBinaire(), 0, p_nNbCar), p_source);
		}
		final String s = p_source.getString();
		return ObjetAllocator.chaineFromStringTyped(s.substring(0, Math.min(p_nNbCar, s.length())), p_source);
	}

	/** Droite sans longueur : le dernier caractère. */
	public static String right(String p_chaine)
	{
		return p_chaine.isEmpty() ? p_chaine : p_chaine.substring(p_chaine.length() - 1);
	}

	/** Droite : les nNbCar derniers caractères (octets d'un buffer). */
	public static WDChaine right(WDObjet p_source, int p_nNbCar) throws WDException2
	{
		verifierLongueur(p_nNbCar);
		if (p_source.isMemoBinaire())
		{
			final byte[] octets = p_source.getDonneeBinaire();
			final int debut = Math.max(0, octets.length - p_nNbCar);
			return ObjetAllocator.chaineFromBytesTyped(sousTableau(octets, debut, octets.length - debut), p_source);
		}
		final String s = p_source.getString();
		return ObjetAllocator.chaineFromStringTyped(s.substring(Math.max(0, s.length() - p_nNbCar)), p_source);
	}

	/**
	 * ExtraitChaîne : la nIndice-ième portion (à partir de 1) délimitée par le séparateur (ou l'un des séparateurs
	 * d'un tableau) ; chaîne vide au-delà de la dernière portion.
	 */
	public static WDObjet extractString(WDObjet p_chaine, int p_nIndice, WDObjet p_separation, int p_nCasse)
		throws WDException2
	{
		if (p_nIndice == 0)
		{
			throw new WDException2("Le rang de la chaîne à extraire doit être différent de 0.", "0");
		}
		final List<String> portions = decouper(p_chaine.getString(), valeurs(p_separation), p_nCasse);
		// un rang négatif compte depuis la fin
		final int rang = p_nIndice > 0 ? p_nIndice - 1 : portions.size() + p_nIndice;
		final String res = rang >= 0 && rang < portions.size() ? portions.get(rang) : "";
		return ObjetAllocator.chaineFromStringTyped(res, p_chaine);
	}

	/**
	 * ChaîneDécoupe : tableau des portions délimitées par l'un des séparateurs ; un niveau non nul complète
	 * chaque portion à gauche par des zéros jusqu'à cette longueur.
	 */
	public static WDObjet split(WDObjet p_chaine, WDObjet[] p_separations, int p_nNiveau) throws WDException2
	{
		final List<String> separateurs = new ArrayList<String>();
		for (WDObjet separation : p_separations)
		{
			separateurs.addAll(valeurs(separation));
		}
		final List<WDObjet> elements = new ArrayList<WDObjet>();
		for (String portion : decouper(p_chaine.getString(), separateurs, 0))
		{
			elements.add(new WDChaine(p_nNiveau != 0 ? StringUtils.formatString(portion, p_nNiveau, 0) : portion));
		}
		return new WDTableauSimple(elements, WDChaine.typeDescriptor());
	}

	/** ExtraitLigne : la ligne d'indice (à partir de 0), vide si elle n'existe pas. */
	public static String extractLine(String p_chaine, int p_nLigne)
	{
		final String[] lignes = lignes(p_chaine);
		return p_nLigne >= 0 && p_nLigne < lignes.length ? lignes[p_nLigne] : "";
	}

	/**
	 * Tronque : au plus nNbCaractere caractères, le dernier remplacé par des points de suspension si demandé.
	 */
	public static WDObjet truncate(WDObjet p_chaine, int p_nNbCaractere, boolean p_bSuspension)
	{
		final String s = p_chaine.getString();
		if (p_nNbCaractere < 0 || s.length() <= p_nNbCaractere)
		{
			return ObjetAllocator.chaineFromStringTyped(s, p_chaine);
		}
		final String res = p_bSuspension && p_nNbCaractere > 0 ? s.substring(0, p_nNbCaractere - 1) + '\u2026'
			: s.substring(0, p_nNbCaractere);
		return ObjetAllocator.chaineFromStringTyped(res, p_chaine);
	}

	// ---------------------------------------------------------------------------------------------
	// Recherche
	// ---------------------------------------------------------------------------------------------

	/**
	 * Position : position (à partir de 1) de la première occurrence de la recherche (ou de l'un des éléments d'un
	 * tableau) depuis l'indice nIndice, 0 si absente.
	 */
	public static int position(WDObjet p_chaine, WDObjet p_recherche, int p_nIndice, int p_nCasse)
	{
		final String texte = normaliser(p_chaine.getString(), p_nCasse);
		final int depart = Math.max(0, p_nIndice - 1);
		int res = -1;
		for (String recherche : valeurs(p_recherche))
		{
			final int pos = recherche.isEmpty() ? -1 : texte.indexOf(normaliser(recherche, p_nCasse), depart);
			if (pos >= 0 && (res < 0 || pos < res))
			{
				res = pos;
			}
		}
		return res + 1;
	}

	/**
	 * PositionOccurrence : indice (à partir de 0) de la nRang-ième occurrence (depuis la fin si négatif), -1 si
	 * absente.
	 */
	public static int occurrencePosition(WDObjet p_chaine, WDObjet p_recherche, int p_nRang, int p_nCasse)
		throws WDException2
	{
		if (p_nRang == 0)
		{
			throw new WDException2("Le rang de l'occurrence doit être différent de 0.", "0");
		}
		final String texte = normaliser(p_chaine.getString(), p_nCasse);
		final String recherche = normaliser(p_recherche.getString(), p_nCasse);
		if (recherche.isEmpty())
		{
			return -1;
		}
		final List<Integer> positions = new ArrayList<Integer>();
		for (int pos = texte.indexOf(recherche); pos >= 0; pos = texte.indexOf(recherche, pos + recherche.length()))
		{
			positions.add(pos);
		}
		final int rang = p_nRang > 0 ? p_nRang - 1 : positions.size() + p_nRang;
		return rang >= 0 && rang < positions.size() ? positions.get(rang) : -1;
	}

	/**
	 * ChaîneCommencePar : longueur du début trouvé (la recherche ou l'un des éléments d'un tableau), 0 sinon.
	 */
	public static int startsWith(WDObjet p_chaine, WDObjet p_recherche, int p_nCasse)
	{
		final String texte = normaliser(p_chaine.getString(), p_nCasse);
		for (String recherche : valeurs(p_recherche))
		{
			if (!recherche.isEmpty() && texte.startsWith(normaliser(recherche, p_nCasse)))
			{
				return recherche.length();
			}
		}
		return 0;
	}

	/**
	 * ChaîneFinitPar : longueur de la fin trouvée (la recherche ou l'un des éléments d'un tableau), 0 sinon.
	 */
	public static int endsWith(WDObjet p_chaine, WDObjet p_recherche, int p_nCasse)
	{
		final String texte = normaliser(p_chaine.getString(), p_nCasse);
		for (String recherche : valeurs(p_recherche))
		{
			if (!recherche.isEmpty() && texte.endsWith(normaliser(recherche, p_nCasse)))
			{
				return recherche.length();
			}
		}
		return 0;
	}

	/**
	 * ChaîneOccurrence : nombre d'occurrences de la recherche.
	 * 
	 * @param p_bSansCasse casse ignorée dans le texte
	 * @param p_bSansCasseRecherche casse ignorée dans la recherche
	 * @param p_bMotComplet seules les occurrences formant un mot entier comptent
	 */
	public static int countOccurrences(WDObjet p_chaine, WDObjet p_recherche, boolean p_bSansCasse,
		boolean p_bSansCasseRecherche, boolean p_bMotComplet)
	{
		final String texte = normaliser(p_chaine.getString(), p_bSansCasse ? SANS_CASSE : 0);
		final String recherche = normaliser(p_recherche.getString(), p_bSansCasseRecherche ? SANS_CASSE : 0);
		if (recherche.isEmpty())
		{
			return 0;
		}
		int nb = 0;
		for (int pos = texte.indexOf(recherche); pos >= 0; pos = texte.indexOf(recherche, pos + recherche.length()))
		{
			final int fin = pos + recherche.length();
			if (!p_bMotComplet || ((pos == 0 || !Character.isLetterOrDigit(texte.charAt(pos - 1)))
				&& (fin == texte.length() || !Character.isLetterOrDigit(texte.charAt(fin)))))
			{
				nb++;
			}
		}
		return nb;
	}

	/** TailleCommune : nombre de caractères identiques au début des deux chaînes. */
	public static int commonLength(WDObjet p_chaine1, WDObjet p_chaine2, int p_nOptions)
	{
		final String s1 = normaliser(p_chaine1.getString(), p_nOptions);
		final String s2 = normaliser(p_chaine2.getString(), p_nOptions);
		int i = 0;
		while (i < s1.length() && i < s2.length() && s1.charAt(i) == s2.charAt(i))
		{
			i++;
		}
		return i;
	}

	/** PositionVersLigne : ligne (à partir de 0) de la position (à partir de 0), -1 hors de la chaîne. */
	public static int positionToLine(String p_chaine, int p_nPosition)
	{
		if (p_nPosition < 0 || p_nPosition > p_chaine.length())
		{
			return -1;
		}
		int ligne = 0;
		for (int i = 0; i < p_nPosition; i++)
		{
			final char c = p_chaine.charAt(i);
			if (c == '\n' || (c == '\r' && (i + 1 >= p_chaine.length() || p_chaine.charAt(i + 1) != '\n')))
			{
				ligne++;
			}
		}
		return ligne;
	}

	/**
	 * LigneVersPosition : position (à partir de 0) du début de la ligne (à partir de 0), ou de sa fin si
	 * p_bFinDeLigne ; -1 si la ligne n'existe pas.
	 */
	public static int lineToPosition(String p_chaine, int p_nLigne, boolean p_bFinDeLigne)
	{
		int ligne = 0;
		int debut = 0;
		for (int i = 0; i <= p_chaine.length(); i++)
		{
			final boolean finTexte = i == p_chaine.length();
			final char c = finTexte ? '\n' : p_chaine.charAt(i);
			if (c == '\n' || c == '\r')
			{
				if (ligne == p_nLigne)
				{
					return p_bFinDeLigne ? i : debut;
				}
				if (c == '\r' && i + 1 < p_chaine.length() && p_chaine.charAt(i + 1) == '\n')
				{
					i++;
				}
				ligne++;
				debut = i + 1;
			}
		}
		return -1;
	}

	/**
	 * VérifieExpressionRégulière : la chaîne entière correspond-elle à l'expression ; les groupes capturés sont
	 * affectés aux variables reçues, dans l'ordre.
	 */
	public static boolean matchesRegex(String p_chaine, String p_expression, WDObjet... p_variables) throws WDException2
	{
		final Matcher matcher;
		try
		{
			matcher = Pattern.compile(p_expression, Pattern.DOTALL).matcher(p_chaine);
		}
		catch (PatternSyntaxException e)
		{
			throw new WDException2("Expression régulière invalide.", e.getDescription());
		}
		final boolean ok = matcher.matches();
		if (ok && p_variables != null)
		{
			for (int i = 0; i < p_variables.length && i < matcher.groupCount(); i++)
			{
				final String groupe = matcher.group(i + 1);
				p_variables[i].setValeur(groupe == null ? "" : groupe);
			}
		}
		return ok;
	}

	// ---------------------------------------------------------------------------------------------
	// Transformation
	// ---------------------------------------------------------------------------------------------

	/**
	 * Remplace : toutes les occurrences de la recherche (ou de chaque élément d'un tableau) par le remplacement.
	 */
	public static WDChaine replace(WDObjet p_chaine, WDObjet p_recherche, WDObjet p_remplacement, int p_nCasse)
	{
		String res = p_chaine.getString();
		final String remplacement = p_remplacement.getString();
		for (String recherche : valeurs(p_recherche))
		{
			res = StringUtils.replace(res, recherche, remplacement, p_nCasse);
		}
		return ObjetAllocator.chaineFromStringTyped(res, p_chaine);
	}

	/** Supprime nNbCar caractères à l'indice (à partir de 0). */
	public static String deleteAt(String p_chaine, int p_nIndice, int p_nNbCar)
	{
		if (p_nIndice < 0 || p_nIndice >= p_chaine.length() || p_nNbCar <= 0)
		{
			return p_chaine;
		}
		return p_chaine.substring(0, p_nIndice) + p_chaine.substring((int) Math.min((long) p_nIndice + p_nNbCar, p_chaine.length()));
	}

	/** ChaîneInsère : insertion à l'indice (à partir de 0), à la fin au-delà. */
	public static String insert(String p_chaine, String p_insertion, int p_nIndice)
	{
		final int pos = Math.max(0, Math.min(p_nIndice, p_chaine.length()));
		return p_chaine.substring(0, pos) + p_insertion + p_chaine.substring(pos);
	}

	/**
	 * ChaîneSupprimeDoublon : les portions délimitées, chacune une seule fois (première apparition), recollées avec
	 * le délimiteur.
	 */
	public static WDObjet removeDuplicates(WDObjet p_chaine, WDObjet p_delimiteur, int p_nCasse) throws WDException2
	{
		final String delimiteur = p_delimiteur.getString();
		if (delimiteur.isEmpty())
		{
			throw new WDException2("Le séparateur ne doit pas être vide.", "", p_chaine.getString());
		}
		final Set<String> vues = new LinkedHashSet<String>();
		final StringBuilder res = new StringBuilder();
		for (String portion : decouper(p_chaine.getString(), java.util.Collections.singletonList(delimiteur), 0))
		{
			if (vues.add(normaliser(portion, p_nCasse)))
			{
				if (res.length() > 0 || vues.size() > 1)
				{
					res.append(delimiteur);
				}
				res.append(portion);
			}
		}
		return ObjetAllocator.chaineFromStringTyped(res.toString(), p_chaine);
	}

	/** ChaîneInverse : les caractères (octets d'un buffer) dans l'ordre inverse. */
	public static WDObjet reverse(WDObjet p_chaine)
	{
		if (p_chaine.isMemoBinaire())
		{
			final byte[] octets = p_chaine.getDonneeBinaire();
			final byte[] res = new byte[octets.length];
			for (int i = 0; i < octets.length; i++)
			{
				res[i] = octets[octets.length - 1 - i];
			}
			return ObjetAllocator.chaineFromBytesTyped(res, p_chaine);
		}
		return ObjetAllocator.chaineFromStringTyped(new StringBuilder(p_chaine.getString()).reverse().toString(), p_chaine);
	}

	/** Inverse : chaque octet (octet bas de chaque caractère) complémenté ; appliquée deux fois, rend la chaîne. */
	public static WDChaine invert(WDObjet p_chaine)
	{
		if (p_chaine.isMemoBinaire())
		{
			final byte[] octets = p_chaine.getDonneeBinaire().clone();
			for (int i = 0; i < octets.length; i++)
			{
				octets[i] = (byte) ~octets[i];
			}
			return ObjetAllocator.chaineFromBytesTyped(octets, p_chaine);
		}
		final char[] car = p_chaine.getString().toCharArray();
		for (int i = 0; i < car.length; i++)
		{
			car[i] = (char) (car[i] ^ 0xFF);
		}
		return ObjetAllocator.chaineFromStringTyped(new String(car), p_chaine);
	}

	/**
	 * ChaîneIncrémente : le nombre à la fin de la chaîne augmenté du pas (1 si le pas n'est pas positif), en
	 * gardant sa largeur ; sans nombre final, le pas est ajouté à la fin.
	 */
	public static String increment(String p_chaine, int p_nPas)
	{
		final int pas = p_nPas > 0 ? p_nPas : 1;
		int debut = p_chaine.length();
		while (debut > 0 && Character.isDigit(p_chaine.charAt(debut - 1)))
		{
			debut--;
		}
		if (debut == p_chaine.length())
		{
			return p_chaine + pas;
		}
		final String chiffres = p_chaine.substring(debut);
		final String nombre = new java.math.BigInteger(chiffres).add(java.math.BigInteger.valueOf(pas)).toString();
		return p_chaine.substring(0, debut) + StringUtils.formatString(nombre, chiffres.length(), 0);
	}

	/** Répète : la chaîne nNbRepet fois. */
	public static String repeat(String p_chaine, int p_nNbRepet)
	{
		final StringBuilder res = new StringBuilder();
		for (int i = 0; i < p_nNbRepet; i++)
		{
			res.append(p_chaine);
		}
		return res.toString();
	}

	public static String toUpperCase(String p_chaine)
	{
		return p_chaine.toUpperCase(Locale.getDefault());
	}

	public static String toLowerCase(String p_chaine)
	{
		return p_chaine.toLowerCase(Locale.getDefault());
	}

	/** Complète : les octets complétés par le motif jusqu'à nLong octets (tronqués au-delà). */
	public static byte[] padBinary(byte[] p_donnees, int p_nLong, byte[] p_complement)
	{
		final byte[] res = new byte[Math.max(0, p_nLong)];
		final byte[] motif = p_complement == null || p_complement.length == 0 ? new byte[] { ' ' } : p_complement;
		for (int i = 0; i < res.length; i++)
		{
			res[i] = i < p_donnees.length ? p_donnees[i] : motif[(i - p_donnees.length) % motif.length];
		}
		return res;
	}

	/** SansCaractère / SansCaractèreDroite / SansCaractèreGauche : retire les caractères listés aux bouts. */
	public static String removeChars(String p_chaine, String p_caracteres, boolean p_bDroite, boolean p_bGauche)
	{
		int debut = 0;
		int fin = p_chaine.length();
		while (p_bGauche && debut < fin && p_caracteres.indexOf(p_chaine.charAt(debut)) >= 0)
		{
			debut++;
		}
		while (p_bDroite && fin > debut && p_caracteres.indexOf(p_chaine.charAt(fin - 1)) >= 0)
		{
			fin--;
		}
		return p_chaine.substring(debut, fin);
	}

	/** SansEspace : retire espaces, tabulations et retours à la ligne aux deux bouts. */
	public static String trimSpaces(String p_chaine)
	{
		return removeChars(p_chaine, " \t\r\n", true, true);
	}

	// ---------------------------------------------------------------------------------------------
	// Caractères
	// ---------------------------------------------------------------------------------------------

	/** CaractUnicode : le caractère du point de code. */
	public static String unicodeChar(int p_nCode)
	{
		return Character.isValidCodePoint(p_nCode) ? new String(Character.toChars(p_nCode)) : "";
	}

	/** Caract : le caractère du code (0 à 65535). */
	public static WDChaine charFromCode(int p_nCode) throws WDException2
	{
		if (p_nCode < 0 || p_nCode > 0xFFFF)
		{
			throw new WDException2("Code de caractère invalide.", String.valueOf(p_nCode));
		}
		return new WDChaine((char) p_nCode);
	}

	/** Asc : code du premier caractère (octet d'un buffer), 0 pour une chaîne vide. */
	public static int charCode(WDObjet p_chaine)
	{
		if (p_chaine.isMemoBinaire())
		{
			final byte[] octets = p_chaine.getDonneeBinaire();
			return octets.length > 0 ? octets[0] & 0xFF : 0;
		}
		final String s = p_chaine.getString();
		return s.isEmpty() ? 0 : s.charAt(0);
	}

	/** CaractType : type (TYPE_*) du premier caractère, 0 pour une chaîne vide. */
	public static int charType(String p_carac)
	{
		return p_carac.isEmpty() ? 0 : typeCaractere(p_carac.charAt(0));
	}

	/** CaractOccurrenceType : nombre de caractères de l'un des types (TYPE_* combinés). */
	public static int countCharType(String p_chaine, int p_nTypes)
	{
		int nb = 0;
		for (int i = 0; i < p_chaine.length(); i++)
		{
			if ((typeCaractere(p_chaine.charAt(i)) & p_nTypes) != 0)
			{
				nb++;
			}
		}
		return nb;
	}

	/** MotOccurrence : nombre de mots (suites de lettres ou chiffres). */
	public static int countWords(String p_chaine)
	{
		int nb = 0;
		boolean dansMot = false;
		for (int i = 0; i < p_chaine.length(); i++)
		{
			final boolean lettre = Character.isLetterOrDigit(p_chaine.charAt(i));
			if (lettre && !dansMot)
			{
				nb++;
			}
			dansMot = lettre;
		}
		return nb;
	}

	/** Taille : nombre de caractères (octets d'un buffer). */
	public static int length(WDObjet p_chaine)
	{
		return p_chaine.isMemoBinaire() ? p_chaine.getDonneeBinaire().length : p_chaine.getString().length();
	}

	// ---------------------------------------------------------------------------------------------
	// Encodages
	// ---------------------------------------------------------------------------------------------

	/** UTF8VersUnicode : les octets UTF-8 décodés en chaîne Unicode. */
	public static WDObjet utf8ToUnicode(WDObjet p_utf8)
	{
		return new WDChaineU(new String(p_utf8.getDonneeBinaire(), Charset.forName("UTF-8")));
	}

	/** UTF8VersAnsi : les octets UTF-8 décodés en chaîne ANSI de la page de code. */
	public static WDObjet utf8ToAnsi(WDObjet p_utf8, int p_nPageCode)
	{
		return chaineAnsi(new String(p_utf8.getDonneeBinaire(), Charset.forName("UTF-8")), p_nPageCode);
	}

	/** ChaîneVersUTF8 : la chaîne encodée en UTF-8 (octets bruts). */
	public static WDChaine toUtf8(WDObjet p_chaine, int p_nPageCode)
	{
		final String texte = p_chaine.isMemoBinaire()
			? new String(p_chaine.getDonneeBinaire(), Charset.forName(charset(p_nPageCode))) : p_chaine.getString();
		return ObjetAllocator.buffer(texte.getBytes(Charset.forName("UTF-8")));
	}

	/** AnsiVersUnicode : les octets ANSI (page de code) décodés en chaîne Unicode. */
	public static WDChaine ansiToUnicode(WDObjet p_ansi, int p_nPageCode)
	{
		return new WDChaineU(new String(p_ansi.getDonneeBinaire(), Charset.forName(charset(p_nPageCode))));
	}

	/** UnicodeVersAnsi : la chaîne en chaîne ANSI de la page de code. */
	public static WDChaine unicodeToAnsi(WDObjet p_unicode, int p_nPageCode)
	{
		return chaineAnsi(p_unicode.getString(), p_nPageCode);
	}

	// ---------------------------------------------------------------------------------------------
	// Outils
	// ---------------------------------------------------------------------------------------------

	private static WDChaine chaineAnsi(String p_texte, int p_nPageCode)
	{
		return p_nPageCode == PAGE_CODE_DEFAUT ? new WDChaineA(p_texte) : new WDChaineA(p_texte, charset(p_nPageCode));
	}

	private static String charset(int p_nPageCode)
	{
		return p_nPageCode == PAGE_CODE_DEFAUT ? new WDChaineA().getCharset() : StringTable.getCharsetName(p_nPageCode);
	}

	private static void verifierLongueur(int p_nNbCar) throws WDException2
	{
		if (p_nNbCar < 0)
		{
			throw new WDException2("Nombre de caractères invalide.", String.valueOf(p_nNbCar));
		}
	}

	private static byte[] sousTableau(byte[] p_octets, int p_nDebut, int p_nLongueur)
	{
		final int debut = Math.min(p_nDebut, p_octets.length);
		final int fin = p_nLongueur < 0 ? p_octets.length : (int) Math.min((long) debut + p_nLongueur, p_octets.length);
		final byte[] res = new byte[fin - debut];
		System.arraycopy(p_octets, debut, res, 0, res.length);
		return res;
	}

	/** Les chaînes d'une valeur : les éléments d'un tableau, ou la valeur seule. */
	private static List<String> valeurs(WDObjet p_valeur)
	{
		final List<String> res = new ArrayList<String>();
		final IWDCollection collection = p_valeur.checkType(IWDCollection.class);
		if (collection != null)
		{
			for (long i = 0; i < collection.getNbElementTotal(); i++)
			{
				res.add(collection.getElementByIndice(i).getString());
			}
		}
		else
		{
			res.add(p_valeur.getString());
		}
		return res;
	}

	/** Portions de la chaîne délimitées par l'un des séparateurs (le plus proche, puis le plus long). */
	private static List<String> decouper(String p_chaine, List<String> p_separateurs, int p_nCasse)
	{
		final String texte = normaliser(p_chaine, p_nCasse);
		final List<String> separateurs = new ArrayList<String>();
		for (String separateur : p_separateurs)
		{
			if (!separateur.isEmpty())
			{
				separateurs.add(normaliser(separateur, p_nCasse));
			}
		}
		final List<String> res = new ArrayList<String>();
		if (p_chaine.isEmpty())
		{
			return res;
		}
		int debut = 0;
		while (true)
		{
			int pos = -1;
			int longueur = 0;
			for (String separateur : separateurs)
			{
				final int p = texte.indexOf(separateur, debut);
				if (p >= 0 && (pos < 0 || p < pos || (p == pos && separateur.length() > longueur)))
				{
					pos = p;
					longueur = separateur.length();
				}
			}
			if (pos < 0)
			{
				res.add(p_chaine.substring(debut));
				return res;
			}
			res.add(p_chaine.substring(debut, pos));
			debut = pos + longueur;
		}
	}

	private static String[] lignes(String p_chaine)
	{
		return p_chaine.split("\r\n|\r|\n", -1);
	}

	/** Forme comparable d'une chaîne selon les options (casse, accents), de même longueur. */
	private static String normaliser(String p_chaine, int p_nOptions)
	{
		return StringUtils.normalize(p_chaine, p_nOptions & (SANS_CASSE | SANS_ACCENT), 0);
	}

	private static int typeCaractere(char p_car)
	{
		if (Character.isUpperCase(p_car))
		{
			return TYPE_MAJUSCULE;
		}
		if (Character.isLowerCase(p_car))
		{
			return TYPE_MINUSCULE;
		}
		if (Character.isDigit(p_car))
		{
			return TYPE_CHIFFRE;
		}
		if (Character.isWhitespace(p_car) || Character.isSpaceChar(p_car))
		{
			return TYPE_ESPACE;
		}
		if (Character.isISOControl(p_car))
		{
			return TYPE_CONTROLE;
		}
		switch (Character.getType(p_car))
		{
			case Character.CONNECTOR_PUNCTUATION:
			case Character.DASH_PUNCTUATION:
			case Character.START_PUNCTUATION:
			case Character.END_PUNCTUATION:
			case Character.INITIAL_QUOTE_PUNCTUATION:
			case Character.FINAL_QUOTE_PUNCTUATION:
			case Character.OTHER_PUNCTUATION:
				return TYPE_PONCTUATION;
			default:
				return TYPE_AUTRE;
		}
	}
}
