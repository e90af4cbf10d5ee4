package fr.pcsoft.wdjava.database.hf.ddl;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.FilterSource;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.SqlQueryBuilder;

import java.util.Iterator;
import java.util.LinkedList;

public class DdlBuilder implements FilterSource {
	private final static String[] keywords = { 
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")),
decode(toChars("")), 
decode(toChars("")), 
};

	public static final String describeColumn(ClauseParser requete,HFField fieldInfo) {
		StringBuffer chaineDDL=new StringBuffer("");
		//NAME
		chaineDDL.append(fieldInfo.getQualifiedName(true, null)).append(" ");
		final int iTypeField=fieldInfo.getType();
		switch(iTypeField) {
		case 24:
		case 38:
			chaineDDL.append(keywords[3]);
			break;
		case 2:
		case 11:
		case 12:
		case 14:
		case 17:
		case 29:
		case 34:
		case 35:
		case 39:
		case 40:
			chaineDDL.append(keywords[4]);
			break;
		case 3:
		case 4:
		case 5:
		case 9:
		case 25:
		case 26:
		case 27:
		case 36:
		case 37:
			chaineDDL.append(keywords[5]);
			break;
		case 28:
		case 30:
			chaineDDL.append(keywords[1]);
			break;
		case 6:
		case 7:
		case 41:
			chaineDDL.append(keywords[2]);
			break;
		}
		//
		if(fieldInfo.getDefaultValue()!=null&&!fieldInfo.isValueNull()) {
			chaineDDL.append(keywords[6]);
			chaineDDL.append(requete.getConnexion2().formatValue(fieldInfo, fieldInfo.getDefaultValue(), 0));
		}else {
			if(fieldInfo.isRequired()) {
				//Spécifier que le champ soit obligatoire
				chaineDDL.append(keywords[0]);
			}
		}
/*FIN*/return(chaineDDL.toString());
	}
	
	/**
	 * Permet de construire un fragment de DDL pour un champ permettant de spécifier la fourchette pour un champ numériques.
	 * 
	 * @return
	 * 	le code DDL décrivant une fourchette de valeur numérique permettant de définir au niveau d'une colonne
	 * 	les valeurs de bornes
	 */
	public final static String buildRange(
			String sQuotedTableName,
			String sQuotedFieldName,
			String sInterFieldDelim,
			String sName,
			long iMinValue,
			long iMaxValue,
			String sInterTableDelim,
			boolean bNewLine){
		StringBuffer sVal=new StringBuffer("");
		sVal.append(keywords[9]);
		sVal.append(sQuotedTableName);
		sVal.append(keywords[7]);
		sVal.append(sQuotedFieldName).append(sInterFieldDelim).append(sName);
		sVal.append(keywords[8]);
		sVal.append(iMinValue).append(keywords[12]);
		sVal.append(iMaxValue);
		return sVal.toString();
	}

	/**
	 * Permet de construire le DDL permettant de créer une table
	 * 
	 * @param requete
	 * 	la contenu de la requête à créer
	 */
	public final static String[] buildCreateStatements(ClauseParser requete){
		LinkedList<String> listeLignesDDL=new LinkedList<>();
		StringBuffer lignePrincipaleDDL=new StringBuffer(keywords[11]);
		lignePrincipaleDDL.append(requete.getNomAffiche(true, null));
		lignePrincipaleDDL.append("");
		String sDelimiter;
		HFField fieldInfo;
		String sCheck;
		for (Iterator<HFField> iterateur = requete.getFieldMap().values().iterator();iterateur.hasNext();) {
			fieldInfo = iterateur.next();
			// Add the fields to the DDL structure, except the hidden ones.
			if(!fieldInfo.isHidden()){
				lignePrincipaleDDL.append(describeColumn(requete, fieldInfo));
				lignePrincipaleDDL.append(keywords[12]);
			}
			
			// Is it a computed field ?
			if( fieldInfo.isFormula() ){
				sCheck=SqlQueryBuilder.buildClause(requete, fieldInfo);
				if(sCheck!=null&&!sCheck.equals("")){
					listeLignesDDL.add(sCheck);
				}
			}
		}//Fin for
		sDelimiter=lignePrincipaleDDL.toString().trim();
		// Drop a trailing comma
		if (sDelimiter.lastIndexOf(',') == sDelimiter.length() - 1) {
			sDelimiter=sDelimiter.substring(0, sDelimiter.length() - 1);
		}
		listeLignesDDL.add(0,sDelimiter+"");
		String[] listeRequetesDDL = new String[listeLignesDDL.size()];
		listeLignesDDL.toArray(listeRequetesDDL);
		return(listeRequetesDDL);
	}

	// Normalizes the string form of the value for some field types
	public final static Object convertValue(Object value,int iTypeField){
		switch(iTypeField){
		case 11:
			return ValueConverter.normalizeDateString(value.toString());
		case 14:
			return ValueConverter.normalizeTimeString(value.toString());
		case 34:
			return ValueConverter.normalizeDateTimeString(value.toString());
		}
		return value;
	}

	public final static String withPrefix(String sTableName) {
		return keywords[10]+sTableName;
	}

	/**
	 * Builds a key clause from the given names, followed by the numeric value when it is not negative.
	 */
	public static final String buildKeyClause(String sFieldName,String sQuotedTableName,String sInterFieldDelim,String sQuotedFieldName,final int iMinNullValues){
		StringBuffer sVal=new StringBuffer("");
		sVal.append(keywords[9]);
		sVal.append(sFieldName);
		sVal.append(keywords[7]);
		sVal.append(sQuotedTableName).append(sInterFieldDelim).append(sQuotedFieldName);
		if(iMinNullValues>-1){
			sVal.append(keywords[8]);
			sVal.append(iMinNullValues);
		}
		return sVal.toString();
	}

	// Decodes the string constants of this class
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char c = chars[index];
			int position = index % 5;
			int key = 118;
			if (position != 0) {
				if (position != 1) {
					if (position != 2) {
						if (position != 3) {
							key = 23;
						}
					} else {
						key = 89;
					}
				}
			} else {
				key = 91;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x17;
		}
		return chars;
	}

	/**
	 * Création de la séquence d'une rubrique auto-incrémentée ; null quand la base n'en utilise pas
	 * (la colonne porte elle-même l'incrément).
	 */
	public static final String buildSequence(String sTableName, String sFieldName, String charGlue, String sSequenceName, long lMinVal,
			long lMaxVal, String charModiferGlue, boolean bDesc) {
		return null;
	}
}
