package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.database.DataSourceBase;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcDialect;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcSqlDialect;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcUrlDialect;
import fr.pcsoft.wdjava.database.hf.jdbc.KeyListDialect;

import java.util.ArrayList;

/**
 * Connexion à une base de données : fichiers de données locaux (moteur natif) ou base externe
 * accédée par JDBC (SQLite d'Android, MariaDB/MySQL, PostgreSQL).
 */
public class WDHF_Connexion extends DataSourceBase
{
	// Types d'accès. Les fichiers d'un accès client/serveur passent par le moteur natif ;
	// les autres, sous Android, par SQL (JDBC).
	public static final int ACCES_MYSQL 		= 5;
	public static final int ACCES_POSTGRESQL 	= 6;
	public static final int ACCES_HF_CLASSIC 	= 16;
	public static final int ACCES_SQLITE 		= 17;
	public static final int ACCES_HF_CS 		= 18;

	private final String nom;
	private final int type;
	private String utilisateur = "";
	private String motDePasse = "";
	private String source = "";
	private String base = "";

	private JdbcDialect dialecte = null;
	private boolean ouverte = false;
	private long handleConnexion = -1L;
	private final ArrayList<ClauseParser> fichiers = new ArrayList<ClauseParser>();

	public WDHF_Connexion(String nom)
	{
		this(nom, ACCES_HF_CLASSIC);
	}

	public WDHF_Connexion(String nom, int type)
	{
		this.nom = nom != null ? nom : "";
		this.type = type;
	}

	//////////////////////////////////////////////////////////////////////
	// Description
	//////////////////////////////////////////////////////////////////////

	public String getName()
	{
		return nom;
	}

	public String getNom()
	{
		return nom;
	}

	public String getConnectionName()
	{
		return nom;
	}

	public int getType()
	{
		return type;
	}

	public int getServerType()
	{
		return type;
	}

	/**
	 * État de la connexion : 3 si elle est ouverte, 0 sinon.
	 */
	public int getStatus()
	{
		return ouverte ? 3 : 0;
	}

	public String getSource()
	{
		return source;
	}

	public String getServerName()
	{
		return source;
	}

	public String getDatabaseName()
	{
		return base;
	}

	public void setUser(String utilisateur)
	{
		this.utilisateur = utilisateur;
	}

	public void setPassword(String motDePasse)
	{
		this.motDePasse = motDePasse;
	}

	/**
	 * Source de la connexion (serveur, URL ou chemin de la base).
	 */
	public void setValue(String source)
	{
		this.source = source;
	}

	/**
	 * Base de données de la connexion.
	 */
	public void setLast(String base)
	{
		this.base = base;
	}

	public long getHandleConnexion()
	{
		return handleConnexion;
	}

	/**
	 * Vrai pour l'accès client/serveur, qui passe par le moteur natif des fichiers de données.
	 */
	public boolean estClientServeur()
	{
		return type == ACCES_HF_CS;
	}

	public boolean isNative()
	{
		return estClientServeur();
	}

	//////////////////////////////////////////////////////////////////////
	// Accès SQL
	//////////////////////////////////////////////////////////////////////

	/**
	 * Dialecte SQL de la connexion, créé selon le type d'accès.
	 */
	public JdbcDialect getDriver()
	{
		if (dialecte == null)
		{
			switch (type)
			{
				case ACCES_MYSQL:
					dialecte = new JdbcUrlDialect();
					break;
				case ACCES_POSTGRESQL:
					dialecte = new KeyListDialect();
					break;
				default:
					dialecte = new JdbcSqlDialect();
					break;
			}
		}
		return dialecte;
	}

	public JdbcDialect getQuery()
	{
		return getDriver();
	}

	public JdbcDialect getQueryBuilder()
	{
		return getDriver();
	}

	public JdbcDialect getGenerateurSQL()
	{
		return getDriver();
	}

	public JdbcDialect getPilote()
	{
		return getDriver();
	}

	public JdbcDialect getAccesSQL()
	{
		return getDriver();
	}

	/**
	 * Gestionnaire des droits d'accès aux fichiers de la connexion.
	 */
	public WDHF_Connexion getGestionnaireAcces()
	{
		return this;
	}

	/**
	 * Un fichier est accessible si la connexion est ouverte (ou peut l'être) et qu'il a une description.
	 */
	public boolean isAccessible(ClauseParser fichier, HFField rubrique)
	{
		return fichier != null && (ouverte || ouvrir(true, null));
	}

	//////////////////////////////////////////////////////////////////////
	// Ouverture et fermeture
	//////////////////////////////////////////////////////////////////////

	public boolean isOpen()
	{
		return ouverte;
	}

	public boolean estOuverte()
	{
		return ouverte;
	}

	/**
	 * Ouvre la connexion ; un identifiant donné remplace l'utilisateur décrit.
	 */
	public boolean ouvrir(boolean silencieux, String identifiant)
	{
		if (ouverte)
		{
			return true;
		}
		if (identifiant != null && !identifiant.equals(""))
		{
			utilisateur = identifiant;
		}
		if (isNative())
		{
			ouverte = true;
			return true;
		}
		getDriver().setMotDePasse(motDePasse);
		ouverte = getDriver().openConnection(getUrl(), String.valueOf(type), utilisateur, source, base);
		return ouverte;
	}

	/**
	 * URL JDBC de la connexion : la source si c'est une URL, sinon celle du type d'accès.
	 */
	public String getUrl()
	{
		if (source.toLowerCase().startsWith("jdbc:"))
		{
			return source;
		}
		String suffixeBase = base.equals("") ? "" : "/" + base;
		switch (type)
		{
			case ACCES_MYSQL:
				return "jdbc:mariadb://" + source + suffixeBase;
			case ACCES_POSTGRESQL:
				return "jdbc:postgresql://" + source + suffixeBase;
			default:
				// Base locale : la source, sinon la base, sinon une base du nom de la connexion
				return "jdbc:sqlite:" + (!source.equals("") ? source : !base.equals("") ? base : nom + ".db");
		}
	}

	public void close(WDHF_Contexte contexte) throws WDException
	{
		for (ClauseParser fichier : new ArrayList<ClauseParser>(fichiers))
		{
			fichier.resetState();
		}
		if (dialecte != null)
		{
			dialecte.close();
		}
		ouverte = false;
		handleConnexion = -1L;
	}

	/**
	 * Copie de la connexion pour un autre contexte HF (non ouverte, mêmes paramètres).
	 */
	public WDHF_Connexion duplicate(WDHF hf)
	{
		WDHF_Connexion copie = new WDHF_Connexion(nom, type);
		copie.utilisateur = utilisateur;
		copie.motDePasse = motDePasse;
		copie.source = source;
		copie.base = base;
		return copie;
	}

	//////////////////////////////////////////////////////////////////////
	// Fichiers associés
	//////////////////////////////////////////////////////////////////////

	public void addFichier(ClauseParser fichier)
	{
		if (!fichiers.contains(fichier))
		{
			fichiers.add(fichier);
		}
	}

	public void removeFichier(ClauseParser fichier)
	{
		fichiers.remove(fichier);
	}
}
