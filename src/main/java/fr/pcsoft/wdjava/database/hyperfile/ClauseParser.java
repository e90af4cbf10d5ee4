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

@DependsOn(types = { WDAPIHF.class, WDAPIFenetre_Commun.class })
public class ClauseParser extends DataSourceBase implements HFFieldOwner,FilterSource,HFConfigurable {

   private static final String SEPARATOR;

   private static final String[] messages;
	private static final char[] decodeKey;
	private static final String[] fileNames;

	private static WDHF_Connexion connexionParDefaut;

   protected String connectionName;
	protected String connectionString 	= "";
	private String label 			= "";
	private String cachedSql 			= null;
	protected String aliasName 			= "";
	private String abbreviation 		= null;
	protected LinkedHashMap<String, Field2> fieldsByName 	= new LinkedHashMap<String, Field2>();
	protected Field2 currentRecord 		= null;
	protected int currentIndex2				= 0;
	protected boolean connected					= false;
	protected boolean found							= false;
	protected boolean ready			 			= true;
	protected Object[] values			 	= null;
	protected Object[] currentValues		= null;
	protected Object[] savedValues 		= null;
	protected HFConnectionParams currentKey = null;
	 protected boolean filtreActif			= false;
	 protected Field2 currentRubrique 	= null;
	protected Field2 filterField		 	= null;
	protected HashMap cache 				= null;
	protected Boolean cacheAccessible			= null;
	protected boolean modified						= false;
	protected boolean dirty 						= false;

	protected WDHF				hfHandle			= null;

	protected byte mode= 0;

	protected long 					handle		= -1;
	protected boolean 		closed	= false;
	private ArrayList		erreurs 	= null;
	protected ClauseParser parent 	= null;
	protected boolean				enabled	= true;
	private boolean			isModified= true;

	private int 					bufferSize		= 16;

	private int						lastStatus		= -1;
	private boolean					charge 				= true;

	private int currentIndex			= 0;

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

	public boolean openRecord(Field2 fichierCourant,	int nOptions) {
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



			Cursor2 curs = new Cursor2(fichierCourant, currentIndex2);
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
}
