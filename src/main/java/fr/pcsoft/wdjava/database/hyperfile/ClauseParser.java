package fr.pcsoft.wdjava.database.hyperfile;

import static fr.pcsoft.wdjava.core.io.LocalizedMessages.getMessage;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.database.DataSourceBase;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.hf.WDParcoursFichier;
import fr.pcsoft.wdjava.core.poo.MemberContainer;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauObserver;
import fr.pcsoft.wdjava.core.utils.CollectionUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringDataInputStream;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcDialect;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcSqlDialect;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;
import fr.pcsoft.wdjava.core.types.database.WDSourceDonnees;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import fr.pcsoft.wdjava.core.types.database.ElementDonnee;

@DependsOn(types = { WDAPIHF.class, WDAPIFenetre_Commun.class })
public class ClauseParser extends DataSourceBase implements HFFieldOwner,FilterSource,HFConfigurable,FileParsing,FichierHF {

   private static final String SEPARATOR;

   // Chaînes de la classe, initialisées dans le bloc statique
   private static final String[] messages;
	// Caractères séparateurs, triés pour la recherche dichotomique
	private static final char[] decodeKey;
	// Mots-clés en majuscules, triés pour la recherche dichotomique
	private static final String[] fileNames;

	private static WDHF_Connexion connexionParDefaut;

   /**
	 * Nom de la connexion
	 */
   protected String connectionName;
	/**
	 * Chaine de la clause HF
	 */
	protected String connectionString 	= "";
	private String label 			= "";
	private String cachedSql 			= null;
	/**
	 * Nom de la connexion
	 */
	protected String aliasName 			= "";
	/**
	 * Abréviation 
	 */
	private String abbreviation 		= null;
	/**
	 * Les rubriques
	 */
	protected LinkedHashMap<String, HFField> fieldsByName 	= new LinkedHashMap<String, HFField>();
	// Rubrique par défaut
	protected HFField currentRecord 		= null;
	// indique la position courante dans la clause
	protected int currentIndex2				= 0;
	protected boolean connected					= false;
	// indique si le dernier ordre de recherche a trouvé ou non
	protected boolean found							= false;
	// Indique si le curseur est prêt a la navigation dans les enregistrements
	protected boolean ready			 			= true;
	// Tableau des valeurs primitives
	/**
	 * Valeurs des paramètres
	 */
	protected Object[] values			 	= null;
	// Tableau des valeurs des rubriques du fichier local
	/**
	 * Copie des valeurs des paramètres
	 */
	protected Object[] currentValues		= null;
	protected Object[] savedValues 		= null;
	// Clé de parcours courante
	protected HFConnectionParams currentKey = null;
	 // Indique si un filtre a été appliqué.
	/**
	 * Filtré
	 */
	 protected boolean filtreActif			= false;
	/**
	 * Rubrique courante
	 */
	 protected HFField currentRubrique 	= null;
	// Rubrique courante mémorisée
	protected HFField filterField		 	= null;
	// États mémorisés par clé
	protected HashMap cache 				= null;
	/**
	 * Cache isAccessible()
	 */
	protected Boolean cacheAccessible			= null;
	protected boolean modified						= false;
	protected boolean dirty 						= false;

	protected WDHF				hfHandle			= null;

	protected byte mode= 0;

	/**
	 * Handle HF courant
	 */
	protected long 					handle		= -1;
	protected boolean 		closed	= false;
	private ArrayList		erreurs 	= null;
	protected ClauseParser parent 	= null;
	protected boolean				enabled	= true;
	private boolean			isModified= true;

	/**
	 * Type de la connexion associée
	 */
	private int 					bufferSize		= 16;

	private int						lastStatus		= -1;
	private boolean					charge 				= true;

	private int currentIndex			= 0;

	private int state;

	static{

			String[] table = new String[85];

	    	SEPARATOR = decode(unmask(""));

			table[0] = decode(unmask(""));
			table[1] = decode(unmask(""));
			table[2] = decode(unmask(""));
			table[3] = decode(unmask(""));
			table[4] = decode(unmask(""));
			table[5] = decode(unmask(""));
			table[6] = decode(unmask(""));
			table[7] = decode(unmask(""));
			table[8] = decode(unmask(""));
			table[9] = decode(unmask(""));
			table[10] = decode(unmask(""));
			table[11] = decode(unmask(""));
			table[12] = decode(unmask(""));
			table[13] = decode(unmask(""));
			table[14] = decode(unmask(""));
			table[15] = decode(unmask(""));
			table[16] = decode(unmask(""));
			table[17] = decode(unmask(""));
			table[18] = decode(unmask(""));
			table[19] = decode(unmask(""));
			table[20] = decode(unmask(""));
			table[21] = decode(unmask(""));
			table[22] = decode(unmask(""));
			table[23] = decode(unmask(""));
			table[24] = decode(unmask(""));
			table[25] = decode(unmask(""));
			table[26] = decode(unmask(""));
			table[27] = decode(unmask(""));
			table[28] = decode(unmask(""));
			table[29] = decode(unmask(""));
			table[30] = decode(unmask(""));
			table[31] = decode(unmask(""));
			table[32] = decode(unmask(""));
			table[33] = decode(unmask(""));
			table[34] = decode(unmask(""));
			table[35] = decode(unmask(""));
			table[36] = decode(unmask(""));
			table[37] = decode(unmask(""));
			table[38] = decode(unmask(""));
			table[39] = decode(unmask(""));
			table[40] = decode(unmask(""));
			table[41] = decode(unmask(""));
			table[42] = decode(unmask(""));
			table[43] = decode(unmask(""));
			table[44] = decode(unmask(""));
			table[45] = decode(unmask(""));
			table[46] = decode(unmask(""));
			table[47] = decode(unmask(""));
			table[48] = decode(unmask(""));
			table[49] = decode(unmask(""));
			table[50] = decode(unmask(""));
			table[51] = decode(unmask(""));
			table[52] = decode(unmask(""));
			table[53] = decode(unmask(""));
			table[54] = decode(unmask(""));
			table[55] = decode(unmask(""));
			table[56] = decode(unmask(""));
			table[57] = decode(unmask(""));
			table[58] = decode(unmask(""));
			table[59] = decode(unmask(""));
			table[60] = decode(unmask(""));
			table[61] = decode(unmask(""));
			table[62] = decode(unmask(""));
			table[63] = decode(unmask(""));
			table[64] = decode(unmask(""));
			table[65] = decode(unmask(""));
			table[66] = decode(unmask(""));
			table[67] = decode(unmask(""));
			table[68] = decode(unmask(""));
			table[69] = decode(unmask(""));
			table[70] = decode(unmask(""));
			table[71] = decode(unmask(""));
			table[72] = decode(unmask(""));
			table[73] = decode(unmask(""));
			table[74] = decode(unmask(""));
			table[75] = decode(unmask(""));
			table[76] = decode(unmask(""));
			table[77] = decode(unmask(""));
			table[78] = decode(unmask(""));
			table[79] = decode(unmask(""));
			table[80] = decode(unmask(""));
			table[81] = decode(unmask(""));
			table[82] = decode(unmask(""));
			table[83] = decode(unmask(""));
			table[84] = decode(unmask(""));
			messages = table;

			decodeKey = new char[] {};
			fileNames = new String[] { messages[43],messages[44],messages[46],messages[52] };

			connexionParDefaut = new WDHF_Connexion(decode(unmask("")), 16);
	}

	public ClauseParser(String clauseFrom){
		if(DeviceUtils.getPlatform() == PlatformType.ANDROID){
			mode = 3;
		}

		connectionString = clauseFrom;
	}

	public void reportConnectionError(WDHF_Connexion pConnection,String pMessage){
		SqlQueryBuilder query = pConnection.getQuery();
		CallInfo l;
		switch (query.getSize()) {

			case 1:
				WDHF_Contexte.getCurrent().setConnectionError(true);
				l= new CallInfo(query.getSize(), getMessage(messages[77], getName()), query.getCount(), getMessage(messages[80], query.getAlias(), String.valueOf(query.getCount()),query.getPrefix()), getName(), "", pConnection.getConnectionName(), pConnection.getServerName());
				WDHF_Contexte.getCurrent().setRecordset(l);
				break;

			case 70018:
				l= new CallInfo( query.getSize(), getMessage(messages[76], getName()), query.getCount(), getMessage(messages[80], query.getAlias(), String.valueOf(query.getCount()),query.getPrefix()), getName(), "", pConnection.getConnectionName(), pConnection.getServerName());
				WDHF_Contexte.getCurrent().setRecordset(l);
				break;

			case 3:
				l= new CallInfo( query.getSize(), getMessage(messages[78], getName()), query.getCount(), getMessage(messages[80], query.getAlias(), String.valueOf(query.getCount()),query.getPrefix()), getName(), "", pConnection.getConnectionName(), pConnection.getServerName());
				WDHF_Contexte.getCurrent().setRecordset(l);
				break;

			default:

				String sQueryInfo = query.getPrefix();

				if (!pMessage.equals("")) {
					pMessage =getMessage(messages[79], pMessage);
				}else
					if(DeviceUtils.getPlatform() == PlatformType.ANDROID)
						pMessage = getMessage(messages[75]);
					else
						pMessage = getMessage(messages[74]);

				if (sQueryInfo != null && !sQueryInfo.equals("")) {
					pMessage = StringUtils.join(new String[] {pMessage, sQueryInfo});
				}

				l= new CallInfo(73001, pMessage, query.getCount(), getMessage(messages[80], query.getAlias(), String.valueOf(query.getCount()),sQueryInfo), getName(), "", pConnection.getConnectionName(), pConnection.getServerName());
				WDHF_Contexte.getCurrent().setRecordset(l);

		}
	}

	public boolean openRecord(HFField fichierCourant,	int nOptions) {
		if (this.isEtatUnique()) {
			WDHF wdhf= getWdhfHandle();
			boolean bOk;

			try {
				bOk = wdhf.openRecord(this.handle, fichierCourant.getHandle(), nOptions);
			}catch (WDJNIException e) {
				WDHF_Manager.handleException(e, wdhf);
				bOk = false;
			}
			if (!bOk)
				WDHF_Manager.handleError(wdhf);
			return bOk;

		} else {

			if(fichierCourant.getCursor()!=null)
				fichierCourant.getCursor().setIndex(currentIndex2);



			RowCursor curs = new RowCursor(fichierCourant, currentIndex2);
			fichierCourant.setCursor(curs);
			curs.setActive(true);


			if (nOptions == 16384 && currentKey != null) {
				fichierCourant.setModified(true);
			}
		}
		return true;

	}


	public boolean update(long nIndex, long nOption) {
		// bits 0x100 and 0x400 force the update, bit 0x40 selects navigator mode
		boolean forceUpdate = ((nOption & 0x100L) == 256L)
				|| ((nOption & 0x400L) == 1024L);
		boolean isNavigator = (nOption & 0x40L) == 64L;

		if (this.isEtatUnique()) {
			return verifierRubrique(nIndex, (int) nOption);
		} else {
			if (currentValues == null)
				currentValues = buildValues();

			if (values == null) {
				WDErreurManager.showError(getMessage(
						messages[23], getName()));
				return false;
			}
			if (nIndex != 0) {
				if (nIndex < 0) {
					reportError(70500,
							getMessage(messages[28],
									String.valueOf(nIndex)),
									"");
				} else {
					logMessage(getMessage(messages[24],
							String.valueOf(nIndex)));
				}
			}

			if (dirty)
				logMessage(getMessage(messages[0],
						this.getName()));
			boolean bOk = executeUpdate(forceUpdate);

			if (bOk) {
				this.initParametres(this.copierTableau(currentValues), false);
				saveState(isNavigator);
			}

			return bOk;
		}
	}


	private String[] parseFieldNames(String pointeurTable) {
		String nomTable = "";
		WDAppelContexte contexte = WDAppelContexte
				.getContexte();
		contexte.prepare();

		if (!pointeurTable.equals("") && pointeurTable.charAt(0) == (char) 0x02) {
			String[] tokensFN = StringUtils.split(pointeurTable.substring(1, pointeurTable.length()),
					String.valueOf((char) 0x1D));

			nomTable = "";
			for (int i = 0; i < tokensFN.length; i++) {
				String[] decrypteurPointeurTable = StringUtils.split(tokensFN[0],
						String.valueOf((char) 0x1F));

				if (decrypteurPointeurTable.length > 1) {
					if (nomTable.equals("")) {
						nomTable = decrypteurPointeurTable[1];
					} else {
						nomTable += "" + decrypteurPointeurTable[1];
					}
				}
			}
		}

		return StringUtils.split(nomTable, String.valueOf((char) 0x1F));
	}


	public boolean login(String nomTable, WDHF_Connexion connexion, boolean nSilent) {
		if (!connexion.getQuery().connect(nomTable, nSilent)) {
			reportConnectionError(connexion, "");
			found = false;
			ready = true;
			return false;
		}
		return true;
	}

	// ---- ClauseParser.2.java
	public boolean applyFilter(HFField hfField,WDObjet value, boolean directSql, boolean filtrageEnCours, long optionsMiseAJOUR ) {
		
		boolean bAvancementAutomatique = 
			(optionsMiseAJOUR & 0x1000L) != 
							0x1000L;
		
		boolean bPlageDeValeurs =
			(optionsMiseAJOUR & 0x200000L) == 
							0x200000L;

		// Est-ce qu'il va falloir convertir la valeur du critère ? 
		if (hfField!=null && hfField.isCompositeKey())
			value = convertValue(hfField, value);

		////////////////////////////////////////////////////////////////////////////////
		// Si le critère est vide alors...
		////////////////////////////////////////////////////////////////////////////////
		if (!bAvancementAutomatique && value.opEgal("", 0)) {
			if (bPlageDeValeurs) {
				optionsMiseAJOUR -= 0x200000L;
			}
			return readRubrique(hfField, directSql, filtrageEnCours, optionsMiseAJOUR - 0x1000L);
		}

		if (hfField == null)
			return false;
		
		if (isEtatUnique())
			return executeRecord(hfField, value, directSql, filtrageEnCours, (int)optionsMiseAJOUR);

		Object o=hfField.toSearchValue(value);

		boolean bIgnorerPlacementBloc = (optionsMiseAJOUR & 0x2000L) == 0x2000L;
		boolean bLockerEnregistrement = (optionsMiseAJOUR & 0x4000L) == 0x4000L;
		
		RowCursor lastRowCursor=hfField.getRowCursor();
		if (lastRowCursor!=null)
		{
			if (bIgnorerPlacementBloc)
			{
				// Le scrollable précédent peut être réutilisé s'il porte sur la même valeur,
				// s'il est ouvert et s'il est dans le même sens de parcours
				if (lastRowCursor.getValue().equalsIgnoreCase(o.toString()) && lastRowCursor.isOpen() && lastRowCursor.isForward()==bAvancementAutomatique)
				{
					if (directSql==lastRowCursor.isDirectSql() || lastRowCursor.isBidirectional())
					{
						Object[] listeTriee;
						if (directSql==lastRowCursor.isDirectSql())
							listeTriee=lastRowCursor.getRecords(this);
						else
							listeTriee=lastRowCursor.getRecordsReversed(this);

						if (listeTriee!=null)
						{
							initParametres(listeTriee, filtrageEnCours);
							return true;
						}
						return false;
					}
				}
			}
			else
			{
				// Demande de fermeture au moteur du scrollable concerné...
				lastRowCursor.close(currentIndex2);
				// Et dés le début on ne garde pas de trace de son existence... 
				hfField.setRowCursor(null);
			}
		}

		WDHF_Connexion conn = trouverConnexion("", true, true);
		
		if (conn == null)
			return false;
		
		String table=conn.getDriver().getTableName(this);
		String clauseParametrees=getParameterClause(hfField,directSql);
		StringBuffer clause=new StringBuffer(messages[20]);

		if (hfField.isCompositeKey())
		{
			WDAppelContexte.getContexte().checkState();

			if (o.toString().startsWith(String.valueOf((char) 2)))
			{
				if (bAvancementAutomatique)
					clause.append("(").append(parseValues(o.toString(), 1, directSql, true, null)).append(")");
				else
					clause.append("(").append(parseValues(o.toString(), 2, directSql, true, null)).append(")");
			}
			else
			{
				HFField hfFieldSimple = (HFField) findRubrique(hfField.getBaseFieldName());
				
				if (bAvancementAutomatique)
					clause.append(buildColumnClause(hfFieldSimple, o, 1, directSql, true, false));
				else
					clause.append(buildColumnClause(hfFieldSimple, o, 2, directSql, true, false));

				clause.append(messages[26]);
				
				clause.append(buildColumnClause(hfFieldSimple, o, 4, directSql, true, false));
			}
		}
		else
		{
			if (bAvancementAutomatique)
				clause.append(buildColumnClause(hfField, o, 1, directSql, true, false));
			else
				clause.append(buildColumnClause(hfField, o, 2, directSql, true, false));

			clause.append(messages[26]);

			clause.append(buildColumnClause(hfField, o, 4, directSql, true, false));
		}
		
		clause.append(")");
		// Ajout du filtre actif à la requête
		// Si le filtre actuel est bien sur la rubrique courante
		// OU
		// Si on a demandé de verrouiller les enregistrements...
		if (hasFiltreActif() && (hfField.getName().equals(currentKey.getFieldName()) || bLockerEnregistrement))
		{
			hfField.setReturnCurrentRow(true);
			
			clause.append(messages[13]).append(currentKey.getClause());
		}
		else
		if (currentKey!=null && !hfField.getName().equals(currentKey.getFieldName())) {
			hfField.setReturnCurrentRow(false);
		}

		// Relations liées à la rubrique
		Object[] liste = getRelatedItems(hfField);
		String clauseRelations = "";
		if (liste != null)
			clauseRelations = joinValues(liste, directSql);
		
		RowCursor currentRowCursor=new RowCursor(hfField, currentIndex2, o.toString(), bAvancementAutomatique, bPlageDeValeurs);
		int max = currentRowCursor.getMaxRows();
		if (!enabled)
			max=-1;
		hfField.setRowCursor(currentRowCursor);

		currentRowCursor.setDirectSql(directSql);

		String fullSql = conn.getDriver().buildSelect(table, clauseParametrees, clause.toString(), clauseRelations, max);
		if (!login(fullSql, conn, true))
			return false;

		int limite = currentRowCursor.getMaxRows();
		int nbLignesPassees = conn.getDriver().fetchRows(this, currentRowCursor);

		if (nbLignesPassees<limite && nbLignesPassees<=0)
		{
			if (nbLignesPassees==-1)
				reportConnectionError(conn,"");

			found = false;
			ready = true;
			
			return false;
		}

		currentRowCursor.setUnbounded(enabled==false);

		Object[] aValeurs=currentRowCursor.getRecords(this);
		
		if (aValeurs==null)
			return false;

		initParametres(aValeurs, filtrageEnCours);
		return found;

	}
	
	public final long getHandle(boolean createIfMissing) {
		if (handle==-1 && createIfMissing)
		{
			WDHF wdhf=null;
			
			try {
				wdhf=getWdhfHandle();
				if (handle==-1)
					handle=wdhf.getFileHandle(getCurrentKey());
			} catch (WDJNIException e) {
				WDHF_Manager.handleError(e, wdhf);
			}
		}
		return handle;
	}
	
	
	private String parseExpression( String sExpression, LinkedList listeRubriques )
	{
		StringBuffer    result      = new StringBuffer("") ;// en sortie
		StringBuffer    sValeur;
		StringBuffer    thisReturn;
		String   sOperateur = "";
		String   sValeurPrec = "";
		String   sMotClePrec = "";
		char     c;
		char     cAhead;
		int      iLenExpresion ;
		int      iLenActu;
		int      iNbPar = 0;
		int      iNbParFerme = 0;

		boolean  bVarEcrite = false;
		boolean  bSuiteParAlpha = false;
		boolean  bSuiteParVar = false;
		boolean  bSuiteParValeur = false;
		SqlQueryBuilder connection = getConnexion2();

		iLenExpresion = sExpression.length();

		for (int i = 0; i < iLenExpresion; i++)
		{
			c = sExpression.charAt( i );
			switch (c)
			{
				case ' ':
					result.append(' ');
					break;
				case '<' :
					result.append(c);
					sOperateur = String.valueOf(c);
					iLenActu = skip( sExpression, i );
					cAhead = (sExpression).charAt(i+1+iLenActu);
					if (cAhead=='=' || cAhead=='>')
					{
						result.append(cAhead);
						iLenActu += 1;
						i += iLenActu;
						sOperateur += String.valueOf(cAhead);
					}

					if (!bSuiteParVar)
						logMessage(LocalizedMessages.getMessage(messages[49], sOperateur));

					bSuiteParVar = false;
					break;
				case '=' :
					sOperateur = String.valueOf(c);
					iLenActu = skip( sExpression, i );
					cAhead = (sExpression).charAt(i+1+iLenActu);
					if (cAhead=='=')
					{
						iLenActu += 1;
						i += iLenActu;
						sOperateur += String.valueOf(cAhead);
					}

					result.append(messages[5]);
					if (!bSuiteParVar)
						logMessage(LocalizedMessages.getMessage(messages[49], sOperateur));

					bSuiteParVar = false;
					break;
				case '>' :
					result.append(c);
					sOperateur = String.valueOf(c);
					iLenActu = skip( sExpression, i );
					cAhead = (sExpression).charAt(i+1+iLenActu);
					if (cAhead=='=')
					{
						result.append(cAhead);
						iLenActu += 1;
						i += iLenActu;
						sOperateur += String.valueOf(cAhead);
					}

					if (!bSuiteParVar)
						logMessage(LocalizedMessages.getMessage(messages[49], sOperateur));

					bSuiteParVar = false;
					break;
				case ']':
					sOperateur = String.valueOf(c);
					iLenActu = skip( sExpression, i );
					cAhead = (sExpression).charAt(i+1+iLenActu);
					if (cAhead=='=')
					{
						iLenActu += 1;
						i += iLenActu;
						sOperateur += String.valueOf(cAhead);
					}

					result.append(messages[11]);
					if (!bSuiteParVar)
						logMessage(LocalizedMessages.getMessage(messages[49], sOperateur));
					bSuiteParVar = false;
					break;
				case '~':
					sOperateur = String.valueOf(c);
					iLenActu = skip( sExpression, i );
					cAhead = (sExpression).charAt(i+1+iLenActu);
					if (cAhead=='=' || cAhead=='~' || cAhead==']')
					{
						iLenActu += 1;
						i += iLenActu;
						sOperateur += String.valueOf(cAhead);
					}
					else
						logMessage(LocalizedMessages.getMessage(messages[49], sOperateur));

					switch (cAhead) {
						case '=' :
						case '~' :
							logMessage(LocalizedMessages.getMessage(messages[45], sOperateur));
							break;
						case ']' :
							result.append(messages[11]);
							break;
					} //cAhead  =

					if (!bSuiteParVar)
						logMessage(LocalizedMessages.getMessage(messages[49], sOperateur));
					bSuiteParVar = false;
					break;
				case '\'':
					sValeur = new StringBuffer("");
					for (i++, sExpression.charAt(i); i < iLenExpresion; i++)
					{
						c = (sExpression).charAt(i);
						if ('\''==c)
							break;
						sValeur.append(c);
					}

					if (i >= iLenExpresion)
					{
						logMessage(LocalizedMessages.getMessage(messages[51], new String[0]));
						continue;
					}

					if (bSuiteParVar || bSuiteParAlpha)
						logMessage(LocalizedMessages.getMessage(messages[49], sValeur.toString()));

					bVarEcrite = !(bVarEcrite);
					if (!bVarEcrite)
					{
						if (!(sOperateur.equals("]")) && !(sOperateur.equals(messages[53])))
						{
							if (sOperateur.equals(messages[47]))
							{
								result.append('\'').append(sValeur.toString()).append(messages[48]);
								bSuiteParAlpha = true;
								continue;
							}

							// La rubrique concernée est la dernière de la liste des rubriques
							String   nomRubrique = sValeur.toString();
							String  nomFichier = (listeRubriques.size() > 0)?(String)(listeRubriques.getLast()):"";
							HFField rubrique =  (HFField)findRubrique(nomFichier);
							if (rubrique != null &&  rubrique.isTypedValue()){
								result.append(connection.formatValue(rubrique, rubrique.toSearchValue(new WDChaine(nomRubrique)), 0));
							}
						    else{
						     result.append('\'').append(sValeur.toString()).append('\'');
							}
						}
						else
							result.append( messages[50] ).append(sValeur.toString()).append( messages[48] );

						bSuiteParAlpha = true;
					}
					else
					{
						result.append('\'').append(sValeur.toString()).append('\'');
						bSuiteParVar = true;
						bSuiteParValeur = false;
					}

					sValeurPrec = sValeur.toString();
					break;
				
				case '(':
					result.append('(');
					iNbPar++;
					break;
				case ')':
					result.append(')');
					iNbParFerme++;
					break;
				default:
					thisReturn = new StringBuffer("");
					for (; i < iLenExpresion; i++)
					{
						char disab = sExpression.charAt(i);
						if( Arrays.binarySearch(decodeKey, disab) < 0)
						{
							thisReturn.append(disab);
							continue;
						}

						break;
					}
					sValeur = thisReturn;

					int indMotCle = Arrays.binarySearch(fileNames,sValeur.toString().toUpperCase());
					if (indMotCle>=0)
					{
						if (!bSuiteParAlpha)
							logMessage(LocalizedMessages.getMessage(messages[49], sValeur.toString()));

						if (sValeur.toString().equalsIgnoreCase(messages[44]) || sValeur.toString().equalsIgnoreCase(messages[43]))
						{
							result.append(messages[43]);
						}
						else if (sValeur.toString().equalsIgnoreCase(messages[46]) || sValeur.toString().equalsIgnoreCase(messages[52]))
						{
							result.append(messages[46]);
						}
						bSuiteParAlpha = false;
						bSuiteParValeur = true;
						sMotClePrec = sValeur.toString();
					}
					else
					{
						if (bSuiteParVar || bSuiteParAlpha)
							logMessage(LocalizedMessages.getMessage(messages[49], sValeur.toString()));

						bVarEcrite = !bVarEcrite;
						if (bVarEcrite)
						{
							bSuiteParVar = true;
							bSuiteParValeur = false;
						}
						else
							bSuiteParAlpha = true;

						boolean isNumeric = false;
						try
						{
							Double.parseDouble(sValeur.toString());
							isNumeric = true;
						}
						catch (NumberFormatException e)
						{
							// Valeur non numérique
						}
						if (!isNumeric)
						{
							String val = (DeviceUtils.getPlatform() == PlatformType.ANDROID && isTypeRequete()) ? sValeur.toString() : StringUtils.toColumnName(sValeur.toString());
							result.append(val);
							int iPos=sValeur.toString().indexOf('.');
							if(iPos>=0)
							{
								String valeurCourante=sValeur.toString().substring(0,iPos);
								if (StringUtils.compare(getCurrentKey(),valeurCourante,20) != 0)
									logMessage(LocalizedMessages.getMessage(messages[54], valeurCourante));
								valeurCourante=(sValeur.toString()).substring(iPos+1,(sValeur.toString()).length());
								listeRubriques.add(valeurCourante);
							}
							else
							{
								listeRubriques.add( sValeur.toString() );
							}
						}
						else
							result.append( sValeur.toString() );

						sValeurPrec = sValeur.toString();
					}

					i--;
					break;
			} //c =
		} //for
		if (iNbPar<iNbParFerme)
			logMessage(LocalizedMessages.getMessage(messages[49], ")"));
		if (iNbPar>iNbParFerme)
			logMessage(LocalizedMessages.getMessage(messages[49], "("));
		if (bSuiteParVar)
			logMessage(LocalizedMessages.getMessage(messages[49], sValeurPrec));
		if (bVarEcrite)
			logMessage(LocalizedMessages.getMessage(messages[49], sOperateur));
		if (bSuiteParValeur)
			logMessage(LocalizedMessages.getMessage(messages[49], sMotClePrec));

		return result.toString();
	}

	// ---- ClauseParser.3.java
	public boolean fetch(HFField rubrique, boolean suite, boolean accesRec,
			long sens, long nbrec) {
		if (rubrique == null) {
			return false;
		}
		if (this.isEtatUnique()) {
			return this.locateRecordRange(rubrique, suite, accesRec, sens,
					(int) nbrec);
		}
		boolean bPos = suite;
		RowCursor curs = rubrique.getCursor();
		if (curs == null) {
			logMessage(LocalizedMessages.getMessage(messages[37], rubrique.getNom(),
					this.getNomFichier()));
		}
		// Le sens de lecture est inversé si le curseur n'est pas dans l'état attendu
		if (!curs.isReady()) {
			bPos = !suite;
		} else {
			bPos = suite;
		}
		// The rows already loaded are reused only while the cursor id is not behind currentIndex2.
		// Otherwise the cursor is reset and a new query is built.
		if (curs.getCursorId() >= this.currentIndex2) {
			// Lecture dans les lignes déjà chargées par le curseur
			Object[] row;
			if (sens == 1) {
				if (bPos) {
					row = curs.next(this);
				} else {
					row = curs.previous(this);
				}
			} else {
				if (bPos) {
					row = curs.advance((int) sens, this);
				} else {
					row = curs.retreat((int) sens, this);
				}
			}
			if (row != null) {
				this.initParametres(row, accesRec);
				return true;
			}

			if (curs.isSingleFetch() && (curs.isEndReached())) {
				return false;
			}

			boolean bFin;
			if (bPos) {
				bFin = curs.isEndReached();
			} else {
				bFin = curs.getPosition() == 0;
			}
			// Lignes chargées épuisées dans ce sens : nouvelle requête seulement si le curseur le permet
			if (bFin || (curs.isEmpty() && !curs.isPending())) {
				if (curs.getFilter() == null) {
					if (!curs.isEmpty() || !curs.isPending()) {
						return false;
					}
				}
			}

			curs.reinitialize(currentIndex2);

			curs.setPosition(-1);
			// The new query uses this reading direction, because getNomTable and buildWhereClause
			// read it back through isReady().
			curs.setReady(suite);
		} else {
			curs.reinitialize(currentIndex2);

			curs.setPosition(-1);
			curs.setReady(suite);
			if (connected) {
				// When connected, the saved row is the starting point if there is one. Otherwise
				// the current values are used.
				if (savedValues != null) {
					curs.setCurrentRow(savedValues);
				} else {
					curs.setCurrentRow(values);
				}
			}
		}
		curs.setPending(false);

		WDHF_Connexion conn = this.trouverConnexion("", true, true);
		if (conn == null) {
			return false;
		}
		String colonnes = conn.getQueryBuilder().buildSelectList(this);
		String nomTable = getNomTable(rubrique, curs.isReady());
		String colonnesIndex = "";
		String filtre = "";
		Object[] ruVal = this.getRelatedItems(rubrique);
		if ((ruVal != null) && (ruVal.length > 0)) {
			// The cursor's row takes priority as the start key; without it the current values are
			// used, and with neither there is nothing to position from.
			Object[] valeur = curs.getCurrentRow();
			if (valeur == null) {
				valeur = this.values;
			} else {
				valeur = curs.getCurrentRow();
			}
			if (valeur == null) {
				return false;
			}

			filtre = buildWhereClause(ruVal, curs.isReady(), valeur);
			if (this.hasFiltreActif() && rubrique.isFilterable()) {
				filtre += messages[13] + currentKey.getHost();
			}
			colonnesIndex = this.joinValues(ruVal, curs.isReady());
		}
		long nbLignes = 0L;

		if (sens > 1) {
			curs.setEnabled(false);
			// Jumps of more than one row read up to 100 rows in the window; for example sens 5
			// gives 4 and sens 250 gives 100.
			nbLignes = (sens > 100 ? 100 : sens - 1);
		}

		String request;
		if (sens > 1) {
			// These are the rows still to skip beyond the window, so sens 5 gives 0 and sens 250
			// gives 149.
			long nb = sens - nbLignes - 1;
			long nbEffectif = curs.getCapacity();

			final SqlQueryBuilder h_driver = conn.getQueryBuilder();

			if (h_driver.isLocked()) {
				request = h_driver.buildPagedRange(colonnes, nomTable, filtre, colonnesIndex, nb, nbEffectif, this.getRubriqueCourante().getSqlName(true, h_driver), suite);

			} else {
				// When the jump goes past the window, a first query reads only the index columns
				// of the skipped rows to find the key value to start from.
				if (nb != 0) {
					// Lecture des lignes à sauter pour retrouver la valeur de départ
					StringBuffer sbIndex = new StringBuffer(" ");
					for (int i = 0; i < ruVal.length; i++) {
						if (i > 0) {
							sbIndex.append(messages[17]);
						}
						sbIndex.append(((HFField) ruVal[i]).getSqlName(true, h_driver));
					}

					String request1 = h_driver.buildRange(sbIndex.toString(), nomTable, filtre, colonnesIndex, (int) nb);

					if (login(request1, conn, true)) {

						// A null result means the skipped rows could not be read. The record is
						// then not found, and an error is reported only when the builder has a
						// nonzero count.
						Object[] objlast = h_driver.sliceArray(ruVal, this.fieldsByName.size(), (int) nb);

						if (objlast != null) {
							request = h_driver.buildRange(colonnes, nomTable, this.buildWhereClause(ruVal, suite, objlast), colonnesIndex, (int) nbEffectif);
						} else {
							found = false;
							ready = true;
							if (h_driver.getCount() != 0) {
								this.reportConnectionError(conn, "");
							}
							return false;
						}

					} else {

						return false;

					}
				} else {
					request = h_driver.buildRange(colonnes, nomTable, filtre, colonnesIndex, (int) nbEffectif);
				}
			}
		} else {
			request = conn.getQueryBuilder().buildRange(colonnes, nomTable, filtre, colonnesIndex, curs.getCapacity());
		}

		if (!login(request, conn, true)) {
			return false;
		}

		int nbLigneEffectif = curs.getCapacity();

		int nbLigneEffectif2 = conn.getQueryBuilder().compareOrder(this, curs);

		// A reply shorter than the cursor capacity is accepted only if it still reaches the target
		// row. Zero or less means nothing was read, and -1 also reports a connection error.
		if (nbLigneEffectif2 < nbLigneEffectif) {
			if (nbLigneEffectif2 <= 0) {
				if (nbLigneEffectif2 == -1) {
					this.reportConnectionError(conn, "");
				}
				this.found = false;
				this.ready = true;
				return false;
			}
			if (nbLignes == 0L) {
				if (nbLigneEffectif2 <= 0) {
					this.ready = true;
					return false;
				}
			} else if (nbLigneEffectif2 < (nbLignes + 1L)) {
				this.ready = true;
				return false;
			}
		}
		// Placing the cursor just before index nbLignes makes next() return the row sens steps
		// away rather than the first row of the window.
		if (nbLignes > 0) {
			curs.setPosition((int) (nbLignes - 1));
		}
		Object[] row = curs.next(this);
		if (row == null) {
			return false;
		}

		initParametres(row, accesRec);

		return this.found;

	}

	protected ClauseParser copy(String source) {
		final ClauseParser clone = new ClauseParser(source);
		clone.setNomLogique(this.connectionName);

		if (this.cacheAccessible != null) {
			clone.cacheAccessible = this.cacheAccessible;

		}
		clone.setModeTrie(this.closed);

		for (final HFField nomRubrique : this.fieldsByName.values()) {

			clone.addRubrique(nomRubrique.duplicate());

		}
		return clone;
	}

	private void releaseHandles() {
		if (hfHandle == null) {
			return;
		}
		if (handle == -1L) {
			return;
		}

		// The array is sized for every field and then cut down to the fields that still held a
		// native handle.
		long[] idTs = new long[fieldsByName.size()];

		int _i = 0;

		for (HFField _hfr : fieldsByName.values()) {
			if (_hfr.getNativeHandle() != -1L) {
				idTs[_i] = _hfr.getNativeId();
				_hfr.setNativeHandle(-1L);
				_i++;
			}
		}
		if (_i < idTs.length) {
			long[] _tab = new long[_i];
			System.arraycopy(idTs, 0, _tab, 0, _i);
			idTs = _tab;
		}
		final WDHF hfInstance = getWdhfHandle();
		try {
			hfInstance.freeItems(idTs);

			hfInstance.freeHandle(handle);

		} catch (WDJNIException e) {
			WDHF_Manager.handleException(e, hfInstance);

		} finally {
			// The handle is set to -1 even if freeing fails, so a second call returns early.
			handle = -1L;
		}

	}

	public final void fillTableau(final WDTableauObserver tableau, HFField rubrique) {

		// Only one-dimensional, non-associative arrays are filled. Any other array is left
		// unchanged.
		if ((tableau.getDimensionCount() > 1) || (tableau.isTableauAssociatif())) {
			return;
		}

		IWDAllocateur h_allocator = tableau.getAllocator();

		if (h_allocator == null) {
			return;
		}

		tableau.clear();
		if (rubrique == null) {
			rubrique = this.getRubriqueCourante();
		}

		IWDParcours parcoursTvi = WDParcoursFichier.pourTout(this, rubrique, true);
		try {
			Collection<HFField> subSet = this.fieldsByName.values();

			while (parcoursTvi.testParcours()) {
				WDObjet obj = ObjetAllocator.allocate(tableau.getTypeElement(), h_allocator, 3);

				// Copie de chaque rubrique dans le membre de même nom
				for (HFField matchout : subSet) {
					String subItem = matchout.getNom();

					WDObjet f = null;

					final MemberContainer pMembreRapide = obj.checkType(MemberContainer.class);

					if (pMembreRapide != null) {
						f = pMembreRapide.findMemberOrPropertyByName(subItem, true);
					} else {
						f = obj.getElement(subItem, false);
					}

					// Element members that match no field name keep their allocated value.
					if (f != null) {
						f.setValeur(matchout.getValeur());

					}
				}

				tableau.add(obj);
			}
		} finally {
			if (parcoursTvi != null) {
				parcoursTvi.finParcours();
			}
		}

	}

	private WDObjet readField(int nColonne) {
		final WDHF hfRef = this.getWdhfHandle();
		try {
			return new WDChaine(hfRef.getColumnValue(this.getHandleId(), nColonne));
		} catch (WDJNIException e) {
			WDHF_Manager.handleException(e, hfRef);

		}
		// If the native read fails, the error is reported and an empty string is returned.
		return new WDChaine();
	}

	public void setCached(boolean etat) {

		// Without a current key the cached flag is left unchanged.
		if (this.currentKey != null) {
			this.filtreActif = etat;
		}
	}

	public boolean resetState() {

		for (HFField rub : this.fieldsByName.values()) {
			rub.clearValue();
			rub.setModified(false);
		}
		this.dirty = false;
		this.currentIndex2 = 0;

		this.connected = false;
		this.savedValues = null;
		this.currentKey = null;
		this.filtreActif = false;

		if (this.cachedSql != null) {
			// Only the part after the first separator is kept. Without a separator the cached text
			// stays as it is.
			int i = this.cachedSql.indexOf(SEPARATOR);
			if (i != -1) {
				this.cachedSql = this.cachedSql.substring(i + SEPARATOR.length(), this.cachedSql.length());
			}
		}
		this.modified = false;

		return true;
	}

	public int getProgressCount(WDJaugeJNI jaugeAval) {

		if (this.isEtatUnique()) {
			final WDHF hfRef = getWdhfHandle();

			try {
				return hfRef.countWithGauge(handle, jaugeAval);

			} catch (final WDJNIException e) {
				WDHF_Manager.handleException(e, hfRef);

			}

		}
		// This is reached outside the unique state and also after a native failure. Both record
		// error 73001 and return 0.
		final CallInfo moreinfo = new CallInfo(73001, LocalizedMessages.getMessage(messages[1],
				WDAppelContexte.getContexte().getNomFonction()), this.getNomFichier());

		WDHF_Contexte.getInstance().addError(moreinfo);

		return 0;
	}

	public String readValue(HFField rubrique, int type, WDObjet objVal) {

		if (rubrique != null) {
			if (rubrique.isMemo()) {
				objVal = this.convertValue(rubrique, objVal);
			}
		}
		if (rubrique.isMemo() && objVal.isMemoBinaire() && this.isEtatUnique()) {
			String valeur = null;
			final WDHF hfRef = this.getWdhfHandle();
			try {
				final long id = rubrique.getNativeId();
				switch (type) {
				case 1:
					valeur = hfRef.binaryFilter(this.handle, id, objVal.getDonneeBinaire());
					break;
				case 2:
					valeur = hfRef.binaryCondition(this.handle, id, objVal.getDonneeBinaire());
					break;
				default:
					return this.buildCallExpression(rubrique, type, new String[] { objVal.getString() });

				}
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e, hfRef);

			}
			// An empty or null native result raises the last error and is returned to the caller.
			// No filter key is stored in that case.
			if ((valeur == null) || (valeur.equals(""))) {
				WDHF_Manager.raiseLastError(hfRef);

				return valeur;
			}

			// A binary-memo filter is kept as the current key and turns the filter on.
			currentKey = new HFConnectionParams("", "", valeur, null, null);
			this.filtreActif = true;
			return valeur;
		}
		String val = objVal.getString();

		WDAppelContexte.getContexte().verifierContexte();
		// Une valeur commençant par le caractère 2 contient une liste de valeurs
		if (val.startsWith(String.valueOf('\2'))) {
			return this.buildCallExpression(rubrique, type, this.parseFieldNames(val));
		}

		return this.buildCallExpression(rubrique, type, new String[] { objVal.getString() });

	}

	public final boolean checkRecord(long valeur) {
		boolean bReponse = true;
		// Outside the unique state the record is reported valid without any check.
		if (this.isEtatUnique()) {
			final WDHF hfRef = this.getWdhfHandle();
			try {
				// -1 checks the current record instead of a given record number.
				if (valeur != -1L) {
					bReponse = hfRef.isRecordValid(this.getHandleId(), valeur);

				} else {
					bReponse = hfRef.isCurrentRecordValid(this.getHandleId());

				}
			} catch (final WDJNIException e) {
				WDHF_Manager.handleException(e, hfRef);

			}
			if (!bReponse) {
				WDHF_Manager.raiseLastError(hfRef);

			}
		}
		return bReponse;
	}


	// ---- ClauseParser.4.java
	// Builds an INSERT from every non-group field. A key field is left out when no identity is
	// requested or its value is 0, and it is remembered so its value can be filled in after the
	// insert.
	public boolean executeInsert(Object[] values, boolean returnIdentity) {
		WDHF_Connexion connection = trouverConnexion("",true,true);
		if (connection==null) return false;
		SqlQueryBuilder queryBuilder=connection.getQueryBuilder();
		StringBuffer query = new StringBuffer(messages[68]);
		query.append(getTableName());
		StringBuffer fields = new StringBuffer();
		StringBuffer min = new StringBuffer(messages[67]);
		int count = 0;

		LinkedList sqlValues = new LinkedList();
		HFField keyField = null;

		for (HFField field : fieldsByName.values()) {
			if (field.isGroup())
				continue;
			if (field.isKey()) {
				long identity;
				if (values[field.getIndex()] instanceof Number)
					identity = ((Number) values[field.getIndex()]).longValue();
				else
					identity = ValueConverter.parseLong(values[field.getIndex()].toString());
				// Skipped key columns get no value here. When the key is the only field,
				// messages[69] stands in so the value list is not empty.
				if (!returnIdentity || identity == 0) {
					if (fieldsByName.size() == 1)
						min.append(messages[69]);
					keyField = field;
					continue;
				}
				// A negative identity is refused before any SQL is sent.
				if (identity < 0) {
					logMessage(LocalizedMessages.getMessage(messages[14],
							String.valueOf(identity), getDisplayName()));
					return false;
				}
				keyField = field;
			}

			if (count > 0) {
				fields.append(messages[17]);
				min.append(messages[17]);
			}
			count++;
			fields.append(field.toSqlName(true, queryBuilder));

			int t = field.getType();
			// For types 30 and 28, the value comes from currentValues rather than the values
			// argument. A WDChaine is bound as a '?' parameter, and anything else is written as
			// messages[69].
			if (t == 30 || t == 28) {
				Object v=currentValues[field.getIndex()];
				if (v!=null && v instanceof WDChaine) {
					sqlValues.add(v);
					min.append('?');
				} else
					min.append(messages[69]);
			} else
				min.append(queryBuilder.formatValue(field,values[field.getIndex()],0));
		}

		if (fields.length() > 0) {
			query.append('(').append(fields).append(')');
		}
		query.append(min.toString()).append(')');
		// When an identity is requested, the display name is joined into the query before it is
		// executed.
		if (!queryBuilder.bindArguments(returnIdentity?queryBuilder.joinNames(query.toString(),getNomAffiche(true,queryBuilder)):query.toString(),sqlValues.toArray())) {
			reportConnectionError(connection, "");
			return false;
		}
		
		Object identity;
		if (isAccessible(connection)) {
			identity = queryBuilder.getValue();
		} else {
			identity = null;
		}

		// Writes the generated key back into currentValues. If no value could be read,
		// getColumnSize is stored instead.
		if (!returnIdentity && keyField != null) {
			if (identity != null) {
				this.currentValues[keyField.getIndex()] = identity;
			} else {
				long size=queryBuilder.getColumnSize(this, keyField);
				this.currentValues[keyField.getIndex()] = new Long(size);
			}
		}
		return true;
	}

	public int locateRecord(HFField field, int mode) {
		if (field == null) return -1;
		if (isEtatUnique()) {
			WDHF hfHandle = getWdhfHandle();
			int code=-1;
			long key = 0;
			try {
				key=field.getPosition();
				code = hfHandle.i(handle, key, mode);
				if (code!=-1) return code;
			} catch (WDJNIException e) {
				WDHF_Manager.handleJNIException(e,hfHandle);
				return code;
			}
			WDHF_Manager.checkLastError(hfHandle);
			return code;
		}
		if (values == null) {
			logMessage(LocalizedMessages.getMessage(messages[23], getDisplayName()));
			return -1;
		}
		if (field.getDefinition() == null) {
			logMessage(LocalizedMessages.getMessage(messages[37], field.getName(), getDisplayName()));
		}
		// A total of 0 means there is nothing to locate in, which also avoids dividing by zero
		// below.
		long total = lookupId(0, "", field, true);

		if (total == 0) return -1;

		int offset = getRecordRank(field, values, true, null);

		if (offset == -1) return -1;

		// position expressed in thousandths of the total
		return (int) Math.round((offset * 1000) / (double) total);
	}
	
	public boolean applyOptions(long options) {
		// Bit 0x100 or 0x400 selects create mode, which executeInsert receives as its
		// returnIdentity argument. Bit 0x40 is passed separately to saveState.
		boolean create = (options & 0x100L) == 256L
				|| (options & 0x400L) == 1024L;
		boolean returnIdentity = (options & 0x40L) == 64L;
		// In the unique state, the native lock call replaces the insert.
		if (isEtatUnique()) {
			return verrouillerRubrique((int) options, create);
		}

		// Builds the record values lazily when nothing has been assigned yet.
		if (currentValues == null)
			currentValues = buildValues();

		if (dirty) logMessage(LocalizedMessages.getMessage(messages[0],getDisplayName()));
		
		boolean r=this.executeInsert(this.currentValues,create);
		if (r) {
			// State is saved only after a successful insert, starting from a copy of the inserted
			// values so later edits do not change the saved set.
			initParametres(copierTableau(this.currentValues), false);
		}
		if (r) {
			saveState(returnIdentity);
		}
		return r;
	}

	// a collection given for a composite key is turned into the key value
	private WDObjet resolveKeyValue(HFField field, WDObjet value) {
		IWDCollection collection;
		if (value != null) {
			collection = value.checkType(IWDCollection.class);
		} else {
			collection = null;
		}
		if (field.isGroup() && collection != null) {
			return WDHF_Manager.buildCompositeKey(this, field, ValueConverter.toObjectArray(CollectionUtils.getElements(collection)));
		}
		return value;
	}

	public boolean changeName(String name) {
		boolean success = true;
		if (isEtatUnique()) {
			WDHF hfHandle = getWdhfHandle();
			try {
				success = hfHandle.y(handle, name);
			} catch (WDJNIException e) {
				WDHF_Manager.handleJNIException(e, hfHandle);
			}
			if (!success) {
				WDHF_Manager.checkLastError(hfHandle);
			}
		} else if (modified) {
			return true;
		}
		// An empty name restores the stored label.
		if (name.equals("")) {
			setActiveName(label);
			return success;
		}
		setActiveName(name);
		return success;
	}

	public boolean setStringOption(String value) {
		if (isEtatUnique()) {
			WDHF hfHandle = getWdhfHandle();
			try {
				boolean success = hfHandle.q(handle, value);
				if (!success) {
					WDHF_Manager.checkLastError(hfHandle);
				}
				return success;
			} catch (WDJNIException e) {
				WDHF_Manager.handleJNIException(e, hfHandle);
			}
		}
		WDHF_Contexte.getInstance().reportError(new CallInfo(73001, LocalizedMessages.getMessage(messages[1], LocalizedMessages
						.getMessage(messages[27])), getDisplayName()));
		return false;
	}

	public final int getState() {
		return state;
	}

	public WDObjet copy(boolean header) {
		try {
			// clone() copies references only. The field map is rebuilt with copies bound to the
			// new object, sized so that 0.75 load does not rehash.
			ClauseParser hf = (ClauseParser) clone();
			if (this.fieldsByName != null) {
				hf.fieldsByName = new LinkedHashMap<String, HFField>((int) (this.fieldsByName
						.size() / 0.75), 0.75f);
				for (Iterator iter = this.fieldsByName.keySet().iterator(); iter.hasNext();) {
					String name = (String) iter.next();
					hf.fieldsByName.put(name, (HFField) this.fieldsByName
							.get(name).copyTo(hf, header));
				}

				// Fields that refer into the map are looked up by name again, so they point at the
				// copy's own fields.
				if (this.currentRecord != null) {
					hf.currentRecord = (HFField) hf.findRubrique(this.currentRecord.getName());
				}

				if (this.filterField != null) {
					hf.filterField = (HFField) hf.findRubrique(this.filterField.getName());
				}

				// A header-only copy starts with no values, cache, errors or position. This also
				// drops the filterField just resolved above.
				if (header) {
					hf.currentRubrique = null;
					hf.filterField = null;
					hf.values = null;
					hf.currentValues = null;
					hf.savedValues = null;
					hf.cache=null;
					hf.erreurs=null;
					hf.currentKey = null;
					hf.currentIndex2 = 0;
					hf.connected = false;
					hf.found = false;
					hf.ready = true;
					hf.filtreActif = false;
					hf.modified=false;
					hf.dirty=false;
					hf.parent=null;
					hf.enabled=true;
					hf.isModified=true;
				} else {
					if (this.currentRubrique != null) {
						hf.currentRubrique = (HFField) hf
								.findRubrique(this.currentRubrique.getName());
					}

					// A full copy gets its own arrays and collections, so changes to the copy do
					// not affect the original.
					if (this.values != null) {
						hf.values = (Object[]) this.values.clone();
					}
					if (this.currentValues != null) {
						hf.currentValues = (Object[]) this.currentValues.clone();
					}
					if (this.savedValues != null) {
						hf.savedValues = (Object[]) this.savedValues.clone();
					}
					if (this.cache != null) {
						hf.cache = (HashMap) this.cache.clone();
					}
					if (this.erreurs != null) {
						hf.erreurs = (ArrayList) this.erreurs.clone();
					}
				}

				// The copy never shares the native handle. It starts detached, with handle -1.
				hf.hfHandle = null;
				hf.handle = -1;
			}


			return hf;
		} catch (CloneNotSupportedException e) {
			AssertChecks.logError(messages[3], e);
		}
		return null;
	}

	public boolean setOption(long option, int resolve) {
		if (isEtatUnique()) {
			WDHF hfHandle = getWdhfHandle();
			try{
			 return hfHandle.p(handle, option, resolve);
			}catch(WDJNIException e) {
				WDHF_Manager.handleJNIException(e,hfHandle);
			}
		}
		WDHF_Contexte.getInstance().reportError(new CallInfo(73001, LocalizedMessages.getMessage(messages[1], LocalizedMessages
						.getMessage(messages[81])), getDisplayName()));
		return false;
	}

	public String buildWhereClause(Object[] fields, boolean file, Object[] values) {
		StringBuffer clause = new StringBuffer();
		clause.append(messages[20]);
		
		HFField previous=null;
		
		int count=0;
		// Each field after the first is chained to the previous one through messages[71] and
		// messages[38], using mode 1 for the previous field and mode 0 for the current one. Every
		// link adds 2 to count.
		for (int j = 0; j < fields.length; j++) {
			HFField field = (HFField) fields[j];
			if (field.isGroup()) {
				HashMap conditions = field.getConditionMap();
				// A group field expands into the fields named in its condition map. Each field's
				// active flag is set from the map only while its condition is built, then
				// restored.
				field=previous;
				for (Iterator iter = conditions.keySet().iterator(); iter.hasNext();) {
					String key=iter.next().toString();
					field=(HFField)findRubrique(key);
	
					boolean active=field.isActive();
					field.setActive(((Boolean)conditions.get(key)).booleanValue());
					if (previous!=null) {
						clause.append(messages[71]);
						clause.append(
								buildColumnClause(
										previous,
										values[previous.getIndex()],
										1, file, true, false));
						clause.append(messages[38]);
						count+=2;
					}
					clause.append(
							buildColumnClause(
									field,
									values[field.getIndex()],
									0, file, true, false));
					field.setActive(active);
					previous=field;
				}
			} else {
				int type=field.getType();
				// Type 100 fields are never part of the clause. Type 6 is kept only in first
				// position.
				if (type == 100) continue;
	
				if (j>0) {
					type=field.getType();
					if (type==6) continue;
				}
		
				if (previous!=null) {
					clause.append(messages[71]);
					clause.append(
							buildColumnClause(
									previous,
									values[previous.getIndex()],
									1, file, true, false));
					clause.append(messages[38]);
					count+=2;
				}
				clause.append(buildColumnClause(field, values[field.getIndex()], 0, file, true, false));
			}
			previous=field;
		}
		// Closes the count parentheses from the chained links, then the one opened with
		// messages[20].
		for (int j=0;j<count;j++) clause.append(")");
		clause.append(")");
			
		return clause.toString();
	}
	
	public HFField getSortField() {
		return currentRubrique;
	}
	
	public boolean setCallback(WDCallbackHF callback, long flags, int mode) {
		if (isEtatUnique()) {
			WDHF hfHandle = getWdhfHandle();
			try{
			 return hfHandle.a(handle, callback, flags, mode);
			}catch(WDJNIException e) {
				WDHF_Manager.handleJNIException(e,hfHandle);
			}
		}
		WDHF_Contexte.getInstance().reportError(new CallInfo(73001, LocalizedMessages.getMessage(messages[34],WDAppelContexte.getContexte().getCurrentName()), getDisplayName()));
		return false;
	}
	
	public boolean executeUpdate(boolean noKey) {
		StringBuffer clause = new StringBuffer(messages[16]);
		clause.append(getDescription());
		clause.append(messages[18]);
		StringBuffer clauseWhere = new StringBuffer(messages[20]);
		LinkedList sqlValues = new LinkedList();
		int count = 0;
		boolean isClauseWhereDefine=false;
		for (HFField field : fieldsByName.values()) {
			if (field.isGroup())continue;
			// Without noKey, the key goes only into the WHERE clause and is never assigned in SET.
			if (field.isKey())
			{
				long v;
				if (this.currentValues[field.getIndex()] instanceof Number) v=((Number) this.currentValues[field.getIndex()]).longValue();
				else v=new WDEntier4(currentValues[field.getIndex()].toString()).getInt();

				// With noKey, a negative key value is refused before any SQL is built.
				if (noKey && v<0) {
					logMessage(LocalizedMessages.getMessage(messages[14], String.valueOf(v), getDisplayName()));
					return false;
				}
				if (!noKey) {
					clauseWhere=new StringBuffer(messages[20]);
					clauseWhere.append(buildColumnClause(field,values[field.getIndex()],1,true,true,true));
					isClauseWhereDefine=true;
					continue;
				}
			}
			if (count > 0) clause.append(messages[17]);
			int typeField=field.getType();
			// A WDChaine value for a type 30 field is bound as a parameter. Otherwise messages[19]
			// is written after the column name.
			if (typeField==30) {
				Object r=currentValues[field.getIndex()];
				if (r!=null && r instanceof WDChaine) {
					sqlValues.add(r);
					clause.append(field.toSqlName(true, null));
					clause.append(messages[21]);
				} else {
					clause.append(field.toSqlName(true, null));
					clause.append(messages[19]);
				}
			} else
				clause.append(buildColumnClause(field,currentValues[field.getIndex()],1,true,false,true));

			// A key or virtual field replaces any WHERE built so far. Until that happens, each
			// non-type-30 field is added to the WHERE, joined by messages[13].
			if (field.isKey() || field.isVirtual()) 
			{
				clauseWhere=new StringBuffer(messages[20]);
				clauseWhere.append(buildColumnClause(field,values[field.getIndex()],1,true,true,true));
				isClauseWhereDefine=true;
			}	else if (!isClauseWhereDefine && typeField != 30) {
				if (count != 0) clauseWhere.append(messages[13]);
				clauseWhere.append(buildColumnClause(field,values[field.getIndex()],1,true,true,true));
			}

			count++;
		}
		clause.append(clauseWhere.toString()).append(")");
		
		WDHF_Connexion connection = trouverConnexion("",true,true);
		if (connection == null)
			return false;
		// With noKey, an update is refused when the connection status is 3.
		if (noKey && connection.getStatus() == 3) {
			logMessage(LocalizedMessages.getMessage(messages[15]));
			return false;
		}
		
		boolean r=connection.getQueryBuilder().matchesPattern(clause.toString(),1, sqlValues.toArray());
		if (!r) {
		
		reportConnectionError(connection, "");
		return false;
		}
		return true;
	}


	// ---- ClauseParser.5.java
	public String formatFields(String aFicName, String aSeperators, int aFlags)  {
		if (isEtatUnique()) {
			String weuro;
			WDHF whandle = getWdhfHandle();
			try {
				weuro = whandle.c(handle,aFicName,aSeperators,aFlags);
			} catch (WDJNIException e) {

				WDHF_Manager.handleException(e, whandle);
				return "";
			}
			return weuro;
		}

		int vaction=aFlags&4;
        boolean vmodificationtable=vaction==4;
        vaction=aFlags&8;
        boolean vcreationtable=vaction==8;
        vaction=aFlags&128;
        boolean vautoriseNull=vaction==128;
        vaction=aFlags&8192;
        boolean vavecGuillemets=vaction==8192;
        vaction=aFlags&16;
		boolean vcreationindex=vaction==16;
        vaction=aFlags&2;
		boolean vsites=vaction==2;
		vaction=aFlags&32;
		boolean vmodifBase=vaction==32;
		vaction=aFlags&64;
		boolean vtri=vaction==64;
		vaction=aFlags&256;
		boolean vtoutschamps=vaction==256;

		if ((!vtoutschamps)&&(!vcreationindex)&&(!vmodificationtable)&&(!vcreationtable)&&(!vsites)&&(!vmodifBase)) {
			vtoutschamps=true;
		}

		ArrayList<String> listeChamp=new ArrayList<String>();

		for (HFField csi : fieldsByName.values()) {
			if (csi.isForTableCreation()) {
				if (vcreationtable|vmodifBase) {
					listeChamp.add(csi.getDefinition(vautoriseNull,vavecGuillemets));
				}
			} else {
				if (csi.isForIndexCreation()) {
					if (vcreationindex|vmodifBase|vtoutschamps) {
						listeChamp.add(csi.getDefinition(vautoriseNull,vavecGuillemets));
					}
				} else {
					if (csi.isForTableModification()) {
						if (vmodificationtable|vmodifBase|vtoutschamps) {
							listeChamp.add(csi.getDefinition(vautoriseNull,vavecGuillemets));
						}
					} else {
						if (vtoutschamps|vmodifBase|vsites) {
							listeChamp.add(csi.getDefinition(vautoriseNull,vavecGuillemets));
						}
					}
				}
			}
		}

		if (vtri) {
			Collections.sort(listeChamp);
		}

		StringBuffer resultat=new StringBuffer();
		int vnum=0;
		Iterator<String> parcoursChamp=listeChamp.iterator();
		while (parcoursChamp.hasNext()) {
			if (vnum>0) {
				resultat.append(messages[2]);
			}
			resultat.append(parcoursChamp.next());
			vnum++;
		}
		return resultat.toString();
	}

	public int executeUpdate(HFField vrubrique, Object[] filtres, boolean vetoileRemplacee, Object vremplace) {
		WDHF_Connexion connexion=trouverConnexion("",true,true);
		if (connexion == null) {
			return -1;
		}
		StringBuffer sauve=new StringBuffer(messages[42]);
		sauve.append(vrubrique.getSqlName(true, connexion.getDriver()));
		sauve.append(messages[41]);
		sauve.append(buildTableClause(null,vetoileRemplacee));
		Object[] cle;
		cle=getRelatedItems(vrubrique);
		if (cle!=null&&cle.length>0) {
			sauve.append(buildWhereClause(cle,!vetoileRemplacee,filtres));
			if (vremplace!=null) {
				sauve.append(messages[13]);
				sauve.append(buildColumnClause(vrubrique,vremplace,2,true,true,false));
			}
			if (hasFiltreActif()&&vrubrique.isFiltered()) {
				sauve.append(messages[13]);
				sauve.append(currentKey.getHost());
			}
		}
		if (!connexion.getDriver().execute(sauve.toString(), true)) {
			reportConnectionError(connexion, "");
			return -1;
		}
		Integer vnbreEnreg=connexion.getDriver().getIntResult(1,true);
		if (vnbreEnreg==null) {
			reportConnectionError(connexion,"");
			return -1;
		} else {
			return vnbreEnreg.intValue();
		}
	}
	public WDChaine buildParams(HFField wdSystemfileinfo, String[] aParams) {

		if (isEtatUnique()) {
			WDHF wdEnvBase = getWdhfHandle();
			WDChaine wdResultat = null;
			try {
				long llCnfon = wdSystemfileinfo.getNativeId();
				wdResultat = wdEnvBase.c(handle, llCnfon, aParams);
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e, wdEnvBase);
			}
			if (wdResultat == null) {
				WDHF_Manager.handleError(wdEnvBase);
				return new WDChaine();
			}

			return wdResultat;
		}
		WDAppelContexte wdAppelContexte = WDAppelContexte.getContexte();
		wdAppelContexte.beginCall();

		StringBuffer sauve=new StringBuffer(String.valueOf('\u0002'));
		int vnb=Math.min(aParams.length,wdSystemfileinfo.getComponentCount());
		Iterator<String> parcoursChamp=wdSystemfileinfo.getComponentNames();
		for (int i = 0; i < vnb; i++) {
			if (i>0) {
				sauve.append('\u001d');
			}
			
			String wdPointeurRubrique=(String)parcoursChamp.next();
			HFField wdRubrique=(HFField)findRubrique(wdPointeurRubrique);
			// Remplace les bornes minimale et maximale par les valeurs de la rubrique
			aParams[i]=aParams[i].replaceAll(String.valueOf('\0'),wdRubrique.getMinValue().toString());
			aParams[i]=aParams[i].replaceAll(String.valueOf('\uffff'),wdRubrique.getMaxValue().toString());

			sauve.append(wdRubrique.getSqlName(false, null)).append('\u001f').append(aParams[i]);
		}
		return new WDChaine(sauve.toString());

	}
	public final int countRecords(long filtre) {
		if (isEtatUnique()) {
			WDHF cnxEnv;
			int result=0;
			cnxEnv = getWdhfHandle();
			try {
				result = cnxEnv.o(getHandleId(), filtre);
			} catch (WDJNIException e) {

				WDHF_Manager.handleException(e, cnxEnv);
			}
			if (result<=0) {
				WDHF_Manager.handleError(cnxEnv);
			}
			return result;

		} else {
			return 1;
		}
	}
	public String joinValues(Object[] cle, boolean vdebut) {
		if (cle!=null&&cle.length!=0) {
			String remplissage;
			int vnbreCritere=0;
			StringBuffer whereClause=new StringBuffer();
			whereClause.append(messages[36]);
			vnbreCritere=cle.length;
			for (int i = 0; i < cle.length; i++) {
				vnbreCritere--;
				remplissage=((HFField)cle[i]).getCriterion(vdebut);
				whereClause.append(remplissage);
				if ((vnbreCritere>0)&&(!remplissage.equals(""))) {
					whereClause.append(messages[17]);
				}
			}
			return whereClause.toString();
		} else {
			return "";
		}
	}
	public final boolean testFlag(long report,int aFlag) {

		if (isEtatUnique()) {
			WDHF ehf= getWdhfHandle();
			try {
				return ehf.g(handle, report, aFlag);

			} catch (WDJNIException e) {
			   	WDHF_Manager.handleException(e, ehf);
			}
		}

		WDHF_Contexte.getCurrent().signalError(new CallInfo(73001, LocalizedMessages.getMessage(messages[1],WDAppelContexte.getContexte().getFunctionName()),getFileName()));
		return false;
	}
	public boolean copyValues(ClauseParser etatSource,WDEnregistrement pointeurSource,String listeChamps,String listeChampsSource,int flags) {
		boolean gereNull=(flags&2048)==2048;
		boolean ztouslesChamps=(flags&32)==32;
		boolean zokRubrique=false;

		if ((StringUtils.isEmpty(listeChamps))&&  (StringUtils.isEmpty(listeChampsSource))) {

			ArrayList<HFField> listeVide=new ArrayList<HFField>();
			for (HFField classRubrique:fieldsByName.values()) { 
				HFField classRubriqueSource=(HFField)etatSource.findRubrique(classRubrique.getName());
				if (classRubriqueSource!=null) {
					if ((!classRubrique.isGenerated())||(gereNull)) {
						if (!classRubrique.isIgnored()) {
							WDObjet wdValeur; 
							if (pointeurSource!=null) {
								wdValeur=classRubriqueSource.toWDObjet(classRubriqueSource.readValue(pointeurSource.getBuffer()));
							} else {
								wdValeur=classRubriqueSource.getValeur();
							}

							if (wdValeur.isValeurNull()&&(!isNullSupported())) {
								if (classRubrique.isNumeric()) {
									wdValeur=new WDEntier4();
								} else {
									wdValeur=new WDChaine();
								}
							}
							
							classRubrique.setValeur(wdValeur);  
							zokRubrique=true;
						}
					}
				} else {
					if (ztouslesChamps) {
						listeVide.add(classRubrique);
					}
				}
			}
			if (!zokRubrique) {
				WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[62],LocalizedMessages.getMessage(messages[58]))+"\n"+LocalizedMessages.getMessage(messages[59], getFileName(), etatSource.getFileName()));
			}
			if (ztouslesChamps) {
				Iterator<HFField> parcoursVide=listeVide.iterator();
				while (parcoursVide.hasNext()) {
					HFField classRubrique=(HFField)parcoursVide.next();
					classRubrique.setValeur(classRubrique.getDefaultValue().toString());
				}
			}
		} else {
			ArrayList<HFField> listeChampsCible;
			if (StringUtils.isEmpty(listeChamps)) {
				listeChampsCible=new ArrayList<HFField>(fieldsByName.values());
			} else {
				String[] listeNomChamps=StringUtils.split(listeChamps,messages[57]);
				listeChampsCible=new ArrayList<HFField>(listeNomChamps.length);
				for (int i=0;i<listeNomChamps.length;i++) {
					listeChampsCible.add(getRubrique(listeNomChamps[i].trim()));
				}
			}

			ArrayList<HFField> listeChampsSources;
			if (!StringUtils.isEmpty(listeChampsSource)) {
				String[] listeNomChamps=StringUtils.split(listeChampsSource,messages[57]);
				listeChampsSources=new ArrayList<HFField>(listeNomChamps.length);
				for (int i=0;i<listeNomChamps.length;i++) {
					listeChampsSources.add(etatSource.getRubrique(listeNomChamps[i].trim()));
				}
				if (listeChampsCible.size()!=listeChampsSources.size()) {
					WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[62],LocalizedMessages.getMessage(messages[58]))+"\n"+LocalizedMessages.getMessage(messages[56],String.valueOf(listeChampsCible.size()),String.valueOf(listeChampsSources.size())));
				}
			} else {
				listeChampsSources=null;
			}

			HFField classRubrique;
			for (int i=0;i<listeChampsCible.size();i++) {
				classRubrique=(HFField)listeChampsCible.get(i);
				if ((classRubrique.isGenerated())&&(!gereNull)) {
					WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[62],LocalizedMessages.getMessage(messages[58]))+"\n"+LocalizedMessages.getMessage(messages[60], getFileName(), classRubrique.getName()));
				}
				if (classRubrique.isForTableCreation()) {
					WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[62],LocalizedMessages.getMessage(messages[58]))+"\n"+LocalizedMessages.getMessage(messages[61], classRubrique.getName()));
				}

				HFField classRubriqueSource;
				if (listeChampsSources==null) {
					classRubriqueSource=(HFField)etatSource.findRubrique(classRubrique.getName());
				} else {
					classRubriqueSource=(HFField)listeChampsSources.get(i);
				}
				if (classRubriqueSource!=null) {
					WDObjet wdValeur=classRubriqueSource.getValeur();
					if (wdValeur.isValeurNull()&&!isNullSupported()) {
						if (classRubrique.isNumeric()) {
							wdValeur=new WDEntier4();
						} else {
							wdValeur=new WDChaine();
						}
					}
					classRubrique.setValeur(wdValeur);  
					zokRubrique=true;
				} else {
					if (ztouslesChamps) {
						classRubrique.setValeur(classRubrique.getDefaultValue().toString());
					}
				}
			}

			if (!zokRubrique) {
				WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[62],LocalizedMessages.getMessage(messages[58]))+"\n"+LocalizedMessages.getMessage(messages[59], getFileName(), etatSource.getFileName()));
			}

			if (ztouslesChamps) {
				Iterator<HFField> parcours=fieldsByName.values().iterator();
				while (parcours.hasNext()) {
					classRubrique=(HFField)parcours.next();
					if (!listeChampsCible.contains(classRubrique)) {
						classRubrique.setValeur(classRubrique.getDefaultValue().toString());
					}
				}
			}
		}
		return zokRubrique;
	}
	/**
	 * Générer le filtre pour une rubrique
	 */
	public String buildColumnClause(HFField csi, Object pArgPassed, int mode,
			boolean avecAs, boolean bGenereValeur, boolean bGuillemet) {
		StringBuffer sauve=new StringBuffer();
		String vNomRubrique;
		if (bGuillemet) {
			vNomRubrique=csi.getSqlName(true,null);
		} else {
			vNomRubrique=csi.getName();
		}
		sauve.append(vNomRubrique);
		
		if (pArgPassed==null&&bGenereValeur) {
			if (mode==1) {
				sauve.append(messages[6]);
			} else {
				sauve.append(messages[12]);
			}
			return sauve.toString();
		}
		if (mode==1) {
			sauve.append(messages[5]);
		} else {
			if (mode==2||mode==64) {
				if (csi.isText()) {
					if (pArgPassed!=null) {
						if(csi.needsTypeWrap()&&findConnexion().getServerType()==3){
							sauve=new StringBuffer(JdbcSqlDialect.wrapByType(vNomRubrique, csi.getType()));
						}
						return sauve.append(messages[11]).append(getValueFormatter().formatValue(csi,pArgPassed.toString(),mode)).toString();
					} else {
						sauve.append(messages[6]);
						return sauve.toString();
					}
				} else {
					sauve.append(messages[5]);
				}
			} else {
				if (avecAs==csi.isInverted()) {
					sauve.append(messages[64]);
				} else {
					sauve.append(messages[65]);
				}

				if (mode==16 || mode==32) {
					sauve.append(messages[66]);
				} else {
					sauve.append(" ");
				}
			}
		}
		return sauve.append(getValueFormatter().formatValue(csi,pArgPassed,mode)).toString();
	}
	
	/**
	 * Parse les valeurs
	 */
	public String parseValues(String valeur,int mode ,boolean avecAs,boolean bGenereValeur,String[] crochets) {
		StringBuffer sauve=new StringBuffer("");
		valeur=valeur.substring(1,valeur.length());
		String vAvant="";
		if (valeur.endsWith(String.valueOf('\0')) || valeur.endsWith(String.valueOf('\uffff'))) {
			vAvant=valeur.substring(valeur.length()-1);
			valeur=valeur.substring(0,valeur.length()-1);
		}
		WDAppelContexte.getContexte().beginCall();
		String[] listeCriteres=StringUtils.split(valeur,String.valueOf('\u001d'));
		for (int i=0;i<listeCriteres.length;i++) {
			String[] parser=StringUtils.split(listeCriteres[i],String.valueOf('\u001f'));
			if (i>0) {
				sauve.append(messages[13]);
			}
            HFField csi=(HFField)findRubrique(parser[0]);
            Object vvaleur=csi.parseValue(new WDChaine(parser[1]));

			if (!vAvant.equals("")) {
				vvaleur=vvaleur.toString()+vAvant;
			}
			String vcritere=buildColumnClause(csi,vvaleur,mode,avecAs,bGenereValeur,false);
			sauve.append(vcritere);
		}
		return sauve.toString();
	}

	// ---- ClauseParser.6.java
  // Seeks from the start when clearLocal is true, otherwise from the end. found and ready are
  // refreshed from the handle after every seek, even a failed one. The method returns true only
  // when the call succeeded and a record was found.
  private boolean executeRecord(HFField field, WDObjet value,
                                boolean includeMemos, boolean clearLocal, int position)
  {
    boolean result = false;
    WDHF wdhf = getWdhfHandle();
    try {
      long fieldId = field.getId();
      result = clearLocal ? wdhf.seekFirst(includeMemos, handle, fieldId, value, position)
                         : wdhf.seekLast(includeMemos, handle, fieldId,  value, position);
      found = wdhf.isFound(handle);
      ready = wdhf.isReady(handle);
      if (!result) {
        WDHF_Manager.checkError(wdhf);
      }
    }
    catch (WDJNIException e) {
      WDHF_Manager.handleException(e, wdhf);
    }
    if (result && found) {
      return true;
    }
    return false;
  }

  public int getLevel() {
    // -1 means the level has not been fetched yet. It is read from the native handle once and then
    // reused.
    if ((-1 == lastStatus) && isEtatUnique()) {
      WDHF wdhf = getWdhfHandle();
      try {
        lastStatus = (int) wdhf.getInfo(getHandleId(), 97);
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
    }
    return lastStatus;
  }

  @Override
  public void release() {
    super.release();
    // reset iterates fieldsByName, so it must run before fieldsByName is nulled below.
    reset(true);
    connectionString = null;
    label            = null;
    cachedSql        = null;
    abbreviation     = null;
    hfHandle         = null;
    parent           = null;
    if (null != erreurs) {
      erreurs.clear();
      erreurs = null;
    }
    releaseItems();
    fieldsByName = null;
  }

  public HFField getRubrique(String fieldName) {
    HFField field = (HFField) findItem(fieldName);
    if (null == field) {
      WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[40],
                                                                    fieldName,
                                                                    getName()));
    }
    return field;
  }

  // A null field saves the position for every field. On the native path -1 means failure.
  // Otherwise the key comes from incrementLock.
  public int findIndex(HFField field, int startIdx) {
    int result = -1;
    if (isEtatUnique()) {
      WDHF wdhf = getWdhfHandle();
      try {
        if (null == field) {
          result = wdhf.savePosition(handle, startIdx);
        }
        else {
          long fieldId = field.getId();
          result = wdhf.savePositionOnField(handle, fieldId, startIdx);
        }
        if (-1 != result) {
          putMapEntry(new Integer(result), QueryResult.empty());
        }
        else {
          WDHF_Manager.checkError(wdhf);
        }
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
    }
    else {
      // Snapshots the current read state so the position can be restored under the returned key.
      QueryResult desc =
        new QueryResult(this, found, ready, values, currentKey, filtreActif);
      result = WDHF_Contexte.getCurrent().incrementLock();
      Integer key = new Integer(result);
      putMapEntry(key, desc);
      if (field != null) {
        field.registerPosition(key);
      }
      else {
        // With no field given, every field registers the same key.
        Iterator<HFField> ite = fieldsByName.values().iterator();
        HFField rub;
        while (ite.hasNext()) {
          rub = (HFField)ite.next();
          rub.registerPosition(key);
        }
      }
    }
    return result;
  }

  public void reset(boolean clearAll) {
    releaseHandles();
    if (clearAll) {
      connectionName = null;
      aliasName      = "";
    }
    currentIndex2   = 0;
    connected      = false;
    found          = false;
    ready          = true;
    filtreActif    = false;
    // Android starts in mode 3, every other platform in mode 0.
    mode           = ((DeviceUtils.getPlatform() == PlatformType.ANDROID)
                       ? (byte) 3
                       : (byte) 0);
    bufferSize     = 16;
    closed        = false;
    modified       = false;
    dirty          = false;
    enabled        = false;

    isModified     = true;
    // fieldsByName is null once release has run.
    if (null != fieldsByName) {
      HFField rub;
      Iterator<HFField> ite = fieldsByName.values().iterator();
      while (ite.hasNext()) {
        rub = (HFField) ite.next();
        if (rub != null) {
          rub.reset();
        }
      }
    }
    currentRecord  = null;
    // Each array is emptied before its reference is dropped.
    if (null != values) {
      for(int i = 0, len = values.length; i < len; ++i) {
        values[i] = null;
      }
      values = null;
    }
    if (null != currentValues) {
      for(int i = 0, len = currentValues.length; i < len; ++i) {
        currentValues[i] = null;
      }
      currentValues = null;
    }
    if (null != savedValues) {
      for(int i = 0, len = savedValues.length; i < len; ++i) {
        savedValues[i] = null;
      }
      savedValues = null;
    }
    currentKey     = null;
    currentRubrique     = null;
    filterField    = null;
    if (null != cache) {
      cache.clear();
      cache = null;
    }
    cacheAccessible = null;
  }

  // suppress skips resetState and picks the suppress variant of the native insert.
  public boolean insertRow(String targetName, String fieldsList,
                           String valuesList, int permission, boolean suppress) {
    if (!suppress && !resetState()) {
      return false;
    }
    if (isEtatUnique()) {
      WDHF wdhf = getWdhfHandle();
      boolean result = false;
      try {
        result = (suppress)
                 ? wdhf.insertRowSuppress(getHandleId(), targetName,
                                                   fieldsList, valuesList, permission)
                 : wdhf.insertRow(getHandleId(), targetName,
                                                   fieldsList, valuesList, permission);
        if (!result) {
          WDHF_Manager.checkError(wdhf);
        }
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
      return result;
    }
    // The SQL path needs a connection. Without one nothing is created.
    WDHF_Connexion conn = trouverConnexion("", true, false);
    if (conn == null) {
      return false;
    }
    JdbcDialect builder = conn.getQueryBuilder();
    if (!suppress) {
      String table = builder.buildTableQuery(getNomAffiche(true, builder));
      if (!builder.executeQuery(table, false)) {
        reportConnectionError(conn, "");
        return false;
      }
    }
    else {
      // In suppress mode, a successful select on the table returns true without issuing the create
      // statement.
      String table = getNomAffiche(true, builder);
      String requete = builder.buildSelectQuery(messages[30], table, "", "", 0);
      if (builder.executeQuery(requete, false)) return true;
    }
    if (!builder.executeUpdate(builder.buildCreateQuery(this))) {
      reportConnectionError(conn, "");
      return false;
    }
    values = null;
    return true;
  }

  public boolean setCallback(WDCallbackHF callback, long numType) {
    if (isEtatUnique()) {
      WDHF wdhf = getWdhfHandle();
      try {
        return wdhf.setCallback(handle, callback, numType);
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
    }
    // Callbacks exist only on the native path. Other sources record error 73001 and return false.
    WDHF_Contexte
        .getCurrent()
        .addError(new CallInfo(
                    73001,
                    LocalizedMessages.getMessage(messages[34],
                                                               WDAppelContexte.getContexte().getFunctionName()),
                    getName()));
    return false;
  }

  public boolean readRubrique(HFField field, boolean server, boolean clearLocal, long paramG) {
    if (field == null) {
      return false;
    }
    if (isEtatUnique()) {
      // The native path receives paramG truncated to int.
      return readRubriqueNative(field, server,
                                 clearLocal, (int) paramG);
    }
    // Bit 0x2000 asks to reuse the field's cursor. Bit 0x4000 keeps the filter even when the field
    // is not the filtered one.
    boolean useCache = (paramG & 0x2000L) == 0x2000L;
    boolean noReinit = (paramG & 0x4000L) == 0x4000L;
    if (field.getCursor() != null) {
      RowCursor cursor  = field.getCursor();
      if (useCache) {
        // The cached rows are reused only when no filter applies and the direction matches
        if ((cursor.getFilter() == null) && (server == cursor.isReady())
            && cursor.isEndReached()) {
          Object[] donnees;
          if (server == cursor.isReady()) {
            donnees = cursor.first(this);
          }
          else {
            donnees = cursor.last(this);
          }
          if (donnees != null) {
            initParametres(donnees, clearLocal);
            return true;
          }
          return false;
        }
      }
      else {
        // Without the cache bit, any existing cursor is reset and detached so a fresh query runs.
        cursor.reinitialize(currentIndex2);
        field.setCursor((RowCursor) null);
      }
    }
    WDHF_Connexion conn = trouverConnexion("", true, true);
    if (conn == null) {
      return false;
    }
    JdbcDialect requete = conn.getQueryBuilder();
    String champWhere  = requete.buildColumnList(this);
    String champOrder  = buildOrderClause(field, server);
    Object[] liste    = getRelatedItems(field);
    String champSelect = "";
    String filterWhere = "";
    if (liste != null && liste.length > 0) {
      // The filter clause applies only when a filter is active and it targets this field, or
      // noReinit is set.
      if (hasFiltreActif()
          && (currentKey.getLogin().equals(field.getName()) || noReinit)) {
        field.setFiltered(true);
        filterWhere = messages[29] + currentKey.getHost();
      }
      else {
        if ((currentKey != null)
            && !field.getName().equals(currentKey.getLogin())) {
          field.setFiltered(false);
        }
        filterWhere = "";
      }
      champSelect = joinValues(liste, server);
    }
    RowCursor cursor = new RowCursor(field, currentIndex2);
    int maxRows = cursor.getCapacity();
    // When disabled, -1 is passed as the row limit. Otherwise the cursor capacity bounds one
    // fetch.
    int offset  = !enabled ? -1 : maxRows;
    String query = requete.buildSelectQuery(champWhere,
                                                         champOrder,
                                                         filterWhere,
                                                         champSelect,
                                                         offset);
    if (!login(query, conn, true)) {
      return false;
    }
    field.setCursor(cursor);
    cursor.setReady(server);
    // Capacity is read again after login because the query may have changed it.
    maxRows = cursor.getCapacity();
    int nb = requete.fetchRows(this, cursor);
    // -1 from fetchRows is a connection error and is reported. Zero rows leaves found false and
    // ready true.
    if (nb < maxRows && nb <= 0) {
      if (nb == -1) reportConnectionError(conn, "");
      found = false;
      ready = true;
      return false;
    }
    // A disabled source fetched everything in one go, so its cursor is already at the end.
    cursor.setEndReached(!enabled);
    Object[] donnees = cursor.first(this);
    if (donnees == null) {
      return false;
    }
    initParametres(donnees, clearLocal);
    return found;
  }

  public final boolean seekKey(long fieldId, int seek) {
    if (isEtatUnique()) {
      WDHF wdhf = getWdhfHandle();
      try {
        boolean result = wdhf.seekKey(handle, fieldId, seek);
        if (!result) WDHF_Manager.checkError(wdhf);
        return result;
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
    }
    WDHF_Contexte.getCurrent().addError(new CallInfo(73001,
                                              LocalizedMessages.getMessage(messages[1],
                                                                           WDAppelContexte
                                                                               .getContexte()
                                                                               .getFunctionName()), getName()));
    return false;
  }

  public int getRecordCount() {
    int count = 0;
    if (isEtatUnique()) {
      // Preset to -1 so that a count the native call never set still reports an error. Non-native
      // sources always return 0.
      count = -1;
      WDHF wdhf = getWdhfHandle();
      try {
        count = wdhf.countRecords(handle);
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
      if (count < 0) WDHF_Manager.checkError(wdhf);
    }
    return count;
  }

  @Override
  public WDEntier4 getNbRubriqueCle() {
    int res = 0;
    Iterator<HFField> ite = fieldsByName.values().iterator();
    HFField rub;
    while (ite.hasNext()) {
      rub = (HFField)ite.next();
      // Counts only the fields flagged as keys.
      res += rub.isKey() ? 1 : 0;
    }
    return new WDEntier4(res);
  }

  public boolean setRange(int start, int count) {
    WDHF wdhf = getWdhfHandle();
    boolean result = false;
    try {
      result = wdhf.setRange(handle, start, count);
      found = wdhf.isFound(handle);
      ready = wdhf.isReady(handle);
      if (!result) WDHF_Manager.checkError(wdhf);
    }
    catch (WDJNIException e) {
      WDHF_Manager.handleException(e, wdhf);
    }
    return result;
  }

  public final String getAbbreviation() {
    return abbreviation == null ? "" : abbreviation;
  }

  public ClauseParser createChild(String name) throws WDException {
    WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
    // A name already known to the current context raises an error before any child is created.
    if (null != ctx.findSource(name)) {
      WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[31],
                                                                    name));
    }
    ClauseParser cpChild = createInstance(name);
    cpChild.setOwner(this);
    addToList(cpChild);
    return cpChild;
  }

  public void addRubrique(HFField field) {
    // Keys are lowercased and normalized, so lookups ignore case. findItem builds its key the same
    // way.
    String name = StringUtils.normalize(StringUtils.toLowerCase(field.getName()));
    // Index is the map size before insertion, so fields are numbered 0, 1, 2 in the order added. A
    // name already present replaces the earlier field.
    field.setIndex(fieldsByName.size());
    fieldsByName.put(name, field);
    // When several fields are default, the last one added becomes currentRecord.
    if (field.isDefault()) currentRecord = field;
    field.setParent(this);
  }

  public boolean deleteRecord(long fieldId, long paramB) {
    boolean isOk = false;
    WDHF wdhf = null;
    if (isEtatUnique()) {
      wdhf = getWdhfHandle();
      try {
        isOk = wdhf.deleteRecord(handle, fieldId, (int) paramB);
        if (!isOk) WDHF_Manager.checkError(wdhf);
      }
      catch (WDJNIException e) {
        WDHF_Manager.handleException(e, wdhf);
      }
      return isOk;
    }
    // Outside the native path only fieldId 0, the current record, can be deleted.
    if (fieldId != 0) {
      logMessage(LocalizedMessages.getMessage(messages[24],
                                                            String.valueOf(fieldId)));
      return false;
    }
    // Pending changes are only logged. The delete still goes ahead.
    if (dirty) {
      logMessage(LocalizedMessages.getMessage(messages[0],
                                                            getName()));
    }
    // No loaded values means there is no current record to delete.
    if (values == null) {
      logMessage(LocalizedMessages.getMessage(messages[23],
                                                            getName()));
      return false;
    }
    isOk = runUpdateStatement();
    // A successful delete invalidates the current field's cursor so cached rows are not reused.
    if (isOk && (null != currentRubrique)
        && (null != currentRubrique.getCursor())) {
      currentRubrique.getCursor().invalidate();
    }
    return isOk;
  }

  @Override
  public <T extends ElementDonnee> T findItem(String name) {
    String key = StringUtils.normalize(name.toLowerCase());
    return (T) fieldsByName.get(key);
  }


	// ---- ClauseParser.7.java
   public String computeValue(HFField pRubriqueValeur, WDObjet pValeurMin, WDObjet pValeurMax, String code) {
      try {
         HFField rubriqueFiltre = pRubriqueValeur;
         WDObjet valeurMin;
         WDObjet valeurMax;

         // Conversion des valeurs selon la rubrique
         if( pRubriqueValeur != null && pRubriqueValeur.isTypeSpecifique())
         {
            valeurMin = convertValue(pRubriqueValeur, pValeurMin);
            valeurMax = convertValue(pRubriqueValeur, pValeurMax);
         } else {
            valeurMax = pValeurMax;
            valeurMin = pValeurMin;
         }

         String strColonne = "";
         if( isEtatUnique() ) {
            String strRubVal = null;
            final WDHF wdhf = getWdhfHandle();

            // Si la valeur max n'est pas précisée, prendre la valeur min
            if (valeurMax == null || valeurMax.isValeurNull()) {
               valeurMax = valeurMin;
            }

            try {
               strRubVal = (pRubriqueValeur != null) ? executeWithObjects(pRubriqueValeur, valeurMin, valeurMax, code) : wdhf.filtrer(handle, code);

               if (strRubVal!=null && !strRubVal.equals("")) {
                  ((HFField) findRubrique(strRubVal)).setFiltree(true);
                  final String minValue = (valeurMin != null && !valeurMin.isValeurNull()) ? valeurMin.getString() : "";
                  final String maxValue = (valeurMax != null && !valeurMax.isValeurNull()) ? valeurMax.getString() : "";
                  currentKey = new HFConnectionParams("", code, strRubVal, minValue, maxValue);
                  filtreActif = true;
               }
            } catch (WDJNIException e1) {
               WDHF_Manager.traiterErreur(e1, wdhf);
            }

            if( strRubVal == null || strRubVal.equals("")) {
               WDHF_Manager.verifierErreur(wdhf);
            }
            return strRubVal;
         }

         final StringBuffer strRecherche = new StringBuffer("");

         // Option de recherche pour la rubrique == valeur
         if( pRubriqueValeur != null && valeurMin!=null && !valeurMin.isValeurNull()) {
            String strValeurMin = valeurMin.getString();
            strRecherche.append("(");

            if( !pRubriqueValeur.isTypeSpecifique()) {
               // Remplace les caractères limites par ceux de la rubrique
               strValeurMin = StringUtils.remplacer(StringUtils.remplacer(strValeurMin, String.valueOf('\0'), pRubriqueValeur.getCaractereMin().toString()), String.valueOf('\uffff'), pRubriqueValeur.getCaractereMax().toString());

               if (pRubriqueValeur.isAvecConversion()) {
                  strValeurMin = pRubriqueValeur.convertir(new WDChaine(strValeurMin)).toString();
               }
            }

            WDAppelContexte.getContexte().getIdContexte();

            // Gestion champ avec intervalle
            if( valeurMax != null && !valeurMax.isValeurNull()) {
               String strValeurMax = valeurMax.getString();
               if( strValeurMin.startsWith(String.valueOf('\u0002'))) {
                  strRecherche.append(formaterChaine(strValeurMin, 16, true, null));
               } else {
                  strRecherche.append(formaterRubrique(pRubriqueValeur, strValeurMin, 16, true, false));
               }
               strRecherche.append(messages[13]);

               if( !pRubriqueValeur.isTypeSpecifique()) {
                  // Remplace les caractères limites par ceux de la rubrique
                  final String strValeurMax2 = StringUtils.remplacer(StringUtils.remplacer(strValeurMax, String.valueOf('\0'), pRubriqueValeur.getCaractereMin().toString()), String.valueOf('\uffff'), pRubriqueValeur.getCaractereMax().toString());
                  strValeurMax = pRubriqueValeur.isAvecConversion() ? pRubriqueValeur.convertir(new WDChaine(strValeurMax2)).toString() : strValeurMax2;
               }
               if( strValeurMax.startsWith(String.valueOf('\u0002'))) {
                  strRecherche.append(formaterChaine(strValeurMax, 32, true, null));
               } else {
                  strRecherche.append(formaterRubrique(pRubriqueValeur, strValeurMax, 32, true, false));
               }
            } else {
               if( strValeurMin.startsWith(String.valueOf('\u0002'))) {
                  strRecherche.append(formaterChaine(strValeurMin, 1, true, null));
               } else {
                  strRecherche.append(formaterRubrique(pRubriqueValeur, strValeurMin, 1, true, false));
               }
            }
            strRecherche.append(")");
         } else {
            rubriqueFiltre = null;
         }

         if( !code.equals("")) {
            final LinkedList listeChampsAVerifier = new LinkedList<>();
            final String parsedCode = parseExpression(code, listeChampsAVerifier);

            if( parsedCode.equals("")) {
               return "";
            }

            if( !strRecherche.toString().equals("")) {
               strRecherche.append(messages[38]);
               strRecherche.append(parsedCode);
               strRecherche.append(")");
            }
            else {
               strRecherche.append("(");
               strRecherche.append(parsedCode);
               strRecherche.append(")");
            }

            for (String chaine : (LinkedList<String>) listeChampsAVerifier) {
               if (findRubrique(chaine) == null) {
                  logMessage(LocalizedMessages.getMessage(messages[40], chaine, getNomSource()));
               }
            }

            final WDHF_Connexion connex = trouverConnexion("" ,true ,true );
            if( connex==null ) {
               return "";
            }

            final String _strCode_ = connex.getPilote().genererRequete(messages[30]
                  , construireListeRubriques((HFField) null, true)
                  , messages[29]+strRecherche.toString()
                  , ""
                  , 1);

            if (!connex.getPilote().executerRequete( _strCode_, false )) {
               logMessage(LocalizedMessages.getMessage(messages[39]));
            }

            // Choix de la rubrique de parcours parmi les rubriques utilisées
            if( rubriqueFiltre == null ) {
               if( !listeChampsAVerifier.isEmpty() ) {
                  // Recherche si un des champs est indexé
                  rubriqueFiltre = (HFField) findRubrique((String) listeChampsAVerifier.get(0));
                  for (String champAVerifier : (LinkedList<String>) listeChampsAVerifier) {
                     HFField rubrique = (HFField) findRubrique(champAVerifier);
                     if (rubrique == null) {
                        continue;
                     }
                     if (rubrique.isIndexee()) {
                        rubriqueFiltre = rubrique;
                        break;
                     }
                     if (rubriqueFiltre == null || rubrique.getNiveauIndex() > rubriqueFiltre.getNiveauIndex()) {
                        rubriqueFiltre = rubrique;
                     }
                  }
                  if (rubriqueFiltre == null || rubriqueFiltre.isNonParcourable()) {
                     rubriqueFiltre = getRubriqueCourante();
                  }
               } else {
                  rubriqueFiltre = getRubriqueCourante();
               }
            }
         }

         if (rubriqueFiltre != null) {
            strColonne = rubriqueFiltre.getNom();
            rubriqueFiltre.setFiltree(true);
            final String minValue = (valeurMin != null && !valeurMin.isValeurNull()) ? valeurMin.getString() : "";
            final String maxValue = (valeurMax != null && !valeurMax.isValeurNull()) ? valeurMax.getString() : "";
            currentKey = new HFConnectionParams(strRecherche.toString(), code, strColonne, minValue, maxValue);
            filtreActif = true;
         }
         return strColonne;
      } catch (Throwable exception) {
         throw sneakyThrow(exception);
      }
   }

   public final boolean isEnDehors() {
      if( isEtatUnique() ) {
         final WDHF wdhf = getWdhfHandle();
         try {
            return wdhf.enDehors(handle);
         } catch (WDJNIException e1) {
            WDHF_Manager.traiterErreur(e1, wdhf);
         }
      }
      WDHF_Contexte.getInstance().signalerErreur( new CallInfo(
            73001
            , LocalizedMessages.getMessage(ClauseParser.messages[1], WDAppelContexte.getContexte().getNomFonction())
            , getNomSource()) );
      return false;
   }

   private boolean positionner(HFField colonneAChoisir) {
      final WDHF wdhf = getWdhfHandle();
      boolean outOfRange = false;

      try {
         if (colonneAChoisir == null) {
            outOfRange = wdhf.positionner(handle);
         } else {
            final long cleId = colonneAChoisir.getIdentifiant();
            try {
               // Se déplace sur l'enregistrement indiqué
               outOfRange = wdhf.positionner(handle, cleId);
            } catch (WDHF_Exception e) {
               // L'échec est traité ci-dessous
            }
         }

         if (!outOfRange) {
            WDHF_Manager.verifierErreur(wdhf);
         }
      } catch (WDJNIException e1) {
         WDHF_Manager.traiterErreur(e1, wdhf);
      }
      return outOfRange;
   }

   public boolean updateProgress( int nb , WDJaugeJNI jauge , int nbTotal )
   {
      if( isEtatUnique() )
      {
         final WDHF wdhf = getWdhfHandle();
         try
         {
            final boolean resultat = getWdhfHandle().executerAvecJauge( handle , nb , jauge, nbTotal);

            // Génère une erreur ?
            if( !resultat )
            {
               WDHF_Manager.verifierErreur(wdhf);
            }
            return resultat;
         }
         catch( WDJNIException e1 )
         {
            WDHF_Manager.traiterErreur(e1, wdhf);
         }
      }
      WDHF_Contexte.getInstance().signalerErreur(
           new CallInfo( 73001
                       , LocalizedMessages.getMessage(messages[1], WDAppelContexte.getContexte().getNomFonction())
                       , getNomSource() )
                       );
      return false;
   }

   /**
    *      <b>Description :</b><br>
    *      <p>Cette méthode permet d'accéder à une propriété à partir de son identifiant.</p>
    *
    *      @param prop Identifiant de la propriété dont on souhaite récupérer la valeur.
    *      @return Valeur de la propriété demandée
    */
   @Override
   public WDObjet getProp(EWDPropriete prop)
   {
      switch (ProprieteSwitchMap.ordinaux[prop.ordinal()]) {
         case 1:
            return new WDBooleen(getPropBooleenne());
         case 2:
            return new WDEntier4(getEntierProperty( 16 ));
         case 3:
            return new WDEntier4(getEntierProperty( 18 ));
         case 4:
            return new WDEntier4(getEntierProperty( 17 ));
         case 5:
            return new WDChaine(readField( 2 ));
         case 6:
            return new WDChaine( getNomSource() );
         case 7:
            return new WDEntier4(72);
         default:
            // Propriété non spécifique : traitée par la superclasse
            return super.getProp(prop);
      }
   }

   // Interroge l'état du fichier pour l'option indiquée
   public boolean checkFlag(int flag)
   {
      if( isEtatUnique() )
      {
         final WDHF wdhf = getWdhfHandle();
         try
         {
            return wdhf.verifierOption(handle, flag);
         }
         catch( WDJNIException e1 )
         {
            WDHF_Manager.traiterErreur(e1, wdhf);
         }
      }
      WDHF_Contexte.getInstance().signalerErreur(
           new CallInfo( 73001
                       , LocalizedMessages.getMessage(messages[1], WDAppelContexte.getContexte().getNomFonction())
                       , getNomSource()) );
      return false;
   }

   // Retourne le nom du parent s'il existe, sinon celui de la source.
   @Override
   public WDChaine getNomDecrit()
   {
      if( hasParent() && parent!=null ) {
         return new WDChaine(parent.getNomSource());
      }

      return new WDChaine(getNomSource());
   }

   public final String formaterEnregistrement(Object[] valeurs, String separateur) {
      if (valeurs == null) {
         valeurs = obtenirValeurs();
      }
      final String[] noms = StringUtils.decouperListe(lireInformation("", "", 22));
      final StringBuilder builder = new StringBuilder();
      int nb = 0;
      for (String nom : noms) {
         final HFField rubrique = (HFField) findRubrique(nom);
         if (rubrique != null && rubrique.getType() != 30) {
            if (nb > 0) {
               builder.append(separateur);
            }
            final Object valeur = rubrique.getValeur(valeurs);
            if (valeur == null) {
               builder.append("");
            } else {
               builder.append(rubrique.formaterValeur(valeur));
            }
            nb++;
         }
      }
      return builder.toString();
   }

   // Libère les sources liées : toutes, ou seulement celle nommée.
   private boolean removeMatching(boolean tous, String nomTable) {
      boolean resultat = false;
      if (erreurs != null) {
         if (erreurs.size() <= 0) {
            return resultat;
         }
         if (!nomTable.equals("")) {
            nomTable = StringUtils.normaliserNom(nomTable).toLowerCase();
         }
         final WDHF_Contexte contexte = WDHF_Contexte.getInstance();
         if (erreurs.isEmpty()) {
            return true;
         }
         final Iterator iterator = erreurs.iterator();
         resultat = false;
         while (iterator.hasNext()) {
            final String nom = iterator.next().toString();
            final ClauseParser fichier = contexte.getFichier(nom);
            if (fichier != null) {
               if (!tous && !nom.equalsIgnoreCase(nomTable)) {
                  continue;
               }
               if (contexte.isModeStrict() && !checkName(nom)) {
                  return false;
               }
               fichier.removeMatching(true, "");
               if (fichier.isRequete()) {
                  contexte.libererRequete(nom);
               } else {
                  contexte.libererFichier(nom);
               }
               iterator.remove();
               if (!tous) {
                  return true;
               }
               resultat = true;
            }
         }
         return resultat;
      }
      return resultat;
   }

   @Override
   public WDObjet getBorneMax() {
      final HFConnectionParams cle = currentKey;
      final String valeur = cle != null ? cle.getValeurMax() : "";
      return new WDChaine(valeur);
   }

   public boolean assignValue(WDObjet requete) {
      String str;
      if( requete!=null ) {
         str = requete.getString();
      } else {
         str= "";
      }

      boolean resultat = true;
      boolean create = false;

      if( !str.equals("")) {
         // Sauvegarde le mode
         final byte mode = this.mode;
         try {
            WDHF wdhf = null;
            try {
               final boolean __etatAppli = isEtatUnique();
               try {
                  wdhf = getWdhfHandle();
               } catch (Throwable e1) {
                  if( __etatAppli ) {
                     // Transfere l'erreur
                     throw new RuntimeException(e1);
                  }
                  create = true;
               }
               if( wdhf != null )
               {
                  create = wdhf.definirSource(getHandleId() , str );
               }
            } catch (WDJNIException e1) {
               WDHF_Manager.traiterErreur(e1, getWdhfHandle());
            }
         } finally {
            // Restaure l'état du mode.
            this.mode = mode;
         }

         if( !create )
         {
            WDHF_Manager.verifierErreur( getWdhfHandle());
            return create;
         }
      }

      if( str.equals("") ) {
         resultat = removeMatching( true , "" );
      } else {
         final ClauseParser newClause = createChild( str );
         if( newClause!=null ) {
            if( requete instanceof WDSourceDonnees ) {
               ((WDSourceDonnees)requete).setValeur( newClause );
            }
         } else {
            resultat = create;
         }
      }
      return resultat;
   }

	// ---- ClauseParser.8.java
	// Null gives an empty array. With a main item set, returns the requested field plus that item,
	// or the field alone if the names match. Otherwise the first key field found ends the search
	// with the pair (requested, key), and enabled stays true.
	public Object[] getRelatedItems(HFField rubrique) {
		if(rubrique == null) return new HFField[0];
		if(currentRecord!=null) {
			if(currentRecord.getName().equals(rubrique.getName())) return new HFField[]{rubrique};
			return new HFField[]{rubrique,currentRecord};
		}
		ArrayList<HFField> rubs = new ArrayList<HFField>();
		ArrayList<String> nomsRub = new ArrayList<String>();
		rubs.add(rubrique);
		nomsRub.add(rubrique.getName());
		enabled = true;
		boolean rubSuffisante = false;
		int posInsertionRub = -1;
		boolean trouve;
		for (HFField rub : fieldsByName.values()) {
			if(rub.getName().equals(rubrique.getName())) continue;
			if(rub.isKey()) {
				if(rub.getName().equals(rubrique.getName())) return new HFField[]{rubrique};
				return new HFField[]{rubrique,rub};
			}
			if(rub.getRole() == 1) {
				// A composite is skipped if any of its sub-items is already listed. Only its
				// sub-item names are recorded, not its own name.
				if(rub.isComposite()) {// On vérifie si une de ces sous-rubriques est déjà présente
					trouve = false;
					for (Iterator iterator = rub.subItemNames(); iterator.hasNext();) {
						if(nomsRub.contains(iterator.next().toString())) {
							trouve = true;
							break;
						}
					}
					if(!trouve) {
						// Each role-1 field goes in at index 1, so later ones land in front of
						// earlier ones. For requested A and fields B (role 0), C (role 2), D (role
						// 1) in that order, the result is [A, D, C, B].
						rubs.add(1,rub);// juste après la rubrique demandée
						for (Iterator iterator = rub.subItemNames(); iterator.hasNext();) {
							nomsRub.add(iterator.next().toString());
						}
					}
				}
				else if(!nomsRub.contains(rub.getName())) {
					rubs.add(1,rub);// juste après la rubrique demandée
					nomsRub.add(rub.getName());
				}
				rubSuffisante = true;
			}
			else if(rub.getRole() == 2) {
				if(rub.isComposite()) {// On vérifie si une de ces sous-rubriques est déjà présente
					trouve = false;
					for (Iterator iterator = rub.subItemNames(); iterator.hasNext();) {
						if(nomsRub.contains(iterator.next().toString())) {
							trouve = true;
							break;
						}
					}
					if(!trouve) {
						if(posInsertionRub == -1) rubs.add(rub);
						else rubs.add(posInsertionRub,rub);// avant la première rubrique de rôle 0
						for (Iterator iterator = rub.subItemNames(); iterator.hasNext();) {
							nomsRub.add(iterator.next().toString());
						}
					}
				}
				else if(!nomsRub.contains(rub.getName())) {
					if(posInsertionRub == -1) rubs.add(rub);
					else rubs.add(posInsertionRub,rub);// avant la première rubrique de rôle 0
					nomsRub.add(rub.getName());
				}
			}
			else if(rub.getRole() == 0 &&
					 !rub.isIgnored() &&
					 !nomsRub.contains(rub.getName())) {
				// Remembers where the first role-0 field went, so role-2 fields found later are
				// put in front of it.
				if(posInsertionRub == -1) posInsertionRub = rubs.size();
				rubs.add(rub);
				nomsRub.add(rub.getName());
			}
		}
		// Becomes true only when at least one role-1 field was seen.
		enabled = rubSuffisante;
		return rubs.toArray();
	}
	private String executeWithObjects(final HFField rubrique,final WDObjet lVal,final WDObjet rVal,String opc) throws WDJNIException {
		String resultat ;
		final WDHF concentrateur = getWdhfHandle();		
		// Binary memo sides are passed as raw bytes and the others as strings, which picks one of
		// four overloads.
		if(lVal.isMemoBinaire()) {
			if(rVal.isMemoBinaire()) resultat = concentrateur.a(handle,rubrique.getId(),lVal.getDonneeBinaire(),rVal.getDonneeBinaire(), opc);
			else resultat = concentrateur.a(handle,rubrique.getId(),lVal.getDonneeBinaire(),rVal.getString(), opc);
		}
		else if(rVal.isMemoBinaire()) resultat = concentrateur.a(handle,rubrique.getId(),lVal.getString(),rVal.getDonneeBinaire(), opc);
		else resultat = concentrateur.a(handle,rubrique.getId(),lVal.getString(),rVal.getString(), opc);
		return resultat;
	}
	public boolean runUpdateStatement() {
		StringBuffer update = new StringBuffer(messages[35]).append(getTableName()),values = new StringBuffer(messages[20]);
		HFField rub;
		boolean firstVal = true;
		for (Iterator iterator = fieldsByName.values().iterator(); iterator.hasNext();) {
			rub = (HFField) iterator.next();
			if(rub.isComposite()) continue;
			if(rub.isIgnored()) continue;
			// The first identifier or key field replaces whatever was already built, and the loop
			// stops. With no such field, every plain field is kept, separated by messages[13].
			if(rub.isIdentifier() || rub.isKey()) {
				// une rubrique identifiante suffit : on repart d'elle seule
				values = new StringBuffer(messages[20]);
				values.append(buildColumnClause(rub, this.values[rub.getIndex()],
						1, true,true, true));
				break;
			}
			if(!firstVal) values.append(messages[13]);
			else firstVal = false;
			values.append(buildColumnClause(rub, this.values[rub.getIndex()],
					1, true,true, true));
		}
		
		StringBuffer requete = update.append(values.toString()).append(")");
		boolean resultat = true;
		WDHF_Connexion connexion = trouverConnexion("", true,true);
		// Fails with no connection, or when running the statement fails; the latter is reported.
		resultat = connexion != null;
		if(resultat) {
			resultat = connexion
					.getQueryBuilder()
					.hasOption(requete.toString(), 1);
			if(!resultat) {
				reportConnectionError(connexion, "");
				resultat = false;
			}
		}
		return resultat;
	}
	public final void releaseItems() {
		if(fieldsByName!=null) {
			for (HFField item : fieldsByName.values()) {
				if(item!=null) item.release();
			}
			// The map stays usable, but empty, after release.
			fieldsByName.clear();
		}
	}
	public long lookupId(int valeur,String nomFichier,HFField rub,boolean doitVerifierFiltreExterne) {
		long resultat = -1;
		if (isEtatUnique()) {
			final WDHF concentrateur = getWdhfHandle();
			try {
				resultat = concentrateur.o(handle, valeur);
				if(resultat==-1) {
					WDHF_Manager.reportError(concentrateur);
				}
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
		}
		else {
			WDHF_Connexion connexion = trouverConnexion("",true,true);
			if(connexion==null)resultat = -1;
			else {
				String requeteCount = messages[73],
				table = getNomAffiche(true,connexion.getQueryBuilder());
				
				// clause sur la valeur recherchée, sinon sur le filtre actif
				String cls = "";
				// nomFichier must not be null. A non-empty value with a field takes precedence
				// over the active filter.
				if (!nomFichier.equals("") && rub!=null) {
					cls = messages[29] + buildColumnClause(rub, nomFichier,
							2, true,true, false);
				} else if (doitVerifierFiltreExterne && hasFiltreActif() && !currentKey.getHost().equals("")) {
					cls = messages[29] + currentKey.getHost();
				}
				requeteCount = connexion.getQueryBuilder().buildRange(requeteCount,
						table, cls, "", -1);
				if(connexion.getQueryBuilder().setFlag(requeteCount, true)) {
					Integer positionElementLong = connexion.getQueryBuilder().getIntegerOption(1, true);
					if(positionElementLong==null) {
						reportConnectionError(connexion, "");
						resultat = -1;
					}
					else resultat = positionElementLong.intValue();
				}
				else {
					reportConnectionError(connexion, "");
					resultat = -1;
				}
			}
		}
		return resultat;
	}
	public int computeValue(int operation,int numeroFicheLineaire) {
		if (isEtatUnique()) {
			int numeroOperation = 1031;
			final WDHF concentrateur = getWdhfHandle();
			try {
				// If the call throws, the 1031 default is returned.
				numeroOperation = concentrateur.d(handle, operation,numeroFicheLineaire);
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
			return numeroOperation;
		}
		else return 1031;
	}
	private boolean loadCursor(long offset,int valeur) {
		boolean resultat = false, nbFiche =false;
		WDHF concentrateur = getWdhfHandle();
		try {
			nbFiche = concentrateur.n(handle, offset,valeur);
			// found and ready are refreshed even when the call fails, but keep their old values if
			// it throws.
			this.found = concentrateur.F(handle);
			this.ready = concentrateur.v(handle);
			if(!nbFiche) WDHF_Manager.reportError(concentrateur);
		} catch (WDJNIException e) {
			WDHF_Manager.handleException(e,concentrateur);
		}
		// succès seulement si l'état "ready" n'est pas positionné
		if(nbFiche && !ready) resultat = true;
		return resultat;
	}
	public String buildCallExpression(final HFField rubrique,int typeOpc,String[] valeurs) {
		final StringBuffer vals = new StringBuffer("(");
		if(rubrique.isComposite() && typeOpc!=64) {
			// Formats at most min(values given, sub-item count) parts. Extra values are ignored.
			int i,maxJ = Math.min(valeurs.length, rubrique.getSubItemCount());
			Iterator iterator = rubrique.subItemNames();
			for(i=0;i<maxJ;i++) {
				if(i>0) vals.append(messages[13]);
				vals.append(formaterRubrique((HFField) findRubrique((String) iterator.next()), valeurs[i], typeOpc, true, false));
			}
		}
		else vals.append(formaterRubrique(rubrique, valeurs[0], typeOpc, true, false));
		
		if (isEtatUnique()) {
			String raison = null;
			final WDHF concentrateur = getWdhfHandle();
			try {
				final long idRubrique = rubrique.getId();
				// Types 1 and 2 send the raw values, and the built expression goes unused.
				if(typeOpc==1) {
					raison = concentrateur.a(handle,idRubrique,valeurs);
				}
				else if(typeOpc==2) {
					raison = concentrateur.b(handle,idRubrique,valeurs);
				}
				else raison = concentrateur.m(handle, vals.append(")").toString());
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
			
			// A null or empty result is reported and leaves the current filter untouched, but is
			// still returned.
			if (raison == null || raison.equals("")) {
				WDHF_Manager.reportError(concentrateur);
			}
			else {
				currentKey = new HFConnectionParams("", "", raison,null,null);
				filtreActif = true;
			}
			return raison;
		}
		else {
			// The expression is only kept as the filter here. The field name is returned in place
			// of a native result.
			currentKey = new HFConnectionParams(vals.append(")").toString(), "", rubrique.getName(),null,null);
			filtreActif = true;
			return rubrique.getName();
		}
	}
	
	// Returns null when reading fails. The stream is closed either way.
	public static final ClauseParser fromBytes(byte[] afichier,boolean bWeb) {
		StringDataInputStream sdi = null;
		ClauseParser resultat = null;
		try {
			sdi = new StringDataInputStream(afichier);
			resultat = chargerDepuisFlux(sdi, bWeb);
		}
		catch(IOException ioe) {
			AssertChecks.logError(messages[72], ioe);
		}
		finally {
			StreamUtils.closeQuietly((Closeable) sdi);
		}
		return resultat;
	}
	
	public boolean openOrCreate(final String nomDrive,int typeOuverture) {
		if(isEtatUnique()) {
			boolean resultat = false;
			final WDHF concentrateur = getWdhfHandle();
			try {
				resultat = concentrateur.a(getHandleId(), nomDrive, typeOuverture);
				if(!resultat) {
					WDHF_Manager.reportError(concentrateur);
				}
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
			return resultat;
		}
		// déjà ouvert
		if(modified) return true;
		dirty = typeOuverture == 1;
		WDHF_Connexion connexion = trouverConnexion("",true,false);
		if(connexion == null) return false;
		SqlQueryBuilder innerBase ;
		String maxId;
		innerBase = connexion.getQueryBuilder();
		maxId = getNomAffiche(true,innerBase);
		maxId = innerBase.buildRange(connexion.getQueryBuilder().buildSelectList(this),
								   maxId, "", "", 1);
		if(!connexion.getQueryBuilder().setFlag(maxId,false)) {
			reportConnectionError(connexion, "");
			// sur l'erreur 70018, création automatique du fichier si le projet l'autorise
			if(connexion.getQueryBuilder().getSize() == 70018 &&
				WDAppelContexte.getContexte().getProject().isCreationAutoFichierDonnees() &&
				insertRow(nomDrive, "", "", 1, false))
				   return openOrCreate(nomDrive, typeOuverture);
			return false;
		}
		modified = true;
		return true;
	}
	@Override
	public WDObjet chercherSousElement(final String nomSousElement) {
		return (WDObjet) findRubrique(nomSousElement);
	}
	public final boolean hasMainItem() {
		return currentRecord!=null;
	}
	private void saveState(boolean bTrouve) {
		currentIndex2++;
		connected = bTrouve;
		// The array reference is shared, not copied, so later writes into values also show in
		// savedValues.
		savedValues = values;
	}
	public final String readString(long systemOffset) {
		if (isEtatUnique()) {
			String valeurCourante = null;
			final WDHF concentrateur = getWdhfHandle();
			try {
				valeurCourante = concentrateur.p(getHandleId(), systemOffset);
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
			if(StringUtils.isEmpty(valeurCourante)) {
				WDHF_Manager.reportError(concentrateur);
			}
			return valeurCourante;
		}
		// Only single-state mode reads a value. Otherwise the result is always empty.
		return "";
	}
	public final boolean deleteEntry(Integer idxRubrique,boolean lock,boolean dtour) {
		// idxRubrique is unboxed here, so null throws.
		if(idxRubrique==-1) return false;
		boolean resultat = true;
		if(lock) {
			final WDHF concentrateur = getWdhfHandle();
			try {
				resultat = concentrateur.e(idxRubrique.intValue());
				if(!resultat) {
					if(dtour) WDHF_Manager.reportError(concentrateur);
				}
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
		}
		// The cache entry is dropped even when the native call fails. dtour only controls whether
		// that failure is reported.
		if(cache!=null) cache.remove(idxRubrique);
		return resultat;
	}
	public final boolean setExclusive(boolean bExclusif) {
		boolean resultat = true;
		// Only applies in single-state mode; otherwise it reports success.
		if(isEtatUnique()) {
			final WDHF concentrateur = getWdhfHandle();
			try {
				resultat = concentrateur.a(handle,bExclusif);
				if(!resultat) WDHF_Manager.reportError(concentrateur);
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e,concentrateur);
			}
		}
		return resultat;
	}

	// ---- ClauseParser.9.java
	public boolean executerAvecJauge(long pFlag,WDJaugeJNI pJauge)
	{
		if(isEtatUnique())
		{
			WDHF hfHandle=getWdhfHandle();
			try
			{
				boolean bOk=hfHandle.executerAvecJauge(handle,pFlag,pJauge);
				if(!bOk)
				{
					WDHF_Manager.verifierErreur(hfHandle);
				}
				return bOk;
			} 
			catch (WDJNIException e) 
			{
				WDHF_Manager.traiterException(e,hfHandle);
			}
		}
		// This is also reached after a native exception has been handled, so error 73001 naming
		// the current function follows it.
		WDHF_Contexte.getCurrent().signalerErreur(new CallInfo(73001,LocalizedMessages.getMessage(messages[1],WDAppelContexte.getContexte().getNomFonction()),getNomSource()));
		return false;
	}

	public	WDHF_Connexion	trouverConnexion(String pLogin,boolean bTesterNomBase,boolean bInitIdentifiant)
	{
		WDHF_Connexion mem=null;

		// A connection that has not been modified is opened or created first; if that fails there
		// is no connection.
		if(bInitIdentifiant && !modified)
		{
			if(!openOrCreate(null,3))
			{
				return null;
			}
		}
		
		// With no alias the default connection is used. An unknown alias raises an error before
		// falling back to it.
		if(!aliasName.equals(""))
		{
			mem=WDHF_Contexte.getCurrent().getConnexion(aliasName);
			if(mem != null)
			{
				if(!bTesterNomBase)
				{
					return mem;
				}
				
				// A non-empty login always reopens the connection with that login. An empty login
				// reuses an open connection or opens it without one.
				if(!pLogin.equals(""))
				{
					if(mem.ouvrir(true,pLogin))
					{
						return mem;
					}
				} 
				else if(mem.estOuverte() || mem.ouvrir(true,null))
				{
					return mem;
				}
				return null;
			} 
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[25],aliasName));
		} 
		return connexionParDefaut;
	}

	public boolean chargerFichierRubrique(
			HFField infoRubrique, 
			String pCheminFichierReference,
			int pTypeSourceChargement,
			String codePageAlphaOuCheminDestination
	)
	{
		File fichierSource=null;
		if(!pCheminFichierReference.equals(""))
		{
			fichierSource=FileUtils.getFichier(pCheminFichierReference);
		}
		if(infoRubrique.getType()!=30)
		{
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[55],infoRubrique.getNom(),getNomSource()));
		}
		boolean bOk_=false;
		if(isEtatUnique())
		{
			WDHF hfScope=getWdhfHandle();
			try
			{
				bOk_=hfScope.chargerFichierRubrique(handle,infoRubrique.getHandle(),pCheminFichierReference,pTypeSourceChargement,codePageAlphaOuCheminDestination);
				if(!bOk_)
				{
					WDHF_Manager.verifierErreur(hfScope);
				}
			}
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
			}
		} 
		else
		{
			// Without a native handle the value is stored in the local values array. An empty path
			// stores the field's default value, and this branch returns true unless reading the
			// file fails.
			if(currentValues==null)
			{
				currentValues=buildValues();
			}
			
			if(fichierSource==null)
			{
				currentValues[infoRubrique.getIndice()]=infoRubrique.getValeurDefaut();
			} 
			else
			{
				try
				{
					WDChaine valeur= 
							new WDChaine(StreamUtils.lireFichier(fichierSource,null));
					currentValues[infoRubrique.getIndice()]=valeur;
				} 
				catch(FileError _fichiere)
				{
					WDErreurManager.declencherErreur(_fichiere.getMessage());
					return false;
				}
			}
			return true;
		}
		return bOk_;
	}
	

	// Shallow copy: the elements are shared with pSrc, and null gives null.
	Object[] copierTableau(Object[] pSrc)
	{
		if(pSrc == null)
		{
			return null;
		}
		Object[] unsort_;
		
		unsort_=new Object[pSrc.length];
		System.arraycopy(pSrc,0,unsort_,0,pSrc.length);
		
		return unsort_;
	}

	static final ClauseParser chargerDepuisFlux(StringDataInputStream pFlu, boolean avecRequete)throws IOException
	{
		ClauseParser	descCl;
		// The read order must match the order the stream was written: text, physical name,
		// description, sort mode, field count, then the fields.
		if(avecRequete)
		{
			descCl=new RequeteHF(pFlu.readString());
		} 
		else 
		{
			descCl=new ClauseParser(pFlu.readString());
		}
		descCl.setNomPhysiqueDecrit(pFlu.readString());
		descCl.setDescription(pFlu.readString());
		descCl.setModeTrie(pFlu.readBoolean());
		
		int nb=pFlu.readInt();
		int i;
		for(i=0;i<nb;i++)
		{
			descCl.addRubrique(HFField.lire(pFlu));
		}
		descCl.charge=false;
		return descCl;
	}

	public Object[] getValeurs()
	{
		return values;
	}

	public Object[] obtenirValeurs()
	{
		Object[] tab=null;
		WDHF hfScope;
		if(isEtatUnique())
		{
			hfScope=getWdhfHandle();
			Iterator<HFField> iter=fieldsByName.values().iterator();

			try
			{
				tab=hfScope.lireValeurs(this,iter,fieldsByName.size());
			}
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
			}
			return tab;
		}
		// A query reads its current row on first access before the array is built.
		if(currentValues==null&&isRequete())
		{
			readRubrique(getRubriqueCourante(),true,true,8192L);
		}
		
		if(currentValues==null)
		{
			currentValues=buildValues();
		}
		return currentValues;
	}

	public String formaterRubrique(HFField pInfoRub,Object pVal,int pContexte,boolean pBMultiRub,boolean pAvecNomTable)
	{
		StringBuffer 	chaine=new StringBuffer();
		
		String			nomRubrique = pAvecNomTable ? pInfoRub.getNomComplet(true, null) : pInfoRub.getNom();

		chaine.append(nomRubrique);
		
		// With several fields, a null value yields only the name and a null marker; the comparison
		// value is left out.
		if(pVal==null && pBMultiRub)
		{
			if(pContexte==1)
			{
				chaine.append(messages[6]);
			} else 
			{
				chaine.append(messages[12]);
			}
			return chaine.toString();
		} 
		switch (pContexte)
		{
		case 1:
			chaine.append(messages[5]);
			break;
		case 2:
		case 64:
			if(pInfoRub.utiliseOperateurSimple())
			{
				chaine.append(messages[5]);
				break;
			} 
			if(pVal==null)
			{
				return chaine.append(messages[6]).toString();
			}
			// For connection type 3 the buffer is replaced by the name wrapped according to the
			// field type, so the plain name is not repeated.
			if(pInfoRub.necessiteConversion()&&!isEtatUnique()&&findConnexion().getType()==3)
			{
				chaine=new StringBuffer(JdbcSqlDialect.wrapByType(nomRubrique,pInfoRub.getType()));
			}
			return chaine.append(messages[11]).append(getGenerateurSQL().formatValue(pInfoRub,pVal.toString(),pContexte)).toString();
		case 4:
			chaine.append(messages[8]);
			break;
		case 8:
			chaine.append(messages[9]);
			break;
		case 16:
			chaine.append(messages[10]);
			break;
		case 32:
			chaine.append(messages[7]);
			break;
		default:
			break;
		}
		chaine.append(getGenerateurSQL().formatValue(pInfoRub,pVal, 
				pContexte));
		return chaine.toString();
	}

	/**
	 * Met a jour le nom logique de la connexion
	 */
	public void setNomLogique(String nom)
	{
		// connectionName follows the logical name only while no alias is set.
		if(aliasName.equals(""))
		{
			connectionName=nom;
		}
		setConnexionName(nom);
	}

	/**
	 * Indique si un handle HF est associé
	 */
	public boolean initialiserConnexionEstConnecte()
	{
		return hfHandle!=null;
	}

	private boolean verrouillerRubrique(int pFlagAttente,boolean pAvecLoggingErreur)
	{
		boolean ok;
		WDHF hfScope=getWdhfHandle();
		
		ok = false;
		try
		{
			ok=hfScope.verrouiller(handle,pFlagAttente);
			if(!ok)
			{
				WDHF_Manager.verifierErreur(hfScope);
			}
		}
		catch(WDJNIException _fenixe1)
		{
			WDHF_Manager.traiterException(_fenixe1,hfScope);
		}
		return ok;
	}

	/**
	 * Retourne si l'UC courante est un nouvel enregistrement.
	 * 
	 * @return si nouvel enregistrement
	 */
	@Override
	public WDBooleen getNouvelEnregistrement()
	{
		// Without a native handle the local isModified flag is the answer.
		boolean 		bEst=isModified;
		
		if(isEtatUnique())
		{
			WDHF				hfScope=getWdhfHandle();
			try
			{
				bEst=hfScope.estNouvelEnregistrement(handle);
			} 
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
			}
		}
		return new WDBooleen(bEst);
	}

	/**
	 * Restaure l'état mémorisé sous la clé indiquée.
	 */
	public boolean changerMode(int ked,int pModeModification)
	{
		boolean 	ok	= false;
		Integer		key	= new Integer(ked);
		
		QueryResult du= getMapEntry(key);
		if(du!=null)
		{
			ok=appliquerParametres(key,du,pModeModification);
		}
		return ok;
	}
	

	protected final boolean supprimerEnregistrement()
	{
		boolean 	ok	= false;
		WDHF						hfScope=getWdhfHandle();
		try
		{
			ok=hfScope.supprimer(getHandleId());
			if(!ok)
			{
				WDHF_Manager.verifierErreur(hfScope);
			}
		}
		catch(WDJNIException _fenixe1)
		{
			WDHF_Manager.traiterException(_fenixe1,hfScope);
		}
		return ok;
	}

	/**
	 * Initialise le mode et le type selon la connexion.
	 */
	private final void initialiserConnexion(WDHF_Connexion pConnexion)
	{
		if(pConnexion.estClientServeur())
		{
			mode=1;
			bufferSize=pConnexion.getType();
		}
		else 
		{
			releaseHandles();
			
			hfHandle=null;
			handle=-1L;
			if(DeviceUtils.getPlatform()==PlatformType.ANDROID)
			{
				if(pConnexion.getType()==17)
				{
					mode=3;
					bufferSize = 17;
				}
				else
				{
					mode=-1;
				}
			}
			else
			{
				mode=0;
			}
			// In the local branch this sets bufferSize from the connection type, whatever the
			// platform.
			bufferSize = pConnexion.getType();
		}
	}

	/**
	 * Calcul et renvoi la position courante pour la rubrique indiquée du fichier courant.
	 * 
	 * @param pInfoRubrique information sur la rubrique dont la position doit etre calculee
	 * @param pJaugeJNI jauge de progression
	 * @return position courante
	 */
	public int 	calculerPosition(HFField pInfoRubrique,WDJaugeJNI pJaugeJNI)
	{
		if(isEtatUnique())
		{
			WDHF				hfScope=getWdhfHandle();
			try
			{
				return hfScope.calculerPosition(handle,pInfoRubrique!=null ? pInfoRubrique.getHandle() : 0L,pJaugeJNI);
			} 
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
			}
		}
		// Same rule as above: position is only computed with a native handle, and 0 comes back
		// otherwise or after an exception.
		WDHF_Contexte.getCurrent().signalerErreur(new CallInfo(73001,LocalizedMessages.getMessage(messages[1],WDAppelContexte.getContexte().getNomFonction()),getNomSource()));
		return 0;
	}

	public boolean estVide()
	{
		if(isEtatUnique())
		{
			WDHF				hfScope= getWdhfHandle();
			try
			{
				return hfScope.estVide(handle);
			}
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
			}
		}
		WDHF_Contexte.getCurrent().signalerErreur(new CallInfo(73001,LocalizedMessages.getMessage(messages[1],WDAppelContexte.getContexte().getNomFonction()),getNomSource()));
		return false;
	}

	@Override
	public void setProp(EWDPropriete pProp,WDObjet pValeur)
	{
		// These properties are read-only, so setting one raises an error.
		switch(pProp)
		{
		case PROP_WLANGAGE9_OCCURRENCE:
		case PROP_WLANGAGE9_DATEDESTRUCTION:
		case PROP_WLANGAGE9_ETATGROUPE:
		case PROP_WLANGAGE9_PARTIESELECTIONNEE:
		case PROP_WLANGAGE9_POSITIONCOURANTE:
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[70],pProp.getNom()));
			break;
		default:
			super.setProp(pProp,pValeur);
		}
	}

	// Application de la dernière clé de tri
	private void appliquerTri()
	{
		HFConnectionParams	infos=currentKey;
		if(infos!=null)
		{
			HFField 	 infoRubrique=(HFField)findRubrique(infos.getLogin());
			if(infoRubrique!=null)
			{
				if(infoRubrique.estTriee() && infoRubrique.getCurseur()!=null)
				{
					infoRubrique.getCurseur().setPosition(currentIndex2);
					infoRubrique.getCurseur().setActif(true);
				}
			}
		}
	}

	/**
	 * Formate une chaine pour HyperFile.
	 */
	public String formaterChaine(String pSep,int pContexte,boolean pBMultiRub,String[] memo)
	{
		String chVal="";
		StringBuffer resultat=new StringBuffer("");
		String ch= pSep.substring(1,
				pSep.length());
		
		if(ch.endsWith(String.valueOf('\0'))||ch.endsWith(String.valueOf('\uffff')))
		{
			chVal=ch.substring(ch.length()-1);
			ch=ch.substring(0,ch.length()-1);
		}
		WDAppelContexte.getContexte().preparerAppel();
		String[] cl=StringUtils.decouper(ch,String.valueOf('\u001d'));
		for(int i=0;i<cl.length;i++)
		{
			String[] ruVa=StringUtils.decouper(cl[i],String.valueOf('\u001f'));
			if(i>0)
			{
				resultat.append(messages[13]);
			}
			resultat.append(formaterRubrique((HFField)findRubrique(ruVa[0]),ruVa[1]+chVal,pContexte,pBMultiRub,false));
		}
		return resultat.toString();
	}

	/**
	 * Retourne le nombre de mémos que comporte l'UC.
	 * 
	 * @return le nombre de mémos que comporte l'UC
	 */
	@Override
	public WDEntier4 getNbRubriqueMemo()
	{
		int i=0;
		Iterator<HFField> iterator=fieldsByName.values().iterator();
		while(iterator.hasNext())
		{
			HFField infoRubrique=iterator.next();
			if(infoRubrique.estMemo())
			{
				i++;
			}
		}
		return new WDEntier4(i);
	}

	public boolean appliquerParametres(Integer pCle,QueryResult pUsine,int pMode)
	{
		boolean				bPasDAccesExterne	= false;
		// Bit 2 of pMode restores the fields without external access and keeps the stored entry in
		// the cache. Bit 8 also restores the browse key and the filter flag. Example: pMode 10
		// does both, and the entry is not removed.
		boolean				bOk					= true;
		boolean				bModeContenuResultat= (pMode & 8)==8;
		
		if((pMode & 2)==2)
		{
			bPasDAccesExterne=true;
		}

		// A sentinel entry holds no saved values; the range is applied again from the key instead.
		if(pUsine.isSentinel())
		{
			bOk=setRange(pCle.intValue(),pMode);
		}
		else 
		{
			ready=pUsine.hasMore();
			found=pUsine.isFound();
			initParametres(pUsine.getValues(),true);
			
			if(bModeContenuResultat)
			{
				currentKey=pUsine.getCursorInfo();
				filtreActif=pUsine.isClosed();
			}
	
			Iterator<HFField> iterator=fieldsByName.values().iterator();
			while(iterator.hasNext())
			{
				HFField infoRubrique=iterator.next();
				infoRubrique.restaurerEtat(pCle,currentIndex2,bPasDAccesExterne);
	
				if(bModeContenuResultat)
				{
					if(currentKey!=null)
					{
						infoRubrique.setRubriqueParcours(infoRubrique.getNom().equals(currentKey.getLogin()));
					}
				}
			}
		}

		// Without bit 2 the state can be restored only once, and cache must be non-null here.
		if(!bPasDAccesExterne)
		{
			cache.remove(pCle);
		}
		return bOk;
	}

	// The result is cached in filterField. Without a current record it is the field with the
	// highest rang; ties keep the first one in insertion order, and null is returned when there
	// are no fields.
	public HFField getRubriqueCourante()
	{
		if(filterField!=null)
		{
			return filterField;
		} 
		else if(currentRecord!=null)
		{
			filterField=currentRecord;
			return filterField;
		} 
		else
		{
			Iterator<HFField> iterator=fieldsByName.values().iterator();
			while(iterator.hasNext())
			{
				HFField infoRubrique=iterator.next();
				if(filterField==null)
				{
					filterField=infoRubrique;
				} 
				else if(infoRubrique.getRang()>filterField.getRang())
				{
					filterField=infoRubrique;
				}
			}
			return filterField;
		}
	}

	private boolean verifierRubrique(long pHandleRubrique,int pFlagAttente)
	{
		WDHF		hfScope=getWdhfHandle();
		boolean		ok = false;

		try
		{
			ok=hfScope.verifierRubrique(handle,pHandleRubrique,pFlagAttente);
			if(!ok)
			{
				WDHF_Manager.verifierErreur(hfScope);					
			}
		} 
		catch(WDJNIException _fenixe1)
		{
			WDHF_Manager.traiterException(_fenixe1,hfScope);					
		}
		return ok;
	} 
	
	public final	String getLibelleRubrique(HFField pInfoRubrique)
	{
		if(isEtatUnique())
		{
			WDHF				hfScope;
			hfScope=getWdhfHandle();
	
			try
			{
				return hfScope.getLibelleRubrique(handle,pInfoRubrique!=null ? pInfoRubrique.getHandle() : 0L);
			}
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
			}
		}
		WDHF_Contexte.getCurrent().signalerErreur(new CallInfo(73001,LocalizedMessages.getMessage(messages[1],WDAppelContexte.getContexte().getNomFonction()),getNomSource()));
		return "";
	}
	
	public String getNomAffiche(boolean pAvecNomBase,SqlQueryBuilder pConnexion)
	{
		String nomAffiche;
		if(isEtatUnique())
		{
			WDHF hfScope=getWdhfHandle();
			try
			{
				nomAffiche=hfScope.getNomAffiche(handle);
			} 
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
				nomAffiche="";
			}
			if(nomAffiche!=null)
				return nomAffiche;
		}
		
		// Otherwise cachedSql, cut at SEPARATOR, takes priority, then label, then
		// connectionString.
		String nom = (cachedSql==null?(label.equals("")?connectionString:label):cachedSql);

		if(cachedSql!=null)
		{
			int pos;
			if((pos=cachedSql.indexOf(SEPARATOR))!=-1)
			{
				nom = cachedSql.substring(0,pos);
			}
			
		}
		
		if(pAvecNomBase)
		{
			if(pConnexion==null)
			{
				WDHF_Connexion connex=trouverConnexion("",true,false);
				if(connex!=null)
				{
					pConnexion=connex.getGenerateurSQL();
				}
			}
			AssertChecks.assertNotNull(pConnexion,messages[4]);
			if(pConnexion!=null)
			{
				nom=pConnexion.wrapWith(nom);
			}
		}
		return nom;
	}

	// ---- ClauseParser.10.java
    // A null field returns false. In the non-native state the result is always true, even when the
    // field has no cursor.
    public boolean resetPosition(HFField field) {
        boolean result = false;
        if (field == null) {
            return false;
        }
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                result = wdhf.resetPosition(this.handle, field.getId());
                if (!result) {
                    WDHF_Manager.checkError(wdhf);
                }
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }

            return result;
        }

        // Clearing the key value and setting the reset flag makes the next read through this
        // cursor start again from currentIndex2.
        RowCursor cursor = field.getCursor();
        if (cursor != null) {
            cursor.setKeyValue((String) null);
            cursor.setPosition(this.currentIndex2);
            cursor.setReset(true);
        }

        return true;
    }

    public final WDHF getWdhfHandle() {
        // The handle is created lazily. hfHandle is assigned before the file lookup, so a failed
        // getFileHandle is not retried on later calls and handle keeps its previous value. mode
        // becomes 1 only when the lookup does not throw.
        if (this.hfHandle == null) {
            this.hfHandle = WDHF_Contexte.getInstance().getWDHF();

            try {
                this.handle = this.hfHandle.getFileHandle(this.getName());
                this.mode = 1;
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, this.hfHandle);
            }
        }

        return this.hfHandle;
    }

    public void setConnexion(String name) {
        WDHF_Contexte contexte = WDHF_Contexte.getInstance();
        // An empty name falls back to the stored connectionName, or to "" when none is stored.
        if (StringUtils.isEmpty(name)) {
            if (this.connectionName != null) {
                name = this.connectionName;
            } else {
                name = "";
            }
        }

        // Detach from the previous connection before aliasName changes, so this file is not left
        // registered under two connections.
        if (!StringUtils.isEmpty(this.aliasName)) {
            WDHF_Connexion previous = contexte.getConnexion(this.aliasName);
            if (previous != null) {
                previous.removeFichier(this);
            }
        }

        this.aliasName = name;
        // An empty alias attaches no connection and only sets mode to 1 and bufferSize to 16.
        if (this.aliasName.equals("")) {
            this.mode = 1;
            this.bufferSize = 16;
            return;
        }

        // An unknown connection name still changes aliasName but attaches nothing.
        WDHF_Connexion connexion = contexte.getConnexion(this.aliasName);
        if (connexion != null) {
            connexion.addFichier(this);
            this.attacherConnexion(connexion);
        }
    }

    // Counts the whitespace characters that directly follow the given index.
    private int skip(String text, int index) {
        // Scanning starts one past index. For example, skip("a  b", 0) returns 2, and an index
        // below -1 returns 0.
        int position = index + 1;
        int length = text.length();
        int count = 0;

        while (position >= 0 && position < length) {
            if (!Character.isWhitespace(text.charAt(position))) {
                break;
            }

            ++position;
            ++count;
        }

        return count;
    }

    @Override
    public WDChaine getBaseDeDonnees() {
        WDHF_Connexion connexion = this.trouverConnexion(this.aliasName, false, false);
        String name;
        if (connexion != null) {
            name = connexion.getDatabaseName();
        } else {
            name = "";
        }

        return new WDChaine(name);
    }

    private WDObjet getEntierProperty(int property) {
        WDHF wdhf = this.getWdhfHandle();

        try {
            return new WDEntier4(wdhf.getIntProperty(this.getHandleId(), property));
        } catch (WDJNIException e) {
            // After the exception is handled, the property reads as 0.
            WDHF_Manager.handleException(e, wdhf);
            return new WDEntier4(0);
        }
    }

    private boolean locateRecord(HFField field, boolean option, boolean backward, int mode) {
        WDHF wdhf = this.getWdhfHandle();
        boolean result = false;

        try {
            long fieldId = field.getId();
            if (backward) {
                result = wdhf.readLast(option, this.handle, fieldId, mode);
            } else {
                result = wdhf.readFirst(option, this.handle, fieldId, mode);
            }

            // found and ready are refreshed from the native state after every read, including
            // failed ones. Only a successful read that found a record returns true.
            this.found = wdhf.isFound(this.handle);
            this.ready = wdhf.isReady(this.handle);
            if (!result) {
                WDHF_Manager.checkError(wdhf);
            }
        } catch (WDJNIException e) {
            WDHF_Manager.handleException(e, wdhf);
        }

        if (result && this.found) {
            return true;
        } else {
            return false;
        }
    }

    public boolean lockRecord(HFField field, int option, int mode) {
        // Locking is only possible through the native handle. Otherwise error 73001 is reported
        // under the calling function's name.
        if (!this.isEtatUnique()) {
            WDHF_Contexte.getInstance().signalerErreur(new CallInfo(73001, LocalizedMessages.getMessage(messages[1], WDAppelContexte.getContexte().getNomFonction()), this.getName()));
        } else {
            WDHF wdhf = this.getWdhfHandle();
            boolean result = false;

            try {
                result = wdhf.lock(this.handle, field.getId(), option, mode);
                this.found = wdhf.isFound(this.handle);
                this.ready = wdhf.isReady(this.handle);
                if (!result) {
                    WDHF_Manager.checkError(wdhf);
                }
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }

            return result;
        }

        return false;
    }

    public boolean loadRecord(long recordNumber, long option) {
        if (this.isEtatUnique()) {
            return this.loadCursor(recordNumber, (int) option);
        } else {
            boolean result = false;
            // In the non-native state only record number 0 can be loaded, and it is rebuilt from
            // values. Any other number is logged and gives false.
            if (recordNumber != 0L) {
                this.logMessage(LocalizedMessages.getMessage(messages[24], String.valueOf(recordNumber)));
            } else {
                if (this.values == null) {
                    this.logMessage(LocalizedMessages.getMessage(messages[23], this.getName()));
                    return false;
                }

                this.currentValues = this.copierTableau(this.values);
                result = true;
            }

            return result;
        }
    }

    @Override
    public final <T extends RecordInfo> T getColumn(String name) {
        return (T) (this.fieldsByName.get(name));
    }

    @Override
    public WDBooleen getNullSupporte() {
        return new WDBooleen(this.isNullSupported());
    }

    public boolean setValue(HFField field) {
        if (this.isEtatUnique()) {
            return this.tryAccess(field);
        } else {
            // A null field rebuilds the whole buffer. Otherwise the buffer is built on first use
            // and one slot is overwritten, so getPosition() must be below the field count.
            if (field == null) {
                this.currentValues = this.buildValues();
            } else {
                if (this.currentValues == null) {
                    this.currentValues = this.buildValues();
                }

                this.currentValues[field.getPosition()] = field.getValue();
            }

            this.isModified = true;
            return true;
        }
    }

    public boolean setNamedParameter(int index, String name, String value) {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                boolean result = wdhf.setParameter(this.handle, index, name, value);
                if (!result) {
                    WDHF_Manager.checkError(wdhf);
                }

                return result;
            } catch (WDJNIException e) {
                // A JNI exception falls through to the same 73001 report and false return used for
                // the non-native state.
                WDHF_Manager.handleException(e, wdhf);
            }
        }

        WDHF_Contexte.getInstance().signalerErreur(new CallInfo(73001, LocalizedMessages.getMessage(messages[1], LocalizedMessages.getMessage(messages[82])), this.getName()));
        return false;
    }

    public boolean removeFile() {
        boolean etatUnique = this.isEtatUnique();
        // In the native state the record deletion must succeed first. The file is then removed
        // from the context only when charge is false. Otherwise error 70405 is reported with the
        // connection name and source.
        if (etatUnique && !this.supprimerEnregistrement()) {
            return false;
        } else {
            WDHF_Contexte contexte = WDHF_Contexte.getInstance();

            if (!this.charge) {
                contexte.removeFichier(this.getName());
                return true;
            }

            WDHF_Connexion connexion = this.findConnexion();
            contexte.signalerErreur(new CallInfo(70405, LocalizedMessages.getMessage(messages[33], this.getName()), 0, "", this.getName(), "", connexion.getNom(), connexion.getSource()));
            return false;
        }
    }

    public final LinkedHashMap<String, HFField> getFieldMap() {
        return this.fieldsByName;
    }

    @Override
    public IWDParcours getParcours(boolean option) {
        return WDParcoursFichier.pourTout(this, this.getRubriqueCourante(), option);
    }

    @Override
    public void setValeur(WDObjet value) {
        WDEnregistrement record = value.checkType(WDEnregistrement.class);
        if (record != null) {
            record.loadFrom(this);
        } else {
            LocalizedMessages.getMessage(messages[32], this.getName());
        }

    }

    public void releaseHandle() {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                wdhf.release(this.handle);
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }
        }

    }

    private boolean checkName(String name) {
        WDHF wdhf = this.getWdhfHandle();
        boolean result;

        try {
            result = wdhf.checkName(name);
        } catch (WDJNIException e) {
            // On a JNI exception the result is forced to true, so checkError does not run after
            // handleException has already dealt with the failure.
            WDHF_Manager.handleException(e, wdhf);
            result = true;
        }

        if (!result) {
            WDHF_Manager.checkError(wdhf);
        }

        return result;
    }

    public boolean validateRecord() {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();
            boolean result = false;

            try {
                // Natively this deactivates the filter. The non-native branch below clears
                // filtreActif and re-sorts, but only when a key is set and the filter is currently
                // active.
                result = this.getWdhfHandle().deactivateFilter(this.handle);
                if (!result) {
                    WDHF_Manager.checkError(wdhf);
                }
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }

            return result;
        } else {
            if (this.currentKey != null && this.hasFiltreActif()) {
                this.filtreActif = false;
                this.appliquerTri();
            }

            return true;
        }
    }

    private boolean locateRecordRange(HFField field, boolean option, boolean backward, long count, int mode) {
        WDHF wdhf = this.getWdhfHandle();
        boolean result = false;

        try {
            long fieldId = field.getId();
            // A count of exactly 1 uses readPrevious or readNext. Any other count goes to
            // readMove, which receives the count and ignores backward.
            if (count == 1L) {
                if (backward) {
                    result = wdhf.readPrevious(option, this.handle, fieldId, mode);
                } else {
                    result = wdhf.readNext(option, this.handle, fieldId, mode);
                }
            } else {
                result = wdhf.readMove(option, this.handle, fieldId, count, mode);
            }

            this.found = wdhf.isFound(this.handle);
            this.ready = wdhf.isReady(this.handle);
            if (!result) {
                WDHF_Manager.checkError(wdhf);
            }
        } catch (WDJNIException e) {
            WDHF_Manager.handleException(e, wdhf);
        }

        if (result && this.found) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isReadable() {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                // On a JNI exception control falls through to the 73001 report and returns false.
                return wdhf.isReadable(this.handle);
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }
        }

        WDHF_Contexte.getInstance().signalerErreur(new CallInfo(73001, LocalizedMessages.getMessage(messages[1], LocalizedMessages.getMessage(messages[83])), this.getName()));
        return false;
    }

    public void setValues(Object[] newValues) {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                wdhf.setValues(this, this.fieldsByName.values().toArray(), newValues);
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }
        } else {
            this.currentValues = this.copierTableau(newValues);
        }

    }

    public final boolean isNullSupported() {
        return this.closed;
    }

    @Override
    public WDChaine getNomPhysique() {
        return new WDChaine(this.getNomAffiche(false, (SqlQueryBuilder) null));
    }

    @Override
    public String getMessageLecturePropieteInterdite(String propertyName) {
        return LocalizedMessages.getMessage(messages[84], new String[]{propertyName, this.getName()});
    }

    public HFField getField(String name) {
        // name must not be null. An empty name selects currentRubrique, or getRubriqueCourante()
        // when that is unset.
        if (!name.equals("")) {
            return (HFField) this.trouverRubrique(name);
        }

        if (this.currentRubrique != null) {
            return this.currentRubrique;
        }

        return this.getRubriqueCourante();
    }

    private final void reportError(int code, String message, String detail) {
        String source = "";
        String nom = "";
        // Name and source stay empty when no connection is found.
        WDHF_Connexion connexion = this.trouverConnexion("", false, false);
        if (connexion != null) {
            nom = connexion.getNom();
            source = connexion.getSource();
        }

        WDHF_Manager.reportError(code, message, this.getName(), detail, nom, source);
    }

    public final QueryResult getMapEntry(Integer key) {
        // Returns null until the first putMapEntry creates the cache.
        return this.cache == null ? null : (QueryResult) this.cache.get(key);
    }

    public void addMessage(String message) {
        // While modified is set, messages accumulate: with name F and messages a then b, the
        // result is F + SEPARATOR + a + SEPARATOR + b. Otherwise each message replaces the
        // previous one.
        if (this.modified) {
            if (this.cachedSql == null) {
                this.cachedSql = this.getName() + SEPARATOR + message;
            } else {
                this.cachedSql = this.cachedSql + SEPARATOR + message;
            }
        } else {
            this.cachedSql = message;
        }
    }

    @Override
    public WDObjet getBorneMin() {
        String value = "";
        if (this.currentKey != null) {
            value = this.currentKey.getPassword();
        }

        return new WDChaine(value);
    }

    @Override
    public WDChaine getNomPhysiqueDecrit() {
        return new WDChaine(this.label);
    }

    public Object[] buildValues() {
        // The array has one slot per field. Excluded fields leave null in their slot, so positions
        // must be distinct and below size().
        Object[] result = new Object[this.fieldsByName.size()];

        for (HFField field : this.fieldsByName.values()) {
            if (!field.isExcluded()) {
                result[field.getPosition()] = field.getValue();
            }
        }

        return result;
    }

    public final boolean isEnd() {
        return this.found;
    }

    private void addToList(ClauseParser file) {
        if (this.erreurs == null) {
            this.erreurs = new ArrayList<>();
        }

        // Names are stored lowercased and normalized. Queries are registered as RequeteHF and
        // plain files as files.
        this.erreurs.add(StringUtils.normalize(file.getName().toLowerCase()));
        if (file.isRequete()) {
            WDHF_Contexte.getInstance().registerRequete((RequeteHF) file);
            return;
        }

        WDHF_Contexte.getInstance().registerFichier(file);
    }

    public long getRecordCount2() {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();
            long count = -1L;

            try {
                count = wdhf.getRecordCount(this.handle);
                // -1 is the native failure value and triggers checkError. The non-native state
                // always reports 0.
                if (count == -1L) {
                    WDHF_Manager.checkError(wdhf);
                }
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }

            return count;
        } else {
            return 0L;
        }
    }

    private final void logMessage(String message) {
        this.logDetailed(message, "", 0, "");
    }

    public boolean isValid() {
        if (this.isEtatUnique()) {
            boolean result = false;
            WDHF wdhf = this.getWdhfHandle();

            try {
                result = wdhf.activateFilter(this.handle);
                if (!result) {
                    WDHF_Manager.checkError(wdhf);
                }
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }

            return result;
        } else {
            // This mirrors validateRecord: natively it activates the filter, and in the non-native
            // state it sets filtreActif and re-sorts only when a key is set and no filter is
            // active yet.
            if (this.currentKey != null && !this.hasFiltreActif()) {
                this.filtreActif = true;
                this.appliquerTri();
            }

            return true;
        }
    }

    public final long getHandleId() {
        return this.getHandle(true);
    }

    private final void putMapEntry(Integer key, QueryResult value) {
        if (this.cache == null) {
            this.cache = new HashMap<>();
        }

        this.cache.put(key, value);
    }

    private boolean checkFlagSet() {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                return wdhf.hasFlag(this.getHandleId(), 140);
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
                return false;
            }
        }

        return false;
    }

    public int getLength(int index) {
        if (this.isEtatUnique()) {
            int result = -1;
            WDHF wdhf = this.getWdhfHandle();

            try {
                result = wdhf.selectIndex(this.handle, index);
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }

            // A negative result leaves the current index unchanged. Only a successful selection
            // records it.
            if (result < 0) {
                WDHF_Manager.checkError(wdhf);
            } else {
                this.setCurrentIndex(index);
            }

            return result;
        } else {
            return 524288;
        }
    }

    public final void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void setDescription(String description) {
        this.abbreviation = description;
    }

    public boolean existsIn(String name) {
        ClauseParser owner = this.getParent();
        // Without a parent this is always false.
        return owner != null ? owner.removeMatching(false, name) : false;
    }

    @Override
    public WDObjet getValeur() {
        return new WDChaine(this.getName());
    }

    public boolean addOrUpdate(long options) {
        // A new record goes through applyOptions. Otherwise record 0 is updated with the same
        // options.
        if (this.getNouvelEnregistrement().getBoolean()) {
            return this.applyOptions(options);
        } else {
            return this.update(0L, options);
        }
    }

    private void setOwner(ClauseParser owner) {
        this.parent = owner;
    }

    private final void logDetailed(String message, String detail, int code, String extra) {
        String source = "";
        String nom = "";
        WDHF_Connexion connexion = this.trouverConnexion("", false, false);
        if (connexion != null) {
            nom = connexion.getNom();
            source = connexion.getSource();
        }

        WDHF_Manager.reportMessage(message, code, extra, this.getName(), detail, nom, source);
    }

    public boolean seekTo(long position) {
        if (this.isEtatUnique()) {
            WDHF wdhf = this.getWdhfHandle();

            try {
                // On a JNI exception control falls through to the 73001 report and returns false.
                return wdhf.goTo(this.handle, position);
            } catch (WDJNIException e) {
                WDHF_Manager.handleException(e, wdhf);
            }
        }

        WDHF_Contexte.getInstance().signalerErreur(new CallInfo(73001, LocalizedMessages.getMessage(messages[1], LocalizedMessages.getMessage(messages[22])), this.getName()));
        return false;
    }

    public SqlQueryBuilder getConnexion2() {
        return this.trouverConnexion("", false, false).getQueryBuilder();
    }

    public void setNomPhysiqueDecrit(String label) {
        this.label = label;
    }

	// ---- ClauseParser.11.java
  
  /**
   * Retourne le sous-élément ou l'accesseur de propriété portant ce nom.
   * @param path_p Chemin d'accès de l'élément à récupérer
   * @return l'élément associé au chemin d'accès s'il est trouvé. 
   */
  @Override
  public WDObjet getElement(String path_p, boolean errorOnNotFound_p) {
    // Sub-elements are searched before property accessors, so a sub-element hides a property of
    // the same name.
    WDObjet e = this.chercherSousElement(path_p);    
    if (e!=null) {
      return e;
    }
    e = this.getPropertyAccessor(path_p);
    // The error is raised only when nothing is found and errorOnNotFound_p is true; otherwise null
    // is returned.
    if (e==null && errorOnNotFound_p) {
      WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[40],path_p,this.getNom()));
    }
    return e;
  }
  
  @Override
  public WDChaine getConditionFiltre() {
    // Empty unless both a key and the filter flag are set.
    return new WDChaine(this.hasFiltreActif() ? currentKey.getDatabase() : "");
  }

  public final boolean isAccessible(WDHF_Connexion cnx_p) {
        if(cacheAccessible==null) {
      // Computed once and cached, so later calls ignore cnx_p. When isDisponible() is false, FALSE
      // is cached without asking the access manager.
      cacheAccessible = isDisponible() ? new Boolean((cnx_p).getGestionnaireAcces().isAccessible(this,currentRecord)) : Boolean.FALSE; 
        }
        return cacheAccessible;
    }
  
  /**
   * @return Returns the parent.
   */
  private final ClauseParser getParent() {
    return parent;
  }
  
  /**
   * Récupère la connexion dans le contexte
   */
  protected WDHF_Connexion findConnexion() {
    // On failure the error is reported and null returned, so callers must handle null.
    WDHF_Connexion cnx = WDHF_Contexte.getInstance().getConnexion(aliasName);
    if(cnx!=null) return cnx;
    signalerErreur(LocalizedMessages.getMessage(messages[25],aliasName));
    return null;
  }
  
  public String getLibelle() {
    return this.getNomAffiche(true, null);
  }
  
  @Override
  public String getMessageAccesPropieteInterdite(String nomPropriete_p) {
    return LocalizedMessages.getMessage(messages[63],nomPropriete_p,this.getNom());
	}
	
  public final boolean isCharge() {
    // Reports the modified field, not isModified.
    return this.modified;
  }
  
  @Override
  public WDChaine getConnexion() {
    return new WDChaine(getNomConnexion());
  }
  
  @Override
  public final String getNom(){
    return this.connectionString;
  }
  
  public final int getRubriqueCount(){
    // This counter is kept apart from fieldsByName; getNbRubrique reports the map size instead.
    return this.currentIndex2;
  }
  
  @Override
  public final Iterator<? extends ElementDonnee> getIterateurRubriques() {
    // LinkedHashMap keeps fields in insertion order.
    return this.fieldsByName.values().iterator();
  }
  
  @Override
  public WDChaine getAbreviation() {
    String abrege = this.abbreviation;
    // A null abbreviation is returned as an empty string.
    if(abrege==null) abrege="";
    return new WDChaine(abrege);
  }
  
  protected final String getNomConnexion(){
    return this.aliasName;
  }
  
  public final boolean isTypeRequete(){
    return bufferSize==17;
  }
  
  public void initParametres(Object[] valeurs_p,boolean polymorphic_p) {
    // The array is kept by reference. A copy is taken only in polymorphic mode; otherwise
    // currentValues keeps its earlier value.
    this.values = valeurs_p;
    this.isModified = false;
    if(polymorphic_p) {
      currentValues = copierTableau(valeurs_p);
    }
  }
  
  public void setModeTrie(boolean tri_p) {
    // The sort flag is stored in closed.
    closed = tri_p;
  }
  
  /**
   * Retourne la rubrique à partir de son nom
   * @param nomRubrique_p
   * @return HFField
   */
  public ElementDonnee getRubriqueSansCasseNiAccent(String nomRubrique_p) {
    HFField rub = ((HFField) this.getColumn(nomRubrique_p));
        if(rub==null) {
            // The null is still returned after the error is raised.
            WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[40],nomRubrique_p,this.getNom()));
    }
        
        return rub;
  }
  
  public void selectionnerRubrique(String strNomRubrique_p) {
    setNomLogique(strNomRubrique_p);
  }
  
  @Override
  public void changerConnexion(WDHF_Connexion newConnexion_p){
    initialiserConnexion(newConnexion_p);
  }
  
  public final int getMode() {
    return mode;
  }
  
  public final boolean isActif(){
    return this.ready;
  }
  
  @Override
  public WDEntier4 getNbRubrique() {
    return new WDEntier4(this.fieldsByName.size());
  }
  
  public boolean hasErreurs() {
    return this.erreurs!=null&&!this.erreurs.isEmpty();
  }
  
  public void setActif(boolean ready_p) {
    this.ready=ready_p;
  }
  
  public void setModeStrict(boolean modeEtatUnique_p) {
    // The strict flag is stored in found.
    this.found = modeEtatUnique_p;
  }
  
  protected final boolean hasFiltreActif() {
    return this.currentKey!=null&&this.filtreActif;
  }
  
  @Override
  public WDObjet getElement(String strNomRubrique_p) {
    return this.getElement(strNomRubrique_p,true);
  }
  
  @Override
  public WDChaine getRubriqueFiltree() {
    // Empty when there is no current key.
    return new WDChaine(currentKey!=null?currentKey.getLogin():"");
  }

  public final boolean hasParent() {
    return parent != null;
  }
  
  @Override
  public WDBooleen getFiltreAvecBornes() {
    // False when there is no current key.
    return new WDBooleen(currentKey!=null&&currentKey.hasCredentials());
  }
  
  public String getNomPourRubrique(HFField ib_p,boolean bUtiliserAlias_p) {
    // Both arguments are ignored; the result matches getLibelle.
    return getNomAffiche(true,null);
  }
  
  public String getNomAffichage() {
    return getNomAffiche(true, null);
  }
  
  @Override
  public String getNomSourceDonnees() {
    return getNom();
  }
  
  public void setRubriqueCourante(HFField ibCourant_p) {
    currentRubrique = ibCourant_p;
  }
  
  public final boolean isEtatUnique() {
    return mode==1;
  }
  
  /**
   * Décodage des chaînes par XOR avec une clé tournante de 5 valeurs
   */
  private static String decode(char[] chars){
    int length = chars.length;
    for (int i=0; i< length; i++){
       int key = i%5;
       // The array is decoded in place, so the caller's array is overwritten, and the result is
       // interned so equal strings share one instance.
       chars[i] ^= (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 114 : 76 : 54 : 75 : 45);
    }
    return new String(chars).intern();
  }
  
  private static char[] unmask(String str){
    char[] chars = str.toCharArray();
    // Only a one-character array has its first character XORed; longer arrays are returned
    // unchanged.
    if (chars.length==1){ chars[0]  ^= 0x72; }
    return chars;
  }


  @Override
  public ClauseParser getSourceDonnees(boolean isPartielle) {
      // isPartielle is ignored; the object itself is always returned.
      return this;
  }


  @Override
  public boolean isFichier() {
      return true;
  }


  @Override
  public boolean isSourceDonnees() {
      return true;
  }



	// ---- Membres appelés par les morceaux ci-dessus et par les sous-classes, que les morceaux n'ont pas

	public String getName() {
		return getNom();
	}

	public String getFileName() {
		return getNom();
	}

	public String getSourceName() {
		return getNom();
	}

	public String getNomSource() {
		return getNom();
	}

	/**
	 * Nom logique sous lequel le moteur connaît le fichier.
	 */
	public String getCurrentKey() {
		return getNom();
	}

	public String getDisplayName() {
		return getNomAffichage();
	}

	/**
	 * Abréviation du fichier, chaîne vide s'il n'en a pas.
	 */
	public String getAlias() {
		return abbreviation != null ? abbreviation : "";
	}

	/**
	 * Change le nom physique actif du fichier.
	 */
	protected void setActiveName(String name) {
		this.cachedSql = name;
	}

	/**
	 * Change la connexion associée au fichier.
	 */
	public void setConnexionName(String name) {
		this.connectionName = name;
	}

	public final LinkedHashMap<String, HFField> getFields() {
		return fieldsByName;
	}

	public final LinkedHashMap<String, HFField> getRubriques() {
		return fieldsByName;
	}

	public HFField findRubrique(String name) {
		return getField(name);
	}

	public HFField getItem(String name) {
		return getField(name);
	}

	public final WDHF getWDHF() {
		return getWdhfHandle();
	}

	public boolean isRequete() {
		return false;
	}

	/**
	 * Le fichier est disponible s'il est actif.
	 */
	public boolean isDisponible() {
		return enabled || !isEtatUnique();
	}

	protected boolean getPropBooleenne() {
		return found;
	}

	protected ClauseParser createInstance(String name) {
		return new ClauseParser(name);
	}

	protected void signalerErreur(String message) {
		WDErreurManager.signalerErreur(message);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Valeur de recherche convertie au type de la rubrique.
	 */
	public WDObjet convertValue(HFField field, WDObjet value) {
		if (field == null || value == null) {
			return value;
		}
		return field.toWDObjet(field.toSearchValue(value));
	}

	public SqlQueryBuilder getGenerateurSQL() {
		return findConnexion().getGenerateurSQL();
	}

	public SqlQueryBuilder getValueFormatter() {
		return findConnexion().getGenerateurSQL();
	}

	/**
	 * Nom SQL de la table.
	 */
	public String getTableName() {
		WDHF_Connexion connexion = WDHF_Contexte.getInstance().getConnexion(aliasName);
		String nom = getNomAffiche(false, null);
		return connexion != null ? connexion.getQueryBuilder().quoteName(nom) : nom;
	}

	public String getDescription() {
		return getTableName();
	}

	/**
	 * Clause FROM du parcours sur la rubrique.
	 */
	public String getNomTable(HFField field, boolean ascending) {
		return getTableName();
	}

	public String buildTableClause(HFField field, boolean ascending) {
		return getTableName();
	}

	/**
	 * Liste des colonnes lues, séparées par des virgules.
	 */
	public String buildColumnList(HFField field, boolean withTable) {
		WDHF_Connexion connexion = WDHF_Contexte.getInstance().getConnexion(aliasName);
		SqlQueryBuilder builder = connexion != null ? connexion.getQueryBuilder() : null;
		StringBuilder sb = new StringBuilder();
		for (HFField rub : fieldsByName.values()) {
			if (rub.isComposite() || rub.isVirtual()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(rub.getSqlName(withTable, builder));
		}
		return sb.toString();
	}

	public String construireListeRubriques(HFField field, boolean withTable) {
		return buildColumnList(field, withTable);
	}

	public String getParameterClause(HFField field, boolean directSql) {
		return buildColumnList(field, false);
	}

	/**
	 * Clause ORDER BY du parcours sur la rubrique (ses composantes pour une clé composée).
	 */
	public String buildOrderClause(HFField field, boolean ascending) {
		if (field == null) {
			return "";
		}
		String sens = ascending ? " ASC" : " DESC";
		StringBuilder sb = new StringBuilder(" ORDER BY ");
		if (field.isCompositeKey()) {
			Iterator<String> noms = field.getComponentNames();
			for (int i = 0; noms.hasNext(); i++) {
				HFField rub = getField(noms.next());
				if (rub == null) {
					continue;
				}
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(rub.getSqlName(false, null)).append(sens);
			}
		} else {
			sb.append(field.getSqlName(false, null)).append(sens);
		}
		return sb.toString();
	}

	/**
	 * Rang (à partir de 0) de l'enregistrement de valeurs données dans l'ordre de la rubrique, -1 en cas d'échec.
	 */
	public int getRecordRank(HFField field, Object[] rowValues, boolean ascending, String filter) {
		if (field == null || rowValues == null || field.getIndex() >= rowValues.length) {
			return -1;
		}
		WDHF_Connexion conn = trouverConnexion("", true, true);
		if (conn == null) {
			return -1;
		}
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(getTableName())
			.append(" WHERE ").append(field.getSqlName(false, conn.getQueryBuilder()))
			.append(ascending ? " < ?" : " > ?");
		if (filter != null && !filter.equals("")) {
			sql.append(" AND (").append(filter).append(")");
		}
		long rang = conn.getQueryBuilder().queryLong(sql.toString(), new Object[] { rowValues[field.getIndex()] });
		return (int) rang;
	}

	/**
	 * Information lue dans le moteur sur le fichier.
	 */
	public String lireInformation(String name, String option, int info) {
		WDHF wdhf = getWdhfHandle();
		try {
			return wdhf.c(handle, name, option, info);
		} catch (WDJNIException e) {
			WDHF_Manager.handleException(e, wdhf);
		}
		return "";
	}

	/**
	 * Lecture native de la première (ou dernière) valeur de la rubrique.
	 */
	protected boolean readRubriqueNative(HFField field, boolean server, boolean clearLocal, int mode) {
		WDHF wdhf = getWdhfHandle();
		boolean result = false;
		try {
			result = clearLocal ? wdhf.readFirst(server, handle, field.getId(), mode)
					: wdhf.readLast(server, handle, field.getId(), mode);
			found = wdhf.isFound(handle);
			ready = wdhf.isReady(handle);
		} catch (WDJNIException e) {
			WDHF_Manager.handleException(e, wdhf);
		}
		if (!result) {
			WDHF_Manager.checkError(wdhf);
		}
		return result && found;
	}


	/**
	 * Rubrique de ce nom (sans casse ni accent), null si le fichier n'en a pas.
	 */
	public ElementDonnee trouverRubrique(String name) {
		return fieldsByName.get(StringUtils.normalize(name.toLowerCase()));
	}

	public String getNomFichier() {
		return getNom();
	}

	protected void attacherConnexion(WDHF_Connexion connexion) {
		initialiserConnexion(connexion);
	}

	/**
	 * Écrit la valeur de la rubrique dans l'enregistrement courant du moteur.
	 */
	protected boolean tryAccess(HFField field) {
		WDHF wdhf = getWdhfHandle();
		try {
			if (field == null) {
				wdhf.setValues(this, fieldsByName.values().toArray(), buildValues());
			} else {
				wdhf.setValues(this, new Object[] { field }, new Object[] { field.getValue() });
			}
			return true;
		} catch (WDJNIException e) {
			WDHF_Manager.handleException(e, wdhf);
		}
		return false;
	}

	// ---- Membres de fichier que les requêtes (RequeteHF) utilisent ou redéfinissent

	// Requête ouverte (HOuvre)
	protected boolean ouvert = false;

	// Paramètres de la connexion propre au fichier
	protected HFConnectionParams parametresConnexion = null;

	public void setParametresConnexion(HFConnectionParams parametres) {
		this.parametresConnexion = parametres;
	}

	protected final boolean isAccesNatif() {
		return isEtatUnique();
	}

	protected final WDHF getWdhfHandleLocators() {
		return getWdhfHandle();
	}

	/**
	 * Reprend la connexion du fichier nommé.
	 */
	protected void copyConnexion(String nomFichier) {
		ClauseParser fichier = WDHF_Contexte.getCurrent().getHfByName(nomFichier);
		if (fichier != null && fichier != this) {
			setConnexionName(fichier.connectionName);
			this.aliasName = fichier.aliasName;
			this.mode = fichier.mode;
			this.bufferSize = fichier.bufferSize;
		}
	}

	/**
	 * Oublie les valeurs lues et les curseurs des rubriques, qui seront relus.
	 */
	protected void rafraichirRubriques() {
		values = null;
		currentValues = null;
		for (HFField rub : fieldsByName.values()) {
			rub.reset();
		}
	}

	public HFField getDefaultField() {
		return getRubriqueCourante();
	}

	public String getContextValue() {
		return getNomAffiche(true, null);
	}

	/**
	 * Source (table) lue par un parcours sur la rubrique.
	 */
	public String getRequeteParcours(HFField rubrique, boolean avecClesPrimaires) {
		return getTableName();
	}

	public void setNomPhysique(String nomOuChemin) {
		setActiveName(nomOuChemin);
	}

	public Iterator<? extends RecordInfo> recordIterator() {
		return fieldsByName.values().iterator();
	}
}
