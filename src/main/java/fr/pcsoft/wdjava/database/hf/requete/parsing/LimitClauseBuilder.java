/*
 * Builds the row-limit part of a SQL query in the same way as AltLimitClauseBuilder, but with its
 * own keys for rebuilding chaines. A type 1 limit yields chaines[1] plus a count, types 3 and 4
 * throw, and other types fall back to the parent builder.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.SqlQueryBuilder;

public class LimitClauseBuilder
  extends SqlRequeteBuilder
{
  private static final String[] chaines = {dechiffrer(versCaracteres("")),dechiffrer(versCaracteres(""))};

  public LimitClauseBuilder(SqlQueryBuilder p_builder)
  {
    super(p_builder);
  }

  @Override
  public String genererLimit(WDDescRequeteWDR.Limit _limit) throws WDInvalidSQLException
  {
    switch(_limit.getType())
    {
      case 1:
      {
        setClause((WDDescRequeteWDR.Clause) _limit);
        String sRet=null;
        WDDescRequeteWDR.Parametre p=_limit.getParamNbEnregs();
        // A missing parameter means a fixed count, so getNbEnregs() of 5 gives "5". A parameter
        // whose SQL comes out empty gives null, which means no clause.
        if (p==null)
          sRet=String.valueOf(_limit.getNbEnregs());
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
        // The result is null when there is nothing to limit.
        return sRet;
      }
      case 3:
      case 4:
        throw new WDInvalidSQLException(chaines[0]);
    }
    return super.genererLimit(_limit);
  }

  private static String dechiffrer(char []p_chaine)
  {
    for (int i=0,j=p_chaine.length;i<j;i++)
    {
      // The key for each char depends on i modulo 5. Indexes 0 and 5 share the same key.
      p_chaine[i]=(char) (p_chaine[i]^( (i%5)==0 ? 'L' : ((i%5)==1 ? 'N' : ((i%5)==2 ? 'K' : ((i%5)==3 ? '/' : 'p')))));
    }
    return new String(p_chaine).intern();
  }

  private static char []versCaracteres(String p_mots)
  {
    char []tableau=p_mots.toCharArray();
    // Only a single-char array is XORed here, before the per-index keys are applied.
    if (tableau.length==1)
    {
      tableau[0]^=0x70;
    }
    return tableau;
  }
}
