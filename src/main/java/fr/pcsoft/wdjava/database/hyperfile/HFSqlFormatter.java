package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.database.hf.requete.parsing.LimitClauseBuilder;
import fr.pcsoft.wdjava.database.hf.requete.parsing.SqlRequeteBuilder;

/**
 * Formatage des noms et des valeurs SQL pour HyperFileSQL.
 * 
 */
public class HFSqlFormatter extends SqlQueryBuilder{	
	
	/**
	 * Entoure de crochets les noms contenant un espace.
	 * {@inheritDoc}
	 */
	@Override
	public String formatName(String vName){
		String ret = super.formatName(vName);
		return (ret.indexOf(' ')>=0?"["+ret+"]":ret);
	}
	/**
	 * Formatage de la valeur d'un champ 
	 * {@inheritDoc}
	 */
	@Override
	public String formatValue(HFField	vHFChamp,Object vValeur,int expressionType){		
		if( vValeur==null ){
			return nullText;
		}else{
			String sValeur = vValeur.toString();
			if( vHFChamp.isMemo() ){
				// Traitement spécial sur le type MEMO : la valeur est renvoyée telle quelle
				if( sValeur.equals("")){
					sValeur = "";
				}
			}else{
				// Traitement pour les autres types de champ
				sValeur = formatLiteral(sValeur,expressionType);
			}
			return sValeur;
		}
	}
	

	/**
	 * 	
	 * {@inheritDoc}
	 */
	@Override
	public SqlRequeteBuilder createCursor()	{
		return new LimitClauseBuilder(this);
	}

	@Override
	public int getLinkType(HFTable table, HFLink link) {
		return 0;
	}

	@Override
	public Integer getSqlType(int type, boolean bOption) {
		return null;
	}

	@Override
	public final Object convertValue(Object vValeur, int type) {
		return vValeur;
	}

	@Override
	public String formatIdentifier(String sName) {
		return null;
	}

	@Override
	public String formatQualifiedName(String sPrefix, String sName) {
		return null;
	}

	@Override
	public String buildQuery(String s1, String s2, String s3, String s4, int nOption) {
		return null;
	}

	@Override
	public String buildPagedQuery(String s1, String s2, String s3, String s4, long nStart, long nCount, String s5, boolean bOption) {
		return null;
	}

	@Override
	public boolean supportsTransactions() {
		return false;
	}

	@Override
	public boolean executeStatement(String sRequete, int nOption, Object[] params) {
		return false;
	}

	@Override
	public boolean connect(String s1, String s2, String s3, String s4, String s5) {
		return false;
	}

	@Override
	public boolean execute(String sRequete, boolean bOption) {
		return false;
	}

	@Override
	public boolean executeWithParameters(String sRequete, Object[] params) {
		return false;
	}

	@Override
	public boolean executeBatch(String[] requetes) {
		return false;
	}

	@Override
	public Object[] convertRow(Object[] values, int nStart, int nCount) {
		return null;
	}

	@Override
	public String[] getColumnNames(HFTable table) {
		return null;
	}

	@Override
	public long getFieldSize(HFTable table, HFField field) {
		return 0L;
	}

	@Override
	public boolean isReservedWord(String sName, int nOption) {
		return false;
	}

	@Override
	public boolean isFieldNullable(HFTable table, HFField field) {
		return false;
	}

	@Override
	public String getFieldType(HFTable table, HFField field) {
		return null;
	}

	@Override
	public boolean supportsBatch() {
		return false;
	}

	@Override
	public int getMaxIdentifierLength() {
		return 0;
	}

	@Override
	public String getQuoteCharacter() {
		return "";
	}

	@Override
	public boolean supportsLimit() {
		return false;
	}

	@Override
	public boolean supportsOffset() {
		return false;
	}

	@Override
	public boolean supportsUnicode() {
		return false;
	}

	@Override
	public boolean supportsSavepoints() {
		return false;
	}

	@Override
	public Object getConnection() {
		return null;
	}

	@Override
	public String getCatalog() {
		return null;
	}

	@Override
	public String getSchema() {
		return null;
	}

	@Override
	public void close() {}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	private final static String nullText = decodeChars(prepareChars(""));

	// Décodage des chaînes chiffrées de la classe
	private static String decodeChars(char[] chars){
		int length = chars.length;
		for(int i=0;length>i;i++){
			char c = chars[i];
			int key = i%5;
			chars[i] = (char)(c ^ (key!=0?key!=1?key!=2?key!=3?32:87:19:110:43));
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String s){
		char[] chars = s.toCharArray();
		if(chars.length==1){
			chars[0] ^= 0x20;
		}
		return chars;
	}

}
