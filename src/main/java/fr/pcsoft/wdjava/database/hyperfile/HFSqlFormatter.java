/*
 * Formats SQL names and values for HyperFileSQL and creates a LimitClauseBuilder as the request
 * builder. formatName brackets names that contain spaces, and formatValue escapes non-memo values.
 * Most other overrides return fixed constants: null, false, 0, an empty string, or true for
 * readiness and validity. The null text is built once, when the class loads, through prepareChars
 * and decodeChars.
 */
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
	public String formatName(String vName){
		// vName must be non-null, since indexOf is called on it. For example, "Nom Client" becomes
		// "[Nom Client]" while "Client" is returned unchanged.
		String ret = vName;
		return (ret.indexOf(' ')>=0?"["+ret+"]":ret);
	}
	/**
	 * Formatage de la valeur d'un champ 
	 * {@inheritDoc}
	 */
	@Override
	public String formatValue(HFField	vHFChamp,Object vValeur,int expressionType){		
		if( vValeur==null ){
			// A null value yields the class-wide nullText regardless of the field type.
			return nullText;
		}else{
			String sValeur = vValeur.toString();
			// Memo fields skip escapeText, so their string form is returned as is; every other
			// field type goes through escapeText with the expression type.
			if( vHFChamp.isMemo() ){
				// Traitement spécial sur le type MEMO : la valeur est renvoyée telle quelle
				if( sValeur.equals("")){
					sValeur = "";
				}
			}else{
				// Traitement pour les autres types de champ
				sValeur = escapeText(sValeur,expressionType);
			}
			return sValeur;
		}
	}
	

	/**
	 * 	
	 * {@inheritDoc}
	 */
	@Override
	public SqlRequeteBuilder buildRequest()	{
		// Each call builds a new LimitClauseBuilder bound to this formatter.
		return new LimitClauseBuilder(this);
	}

	/**
	 * Returns 0 for every table and link.
	 */
	public int getLinkType(ClauseParser table, HFLink link) {
		return 0;
	}

	@Override
	public Integer getIntegerOption(int type, boolean bOption) {
		return null;
	}

	@Override
	public final Object convertValue(Object vValeur, int type) {
		return vValeur;
	}

	/**
	 * The name and range builders in this group all return null, so callers get no text from them.
	 */
	@Override
	public String quoteName(String sName) {
		return null;
	}

	@Override
	public String joinNames(String sPrefix, String sName) {
		return null;
	}

	@Override
	public String buildRange(String s1, String s2, String s3, String s4, int nOption) {
		return null;
	}

	@Override
	public String buildPagedRange(String s1, String s2, String s3, String s4, long nStart, long nCount, String s5, boolean bOption) {
		return null;
	}

	/**
	 * The supportsX capability checks all report false.
	 */
	public boolean supportsTransactions() {
		return false;
	}

	@Override
	public boolean matchesPattern(String sRequete, int nOption, Object[] params) {
		return false;
	}

	public boolean connect(String s1, String s2, String s3, String s4, String s5) {
		return false;
	}

	@Override
	public boolean setFlag(String sRequete, boolean bOption) {
		return false;
	}

	@Override
	public boolean bindArguments(String sRequete, Object[] params) {
		return false;
	}

	@Override
	public boolean hasAll(String[] requetes) {
		return false;
	}

	@Override
	public Object[] sliceArray(Object[] values, int nStart, int nCount) {
		return null;
	}

	@Override
	public String[] getColumnNames(ClauseParser table) {
		return null;
	}

	@Override
	public long getColumnSize(ClauseParser table, HFField field) {
		return 0L;
	}

	@Override
	public boolean hasOption(String sName, int nOption) {
		return false;
	}

	@Override
	public boolean isNullable(ClauseParser table, HFField field) {
		return false;
	}

	@Override
	public String formatColumn(ClauseParser table, HFField field) {
		return null;
	}

	public boolean supportsBatch() {
		return false;
	}

	public int getMaxIdentifierLength() {
		return 0;
	}

	public String getQuoteCharacter() {
		return "";
	}

	public boolean supportsLimit() {
		return false;
	}

	public boolean supportsOffset() {
		return false;
	}

	public boolean supportsUnicode() {
		return false;
	}

	public boolean supportsSavepoints() {
		return false;
	}

	public Object getConnection() {
		return null;
	}

	public String getCatalog() {
		return null;
	}

	public String getSchema() {
		return null;
	}

	public void close() {}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean isOpen() {
		return false;
	}

	// Le moteur HFSQL exécute lui-même les requêtes : pas d'état de connexion ni de résultat ici.
	@Override
	public boolean matchesAny(String expr, String clause, String first, String second, String third) {
		return false;
	}

	@Override
	public int compareOrder(ClauseParser parser, RowCursor cursor) {
		return 0;
	}

	/**
	 * isReady and isValid report true and isEmpty reports true, while the dirty, locked and nested
	 * flags report false.
	 */
	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public int getSize() {
		return 0;
	}

	@Override
	public String getText() {
		return "";
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public String getSuffix() {
		return "";
	}

	@Override
	public String getSeparator() {
		// The separator is a comma, while the suffix and text are empty strings.
		return ",";
	}

	@Override
	public void flush() {
	}

	@Override
	public boolean isNested() {
		return false;
	}

	/**
	 * Computed once, when the class loads; prepareChars runs before decodeChars, which changes the
	 * array in place.
	 */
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
		// Only a one-character input gets this extra XOR; other lengths pass through unchanged.
		if(chars.length==1){
			chars[0] ^= 0x20;
		}
		return chars;
	}

}
