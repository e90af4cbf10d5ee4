/*
 * Holds one HyperFile session's state and the lookups over it. Connections, logical files
 * (clauses) and requests sit in maps keyed by their lowercased, normalized name. The context also
 * keeps the last error record, the current and default clause, the row mappings and a native
 * manager that is loaded on first use. The constructor and createSubContexte add each instance to
 * a static registry, closeAll removes it, and findByHandle searches it by native id.
 * createSubContexte builds a child context from this one; release tears everything down, so the
 * context must not be used afterwards.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContexteFactory;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.reference.FieldRef;
import fr.pcsoft.wdjava.database.hf.reference.JoinedFieldRef;
import fr.pcsoft.wdjava.database.hf.reference.TripleJoinedFieldRef;
import fr.pcsoft.wdjava.database.hf.reference.ValueReference;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDRSource;
import fr.pcsoft.wdjava.database.hf.xml.ConnexionXmlHandler;
import fr.pcsoft.wdjava.file.RowGroup;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.io.Closeable;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.xml.parsers.SAXParserFactory;

public class WDHF_Contexte implements ContexteHF, Cloneable {
	/**
	 * Registry of live contexts; every access locks on the list itself because contexts are
	 * created and released from different call contexts.
	 */
	final static LinkedList<WDHF_Contexte> openContextes = new LinkedList<WDHF_Contexte>();
	public final static ContexteFactory<WDHF_Contexte> CREATOR = new ContextFactory();
	/**
	 * Liste des connexions HF.
	 */
	private LinkedHashMap connexions = new LinkedHashMap();
	/**
	 * Liste des clauses HF.
	 */
	private HashMap hfByName = new HashMap();
	/**
	 * Liste des requetes HF.
	 */
	private HashMap requetesByName = new HashMap();
	/**
	 * Last error record; getMessageForCode reads its fields, and setRecordset releases the
	 * previous one before replacing it.
	 */
	private CallInfo recordset;
	private int counter = 0;
	private boolean ready = false;
	/**
	 * Set by markClosing and cleared by reset; while set and no error record exists,
	 * getMessageForCode asks the native manager for the text.
	 */
	private boolean rdfFlag = false;
	private String path = null;
	private String label = null;
	/**
	 * Default clause used when a lookup is given an empty name; setCurrentHf(hf, true) also sets
	 * it.
	 */
	private ClauseParser defaultHf = null;
	private ClauseParser currentHf = null;
	private String       nom = "";
	private int          lockCount = 0;
	private WDHF         hfManagerWrapper = null;
	/**
	 * Native handle, -1 when unset; closeAll only releases values above zero.
	 */
	private long         handle = -1;
	private int flags = 0;
	/**
	 * Created lazily by addMapping and searched in insertion order by findMapping.
	 */
	private LinkedList<RowGroup> mappings = null;
	/**
	 * Each entry is built through toChars then decrypt at class load; entries are used by index as
	 * log texts, assertion texts, message parts and reflective names.
	 */
	private static final String[] MESSAGES = {
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")) };

	/**
	 * Enregistrement auprès de l'application au chargement de la classe.
	 */
	static
	{
		// Registers a window listener with the application as soon as the class is loaded.
		fr.pcsoft.wdjava.core.application.ApplicationManager.getInstance().addWindow(new HFWindowListener() );
	}
	/**
	 * super.clone is shallow, so each map is rebuilt below and the copy does not share containers
	 * with this context. heritage=true gives a lighter child: clauses tied to a parent are not
	 * copied, requests start empty and the error, current/default clause, counter and lock state
	 * are reset. heritage=false copies requests, the error record and the current/default clause.
	 * Either way the child gets handle -1, is registered in openContextes and is returned; if
	 * cloning fails, this context itself is returned.
	 */
	@Override
	public WDHF_Contexte createSubContexte(boolean heritage)
	{
		WDHF_Contexte contexte;
		try
		{
			contexte = (WDHF_Contexte)super.clone();
				if(hfManagerWrapper != null)
				{
					try
					{
						// The child gets its own duplicate of the native manager; on a JNI failure
						// it still shares this context's wrapper through the shallow clone.
						contexte.hfManagerWrapper = hfManagerWrapper.duplicate(heritage);

					}
					catch (WDJNIException e)
					{
						WDHF_Manager.handleJNIException(e, hfManagerWrapper);
					}


				}

				// Capacity is size/0.75 so the copy fits without rehashing, for example 3
				// connections give capacity 4; with no map it starts at 10.
				contexte.connexions = new LinkedHashMap((int)(connexions!=null ? connexions.size() / 0.75 : 10),0.75f);
				if(connexions!=null)
				{
					WDHF_Connexion connex;
					String key;
					Object oKey;
					Iterator itKey = connexions.keySet().iterator();
					while(itKey.hasNext())
					{
						oKey = itKey.next();
						key = oKey.toString();
						connex = (WDHF_Connexion)connexions.get(key);
						contexte.connexions.put(key,connex.duplicate(hfManagerWrapper));
					}
				}

				contexte.hfByName = new HashMap((int)(hfByName!=null ? hfByName.size()/0.75 : 10),0.75f);
				if(hfByName!=null)
				{
					ClauseParser hb;
					ClauseParser hb1;
					String key;
					Object oKey;
					boolean contient;
					Iterator itKey = hfByName.keySet().iterator();
					while(itKey.hasNext())
					{
						oKey = itKey.next();
						key = oKey.toString();
						hb1 = (ClauseParser)hfByName.get(key);
						// A clause with a parent is copied only when not inheriting; its parent is
						// then looked up by name in the new context, so it points at the new
						// context's clause or request when one is found there.
						contient = hb1.parent != null;

						// Les éléments liés à un parent ne sont pas dupliqués en cas d'héritage
						if(!contient || !heritage)
						{
							hb = (ClauseParser)hb1.copy(heritage);
							if (contient)
								hb.parent = contexte.resolveHfKey(hb1.parent.getName());
							contexte.hfByName.put(key,hb);
						}
					}
				}

				// The error record is copied and the current clause is looked up by name in the
				// child's maps.
				if(!heritage)
				{
					contexte.requetesByName = new HashMap(requetesByName!=null ? requetesByName.size() : 10,0.75f);
					if(requetesByName!=null)
					{
						ClauseParser hb;
						String key;
						Object oKey;
						Iterator itKey = requetesByName.keySet().iterator();
						while(itKey.hasNext())
						{
							oKey = itKey.next();
							key = oKey.toString();
							hb = (ClauseParser)requetesByName.get(key);
							contexte.requetesByName.put(key,hb.copy(heritage));
						}
					}

					if(recordset!=null)
					{
						contexte.recordset = recordset.copy();
					}

					if(currentHf!=null)
					{
						contexte.currentHf = contexte.resolveHfKey(currentHf.getName());
					}
					if(defaultHf!=null)
					{
						// When default and current are the same object, the child keeps them the
						// same object instead of resolving the name twice.
						if(defaultHf==currentHf)
							contexte.defaultHf = contexte.currentHf;
						else
							contexte.defaultHf = contexte.resolveHfKey(defaultHf.getName());
					}
				}
				else
				{
					// Inheriting: the child starts with an empty request map sized from this
					// context's request count.
					if(contexte.requetesByName!=null)
					{
						int s = (int)(requetesByName.size()/0.75);
						contexte.requetesByName= new HashMap(s,0.75f);
					}
					contexte.counter = 0;
					contexte.ready = false;

					contexte.recordset = null;
					contexte.rdfFlag = false;
					contexte.defaultHf = null;
					contexte.currentHf = null;
					contexte.lockCount = 0;
				}
				// A native handle belongs to one context only, so the child never inherits it.
				contexte.handle = -1;
				if(mappings!=null)
					contexte.mappings = (LinkedList)mappings.clone();
				addOpenContexte(contexte);
		}
		catch (CloneNotSupportedException e)
		{
			AssertChecks.logError(MESSAGES[0],e);
			contexte = this;
		}

		return contexte;
	}
	/**
	 * Runs in a fixed order: unregister, close open connections (a failure is logged and the loop
	 * goes on), release clauses and requests, release the native handle, close the native manager,
	 * release the error record, then null the remaining fields. The maps end as null, so any later
	 * lookup on this context will fail.
	 */
	private void closeAll()
	{
		unregister(this);

		Iterator itconnex = connexions.values().iterator();
		WDHF_Connexion cnx = null ;
		while(itconnex.hasNext())
		{
			try
			{
				cnx = (WDHF_Connexion)itconnex.next();
				if(cnx.isOpen())
					cnx.close(this);
			}
			catch(WDException e)
			{
				AssertChecks.logError(MESSAGES[16],e);
			}
		}
		connexions.clear();
		connexions = null;

		if(hfByName!=null)
		{
			ClauseParser clause;
			Iterator itclause = hfByName.values().iterator();
			while(itclause.hasNext())
			{
				clause = (ClauseParser)itclause.next();
				if(clause!=null)
					clause.release();
			}
			hfByName.clear();
			hfByName = null;
		}
		if(requetesByName!=null)
		{
			RequeteHF requete;
			Iterator itRequete = requetesByName.values().iterator();
			while(itRequete.hasNext())
			{
				requete = (RequeteHF)itRequete.next();
				if(requete!=null)
					requete.release();
			}
			requetesByName.clear();
			requetesByName = null;
		}

		if(handle>0)
		{
			try
			{
				// Releases the handle through a static method found by reflection and given the
				// handle as its long argument; any failure is only logged.
				Class.forName(MESSAGES[15]).getMethod(MESSAGES[14],long.class).invoke(null,handle);
			}
			catch(Exception e)
			{
				AssertChecks.logError(MESSAGES[13], e);
			}
			handle = -1;
		}

		if(hfManagerWrapper!=null)
		{
			try
			{
				// The wrapper is set to null only when close succeeds; after a JNI failure it
				// stays set.
				hfManagerWrapper.close();
				hfManagerWrapper = null;
			}
			catch(WDJNIException e)
			{
				WDHF_Manager.handleJNIException(e, hfManagerWrapper);
			}

		}
		if(recordset != null)
		{
			recordset.release();
			recordset = null;
		}
		path = null;
		label = null;
		defaultHf = null;
		currentHf = null;
		nom = null;
		if(mappings!=null)
		{
			mappings.clear();
			mappings = null;
		}
	}

	@Override
	public String getDatabaseName()
	{
		return label;
	}
	/**
	 * With an error record, each known code returns one of its fields (1073 returns the connection
	 * path instead). Codes 1070, 1089 and 19 build a multi-line text joined by MESSAGES[6], the
	 * last two also including the current call context's name. An unknown code, or no record while
	 * not closing, gives "".
	 */
	@Override
	public final String getMessageForCode(int codeErreur)
	{
		CallInfo colonne = getRecordset();
		if(colonne != null)
		{
			switch(codeErreur)
			{
				case 1083 :
					return String.valueOf(colonne.getSystemCode());
				case 1070 :
					return StringUtils.format(MESSAGES[8], new String[] {
							String.valueOf(colonne.getErrorNumber()) })
							+ MESSAGES[6]
							+ MESSAGES[11]
							+ MESSAGES[6] + colonne.getMessage() + MESSAGES[6] + colonne.getDetail();

				case 1071 :
					return colonne.getContextInfo();

				case 1072 :
					return colonne.getServerInfo();
				case 1091 :
					return colonne.getLinkInfo();
				case 1086 :
					return colonne.getDetail();
				case 1073 :
					return path;
				case 1090 :
					return colonne.getConcernedItems();

				case 1089 :
				case 19 :
					return StringUtils.format(MESSAGES[7], new String[] { MESSAGES[10] })
							+ MESSAGES[6]
							+ StringUtils.format(MESSAGES[9], new String[] {
									fr.pcsoft.wdjava.core.context.WDAppelContexte.getContexte().getContextName() })
											+ MESSAGES[6]
													+ StringUtils.format(MESSAGES[8], new String[] {
															String
															.valueOf(colonne.getErrorNumber()) })
															+ MESSAGES[6]
																	+ MESSAGES[5]
																			+ MESSAGES[4]
																					+ "\n"
																					+ MESSAGES[11]
																							+ MESSAGES[6]
																									+ colonne.getMessage()
																									+ MESSAGES[6]
																											+ colonne.getDetail();
			}

		}
		else if(isClosing())
		{
			WDHF wrapper = null;
			try
			{
				wrapper = getHfManager();
				return wrapper.getMessage(codeErreur);
			}
			catch(WDJNIException e)
			{
				WDHF_Manager.handleJNIException(e, wrapper);
			}
		}
		return "";
	}

	/**
	 * Keys are lowercased then normalized, matching addHf; the clause is released and cleared from
	 * the current and default slots so neither holds a released object.
	 */
	public void removeHf(String hf)
	{
		ClauseParser clause = (ClauseParser)hfByName.remove(StringUtils.normalize(hf.toLowerCase()));
		if (clause != null) {
			clause.release();
			if (currentHf == clause) {
				currentHf = null;
			}

			if (defaultHf == clause) {
				defaultHf = null;
			}

		}
	}
	/**
	 * Codes 16 to 19 are passed to their WDHF_Manager handlers with the same fixed extra
	 * arguments; any other code fails an assertion and returns false.
	 */
	@Override
	public boolean assignValue(int xi, WDObjet obj, WDObjet valeur)
	{
		switch(xi)
		{
			case 17:
				return WDHF_Manager.assignForOperation17(obj, valeur, true, 0);
			case 18:
				return WDHF_Manager.assignForOperation18(obj, valeur, true, 0);
			case 16:
				return WDHF_Manager.assignForOperation16(obj, valeur, true, 0);
			case 19:
				return WDHF_Manager.assignForOperation19(obj, valeur, true, 0);
		}

		AssertChecks.assertAlways(MESSAGES[17]);
		return false;
	}
	WDHF_Contexte()
	{
		addOpenContexte(this);
	}
	/**
	 * Loads connection descriptions from an XML resource into this context through
	 * ConnexionXmlHandler. It does nothing when already connected, meaning the path is non-empty,
	 * or when cheminBD is empty.
	 */
	@Override
	public void setConnectionOption(String cheminBD, String libelle)
	{
		boolean erreurDejaGeneree = isConnected();
		AssertChecks.assertFalse( erreurDejaGeneree ,MESSAGES[1] );
		if(erreurDejaGeneree)
			return;

		AssertChecks.assertNotEmptyString(cheminBD,MESSAGES[3]);
		if(StringUtils.isEmpty(cheminBD))
			return;

		// A resource that cannot be opened leaves path and label unset, so isConnected stays
		// false.
		InputStream fichierHfc = fr.pcsoft.wdjava.core.resource.ResourceLoader.openResourceStream(cheminBD, true);
		if(fichierHfc != null)
		{
			ConnexionXmlHandler handler = new ConnexionXmlHandler(this);
			try
			{
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// External entities are turned off where the parser accepts the feature; a parser
				// that rejects it keeps its defaults.
				try
				{
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch(Exception e)
				{
					// Options non supportées par ce parseur
				}
				factory.newSAXParser().parse(fichierHfc, handler);

			}
			catch(Exception e)
			{
				// Any parse error becomes a single localized error; the finally block still closes
				// the stream and resets the handler.
				WDErreurManager.raiseError(LocalizedMessages.getMessage( MESSAGES[2], new String[]{}));
			}
			finally
			{
				StreamUtils.closeQuietly((Closeable) fichierHfc);
				handler.reset();
			}

			path = cheminBD;
			label = libelle;
		}
	}
	public final void unregister(WDHF_Contexte contexte) {
		synchronized(openContextes)
		{
			openContextes.remove(contexte);
		}
	}
	/**
	 * Builds a request from the project's WDR definition and registers it under its own name;
	 * returns null when the project has no such definition.
	 */
	public RequeteHF createRequete(String nomRequete)
	{
		WDRSource  definition = WDAppelContexte.getContexte().getProjet().getRequeteWDR(nomRequete);
		if(definition!=null)
		{
			RequeteHF req = new RequeteHF(definition);
			addRequete(req);
			return req;
		}
		return null;
	}
	/**
	 * colonne must not be null: its message becomes the call context's last error.
	 */
	public void setRecordset(CallInfo colonne)
	{
		if(recordset!=null)
			recordset.release();

		recordset = colonne;
		WDErreurManager.setLastError(WDAppelContexte.getContexte(),colonne.getMessage());
	}
	@Override
	public ValueReference createFilteredQuery(String table, String champ)
	{
		return new FieldRef(table, champ);
	}

	/**
	 * Lookup order: an empty name gives the default clause; otherwise exact name, then alias (only
	 * for names of 2 chars or less, case-insensitive), then an existing request or one built from
	 * the project definition. For example, "CL" with no clause named "cl" matches a clause whose
	 * alias is "cl". When currentHF is set, the result becomes the current clause but not the
	 * default one.
	 */
	public final ClauseParser getHfByNameLower(String nomHF,boolean currentHF)
	{
		ClauseParser hf;
		if (nomHF.equals("")) {
			hf = getDefaultHf();
		} else {
			hf = findHf(StringUtils.normalize(nomHF.toLowerCase()));
			if (hf == null) {
				if (nomHF.length() <= 2) {
			// Noms courts : recherche parmi les alias
				ClauseParser h2;
				Iterator it = hfByName.values().iterator();
				while (it.hasNext())
			{
				h2 = (ClauseParser)it.next();
				if (h2.getAlias().equalsIgnoreCase(nomHF))
				{
					hf = h2;
					break;
				}
			}
			}

				if (hf == null) {
				hf = getOrCreateRequete(nomHF);
			}
		}
		}
		if(currentHF && hf != null)
			setCurrentHf(hf,false);
		return hf;
	}
	/**
	 * A mapping found by findMapping is replaced unless the new one has a name and the found one
	 * has none, so a named mapping never removes an unnamed one.
	 */
	public final void addMapping(RowGroup mapping)
	{
		// Un mapping existe-t-il déjà pour le même type et le même nom ?
		if(mappings != null)
		{
			RowGroup mc = null;
			if((mc = findMapping(mapping.getType(), mapping.getName())) != null &&
					(mapping.getName() == null || mc.getName() != null))
			{
				// On remplace le mapping existant
				mappings.remove(mc);
			}
		}
		else {
			// Création de la liste des mappings
			mappings = new LinkedList<RowGroup>();
		}
		mappings.add(mapping);
	}
	/**
	 * getTimestamp asks each context's native manager for its id, which loads a manager for any
	 * context that has none yet; returns null when no id matches.
	 */
	public final static WDHF_Contexte findByHandle(long idContexte)
	{
		synchronized(openContextes)
		{
			Iterator it = openContextes.iterator();
			WDHF_Contexte ctx = null;
			while(it.hasNext())
			{
				ctx = (WDHF_Contexte)it.next();
				if(ctx.getTimestamp()==idContexte)
					return ctx;
			}
		}
		return null;
	}
	public final static void addOpenContexte(WDHF_Contexte contexte)
	{
		synchronized(openContextes)
		{
			openContextes.add(contexte);
		}
	}
	@Override
	public void release()
	{
		closeAll();
	}
	/**
	 * The name is lowercased and normalized before lookup; the map entry is removed even when no
	 * request was found.
	 */
	public void removeRequete(String requete)
	{
		requete = StringUtils.normalize(requete.toLowerCase());
		RequeteHF rq = getRequeteByName(requete);
		if(rq!=null)
		{
			rq.release();
			if (currentHf == rq)
				currentHf = null;
			if (defaultHf == rq)
				defaultHf = null;
		}
		requetesByName.remove(requete);

	}
	public final void markClosing()
	{
		rdfFlag = true;
	}
	/**
	 * A mapping matches when its type equals type or is 32. With a name given, a mapping whose own
	 * name differs (StringUtils.compare with option 20) is skipped, while an unnamed one matches.
	 * The first match in list order wins; null when nothing matches or there is no list.
	 */
	public final RowGroup findMapping(int type, String nom)
	{
		RowGroup trouve = null;
		if(mappings!=null)
		{
			Iterator it = mappings.iterator();
			RowGroup mc;
			while(it.hasNext())
			{
				mc = (RowGroup)it.next();
				if ((mc.getType() == type)
						|| (mc.getType() == 32))
				{
					if(nom!=null)
					{
						if(mc.getName()!=null && StringUtils.compare(nom, mc.getName(), 20) != 0)
						{
							if(mc.getName()==null)
								trouve = mc;
							continue;
						}
					}
					trouve = mc;
					break;
				}
			}
		}
		return trouve;
	}
	public void setReady(boolean pret)
	{
		ready = pret;
	}
	public void addConnexion(WDHF_Connexion connexion)
	{
		String nom = StringUtils.normalize(connexion.getName().toLowerCase());
		connexions.put(nom,connexion);
	}
	@Override
	public ValueReference createJoinQuery(String table1, String champ1,String table2, String champ2, String table3, String champ3, String origin, String alias)
{
		return new TripleJoinedFieldRef(table1, champ1,table2, champ2, table3, champ3, origin, alias);
	}
/**
 * Supprime le mapping du type et du nom donnés ; sans nom, supprime tous les mappings du type.
 * @param code : type de mapping
 * @param nom : nom du mapping, ou null
 */
	public final void removeMappings(int code, String nom)
	{
		// With a name, at most one mapping is removed. Without one, findMapping is repeated until
		// nothing matches, so every mapping of the type, and every type-32 mapping, is removed.
		if(mappings!=null)
		{
			RowGroup trouve = null;
			do
			{
				trouve = findMapping(code,nom);
				if(trouve!=null)
				mappings.remove(trouve);
			}
			while(nom==null && trouve!=null);
		}
	}
	public int getHfCount()
	{
		return hfByName!=null ? hfByName.size() : 0;
	}
	/**
	 * Resolves nomClause according to mode: a connection, a clause (which becomes current), a
	 * request, or a field of the current clause; DEFAUTSOURCE gives null when there is no current
	 * clause.
	 */
	@Override
	public fr.pcsoft.wdjava.core.types.database.DataSourceBase createSource(String nomClause, HFSourceOptions mode)
	{
		fr.pcsoft.wdjava.core.types.database.DataSourceBase source = null;

		ClauseParser hf;
		switch(mode)
		{
			case SOURCECONNEXION:{
				source = getConnexion(nomClause);
				break;
			}
			case SOURCECLAUSE:{
				source = getHfByNameLower(nomClause,true);
				break;
			}
			case SOURCEDEF:{
				source = getOrCreateRequete(nomClause);
				break;
			}
			case DEFAUTSOURCE:{
				hf = getCurrentHf();
				if(hf!=null)
					source = hf.getItem(nomClause);
				break;
			}
			default:{
				// Unknown mode: the assertion fails and null is returned.
				AssertChecks.assertAlways(MESSAGES[12]);
				source = null;
				break;
			}
		}
		return source;
	}
	/**
	 * Only the clause map is searched; requests are not.
	 */
	public ClauseParser findHf(String nom) {
		nom = StringUtils.normalize(nom.toLowerCase());
		return ((ClauseParser) this.hfByName.get(nom));
	}
	public final String getNom()
	{
		return nom;
	}
	@Override
	public ValueReference createSortedQuery(String table, String champ,String abrev, String ordre, String dicoID_VC)
	{
		return new JoinedFieldRef(table, champ,abrev, ordre, dicoID_VC);
	}
	public CallInfo getRecordset() {
		return recordset;
	}
	/**
	 * Returns the registered request, otherwise builds and registers one from the project
	 * definition; null when neither exists.
	 */
	public RequeteHF getOrCreateRequete(String nomReq)
	{
		nomReq = StringUtils.normalize(nomReq.toLowerCase());
		RequeteHF requete = getRequeteByName(nomReq);
		if(requete==null)
		{
			requete = createRequete(nomReq);
		}
		return requete;
	}
	public void addRequete(RequeteHF requete)
	{
		String nom = StringUtils.normalize(requete.getName().toLowerCase());
		requetesByName.put(nom,requete);
	}
	/**
	 * Loads the native manager on first call and sets option 1020 to 1031 in multi-user file mode,
	 * or to 1030 otherwise. If loading fails, the JNI handler runs and null may be returned.
	 */
	public WDHF getHfManager()
	{
		if(hfManagerWrapper==null)
		{
			try {
				hfManagerWrapper = WDHFLoader.loadDatabase(this);

			// Niveau de concurrence selon le mode multi-utilisateur
			if(WDAppelContexte.getContexte().getProjet().isModeGestionFichierMultiUtilisateur())
				hfManagerWrapper.setOption(1031, 1020);
			else
				hfManagerWrapper.setOption(1030, 1020);

			} catch (WDJNIException e) {
				WDHF_Manager.handleJNIException(e, hfManagerWrapper);			}
		}
		return hfManagerWrapper;
	}
	/**
	 * Normalizes the name, then searches clauses first and requests second, so a clause hides a
	 * request with the same name.
	 */
	public ClauseParser resolveHfKey(String nomDef)
	{
		nomDef = StringUtils.normalize(nomDef.toLowerCase());
		ClauseParser def = lookupHf(nomDef);
		if(def==null)
		{
			def = getRequeteByName(nomDef);
		}
		return def;
	}
	public static WDHF_Contexte current()
	{
		return currentContexte(true);
	}
	public final long getHandle()
	{
		return handle;
	}
	public WDHF_Connexion getConnexion(String nomConnexion)
	{
		return (WDHF_Connexion)connexions.get(StringUtils.normalize(nomConnexion.toLowerCase()));
	}
	public Iterator connexionIterator()
	{
		return connexions.values().iterator();
	}
	/**
	 * Pre-increment: the first call returns 1.
	 */
	public int incrementLock()
	{
		return ++lockCount;
	}
	/**
	 * Same search as resolveHfKey, but normalizes before lowercasing.
	 */
	public ClauseParser getHfByKey(String nomHf)
	{
		nomHf = StringUtils.normalize(nomHf);
		nomHf = nomHf.toLowerCase();
		ClauseParser hf = lookupHf(nomHf);
		if(hf==null)
		{
			hf = getRequeteByName(nomHf);
		}
		return hf;
	}
	/**
	 * Clears the error record without releasing it, unlike setRecordset.
	 */
	public void reset()
	{
		recordset = null;
		ready = false;
		rdfFlag = false;
	}
	public final int getFlags() {
		return flags;
	}
	/**
	 * No normalization here: callers must pass an already lowercased, normalized key.
	 */
	public ClauseParser lookupHf(String nomHf) {
		return (ClauseParser) this.hfByName.get(nomHf);
	}
	public int getCounter() {
		return counter;
	}
	/**
	 * Clauses first, then requests, with the key used as given.
	 */
	public ClauseParser resolveHf(String nomHf)
	{
		ClauseParser hf = lookupHf(nomHf);
		if(hf==null)
		{
			hf = getRequeteByName(nomHf);
		}
		return hf;
	}
	public boolean isReady() {
		return ready;
	}
	public void addHf(ClauseParser hf) {
		String nom = StringUtils.normalize(hf.getName().toLowerCase());
		hfByName.put(nom, hf);
	}
	public ClauseParser getCurrentHf() {
		return currentHf;
	}
	@Override
	public String getConnectionString() {
		return path;
	}
	public final void setFlags(int flags) {
		this.flags = flags;
	}
	/**
	 * The description is split on tabs: one part gives a FieldRef on the whole string, two parts a
	 * JoinedFieldRef, three or more a TripleJoinedFieldRef on the first three. For example "T\tC"
	 * gives JoinedFieldRef("T","C"). A string of only tabs splits into 0 parts, because trailing
	 * empty strings are dropped, and becomes a plain FieldRef. Null or "" returns null.
	 */
	@Override
	public ValueReference createField(String descField)
	{
		FieldRef champ = null;

		if(descField!=null && !descField.equals(""))
		{
			String[] stChamps = descField.split("\t");
			int nbr = stChamps.length;
			switch(nbr)
			{
				case 0:
				case 1:{
				champ = new FieldRef(descField);
				break;
				}
				case 2:{
					champ = new JoinedFieldRef(stChamps[0], stChamps[1]);
					break;
				}
				default:{
					champ = new TripleJoinedFieldRef(stChamps[0], stChamps[1],stChamps[2]);
					break;
				}
			}
			champ.setDescription(descField);
		}
		return champ;
	}
	public RequeteHF getRequete(String nomReq)
	{
		nomReq = StringUtils.normalize(nomReq.toLowerCase());
		return (RequeteHF)requetesByName.get(nomReq);
	}
	public boolean isConnected2() {
		return hfManagerWrapper != null;
	}
	public final boolean isClosing()
	{
		return rdfFlag;
	}
	public final void setNom(String nom)
	{
		this.nom = nom;
	}
	public RequeteHF getRequeteByName(String nomRequete)
	{
		return (RequeteHF)requetesByName.get(nomRequete);
	}
	public Iterator requeteIterator()
	{
		return requetesByName.values().iterator();
	}
	/**
	 * The init argument is not used; the context is fetched from, or created in, the current call
	 * context as an HFSessionContext.
	 */
	public static WDHF_Contexte currentContexte(boolean init)
	{
		WDHF_Contexte contexte = (WDHF_Contexte)WDAppelContexte.getOrCreateContexte(HFSessionContext.class);

		return contexte;
	}
	/**
	 * exec=true also makes the clause the default one, which an empty-name lookup later returns.
	 */
	public void setCurrentHf(ClauseParser hf,boolean exec)
	{
		currentHf = hf;
		if(exec)
			defaultHf = hf;
	}
	/**
	 * The native manager's id serves as this context's identifier for findByHandle; a JNI failure
	 * is handled and gives 0.
	 */
	@Override
	public final long getTimestamp()
	{
		try
		{
			return getHfManager().getId();
		}
		catch (WDJNIException e)
		{
			WDHF_Manager.handleJNIException(e, getHfManager());
			return 0;
		}
	}
	public ClauseParser getDefaultHf() {
		return defaultHf;
	}
	public Iterator hfIterator()
	{
		return hfByName.values().iterator();
	}
	/**
	 * Connected means only that a connection path was recorded, not that the native manager is
	 * loaded (see isConnected2).
	 */
	@Override
	public boolean isConnected()
	{
		return !StringUtils.isEmpty(path);
	}
	public void setCurrentHf(ClauseParser hf)
	{
		currentHf = hf;
	}
	public final void setHandle(long handle) {
		this.handle = handle;
	}

	/**
	 * XORs each char in place with a key chosen by position modulo 5, builds a String from the
	 * result and interns it.
	 */
	private static String decrypt(char[] payload) {
		for (int i = 0, length = payload.length; length > i; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 32;
					break;
			}
			payload[i] = ((char) (payload[i] ^ key));
		}

		return new String(payload).intern();
	}

	/**
	 * Only a one-char array is changed, its char XORed with 32, before decrypt runs.
	 */
	private static char[] toChars(final String string) {
		char[] c = string.toCharArray();
		if( c.length == 1 ) {
			c[0] ^= 32;
		}
		return c;
	}


	// Noms sous lesquels les fichiers de la base appellent le contexte courant et ses recherches
	private boolean erreurConnexion = false;
	public static WDHF_Contexte getCurrent()
	{
		return current();
	}
	public static WDHF_Contexte getInstance()
	{
		return current();
	}
	public void addError(CallInfo erreur)
	{
		setRecordset(erreur);
	}
	public void reportError(CallInfo erreur)
	{
		setRecordset(erreur);
	}
	public void signalError(CallInfo erreur)
	{
		setRecordset(erreur);
	}
	public void signalerErreur(CallInfo erreur)
	{
		setRecordset(erreur);
	}
	public void setConnectionError(boolean erreur)
	{
		erreurConnexion = erreur;
	}
	public boolean isConnectionError()
	{
		return erreurConnexion;
	}
	public WDHF getWDHF()
	{
		return getHfManager();
	}
	public ClauseParser getHfByName(String nom)
	{
		return getHfByNameLower(nom, true);
	}
	public ClauseParser chercherFichier(String nom)
	{
		return getHfByNameLower(nom, true);
	}
	public ClauseParser getFichierHF(String nom)
	{
		return getHfByNameLower(nom, true);
	}
	public ClauseParser getFichierLogique(String nom)
	{
		return getHfByNameLower(nom, true);
	}
	public ClauseParser getFichierByName(String nom)
	{
		return getHfByNameLower(nom, true);
	}
	/**
	 * Unlike the single-argument forms, the caller chooses whether the found clause becomes
	 * current.
	 */
	public ClauseParser trouverFichier(String nom, boolean fichierCourant)
	{
		return getHfByNameLower(nom, fichierCourant);
	}
	public RequeteHF chercherRequete(String nom)
	{
		return getRequeteByName(StringUtils.normalize(nom.toLowerCase()));
	}
	public RequeteHF getRequeteExistante(String nom)
	{
		return getRequeteByName(StringUtils.normalize(nom.toLowerCase()));
	}
	public void registerFichier(ClauseParser fichier)
	{
		addHf(fichier);
	}
	public void registerRequete(RequeteHF requete)
	{
		addRequete(requete);
	}
	private boolean modeStrict = false;
	public ClauseParser findSource(String nom)
	{
		return resolveHfKey(nom);
	}
	public ClauseParser getFichier(String nom)
	{
		return getHfByNameLower(nom, true);
	}
	public boolean isModeStrict()
	{
		return modeStrict;
	}
	public void setModeStrict(boolean strict)
	{
		modeStrict = strict;
	}
	public void libererFichier(String nom)
	{
		removeHf(nom);
	}
	public void libererRequete(String nom)
	{
		removeRequete(nom);
	}
	public void removeFichier(String nom)
	{
		removeHf(nom);
	}
	public void addTable(ClauseParser fichier)
	{
		addHf(fichier);
	}
	public void setContexteName(String nom)
	{
		setNom(nom);
	}
	/**
	 * avecRequetes chooses between searching clauses and requests (resolveHfKey) or clauses only.
	 */
	public ClauseParser findHf(String nom, boolean avecRequetes)
	{
		return avecRequetes ? resolveHfKey(nom) : findHf(nom);
	}
	public long getId()
	{
		return getTimestamp();
	}
	public void liberer()
	{
		release();
	}
	/**
	 * principal is passed straight through as createSubContexte's heritage flag.
	 */
	public HFSessionContext duplicate(boolean principal)
	{
		return createSubContexte(principal);
	}
	/**
	 * Records both arguments as the connection path and label, so isConnected becomes true, then
	 * forces the native manager to load.
	 */
	public void openAnalysis(String nomAnalyse, String motDePasse)
	{
		path = nomAnalyse;
		label = motDePasse;
		getHfManager();
	}
}
