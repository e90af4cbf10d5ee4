/*
 * Turns a parsed WDR query description into one SQL string in the dialect of the SqlQueryBuilder
 * given at construction. genererRequete picks a statement generator by query type (SELECT, UPDATE,
 * INSERT or DELETE). That generator fetches each clause and asks it for its text through
 * getCodeSQL(this), so clauses, elements and expressions all reach back into this builder. The
 * builder holds shared state: the current query, the current clause, the output buffer and the
 * parameter map. Each clause generator sets the current clause first, because genererRubrique and
 * genererFichier write columns and tables differently depending on it. A null result anywhere
 * means "no code for this part", and callers drop that part instead of failing; arity errors throw
 * WDInvalidSQLException.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.ressources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.FileParsing;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.HFSqlFormatter;
import fr.pcsoft.wdjava.database.hyperfile.SqlQueryBuilder;
import fr.pcsoft.wdjava.database.hyperfile.SqlTypeCodes;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Cette classe sert à convertir la description d'une requête WDR en une
 * chaine de caractères respectant la syntaxe du dialecte cible.
 */
public class SqlRequeteBuilder implements WDRequeteConstants
{
    /**
     * Query whose clauses are being generated; genererSelectClause and genererOrderBy read its
     * Limit clause from here, and genererRequete saves and restores it around each call so a
     * nested subquery does not leave itself as the current query. genererOrderBy uses it without a
     * null check, so it must be set before an ORDER BY is generated.
     */
    private WDDescRequeteWDR.Requete requeteCourante = null;
    
    /**
     * {@link StringBuilder} de la requête en cours de génération.
     */
    private StringBuilder sortie = null;
    
    /**
     * Clause currently being generated, set by each generer*Clause method before its elements are
     * turned into code. genererRubrique writes an ORDER BY column as an index or alias and an
     * INSERT or SET column without its table, and genererFichier drops an alias equal to the table
     * name inside DELETE, INSERT and UPDATE. It is not restored when a clause ends, so it keeps
     * the last value set.
     */
    private WDDescRequeteWDR.Clause clauseCourante = null;
    
    /**
     * Target dialect, used for keywords by numeric code (getKeyword), quoting identifiers
     * (wrapWith), escaping text (escapeText) and formatting typed values (formatValue). Whether it
     * is an HFSqlFormatter changes how binary memo parameters and already prepared parameter
     * values are handled.
     */
    private SqlQueryBuilder dialecte = null;
    
    /**
     * Parameter values by parameter name, read by genererParametre. genererRequete replaces it
     * only when given a non-null map, so a map passed earlier stays in force for later calls made
     * with null.
     */
    private Map<String,WDObjet> parametres = null;
    
    /**
     * Constructeur de la classe.
     * @param dialecte Le {@link SqlQueryBuilder} correspondant au type de 
     *                    base recevant la requête.
     */
    public SqlRequeteBuilder(SqlQueryBuilder dialecte)
    {
        super();
        // The dialect cannot be changed afterwards except by reinitialiser, which sets it to null.
        this.dialecte = dialecte;
    }
    
    /**
     * Réinitialise le contenu de l'objet.
     */
    public final void reinitialiser()
    {
        // Clears the query, the clause, the dialect and the parameter map; the output buffer field
        // is left unchanged.
        requeteCourante = null;
        clauseCourante = null;
        clauseCourante = null;
        dialecte = null;
        parametres = null;
    }
    
    /**
     * Méthode de génération de code SQL pour une rubrique.
     * @param rubrique La rubrique à compiler en Code SQL.
     * @return   Le code SQL associé à cette rubrique concernant
     *                 un dialecte particulier.
     */
    public final String genererRubrique(WDDescRequeteWDR.Rubrique rubrique)
    {
        // The current clause decides the form: inside ORDER BY the column becomes a position or an
        // alias, inside INSERT or SET a bare quoted name, and anywhere else a name qualified by
        // table or alias when the file is known.
        StringBuilder strRet = new StringBuilder("");
        WDDescRequeteWDR.Clause c = getClause();
        
        if( c!=null
                && (c instanceof WDDescRequeteWDR.OrderBy) )
        {
            // Dans le cas d'un ORDER BY on utilise l'index de la rubrique s'il est connu,
            // sinon son alias
            int index = 1;
            // INDEX_RUB is zero-based while SQL positions start at one, so an option of "2" is
            // written as 3. Without the option the column's alias is quoted instead, and the
            // method returns at once, so the SELECT option below never applies to ORDER BY
            // columns.
            String strIndexRuby = rubrique.getOption(EWDOptionRequete.INDEX_RUB);
            if( !StringUtils.isEmpty(strIndexRuby) )
            {
                index = ValueConverter.toInt( strIndexRuby ) + 1;
                strRet.append(index);
            }
            else
            {
                String alias = rubrique.getAlias();
                strRet.append(dialecte.wrapWith(alias));
            }
            return strRet.toString();
        }
        else
        {
            String nomRubrique = rubrique.getNom();
            int indexPoint = nomRubrique.indexOf('.');
            if( indexPoint>=0 )
            {
                // on enlève le préfixe
                // ça évite des erreurs d'ambiguité du style:
                //    select cl_id from client cl where client.cl_id = '1234TEFGDER'
                String[] nomRubriqueComposite = StringUtils.split(nomRubrique,"");
                // A qualified name must split into exactly two parts, prefix and column; only the
                // second part is kept, and the prefix is rebuilt below from the file or the alias.
                AssertChecks.assertEquals(nomRubriqueComposite.length, 2L, libelles[10]);
                nomRubrique = nomRubriqueComposite[1];
            }
            // In INSERT and SET the target table is already named by the statement, so only the
            // quoted column name is written.
            if( c!=null
                    && ((c instanceof WDDescRequeteWDR.Insert)
                            || (c instanceof WDDescRequeteWDR.Set)) )
                strRet.append(dialecte.wrapWith(nomRubrique));
            else
            {
                FileParsing fichier = null;
                String nomFichier = rubrique.getNomFichier();
                // Récupération du fichier
                fichier = WDHF_Contexte.getCurrent().getFichierByName(nomFichier);
                HFField rubriqueAnalyse = null;
                // A partir du fichier on récupère la rubrique
                if( fichier!=null )
                {
                    rubriqueAnalyse = (HFField)fichier.findRubrique(nomRubrique);
                    if( rubriqueAnalyse!=null )
                    {
                        // On remplace le nom fourni par le nom de la rubrique de l'analyse
                        nomRubrique = rubriqueAnalyse.getName();
                    }
                }
                
                String aliasRub = rubrique.getAliasFichier();
                
                // Without an alias, a known file is written as its display name when the dialect
                // reports isOpen(), otherwise as its plain name, followed by '.' and the quoted
                // column. An unknown file gives the quoted column alone.
                if( StringUtils.isEmpty(aliasRub) )
                {
                    if( fichier!=null )
                    {
                        // on a le fichier: on le rajoute en préfixe
                        strRet.append(dialecte.isOpen()
                                ?fichier.getNomAffiche(true,dialecte)
                                :fichier.getName());
                        strRet.append('.');
                        strRet.append(dialecte.wrapWith(nomRubrique));
                    }
                    else
                        strRet.append(dialecte.wrapWith(nomRubrique));
                }
                else
                    if( rubriqueAnalyse!=null )
                    {
                        // on a un alias fourni et des infos relativement à la rubrique
                        strRet.append(dialecte.wrapWith(aliasRub));
                        strRet.append('.');
                        strRet.append(dialecte.wrapWith(nomRubrique));
                    }
                    else
                        // alias fourni mais rubrique inconnue: l'alias n'est pas utilisé
                        strRet.append(dialecte.wrapWith(nomRubrique));
                
                // Est-ce qu'il s'agit d'une rubrique indicée?
                if( rubriqueAnalyse!=null
                        && rubriqueAnalyse.isIndexed()
                        && rubrique.getIndice()>=0 )
                    strRet.append('[').append(rubrique.getIndice()).append(']');
            }
        }
        
        // Option de la rubrique dans le cadre d'un SELECT
        String optless = rubrique.getOption(EWDOptionRequete.SELECT);
        // The SELECT option puts a fragment before the whole column text: 0 inserts libelles[11]
        // and 1 inserts libelles[13]; any other value only raises an assertion and leaves the text
        // unchanged.
        if( !StringUtils.isEmpty(optless) )
        {
            switch( ValueConverter.toInt(optless) )
            {
                case 0:
                    strRet.insert(0, libelles[11]);
                    break;
                case 1:
                    strRet.insert(0, libelles[13]);
                    break;
                default:
                    AssertChecks.assertAlways(libelles[12]);
            }
        }
        
        return strRet.toString();
    }
    
    /**
     * Génère la chaine SQL représentant le paramètre.
     * @param parametre Le paramètre à respecter dans le cadre SQL.
     * @return     Le code SQL associé à ce paramètre concernant
     *                   un dialecte particulier.
     */
    public final String genererParametre(WDDescRequeteWDR.Parametre parametre) throws WDInvalidSQLException
    {
        // A null result tells the caller that the parameter has no usable value, which makes the
        // enclosing expression or clause drop this element. That happens when no map was given,
        // when the name is absent, or when the value is null.
        WDObjet wdobjValeur = null;
        Map<String,WDObjet> param;
        
        AssertChecks.assertNotNull(parametres,libelles[24]);
        if( (param = parametres)==null )
            return null;
        
        String nomParam = parametre.getNom();
        wdobjValeur = parametres.get(nomParam);
        AssertChecks.assertNotNull(wdobjValeur,libelles[22]);
        
        if( wdobjValeur==null
                || wdobjValeur.isValeurNull() )
            return null;
        
        // Mémo binaire: la donnée est transmise encodée, précédée du préfixe de paramètre
        if( wdobjValeur.isMemoBinaire()
                && dialecte instanceof HFSqlFormatter)
        {
            byte[] bytes = wdobjValeur.getDonneeBinaire();
            StringBuilder result = new StringBuilder(prefixeParametre.length()+libelles[21].length()+libelles[23].length()+16);
            result.append(prefixeParametre);
            result.append(libelles[23]);
            result.append(ValueConverter.encodeBytes(bytes));
            result.append(libelles[21]);
            return result.toString();
        }
        // Other values are returned as plain text; escaping or typed formatting happens later in
        // genererElement, where the column the value is compared with is known.
        return wdobjValeur.getString();
    }
    
    /**
     * Génère la chaine SQL correspondante à une expression.
     * @param expression L'expression à analyser.
     * @return    Une chaine de caractère représentant l'expression concernant
     *                  un dialecte particulier.
     * @throws WDInvalidSQLException En cas d'erreur.
     */
    public final String genererExpression(WDDescRequeteWDR.Expression expression)
            throws WDInvalidSQLException
    {
        // The switch is on the operator or function code of the expression. Each branch checks the
        // element count, throws WDInvalidSQLException on a wrong arity, and returns null when a
        // required operand has no code, which lets the enclosing expression or clause leave this
        // one out.
        StringBuilder strRet = new StringBuilder("");
        String strTmp;
        String strOperande;
        WDDescRequeteWDR.Element elementRubrique;
        WDDescRequeteWDR.Element elementTmp;
        String strOption;
        String strFin;
        int nb = expression.getNbElement();
        int type = expression.getTypeOperateurOuFonction();
        
        switch( type )
        {
            // Codes 1 and 3 take one element; for code 3 a numeric element is returned as is,
            // otherwise the element goes through genererElement with no related column, so a text
            // literal or parameter is escaped as plain text.
            case 1:
            case 3:
                // Opérateur à un seul élément
                if( nb!=1 )
                    throw new WDInvalidSQLException(libelles[67]);
                elementRubrique = expression.getElementAt(0);
                strTmp = elementRubrique.getCodeSQL(this);
                if( strTmp==null )
                    return null;
                if( type==3 && elementRubrique.isNumerique() )
                    return "" + strTmp;
                return genererElement(elementRubrique, strTmp, null);
            
            // Codes 7 and 8 accept one or two elements. One element is generated as a function
            // call; two give keyword(element0 libelles[3] element1), with the second operand
            // formatted against the first so a value matches the column's type.
            case 7:
            case 8:
                if( nb<1 || nb>2 )
                    throw new WDInvalidSQLException(libelles[67]);
                if( nb==1 )
                    return genererFonction(expression, 1);
                expression.getExpression();
                elementRubrique = expression.getElementAt(0);
                strTmp = elementRubrique.getCodeSQL(this);
                elementTmp = expression.getElementAt(1);
                strOperande = elementTmp.getCodeSQL(this);
                if( strTmp==null )
                    return null;
                strOperande = genererElement(elementTmp, strOperande, elementRubrique);
                return strRet.append(dialecte.getKeyword(expression.getTypeOperateurOuFonction())).append('(')
                        .append(strTmp).append(libelles[3]).append(strOperande).append(')').toString();
            
            // Code 23 needs three elements: the column, then two bounds, each formatted against
            // the column. With both bounds the result is column, keyword 23, bound, keyword 24,
            // bound. With only one bound libelles[60] or libelles[71] is written before it, and
            // with neither the method returns null. A missing element throws rather than returning
            // null.
            case 23:
            {
                elementRubrique = expression.getElementAt(0);
                if( null==elementRubrique )
                    throw new WDInvalidSQLException(libelles[70]);
                
                // Récupération de la rubrique
                String strRubrique = elementRubrique.getCodeSQL(this);
                strRet.append(strRubrique);
                
                // récupération de la deuxième opérande
                WDDescRequeteWDR.Element elementBorneSup = expression.getElementAt(1);
                if( null==elementBorneSup )
                    throw new WDInvalidSQLException(libelles[62]);
                strTmp = elementBorneSup.getCodeSQL(this);
                if( strTmp!=null )
                    strTmp = genererElement(elementBorneSup, strTmp, elementRubrique);
                
                // récupération de la troisième opérande
                WDDescRequeteWDR.Element elementBorneInf = expression.getElementAt(2);
                if( null==elementBorneInf )
                    throw new WDInvalidSQLException(libelles[62]);
                strOperande = elementBorneInf.getCodeSQL(this);
                if( strOperande!=null )
                    strOperande = genererElement(elementBorneInf, strOperande, elementRubrique);
                
                if( strTmp!=null && strOperande!=null )
                {
                    strRet.append(' ');
                    strRet.append(dialecte.getKeyword(expression.getTypeOperateurOuFonction()));
                    strRet.append(' ');
                    strRet.append(strTmp);
                    strRet.append(' ');
                    strRet.append(dialecte.getKeyword(24));
                    strRet.append(' ');
                    strRet.append(strOperande);
                }
                else
                    if( strTmp!=null )
                    {
                        // Seule la première borne est fournie
                        strRet.append(libelles[60]);
                        strRet.append(strTmp);
                    }
                    else
                        if( strOperande!=null )
                        {
                            // Seule la deuxième borne est fournie
                            strRet.append(libelles[71]);
                            strRet.append(strOperande);
                        }
                        else
                            return null;
                
                // NOT_BETWEEN puts keyword 26 and libelles[49] before the whole text built so far,
                // column included.
                strOption = expression.getOption(EWDOptionRequete.NOT_BETWEEN);
                if( strOption!=null
                        && ValueConverter.toBoolean(strOption) )
                    strRet.insert(0, dialecte.getKeyword(26) + libelles[49]).append("");
                
                return strRet.toString();
            }
            
            // Code 22 writes the column, keyword 26 when NOT_IN is set, keyword 22 and
            // libelles[49], then the values. With exactly two elements the second one holds the
            // whole value list as one string and is split below; with more, each element after the
            // first is a separate value.
            case 22:
            {
                elementRubrique = expression.getElementAt(0);
                if( null==elementRubrique )
                    throw new WDInvalidSQLException(libelles[50]);
                
                // Récupération de la rubrique
                String strRubrique = elementRubrique.getCodeSQL(this);
                strRet.append(strRubrique);
                strRet.append(' ');
                
                strOption = expression.getOption(EWDOptionRequete.NOT_IN);
                if( strOption!=null && ValueConverter.toBoolean(strOption) )
                {
                    strRet.append(dialecte.getKeyword(26));
                    strRet.append(' ');
                }
                strRet.append(dialecte.getKeyword(22));
                strRet.append(libelles[49]);
                
                int nbIn = expression.getNbElement();
                int cpt = 0;
                if( nbIn==2 )
                {
                    String strDedans = expression.getElementAt(1).getCodeSQL(this);
                    if( strDedans==null )
                        return null;
                    
                    // découpage de la liste de valeurs
                    // séparateurs: '\0', ';', tabulation, '\n' et "\r\n"; les apostrophes sont ignorées
                    LinkedList<String> lstComposants = new LinkedList<String>();
                    int lg = strDedans.length();
                    StringBuilder varTmp = new StringBuilder();
                    // Splitting traced on a;b\r\nc gives a, b and c. A lone '\r' stays in the
                    // value, and apostrophes are dropped. Two separators in a row give an empty
                    // value, so a;;b gives a, empty, b.
                    for( int i = 0; i<lg; i++ )
                    {
                        char car = strDedans.charAt(i);
                        if( car=='\r' )
                        {
                            if( i>=lg-1 || strDedans.charAt(i+1)!='\n' )
                            {
                                varTmp.append(car);
                                continue;
                            }
                            i++;
                        }
                        else
                            if( car=='\'' )
                                continue;
                            else
                                if( car!='\0' && car!=';' && car!='\t' && car!='\n' )
                                {
                                    varTmp.append(car);
                                    continue;
                                }
                        lstComposants.add(varTmp.toString());
                        varTmp.setLength(0);
                    }
                    // A trailing separator adds no empty value (a; gives just a), but an empty
                    // string still gives one empty value, so the list is never empty.
                    if( varTmp.length()>0
                            || lstComposants.isEmpty() )
                        lstComposants.add(varTmp.toString());
                    
                    lstComposants.size();
                    // Each value is formatted against the column through the second element's
                    // type, so values taken from a parameter or literal get the column's
                    // formatting; values are joined with libelles[3].
                    for( Iterator<String> iter = lstComposants.iterator(); iter.hasNext(); )
                    {
                        if( cpt>0 )
                            strRet.append(libelles[3]);
                        
                        // Génération de l'opérande
                        strOperande = genererElement(expression.getElementAt(1), iter.next(), elementRubrique);
                        strRet.append(strOperande);
                        cpt++;
                    }
                    return strRet.append("").toString();
                }
                
                // With more than two elements, each element from index 1 that has code becomes one
                // value; if none has code the whole IN is dropped by returning null.
                for( int i = 1; i<nbIn; i++ )
                {
                    WDDescRequeteWDR.Element element = expression.getElementAt(i);
                    String strElement = element.getCodeSQL(this);
                    if( strElement!=null )
                    {
                        if( cpt>0 )
                            strRet.append(libelles[3]);
                        // Génération de l'opérande
                        strOperande = genererElement(element, strElement, elementRubrique);
                        strRet.append(strOperande);
                        cpt++;
                    }
                }
                
                if( cpt>0 )
                    return strRet.append("").toString();
                
                return null;
            }
            
            // These codes are generic function calls that differ only in the minimum number of
            // arguments: one for 131, 132 and 103, three for 84 and 94, and two for 88.
            case 131:
            case 132:
            case 103:
                return genererFonction(expression, 1);
            
            case 84:
            case 94:
                return genererFonction(expression, 3);
            
            case 88:
                return genererFonction(expression, 2);
            
            // Code 97 takes no operand; its text is only the dialect keyword.
            case 97:
                return dialecte.getKeyword(type);
            
            // Code 114 writes the operand followed by keyword 67 and libelles[61].
            case 114:
                if( nb!=1 )
                    throw new WDInvalidSQLException(libelles[67]);
                strTmp = expression.getElementAt(0).getCodeSQL(this);
                if( strTmp==null )
                    return null;
                return "" + strTmp + "" + dialecte.getKeyword(67) + libelles[61];
            
            // Code 135 fills the libelles[53] pattern with the operand and the SQL type name that
            // SqlTypeCodes gives for the TYPE_CAST option.
            case 135:
                if( nb!=1 )
                    throw new WDInvalidSQLException(libelles[67]);
                strTmp = expression.getElementAt(0).getCodeSQL(this);
                if( strTmp==null )
                    return null;
                return StringUtils.format(libelles[53],
                        new String[]{strTmp,
                        SqlTypeCodes.getTypeName(ValueConverter.toInt(expression.getOption(EWDOptionRequete.TYPE_CAST)))});
            
            // Code 32 needs exactly two elements: the column and the pattern. typeLike is a mode
            // passed to escapeText: 64 for contains, 2 for starts with, 128 for ends with and 1
            // for a plain comparison. Only parameters and literals can get a mode other than 1;
            // any other operand is formatted normally and compared plainly.
            case 32:
            {
                if( nb!=2 )
                    throw new WDInvalidSQLException(libelles[47]);
                elementRubrique = expression.getElementAt(0);
                strTmp = elementRubrique.getCodeSQL(this);
                elementTmp = expression.getElementAt(1);
                String strValeur = elementTmp.getCodeSQL(this);
                if( strTmp==null || strValeur==null )
                    return null;
                
                int typeLike;
                if( elementTmp instanceof WDDescRequeteWDR.Parametre
                        || elementTmp instanceof WDDescRequeteWDR.Literal )
                {
                    strOption = expression.getOption(EWDOptionRequete.LIKE_COMMENCE_PAR);
                    // Each flag is set by its option or by a check on the value's ends. With both
                    // LIKE_COMMENCE_PAR and LIKE_FINI_PAR set, contient becomes true through
                    // commencePar && finiPar, so the mode is 64 even without LIKE_CONTIENT.
                    boolean commencePar = (strOption!=null && ValueConverter.toBoolean(strOption))
                            || strValeur.endsWith("");
                    strOption = expression.getOption(EWDOptionRequete.LIKE_FINI_PAR);
                    boolean finiPar = (strOption!=null && ValueConverter.toBoolean(strOption))
                            || strValeur.startsWith("");
                    strOption = expression.getOption(EWDOptionRequete.LIKE_CONTIENT);
                    boolean contient = (strOption!=null && ValueConverter.toBoolean(strOption))
                            || (commencePar && finiPar);
                    
                    if( contient )
                        typeLike = 64;
                    else
                        if( commencePar )
                            typeLike = 2;
                        else
                            if( finiPar )
                                typeLike = 128;
                            else
                                typeLike = 1;
                    
                    // For a pattern mode the value is trimmed by one character at each end where
                    // the check holds, then handed to escapeText with the mode, which builds the
                    // pattern for the dialect instead of genererElement.
                    if( typeLike!=1 )
                    {
                        if( strValeur.startsWith("") )
                            strValeur = strValeur.substring(1);
                        if( strValeur.endsWith("") )
                            strValeur = strValeur.substring(0, strValeur.length()-1);
                        strOperande = dialecte.escapeText(strValeur, typeLike);
                    }
                    else
                        strOperande = genererElement(elementTmp, strValeur, elementRubrique);
                }
                else
                {
                    strOperande = genererElement(elementTmp, strValeur, elementRubrique);
                    typeLike = 1;
                }
                
                strOption = expression.getOption(EWDOptionRequete.NOT_LIKE);
                boolean notLike = strOption!=null && ValueConverter.toBoolean(strOption);
                strOption = expression.getOption(EWDOptionRequete.LIKE_CASE_SENSITIVE);
                boolean exact = strOption!=null && ValueConverter.toBoolean(strOption);
                
                // A plain, case-insensitive comparison is written as column, libelles[57] or
                // libelles[18] (NOT_LIKE chooses), then the operand. Any pattern mode, or
                // LIKE_CASE_SENSITIVE, uses keyword 32, with keyword 26 in front when NOT_LIKE is
                // set.
                if( typeLike==1 && !exact )
                {
                    strRet.append(strTmp);
                    strRet.append(notLike ? libelles[57] : libelles[18]);
                    strRet.append(strOperande);
                }
                else
                {
                    strRet.append(strTmp);
                    strRet.append(' ');
                    if( notLike )
                    {
                        strRet.append(dialecte.getKeyword(26));
                        strRet.append(' ');
                    }
                    strRet.append(dialecte.getKeyword(32));
                    strRet.append(' ');
                    strRet.append(strOperande);
                }
                return strRet.toString();
            }
            
            // Code 33 writes the operand, libelles[52], keyword 26 when NOT_NULL is set, then
            // keyword 33.
            case 33:
                if( nb!=1 )
                    throw new WDInvalidSQLException(libelles[67]);
                strTmp = expression.getElementAt(0).getCodeSQL(this);
                if( strTmp==null )
                    return null;
                
                strRet.append(strTmp);
                strRet.append(libelles[52]);
                
                strOption = expression.getOption(EWDOptionRequete.NOT_NULL);
                if( strOption!=null
                        && ValueConverter.toBoolean(strOption) )
                {
                    strRet.append(dialecte.getKeyword(26));
                    strRet.append(' ');
                }
                
                return strRet.append(dialecte.getKeyword(33)).toString();
            
            // Code 58 is always rejected with an exception.
            case 58:
                throw new WDInvalidSQLException(libelles[55]);
            
            // Code 67 returns its keyword, with libelles[54] appended depending on how the keyword
            // ends.
            case 67:
            {
                String distinct = dialecte.getKeyword(type);
                return !distinct.endsWith("") ? distinct + libelles[54] : distinct;
            }
            
            // Code 73 is always rejected; its message comes from the message table.
            case 73:
                throw new WDInvalidSQLException(Messages.getMessage(libelles[42], new String[0]), true);
            
            // Code 74 passes the expression's own text through unchanged, without generating any
            // element.
            case 74:
                return expression.getExpression();
            
            // Code 105 treats every element except the last as a column and the last as the search
            // value. With three elements, elements 0 and 1 are listed after libelles[63] and
            // element 2 is formatted after libelles[51] (and libelles[43] when MATCH_AGAINST_ALL
            // is set). The search value is formatted against the expression itself, not against a
            // column. Null is returned when no column has code or the value has none.
            case 105:
            {
                if( nb<2 )
                    throw new WDInvalidSQLException(libelles[67]);
                StringBuilder strMatch = new StringBuilder(libelles[63]);
                int cpt = 0;
                int dernier = nb-1;
                for( int i = 0; i<dernier; i++ )
                {
                    if( cpt>0 )
                        strMatch.append(libelles[3]);
                    strTmp = expression.getElementAt(i).getCodeSQL(this);
                    if( strTmp!=null )
                    {
                        strMatch.append(strTmp);
                        cpt++;
                    }
                }
                if( cpt>0 )
                {
                    strMatch.append(libelles[51]);
                    strOption = expression.getOption(EWDOptionRequete.MATCH_AGAINST_ALL);
                    if( strOption!=null && ValueConverter.toBoolean(strOption) )
                        strMatch.append(libelles[43]);
                    elementTmp = expression.getElementAt(dernier);
                    strTmp = elementTmp.getCodeSQL(this);
                    if( strTmp!=null )
                        return strMatch.append("").append(genererElement(elementTmp, strTmp, expression))
                                .append("").toString();
                }
                return null;
            }
            
            // Code 106 is a CASE on a subject: element 0 is the subject, then WHEN/THEN pairs
            // follow, each formatted against the subject. A last single element is the ELSE only
            // when the loop stops exactly on it. With four elements, 1-2 form a pair and 3 is the
            // ELSE; with five, 1-2 and 3-4 are both pairs and there is no ELSE.
            case 106:
            {
                if( nb<3 )
                    throw new WDInvalidSQLException(libelles[67]);
                StringBuilder strCase = new StringBuilder(libelles[46]);
                elementRubrique = expression.getElementAt(0);
                strTmp = elementRubrique.getCodeSQL(this);
                if( strTmp==null )
                    return null;
                strCase.append(' ');
                strCase.append(strTmp);
                int dernier = nb-1;
                int i = 1;
                while( i<dernier )
                {
                    strCase.append(libelles[68]);
                    elementTmp = expression.getElementAt(i);
                    String strQuand = elementTmp.getCodeSQL(this);
                    if( strQuand!=null )
                    {
                        strCase.append(genererElement(elementTmp, strQuand, elementRubrique));
                        i++;
                        elementTmp = expression.getElementAt(i);
                        String strAlors = elementTmp.getCodeSQL(this);
                        if( strAlors!=null )
                        {
                            strOperande = genererElement(elementTmp, strAlors, elementRubrique);
                            strCase.append(libelles[45]);
                            strCase.append(strOperande);
                        }
                    }
                    i++;
                }
                if( i==dernier )
                {
                    elementTmp = expression.getElementAt(i);
                    String strSinon = elementTmp.getCodeSQL(this);
                    if( strSinon!=null )
                    {
                        strOperande = genererElement(elementTmp, strSinon, elementRubrique);
                        strCase.append(libelles[65]);
                        strCase.append(strOperande);
                    }
                }
                return strCase.append(libelles[48]).toString();
            }
            
            // Code 107 is a CASE with no subject: nb/2 pairs start at index 0, with no related
            // column for formatting. With five elements the pairs are 0-1 and 2-3, index ends at 4
            // = nb-1 and element 4 becomes the ELSE; with four elements index ends at 4, so there
            // is no ELSE.
            case 107:
            {
                if( nb<2 )
                    throw new WDInvalidSQLException(libelles[67]);
                StringBuilder strCase = new StringBuilder(libelles[46]);
                int nbCouples = nb/2;
                int index = 0;
                for( int i = 0; i<nbCouples; i++ )
                {
                    int suivant = index+1;
                    elementTmp = expression.getElementAt(index);
                    String strQuand = elementTmp.getCodeSQL(this);
                    if( strQuand!=null )
                    {
                        strCase.append(libelles[68]);
                        strCase.append(genererElement(elementTmp, strQuand, null));
                        index = suivant+1;
                        elementTmp = expression.getElementAt(suivant);
                        String strAlors = elementTmp.getCodeSQL(this);
                        if( strAlors!=null )
                        {
                            strOperande = genererElement(elementTmp, strAlors, null);
                            strCase.append(libelles[45]);
                            strCase.append(strOperande);
                        }
                    }
                    else
                        index = suivant;
                }
                if( index==nb-1 )
                {
                    elementTmp = expression.getElementAt(index);
                    String strSinon = elementTmp.getCodeSQL(this);
                    if( strSinon!=null )
                    {
                        strOperande = genererElement(elementTmp, strSinon, null);
                        strCase.append(libelles[65]);
                        strCase.append(strOperande);
                    }
                }
                return strCase.append(libelles[48]).toString();
            }
            
            // Code 111 wraps the operand between keyword 68 and libelles[72].
            case 111:
                if( nb!=1 )
                    throw new WDInvalidSQLException(libelles[67]);
                strTmp = expression.getElementAt(0).getCodeSQL(this);
                if( strTmp==null )
                    return null;
                return dialecte.getKeyword(68) + "" + strTmp + libelles[72];
            
            // Code 112 writes the operand, libelles[69], keyword 67 and libelles[44].
            case 112:
                if( nb!=1 )
                    throw new WDInvalidSQLException(libelles[67]);
                strTmp = expression.getElementAt(0).getCodeSQL(this);
                if( strTmp==null )
                    return null;
                return "" + strTmp + libelles[69] + dialecte.getKeyword(67) + libelles[44];
            
            // One-argument functions. Only code 31 accepts another count, and then gives keyword
            // 31 with libelles[64] and no argument. For a string function the argument is
            // formatted against the expression. A SELECT option of 0 puts libelles[11] before the
            // argument, as genererRubrique does for columns.
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 45:
            case 46:
            case 52:
            case 53:
            case 54:
            case 55:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 69:
            case 71:
            case 72:
            case 110:
            {
                // Fonction à un argument
                if( nb!=1 )
                {
                    if( type!=31 )
                        throw new WDInvalidSQLException(libelles[67]);
                    return dialecte.getKeyword(31) + libelles[64];
                }
                elementTmp = expression.getElementAt(0);
                strTmp = elementTmp.getCodeSQL(this);
                if( strTmp==null )
                    return null;
                
                if( expression.isFonctionChaine() )
                    strTmp = genererElement(elementTmp, strTmp, expression);
                
                strFin = dialecte.getKeyword(type);
                strRet = new StringBuilder(strFin.length()+strTmp.length()+2);
                strRet.append(strFin);
                strRet.append("");
                
                String select = expression.getOption(EWDOptionRequete.SELECT);
                if( !StringUtils.isEmpty(select)
                        && ValueConverter.toInt(select)==0 )
                    strRet.append( libelles[11]);
                
                strRet.append(strTmp);
                strRet.append("");
                
                return strRet.toString();
            }
            
            // Codes 44, 50 and 51 with exactly three elements build keyword, then the first
            // element formatted against the expression, then the other two as they are. An empty
            // or null part drops the call. Any other count falls through to the two-argument
            // branch below, which throws unless there are exactly two.
            case 44:
            case 50:
            case 51:
                // Fonction à trois arguments
                if( nb==3 )
                {
                    elementRubrique = expression.getElementAt(0);
                    WDDescRequeteWDR.Element element1 = expression.getElementAt(1);
                    WDDescRequeteWDR.Element element2 = expression.getElementAt(2);
                    strTmp = elementRubrique.getCodeSQL(this);
                    String str1 = element1.getCodeSQL(this);
                    String str2 = element2.getCodeSQL(this);
                    if( StringUtils.isEmpty(strTmp)
                            || StringUtils.isEmpty(str1)
                            || StringUtils.isEmpty(str2) )
                        return null;
                    strOperande = genererElement(elementRubrique, strTmp, expression);
                    return new StringBuilder(strOperande.length()+str1.length()+str2.length()+6)
                            .append(dialecte.getKeyword(type)).append("")
                            .append(strOperande).append("").append(str1).append("")
                            .append(str2).append("").toString();
                }
                // sinon traitement comme une fonction à deux arguments
            case 42:
            case 43:
            case 56:
            case 57:
            case 59:
            case 66:
            case 68:
            case 100:
            case 144:
            {
                // Fonction à deux arguments
                if( nb!=2 )
                    throw new WDInvalidSQLException(libelles[67]);
                
                elementRubrique = expression.getElementAt(0);
                elementTmp = expression.getElementAt(1);
                strTmp = elementRubrique.getCodeSQL(this);
                String tmpTmp = elementTmp.getCodeSQL(this);
                
                if( StringUtils.isEmpty(strTmp)
                        || StringUtils.isEmpty(tmpTmp) )
                    return null;
                
                strFin = dialecte.getKeyword(type);
                
                if( expression.isFonctionChaine() )
                {
                    strTmp = genererElement(elementRubrique, strTmp, expression);
                    if( type==42 )
                    {
                        if( strFin.startsWith(libelles[58]) )
                            tmpTmp = libelles[56] + tmpTmp;
                    }
                    else
                        tmpTmp = genererElement(elementTmp, tmpTmp, expression);
                }
                return new StringBuilder(strFin.length()
                        +strTmp.length()+tmpTmp.length()+3)
                        .append(strFin).append("")
                        .append(strTmp).append("")
                        .append(tmpTmp).append("").toString();
            }
            
            // Codes 9 to 21 with two elements are comparisons written as left, operator text,
            // right. Each side is formatted against the other, so a literal on either side of a
            // column gets the column's type. An expression whose text ends with libelles[66] is
            // rejected before any element is generated.
            default:
            {
                // Opérateur de comparaison entre deux éléments
                if( nb==2
                        && expression.getTypeOperateurOuFonction()>=9
                        && expression.getTypeOperateurOuFonction()<=21 )
                {
                    String strExpression = expression.getExpression();
                    if( !StringUtils.isEmpty(strExpression)
                            && strExpression.trim().endsWith(libelles[66]) )
                        throw new WDInvalidSQLException(libelles[59]);
                    
                    elementRubrique = expression.getElementAt(0);
                    strTmp = elementRubrique.getCodeSQL(this);
                    elementTmp = expression.getElementAt(1);
                    strOperande = elementTmp.getCodeSQL(this);
                    if( strTmp!=null && strOperande!=null )
                    {
                        String operandeGauche = genererElement(elementRubrique, strTmp, elementTmp);
                        String operandeDroite = genererElement(elementTmp, strOperande, elementRubrique);
                        return strRet.append(operandeGauche).append(" ")
                                .append(expression.getOperateurOuFonction())
                                .append(" ").append(operandeDroite).toString();
                    }
                    return null;
                }
                
                // Code 0 with two elements that are not both numeric is written as keyword
                // 88(a,b); two numeric elements fall through to the generic join below.
                if( type==0 && nb==2 )
                {
                    elementRubrique = expression.getElementAt(0);
                    elementTmp = expression.getElementAt(1);
                    if( !(elementRubrique.isNumerique() && elementTmp.isNumerique()) )
                    {
                        strTmp = elementRubrique.getCodeSQL(this);
                        strOperande = elementTmp.getCodeSQL(this);
                        if( strTmp!=null && strOperande!=null )
                        {
                            String str1 = genererElement(elementRubrique, strTmp, expression);
                            String str2 = genererElement(elementTmp, strOperande, expression);
                            return new StringBuilder(dialecte.getKeyword(88)).append('(')
                                    .append(str1).append(',').append(str2)
                                    .append(')').toString();
                        }
                        return null;
                    }
                }
                
                // Fallback: the codes of the elements are joined with the operator text and
                // libelles[49], skipping elements with no code. Codes a, null, c give a, operator,
                // c. Null is returned only when elements 0 and 1 both have no code; otherwise the
                // result may be empty.
                int cntElement = 0;
                for( int j = 0; j<nb; j++ )
                {
                    String elStr = expression.getElementAt(j).getCodeSQL(this);
                    if( elStr==null )
                    {
                        if( j==1 && cntElement==0 )
                            return null;
                    }
                    else
                    {
                        if( cntElement>0 )
                        {
                            strRet.append(' ')
                                    .append(expression.getOperateurOuFonction())
                                    .append(libelles[49]).append(elStr).append("");
                        }
                        else
                            strRet.append("").append(elStr).append("");
                        cntElement++;
                    }
                }
                return strRet.toString();
            }
        }
    }
    
    /**
     * Throws when the expression has fewer elements than nbMin. Elements without code are dropped,
     * and null is returned if fewer than nbMin remain. With nbMin 3 and codes a, null, c, d, three
     * remain and the call is keyword, then a,c,d, then ')'. The arguments keep their order and
     * positions in args, so a string function formats each one against its own element.
     */
    private final String genererFonction(WDDescRequeteWDR.Expression expression, int nbMin) throws WDInvalidSQLException
    {
        String result = null;
        int nb = expression.getNbElement();
        
        if( nb>=nbMin )
        {
            String[] args = new String[nb];
            int count = 0;
            
            for( int j = 0; j<nb; j++ )
            {
                String elStr = expression.getElementAt(j).getCodeSQL(this);
                if( elStr!=null )
                {
                    count++;
                    args[j] = elStr;
                }
            }
            
            if( count>=nbMin )
            {
                int typeFonction = expression.getTypeOperateurOuFonction();
                String strFin = dialecte.getKeyword(typeFonction);
                StringBuilder index = new StringBuilder(strFin);
                index.append("");
                
                count = 0;
                for( int i = 0; i<nb; i++ )
                {
                    String current = args[i];
                    if( current!=null )
                    {
                        if( count>0 )
                            index.append(',');
                        boolean fonctionChaine = expression.isFonctionChaine();
                        String cest = (fonctionChaine ? genererElement(expression.getElementAt(i), args[i], expression) : args[i]);
                        index.append(cest);
                        count++;
                    }
                }
                result = index.append(')').toString();
            }
        }
        else
            throw new WDInvalidSQLException(libelles[91]);
        
        return result;
    }
    
    /**
     * Génère une chaine de caractère adaptée à partir d'un élément de clause.
     * @param element Un élément de WDR (une expression, un paramètre, 
     *                   une rubrique etc...).
     * @param chaine  La chaine de caractère contenant le code SQL de l'élément.
     * @param elementRubrique L'élément auquel la valeur est associée (peut valoir null).
     * @return Le code SQL de la valeur, formaté ou échappé si nécessaire.
     */
    private final String genererElement(WDDescRequeteWDR.Element element, String chaine, WDDescRequeteWDR.Element elementRubrique) throws WDInvalidSQLException
    {
        // Only parameters and literals are changed; anything else, such as a column or a nested
        // expression, already has its final SQL and is returned as is. The related element decides
        // how the value is written.
        boolean estParametre = element instanceof WDDescRequeteWDR.Parametre;
        if( estParametre
                && (dialecte instanceof HFSqlFormatter)
                && chaine.startsWith(prefixeParametre) )
            // valeur déjà préparée par genererParametre
            return chaine;
        
        // seuls les paramètres et les literals sont formatés
        if( !estParametre
                && !(element instanceof WDDescRequeteWDR.Literal) )
            return chaine;
        
        // Next to a column the value is formatted by the dialect from the column's analysis field.
        // A dialect other than HFSqlFormatter first converts the value when the field requires it.
        // A column with no analysis field leaves the value unchanged after the assertion.
        if( elementRubrique instanceof WDDescRequeteWDR.Rubrique )
        {
            HFField rubAnalyse = ((WDDescRequeteWDR.Rubrique)elementRubrique).getRubriqueAnalyse();
            AssertChecks.assertNotNull(rubAnalyse,libelles[8]);
            
            if( rubAnalyse!=null )
            {
                if( !(dialecte instanceof HFSqlFormatter)
                        && rubAnalyse.needsConversion() )
                    return dialecte.formatValue(rubAnalyse, rubAnalyse.convertValue(new WDChaine(chaine)), 0);
                return dialecte.formatValue(rubAnalyse, chaine, 0);
            }
            return chaine;
        }
        
        // literal numérique: la chaine est conservée telle quelle
        if( element instanceof WDDescRequeteWDR.Literal
                && element.isNumerique() )
            return chaine;
        
        // expression de type numérique: la chaine est conservée telle quelle
        if( elementRubrique instanceof WDDescRequeteWDR.Expression
                && elementRubrique.isNumerique() )
            return chaine;
        
        return dialecte.escapeText(chaine, 0);
    }
    
    /**
     * Builds a SELECT in this order: SELECT and FROM, which are required, then WHERE, GROUP BY,
     * HAVING, ORDER BY, LIMIT, unions and the subquery operator. limitDejaTraite is read before
     * any clause is generated. It is true when this SELECT is generated while a Select clause is
     * current, as for a subquery in a select list, and only stops the alias wrapping further down.
     */
    private final String genererSelect(WDDescRequeteWDR.Requete requete) throws WDInvalidSQLException
    {
        StringBuilder strRet = new StringBuilder();
        boolean limitDejaTraite = (getClause() instanceof WDDescRequeteWDR.Select);
        
        setSortie(strRet);
        WDDescRequeteWDR.Select select = requete.getClause(WDDescRequeteWDR.Select.class);
        if( select==null )
            throw new WDInvalidSQLException(libelles[33]);
        
        strRet.append(select.getCodeSQL(this));
        WDDescRequeteWDR.From from = requete.getClause(WDDescRequeteWDR.From.class);
        if( null==from )
            throw new WDInvalidSQLException(libelles[32]);
        
        strRet.append(' ');
        strRet.append(from.getCodeSQL(this));
        
        WDDescRequeteWDR.Where where = requete.getClause(WDDescRequeteWDR.Where.class);
        if( where!=null )
        {
            String strTmp = where.getCodeSQL(this);
            if( strTmp!=null )
                strRet.append(' ').append(strTmp);
        }
        
        WDDescRequeteWDR.GroupBy groupBy = requete.getClause(WDDescRequeteWDR.GroupBy.class);
        if( groupBy!=null )
        {
            String strTmp = groupBy.getCodeSQL(this);
            if( strTmp!=null )
                strRet.append(' ').append(strTmp);
        }
        
        WDDescRequeteWDR.Having having = requete.getClause(WDDescRequeteWDR.Having.class);
        if( having!=null )
        {
            String strTmp = having.getCodeSQL(this);
            if( strTmp!=null )
                strRet.append(' ').append(strTmp);
        }
        
        // ORDER BY is written here only when the query has no UNION or INTERSECT; otherwise it is
        // added after all combined queries so that it sorts the combined result. Its start and end
        // offsets in the text are stored on the clause.
        WDDescRequeteWDR.OrderBy orderBy = requete.getClause(WDDescRequeteWDR.OrderBy.class);
        if( orderBy!=null
                && requete.getNbRequetesUnionOuIntersect()==0 )
        {
            String strTmp = orderBy.getCodeSQL(this);
            if( strTmp!=null )
            {
                // mémorisation de la position de l'ORDER BY dans la requête
                strRet.append(' ');
                orderBy.setPositionDebut(strRet.length());
                strRet.append(strTmp);
                orderBy.setPositionFin(orderBy.getPositionDebut() + strTmp.length());
            }
        }
        
        WDDescRequeteWDR.Limit limit = requete.getClause(WDDescRequeteWDR.Limit.class);
        if( limit!=null )
        {
            String strTmp = limit.getCodeSQL(this);
            // A LIMIT whose code starts with libelles[26] has already been placed by
            // genererSelectClause, so it is not added again at the end.
            if( strTmp !=null
                    && !(strTmp.trim()).startsWith(libelles[26]) )
                strRet.append(' ').append(strTmp);
        }
        
        // Ajout des requêtes d'union ou d'intersection
        int nbUnion = requete.getNbRequetesUnionOuIntersect();
        // Each combined query is appended after the text so far with the fragment for its kind:
        // union with duplicates, union or intersection. Another kind only raises an assertion and
        // adds its code without a fragment.
        for( int i = 0; i<nbUnion; i++ )
        {
            StringBuilder sb = new StringBuilder();
            sb.append(strRet.toString());
            
            WDDescRequeteWDR.Requete clauseOperande = requete.getRequeteUnionOuIntersectAt(i);
            AssertChecks.assertNotNull(clauseOperande, libelles[40]);
            if( clauseOperande!=null )
            {
                if(clauseOperande.isUnionAvecDoublons())
                    sb.append(libelles[39]);
                else if(clauseOperande.isUnion())
                    sb.append(libelles[38]);
                else if(clauseOperande.isIntersection())
                    sb.append(libelles[36]);
                else
                    AssertChecks.assertUnconditional(libelles[34]);
                sb.append(clauseOperande.getCodeSQL(this));
            }
            strRet = sb;
        }
        if( nbUnion>0
                && orderBy!=null )
        {
            String strTmp = orderBy.getCodeSQL(this);
            if( strTmp!=null )
            {
                strRet.append(' ');
                // The offsets recorded here replace those of a single query; they are measured on
                // the text after the unions.
                orderBy.setPositionDebut(strRet.length());
                strRet.append(strTmp);
                orderBy.setPositionFin(orderBy.getPositionDebut() + strTmp.length());
            }
        }
        
        // A SELECT with an alias is wrapped as '(' text libelles[28] alias, except when it sits in
        // a select list, where genererSelectClause writes the alias itself.
        if( !StringUtils.isEmpty(requete.getAlias())
                && !limitDejaTraite )
            strRet.insert(0, '(').append(libelles[28]).append(requete.getAlias());
        
        // On s'occupe maintenant des Types et des Operateurs de Sous Requetes
        String strTypeSousReq = requete.getOption(EWDOptionRequete.TYPE_SOUS_REQUETE);
        if( !StringUtils.isEmpty(strTypeSousReq) )
        {
            int typeSousReq = ValueConverter.toInt(strTypeSousReq);
            String strOperateurSousReq;
            // Subquery types 0 to 4 choose the operator placed before the parenthesised query; any
            // other value throws. Type 0 leaves the text as it is.
            switch( typeSousReq )
            {
                case 0:
                    strOperateurSousReq = null;
                    break;
                case 1:
                    strOperateurSousReq = libelles[30];
                    break;
                case 2:
                    strOperateurSousReq = libelles[35];
                    break;
                case 3:
                    strOperateurSousReq = libelles[31];
                    break;
                case 4:
                    strOperateurSousReq = "";
                    break;
                default:
                    throw new WDInvalidSQLException(libelles[41]);
            }
            
            if( typeSousReq!=0 )
            {
                String opOperande = null;
                if( null!=requete.getOperande() )
                    opOperande = requete.getOperande().getCodeSQL(this);
                // The operand (for example a column compared with the subquery) comes first. The
                // OPERATEUR_SOUS_REQUETE option can replace the operator with keyword 22 for type
                // 3, or keyword 26 and keyword 22 for type 2; otherwise the option text is
                // appended after the operand.
                if( opOperande!=null )
                {
                    String strOperande = requete.getOption(EWDOptionRequete.OPERATEUR_SOUS_REQUETE);
                    if( StringUtils.isEmpty(strOperande) )
                        strOperande = "";
                    
                    if( typeSousReq==3
                            && strOperande.equals("") )
                        strOperateurSousReq = dialecte.getKeyword(22);
                    else
                        if( typeSousReq==2
                                && strOperande.equals(libelles[37]) )
                            strOperateurSousReq = dialecte.getKeyword(26) + " " + dialecte.getKeyword(22);
                        else
                            opOperande += " "+strOperande;
                }
                
                // Preparation de la chaine
                String strTmp = strRet.toString();
                strRet = new StringBuilder(strRet.length());
                
                if( opOperande!=null )
                    strRet.append(opOperande);
                strRet.append(' ');
                if( !StringUtils.isEmpty(strOperateurSousReq) )
                    strRet.append(strOperateurSousReq);
                strRet.append('(');
                strRet.append(strTmp);
                strRet.append(')');
            }
        }
        
        // Retrait des parenthèses englobant toute la requête
        String strResultat = strRet.toString().trim();
        if( strResultat.indexOf('(')!=0
                || strResultat.indexOf(')')!=strResultat.length()-1 )
            return strResultat;
        if( requete.getNbRequetesUnionOuIntersect()!=0 )
            return strResultat;
        
        return strResultat.substring(1, strResultat.length()-1);
    }
    
    /**
     * UPDATE and SET are both required and throw when absent; WHERE is added only when it yields
     * code.
     */
    private final String genererUpdate(WDDescRequeteWDR.Requete requete) throws WDInvalidSQLException
    {
        StringBuilder strRet = new StringBuilder();
        setSortie(strRet);
        WDDescRequeteWDR.Update update = requete.getClause(WDDescRequeteWDR.Update.class);
        if( update==null )
            throw new WDInvalidSQLException(libelles[7]);
        
        strRet.append(update.getCodeSQL(this));
        
        WDDescRequeteWDR.Set set = requete.getClause(WDDescRequeteWDR.Set.class);
        if( set!=null )
        {
            strRet.append(' ');
            strRet.append(set.getCodeSQL(this));
        }
        else
            throw new WDInvalidSQLException(libelles[6]);
        
        WDDescRequeteWDR.Where where = requete.getClause(WDDescRequeteWDR.Where.class);
        if( where!=null )
        {
            String strTmp = where.getCodeSQL(this);
            if( strTmp!=null )
                strRet.append(' ').append(strTmp);
        }
        
        return strRet.toString();
    }
    
    /**
     * DELETE is required, and WHERE is added when it yields code.
     */
    private final String genererDelete(WDDescRequeteWDR.Requete requete) throws WDInvalidSQLException
    {
        StringBuilder strRet = new StringBuilder();
        setSortie(strRet);
        WDDescRequeteWDR.Delete delete = requete.getClause(WDDescRequeteWDR.Delete.class);
        if( delete==null )
            throw new WDInvalidSQLException(libelles[9]);
        
        strRet.append(delete.getCodeSQL(this));
        
        WDDescRequeteWDR.Where where = requete.getClause(WDDescRequeteWDR.Where.class);
        if( where!=null )
        {
            String strTmp = where.getCodeSQL(this);
            if( strTmp!=null )
                strRet.append(' ').append(strTmp);
        }
        
        return strRet.length()>0 ? strRet.toString() : null;
    }
    
    /**
     * The SET clause holds column/value pairs, so an odd element count throws. Pairs (nom, x) and
     * (age, 3) give the insert clause followed by (nom libelles[3] age), libelles[97] and (x
     * libelles[3] 3).
     */
    private final String genererInsert(WDDescRequeteWDR.Requete requete) throws WDInvalidSQLException
    {
        StringBuilder strRet = new StringBuilder();
        setSortie(strRet);
        WDDescRequeteWDR.Insert insert = requete.getClause(WDDescRequeteWDR.Insert.class);
        if( insert!=null )
        {
            strRet.append(insert.getCodeSQL(this));
            
            WDDescRequeteWDR.Set set = requete.getClause(WDDescRequeteWDR.Set.class);
            if( null!=set )
            {
                String strClefs, strValeurs;
                int nbSet;
                nbSet = set.getNbElement();
                if( nbSet % 2!=0 )
                    throw new WDInvalidSQLException(libelles[16]);
                
                int cpt = 0;
                StringBuilder strchoseRubs = new StringBuilder();
                StringBuilder strListValeurs = new StringBuilder();
                // les rubriques et les valeurs vont par deux
                for( int i = 0; i<nbSet; i++ )
                {
                    WDDescRequeteWDR.Element rub = set.getElementAt(i);
                    i++;
                    WDDescRequeteWDR.Element val = set.getElementAt(i);
                    
                    // Code SQL concernant le nom de rubrique
                    setClause(insert);
                    strClefs = rub.getCodeSQL(this);
                    setClause(set);
                    strValeurs = val.getCodeSQL(this);
                    if( strClefs!=null
                            && strValeurs!=null )
                    {
                        if( cpt>0 )
                        {
                            strchoseRubs.append(libelles[3]);
                            strListValeurs.append(libelles[3]);
                        }
                        else
                        {
                            strchoseRubs.append('(');
                            strListValeurs.append('(');
                        }
                        strchoseRubs.append( strClefs);
                        
                        // Code SQL concernant la valeur ciblée
                        strValeurs = genererElement(val, strValeurs, rub);
                        strListValeurs.append( strValeurs);
                        
                        cpt++;
                    }
                }
                if( cpt>0 )
                    strRet.append(' ').append(strchoseRubs).append(')')
                            .append(libelles[97])
                            .append(strListValeurs).append(')');
            }
            else
                throw new WDInvalidSQLException(libelles[6]);
        }
        else
            throw new WDInvalidSQLException(libelles[96]);
        
        return strRet.length()>0 ? strRet.toString() : null;
    }
    
    /**
     * Génère le code SQL correspondant à la requête WDR fournie en ayant connaissance
     * du dialecte et des paramètres applicables.
     * @param requete La requête WDR bien formée.
     * @param params Une map des paramètres de la requêtes (valeur WDObj) associés à leur nom
     *                 (clé). Si la requête ne possède pas de paramètres vous
     *                 pouvez passer la valeur <code>null</code>.
     * @return  La chaine de résultat SQL et paramétrée respectant le
     *                dialecte associé au compilateur ({@link #dialecte}).
     * @throws WDInvalidSQLException en cas de mal-formation de la requête.
     */
    public final String genererRequete(WDDescRequeteWDR.Requete requete,Map<String,WDObjet> params) throws WDInvalidSQLException
    {
        // Types 1 and 2 are SELECT, 3 UPDATE, 4 INSERT and 5 DELETE; any other type throws. The
        // current query is restored in finally even on error, so generating a subquery inside
        // another query leaves the outer query current afterwards. The current clause is not
        // restored.
        if( params!=null )
            parametres = params;
        
        String strRet = null;
        WDDescRequeteWDR.Requete oldReq = getRequete();
        
        try
        {
            setRequete(requete);
            int typeClause = requete.getType();
            
            switch( typeClause )
            {
                case 1:
                case 2:
                    strRet = genererSelect(requete);
                    break;
                case 3:
                    strRet = genererUpdate(requete);
                    break;
                case 4:
                    strRet = genererInsert(requete);
                    break;
                case 5:
                    strRet = genererDelete(requete);
                    break;
                default:
                    throw new WDInvalidSQLException(libelles[86]);
            }
        }
        finally
        {
            setRequete(oldReq);
        }
        
        return strRet;
    }
    
    public final String genererJointure(WDDescRequeteWDR.Jointure jointure) throws WDInvalidSQLException
    {
        StringBuilder strRet = new StringBuilder();
        
        // The right side is generated before the left. Either side may be a table or a nested
        // part, and each is written as its code.
        String strDroite = jointure.getPartieDroite().getCodeSQL(this);
        String strGauche = jointure.getPartieGauche().getCodeSQL(this);
        
        if( !jointure.isTableDroite() )
            strDroite = ""+strDroite+"";
        if( !jointure.isTableGauche() )
            strGauche = ""+strGauche+"";
        strRet.append( strGauche);
        strRet.append(' ');
        
        // Join types 1, 2 and 3 have their own fragments; type 0 and any unknown type use
        // libelles[74], unknown types after an assertion.
        switch( jointure.getType() )
        {
            case 1:
                strRet.append(libelles[76]);
                break;
            case 2:
                strRet.append(libelles[75]);
                break;
            case 3:
                strRet.append(libelles[73]);
                break;
            default:
                AssertChecks.assertAlways(libelles[78]);
                // type inconnu: traité comme le type 0
            case 0:
                strRet.append(libelles[74]);
                break;
        }
        
        strRet.append(strDroite);
        
        // The ON condition is added with libelles[77] only when it yields code; a join without one
        // keeps just the two sides.
        if( jointure.getConditionON()!=null )
        {
            String strTmp = jointure.getConditionON().getCodeSQL(this);
            if( strTmp !=null )
                strRet.append(libelles[77]).append(strTmp);
        }
        
        return strRet.toString();
    }
    
    public final String genererOrderBy(WDDescRequeteWDR.OrderBy orderBy) throws WDInvalidSQLException
    {
        setClause(orderBy);
        // The query's Limit is read here because a limit of type 2 reverses every sort direction
        // written below.
        WDDescRequeteWDR.Limit limit = requeteCourante.getClause(WDDescRequeteWDR.Limit.class);
        StringBuilder strRet = new StringBuilder("");
        
        int nb = orderBy.getNbElement();
        // An ORDER BY with no element throws; if every element yields no code, the method returns
        // null and genererSelect leaves ORDER BY out.
        if( nb==0 )
            throw new WDInvalidSQLException(libelles[85]);
        
        String optStr = null;
        StringBuilder strTmp = null;
        WDDescRequeteWDR.Element element = null;
        
        int cpt = 0;
        for( int i = 0; i<nb; i++ )
        {
            element = orderBy.getElementAt(i);
            
            optStr = element.getCodeSQL(this);
            AssertChecks.assertNotNull(optStr, libelles[5]);
            if( optStr!=null )
            {
                if( cpt>0 )
                    strRet.append(libelles[3]);
                strRet.append( optStr);
                
                strTmp = new StringBuilder(optStr);
                
                // A direction is added only when the element's code does not already end with one
                // of the four direction fragments, so a direction is never written twice. TRI 0
                // gives libelles[81] and 1 gives libelles[79], swapped under a type 2 limit; other
                // values only raise an assertion.
                if( !(strTmp.toString().trim()).endsWith(libelles[81])
                        && !(strTmp.toString().trim()).endsWith(libelles[82])
                        && !(strTmp.toString().trim()).endsWith(libelles[79])
                        && !(strTmp.toString().trim()).endsWith(libelles[83]))
                {
                    optStr = element.getOption(EWDOptionRequete.TRI);
                    if( !StringUtils.isEmpty(optStr) )
                        switch( ValueConverter.toInt(optStr) )
                        {
                            case 0:
                                strRet.append(limit!=null && limit.getType() == 2
                                        ? libelles[79]
                                        : libelles[81]);
                                break;
                            case 1:
                                strRet.append(limit!=null && limit.getType() == 2
                                        ? libelles[81]
                                        : libelles[79]);
                                break;
                            default:
                                AssertChecks.assertAlways(libelles[84]);
                        }
                }
                cpt++;
            }
        }
        // The leading fragment is added only when at least one element was written, which the null
        // return depends on.
        if( cpt>0 )
            strRet.insert( 0,libelles[80]);
        
        return strRet.length()>0 ? strRet.toString() : null;
    }
    
    /**
     * An empty GROUP BY throws; elements without code are skipped and libelles[3] joins the rest.
     * Null is returned when nothing was written.
     */
    public final String genererGroupBy(WDDescRequeteWDR.GroupBy groupBy) throws WDInvalidSQLException
    {
        setClause(groupBy);
        StringBuilder strRet = new StringBuilder();
        
        int nb = groupBy.getNbElement();
        if( nb==0 )
            throw new WDInvalidSQLException(libelles[15]);
        
        int cpt = 0;
        for( int i = 0; i<nb; i++ )
        {
            String optStr = groupBy.getElementAt(i).getCodeSQL(this);
            AssertChecks.assertNotNull(optStr, libelles[5]);
            if( optStr!=null )
            {
                if( cpt>0 )
                    strRet.append(libelles[3]);
                strRet.append(optStr);
                cpt++;
            }
        }
        if( cpt>0 )
            strRet.insert(0, libelles[14]);
        
        return strRet.length()>0 ? strRet.toString() : null;
    }
    
    /**
     * Elements come in column/value pairs, so an odd count throws. Each pair is written as column,
     * libelles[18] and value, with the value formatted against the column. Because SET is the
     * current clause, genererRubrique writes the column without its table.
     */
    public final String genererSet(WDDescRequeteWDR.Set set) throws WDInvalidSQLException
    {
        setClause(set);
        StringBuilder strRet = new StringBuilder("");
        
        StringBuilder strTmp;
        int nbSet;
        nbSet = set.getNbElement();
        if( nbSet % 2!=0 )
            throw new WDInvalidSQLException(libelles[16]);
        
        int cpt = 0;
        String strClefs, strValeurs;
        for( int i = 0; i<nbSet; i++ )
        {
            WDDescRequeteWDR.Element rub = set.getElementAt(i);
            i++;
            WDDescRequeteWDR.Element val = set.getElementAt(i);
            
            // Code SQL concernant le nom de rubrique
            strClefs = rub.getCodeSQL(this);
            strValeurs = val.getCodeSQL(this);
            if( strClefs!=null
                    && strValeurs!=null )
            {
                if( cpt>0 )
                    strRet.append(libelles[3]);
                
                // Code SQL concernant la valeur ciblée
                strTmp = new StringBuilder(strClefs);
                strValeurs = genererElement(val, strValeurs, rub);
                strTmp.append(libelles[18]).append( strValeurs);
                
                strRet.append( strTmp);
                
                cpt++;
            }
        }
        // Null is returned when no pair yields code on both sides, which makes genererUpdate write
        // nothing after UPDATE.
        if( cpt>0 )
            strRet.insert(0,libelles[17]);
        
        return strRet.length() > 0 ? strRet.toString() : null;
    }
    
    /**
     * The INSERT, UPDATE and DELETE clauses each take exactly one element, the target table, and
     * throw for any other count.
     */
    public final String genererInsertClause(WDDescRequeteWDR.Insert insert) throws WDInvalidSQLException
    {
        setClause(insert);
        StringBuilder strRet = new StringBuilder(libelles[0]);
        
        if( insert.getNbElement() == 1 )
        {
            strRet.append(insert.getElementAt(0).getCodeSQL(this));
        }
        else
            throw new WDInvalidSQLException(libelles[1]);
        
        return strRet.toString();
    }
    
    public final String genererUpdateClause(WDDescRequeteWDR.Update update) throws WDInvalidSQLException
    {
        setClause(update);
        StringBuilder strRet = new StringBuilder(libelles[93]);
        
        if( update.getNbElement() == 1 )
        {
            strRet.append(update.getElementAt(0).getCodeSQL(this));
        }
        else
            throw new WDInvalidSQLException(libelles[92]);
        
        return strRet.toString();
    }
    
    /**
     * WHERE and HAVING each hold one root condition. An empty or null condition gives null, so the
     * statement generators write nothing for the clause.
     */
    public final String genererWhere(WDDescRequeteWDR.Where where) throws WDInvalidSQLException
    {
        setClause(where);
        String elOptStr = null;
        if( where.getNbElement()==1 )
        {
            elOptStr = (where.getElementAt(0)).getCodeSQL(this);
        }
        else
            throw new WDInvalidSQLException(libelles[19]);
        
        return !StringUtils.isEmpty(elOptStr) ? libelles[20] + elOptStr : null;
    }
    
    public final String genererHaving(WDDescRequeteWDR.Having having) throws WDInvalidSQLException
    {
        setClause(having);
        String elOptStr = null;
        if( having.getNbElement()==1 )
        {
            elOptStr = having.getElementAt(0).getCodeSQL(this);
        }
        else
            throw new WDInvalidSQLException(libelles[87]);
        
        return !StringUtils.isEmpty(elOptStr) ? libelles[88] + elOptStr : null;
    }
    
    public final String genererDeleteClause(WDDescRequeteWDR.Delete delete) throws WDInvalidSQLException
    {
        setClause(delete);
        StringBuilder strRet = new StringBuilder(libelles[95]);
        
        if( delete.getNbElement() == 1 )
        {
            strRet.append(delete.getElementAt(0).getCodeSQL(this));
        }
        else
            throw new WDInvalidSQLException(libelles[94]);
        
        return strRet.toString();
    }
    
    /**
     * Génère le code de la clause FROM à partir de la liste de ses éléments.
     * @param from La liste des éléments à inclure dans la clause FROM.
     * @return  Le code SQL de la clause FROM.
     * @throws WDInvalidSQLException en cas d'erreur dans la structure de la requête.
     */
    public final String genererFrom(WDDescRequeteWDR.From from) throws WDInvalidSQLException
    {
        // At least one element is required. Elements without code are skipped, and the FROM
        // fragment is returned even when none yields code.
        setClause(from);
        StringBuilder strRet = new StringBuilder(libelles[2]);
        int nbFrom = from.getNbElement();
        
        if( nbFrom == 0 )
            throw new WDInvalidSQLException(libelles[4]);
        
        String optStr;
        int cptInsertedElement = 0;
        for( int i = 0; i<nbFrom; i++ )
        {
            optStr = from.getElementAt(i).getCodeSQL(this);
            AssertChecks.assertNotNull(optStr, libelles[5]);
            if( optStr!=null )
            {
                if( cptInsertedElement>0 )
                    strRet.append(libelles[3]);
                strRet.append(optStr);
                cptInsertedElement++;
            }
        }
        return strRet.toString();
    }
    
    /**
     * The limit is generated here first, and only a limit whose code starts with libelles[26] is
     * placed right after SELECT; genererSelect puts the others at the end of the statement.
     */
    public final String genererSelectClause(WDDescRequeteWDR.Select select) throws WDInvalidSQLException
    {
        setClause(select);
        StringBuilder strRet = new StringBuilder(libelles[29]);
        
        if( select.getType()==0 )
            strRet.append(libelles[11]);
        
        WDDescRequeteWDR.Limit lmt = null;
        if( requeteCourante!=null )
            lmt = requeteCourante.getClause(WDDescRequeteWDR.Limit.class);
        
        // certaines clauses de limitation se placent dans le SELECT
        if( lmt!=null )
        {
            String code = lmt.getCodeSQL(this);
            if( code!=null
                    && code.trim().startsWith(libelles[26]) )
            {
                strRet.append(code);
                strRet.append(' ');
            }
        }
        
        int nbSelect = select.getNbElement();
        if( nbSelect==0 )
            throw new WDInvalidSQLException( libelles[27]);
        String optStr = null;
        WDDescRequeteWDR.Element element = null;
        int cptInsertedElement = 0;
        for( int i = 0; i<nbSelect; i++ )
        {
            element = select.getElementAt(i);
            // Generating the limit or an element such as a subquery can change the current clause,
            // so SELECT is set again before each element; genererRubrique and genererSelect rely
            // on it being current.
            setClause(select);
            
            optStr = element.getCodeSQL(this);
            AssertChecks.assertNotNull(optStr, libelles[5]);
            if( optStr!=null )
            {
                if( cptInsertedElement>0 )
                    strRet.append(libelles[3]);
                
                // un literal non numérique est échappé
                if( element instanceof WDDescRequeteWDR.Literal
                        && !((WDDescRequeteWDR.Literal)element).isNumerique() )
                    optStr = dialecte.escapeText(optStr, 0);
                
                // A subquery is given its alias with libelles[28]; any other element uses
                // libelles[25]. The alias is always quoted by the dialect.
                String alias = element.getAlias();
                if( !StringUtils.isEmpty(alias) )
                {
                    if( element instanceof WDDescRequeteWDR.Requete )
                    {
                        strRet.append("");
                        strRet.append(optStr);
                        strRet.append(libelles[28]);
                        strRet.append(dialecte.wrapWith(alias));
                    }
                    else
                    {
                        strRet.append(optStr);
                        strRet.append(libelles[25]);
                        strRet.append(dialecte.wrapWith(alias));
                    }
                }
                else
                    strRet.append(optStr);
                cptInsertedElement++;
            }
        }
        return strRet.toString();
    }
    
    /**
     * Type 0 gives null, so no limit is written. Types 1, 3 and 4 use the row count from a
     * parameter or the stored number, and return null when that parameter has no code. Types 3 and
     * 4 also add an offset. With type 1 and ten rows the result is libelles[89] followed by 10.
     * Other types throw.
     */
    public String genererLimit(WDDescRequeteWDR.Limit limit) throws WDInvalidSQLException
    {
        String resultat = null;
        setClause(limit);
        
        int typeClause = limit.getType();
        
        String offSetStr = null;
        switch( typeClause )
        {
            case 0:
                break;
            case 1:
            case 3:
            case 4:
            {
                String nbStr;
                WDDescRequeteWDR.Parametre p = limit.getParamNbEnregs();
                if( p!=null )
                {
                    nbStr = p.getCodeSQL(this);
                    if( StringUtils.isEmpty(nbStr) )
                        return null;
                }
                else
                    nbStr = String.valueOf(limit.getNbEnregs());
                
                if( typeClause==3
                        || typeClause==4 )
                {
                    WDDescRequeteWDR.Parametre pOffset = limit.getParamOffset();
                    // Without a parameter the offset is the stored number, so it is always written
                    // for types 3 and 4. A parameter with no code leaves only the row count.
                    if( pOffset!=null )
                        offSetStr = pOffset.getCodeSQL(this);
                    else
                        offSetStr = String.valueOf(limit.getOffset());
                }
                
                if( !StringUtils.isEmpty( offSetStr ) )
                    resultat = libelles[89] + offSetStr + ""+nbStr;
                else
                    resultat = libelles[89] + nbStr;
                break;
            }
            default:
                throw new WDInvalidSQLException(libelles[90]);
        }
        return resultat;
    }
    
    /**
     * Each statement generator sets this to its own builder at the start.
     */
    public final void setSortie(StringBuilder sortie)
    {
        this.sortie = sortie;
    }
    
    public final StringBuilder getSortie()
    {
        return sortie;
    }
    
    /**
     * genererRequete saves and restores this value around each query.
     */
    public final void setRequete(WDDescRequeteWDR.Requete requeteCourante)
    {
        this.requeteCourante = requeteCourante;
    }
    
    public final WDDescRequeteWDR.Requete getRequete()
    {
        return requeteCourante;
    }
    
    /**
     * Définit la clause courante de la requête globale. Cette information 
     * est utilisée par certains éléments pour choisir le code SQL qu'ils 
     * retournent.<br/>
     * Par exemple, dans une clause SET ou INSERT, une rubrique est générée
     * sans le nom de sa table.
     * @param clause La clause à définir comme courante.
     */
    public final void setClause(WDDescRequeteWDR.Clause clause)
    {
        this.clauseCourante = clause;
    }
    
    public final WDDescRequeteWDR.Clause getClause()
    {
        return this.clauseCourante;
    }
    
    /**
     * Uses getFichier, whereas genererRubrique uses getFichierByName. A known file is written by
     * display name when the dialect reports isOpen(), otherwise by plain name; an unknown name is
     * quoted as given.
     */
    public final String genererFichier( WDDescRequeteWDR.Fichier elem )
    {
        String strValeur = null;
        
        String strNomFichier = elem.getNom();
        // Récupération du fichier
        FileParsing fichier = WDHF_Contexte.getCurrent().getFichier(strNomFichier);
        if( fichier!=null )
        {
            boolean requieredPrefixing = (dialecte.isOpen());
            strValeur = requieredPrefixing ? fichier.getNomAffiche(true,dialecte) : fichier.getName();
        }
        else
        {
            strValeur = dialecte.wrapWith(strNomFichier);
        }
        
        // On ajoute l'alias du fichier si besoin et si la clause le permet
        String aliasTable = elem.getAlias();
        // The alias is written with libelles[25] and quoted. The only time it is left out is when
        // it equals the file name inside DELETE, INSERT or UPDATE.
        if( !StringUtils.isEmpty(aliasTable) )
        {
            if( aliasTable.equals(elem.getNom()) )
            {
                WDDescRequeteWDR.Clause c = clauseCourante;
                // dans une clause DELETE, INSERT ou UPDATE, un alias identique au nom n'est pas utilisé
                if( c!=null
                        && (c instanceof WDDescRequeteWDR.Delete
                                || c instanceof WDDescRequeteWDR.Insert
                                || c instanceof WDDescRequeteWDR.Update) )
                    return strValeur;
            }                
            return strValeur + libelles[25] + dialecte.wrapWith(aliasTable);
        }
        
        return strValeur;
    }
    
    /**
     * Marks a parameter value that genererParametre has already fully prepared, so genererElement
     * returns it unchanged.
     */
    private static final String prefixeParametre;
    
    /**
     * Fixed SQL fragments and error texts, used by position across the class; each index is fixed
     * by how the code uses it.
     */
    private static final String[] libelles;
    
    /**
     * XORs each character in place with one of five fixed keys chosen by position modulo 5, so the
     * sixth character uses the first key again. The array passed in is changed, and the interned
     * result lets equal texts share one instance.
     */
    private static String versCaracteres(char[] input)
    {
        int lg = input.length;
        char c;
        for( int i = 0; lg > i; ++i )
        {
            c = input[i];
            switch( i % 5 )
            {
                case 0:
                    c ^= 6;
                    break;
                case 1:
                    c ^= 41;
                    break;
                case 2:
                    c ^= 72;
                    break;
                case 3:
                    c ^= 16;
                    break;
                case 4:
                default:
                    c ^= 110;
                    break;
            }
            input[i] = c;
        }
        return (new String(input)).intern();
    }
    
    /**
     * Returns the string's characters; a one-character string has its only character XORed with
     * 0x6e first, so it goes through two XORs once the array method runs too.
     */
    private static char[] versCaracteres(String chaine)
    {
        char[] retour = chaine.toCharArray();
        if( retour.length == 1 )
            retour[0] ^= 0x6e;
        return retour;
    }
    
    /**
     * Builds each fixed text once, when the class loads, by passing a literal through both
     * versCaracteres methods.
     */
    static
    {
        prefixeParametre = versCaracteres(versCaracteres(""));
        libelles = new String[] {
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres("")),
            versCaracteres(versCaracteres("")), versCaracteres(versCaracteres(""))
        };
    }
}
