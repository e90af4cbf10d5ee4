/*
 * Holds a query description: its logical name, WDR file name and id, original SQL text, an
 * optional compiled byte image, the files it cites with their aliases, and the root of an SQL
 * element tree. genererCodeSQL hands that root to the SqlRequeteBuilder supplied by the dialect.
 * The builder walks the tree by calling getCodeSQL on each node, and each node calls back the
 * builder method for its own kind, so the dialect decides the SQL text. Without a tree the
 * original SQL is returned unchanged.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcDialect;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.SqlQueryBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Description d'une requête de l'éditeur (WDR) : fichiers cités et arbre SQL (clauses, expressions,
 * rubriques, paramètres) à partir duquel le SQL propre à chaque base est généré.
 * Chaque élément produit son code par {@link Element#getCodeSQL(SqlRequeteBuilder)}.
 */
public class WDDescRequeteWDR implements WDRSource
{
	// Types des requêtes (Requete.getType)
	public static final int REQUETE_SELECT = 1;
	public static final int REQUETE_INSERT = 2;
	public static final int REQUETE_UPDATE = 3;
	public static final int REQUETE_DELETE = 4;

	private final String nomLogique;
	private final String nomFichierWDR;
	private final int idWDR;
	private final String codeSQLOriginal;
	private final byte[] exec;
	/**
	 * Parallel lists: index i of both lists describes the same file, and addFichier keeps them the
	 * same length by storing "" when the alias is missing.
	 */
	private final ArrayList<String> nomsFichiers = new ArrayList<String>();
	private final ArrayList<String> aliasFichiers = new ArrayList<String>();
	private Requete racine = null;

	public WDDescRequeteWDR(String nomLogique, String nomFichierWDR, int idWDR, String codeSQLOriginal, byte[] exec)
	{
		this.nomLogique = nomLogique;
		this.nomFichierWDR = nomFichierWDR;
		this.idWDR = idWDR;
		this.codeSQLOriginal = codeSQLOriginal;
		this.exec = exec;
	}

	/**
	 * Ajoute un fichier cité par la requête.
	 */
	public void addFichier(String nom, String alias)
	{
		nomsFichiers.add(nom);
		aliasFichiers.add(alias != null ? alias : "");
	}

	public void setRacineArbreSQL(Requete racine)
	{
		this.racine = racine;
	}

	public Requete getRacineArbreSQL()
	{
		return racine;
	}

	/**
	 * SQL de la requête pour le dialecte donné, avec les valeurs des paramètres.
	 */
	public String genererCodeSQL(SqlQueryBuilder dialecte, Map<String, WDObjet> parametres) throws WDInvalidSQLException
	{
		// With no tree set, or after release, the original SQL is returned and the parameter
		// values are not applied.
		if (racine == null)
		{
			return codeSQLOriginal;
		}
		// JdbcDialect supplies its own builder through createParser, while every other dialect is
		// asked for buildRequest. The builder then produces the whole statement from the root and
		// the map of parameter values.
		SqlRequeteBuilder generateur = dialecte instanceof JdbcDialect ? ((JdbcDialect) dialecte).createParser() : dialecte.buildRequest();
		return generateur.genererRequete(racine, parametres);
	}

	@Override
	public InputStream getExecWDR() throws IOException
	{
		// Each call returns a new stream over the same array, starting from its beginning; without
		// a compiled image an IOException carrying the WDR file name is thrown.
		if (exec == null)
		{
			throw new IOException(nomFichierWDR);
		}
		return new ByteArrayInputStream(exec);
	}

	@Override
	public String getAliasFichier(int index)
	{
		// An index out of range returns null instead of throwing, and "" means the file was added
		// without an alias.
		return index >= 0 && index < aliasFichiers.size() ? aliasFichiers.get(index) : null;
	}

	@Override
	public String getNomLogique()
	{
		return nomLogique;
	}

	@Override
	public String getNomFichier(int index)
	{
		// An index out of range returns null instead of throwing.
		return index >= 0 && index < nomsFichiers.size() ? nomsFichiers.get(index) : null;
	}

	@Override
	public String getNomFichierWDR()
	{
		return nomFichierWDR;
	}

	@Override
	public int getIdWDR()
	{
		return idWDR;
	}

	@Override
	public String getCodeSQLOriginal()
	{
		return codeSQLOriginal;
	}

	@Override
	public void release()
	{
		// After release genererCodeSQL falls back to the original SQL and the index getters return
		// null. The names, id, SQL text and image are final and remain.
		racine = null;
		nomsFichiers.clear();
		aliasFichiers.clear();
	}

	//////////////////////////////////////////////////////////////////////
	// Éléments de l'arbre SQL
	//////////////////////////////////////////////////////////////////////

	/**
	 * Élément de l'arbre SQL.
	 */
	public static abstract class Element
	{
		private String alias = null;
		private boolean numerique = false;
		/**
		 * Created on the first setOption, so an element without options holds no map at all.
		 */
		private java.util.EnumMap<EWDOptionRequete, String> options = null;

		/**
		 * Valeur d'une option de l'élément, null si elle n'est pas fixée.
		 */
		public String getOption(EWDOptionRequete option)
		{
			return options != null ? options.get(option) : null;
		}

		public void setOption(EWDOptionRequete option, String valeur)
		{
			if (options == null)
			{
				options = new java.util.EnumMap<EWDOptionRequete, String>(EWDOptionRequete.class);
			}
			// Setting the same option again replaces its previous value.
			options.put(option, valeur);
		}

		public String getAlias()
		{
			return alias;
		}

		public void setAlias(String alias)
		{
			this.alias = alias;
		}

		public boolean isNumerique()
		{
			return numerique;
		}

		public void setNumerique(boolean numerique)
		{
			this.numerique = numerique;
		}

		/**
		 * Code SQL de l'élément, produit par le générateur.
		 */
		public abstract String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException;
	}

	/**
	 * Élément composé d'une suite d'éléments (clauses, expressions).
	 */
	public static abstract class ListeElements extends Element
	{
		private final ArrayList<Element> elements = new ArrayList<Element>();

		public void addElement(Element element)
		{
			elements.add(element);
		}

		public int getNbElement()
		{
			return elements.size();
		}

		public Element getElementAt(int index)
		{
			// Returns null for an index out of range, so callers walking the list can stop on
			// null.
			return index >= 0 && index < elements.size() ? elements.get(index) : null;
		}
	}

	/**
	 * Clause d'une requête (SELECT, FROM, WHERE...).
	 */
	public static abstract class Clause extends ListeElements
	{
		/**
		 * The meaning depends on the clause kind (Select documents 0 and 1), with 0 as the
		 * default.
		 */
		private int type = 0;

		public int getType()
		{
			return type;
		}

		public void setType(int type)
		{
			this.type = type;
		}
	}

	/**
	 * Clause SELECT ; type 0 : SELECT simple, 1 : SELECT DISTINCT.
	 */
	public static class Select extends Clause
	{
		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			// Each clause's getCodeSQL forwards itself to the builder method for its own kind; the
			// clause bodies are built by the builder, not here.
			return generateur.genererSelectClause(this);
		}
	}

	public static class From extends Clause
	{
		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			return generateur.genererFrom(this);
		}
	}

	public static class Where extends Clause
	{
		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			return generateur.genererWhere(this);
		}
	}

	public static class GroupBy extends Clause
	{
		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			return generateur.genererGroupBy(this);
		}
	}

	public static class Having extends Clause
	{
		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			return generateur.genererHaving(this);
		}
	}

	/**
	 * Clause ORDER BY ; sa position dans le SQL généré est retenue pour pouvoir la retirer.
	 */
	public static class OrderBy extends Clause
	{
		/**
		 * Both offsets stay 0 until a caller sets them.
		 */
		private int positionDebut = 0;
		private int positionFin = 0;
		/**
		 * The name or alias of the first file, "" until it is set.
		 */
		private String nomOuAliasPremierFichier = "";

		public int getPositionDebut()
		{
			return positionDebut;
		}

		public void setPositionDebut(int position)
		{
			this.positionDebut = position;
		}

		public int getPositionFin()
		{
			return positionFin;
		}

		public void setPositionFin(int position)
		{
			this.positionFin = position;
		}

		public String getNomOuAliasPremierFichier()
		{
			return nomOuAliasPremierFichier;
		}

		public void setNomOuAliasPremierFichier(String nom)
		{
			this.nomOuAliasPremierFichier = nom;
		}

		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			return generateur.genererOrderBy(this);
		}
	}

	/**
	 * Clause LIMIT : nombre d'enregistrements et décalage, fixes ou donnés par des paramètres.
	 */
	public static class Limit extends Clause
	{
		/**
		 * The fixed values default to 0 and the Parametre fields to null. Both forms are stored
		 * side by side, and genererLimit decides which one is written.
		 */
		private int nbEnregs = 0;
		private int offset = 0;
		private Parametre paramNbEnregs = null;
		private Parametre paramOffset = null;

		public int getNbEnregs()
		{
			return nbEnregs;
		}

		public void setNbEnregs(int nbEnregs)
		{
			this.nbEnregs = nbEnregs;
		}

		public int getOffset()
		{
			return offset;
		}

		public void setOffset(int offset)
		{
			this.offset = offset;
		}

		public Parametre getParamNbEnregs()
		{
			return paramNbEnregs;
		}

		public void setParamNbEnregs(Parametre parametre)
		{
			this.paramNbEnregs = parametre;
		}

		public Parametre getParamOffset()
		{
			return paramOffset;
		}

		public void setParamOffset(Parametre parametre)
		{
			this.paramOffset = parametre;
		}

		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			return generateur.genererLimit(this);
		}
	}

	public static class Insert extends Clause
	{
		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			return generateur.genererInsertClause(this);
		}
	}

	public static class Update extends Clause
	{
		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			return generateur.genererUpdateClause(this);
		}
	}

	public static class Delete extends Clause
	{
		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			return generateur.genererDeleteClause(this);
		}
	}

	public static class Set extends Clause
	{
		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			return generateur.genererSet(this);
		}
	}

	/**
	 * Opération ou appel de fonction sur des éléments.
	 */
	public static class Expression extends ListeElements
	{
		private final int typeOperateurOuFonction;
		private final String operateurOuFonction;
		private final String expression;
		/**
		 * False unless setFonctionChaine is called.
		 */
		private boolean fonctionChaine = false;

		public Expression(int typeOperateurOuFonction, String operateurOuFonction, String expression)
		{
			this.typeOperateurOuFonction = typeOperateurOuFonction;
			this.operateurOuFonction = operateurOuFonction;
			this.expression = expression;
		}

		public int getTypeOperateurOuFonction()
		{
			return typeOperateurOuFonction;
		}

		public String getOperateurOuFonction()
		{
			return operateurOuFonction;
		}

		/**
		 * Texte d'origine de l'expression.
		 */
		public String getExpression()
		{
			return expression;
		}

		public boolean isFonctionChaine()
		{
			return fonctionChaine;
		}

		public void setFonctionChaine(boolean fonctionChaine)
		{
			this.fonctionChaine = fonctionChaine;
		}

		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			return generateur.genererExpression(this);
		}
	}

	/**
	 * Rubrique d'un fichier citée par la requête.
	 */
	public static class Rubrique extends Element
	{
		private final String nom;
		private final String nomFichier;
		private final String aliasFichier;
		private int indice = -1;
		/**
		 * Filled in separately after construction; null until setRubriqueAnalyse is called.
		 */
		private HFField rubriqueAnalyse = null;

		public Rubrique(String nom, String nomFichier, String aliasFichier)
		{
			this.nom = nom;
			this.nomFichier = nomFichier;
			this.aliasFichier = aliasFichier;
		}

		public String getNom()
		{
			return nom;
		}

		public String getNomFichier()
		{
			return nomFichier;
		}

		public String getAliasFichier()
		{
			return aliasFichier;
		}

		/**
		 * Indice de la rubrique tableau, -1 si elle n'en est pas une.
		 */
		public int getIndice()
		{
			return indice;
		}

		public void setIndice(int indice)
		{
			this.indice = indice;
		}

		/**
		 * Description de la rubrique dans l'analyse, null si elle n'est pas connue.
		 */
		public HFField getRubriqueAnalyse()
		{
			return rubriqueAnalyse;
		}

		public void setRubriqueAnalyse(HFField rubrique)
		{
			this.rubriqueAnalyse = rubrique;
		}

		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur)
		{
			return generateur.genererRubrique(this);
		}
	}

	/**
	 * Paramètre de la requête ({NomParamètre}).
	 */
	public static class Parametre extends Element
	{
		private final String nom;

		public Parametre(String nom)
		{
			this.nom = nom;
		}

		public String getNom()
		{
			return nom;
		}

		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			return generateur.genererParametre(this);
		}
	}

	/**
	 * Valeur littérale, écrite telle quelle.
	 */
	public static class Literal extends Element
	{
		private final String valeur;

		public Literal(String valeur, boolean numerique)
		{
			this.valeur = valeur;
			setNumerique(numerique);
		}

		public String getValeur()
		{
			return valeur;
		}

		/**
		 * Returns the text as it is, without calling the builder, so any quoting must already be
		 * part of valeur.
		 */
		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur)
		{
			return valeur;
		}
	}

	/**
	 * Fichier de la clause FROM.
	 */
	public static class Fichier extends Element
	{
		private final String nom;

		public Fichier(String nom, String alias)
		{
			this.nom = nom;
			setAlias(alias);
		}

		public String getNom()
		{
			return nom;
		}

		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur)
		{
			return generateur.genererFichier(this);
		}
	}

	/**
	 * Jointure entre deux parties de la clause FROM.
	 */
	public static class Jointure extends Element
	{
		private final int type;
		private final Element partieGauche;
		private final Element partieDroite;
		private final Element conditionON;

		public Jointure(int type, Element partieGauche, Element partieDroite, Element conditionON)
		{
			this.type = type;
			this.partieGauche = partieGauche;
			this.partieDroite = partieDroite;
			this.conditionON = conditionON;
		}

		public int getType()
		{
			return type;
		}

		public Element getPartieGauche()
		{
			return partieGauche;
		}

		public Element getPartieDroite()
		{
			return partieDroite;
		}

		public Element getConditionON()
		{
			return conditionON;
		}

		public boolean isTableGauche()
		{
			// True when that side is a plain Fichier; a nested Jointure or any other element gives
			// false.
			return partieGauche instanceof Fichier;
		}

		public boolean isTableDroite()
		{
			return partieDroite instanceof Fichier;
		}

		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			return generateur.genererJointure(this);
		}
	}

	/**
	 * Requête (ou sous-requête) : ses clauses et les requêtes qui lui sont unies ou intersectées.
	 */
	public static class Requete extends Element
	{
		public static final int OPERATION_AUCUNE = 0;
		public static final int OPERATION_UNION = 1;
		public static final int OPERATION_UNION_ALL = 2;
		public static final int OPERATION_INTERSECTION = 3;

		private final int type;
		private final ArrayList<Clause> clauses = new ArrayList<Clause>();
		private final ArrayList<Requete> requetesUnionOuIntersect = new ArrayList<Requete>();
		/**
		 * Defaults to OPERATION_AUCUNE for a query that was never added to another.
		 */
		private int operation = OPERATION_AUCUNE;
		private Element operande = null;

		public Requete(int type)
		{
			this.type = type;
		}

		public int getType()
		{
			return type;
		}

		public void addClause(Clause clause)
		{
			clauses.add(clause);
		}

		/**
		 * Clause de cette classe, null si la requête n'en a pas.
		 */
		public <T extends Clause> T getClause(Class<T> classe)
		{
			// Returns the first clause in insertion order that is an instance of the class;
			// because isInstance is used, asking for Clause.class returns the first clause of any
			// kind.
			for (Clause clause : clauses)
			{
				if (classe.isInstance(clause))
				{
					return classe.cast(clause);
				}
			}
			return null;
		}

		public void addRequeteUnionOuIntersect(Requete requete, int operation)
		{
			// The operation is written into the added query, not into this one, so isUnion and
			// isIntersection describe how a query is attached to its parent.
			requetesUnionOuIntersect.add(requete);
			requete.operation = operation;
		}

		public int getNbRequetesUnionOuIntersect()
		{
			return requetesUnionOuIntersect.size();
		}

		public Requete getRequeteUnionOuIntersectAt(int index)
		{
			// Unlike getElementAt, an index out of range throws IndexOutOfBoundsException.
			return requetesUnionOuIntersect.get(index);
		}

		public boolean isUnion()
		{
			return operation == OPERATION_UNION || operation == OPERATION_UNION_ALL;
		}

		public boolean isUnionAvecDoublons()
		{
			return operation == OPERATION_UNION_ALL;
		}

		public boolean isIntersection()
		{
			return operation == OPERATION_INTERSECTION;
		}

		/**
		 * Élément comparé à la sous-requête (IN, EXISTS...), null s'il n'y en a pas.
		 */
		public Element getOperande()
		{
			return operande;
		}

		public void setOperande(Element operande)
		{
			this.operande = operande;
		}

		@Override
		public String getCodeSQL(SqlRequeteBuilder generateur) throws WDInvalidSQLException
		{
			// A nested query is generated with a null parameter map, whereas genererCodeSQL passes
			// the caller's map for the root.
			return generateur.genererRequete(this, null);
		}
	}
}
