/*
 * Provides a database session whose SQL runs through a web service. connect creates the client and
 * calls the entry method with identifiant, motDePasse and login; any non-null reply marks the
 * session as connected. register runs a CursorImpl's query through executer, which sends prefixe
 * plus the SQL and loads the XSD reply into the cursor, and then keeps the cursor until release
 * disposes of it. appeler turns failed calls into null and keeps their message in derniereErreur.
 */
package fr.pcsoft.wdjava.database.hf.cursor.impl;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.cursor.CursorException;
import fr.pcsoft.wdjava.database.hf.cursor.Cursor2;
import fr.pcsoft.wdjava.database.hf.cursor.Session;
import fr.pcsoft.wdjava.ws.WDWSClientJNI;
import fr.pcsoft.wdjava.ws.WDWSEntiteXSD;

import java.util.ArrayList;

/**
 * Connexion SQL passant par un service web (SQLConnecteWS) : les requêtes sont envoyées à la
 * méthode d'entrée du service, leurs résultats lus dans la réponse de sa méthode de sortie.
 */
public class WSDatabaseConnector implements Session
{
	private final String url;
	private final String methodeEntree;
	private final String actionSOAP;
	private final String identifiant;
	private final String motDePasse;
	private final String prefixe;
	private final String methodeSortie;

	private int id = 0;
	private String login = "";
	private boolean connecte = false;
	private String derniereErreur = "";
	/**
	 * Null until connect and again after release; while it is null, appeler returns null, so every
	 * request fails.
	 */
	private WDWSClientJNI client = null;
	private final ArrayList<Cursor2> curseurs = new ArrayList<Cursor2>();

	public WSDatabaseConnector(String url, String methodeEntree, String actionSOAP, String identifiant, String motDePasse, String prefixe,
			String methodeSortie)
	{
		this.url = url;
		this.methodeEntree = methodeEntree;
		this.actionSOAP = actionSOAP;
		this.identifiant = identifiant;
		this.motDePasse = motDePasse;
		this.prefixe = prefixe;
		this.methodeSortie = methodeSortie;
	}

	/**
	 * Ouvre la connexion : le service web est appelé avec les identifiants.
	 */
	public boolean connect(String login)
	{
		this.login = login != null ? login : "";
		client = new WDWSClientJNI(url, methodeEntree);
		WDObjet reponse = appeler(methodeEntree, new WDChaine(identifiant), new WDChaine(motDePasse), new WDChaine(this.login));
		// The content of the reply is not inspected; any non-null reply counts as a successful
		// connection.
		connecte = reponse != null;
		return connecte;
	}

	private WDObjet appeler(String methode, WDObjet... parametres)
	{
		if (client == null)
		{
			return null;
		}
		try
		{
			return client.invoquerMethode(methode, parametres);
		}
		catch (RuntimeException e)
		{
			// Only runtime exceptions are caught. The message, or an empty string, is kept as the
			// last error, and null tells callers that the call failed.
			derniereErreur = e.getMessage() != null ? e.getMessage() : "";
			return null;
		}
	}

	/**
	 * Exécute la requête du curseur sur le service et charge son résultat.
	 */
	boolean executer(CursorImpl curseur)
	{
		WDObjet reponse = appeler(methodeEntree, new WDChaine(prefixe + curseur.getSql()));
		// A reply that is not an XSD entity fails the same way as no reply at all.
		WDWSEntiteXSD resultat = reponse != null ? reponse.checkType(WDWSEntiteXSD.class) : null;
		if (resultat == null)
		{
			return false;
		}
		try
		{
			curseur.loadFromXsd(resultat);
			return true;
		}
		catch (CursorException e)
		{
			derniereErreur = e.getMessage() != null ? e.getMessage() : "";
			return false;
		}
	}

	/**
	 * Texte de l'élément fils nommé (de l'élément lui-même si le nom est vide).
	 */
	public String getChildString(WDWSEntiteXSD parent, String nom)
	{
		if (parent == null)
		{
			return "";
		}
		// A null or empty name reads the parent's own text; a missing child gives an empty string.
		WDWSEntiteXSD fils = nom == null || nom.equals("") ? parent : parent.named(nom);
		return fils != null ? fils.getString() : "";
	}

	public String getSoapAction()
	{
		return actionSOAP;
	}

	public String getDerniereErreur()
	{
		return derniereErreur;
	}

	@Override
	public String buildQuery(boolean avecPrefixe, boolean avecIdentifiant)
	{
		StringBuilder sb = new StringBuilder();
		if (avecPrefixe)
		{
			sb.append(prefixe);
		}
		if (avecIdentifiant)
		{
			sb.append(identifiant);
		}
		return sb.toString();
	}

	@Override
	public void release()
	{
		// Loops over a copy, so the loop stays valid even if disposing of a cursor changes
		// curseurs.
		for (Cursor2 curseur : new ArrayList<Cursor2>(curseurs))
		{
			curseur.dispose();
		}
		curseurs.clear();
		connecte = false;
		// Once the client is cleared, refresh can no longer reconnect, and connect has to be
		// called again.
		client = null;
	}

	@Override
	public Cursor2 createCursor(String nom, String sql)
	{
		// The query does not run here; register runs it.
		return new CursorImpl(nom, this, sql);
	}

	@Override
	public void refresh()
	{
		// Reconnects with the last login, but only when a client exists and the session is not
		// connected.
		if (!connecte && client != null)
		{
			connect(login);
		}
	}

	/**
	 * Les informations générales d'une connexion par service web se réduisent à son état : elle est rétablie si besoin.
	 */
	@Override
	public void loadGeneralInfo()
	{
		refresh();
	}

	@Override
	public void setRowValues(int index, String texte)
	{
		// The text becomes the last error message.
		derniereErreur = texte;
	}

	@Override
	public void setId(int id)
	{
		this.id = id;
	}

	@Override
	public String describe()
	{
		return url;
	}

	@Override
	public boolean register(Cursor2 curseur)
	{
		// Only CursorImpl queries are executed. A cursor whose query fails is not added, and other
		// cursor types are added as they are.
		if (curseur instanceof CursorImpl && !executer((CursorImpl) curseur))
		{
			return false;
		}
		curseurs.add(curseur);
		return true;
	}

	@Override
	public boolean activate()
	{
		return connecte;
	}

	@Override
	public int getId()
	{
		return id;
	}

	@Override
	public void dispose()
	{
		release();
	}

	@Override
	public String getQueryText(String nom, boolean complet)
	{
		for (Cursor2 curseur : curseurs)
		{
			// Uses the first cursor whose name matches, ignoring case; complet adds prefixe in
			// front of the SQL, and when nothing matches the result is an empty string.
			if (curseur.getName() != null && curseur.getName().equalsIgnoreCase(nom))
			{
				return complet ? prefixe + curseur.getSql() : curseur.getSql();
			}
		}
		return "";
	}
}
