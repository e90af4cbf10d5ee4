/*
 * Wraps a SQL query as a ClauseParser so the query can be read like a data file, keeping its SQL
 * text, named parameters, alias-to-file map and result fields. setCodeSql stores the code and
 * creates one ParametreRequete per extracted parameter. executer then resets per-run state, sets
 * the connection and, for default-type queries, fills the aliases and fields. It binds parameters
 * either by generating SQL from the parsed description or by substituting text, then runs the
 * query through the native handle locators or the connection's SQL access. analyserChamps records
 * ordering fields that getDefaultField, getRelatedItems, ajouterClauseTri and joinValues later
 * read. getDefaultField requires a prior successful execution.
 */
package fr.pcsoft.wdjava.database.hf.requete;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.application.ApplicationProperties;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.application.AppOption;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.database.ElementDonnee;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Connexion;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Manager;
import fr.pcsoft.wdjava.database.hyperfile.SqlTypeCodes;
import fr.pcsoft.wdjava.database.hyperfile.SqlQueryBuilder;
import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.HFNamedLocator;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.RecordInfo;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDRSource;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The query inherits fieldsByName, handle, currentRecord and ouvert from its superclass hierarchy,
 * and overrides the file-oriented members so that the query can stand where a file is expected.
 */
@DependsOn(types = { WDAPIHF.class })
public class RequeteHF  extends ClauseParser {

	// Query kinds returned by getTypeRequete; executer prepares aliases and fields only for
	// TYPE_DEFAUT, and getIndentLength uses the kind to choose the keyword after which it reads
	// the target file name.
	private static final int TYPE_DEFAUT = 1;

	private static final int TYPE_TABLE = 2;

	private static final int TYPE_SUPPRESSION = 3;

	private static final int TYPE_INSERTION = 4;

	private static final int TYPE_CREATION = 5;

	private static final int TYPE_SQL_BRUT = 6;

	private static final int TYPE_PROCEDURE = 7;

	private static final int TYPE_MODIFICATION = 8;

	// Filled by the static block after strings; parseRequete compares the selection against it and
	// preparerRequete inserts it when rewriting the text.
	private static final String chaineVide;

	// Marker that nettoyerGuillemets writes in place of each quoted literal; analyserSelections
	// also uses it as the value meaning the item gets a new field instead of a clone of a file
	// field.
	private static final String placeholder;

	// Table of 48 entries built once by the static block; the methods use its entries as keywords,
	// regular expression sources, separators and message keys, always by fixed index.
	private static final String[] strings;

	// Each pattern field is compiled lazily by its getter (or by getPriorite) from one strings
	// entry, with DOTALL and CASE_INSENSITIVE, and is shared by every instance because it is
	// static.
	private static Pattern patternLimite = null;

	private static Pattern patternSelect = null;

	private static Pattern patternJointure = null;

	private static Pattern patternParametre = null;

	private static Pattern patternMotCle = null;

	private static Pattern patternFichier = null;

	private static Pattern patternChamp = null;

	private static Pattern patternCondition = null;

	private static Pattern patternNombre = null;

	private static Pattern patternNombreAlt = null;

	private static Pattern patternOrderBy = null;

	// Read once when the class loads; when true, genererSQL traces each SQL text it generates. It
	// runs before the static block in textual order, which works because it calls the helpers
	// directly and does not read strings.
	private static boolean debug = ApplicationProperties.getBoolean(AppOption.DEBUG,charsToString(convertirEnChars("")),false); 

	// Code as stored by setCodeSql; executer and reset copy it into codeSqlCourant, which
	// parameter binding then rewrites, so each run starts again from this unbound text.
	private String codeSqlOriginal;

	private String codeSqlCourant;

	// Parsed description when the query was built from a WDRSource; setCodeSql drops it if given
	// different code. When present, aliases, SQL generation, ORDER BY handling and the default
	// field all come from it.
	private WDRSource requeteParsee; 

	// Mirrors the status of the last execution; with p_initDefautValeur set it lets executer skip
	// re-preparation, and verifierExecutee signals an error while it is false.
	private boolean executee = false;

	// Keys are normalised lower-case aliases and values normalised lower-case file names;
	// insertion order is kept, so getContextValue and getPriorite see files in the order the SQL
	// names them.
	private LinkedHashMap<String,String> aliasFichiers = new LinkedHashMap<String,String>();

	// Set only when patternParametre matches in analyserChamps; it switches getRelatedItems to the
	// recorded order and makes joinValues stop delegating.
	private boolean avecSelection = false;

	// Computed with containsSelect on the current code; when false, getRequeteParcours strips the
	// ordering text with ajouterClauseTri before using the code.
	private boolean avecMotCle = false;

	// strings[40] followed by the captured field list; ajouterClauseTri searches for this exact
	// text, so it must match the request text character for character.
	private String prefixeChamps = ""; 

	// Count of list items that resolved to a field; more than one, under native access, makes
	// getDefaultField build a synthetic field instead of returning a single one.
	private int nbChamps = 0;

	// First field resolved by analyserChamps, later replaced in getDefaultField by the first
	// element of the description's OrderBy clause when that resolves.
	private HFField premierFichier = null; 

	// Set by getRequeteParcours and cleared by the next joinValues call or by reset; while set,
	// getRelatedItems returns the recorded order only when asked about premierFichier.
	private boolean enCoursGeneration = false;

	// Normalised names of items related to premierFichier that the list did not name;
	// ajouterClauseTri appends their SQL names after the prefix.
	private ArrayList champsSupplementaires = new ArrayList();

	// Normalised names of the listed fields followed by those of champsSupplementaires;
	// getRelatedItems turns them into columns in this order.
	private ArrayList ordreChamps = new ArrayList();

	// Current code with quoted literals replaced by placeholder, computed in executer;
	// getIndentLength scans it by default and remremplacerParametres searches it when typing date
	// parameters.
	private String requeteNettoyee;

	// Static, so it holds the last patternLimite matcher built by any instance.
	private static Matcher matcherCourant;

	// Only marquerModifiee sets it, and only after a successful execution; executer and reset
	// clear it.
	private boolean modifiee = false;

	// Normalised lower-case parameter name to ParametreRequete, in extraction order; executer
	// pairs the i-th positional argument with the i-th entry, so the order must stay as setCodeSql
	// built it. Null when the code has no parameters.
	private LinkedHashMap parametres = null;

	// Fills aliasFichiers from the text captured by group 1 of patternSelect. Each item is split
	// around patternFichier; a piece naming an alias through patternChamp group 4 maps that alias
	// to the group 1 name, otherwise the text before the first blank is the name and the rest the
	// alias. For example, the piece "Client C" with no group 4 maps normalised "c" to normalised
	// "client". A name is looked up first as a file, then as a query; if neither exists an error
	// is signalled.
	private void parseRequete(String p_codeSql) throws WDException {
		String l_sql = p_codeSql.trim();
		Matcher l_matcher = getPatternSelect().matcher(l_sql);

		if(l_matcher.find() && l_matcher.groupCount()>1) {
			String l_selection = l_matcher.group(1).trim();
			if(!l_selection.equals(chaineVide))
			{

				String[] l_tItem = l_selection.split("");
				for(int i=0;i<l_tItem.length;i++) {
					String l_item = l_tItem[i];
					String[] l_param = getPatternFichier().split(l_item);
					for(int j=0;j<l_param.length;j++) {
						String l_item2 = l_param[j];
						// Pieces after the first are cut at the first occurrence of strings[1];
						// the upper-cased copy is only used to find the position, so the cut keeps
						// the original casing.
						if(j>0){
							int l_pos = l_item2.toUpperCase(Locale.ROOT).indexOf(strings[1]);
							if(l_pos>=0) {
								l_item2 = l_item2.substring(0,l_pos);
							}
						}

						l_item2 = l_item2.trim(); 


						Matcher l_matcher2 = getPatternChamp().matcher(l_item2);	
						// The explicit-alias form requires group 4; without it the piece falls to
						// the blank-split form below.
						if(l_matcher2.find() && l_matcher2.groupCount()>=5 && l_matcher2.group(4)!=null) {
							String l_item3 = StringUtils.normaliser(l_matcher2.group(1).trim().toLowerCase());
							if(!l_item3.equals(chaineVide))
							{
								ClauseParser l_fic = WDHF_Contexte.getCurrent().chercherFichier(l_item3);
								if(l_fic==null) {
									l_fic = WDHF_Contexte.getCurrent().chercherRequete(l_item3);
								}
								
								if(l_fic!=null)
								{
									aliasFichiers.put(StringUtils.normaliser(l_matcher2.group(4).trim().toLowerCase()),l_item3);
								}
								else
								{
									String l_erreur = LocalizedMessages.getMessage(strings[4],getNom())+"\n";
									l_erreur+=LocalizedMessages.getMessage(strings[2],l_item2);
									WDErreurManager.signalerErreur(l_erreur);
								}						
							}
						}
						else 
						{
							// An alias left null means the file is recorded under its own name.
							String l_aliasFichier = null;  
							int l_blanc = l_item2.indexOf(' ');
							if(l_blanc>0){
								if(l_item2.length()>l_blanc+1) {
									l_aliasFichier = l_item2.substring(l_blanc+1).trim();

								}
								l_item2 = l_item2.substring(0,l_blanc);
							}
							String l_item3 = StringUtils.normaliser(l_item2.toLowerCase());

							ClauseParser l_fic = WDHF_Contexte.getCurrent().chercherFichier(l_item3);
							if(l_fic==null) {
								l_fic = WDHF_Contexte.getCurrent().chercherRequete(l_item3);
							}
							if(l_fic!=null)
							{
								aliasFichiers.put(l_aliasFichier!=null?StringUtils.normaliser(l_aliasFichier.toLowerCase()):l_item3,l_item3);
							}
							else
							{
								// Unlike the explicit-alias branch, a name equal to strings[3] is
								// tolerated here without an error.
								if(l_item3.equalsIgnoreCase(strings[3])==false){
									String l_erreur = LocalizedMessages.getMessage(strings[4],getNom())+"\n";
									l_erreur+=LocalizedMessages.getMessage(strings[2],l_item2);
									WDErreurManager.signalerErreur(l_erreur);
								}
							}
						}
					}
				}
			}
		}
	}

	// Fills aliasFichiers either from the parsed description or by parsing the text, then, for
	// non-native access, opens every aliased file and builds the fields and ordering state. The
	// description lists files by index until getNomFichier returns an empty name, and every listed
	// file must have a non-null alias.
	private void preparerRequete(String p_sql,int p_typeRequete, WDObjet[] p_tparam){

		WDHF_Contexte l_context = WDHF_Contexte.getCurrent();
		if(requeteParsee!=null)
		{
			String l_nom = requeteParsee.getNomFichier(0);
			int i=0;
			while(!StringUtils.estVide(l_nom)){
				String l_alias = requeteParsee.getAliasFichier(i);
				AssertChecks.verifierNonNul(l_alias,strings[38]);
				l_nom = StringUtils.normaliser(l_nom.toLowerCase());
				l_alias = StringUtils.normaliser(l_alias.toLowerCase());
				aliasFichiers.put(l_alias,l_nom);
				l_nom = requeteParsee.getNomFichier(++i);
			}
		}
		else
		{
			// Rewrites the text for each patternOrderBy match, replacing group 1 by chaineVide and
			// prefixing the remaining clause with strings[39] unless it already starts with
			// strings[37]; the loop ends only when the pattern no longer matches.
			while(true) {
				Matcher l_matcher = getPatternOrderBy().matcher(p_sql);
				if(!l_matcher.find() || l_matcher.groupCount()<=1) {
					break;
				}
				String l_derniereClause = p_sql.substring(l_matcher.end(1));
				if(!l_derniereClause.trim().toUpperCase(Locale.ROOT).startsWith(strings[37])) {
					l_derniereClause = strings[39]+l_derniereClause;
				}
				p_sql = p_sql.substring(0,l_matcher.start(1))+chaineVide+l_derniereClause;
			}

			parseRequete(p_sql);
		}

		// Under native access the fields come from the result columns after execution in
		// executerAvecCallback, so only the other path builds them from the SQL text here.
		if(!isAccesNatif()) {
			for (Object objet : this.aliasFichiers.values()) {
				// Aliased files must be open before analyserSelections and getPriorite read their
				// fields.
				l_context.getFichierHF(objet.toString()).openOrCreate((String)null,3);
			}
			analyserSelections(p_sql);
			analyserChamps(p_sql);
			
			avecMotCle = containsSelect(codeSqlCourant);
		}
	}

	// Rebuilds the ordering state from the list captured by patternParametre, and leaves
	// avecSelection false when that pattern does not match. For each item, patternCondition group
	// 3, or group 1 when group 3 is absent, gives the name, and the text after its first blank is
	// the option. For example, an item reading "NOM X" yields the name "NOM" and the option "X".
	// An option equal to strings[41], ignoring case, marks the field as not ascending. The return
	// value is always null; callers use the fields it sets.
	private HFField analyserChamps(String p_description) throws WDException{

		premierFichier = null; 
		nbChamps = 0;
		avecSelection = false;
		ordreChamps.clear();
		champsSupplementaires.clear();
		ArrayList l_noms = new ArrayList();

		Matcher l_matcher = getPatternParametre().matcher(p_description);
		if(!l_matcher.find() || l_matcher.groupCount()<=1) {
			return null;
		}
		avecSelection = true;
		String l_liste = l_matcher.group(1);
		prefixeChamps = strings[40]+l_liste;

		String[] l_tItems = l_liste.trim().split("");
		for(int i=0;i<l_tItems.length;i++)
		{
			Matcher l_matcher2 = getPatternCondition().matcher(l_tItems[i]);
			if(!l_matcher2.find() || l_matcher2.groupCount()<4) {
				continue;
			}
			String l_nom = l_matcher2.group(1).trim();
			if(l_matcher2.group(3)!=null) {
				l_nom = l_matcher2.group(3).trim();
			}
			String l_option;
			int l_blanc = l_nom.indexOf(' ');
			if(l_blanc>0) {
				l_option = l_nom.substring(l_blanc).trim();
				l_nom = l_nom.substring(0,l_blanc);
			}
			else {
				l_option = "";
			}

			HFField l_rubrique = (HFField) getRubrique(l_nom);
			if(l_rubrique==null) {
				// the item may name a query parameter whose value gives the item
				if(parametres!=null && l_nom.startsWith("") && l_nom.endsWith("") && l_nom.contains("")) {
					// Takes the text from the second character up to the first '#' as a parameter
					// name, then uses the part of that parameter's value before its first blank as
					// the field name.
					ParametreRequete l_param = getParametre(l_nom.substring(1,l_nom.indexOf('#')));
					if(l_param!=null) {
						String l_valeur = l_param.getValeur().getString();
						if(l_valeur.indexOf(' ')>0) {
							l_valeur = l_valeur.substring(0,l_valeur.indexOf(' '));
						}
						l_rubrique = (HFField) getRubrique(l_valeur);
					}
				}
				if(l_rubrique==null) {
					// Last resort: the first field whose full name compares equal to the item
					// under StringUtils.comparer with flag 20.
					for(HFField l_item : fieldsByName.values()) {
						if(StringUtils.comparer(l_item.getNomComplet(false,null),l_nom,20)==0) {
							l_rubrique = l_item;
							break;
						}
					}
				}
			}

			if(l_rubrique!=null) {
				if(l_option.equalsIgnoreCase(strings[41])) {
					l_rubrique.setCroissant(false);
				}
				if(premierFichier==null) {
					premierFichier = l_rubrique;
				}
				nbChamps++;
				l_noms.add(l_rubrique.getNomRubrique());
				ordreChamps.add(StringUtils.normaliser(l_rubrique.getNomRubrique().toLowerCase()));
			}
		}

		if(premierFichier!=null) {
			// Calls the superclass directly because this class's override would return
			// ordreChamps, which is still being built.
			Object[] l_tLies = super.getRelatedItems(premierFichier);
			for(int i=0;i<l_tLies.length;i++) {
				HFField l_lie = (HFField) l_tLies[i];
				if(!l_noms.contains(l_lie.getNomRubrique())) {
					String l_cle = StringUtils.normaliser(l_lie.getNomRubrique().toLowerCase());
					champsSupplementaires.add(l_cle);
					ordreChamps.add(l_cle);
				}
			}
		}
		return null;
	}

	// True only when patternMotCle finds a match with more than one capturing group.
	private static boolean containsSelect(String p_sql) {
		Matcher l_matcher = getPatternMotCle().matcher(p_sql);
		if(l_matcher.find() && l_matcher.groupCount()>1) {
			return true;
		}
		else
		{
			return false;
		}

	}
	// Finds the file a statement targets and returns null when none is found. The name is the
	// description's first file or, failing that, the characters after the first occurrence of the
	// keyword that p_typeRequete selects in p_sql (requeteNettoyee when p_sql is null). If the
	// keyword is absent, indexOf returns -1, so a six-character keyword starts the scan at index
	// 5.
	private ClauseParser getIndentLength(int p_typeRequete,String p_sql) throws WDException {
		if(p_sql==null) p_sql=requeteNettoyee;

		String l_nom =  "";
		if(requeteParsee!=null){
			l_nom = requeteParsee.getNomFichier(0);
		}

		if(StringUtils.estVide(l_nom))
		{
			String l_motCle = strings[14];
			switch(p_typeRequete)
			{
			case TYPE_INSERTION:		l_motCle = strings[14];		break;
			case TYPE_SUPPRESSION:		l_motCle = strings[16];		break;
			case TYPE_TABLE:			l_motCle = strings[13];			break;
			case TYPE_CREATION:			l_motCle = strings[17];			break;
			case TYPE_PROCEDURE:		l_motCle = strings[15];		break;
			case TYPE_SQL_BRUT:			l_motCle = strings[17];			break;
			case TYPE_MODIFICATION:		l_motCle = strings[17];		break;
			}

			StringBuffer l_accu = new StringBuffer();
			// Arrays.binarySearch requires this array to stay sorted; leading excluded characters
			// are skipped and the next one ends the name.
			char[] l_exclusion = {};

			int l_pos = p_sql.toUpperCase(Locale.ROOT).indexOf(l_motCle)+l_motCle.length();
			int l_len = p_sql.length();

			for(int i =l_pos;i<l_len;i++)
			{
				char c = p_sql.charAt(i);
				if(Arrays.binarySearch(l_exclusion,c)<0)
				{
					l_accu.append(c);	
				}
				else
				{
					if(l_accu.length()==0)
					{
						continue;
					}
					else
					{
						break;
					}
				}
			}			
			l_nom=l_accu.toString();
		}

		String l_nomFichier = l_nom.trim();		
		ClauseParser l_fichier = WDHF_Contexte.getCurrent().trouverFichier(l_nomFichier,false);

		if(l_fichier == null){
			// On a miss, each patternOrderBy group 1 that differs from the whole text is searched
			// recursively as a default query, and the first file found is returned. With no match
			// left, an error is signalled unless the kind is TYPE_MODIFICATION or the name equals
			// strings[3].
			while(true){
				Matcher l_matcher = getPatternOrderBy().matcher(p_sql);
				if(l_matcher.find() && l_matcher.groupCount()>1 && p_sql.equals(l_matcher.group(1))==false) {

					l_fichier = getIndentLength(TYPE_DEFAUT,l_matcher.group(1));
					if(l_fichier != null)
					{
						return l_fichier;
					}
					p_sql = l_matcher.group(1);
					continue;
				}
				if(p_typeRequete!=TYPE_MODIFICATION && l_nomFichier.equalsIgnoreCase(strings[3])==false)
				{
					WDErreurManager.signalerErreur(LocalizedMessages.getMessage(strings[2],l_nomFichier));
				}
				return l_fichier;
			}
		}
		return l_fichier;
	}

	// Tests the trimmed, upper-cased current code in a fixed order, and the first test that passes
	// decides the kind. The first four tests are prefix checks and the rest are whole-string
	// regular expression matches; when none passes the kind stays TYPE_DEFAUT.
	private int getTypeRequete(){
		int l_type = TYPE_DEFAUT; 
		String l_sql = codeSqlCourant.trim().toUpperCase(Locale.ROOT);
		if(l_sql.startsWith(strings[30])) 
			l_type=TYPE_DEFAUT;
		else
			if(l_sql.startsWith(strings[35]))
				l_type=TYPE_SUPPRESSION;
			else
				if(l_sql.startsWith(strings[34]))
					l_type=TYPE_INSERTION;
				else
					if(l_sql.startsWith(strings[13]))
						l_type=TYPE_TABLE;
					else
						if(l_sql.matches(strings[36]))
							l_type=TYPE_CREATION;
						else
							if(l_sql.matches(strings[33]))
								l_type=TYPE_PROCEDURE;
							else
								if(l_sql.matches(strings[31]))
									l_type=TYPE_SQL_BRUT;
								else
									if(l_sql.matches(strings[32]))
										l_type=TYPE_MODIFICATION;

		return l_type;
	}

	// Rebuilds the fields from the handle's result columns after a local execution. A column whose
	// logical file and field are both known becomes a clone tied to that file's name; any other
	// column becomes a new field of the column's type. Fields are cleared first only when the
	// context already registers a query with this name, because addRubrique ignores names that are
	// already present.
	public final void chargerRubriques() {
		try{
			if(WDHF_Contexte.getCurrent().getRequeteExistante(getNom())!=null)
			{
				fieldsByName.clear();
			}
			HFNamedLocator[] l_tRubriques = getWdhfHandleLocators().getColonnes(handle);
			HFNamedLocator l_col;
			for(int i=0;i<l_tRubriques.length;i++) 
			{
				l_col = l_tRubriques[i];
				String l_nomFichierLog = l_col.getNomFichierLogique();							
				String l_nomLogique = l_col.getAlias();							
				ClauseParser l_fichier = WDHF_Contexte.getCurrent().getFichierLogique(l_nomFichierLog);
				HFField l_fileRub = null;

				if(l_fichier!=null 
						&& (l_fileRub = (HFField) l_fichier.getRubrique(l_nomLogique))!=null)
				{
					HFField l_fileRubClone = l_fileRub.cloner();
					l_fileRubClone.setNomFichier(l_fichier.getNom());						
					addRubrique(l_fileRubClone);
				} else {
					addRubrique(new HFField(l_nomLogique,l_col.getTypeColonne()));
				}
			}

			// Ordering state depends on the fields just added, so analyserChamps must run after
			// the loop.
			if(StringUtils.estVide(codeSqlCourant)==false){
				analyserChamps(codeSqlCourant);
			}
		}
		catch(WDJNIException e)
		{
			WDHF_Manager.traiterErreur(e,getWdhfHandleLocators());
		}

	}

	// Runs the query and returns its status, which also becomes executee. Each call restarts from
	// codeSqlOriginal and clears currentRecord, so substitutions and the cached default field
	// never carry over. When p_initDefautValeur is set and the query already ran, connection setup
	// and preparation are skipped and only the parameters are bound again. l_connDist, derived
	// from p_database, decides whether the connection is copied from the target file's connection
	// or set by the name p_database.
	public boolean executer(String p_database,int p_internalizeMode,WDObjet[] p_tparams,boolean p_initDefautValeur,WDCallback p_paramCallback,WDCallback p_callback) throws WDException {
		boolean l_bStatus = false;
		codeSqlCourant = codeSqlOriginal;
		int l_type = getTypeRequete();
		modifiee = false;
		boolean l_connDist = p_database.equals("");
		WDObjet[] l_parval = null;
		currentRecord = null;
		if(!p_initDefautValeur || !executee){
			if(executee)
			{
				reset(false);
			}

			// Must precede getIndentLength, which scans requeteNettoyee when given null.
			requeteNettoyee = nettoyerGuillemets();

			if(l_connDist){
				ClauseParser l_fichier = getIndentLength(l_type,null);
				String l_diskName = l_fichier!=null?l_fichier.getConnexion().getString():"";

				copyConnexion(l_diskName);				
			}
			else
			{
				setConnexionName(p_database);
			}
			if(l_type == TYPE_DEFAUT)
			{
				preparerRequete(codeSqlCourant,p_internalizeMode,p_tparams);

			}
		}

		SqlQueryBuilder l_sqlbuilder = getConnexion2();
		Map<String,WDObjet> l_params = null;
		// Binds parameters in map order: a non-null positional argument at the same index wins,
		// then the parameter's own value when it is defined, and any value reporting a null value
		// becomes null. For example, with parameters a and b and p_tparams holding only x, a gets
		// x and b gets its defined value or null.
		if(parametres!=null && parametres.size()>0)
		{
			l_params = new LinkedHashMap<String,WDObjet>(parametres.size());
			WDObjet l_wdparam;
			int l_i=0;
			for(ParametreRequete l_parametreRequete:(Collection<ParametreRequete>)parametres.values()){

				l_wdparam = null;
				if(p_tparams!=null && l_i<p_tparams.length && p_tparams[l_i]!=null){
					l_wdparam = p_tparams[l_i];
				}
				else if(l_parametreRequete.estDefini()){
					l_wdparam = l_parametreRequete.getValeur();
				}

				if(l_wdparam!=null && l_wdparam.isValeurNull()){l_wdparam = null;}

				l_params.put(l_parametreRequete.getNomParametre(),l_wdparam);
				l_i++;
			}

		}

		boolean l_hfWDJNI = isAccesNatif();
		String l_nom = requeteParsee!=null?requeteParsee.getNomFichierWDR():null;					
		
		// on Android a native query described by a WDR file receives its parameters unchanged
		if(!l_hfWDJNI || StringUtils.estVide(l_nom) || DeviceUtils.getPlateforme()!=PlatformType.ANDROID)
		{
			// SQL generated from the description replaces the current code; only when that yields
			// nothing are the values substituted into the text.
			String l_expandedRequest = requeteParsee!=null?genererSQL(l_sqlbuilder,requeteParsee,l_params):null;
			if(!StringUtils.estVide(l_expandedRequest)){
				codeSqlCourant = l_expandedRequest;
			}	
			else
			{
				if(l_params!=null) {
					remplacerParametres(l_sqlbuilder,l_params);
				}							
			}
		}

		WDHF_Connexion l_connexion = trouverConnexion("",true, false);

		if(l_hfWDJNI)
		{		            	
			long l_handleConnexion = 0;
			// The handle stays 0 for a copied connection, and only default-type queries read their
			// result columns back.
			if(!l_connDist)
			{
				l_handleConnexion = l_connexion.getHandleConnexion();
			}
			boolean l_report = l_type==TYPE_DEFAUT;
			
			if(l_params!=null){
				l_parval = l_params.values().toArray(new WDObjet[0]);
			}
			
			l_bStatus = executerAvecCallback(l_handleConnexion,p_internalizeMode,l_report,l_parval,p_paramCallback,p_callback);
		}
		else
		{
			l_bStatus = l_connexion.getAccesSQL().lancerRequete(codeSqlCourant,false);				
			if(!l_bStatus){
				reportConnectionError(l_connexion,getNom());
			}		
			// Result fields are refreshed only when the context already registers a query with
			// this name.
			setModeTrie(false);
			setActif(true);
			
			if(WDHF_Contexte.getCurrent().getRequeteExistante(getNom())!=null)
			{
				rafraichirRubriques();
			}
		}

		// Every parameter is replaced by a fresh object after each run, so values set before this
		// execution do not carry into the next.
		rafraichirParametres();

		executee = l_bStatus;
		return l_bStatus;
	}

	// Its group 1 feeds parseRequete.
	private static final Pattern getPatternSelect() {
		if(patternSelect == null){
			patternSelect = Pattern.compile(strings[0],Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}		
		return patternSelect;
	}


	// Its group 1 is the field list that analyserChamps records in prefixeChamps.
	private static final Pattern getPatternParametre() {
		if(patternParametre == null){
			patternParametre = Pattern.compile(strings[47],Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}		
		return patternParametre;
	}

	// Writes each non-null value into codeSqlCourant. Four key forms built from the name and
	// position l_i are tried in order: strings[9] before and strings[8] after, strings[9] before
	// only, strings[8] after only, then the bare key. The first form found in the code decides the
	// wrapping, using strings[11] and strings[6] around the escaped text. l_i counts every entry,
	// including null ones, so a third parameter always uses index 2.
	private void remplacerParametres(SqlQueryBuilder l_sqlbuilder, Map<String,WDObjet> l_params) {
		int l_i=0;
		for(String key:l_params.keySet()){
			WDObjet l_param = l_params.get(key);

			if(l_param!=null) {
				String l_paramNom = l_param.getString();
				String l_paramKey = ""+key+""+l_i+"";

				{
					String l_paramKeyTmp = strings[9]+key+""+l_i+strings[8];
					if(codeSqlCourant.contains(l_paramKeyTmp)){
						l_paramNom = strings[11]+l_sqlbuilder.escapeText(l_paramNom,0)+strings[6];
						l_paramKey=l_paramKeyTmp;
					}
					else 
					{
						l_paramKeyTmp = strings[9]+key+""+l_i+"";
						if(codeSqlCourant.contains(l_paramKeyTmp)){
							l_paramNom = strings[11]+l_sqlbuilder.escapeText(l_paramNom,0)+"";
							l_paramKey=l_paramKeyTmp;
						}
						else 
						{
							l_paramKeyTmp = ""+key+""+l_i+strings[8];
							if(codeSqlCourant.contains(l_paramKeyTmp)){
								l_paramNom = ""+l_sqlbuilder.escapeText(l_paramNom,0)+strings[6];
								l_paramKey=l_paramKeyTmp;
							}
							else 
							{
								l_paramKeyTmp = ""+key+""+l_i+"";
								// A bare non-numeric value is escaped as text. Under non-native
								// access, a strings[7] pattern built around the escaped key is
								// first searched in requeteNettoyee; if its group 1 names a date
								// field, the value is converted and formatted for that field.
								// Numeric values are inserted as their plain string.
								if(!l_param.isNumerique())
								{
									boolean l_typeDate = false;
									if(!isAccesNatif())
									{
										String l_chercherSQL = strings[7];

										Pattern l_patternChercher = Pattern.compile(StringUtils.formater(l_chercherSQL,new String[]{StringUtils.echapper(l_paramKeyTmp,false)}), Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

										Matcher l_matcher = l_patternChercher.matcher(requeteNettoyee);
										if(l_matcher.find() && l_matcher.groupCount()>1){
											String l_paramRubrique = l_matcher.group(1);
											if(l_paramRubrique!=null){
												HFField l_rubAttendu = (HFField)WDIndirection.get2(l_paramRubrique,6);
												if(l_rubAttendu!=null)
												{
													if(l_rubAttendu.estDate()){
														l_typeDate = true;
														l_paramNom = l_sqlbuilder.formatValue(l_rubAttendu,l_rubAttendu.convertir(l_param),0);
													}
												}
											}
										}
									}

									if(!l_typeDate)
									{
										l_paramNom = ""+l_sqlbuilder.escapeText(l_paramNom,0)+"";
									}
								}
							}

						}
					}
				}
				codeSqlCourant = StringUtils.remplacer(codeSqlCourant,l_paramKey,l_paramNom);
			}
			l_i++;
		}

		// After substitution, any patternLimite match in the resulting code signals the
		// strings[10] error.
		matcherCourant = getPatternLimite().matcher(codeSqlCourant);
		if(matcherCourant.find())
		{
			WDErreurManager.signalerErreur(LocalizedMessages.getMessage(strings[10],new String[]{}));
		}
	}

	@Override
	public void release() {
		super.release();
		codeSqlOriginal=null;
		codeSqlCourant=null;

		if(parametres!=null)
		{
			for(ParametreRequete l_parametreRequete:(Collection<ParametreRequete>)parametres.values()){
				if(l_parametreRequete!=null)
				{
					l_parametreRequete.release();
				}
			}
			parametres.clear();
			parametres=null;
		}
		aliasFichiers = null;
		champsSupplementaires = null;
		ordreChamps = null;
		requeteParsee = null;
	} 

	// requeteParsee is set before setCodeSql so the code comparison there finds it unchanged and
	// keeps the description.
	public RequeteHF(WDRSource p_props) {
		this(p_props.getNomLogique());
		requeteParsee = p_props;
		setCodeSql(p_props.getCodeSQLOriginal());
	}

	public RequeteHF(String p_nom) {
		super(p_nom);
		requeteParsee = null;
		executee = false;
	}

	@Override
	public boolean openOrCreate(String p_nomFichier, int p_etat) {
		ouvert = true;
		return ouvert;
	}

	@Override
	public boolean removeFile() {
		boolean l_bStatus = true;
		if(isAccesNatif())
		{
			l_bStatus = supprimerEnregistrement();
		}

		rafraichirParametres();
		reset(true);
		return l_bStatus;
	}

	// With p_select and a description holding an OrderBy clause, returns p_req with the text
	// between the clause's start and end positions removed, so those positions must refer to
	// p_req. Otherwise it locates prefixeChamps: p_select removes it, while the non-select case
	// appends a comma and getNomSQL for each extra field. A request without the prefix is returned
	// unchanged.
	private String ajouterClauseTri(String p_req,boolean p_select,boolean p_prendreRubriquesPK) {
		if(p_select){
			if(requeteParsee!=null)
			{
				WDDescRequeteWDR.Requete l_racine = ((WDDescRequeteWDR)requeteParsee).getRacineArbreSQL();
				if(l_racine!=null)
				{
					WDDescRequeteWDR.OrderBy l_order = l_racine.getClause(WDDescRequeteWDR.OrderBy.class);
					if(l_order!=null)
					{
						return p_req.substring(0,l_order.getPositionDebut())+p_req.substring(l_order.getPositionFin());
					}
				}
			}
		}
		int l_pos = p_req.indexOf(prefixeChamps);
		if(l_pos<0) return p_req;
		if(p_select){
			p_req=p_req.substring(0,l_pos)+p_req.substring(l_pos+prefixeChamps.length());
		}
		else
		{
			if(champsSupplementaires.size()>0){
				HFField l_col;
				StringBuffer l_chaine = new StringBuffer(prefixeChamps);
				for(Object l_nom:champsSupplementaires){			
					l_col = (HFField)getColumn(l_nom.toString());
					l_chaine.append(',');
					l_chaine.append(l_col.getNomSQL(p_prendreRubriquesPK));
				}
				p_req=p_req.substring(0,l_pos)+l_chaine.toString()+p_req.substring(l_pos+prefixeChamps.length());
			}
		}
		return p_req;
	}

	@Override
	public String getDescription()
	{
		// Gives the display name of the single aliased file, with the same error when the count is
		// not exactly one.
		return getContextValue();
	}

	public final boolean isExecutee(){
		return executee;
	}

	private static final Pattern getPatternLimite() {
		if(patternLimite == null){
			patternLimite = Pattern.compile(strings[19],Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}		
		return patternLimite;
	}

	@Override
	protected ClauseParser copy(String p_nom)
	{
		RequeteHF l_nouveauFichier = new RequeteHF(p_nom);
		l_nouveauFichier.setConnexionName(this.connectionName);
		l_nouveauFichier.setParametresConnexion(this.parametresConnexion);
		if(requeteParsee!=null){
			l_nouveauFichier.requeteParsee = this.requeteParsee;
			l_nouveauFichier.setCodeSql(requeteParsee.getCodeSQLOriginal());
		}
		else
		{
			l_nouveauFichier.setCodeSql(codeSqlOriginal);
		}
		return l_nouveauFichier; 
	} 

	// Has no effect before a successful execution.
	final void marquerModifiee() {
		if((isExecutee())) modifiee=true;
	}

	public final boolean isModifiee() {
		return modifiee;
	}

	// Normalises the name the same way as the keys built in setCodeSql; returns null when there
	// are no parameters or no match.
	public ParametreRequete getParametre(String p_nomParametre) {
		ParametreRequete l_wdParam = null;
		if(parametres!=null)
		{
			if(parametres.size()>0){
				String l_nomParam = StringUtils.normaliser(p_nomParametre.toLowerCase());		
				l_wdParam = (ParametreRequete) parametres.get(l_nomParam);
			}
		}
		return l_wdParam;
	}

	// Returns the map itself, so changes made by the caller change this query's parameters.
	public LinkedHashMap getParametres() {
		return parametres;
	}

	public boolean executer(String p_database,int p_internalizeMode,WDObjet[] p_tparams,boolean p_initDefautValeur) throws WDException {
		return executer(p_database, p_internalizeMode, p_tparams, p_initDefautValeur, null, null);
	}

	public void verifierExecutee() {
		if(!executee)
		{
			WDErreurManager.signalerErreur(LocalizedMessages.getMessage(strings[20],getNom()));
		}
	}

	// Returns null on an invalid-SQL error, which is handled here, or on an empty result; executer
	// then falls back to text substitution. p_requeteInfo must be a WDDescRequeteWDR for the cast
	// to succeed.
	private String genererSQL(SqlQueryBuilder p_sqlBuilder,WDRSource p_requeteInfo, Map<String,WDObjet> l_params) {
		String l_codeSQL=null;
		if(p_requeteInfo!=null){
			WDDescRequeteWDR l_requeteInfo = (WDDescRequeteWDR)p_requeteInfo;

			try {
				l_codeSQL = l_requeteInfo.genererCodeSQL(p_sqlBuilder, l_params);
			} catch (fr.pcsoft.wdjava.database.hf.requete.parsing.WDInvalidSQLException e) {
				fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleException(e);
				return null;
			}

			if(StringUtils.estVide(l_codeSQL)) return null;
			if(debug){
				DeviceUtils.tracer(l_codeSQL);
			}
		}

		return l_codeSQL;
	}

	// replaces each quoted literal of the current SQL code by the placeholder
	private String nettoyerGuillemets(){
		// Characters inside a literal, including both quotes, are dropped, and the closing quote
		// emits one placeholder. For example, a='x' and b becomes a= followed by the placeholder
		// and " and b". A quote at index 0 or after a backslash does not toggle the state, and an
		// unterminated literal drops the rest of the text.
		StringBuffer l_buffer=new StringBuffer();
		int l_longeur = codeSqlCourant.length();
		boolean l_dansChaine = false;
		for(int i=0;i<l_longeur;i++)
		{
			char l_caractereCourant = codeSqlCourant.charAt(i);
			if((l_caractereCourant =='\'' && (i>0 && codeSqlCourant.charAt(i-1)!='\\')))
			{
				if(l_dansChaine)
				{
					l_buffer.append(placeholder);
					l_dansChaine=false;
				}
				else
				{
					l_dansChaine=true;
				}
			}
			else{
				if(!l_dansChaine)
				{
					l_buffer.append(l_caractereCourant);
				}
			}
		}
		return l_buffer.toString();
	}

	// Builds one field per item in patternJointure group 4. Numeric items and qualified items with
	// an unknown alias get a new field. A qualified item with a known alias clones that file's
	// field, and adds nothing if the file lacks it. An unqualified item clones the first aliased
	// file's field of that name, or gets a new field when no file has it. An alias from
	// patternChamp group 4 renames the field and keeps the item as its origin name. When the
	// pattern does not match, an error is signalled.
	private void analyserSelections(String p_req) throws WDException {
		String l_req =p_req.trim();
		Matcher l_matcher = getPatternJointure().matcher(l_req);
		if(l_matcher.find() && l_matcher.groupCount()>4)
		{
			String l_champs= l_matcher.group(4).trim();
			Object[] l_tabJoin = decouperParametres(l_champs);

			int l_len = l_tabJoin.length;

			int l_itemCourant = 1;
			for(int i=0;i<l_len;i++)
			{
				String l_item = l_tabJoin[i].toString().trim();
				String l_queryAlias;
				Matcher l_matcherAlias = getPatternChamp().matcher(l_item);

				if(l_matcherAlias.find() 
						&& l_matcherAlias.groupCount()>=5
						&& l_matcherAlias.group(4)!=null)
				{
					l_item = l_matcherAlias.group(1).trim();
					l_queryAlias = l_matcherAlias.group(4).trim();
				}else{
					l_queryAlias = "";
				}
				Matcher l_matcher2 = getPatternCondition().matcher(l_item);
				// either the placeholder (item not found in a file), a field copy, or null
				Object l_query = null;
				if(estNumerique(l_item))
				{
					l_query = placeholder;
				}
				else if(l_matcher2.find() & 
						l_matcher2.groupCount()>=4 && 
						l_matcher2.group(3)!=null)
				{
					String l_nomFichier = aliasFichiers.get(StringUtils.normaliser(l_matcher2.group(1).trim().toLowerCase()));
					if(l_nomFichier!=null)
					{
						ClauseParser l_fichier = WDHF_Contexte.getCurrent().getFichierHF(l_nomFichier);

						l_item = l_matcher2.group(3).trim();
						RecordInfo l_fichierRub = l_fichier.getRubrique(l_item);
						if(l_fichierRub!=null)
						{
							HFField l_clone = ((HFField) l_fichierRub).cloner();
							l_clone.setNomFichier(l_fichier.getNom());
							l_query = l_clone;
						}
					}
					else
					{
						l_query = placeholder;
					}
				}
				else
				{
					int l_compteurFichier = 0;
					int l_max = aliasFichiers.size();

					for (Object objet  : aliasFichiers.values()) {
						ClauseParser l_fichier = WDHF_Contexte.getCurrent().getFichierHF(objet.toString());
						if(l_item.equals(""))
						{
							for(HFField l_fileRub:l_fichier.getRubriques().values())
							{
								HFField l_fileRubClone = l_fileRub.cloner();
								l_fileRubClone.setNomFichier(l_fichier.getNom());
								addRubrique(l_fileRubClone);
							}
						}
						else if(l_fichier.getRubrique(l_item)!=null)
						{
							HFField l_clone = ((HFField) l_fichier.getRubrique(l_item)).cloner();
							l_clone.setNomFichier(l_fichier.getNom());
							l_query = l_clone;
							break;
						}
						++l_compteurFichier;
					}

					// The counter reaches the file count only when the loop ended without finding
					// the field.
					if(l_compteurFichier==l_max)
					{
						if(l_item.equals("")){
							continue;
						}
						l_query = placeholder;
					}
				}

				if(l_query!=null && l_query.equals(placeholder))
				{
					if(!l_queryAlias.equals(""))
					{
						addRubrique(new HFField(l_queryAlias,getPriorite(l_item)));
					}
					else
					{
						// New fields without an alias take their type from strings[25] plus a
						// running counter that grows only for such new fields.
						addRubrique(new HFField(l_item,getPriorite(strings[25]+l_itemCourant)));
					}
					++l_itemCourant;
				}
				else if(l_query instanceof HFField)
				{
					HFField l_rubrique = (HFField)l_query;
					if(!l_queryAlias.equals("")){
						l_rubrique.setNomRubrique(l_queryAlias);
						l_rubrique.setNomOrigine(l_item);
					}
					else
					{
						l_rubrique.setNomRubrique(l_item);
						l_rubrique.setNomOrigine(l_item);
					}
					addRubrique(l_rubrique);
				}
			}
		}
		else{
			String l_fin = LocalizedMessages.getMessage(strings[26],new String[]{});
			String l_erreur = LocalizedMessages.getMessage(strings[4],getNom())+"\n"+l_fin;
			WDErreurManager.signalerErreur(l_erreur);
		}
	}

	// splits on the commas that are not inside parentheses
	private Object[] decouperParametres(String p_parametres) {
		ArrayList l_listeItems = new ArrayList();
		StringBuffer l_SB = new StringBuffer();

		int l_niveau = 0;
		for (int i = 0; i < p_parametres.length(); i++) {
			char c = p_parametres.charAt(i);
			switch (c) {
			case '(':
				l_niveau++;
				l_SB.append(c);
				break;
			case ')':
				l_niveau--;
				l_SB.append(c);
				break;
			case ',':
				if(l_niveau==0)
				{
					l_listeItems.add(l_SB.toString());
					l_SB = new StringBuffer();
					break;
				}
			default: 
				l_SB.append(c);
			}
		}
		if(!l_SB.toString().equals("")){
			l_listeItems.add(l_SB.toString());
		}


		return l_listeItems.toArray();
	}

	@Override
	public String getContextValue() {
		if (aliasFichiers.size() == 0 || aliasFichiers.size() > 1) {
			WDErreurManager.signalerErreur(LocalizedMessages.getMessage(strings[45],new String[]{}));
		}

		String l_fichier = aliasFichiers.values().iterator().next().toString();
		ClauseParser l_diskItem = WDHF_Contexte.getCurrent().getFichierHF(l_fichier);
		return l_diskItem.getNomAffiche(true,null);
	}


	// Used by containsSelect.
	private static final Pattern getPatternMotCle() {
		if(patternMotCle == null){
			patternMotCle = Pattern.compile(strings[46],Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}		
		return patternMotCle;
	}

	// Its group 4 is the item list analysed by analyserSelections.
	private static final Pattern getPatternJointure() {
		if(patternJointure == null){
			patternJointure = Pattern.compile(strings[18],Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}		
		return patternJointure;
	}


	// Splits each selection item in parseRequete.
	private static final Pattern getPatternFichier() {
		if(patternFichier == null){
			patternFichier = Pattern.compile(strings[5],Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return patternFichier;
	}

	// Its groups 1 and 4 give a name and its alias.
	private static final Pattern getPatternChamp() {
		if(patternChamp == null){
			patternChamp = Pattern.compile(strings[22],Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return patternChamp;
	}	
	// Its groups 1 and 3 give a qualifier and a name.
	private static final Pattern getPatternCondition() {
		if(patternCondition == null){
			patternCondition = Pattern.compile(strings[29],Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return patternCondition;
	}

	// Relies on Double.parseDouble, so "12.5" and "1e3" count as numeric while "abc" does not.
	private boolean estNumerique(String p_chaine) {
		boolean l_resultat = true;
		try {
			Double.parseDouble(p_chaine);
		} catch (NumberFormatException nfe) {
			l_resultat = false;
		}
		return l_resultat;
	}	



	@Override
	public String getRequeteParcours(HFField p_rubrique, boolean p_prendreRubriquesPK) {
		enCoursGeneration = true;
		String l_requete = codeSqlCourant;
		return ""+(!avecMotCle?ajouterClauseTri(l_requete,true,true):l_requete)+strings[44]+getNomAffiche(false,null);
	}	

	@Override
	public String getNomAffiche(boolean p_prendreRubriquesPK, SqlQueryBuilder p_sqlBuilder) {
		return ValueConverter.convertirNom(getNom(),(String)null);
	}



	@Override
	public WDChaine getNomPhysique() {
		// Calls the superclass's display name, bypassing this class's override.
		return new WDChaine(super.getNomAffiche(false,null));
	}

	@Override
	public void setNomPhysique(String nomOuChemin) {
	}

	// Lines whose trimmed text starts with strings[27] are removed and the remaining lines are
	// joined with strings[28]. Parameters are extracted from the unfiltered sql, and a fresh map
	// is built only when at least one is found.
	public void setCodeSql(String sql) {
		String l_sqlontenuDansDesBalises =  sql;
		if(requeteParsee!=null){
			if(!requeteParsee.getCodeSQLOriginal().equals(sql)){
				requeteParsee = null;
			}
		}
		if(l_sqlontenuDansDesBalises.indexOf(strings[27])>=0){

			StringBuilder l_nouvelleDefinition = new StringBuilder(l_sqlontenuDansDesBalises.length());

			String[] l_tLignes = StringUtils.decouperLignes(sql);

			for(int i=0;i<l_tLignes.length;i++)
			{
				if(l_tLignes[i].trim().startsWith(strings[27])==false)
				{
					if(l_nouvelleDefinition.length()>0)
					{
						l_nouvelleDefinition.append(strings[28]);
					}
					l_nouvelleDefinition.append(l_tLignes[i]);
				}
			}
			codeSqlOriginal=l_nouvelleDefinition.toString();
		}
		else
		{
			codeSqlOriginal=sql;
		}

		String[] l_tParams = SqlTypeCodes.extraireParametres(sql);

		if(l_tParams!=null && l_tParams.length>0)
		{
			parametres = new  LinkedHashMap();
			for(int i=0;i<l_tParams.length;i++)
			{
				ParametreRequete l_parametre = new ParametreRequete(l_tParams[i],this);
				parametres.put(StringUtils.normaliser(l_tParams[i].toLowerCase()),l_parametre);
			}
		}
	}

	public final String getCodeSql() {
		return codeSqlOriginal;
	}

	@Override
	public HFField getDefaultField() {	

		verifierExecutee();

		if(currentRecord!=null) return currentRecord;
		if(fieldsByName.size()==0){
			WDErreurManager.signalerErreur(LocalizedMessages.getMessage(strings[24],getNom()));
		}

		WDDescRequeteWDR.OrderBy l_manuallyOrder = null;
		HFField l_field = premierFichier;
		if(requeteParsee!=null)
		{
			WDDescRequeteWDR.Requete l_selectAST = ((WDDescRequeteWDR)requeteParsee).getRacineArbreSQL();
			if(l_selectAST!=null)
			{
				l_manuallyOrder = l_selectAST.getClause(WDDescRequeteWDR.OrderBy.class);
				if(l_manuallyOrder!=null)
				{
					String l_firstElement  = l_manuallyOrder.getNomOuAliasPremierFichier();
					if(!StringUtils.estVide(l_firstElement))
					{
						l_field = (HFField) getRubrique(l_firstElement);
					}
				}
			}
			if(l_field!=null)
			{
				premierFichier = l_field;
			}
			else
			{
				l_field = premierFichier;
			}
		}
		if(isAccesNatif() 
				&& ((l_manuallyOrder!=null && l_manuallyOrder.getNbElement()>1) 
						||  (champsSupplementaires!=null && nbChamps>1)))
		{

			l_field = new HFField(strings[23]);

			l_field.setTaille(0L);

			l_field.setFichier(this);
		}

		if(l_field==null){
			for(HFField l_field1 : fieldsByName.values())
			{
				if(l_field==null || l_field1.getTaille()>l_field.getTaille())
				{
					l_field = l_field1;
				}				
			}
		}

		currentRecord = l_field;
		return currentRecord;
	}

	@Override
	public void addRubrique(HFField p_fichierRubrique){

		// The first field added under a name wins, so a name that appears in several files is
		// taken from the first file.
		if(getRubrique(p_fichierRubrique.getNomRubrique())!=null) return ;

		super.addRubrique(p_fichierRubrique);
	}

	@Override
	public ElementDonnee getRubriqueSansCasseNiAccent(String p_nom){
		// Fields take precedence over parameters; a name matching neither signals the strings[21]
		// error and returns null.
		ElementDonnee l_Rubrique = (HFField) getColumn(p_nom);
		if(l_Rubrique==null){
			l_Rubrique = getParametre(p_nom);				
			if(l_Rubrique  == null){
				WDErreurManager.signalerErreur(LocalizedMessages.getMessage(strings[21],p_nom,getNom()));
			}
		}
		return l_Rubrique;
	}

	@Override
	public void reset(boolean p_ResetRubrique){
		super.reset(p_ResetRubrique);

		codeSqlCourant = codeSqlOriginal;
		requeteNettoyee = null;
		executee=false;
		avecSelection = false;

		avecMotCle = false;
		prefixeChamps = "";

		modifiee = false;

		premierFichier = null;
		nbChamps = 0;

		enCoursGeneration = false;
		if(aliasFichiers!=null){
			aliasFichiers.clear();
		}
		if(champsSupplementaires!=null){
			champsSupplementaires.clear();
		}

		if(ordreChamps!=null){
			ordreChamps.clear();
		}


	}

	// Allocates a handle and returns false when it is -1. On Android, a query with a WDR file name
	// runs from that file with its parameters; otherwise codeSqlCourant runs. Giving a callback
	// hands the rows to it and turns off reading columns here. On success with reading on, fields
	// are rebuilt from the columns and analyserChamps runs on the current code.
	private boolean executerAvecCallback(long p_handleConnexion, int p_mode,boolean p_bLectureRequete, WDObjet[] p_params,WDCallback p_callback, WDCallback p_progressCallback){

		boolean l_status = false;
		try{
			handle = getWdhfHandleLocators().allouerHandle(getNom());
			if(handle==-1)
			{
				return false;
			}

			try {
				if(DeviceUtils.getPlateforme()==PlatformType.ANDROID && requeteParsee!=null && !StringUtils.estVide(requeteParsee.getNomFichierWDR())){

					if(p_callback!=null)
					{
						// with a callback the result columns are not read here
						p_bLectureRequete = false;
						if(p_progressCallback!=null)
						{
							l_status = getWdhfHandleLocators().executerWDRAvecCallback(getHandleId(), p_handleConnexion,p_mode,p_params,p_callback,p_progressCallback);
						}
						else
						{
							l_status = getWdhfHandleLocators().executerWDRAvecCallback(getHandleId(), p_handleConnexion,p_mode,p_params,p_callback,null);
						}				
					}
					else
					{
						l_status = getWdhfHandleLocators().executerWDR(getHandleId(), p_handleConnexion,p_mode,p_params);
					}
				}
				else
				{
					if(p_callback==null)
					{
						l_status = getWdhfHandleLocators().executerSQL(getHandleId(), p_handleConnexion,p_mode,codeSqlCourant);
					}
					else
					{ 
						p_bLectureRequete = false;
						if(p_progressCallback!=null)
						{
							l_status = getWdhfHandleLocators().executerSQLAvecCallback(getHandleId(), p_handleConnexion,p_mode,codeSqlCourant,p_callback,p_progressCallback);
						}
						else
						{
							l_status = getWdhfHandleLocators().executerSQLAvecCallback(getHandleId(), p_handleConnexion,p_mode,codeSqlCourant,p_callback,null);
						}

					}				
				}
			}
			catch(WDJNIException e)
			{
				WDHF_Manager.traiterErreur(e,getWdhfHandleLocators());
				l_status = false; 
			}

			if(l_status == false)
			{
				WDHF_Manager.verifierErreur(getWdhfHandleLocators());
			}
			else if(p_bLectureRequete)
			{
				if(WDHF_Contexte.getCurrent().getRequeteExistante(getNom()) != null)
				{
					fieldsByName.clear();
				}

				HFNamedLocator[] l_tRubriques = getWdhfHandleLocators().getColonnes(handle);
				HFNamedLocator l_col;		
				for(int i=0;i<l_tRubriques.length;i++)	
				{
					l_col = l_tRubriques[i];
					String l_nomFichierLog = l_col.getNomFichierLogique();							
					String l_alias = l_col.getAlias();							
					String l_colName = l_col.getNomColonne();
					ClauseParser l_fichier = WDHF_Contexte.getCurrent().getFichierLogique(l_nomFichierLog);
					HFField l_rubrique = null;

					if(l_fichier!=null)
					{
						// Matches by column name when the column has one and by alias otherwise;
						// calculated file fields are not cloned and get a plain field of the
						// column type instead.
						HFField l_fileRub = (HFField) l_fichier.getRubrique(!StringUtils.estVide(l_colName)?l_colName:l_alias);
						if(l_fileRub!=null && l_fileRub.estCalculee()==false) {
							l_rubrique = l_fileRub.cloner();
							l_rubrique.setNomRubrique(l_alias);
							l_rubrique.setNomFichier(l_fichier.getNom());
						}
					}
					if(l_rubrique==null)
					{
						l_rubrique = new HFField(l_alias,l_col.getTypeColonne());
					}
					// Records the column name as origin only when the alias differs from it,
					// ignoring case.
					if(!StringUtils.estVide(l_colName) && !l_alias.equalsIgnoreCase(l_colName))
					{
						l_rubrique.setNomOrigine(l_colName);
					}							
					l_rubrique.setTaille(l_col.getTailleColonne());
					addRubrique(l_rubrique);
				}

				analyserChamps(codeSqlCourant);
			}

			return l_status;
		}
		catch(WDJNIException e)
		{
			WDHF_Manager.traiterErreur(e,getWdhfHandleLocators());
			return false;
		}
	}		

	// Runs codeSqlCourant unchanged on the given connection handle, without preparation or
	// parameter binding. On success the fields are loaded with chargerRubriques. Returns false
	// when no handle is allocated or a native error occurs.
	public boolean executerLocal(long p_handleConnexion, int p_mode,WDObjet[] p_params){

		try{
			handle = getWdhfHandleLocators().allouerHandle(getNom());
			if(handle!=-1)
			{
				boolean l_status;
				try {
					l_status = getWdhfHandleLocators().executerSQL(getHandleId(), p_handleConnexion,p_mode,codeSqlCourant);
				}
				catch(WDJNIException e)
				{
					WDHF_Manager.traiterErreur(e,getWdhfHandleLocators());
					l_status = false; 
				}
				if(!l_status){
					WDHF_Manager.verifierErreur(getWdhfHandleLocators());
				}
				else
				{
					chargerRubriques();
				}

				executee=l_status;

				rafraichirParametres();	
				return l_status;
			}
		}
		catch(WDJNIException e)
		{
			WDHF_Manager.traiterErreur(e,getWdhfHandleLocators());
		}
		return false;
	}	

	// Swaps each entry for a fresh parameter of the same name and then releases the old one.
	// Putting an existing key into an insertion-ordered LinkedHashMap is not a structural change,
	// so iterating its key set while doing so stays valid.
	private void rafraichirParametres() {
		if(parametres!=null){
			String l_key;
			ParametreRequete l_param;
			for(Object l_param_Key:parametres.keySet()){
				l_key = l_param_Key.toString();
				l_param = (ParametreRequete)parametres.get(l_key);

				parametres.put(l_key,new ParametreRequete(l_param.getNomParametre(),this));

				if(l_param!=null){
					l_param.release();
				}
			}
		}
	}


	// Returns the type for a new field. When group 2 of patternNombre names a field, optionally as
	// file.field split at the first dot (Client.Nom gives file Client and field Nom), the type
	// comes from the first aliased file that has that field and, when a file is given, has that
	// name ignoring case. Otherwise it returns 100 when patternNombreAlt matches and 2 when it
	// does not.
	private int getPriorite(String p_chaine) {
		if(patternNombre==null) patternNombre = Pattern.compile(strings[42],Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		Matcher l_matcher = patternNombre.matcher(p_chaine.trim());
		if(l_matcher.find() && l_matcher.groupCount()>1)
		{
			String l_nomFichier = null;
			String l_nomRubrique = l_matcher.group(2);
			{
				int l_ptPos = l_nomRubrique.indexOf('.');
				if(l_ptPos>=0)
				{
					l_nomFichier = l_nomRubrique.substring(0,l_ptPos);	
					l_nomRubrique = l_nomRubrique.substring(l_ptPos+1);
				}									
			}

			for (Iterator itTableEnCours = aliasFichiers.values().iterator(); itTableEnCours.hasNext();)
			{							
				String l_fichierEnCours =  itTableEnCours.next().toString();
				ClauseParser l_fichier = WDHF_Contexte.getCurrent().getFichierHF(l_fichierEnCours);
				RecordInfo l_fichierRub = l_fichier.getRubrique(l_nomRubrique);
				if(l_fichierRub==null)
				{
					continue;
				}
				if(l_nomFichier!=null && l_fichier.getNom().equalsIgnoreCase(l_nomFichier)==false)
				{
					continue;
				}
				return ((HFField)l_fichier.getRubrique(l_nomRubrique)).getType();
			} 
		}

		if(patternNombreAlt==null) patternNombreAlt = Pattern.compile(strings[43],Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		Matcher l_matcher2 = patternNombreAlt.matcher(p_chaine.trim());

		if(l_matcher2.find()){
			return 100;
		}
		return 2;
	}

	@Override	
	public Object[] getRelatedItems(HFField p_var){
		if(avecSelection && (!enCoursGeneration || p_var==premierFichier))
		{
			HFField[] l_tList = new HFField[ordreChamps.size()];
			Object l_item;
			int i=0;
			for(Iterator it = ordreChamps.iterator();it.hasNext();)
			{
				l_item = it.next();
				l_tList[i] = (HFField) getColumn(l_item.toString());
				++i;
			}
			return l_tList;
		}
		else
		{
			return super.getRelatedItems(p_var);
		}	
	}

	private static final Pattern getPatternOrderBy() {
		if(patternOrderBy == null){
			patternOrderBy = Pattern.compile(strings[12],Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return patternOrderBy;
	}

	@Override 	
	public WDBooleen getNullSupporte() {
		boolean l_bNullSupport = false;

		for (Object objet : aliasFichiers.values()) {
			String l_nomLogique = objet.toString();
			ClauseParser l_fichierEnCours = WDHF_Contexte.getCurrent().getFichierHF(l_nomLogique);
			if(l_fichierEnCours.getNullSupporte().getBoolean())
			{
				return new WDBooleen(true);
			}
		}

		return new WDBooleen(l_bNullSupport);
	}

	@Override
	public WDObjet chercherSousElement(String p_nom) {
		WDObjet s = super.chercherSousElement(p_nom);
		if(s!=null) return s;

		ParametreRequete l_param = getParametre(p_nom);
		if(l_param!=null)
		{
			return l_param;
		}
		return null;
	}

	@Override
	public WDObjet copy(boolean isNewObject) {	
		RequeteHF l_nouveauFichier = (RequeteHF) super.copy(isNewObject);

		if(this.aliasFichiers!=null)
		{
			l_nouveauFichier.aliasFichiers = (LinkedHashMap)this.aliasFichiers.clone();
		}

		if(this.premierFichier!=null)
		{
			l_nouveauFichier.premierFichier = (HFField)getRubrique(this.premierFichier.getNomRubrique());
		}

		if(this.champsSupplementaires!=null)
		{
			l_nouveauFichier.champsSupplementaires = (ArrayList)champsSupplementaires.clone();
		}	

		if(this.ordreChamps!=null)
		{
			l_nouveauFichier.ordreChamps = (ArrayList)ordreChamps.clone();
		}	

		if(parametres!=null){
			l_nouveauFichier.parametres = new LinkedHashMap((int)(parametres.size()/.75),0.75f);

			for(String l_key : (Set<String>) parametres.keySet())
			{	
				l_nouveauFichier.parametres.put(l_key,((ParametreRequete)(parametres.get(l_key))).copier(l_nouveauFichier));
			}
		}
		return l_nouveauFichier;
	}

	@Override
	public String joinValues(Object[] p_tab, boolean p_separer)
	{
		// Without a selection this always delegates. During generation it delegates once and
		// clears the flag; at any other time it returns its own result without delegating.
		if(avecSelection==false)
		{
			return super.joinValues(p_tab, p_separer);
		}

		if(enCoursGeneration)
		{
			enCoursGeneration=false;
			return super.joinValues(p_tab, p_separer);
		}

		return "";
	}

	@Override
	public boolean isRequete() {
		return true;
	}

	
	static {
		// Runs once at class load, filling the 48-entry table and then the two single constants
		// through the two helpers; every pattern getter reads this table, and class initialisation
		// guarantees the table is filled before any getter runs.
		String tableauEnString[] = new String[48];
		tableauEnString[0] = charsToString(convertirEnChars(""));
		tableauEnString[1] = charsToString(convertirEnChars(""));
		tableauEnString[2] = charsToString(convertirEnChars(""));
		tableauEnString[3] = charsToString(convertirEnChars(""));
		tableauEnString[4] = charsToString(convertirEnChars(""));
		tableauEnString[5] = charsToString(convertirEnChars(""));
		tableauEnString[6] = charsToString(convertirEnChars(""));
		tableauEnString[7] = charsToString(convertirEnChars(""));
		tableauEnString[8] = charsToString(convertirEnChars(""));
		tableauEnString[9] = charsToString(convertirEnChars(""));
		tableauEnString[10] = charsToString(convertirEnChars(""));
		tableauEnString[11] = charsToString(convertirEnChars(""));
		tableauEnString[12] = charsToString(convertirEnChars(""));
		tableauEnString[13] = charsToString(convertirEnChars(""));
		tableauEnString[14] = charsToString(convertirEnChars(""));
		tableauEnString[15] = charsToString(convertirEnChars(""));
		tableauEnString[16] = charsToString(convertirEnChars(""));
		tableauEnString[17] = charsToString(convertirEnChars(""));
		tableauEnString[18] = charsToString(convertirEnChars(""));
		tableauEnString[19] = charsToString(convertirEnChars(""));
		tableauEnString[20] = charsToString(convertirEnChars(""));
		tableauEnString[21] = charsToString(convertirEnChars(""));
		tableauEnString[22] = charsToString(convertirEnChars(""));
		tableauEnString[23] = charsToString(convertirEnChars(""));
		tableauEnString[24] = charsToString(convertirEnChars(""));
		tableauEnString[25] = charsToString(convertirEnChars(""));
		tableauEnString[26] = charsToString(convertirEnChars(""));
		tableauEnString[27] = charsToString(convertirEnChars(""));
		tableauEnString[28] = charsToString(convertirEnChars(""));
		tableauEnString[29] = charsToString(convertirEnChars(""));
		tableauEnString[30] = charsToString(convertirEnChars(""));
		tableauEnString[31] = charsToString(convertirEnChars(""));
		tableauEnString[32] = charsToString(convertirEnChars(""));
		tableauEnString[33] = charsToString(convertirEnChars(""));
		tableauEnString[34] = charsToString(convertirEnChars(""));
		tableauEnString[35] = charsToString(convertirEnChars(""));
		tableauEnString[36] = charsToString(convertirEnChars(""));
		tableauEnString[37] = charsToString(convertirEnChars(""));
		tableauEnString[38] = charsToString(convertirEnChars(""));
		tableauEnString[39] = charsToString(convertirEnChars(""));
		tableauEnString[40] = charsToString(convertirEnChars(""));
		tableauEnString[41] = charsToString(convertirEnChars(""));
		tableauEnString[42] = charsToString(convertirEnChars(""));
		tableauEnString[43] = charsToString(convertirEnChars(""));
		tableauEnString[44] = charsToString(convertirEnChars(""));
		tableauEnString[45] = charsToString(convertirEnChars(""));
		tableauEnString[46] = charsToString(convertirEnChars(""));
		tableauEnString[47] = charsToString(convertirEnChars(""));
		strings = tableauEnString;
		chaineVide = charsToString(convertirEnChars(""));
		placeholder = charsToString(convertirEnChars(""));
	} 

	// XORs each character in place with a key chosen by its index modulo 5: 'R', 'W', 'A' and 'c'
	// for remainders 0 to 3, and 125 for remainder 4, so index 7 uses 'A'. The argument array is
	// modified, and the result is interned.
	private static String charsToString(char[] texte){
	    int longueur = texte.length;
	    for(int i = 0;longueur>i;i++)
	    {
	        char c = texte[i];
	        char l_exclusion = 125;
	        switch(i%5)
		    {
			case 0: l_exclusion = 'R';break;												
			case 1: l_exclusion = 'W';break;												
			case 2: l_exclusion = 'A';break;												
			case 3: l_exclusion = 'c';break; 											
		    }
			texte[i] = (char) (c^l_exclusion);
	    }
	    return (new String(texte)).intern();
	} 

	// Converts the text to a fresh array; a one-character text is additionally XORed with 125
	// before charsToString applies its own key.
	private static char[] convertirEnChars(String p_texte) {
		char[] l_tExclusion = p_texte.toCharArray();

		if(l_tExclusion.length==1) l_tExclusion[0]^=125;

		return l_tExclusion;
	}
	

	/**
	 * Exécute la requête (HExécuteRequête) sur la connexion nommée, sans procédures d'appel.
	 */
	public boolean executeRequete(String p_database, int p_mode, WDObjet[] p_params, boolean p_initDefautValeur) {
		// WDException is passed to WDErreurManager.handleException so callers get false instead of
		// a checked exception.
		try {
			return executer(p_database, p_mode, p_params, p_initDefautValeur, null, null);
		} catch (WDException e) {
			WDErreurManager.handleException(e);
			return false;
		}
	}

	// Same behaviour as executeRequete under a second name.
	public boolean execute(String p_database, int p_mode, WDObjet[] p_params, boolean p_initDefautValeur) {
		return executeRequete(p_database, p_mode, p_params, p_initDefautValeur);
	}
}
