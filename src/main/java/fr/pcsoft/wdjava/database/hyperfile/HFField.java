/*
 * Describes one column of a data file or query (name, type, size, key and index flags) and reads
 * or writes its value in the owning source's current row. Reads look first in the owner's working
 * copy of the row, then in the last row read, then in a cached WDObjet. Writes go to that working
 * copy, which is created on first assignment. Conversions between WLangage values and raw Java
 * values keep each field type consistent. Composite keys keep their ordered components in a map.
 * Cursor and filter state can be saved and restored per integer key.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.database.ElementDonnee;
import fr.pcsoft.wdjava.core.utils.StringDataInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Rubrique d'un fichier de données ou d'une requête : description (nom, type, taille, index)
 * et valeur courante.
 */
public class HFField extends ElementDonnee implements RecordInfo, Cloneable
{
	// Types de rubrique
	public static final int TYPE_TEXTE 		= 2;
	/**
	 * Other type codes (3, 6 and 7) are used as literals below, and the numeric test is delegated
	 * to SqlTypeCodes.
	 */
	public static final int TYPE_HEURE 		= 11;
	public static final int TYPE_DATE 		= 14;
	public static final int TYPE_MEMO_TEXTE = 15;
	public static final int TYPE_MEMO_BINAIRE = 16;
	public static final int TYPE_BOOLEEN 	= 1;
	public static final int TYPE_DATEHEURE 	= 34;
	public static final int TYPE_DUREE 		= 35;

	// Types de clé
	public static final int CLE_AUCUNE 		= 0;
	public static final int CLE_UNIQUE 		= 1;
	public static final int CLE_AVEC_DOUBLONS = 2;

	// Source de données propriétaire (fichier ou requête)
	ClauseParser table = null;

	/**
	 * The constructor turns a null name into "", but setNomRubrique stores whatever it receives.
	 */
	private String nom = "";
	/**
	 * An empty string means no file name is set; getNomTable then falls back to the owner's name.
	 * setFichier fills it from the owner.
	 */
	private String nomFichier = "";
	/**
	 * Null means the database column has the same name as nom; see getBaseFieldName.
	 */
	private String nomOrigine = null;
	private String libelle = "";
	private String definition = null;
	private int type = TYPE_TEXTE;
	/**
	 * Kept as a long, but getSize and getLength cast it to int, which truncates sizes above
	 * Integer.MAX_VALUE.
	 */
	private long taille = 0L;
	private int largeur = 0;
	/**
	 * A value above 0 makes the field count as indexed even without a key type; setIndexOrder also
	 * copies it into niveauIndex.
	 */
	private int ordreIndex = 0;
	private int ordreTri = 0;
	/**
	 * Index of this field's value inside the owner's row arrays; setIndex sets it together with
	 * rang.
	 */
	private int position = 0;
	private int rang = 0;
	private int role = 0;
	private int typeCle = CLE_AUCUNE;
	/**
	 * 0 means no integrity check and 2 means forced integrity, as tested by hasIntegrityCheck and
	 * isIntegrityForced.
	 */
	private int modeIntegrite = 0;
	private int niveauIndex = 0;
	/**
	 * -1 means unset; getNativeId falls back from idNatif to this handle.
	 */
	private long handleNatif = -1L;
	private long idNatif = -1L;

	private boolean nullable = true;
	/**
	 * When true, isEmpty reports empty even if the row holds a value.
	 */
	private boolean vide = false;
	/**
	 * Set by setValeur and cleared by reset and duplicate; isForTableModification reports it.
	 */
	private boolean modifiee = false;
	/**
	 * Saved and restored per key through the positions map, together with the cursor state.
	 */
	private boolean filtree = false;
	private boolean active = true;
	/**
	 * Decides whether getCriterion uses >= or <= for a given direction.
	 */
	private boolean croissant = true;
	private boolean parDefaut = false;
	/**
	 * A computed field is read-only, is excluded, and is skipped for table creation.
	 */
	private boolean calculee = false;
	private boolean cachee = false;
	private boolean ignoree = false;
	private boolean identite = false;
	private boolean retourLigneCourante = false;
	private boolean rubriqueParcours = false;

	private Object valeurDefaut = null;
	/**
	 * Cached value, used only when the owner has no row long enough to hold this field's position.
	 */
	private WDObjet valeur = null;

	// Sous-rubriques d'une clé composée (nom -> sens de tri croissant)
	private LinkedHashMap<String, Boolean> composantes = null;
	// Conditions d'activation mémorisées
	private HashMap conditions = null;
	// Positions sauvegardées par clé
	private HashMap<Integer, Object> positions = null;

	/**
	 * Released and cleared by reset. cloner gives copies no cursor, so copies never share it.
	 */
	private RowCursor curseur = null;

	public HFField(String nom)
	{
		this(nom, TYPE_TEXTE);
	}

	public HFField(String nom, int type)
	{
		// A null name becomes "", so the name getters and getSqlName never return null for a newly
		// built field.
		this.nom = nom != null ? nom : "";
		this.type = type;
	}

	/**
	 * Lit la description d'une rubrique dans un flux (nom, type, taille, clé, nullable).
	 */
	public static HFField lire(StringDataInputStream flux) throws IOException
	{
		// The reads must follow the writer's order: name, type, label, size, key type, nullable.
		// Java evaluates arguments left to right, so the name is read before the type. The size is
		// read as an int.
		HFField rubrique = new HFField(flux.readString(), flux.readInt());
		rubrique.libelle = flux.readString();
		rubrique.taille = flux.readInt();
		rubrique.typeCle = flux.readInt();
		rubrique.nullable = flux.readBoolean();
		return rubrique;
	}

	//////////////////////////////////////////////////////////////////////
	// Noms
	//////////////////////////////////////////////////////////////////////

	@Override
	public String getName()
	{
		return nom;
	}

	public String getNom()
	{
		return nom;
	}

	public String getNomRubrique()
	{
		return nom;
	}

	public String getFieldName()
	{
		return nom;
	}

	public void setNomRubrique(String nom)
	{
		this.nom = nom;
	}

	public void setNomFichier(String nomFichier)
	{
		this.nomFichier = nomFichier;
	}

	public void setNomOrigine(String nomOrigine)
	{
		this.nomOrigine = nomOrigine;
	}

	public void setLabel(String libelle)
	{
		this.libelle = libelle;
	}

	/**
	 * Nom de la rubrique dans la base : nom d'origine s'il est connu.
	 */
	public String getBaseFieldName()
	{
		// For example, nom "Nom" with nomOrigine "CLI_NOM" gives "CLI_NOM". With nomOrigine null
		// it gives "Nom".
		return nomOrigine != null ? nomOrigine : nom;
	}

	private String getNomTable()
	{
		// An explicit file name takes priority over the owner's name. With neither set, the result
		// is "" and callers then omit the table prefix.
		if (!nomFichier.equals(""))
		{
			return nomFichier;
		}
		return table != null ? table.getName() : "";
	}

	private String citer(String nom, SqlQueryBuilder dialecte)
	{
		// With no dialect the name is returned unquoted.
		return dialecte != null ? dialecte.quoteName(nom) : nom;
	}

	/**
	 * Nom SQL de la rubrique, sans délimiteurs sur tous les moteurs (comme les requêtes le lisent sans dialecte),
	 * préfixé du nom de la table délimité par le dialecte si demandé.
	 */
	public String getSqlName(boolean avecTable, SqlQueryBuilder dialecte)
	{
		// Only the table part goes through the dialect; the column name is never quoted. For
		// example, file "Client", column "CLI_NOM", avecTable true and a null dialect give
		// "Client.CLI_NOM".
		String colonne = getBaseFieldName();
		String nomTable = getNomTable();
		if (avecTable && !nomTable.equals(""))
		{
			return citer(nomTable, dialecte) + "." + colonne;
		}
		return colonne;
	}

	public String getSqlName()
	{
		return getSqlName(false, null);
	}

	public String getNomSQL(boolean avecTable)
	{
		return getSqlName(avecTable, null);
	}

	/**
	 * This method and the next three return exactly what getSqlName returns for the same
	 * arguments.
	 */
	public String toSqlName(boolean avecTable, SqlQueryBuilder dialecte)
	{
		return getSqlName(avecTable, dialecte);
	}

	public String getQuotedName(boolean avecTable, SqlQueryBuilder dialecte)
	{
		return getSqlName(avecTable, dialecte);
	}

	public String getQualifiedName(boolean avecTable, SqlQueryBuilder dialecte)
	{
		return getSqlName(avecTable, dialecte);
	}

	public String getNomAffiche(boolean avecTable, SqlQueryBuilder dialecte)
	{
		return getSqlName(avecTable, dialecte);
	}

	public String getNomComplet(boolean avecTable, SqlQueryBuilder dialecte)
	{
		// Unlike getSqlName, this uses nom rather than the original database name and ignores the
		// dialect.
		String nomTable = getNomTable();
		if (avecTable && !nomTable.equals(""))
		{
			return nomTable + "." + nom;
		}
		return nom;
	}

	/**
	 * Définition SQL de la colonne (nom et type) pour la création de table.
	 */
	public String getDefinition(boolean autoriseNull, boolean avecGuillemets)
	{
		// Quoting here always uses plain double quotes, whatever the dialect.
		StringBuilder sb = new StringBuilder(avecGuillemets ? "\"" + getBaseFieldName() + "\"" : getBaseFieldName());
		sb.append(' ').append(getTypeSql());
		// NOT NULL is added when the caller forbids nulls or the field itself is not nullable. For
		// example, a nullable TYPE_TEXTE of size 50, with autoriseNull true and no quotes, gives
		// "NOM VARCHAR(50)" for a field named NOM.
		if (!autoriseNull || !nullable)
		{
			sb.append(" NOT NULL");
		}
		return sb.toString();
	}

	public String getDefinition()
	{
		return definition;
	}

	private String getTypeSql()
	{
		switch (type)
		{
			case TYPE_BOOLEEN:
				return "BOOLEAN";
			// Codes 6 and 7 are handled as floating point here, as they are in toHFValue and
			// toWDObjet.
			case 6:
			case 7:
				return "DOUBLE";
			case TYPE_DATE:
				return "DATE";
			case TYPE_HEURE:
				return "TIME";
			case TYPE_DATEHEURE:
				return "TIMESTAMP";
			case TYPE_MEMO_TEXTE:
				return "TEXT";
			case TYPE_MEMO_BINAIRE:
				return "BLOB";
			default:
				// TYPE_TEXTE and every unlisted code end up here. Numeric types become INTEGER.
				// Other types become VARCHAR(size) when the size is positive and TEXT when it is 0
				// or negative.
				if (isNumeric())
				{
					return "INTEGER";
				}
				return taille > 0 ? "VARCHAR(" + taille + ")" : "TEXT";
		}
	}

	//////////////////////////////////////////////////////////////////////
	// Type et taille
	//////////////////////////////////////////////////////////////////////

	public int getType()
	{
		return type;
	}

	public int getFieldType()
	{
		return type;
	}

	public long getTaille()
	{
		return taille;
	}

	public void setTaille(long taille)
	{
		this.taille = taille;
	}

	public int getSize()
	{
		return (int) taille;
	}

	public void setSize(int taille)
	{
		this.taille = taille;
	}

	public int getLength()
	{
		return (int) taille;
	}

	public void setWidth(int largeur)
	{
		this.largeur = largeur;
	}

	public boolean isNumeric()
	{
		return SqlTypeCodes.isNumericType(type);
	}

	public boolean isText()
	{
		return type == TYPE_TEXTE || type == TYPE_MEMO_TEXTE;
	}

	public boolean isMemo()
	{
		return type == TYPE_MEMO_TEXTE || type == TYPE_MEMO_BINAIRE;
	}

	public boolean estMemo()
	{
		return isMemo();
	}

	public boolean estDate()
	{
		return type == TYPE_DATE || type == TYPE_DATEHEURE;
	}

	/**
	 * Vrai pour les types dont la valeur doit être convertie avant comparaison (dates, heures, durées).
	 */
	public boolean isTypeSpecifique()
	{
		// Durations count here, but booleans do not; needsConversion adds booleans.
		return type == TYPE_DATE || type == TYPE_HEURE || type == TYPE_DATEHEURE || type == TYPE_DUREE;
	}

	public boolean isTypedValue()
	{
		return isNumeric() || isTypeSpecifique();
	}

	public boolean needsConversion()
	{
		return isTypeSpecifique() || type == TYPE_BOOLEEN;
	}

	public boolean necessiteConversion()
	{
		return needsConversion();
	}

	public boolean isAvecConversion()
	{
		return needsConversion();
	}

	public boolean needsTypeWrap()
	{
		return isTypeSpecifique();
	}

	/**
	 * Les types sans ordre (mémos) ne se comparent qu'avec l'égalité.
	 */
	public boolean utiliseOperateurSimple()
	{
		// Besides memos, booleans are also limited to the simple operator.
		return isMemo() || type == TYPE_BOOLEEN;
	}

	public Object getMinValue()
	{
		return isNumeric() ? (Object) Long.valueOf(type == 3 ? Integer.MIN_VALUE : Long.MIN_VALUE) : "";
	}

	public Object getMaxValue()
	{
		return isNumeric() ? (Object) Long.valueOf(type == 3 ? Integer.MAX_VALUE : Long.MAX_VALUE) : String.valueOf('\uffff');
	}

	public Object getCaractereMin()
	{
		return String.valueOf(' ');
	}

	public Object getCaractereMax()
	{
		return String.valueOf('\uffff');
	}

	//////////////////////////////////////////////////////////////////////
	// Clés et index
	//////////////////////////////////////////////////////////////////////

	public boolean isKey()
	{
		return typeCle != CLE_AUCUNE;
	}

	public boolean isUnique()
	{
		return typeCle == CLE_UNIQUE;
	}

	public boolean isPrimaryKey()
	{
		// A primary key needs both a unique key and the identity flag; a unique key without
		// identity is not primary.
		return typeCle == CLE_UNIQUE && identite;
	}

	public boolean isIdentifier()
	{
		return identite;
	}

	public boolean isIdentity()
	{
		return identite;
	}

	public boolean isAutoGenerated()
	{
		return identite;
	}

	public boolean isGenerated()
	{
		return identite;
	}

	public boolean isIndexed()
	{
		// A positive index order marks the field as indexed even when typeCle is CLE_AUCUNE.
		return typeCle != CLE_AUCUNE || ordreIndex > 0;
	}

	@Override
	public boolean isSearchable()
	{
		// A composite key is searchable even when it has no key type or index order of its own.
		return isIndexed() || isCompositeKey();
	}

	public boolean isIndexee()
	{
		return isIndexed();
	}

	public boolean estTriee()
	{
		return isIndexed();
	}

	public boolean isFilterable()
	{
		return isIndexed();
	}

	public boolean isNonParcourable()
	{
		// The exact complement of isSearchable.
		return !isIndexed() && !isCompositeKey();
	}

	public int getNiveauIndex()
	{
		return niveauIndex;
	}

	public void setIndexOrder(int ordre)
	{
		this.ordreIndex = ordre;
		// The index level always mirrors the order; no other setter writes niveauIndex.
		this.niveauIndex = ordre;
	}

	public int getSortOrder()
	{
		return ordreTri;
	}

	public void setSortOrder(int ordre)
	{
		this.ordreTri = ordre;
	}

	public void setCroissant(boolean croissant)
	{
		this.croissant = croissant;
	}

	public boolean isInverted()
	{
		return !croissant;
	}

	public boolean isStored()
	{
		return !calculee;
	}

	public boolean isComputed()
	{
		return calculee;
	}

	public boolean estCalculee()
	{
		return calculee;
	}

	public boolean isFormula()
	{
		return calculee;
	}

	public boolean isVirtual()
	{
		return calculee;
	}

	public boolean isHidden()
	{
		return cachee;
	}

	public boolean isIgnored()
	{
		return ignoree;
	}

	/**
	 * Computed fields are excluded as well as ignored ones.
	 */
	public boolean isExcluded()
	{
		return ignoree || calculee;
	}

	public int getIntegrityMode()
	{
		return modeIntegrite;
	}

	public boolean hasIntegrityCheck()
	{
		return modeIntegrite != 0;
	}

	public boolean isIntegrityForced()
	{
		return modeIntegrite == 2;
	}

	public int getRole()
	{
		return role;
	}

	public int getRang()
	{
		return rang;
	}

	public boolean isForTableCreation()
	{
		// Composite and computed fields are left out of table creation.
		return !isComposite() && !calculee;
	}

	public boolean isForIndexCreation()
	{
		// True only for an index order above 0 with typeCle equal to CLE_AUCUNE.
		return isIndexed() && !isKey();
	}

	public boolean isForTableModification()
	{
		return modifiee;
	}

	//////////////////////////////////////////////////////////////////////
	// Clés composées
	//////////////////////////////////////////////////////////////////////

	/**
	 * Ajoute une composante à la clé composée.
	 */
	public void setSortGroupField(String nomComposante, boolean croissant)
	{
		// LinkedHashMap keeps insertion order, which fixes the component order used by
		// getComponentNames and extractValues. Adding an existing name again only changes its
		// direction and keeps its place.
		if (composantes == null)
		{
			composantes = new LinkedHashMap<String, Boolean>();
		}
		composantes.put(nomComposante, Boolean.valueOf(croissant));
	}

	public boolean isComposite()
	{
		return composantes != null && !composantes.isEmpty();
	}

	public boolean isCompositeKey()
	{
		return isComposite();
	}

	public boolean isGroup()
	{
		return isComposite();
	}

	public int getComponentCount()
	{
		return composantes != null ? composantes.size() : 0;
	}

	public int getSubItemCount()
	{
		return getComponentCount();
	}

	public Iterator<String> getComponentNames()
	{
		// With no components, an empty iterator is returned instead of null.
		return composantes != null ? composantes.keySet().iterator() : new ArrayList<String>().iterator();
	}

	public Iterator<String> subItemNames()
	{
		return getComponentNames();
	}

	public LinkedHashMap<String, Boolean> getCompositeComponents()
	{
		// When components exist, the live map is returned and caller changes alter the key.
		// Otherwise a fresh empty map is returned each time, and changes to it are lost.
		return composantes != null ? composantes : new LinkedHashMap<String, Boolean>();
	}

	public LinkedHashMap<String, Boolean> getSubFields()
	{
		return getCompositeComponents();
	}

	/**
	 * Extrait d'une ligne les valeurs des composantes de la clé composée.
	 */
	public Object[] extractValues(Object[] ligne)
	{
		// Slots stay null when there is no owner, the component is unknown to it, or its column
		// lies beyond the row. For example, components A (column 0) and B (column 5) with a row of
		// length 3 give [row[0], null].
		Object[] resultat = new Object[getComponentCount()];
		Iterator<String> it = getComponentNames();
		for (int i = 0; it.hasNext(); i++)
		{
			String nomComposante = it.next();
			HFField composante = table != null ? table.getField(nomComposante) : null;
			if (composante != null && composante.getColumnIndex() < ligne.length)
			{
				resultat[i] = ligne[composante.getColumnIndex()];
			}
		}
		return resultat;
	}

	/**
	 * Critère SQL de positionnement sur la valeur courante de la rubrique, en sens croissant ou décroissant.
	 */
	public String getCriterion(boolean debut)
	{
		// Only the cached value is used, not the row value, so a field that was never assigned or
		// read yields an empty criterion.
		if (valeur == null)
		{
			return "";
		}
		// Moving from the start in ascending order, or from the end in descending order, gives
		// ">=". For example, field PRIX, ascending, debut true and value 10 give "PRIX >= '10'".
		// The value is always quoted as a string, with inner quotes doubled.
		return getSqlName() + (debut == croissant ? " >= " : " <= ") + "'" + valeur.getString().replace("'", "''") + "'";
	}

	//////////////////////////////////////////////////////////////////////
	// Position dans la source
	//////////////////////////////////////////////////////////////////////

	public int getPosition()
	{
		return position;
	}

	public int getIndex()
	{
		return position;
	}

	public int getIndice()
	{
		return position;
	}

	public int getColumnIndex()
	{
		return position;
	}

	public void setIndex(int index)
	{
		this.position = index;
		this.rang = index;
	}

	public ClauseParser getParser()
	{
		return table;
	}

	public ClauseParser getOwner()
	{
		return table;
	}

	public void setParent(ClauseParser parent)
	{
		this.table = parent;
	}

	public void setFichier(ClauseParser fichier)
	{
		this.table = fichier;
		// Unlike setParent, this dereferences the argument, so the file must not be null; it also
		// fixes nomFichier to the owner's current name.
		this.nomFichier = fichier.getName();
	}

	public long getNativeHandle()
	{
		return handleNatif;
	}

	public void setNativeHandle(long handle)
	{
		this.handleNatif = handle;
	}

	public long getHandle()
	{
		return handleNatif;
	}

	public long getNativeId()
	{
		// When idNatif is -1 the handle is returned; when both are unset the result is -1.
		return idNatif != -1L ? idNatif : handleNatif;
	}

	public long getId()
	{
		return getNativeId();
	}

	public long getIdentifiant()
	{
		return getNativeId();
	}

	public long getFieldId()
	{
		return getNativeId();
	}

	//////////////////////////////////////////////////////////////////////
	// Curseur de parcours
	//////////////////////////////////////////////////////////////////////

	public RowCursor getRowCursor()
	{
		return curseur;
	}

	public void setRowCursor(RowCursor curseur)
	{
		this.curseur = curseur;
	}

	public RowCursor getCursor()
	{
		return curseur;
	}

	public void setCursor(RowCursor curseur)
	{
		this.curseur = curseur;
	}

	public RowCursor getCurseur()
	{
		return curseur;
	}

	public void setReturnCurrentRow(boolean retour)
	{
		this.retourLigneCourante = retour;
	}

	public void setRubriqueParcours(boolean parcours)
	{
		this.rubriqueParcours = parcours;
	}

	/**
	 * Mémorise l'état du curseur sous la clé donnée.
	 */
	public void registerPosition(Integer cle)
	{
		if (positions == null)
		{
			positions = new HashMap<Integer, Object>();
		}
		// Saving again under the same key overwrites the earlier filter flag.
		positions.put(cle, Boolean.valueOf(filtree));
		if (curseur != null)
		{
			// The cursor records its own state under the same key, so restoring needs the same
			// key.
			curseur.saveState(cle);
		}
	}

	/**
	 * Restaure l'état mémorisé sous la clé donnée.
	 */
	public void restaurerEtat(Integer cle, int idCurseur, boolean supprimer)
	{
		if (positions != null)
		{
			// With supprimer set, the saved state is taken out and can be restored only once. An
			// unknown key leaves filtree unchanged, but the cursor is still asked to restore.
			Object etat = supprimer ? positions.remove(cle) : positions.get(cle);
			if (etat != null)
			{
				filtree = ((Boolean) etat).booleanValue();
			}
		}
		if (curseur != null)
		{
			curseur.restoreState(cle, idCurseur, supprimer);
		}
	}

	//////////////////////////////////////////////////////////////////////
	// États
	//////////////////////////////////////////////////////////////////////

	public boolean isFiltered()
	{
		return filtree;
	}

	public void setFiltered(boolean filtree)
	{
		this.filtree = filtree;
	}

	public void setFiltree(boolean filtree)
	{
		this.filtree = filtree;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public HashMap getConditionMap()
	{
		if (conditions == null)
		{
			// The map is created on first use and returned live, so callers fill it directly.
			conditions = new HashMap();
		}
		return conditions;
	}

	public boolean isDefault()
	{
		return parDefaut;
	}

	public void setModified(boolean modifiee)
	{
		this.modifiee = modifiee;
	}

	public void setEmpty(boolean vide)
	{
		this.vide = vide;
	}

	@Override
	public boolean isEmpty()
	{
		// The row value is checked first, so a field is also empty when its column holds null.
		return vide || getValue() == null;
	}

	public boolean isNullable()
	{
		return nullable;
	}

	public void setNullable(boolean nullable)
	{
		this.nullable = nullable;
	}

	public void setNotNull(boolean nonNull)
	{
		this.nullable = !nonNull;
	}

	public boolean isRequired()
	{
		return !nullable;
	}

	@Override
	public int getCount()
	{
		return 1;
	}

	@Override
	public boolean isReadOnly()
	{
		return calculee;
	}

	@Override
	public boolean isOpen()
	{
		return table != null;
	}

	//////////////////////////////////////////////////////////////////////
	// Valeurs
	//////////////////////////////////////////////////////////////////////

	public Object getDefault()
	{
		return valeurDefaut;
	}

	public Object getDefaultValue()
	{
		// getDefault returns the raw value, which may be null. This method falls back to Integer 0
		// for numeric fields and to "" for all others.
		return valeurDefaut != null ? valeurDefaut : (isNumeric() ? (Object) Integer.valueOf(0) : "");
	}

	public Object getValeurDefaut()
	{
		return getDefaultValue();
	}

	public boolean isValueNull()
	{
		return getValue() == null;
	}

	/**
	 * Ligne courante de la source : sa copie de travail, sinon la dernière ligne lue.
	 */
	private Object[] getLigneCourante()
	{
		if (table == null)
		{
			return null;
		}
		// The working copy written by setValeur takes precedence over the last row read, so reads
		// see pending assignments.
		return table.currentValues != null ? table.currentValues : table.values;
	}

	/**
	 * Valeur brute de la rubrique dans l'enregistrement courant.
	 */
	public Object getValue()
	{
		Object[] ligne = getLigneCourante();
		if (ligne != null && position < ligne.length)
		{
			return ligne[position];
		}
		// The cached value is used only when there is no row or the position is past its end, and
		// it is converted back to a raw value; with no cache the result is null.
		return valeur != null ? toHFValue(valeur) : null;
	}

	@Override
	public WDObjet getValeur()
	{
		Object[] ligne = getLigneCourante();
		if (ligne != null && position < ligne.length)
		{
			return toWDObjet(ligne[position]);
		}
		// The converted default is cached, so later calls return the same object until clearValue
		// or reset.
		if (valeur == null)
		{
			valeur = toWDObjet(getDefaultValue());
		}
		return valeur;
	}

	/**
	 * Affecte la rubrique : la valeur est écrite dans la copie de travail de l'enregistrement courant.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		// Converting to a raw value and back makes the cached value match the field type. For
		// example, on a numeric field the string "12" becomes Long 12 and then a WDEntier4 holding
		// 12.
		Object brute = toHFValue(valeur);
		this.valeur = toWDObjet(brute);
		this.modifiee = true;
		this.vide = false;
		if (table != null)
		{
			// The first assignment makes a shallow copy of the last row read, or builds a new row.
			// Later assignments reuse that copy, so changes to several fields of the same owner
			// build up in one working row while the row read stays untouched.
			if (table.currentValues == null)
			{
				table.currentValues = table.values != null ? table.values.clone() : table.buildValues();
			}
			// A position past the end of the row is skipped, and only the cached value changes.
			if (position < table.currentValues.length)
			{
				table.currentValues[position] = brute;
			}
		}
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	public void clearValue()
	{
		this.valeur = null;
	}

	public void reset()
	{
		// The owner's rows are left unchanged; only this field's cache, flags and cursor are
		// reset.
		this.valeur = null;
		this.modifiee = false;
		this.filtree = false;
		if (curseur != null)
		{
			curseur.release();
			curseur = null;
		}
	}

	/**
	 * Convertit une valeur WLangage en valeur Java du type de la rubrique.
	 */
	public Object toHFValue(WDObjet valeur)
	{
		if (valeur == null || valeur.isNull())
		{
			return null;
		}
		// The order of the tests matters: boolean, then codes 6 and 7, then other numeric types.
		// This way codes 6 and 7 give a Double even if SqlTypeCodes counts them as numeric. Dates
		// and times end up as strings.
		if (type == TYPE_BOOLEEN)
		{
			return Boolean.valueOf(valeur.getBoolean());
		}
		if (type == 6 || type == 7)
		{
			return Double.valueOf(valeur.getDouble());
		}
		if (isNumeric())
		{
			return Long.valueOf(valeur.getLong());
		}
		if (type == TYPE_MEMO_BINAIRE)
		{
			return valeur.getDonneeBinaire();
		}
		return valeur.getString();
	}

	/**
	 * Convertit une valeur lue (base ou moteur) en valeur WLangage du type de la rubrique.
	 */
	public WDObjet toWDObjet(Object valeur)
	{
		if (valeur == null)
		{
			// Null becomes an empty WDChaine, so getValeur never returns null.
			return new WDChaine();
		}
		if (valeur instanceof WDObjet)
		{
			// A WDObjet is returned as is, without conversion to the field type.
			return (WDObjet) valeur;
		}
		if (valeur instanceof Boolean)
		{
			return new WDBooleen(((Boolean) valeur).booleanValue());
		}
		if (valeur instanceof byte[])
		{
			return new WDChaine((byte[]) valeur);
		}
		if (type == TYPE_BOOLEEN)
		{
			// Only "0", "" and "false" in any case give false; any other text, such as "1" or
			// "oui", gives true.
			return new WDBooleen(!valeur.toString().equals("0") && !valeur.toString().equals("") && !valeur.toString().equalsIgnoreCase("false"));
		}
		if (type == 6 || type == 7)
		{
			return valeur instanceof Number ? new WDReel(((Number) valeur).doubleValue()) : new WDReel(valeur.toString());
		}
		if (isNumeric())
		{
			// Values that fit in an int give a WDEntier4 and larger ones give a WDEntier8. For
			// example, 42 gives a WDEntier4 and 3000000000 gives a WDEntier8.
			long l = valeur instanceof Number ? ((Number) valeur).longValue() : new WDEntier8(valeur.toString()).getLong();
			if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
			{
				return new WDEntier4((int) l);
			}
			return new WDEntier8(l);
		}
		return new WDChaine(valeur.toString());
	}

	/**
	 * Valeur de recherche : la valeur convertie au type de la rubrique.
	 */
	public Object toSearchValue(WDObjet valeur)
	{
		Object o = toHFValue(valeur);
		// A null value becomes "", so searches never receive null.
		return o != null ? o : "";
	}

	public Object convertValue(WDObjet valeur)
	{
		return toSearchValue(valeur);
	}

	public Object convertir(WDObjet valeur)
	{
		return toSearchValue(valeur);
	}

	public Object parseValue(WDObjet valeur)
	{
		return toSearchValue(valeur);
	}

	public String formaterValeur(Object valeur)
	{
		if (valeur == null)
		{
			// This builds an SQL literal: null gives NULL and numbers stay bare. Anything else is
			// quoted with inner quotes doubled, so O'Brien gives 'O''Brien'.
			return "NULL";
		}
		if (isNumeric() || valeur instanceof Number)
		{
			return valeur.toString();
		}
		return "'" + valeur.toString().replace("'", "''") + "'";
	}

	public Object getValeur(Object[] ligne)
	{
		return readValue(ligne);
	}

	/**
	 * Lit la valeur de la rubrique dans les valeurs brutes d'un enregistrement.
	 */
	public Object readValue(Object[] buffer)
	{
		// A null buffer or a position past its end gives null instead of an exception.
		return buffer != null && position < buffer.length ? buffer[position] : null;
	}

	//////////////////////////////////////////////////////////////////////
	// Copies
	//////////////////////////////////////////////////////////////////////

	public HFField cloner()
	{
		try
		{
			// The copy shares the owner and the cached value with the original. The component map
			// is copied so that changes to the copy's key stay separate. Conditions, saved
			// positions and the cursor are dropped, so a reset on the copy cannot release the
			// original's cursor.
			HFField copie = (HFField) super.clone();
			if (composantes != null)
			{
				copie.composantes = new LinkedHashMap<String, Boolean>(composantes);
			}
			copie.conditions = null;
			copie.positions = null;
			copie.curseur = null;
			return copie;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	public HFField duplicate()
	{
		HFField copie = cloner();
		// The owner and position are kept, so the copy still reads values from the same row.
		copie.valeur = null;
		copie.modifiee = false;
		return copie;
	}

	/**
	 * Copie de la rubrique rattachée à une autre source ; sans l'en-tête seule la description est reprise.
	 */
	public HFField copyTo(ClauseParser source, boolean avecValeur)
	{
		HFField copie = cloner();
		// nomFichier is kept from the original, so getNomTable still gives the old file name when
		// one was set, rather than the new source's name.
		copie.table = source;
		if (!avecValeur)
		{
			copie.valeur = null;
		}
		return copie;
	}
}
