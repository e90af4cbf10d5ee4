package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.database.DataSource;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import java.util.Arrays;
import java.util.LinkedList;

@DependsOn({WDAPIHF.class, WDAPIFenetre_Commun.class})
public class ClauseParser extends DataSource
	implements HFFieldOwner, FilterSource, HFConfigurable
{

	// Chaînes de la classe, initialisées dans le bloc statique
	private static final String[] texts;
	
	// Caractères séparateurs, triés pour la recherche dichotomique
	private static final char[] separators;

	// Mots-clés en majuscules, triés pour la recherche dichotomique
	private static final String[] keywords;

	protected int currentIndex2 = 0;
	protected boolean found = false;
	protected boolean ready = true;
	protected HFConnectionParams currentKey = null;
	protected long handle;
	protected boolean enabled;
	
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
		StringBuffer clause=new StringBuffer(texts[20]);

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

				clause.append(texts[26]);
				
				clause.append(buildColumnClause(hfFieldSimple, o, 4, directSql, true, false));
			}
		}
		else
		{
			if (bAvancementAutomatique)
				clause.append(buildColumnClause(hfField, o, 1, directSql, true, false));
			else
				clause.append(buildColumnClause(hfField, o, 2, directSql, true, false));

			clause.append(texts[26]);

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
			
			clause.append(texts[13]).append(currentKey.getClause());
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
					iLenActu = lookAhead( sExpression, i );
					cAhead = (sExpression).charAt(i+1+iLenActu);
					if (cAhead=='=' || cAhead=='>')
					{
						result.append(cAhead);
						iLenActu += 1;
						i += iLenActu;
						sOperateur += String.valueOf(cAhead);
					}

					if (!bSuiteParVar)
						logMessage(LocalizedMessages.getMessage(texts[49], sOperateur));

					bSuiteParVar = false;
					break;
				case '=' :
					sOperateur = String.valueOf(c);
					iLenActu = lookAhead( sExpression, i );
					cAhead = (sExpression).charAt(i+1+iLenActu);
					if (cAhead=='=')
					{
						iLenActu += 1;
						i += iLenActu;
						sOperateur += String.valueOf(cAhead);
					}

					result.append(texts[5]);
					if (!bSuiteParVar)
						logMessage(LocalizedMessages.getMessage(texts[49], sOperateur));

					bSuiteParVar = false;
					break;
				case '>' :
					result.append(c);
					sOperateur = String.valueOf(c);
					iLenActu = lookAhead( sExpression, i );
					cAhead = (sExpression).charAt(i+1+iLenActu);
					if (cAhead=='=')
					{
						result.append(cAhead);
						iLenActu += 1;
						i += iLenActu;
						sOperateur += String.valueOf(cAhead);
					}

					if (!bSuiteParVar)
						logMessage(LocalizedMessages.getMessage(texts[49], sOperateur));

					bSuiteParVar = false;
					break;
				case ']':
					sOperateur = String.valueOf(c);
					iLenActu = lookAhead( sExpression, i );
					cAhead = (sExpression).charAt(i+1+iLenActu);
					if (cAhead=='=')
					{
						iLenActu += 1;
						i += iLenActu;
						sOperateur += String.valueOf(cAhead);
					}

					result.append(texts[11]);
					if (!bSuiteParVar)
						logMessage(LocalizedMessages.getMessage(texts[49], sOperateur));
					bSuiteParVar = false;
					break;
				case '~':
					sOperateur = String.valueOf(c);
					iLenActu = lookAhead( sExpression, i );
					cAhead = (sExpression).charAt(i+1+iLenActu);
					if (cAhead=='=' || cAhead=='~' || cAhead==']')
					{
						iLenActu += 1;
						i += iLenActu;
						sOperateur += String.valueOf(cAhead);
					}
					else
						logMessage(LocalizedMessages.getMessage(texts[49], sOperateur));

					switch (cAhead) {
						case '=' :
						case '~' :
							logMessage(LocalizedMessages.getMessage(texts[45], sOperateur));
							break;
						case ']' :
							result.append(texts[11]);
							break;
					} //cAhead  =

					if (!bSuiteParVar)
						logMessage(LocalizedMessages.getMessage(texts[49], sOperateur));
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
						logMessage(LocalizedMessages.getMessage(texts[51], new String[0]));
						continue;
					}

					if (bSuiteParVar || bSuiteParAlpha)
						logMessage(LocalizedMessages.getMessage(texts[49], sValeur.toString()));

					bVarEcrite = !(bVarEcrite);
					if (!bVarEcrite)
					{
						if (!(sOperateur.equals("]")) && !(sOperateur.equals(texts[53])))
						{
							if (sOperateur.equals(texts[47]))
							{
								result.append('\'').append(sValeur.toString()).append(texts[48]);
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
							result.append( texts[50] ).append(sValeur.toString()).append( texts[48] );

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
						if( Arrays.binarySearch(separators, disab) < 0)
						{
							thisReturn.append(disab);
							continue;
						}

						break;
					}
					sValeur = thisReturn;

					int indMotCle = Arrays.binarySearch(keywords,sValeur.toString().toUpperCase());
					if (indMotCle>=0)
					{
						if (!bSuiteParAlpha)
							logMessage(LocalizedMessages.getMessage(texts[49], sValeur.toString()));

						if (sValeur.toString().equalsIgnoreCase(texts[44]) || sValeur.toString().equalsIgnoreCase(texts[43]))
						{
							result.append(texts[43]);
						}
						else if (sValeur.toString().equalsIgnoreCase(texts[46]) || sValeur.toString().equalsIgnoreCase(texts[52]))
						{
							result.append(texts[46]);
						}
						bSuiteParAlpha = false;
						bSuiteParValeur = true;
						sMotClePrec = sValeur.toString();
					}
					else
					{
						if (bSuiteParVar || bSuiteParAlpha)
							logMessage(LocalizedMessages.getMessage(texts[49], sValeur.toString()));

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
									logMessage(LocalizedMessages.getMessage(texts[54], valeurCourante));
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
			logMessage(LocalizedMessages.getMessage(texts[49], ")"));
		if (iNbPar>iNbParFerme)
			logMessage(LocalizedMessages.getMessage(texts[49], "("));
		if (bSuiteParVar)
			logMessage(LocalizedMessages.getMessage(texts[49], sValeurPrec));
		if (bVarEcrite)
			logMessage(LocalizedMessages.getMessage(texts[49], sOperateur));
		if (bSuiteParValeur)
			logMessage(LocalizedMessages.getMessage(texts[49], sMotClePrec));

		return result.toString();
	}
}
