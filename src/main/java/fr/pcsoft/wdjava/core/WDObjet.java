package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.Digest256;
import fr.pcsoft.wdjava.core.types.DigestFactory;
import fr.pcsoft.wdjava.core.types.UUIDParser;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDMonetaire;
import fr.pcsoft.wdjava.core.types.WDNull;
import fr.pcsoft.wdjava.core.types.WDNumerique;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.LittleEndianOutputStream;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.UUID;

/**
 * Classe de base de toutes les valeurs manipulées par le WLangage.
 * <p>
 * Par défaut une valeur délègue à {@link #getValeur()} : les types simples redéfinissent les accesseurs, les
 * indirections et les références redéfinissent {@link #getValeur()}.
 */
public abstract class WDObjet implements Cloneable, CallbackSource
{
	/**
	 * La valeur Null du WLangage.
	 */
	public static final WDObjet NULL = new WDNull();

	/**
	 * Genres de valeur utilisés par les opérateurs.
	 */
	private static final int GENRE_AUTRE = 0;
	private static final int GENRE_ENTIER = 1;
	private static final int GENRE_REEL = 2;
	private static final int GENRE_DECIMAL = 3;
	private static final int GENRE_MONETAIRE = 4;
	private static final int GENRE_CHAINE = 5;

	private static final int OP_PLUS = 0;
	private static final int OP_MOINS = 1;
	private static final int OP_MULT = 2;
	private static final int OP_DIV = 3;

	/**
	 * Identifiant du type WLangage de la valeur (cf TypeVar).
	 */
	public int getTypeVar()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.getTypeVar() : 0;
	}

	/**
	 * Nom du type de la valeur.
	 */
	public String getNomType()
	{
		return ValueConverter.getTypeLabel(getTypeVar());
	}

	/**
	 * Valeur effective de l'objet : l'objet lui-même sauf pour les références et les indirections.
	 */
	public WDObjet getValeur()
	{
		return this;
	}

	/**
	 * Valeur mémorisée (valeur associée à un élément de liste) ; par défaut la valeur.
	 */
	public WDObjet getValeurMemorisee()
	{
		return getValeur();
	}

	/**
	 * Objet réellement référencé (pour les références et les proxys).
	 */
	public WDObjet getRefProxy()
	{
		return this;
	}

	/**
	 * Renvoie l'objet s'il est (ou si sa valeur est) du type demandé, null sinon.
	 */
	@SuppressWarnings("unchecked")
	public <T> T checkType(final Class<T> classe)
	{
		if (classe.isInstance(this))
		{
			return (T) this;
		}
		final WDObjet valeur = getValeur();
		if (valeur != null && valeur != this)
		{
			return valeur.checkType(classe);
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	// Lecture de la valeur
	// ---------------------------------------------------------------------------------------------

	public String getString()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.getString() : "";
	}

	public double getDouble()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.getDouble() : ValueConverter.parseDouble(getString());
	}

	public long getLong()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.getLong() : (long) getDouble();
	}

	public int getInt()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.getInt() : (int) getLong();
	}

	public short getShort()
	{
		return (short) getInt();
	}

	public byte getByte()
	{
		return (byte) getInt();
	}

	public boolean getBoolean()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.getBoolean() : ValueConverter.toBoolean(getString());
	}

	public BigDecimal getBigDecimal()
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.getBigDecimal();
		}
		return ValueConverter.toBigDecimal(getString());
	}

	/**
	 * Valeur monétaire (décimale) de l'objet.
	 */
	public BigDecimal getCurrency()
	{
		return getBigDecimal();
	}

	/**
	 * Date au format AAAAMMJJ.
	 */
	public String getDate()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.getDate() : getString();
	}

	/**
	 * Heure au format HHMMSSCC.
	 */
	public String getHeure()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.getHeure() : getString();
	}

	/**
	 * Date et heure au format AAAAMMJJHHMMSSCC.
	 */
	public String getDateHeure()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.getDateHeure() : getString();
	}

	/**
	 * Durée en millisecondes.
	 */
	public long getDuree()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.getDuree() : getLong();
	}

	/**
	 * Contenu binaire de la valeur.
	 */
	public byte[] getDonneeBinaire()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.getDonneeBinaire() : ValueConverter.toBytes(getString());
	}

	/**
	 * Valeur Java utilisée pour la sérialisation JSON.
	 */
	public Object getJSONValue()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.getJSONValue() : getString();
	}

	/**
	 * Texte utilisé pour la sérialisation XML.
	 */
	public String getValeurXMLPourSerialisation()
	{
		return getString();
	}

	/**
	 * Valeur affectée lors d'une désérialisation XML.
	 */
	public void setValeurXMLDeserialisation(final String texte)
	{
		setValeur(texte);
	}

	// ---------------------------------------------------------------------------------------------
	// Affectation
	// ---------------------------------------------------------------------------------------------

	public void setValeur(final WDObjet valeur)
	{
		final WDObjet cible = getValeur();
		if (cible != this && cible != null)
		{
			cible.setValeur(valeur);
		}
		else
		{
			WDErreurManager.declencherErreur("Affectation impossible d'une valeur de type " + (valeur == null ? "" : valeur.getNomType()) + " dans une variable de type " + getNomType() + ".");
		}
	}

	public void setValeur(final String valeur)
	{
		setValeur(new WDChaineU(valeur));
	}

	public void setValeur(final int valeur)
	{
		setValeur(new WDEntier4(valeur));
	}

	public void setValeur(final long valeur)
	{
		setValeur(new WDEntier8(valeur));
	}

	public void setValeur(final double valeur)
	{
		setValeur(new WDReel(valeur));
	}

	public void setValeur(final boolean valeur)
	{
		setValeur(new WDBooleen(valeur));
	}

	public void setValeur(final byte[] valeur)
	{
		setValeur(ValueConverter.bytesToStringDefault(valeur));
	}

	/**
	 * Opérateur d'affectation par copie.
	 */
	public void opCopie(final WDObjet source)
	{
		setValeur(source);
	}

	/**
	 * Opérateur de prise de référence (&lt;-) : par défaut une copie de la valeur.
	 */
	public void opPriseReference(final WDObjet source, final boolean avecConversion)
	{
		setValeur(source);
	}

	public void opPriseReference(final WDObjet source)
	{
		opPriseReference(source, true);
	}

	/**
	 * Remet la variable à sa valeur initiale.
	 */
	public void razVariable()
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			valeur.razVariable();
		}
	}

	/**
	 * Libère les ressources de la variable.
	 */
	public void release()
	{
	}

	/**
	 * Indique si les ressources de la variable ont été libérées.
	 */
	public boolean isReleased()
	{
		return false;
	}

	/**
	 * Copie de l'objet.
	 */
	public WDObjet getClone()
	{
		try
		{
			return (WDObjet) clone();
		}
		catch (CloneNotSupportedException e)
		{
			return this;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Caractéristiques
	// ---------------------------------------------------------------------------------------------

	public boolean isNull()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null && valeur.isNull();
	}

	public boolean isVoid()
	{
		return false;
	}

	public boolean isVariableInterne()
	{
		return false;
	}

	public boolean isEvaluable()
	{
		return true;
	}

	public boolean isConstante()
	{
		return false;
	}

	public boolean isChaineOptionnelle()
	{
		return false;
	}

	/**
	 * Indique si la valeur est Null.
	 */
	public boolean isValeurNull()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.isValeurNull() : isNull();
	}

	/**
	 * Indique si l'objet est alloué (une instance dynamique non allouée vaut Null).
	 */
	public boolean isAllloue()
	{
		return true;
	}

	/**
	 * Libère l'objet (instances dynamiques).
	 */
	public void liberer()
	{
		release();
	}

	/**
	 * Indique si la valeur est un texte Unicode.
	 */
	public boolean isUnicode()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.isUnicode() : getTypeVar() == 16;
	}

	public boolean isBooleen()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.isBooleen() : getTypeVar() == 1;
	}

	public boolean isDate()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.isDate() : getTypeVar() == 24;
	}

	/**
	 * Indique si l'objet est un objet d'une classe WLangage (instance de classe).
	 */
	public boolean isObjetAPCode()
	{
		return false;
	}

	public boolean isChamp()
	{
		return false;
	}

	public boolean isColonne()
	{
		return false;
	}

	public boolean isTable()
	{
		return false;
	}

	public boolean isMenuContextuel()
	{
		return false;
	}

	public boolean isSerie()
	{
		return false;
	}

	public boolean isTableau()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null && valeur.isTableau();
	}

	/**
	 * Indique si la valeur peut être parcourue (POUR TOUT).
	 */
	public boolean isTraversable()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null && valeur.isTraversable();
	}

	public boolean isTableauAssociatif()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null && valeur.isTableauAssociatif();
	}

	/**
	 * Indique si la valeur est un nombre (entier, réel, numérique, monétaire).
	 */
	public boolean isNumerique()
	{
		final int genre = getGenre(this);
		return genre >= GENRE_ENTIER && genre <= GENRE_MONETAIRE;
	}

	/**
	 * Indique si la valeur est un contenu binaire (buffer, mémo binaire).
	 */
	public boolean isMemoBinaire()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null && valeur.isMemoBinaire();
	}

	/**
	 * Indique si la valeur est une chaîne.
	 */
	public boolean isChaine()
	{
		return getGenre(this) == GENRE_CHAINE;
	}

	// ---------------------------------------------------------------------------------------------
	// Propriétés et éléments
	// ---------------------------------------------------------------------------------------------

	public WDObjet getProp(final EWDPropriete propriete)
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.getProp(propriete);
		}
		WDErreurManager.declencherErreur("La propriété " + (propriete == null ? "" : propriete.getNom()) + " n'est pas disponible pour le type " + getNomType() + ".");
		return null;
	}

	public void setProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		final WDObjet cible = getValeur();
		if (cible != this && cible != null)
		{
			cible.setProp(propriete, valeur);
			return;
		}
		WDErreurManager.declencherErreur("La propriété " + (propriete == null ? "" : propriete.getNom()) + " n'est pas disponible en écriture pour le type " + getNomType() + ".");
	}

	public void setProp(final EWDPropriete propriete, final int valeur)
	{
		setProp(propriete, new WDEntier4(valeur));
	}

	public void setProp(final EWDPropriete propriete, final long valeur)
	{
		setProp(propriete, new WDEntier8(valeur));
	}

	public void setProp(final EWDPropriete propriete, final double valeur)
	{
		setProp(propriete, new WDReel(valeur));
	}

	public void setProp(final EWDPropriete propriete, final boolean valeur)
	{
		setProp(propriete, new WDBooleen(valeur));
	}

	public void setProp(final EWDPropriete propriete, final String valeur)
	{
		setProp(propriete, new WDChaineU(valeur));
	}

	public void setProp(final EWDPropriete propriete, final byte[] valeur)
	{
		setProp(propriete, new WDChaineU(valeur));
	}

	/**
	 * Accès en lecture et écriture à une propriété à partir de son nom (null si la propriété n'existe pas).
	 */
	public WDObjet getPropertyAccessor(final String nom)
	{
		if (nom == null)
		{
			return null;
		}
		// Nom comparé sans tenir compte de la casse ni des accents ("ValeurAffichée")
		final String nomSansAccent = ValueConverter.toIdentifier(nom.trim(), null);
		for (EWDPropriete propriete : EWDPropriete.values())
		{
			if (propriete.getNom().equalsIgnoreCase(nomSansAccent))
			{
				return new PropertyValue(this, propriete);
			}
		}
		return null;
	}

	/**
	 * Incrémente une propriété (propriete += valeur).
	 */
	public void opIncProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		setProp(propriete, getProp(propriete).opPlus(valeur));
	}

	/**
	 * Décrémente une propriété (propriete -= valeur).
	 */
	public void opDecProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		setProp(propriete, getProp(propriete).opMoins(valeur));
	}

	/**
	 * Elément (membre ou propriété) de l'objet à partir de son nom.
	 */
	public WDObjet getElement(final String nom)
	{
		return getElement(nom, true);
	}

	public WDObjet getElement(final String nom, final boolean avecErreur)
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.getElement(nom, avecErreur);
		}
		if (avecErreur)
		{
			WDErreurManager.declencherErreur("L'élément " + nom + " est inconnu pour le type " + getNomType() + ".");
		}
		return null;
	}

	/**
	 * Elément d'indice donné (opérateur [ ]), l'indice étant compté à partir de 1.
	 */
	public WDObjet get(final int indice)
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.get(indice);
		}
		WDErreurManager.declencherErreur("Le type " + getNomType() + " ne permet pas l'accès par indice.");
		return null;
	}

	/**
	 * Elément désigné par une valeur (opérateur [ ]) : un nombre est un indice, un texte un nom.
	 */
	public WDObjet get(final WDObjet indice)
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.get(indice);
		}
		if (indice != null && indice.isChaine() && !ValueConverter.isNumber(indice.getString()))
		{
			return getElement(indice.getString(), true);
		}
		return get(indice == null ? 0 : indice.getInt());
	}

	/**
	 * Elément désigné par son nom (opérateur [ ] avec un texte).
	 */
	public WDObjet get(final String nom)
	{
		return get(new WDChaineU(nom));
	}

	/**
	 * Elément d'indices donnés (opérateur [ , ] d'un tableau à deux dimensions).
	 */
	public WDObjet get(final int indice1, final int indice2)
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.get(indice1, indice2);
		}
		WDErreurManager.declencherErreur("Le type " + getNomType() + " ne permet pas l'accès par indice.");
		return null;
	}

	public WDObjet get(final WDObjet indice1, final int indice2)
	{
		return get(indice1 == null ? 0 : indice1.getInt(), indice2);
	}

	/**
	 * Nombre de caractères du texte de la valeur.
	 */
	public int getNbCaractere()
	{
		return getString().length();
	}

	/**
	 * Extrait une partie du texte de la valeur.
	 * 
	 * @param debut
	 *            position du premier caractère (1 pour le premier)
	 * @param longueur
	 *            nombre de caractères (négatif pour aller jusqu'à la fin)
	 */
	public WDObjet extrairePartieChaine(final int debut, final int longueur)
	{
		final String texte = getString();
		final int d = Math.min(Math.max(debut - 1, 0), texte.length());
		final int f = longueur < 0 ? texte.length() : Math.min(texte.length(), d + longueur);
		return new WDChaineU(texte.substring(d, f));
	}

	/**
	 * Code de hachage de la valeur (égal pour deux valeurs égales).
	 */
	public int getHashCode()
	{
		return getString().hashCode();
	}

	/**
	 * UUID de la valeur (lu dans son texte).
	 */
	public UUID getUUID()
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.getUUID();
		}
		return UUIDParser.parse(getString());
	}

	/**
	 * UUID 256 bits de la valeur (lu dans son texte).
	 */
	public Digest256 getUUID256()
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.getUUID256();
		}
		return DigestFactory.parse(getString());
	}

	/**
	 * Procédure désignée par la valeur (une variable Procédure, ou le nom d'une procédure).
	 */
	public WDProcedure getProcedure()
	{
		final WDProcedure procedure = checkType(WDProcedure.class);
		return procedure != null ? procedure : new WDProcedure(getString());
	}

	/**
	 * Identifiant de l'objet natif associé (0 si aucun).
	 */
	public long getIdentifiantJNI()
	{
		final WDObjet valeur = getValeur();
		return valeur != this && valeur != null ? valeur.getIdentifiantJNI() : 0;
	}

	// ---------------------------------------------------------------------------------------------
	// Débogueur
	// ---------------------------------------------------------------------------------------------

	/**
	 * Valeur évaluée par le débogueur.
	 */
	public WDObjet dbgValue()
	{
		return getValeur();
	}

	/**
	 * Description de la valeur pour le débogueur.
	 */
	public String toDbgString(final boolean isComplet)
	{
		return getString();
	}

	/**
	 * Indique si le débogueur peut évaluer la valeur.
	 */
	public boolean isDbgEvaluable()
	{
		return isEvaluable();
	}

	/**
	 * Ecrit les informations de type pour le débogueur (code et nom du type).
	 */
	public void dbgWriteInfoType(final LittleEndianOutputStream sortie) throws IOException
	{
		sortie.writeInt(getTypeVar());
		sortie.writeString(getNomType(), -1);
	}

	// ---------------------------------------------------------------------------------------------
	// Comparaisons
	// ---------------------------------------------------------------------------------------------

	/**
	 * Opérateur d'égalité.
	 * 
	 * @param operande
	 *            valeur comparée
	 * @param option
	 *            0 pour l'égalité stricte, sinon égalité souple (textes comparés sans tenir compte de la casse
	 *            ni des espaces de début et de fin)
	 */
	public boolean opEgal(final WDObjet operande, final int option)
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.opEgal(operande, option);
		}
		return comparer(this, operande, option) == 0;
	}

	public boolean opEgal(final WDObjet operande)
	{
		return opEgal(operande, 0);
	}

	public boolean opEgal(final String operande, final int option)
	{
		return opEgal(new WDChaineU(operande), option);
	}

	public boolean opEgal(final String operande)
	{
		return opEgal(operande, 0);
	}

	public boolean opEgal(final int operande, final int option)
	{
		return opEgal(new WDEntier4(operande), option);
	}

	public boolean opEgal(final int operande)
	{
		return opEgal(operande, 0);
	}

	public boolean opEgal(final long operande, final int option)
	{
		return opEgal(new WDEntier8(operande), option);
	}

	public boolean opEgal(final long operande)
	{
		return opEgal(operande, 0);
	}

	public boolean opEgal(final double operande, final int option)
	{
		return opEgal(new WDReel(operande), option);
	}

	public boolean opEgal(final double operande)
	{
		return opEgal(operande, 0);
	}

	public boolean opEgal(final boolean operande, final int option)
	{
		return opEgal(new WDBooleen(operande), option);
	}

	public boolean opEgal(final boolean operande)
	{
		return opEgal(operande, 0);
	}

	public boolean opDiff(final WDObjet operande)
	{
		return !opEgal(operande, 0);
	}

	public boolean opDiff(final String operande)
	{
		return !opEgal(operande, 0);
	}

	public boolean opDiff(final int operande)
	{
		return !opEgal(operande, 0);
	}

	public boolean opDiff(final long operande)
	{
		return !opEgal(operande, 0);
	}

	public boolean opDiff(final double operande)
	{
		return !opEgal(operande, 0);
	}

	public boolean opDiff(final boolean operande)
	{
		return !opEgal(operande, 0);
	}

	public boolean opInf(final WDObjet operande)
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.opInf(operande);
		}
		return comparer(this, operande, 0) < 0;
	}

	public boolean opInf(final String operande)
	{
		return opInf(new WDChaineU(operande));
	}

	public boolean opInf(final int operande)
	{
		return opInf(new WDEntier4(operande));
	}

	public boolean opInf(final long operande)
	{
		return opInf(new WDEntier8(operande));
	}

	public boolean opInf(final double operande)
	{
		return opInf(new WDReel(operande));
	}

	public boolean opSup(final WDObjet operande)
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.opSup(operande);
		}
		return comparer(this, operande, 0) > 0;
	}

	public boolean opSup(final String operande)
	{
		return opSup(new WDChaineU(operande));
	}

	public boolean opSup(final int operande)
	{
		return opSup(new WDEntier4(operande));
	}

	public boolean opSup(final long operande)
	{
		return opSup(new WDEntier8(operande));
	}

	public boolean opSup(final double operande)
	{
		return opSup(new WDReel(operande));
	}

	public boolean opInfEgal(final WDObjet operande)
	{
		return !opSup(operande);
	}

	public boolean opInfEgal(final String operande)
	{
		return !opSup(operande);
	}

	public boolean opInfEgal(final int operande)
	{
		return !opSup(operande);
	}

	public boolean opInfEgal(final long operande)
	{
		return !opSup(operande);
	}

	public boolean opInfEgal(final double operande)
	{
		return !opSup(operande);
	}

	public boolean opSupEgal(final WDObjet operande)
	{
		return !opInf(operande);
	}

	public boolean opSupEgal(final String operande)
	{
		return !opInf(operande);
	}

	public boolean opSupEgal(final int operande)
	{
		return !opInf(operande);
	}

	public boolean opSupEgal(final long operande)
	{
		return !opInf(operande);
	}

	public boolean opSupEgal(final double operande)
	{
		return !opInf(operande);
	}

	// ---------------------------------------------------------------------------------------------
	// Opérateurs arithmétiques
	// ---------------------------------------------------------------------------------------------

	/**
	 * Opérateur +. Une chaîne à gauche concatène ; un nombre à gauche additionne, sauf si l'opérande est un
	 * texte non numérique, auquel cas les textes sont concaténés.
	 */
	public WDObjet opPlus(final WDObjet operande)
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.opPlus(operande);
		}
		return calculer(this, operande, OP_PLUS);
	}

	public WDObjet opPlus(final String operande)
	{
		return opPlus(new WDChaineU(operande));
	}

	public WDObjet opPlus(final int operande)
	{
		return opPlus(new WDEntier4(operande));
	}

	public WDObjet opPlus(final long operande)
	{
		return opPlus(new WDEntier8(operande));
	}

	public WDObjet opPlus(final double operande)
	{
		return opPlus(new WDReel(operande));
	}

	public WDObjet opPlus(final boolean operande)
	{
		return opPlus(new WDBooleen(operande));
	}

	public WDObjet opMoins(final WDObjet operande)
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.opMoins(operande);
		}
		return calculer(this, operande, OP_MOINS);
	}

	public WDObjet opMoins(final String operande)
	{
		return opMoins(new WDChaineU(operande));
	}

	public WDObjet opMoins(final int operande)
	{
		return opMoins(new WDEntier4(operande));
	}

	public WDObjet opMoins(final long operande)
	{
		return opMoins(new WDEntier8(operande));
	}

	public WDObjet opMoins(final double operande)
	{
		return opMoins(new WDReel(operande));
	}

	public WDObjet opMult(final WDObjet operande)
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.opMult(operande);
		}
		return calculer(this, operande, OP_MULT);
	}

	public WDObjet opMult(final String operande)
	{
		return opMult(new WDChaineU(operande));
	}

	public WDObjet opMult(final int operande)
	{
		return opMult(new WDEntier4(operande));
	}

	public WDObjet opMult(final long operande)
	{
		return opMult(new WDEntier8(operande));
	}

	public WDObjet opMult(final double operande)
	{
		return opMult(new WDReel(operande));
	}

	/**
	 * Opérateur /. La division de deux entiers donne un réel.
	 */
	public WDObjet opDiv(final WDObjet operande)
	{
		final WDObjet valeur = getValeur();
		if (valeur != this && valeur != null)
		{
			return valeur.opDiv(operande);
		}
		return calculer(this, operande, OP_DIV);
	}

	public WDObjet opDiv(final String operande)
	{
		return opDiv(new WDChaineU(operande));
	}

	public WDObjet opDiv(final int operande)
	{
		return opDiv(new WDEntier4(operande));
	}

	public WDObjet opDiv(final long operande)
	{
		return opDiv(new WDEntier8(operande));
	}

	public WDObjet opDiv(final double operande)
	{
		return opDiv(new WDReel(operande));
	}

	/**
	 * Opérateur - unaire.
	 */
	public WDObjet opMoinsUnaire()
	{
		return new WDEntier4(0).opMoins(this);
	}

	// ---------------------------------------------------------------------------------------------
	// Implémentation des opérateurs
	// ---------------------------------------------------------------------------------------------

	/**
	 * Genre d'une valeur pour les opérateurs.
	 */
	private static int getGenre(final WDObjet objet)
	{
		final WDObjet valeur = objet == null ? null : objet.getValeur();
		if (valeur == null || valeur instanceof WDNull)
		{
			return GENRE_AUTRE;
		}
		if (valeur instanceof WDChaine)
		{
			return GENRE_CHAINE;
		}
		if (valeur instanceof WDMonetaire)
		{
			return GENRE_MONETAIRE;
		}
		if (valeur instanceof WDNumerique)
		{
			return GENRE_DECIMAL;
		}
		if (valeur instanceof WDReel)
		{
			return GENRE_REEL;
		}
		if (valeur instanceof WDEntier4 || valeur instanceof WDEntier8 || valeur instanceof WDBooleen)
		{
			return GENRE_ENTIER;
		}
		switch (valeur.getTypeVar())
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 14:
				return GENRE_ENTIER;
			case 10:
				return GENRE_MONETAIRE;
			case 11:
			case 12:
				return GENRE_REEL;
			case 13:
				return GENRE_DECIMAL;
			case 16:
			case 17:
			case 19:
			case 81:
				return GENRE_CHAINE;
			default:
				return GENRE_AUTRE;
		}
	}

	/**
	 * Genre numérique d'une valeur : le genre d'un texte est celui du nombre qu'il contient, GENRE_CHAINE s'il
	 * n'est pas numérique.
	 */
	private static int getGenreNumerique(final WDObjet objet)
	{
		final int genre = getGenre(objet);
		if (genre == GENRE_CHAINE)
		{
			final String texte = objet.getString().trim();
			if (texte.length() == 0 || !ValueConverter.isNumber(texte))
			{
				return GENRE_CHAINE;
			}
			return ValueConverter.isIntegerNumber(texte) ? GENRE_ENTIER : GENRE_REEL;
		}
		if (genre == GENRE_AUTRE)
		{
			if (objet == null || objet.getValeur() == null || objet.isNull())
			{
				return GENRE_ENTIER;
			}
			return GENRE_AUTRE;
		}
		return genre;
	}

	/**
	 * Compare deux valeurs : numériquement si les deux valeurs sont des nombres (ou un nombre et un texte
	 * numérique), sinon comme des textes.
	 * 
	 * @return un nombre négatif, nul ou positif
	 */
	private static int comparer(final WDObjet gauche, final WDObjet droite, final int option)
	{
		final WDObjet valeurDroite = droite == null ? NULL : droite.getValeur();
		final int genreGauche = getGenre(gauche);
		final int genreDroite = getGenre(valeurDroite);

		// Null vaut 0 face à un nombre et "" face à un texte
		final boolean nullGauche = gauche.isNull();
		final boolean nullDroite = valeurDroite == null || valeurDroite.isNull();
		if (nullGauche && nullDroite)
		{
			return 0;
		}
		if (nullGauche)
		{
			return comparer(valeurNulle(genreDroite), valeurDroite, option);
		}
		if (nullDroite)
		{
			return comparer(gauche, valeurNulle(genreGauche), option);
		}

		final boolean numGauche = genreGauche >= GENRE_ENTIER && genreGauche <= GENRE_MONETAIRE;
		final boolean numDroite = genreDroite >= GENRE_ENTIER && genreDroite <= GENRE_MONETAIRE;
		if ((numGauche || numDroite) && getGenreNumerique(gauche) != GENRE_CHAINE && getGenreNumerique(valeurDroite) != GENRE_CHAINE)
		{
			if (numGauche && numDroite && genreGauche == GENRE_ENTIER && genreDroite == GENRE_ENTIER)
			{
				final long a = gauche.getLong();
				final long b = valeurDroite.getLong();
				return a < b ? -1 : a > b ? 1 : 0;
			}
			return getDecimal(gauche).compareTo(getDecimal(valeurDroite));
		}

		String a = gauche.getString();
		String b = valeurDroite.getString();
		if (option != 0)
		{
			a = a.trim();
			b = b.trim();
			return a.compareToIgnoreCase(b);
		}
		return a.compareTo(b);
	}

	/**
	 * Valeur de Null face à une valeur du genre indiqué : 0 pour un nombre, "" sinon.
	 */
	private static WDObjet valeurNulle(final int genre)
	{
		return genre >= GENRE_ENTIER && genre <= GENRE_MONETAIRE ? new WDEntier4(0) : new WDChaineU("");
	}

	/**
	 * Valeur décimale d'un objet (exacte pour les textes et les réels).
	 */
	private static BigDecimal getDecimal(final WDObjet objet)
	{
		final int genre = getGenre(objet);
		switch (genre)
		{
			case GENRE_ENTIER:
				return BigDecimal.valueOf(objet.getLong());
			case GENRE_REEL:
				final double d = objet.getDouble();
				if (Double.isNaN(d) || Double.isInfinite(d))
				{
					return BigDecimal.ZERO;
				}
				return BigDecimal.valueOf(d);
			case GENRE_CHAINE:
				return ValueConverter.toBigDecimal(objet.getString());
			default:
				return objet.getBigDecimal();
		}
	}

	/**
	 * Calcul d'un opérateur arithmétique entre deux valeurs.
	 */
	private static WDObjet calculer(final WDObjet gauche, final WDObjet droite, final int operateur)
	{
		final WDObjet valeurDroite = droite == null ? NULL : droite.getValeur();
		final int genreGauche = getGenreNumerique(gauche);
		final int genreDroite = getGenreNumerique(valeurDroite);

		if (operateur == OP_PLUS)
		{
			// Concaténation : texte à gauche, ou texte non numérique à droite
			if (getGenre(gauche) == GENRE_CHAINE || genreDroite == GENRE_CHAINE || genreGauche == GENRE_AUTRE || genreDroite == GENRE_AUTRE)
			{
				return new WDChaineU(gauche.getString() + valeurDroite.getString());
			}
		}

		if (genreGauche == GENRE_AUTRE || genreDroite == GENRE_AUTRE)
		{
			WDErreurManager.declencherErreur("Opération impossible entre une valeur de type " + gauche.getNomType() + " et une valeur de type " + valeurDroite.getNomType() + ".");
			return NULL;
		}

		final int gG = genreGauche == GENRE_CHAINE ? GENRE_REEL : genreGauche;
		final int gD = genreDroite == GENRE_CHAINE ? GENRE_REEL : genreDroite;

		// Entiers
		if (gG == GENRE_ENTIER && gD == GENRE_ENTIER && operateur != OP_DIV)
		{
			final long a = gauche.getLong();
			final long b = valeurDroite.getLong();
			final long res = operateur == OP_PLUS ? a + b : operateur == OP_MOINS ? a - b : a * b;
			final boolean entier8 = gauche.getValeur() instanceof WDEntier8 || valeurDroite instanceof WDEntier8;
			if (!entier8 && res >= Integer.MIN_VALUE && res <= Integer.MAX_VALUE)
			{
				return new WDEntier4((int) res);
			}
			return new WDEntier8(res);
		}

		// Réels
		if (gG != GENRE_DECIMAL && gD != GENRE_DECIMAL && gG != GENRE_MONETAIRE && gD != GENRE_MONETAIRE)
		{
			final double a = gauche.getDouble();
			final double b = valeurDroite.getDouble();
			if (operateur == OP_DIV && b == 0)
			{
				WDErreurManager.declencherErreur("Division par 0.");
				return new WDReel(0);
			}
			switch (operateur)
			{
				case OP_PLUS:
					return new WDReel(a + b);
				case OP_MOINS:
					return new WDReel(a - b);
				case OP_MULT:
					return new WDReel(a * b);
				default:
					return new WDReel(a / b);
			}
		}

		// Décimaux (numérique, monétaire, et textes décimaux)
		final BigDecimal a = getDecimal(gauche);
		final BigDecimal b = getDecimal(valeurDroite);
		BigDecimal res;
		switch (operateur)
		{
			case OP_PLUS:
				res = a.add(b);
				break;
			case OP_MOINS:
				res = a.subtract(b);
				break;
			case OP_MULT:
				res = a.multiply(b);
				break;
			default:
				if (b.signum() == 0)
				{
					WDErreurManager.declencherErreur("Division par 0.");
					return new WDReel(0);
				}
				res = a.divide(b, MathContext.DECIMAL128);
				break;
		}
		if (gG != GENRE_DECIMAL && gD != GENRE_DECIMAL)
		{
			return new WDMonetaire(res.setScale(6, RoundingMode.HALF_UP));
		}
		return new WDNumerique(res);
	}

	@Override
	public String toString()
	{
		return getString();
	}
}
