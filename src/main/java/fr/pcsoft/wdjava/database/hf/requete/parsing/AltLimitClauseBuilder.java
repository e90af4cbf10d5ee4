/*
 * Builds the row-limit part of a SQL query. A type 1 limit becomes chaines[1] followed by a row
 * count, types 3 and 4 are rejected with a WDInvalidSQLException, and every other type is left to
 * SqlRequeteBuilder. Both chaines entries are built once, at class load, by versCaracteres and
 * then dechiffrer.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.SqlQueryBuilder;

public class AltLimitClauseBuilder extends SqlRequeteBuilder
{
  private static final String[] chaines = {dechiffrer(versCaracteres("")),dechiffrer(versCaracteres(""))};

  @Override
  public String genererLimit(WDDescRequeteWDR.Limit p__limit) throws WDInvalidSQLException
  {
    switch(p__limit.getType())
    {
      case 1:
      {
        setClause((WDDescRequeteWDR.Clause) p__limit);
        String sRet=null;
        WDDescRequeteWDR.Parametre p=p__limit.getParamNbEnregs();
        // With no parameter, the literal count is used, so getNbEnregs() of 10 gives "10". An
        // empty rendered parameter is turned into null so that no clause is produced.
        if (p==null)
          sRet=String.valueOf(p__limit.getNbEnregs());
        else
        {
          sRet=p.getCodeSQL(this);
          if (StringUtils.isEmpty(sRet))
            sRet=null;
        }
        if (sRet!=null)
        {
          sRet=chaines[1]+sRet;
        }
        // This is null when the parameter rendered empty, so the caller gets no limit text.
        return sRet;
      }
      case 3:
      case 4:
        throw new WDInvalidSQLException(chaines[0]);
    }
    return super.genererLimit(p__limit);
  }

  private static String dechiffrer(char []p_chaine)
  {
    for (int i=0,j=p_chaine.length;i<j;i++)
    {
      // Each char is XORed with one of five keys, picked by its index modulo 5, so the pattern
      // repeats every five chars. The array is changed in place.
      p_chaine[i]=(char) (p_chaine[i]^( (i%5)==0 ? 0x17 : ((i%5)==1 ? 'V' : ((i%5)==2 ? 'Z' : ((i%5)==3 ? '\t' : 0x1d)))));
    }
    return new String(p_chaine).intern();
  }

  private static char []versCaracteres(String p_mots)
  {
    char []tableau=p_mots.toCharArray();
    // Only a one-char array gets this extra XOR, before dechiffrer applies its own keys.
    if (tableau.length==1)
    {
      tableau[0]^=0x1d;
    }
    return tableau;
  }

  public AltLimitClauseBuilder(SqlQueryBuilder p_builder)
  {
    super(p_builder);
  }
}
