/*
 * Exposes SQL script functions as static methods that hand the work to CursorManager, acting
 * either on a query cursor looked up by name or on the current or a numbered session. Most methods
 * open a WDContexte whose name comes from _sCtx, and they release it in a finally block, so the
 * context is freed even when the delegated call throws. Cursor methods fetch the query with
 * getCursor(name, true), while sqlReqExiste passes false and only tests the result for null.
 * Column and row numbers go through ValueConverter.decrementIfPositive before they reach the
 * cursor.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.database.hf.cursor.Cursor2;
import fr.pcsoft.wdjava.database.hf.cursor.CursorManager;
import fr.pcsoft.wdjava.database.hf.cursor.Session;

public class WDAPISQL
{
   /**
    * Returns 0 when the named cursor reports another row through hasNext, and 1 otherwise.
    */
   public static WDEntier4 sqlAvance(final String _sReq)
   {
   	// Index 4 is the sqlAvance entry of _sCtx. The context is opened before the try, so the
   	// finally block only runs release on a context that was actually obtained.
   	WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[4],BASITERATOR_QUERY);
      
      try
      {
   		return new WDEntier4((CursorManager.getCursor(_sReq,true).hasNext())?0:1);
   	}
      finally
      {
   		_contextSQL.release();
      }
   }

   /**
    * These public static fields start out empty, zero or false, and they are shared by every
    * caller. No method in this class assigns them.
    */
   public static WDChaine Base = new WDChaine("");
   public static WDEntier4 Connexion = new WDEntier4(0);
   /**
    * Erreur is built with the same two decoding helpers as the context names in _sCtx.
    */
   public static WDChaine Erreur = new WDChaine(decodeChars(prepareChars("")));
   public static WDChaine MesErreur = new WDChaine("");
   public static WDBooleen EnDehors = new WDBooleen(false);
   public static WDEntier4 EnCours = new WDEntier4(0);
   public static WDEntier4 NbCol = new WDEntier4(0);
   public static WDEntier4 NbLig = new WDEntier4(0);
   public static WDBooleen RecupEnCours = new WDBooleen(false);
   public static WDEntier4 Requete = new WDEntier4(0);
   public static WDTableauSimple TitreCol = new WDTableauSimple(1, new int[]{1}, 0, WDChaine.getTypeDescriptor());
   // Contexte utilisé pour les APi SQL
   private static final String[] _sCtx = new String[]{
   	decodeChars(prepareChars("")), //0 sqlPositionne
   	decodeChars(prepareChars("")), //1 sqlSuivant
   	decodeChars(prepareChars("")), //2 sqlLitMemoTexte
   	decodeChars(prepareChars("")), //3 sqlLitCol
   	decodeChars(prepareChars("")), //4 sqlAvance
   	decodeChars(prepareChars("")), //5 sqlColonne
   	decodeChars(prepareChars("")), //6 sqlExec, sqlExecWDR
   	decodeChars(prepareChars("")), //7 sqlAssocie
   	decodeChars(prepareChars("")), //8 sqlCol
   	decodeChars(prepareChars("")), //9 sqlLitMemo
   	decodeChars(prepareChars("")), //10 sqlInfoGene
   	decodeChars(prepareChars("")), //11 sqlPrecedent
   	decodeChars(prepareChars("")), //12 sqlFerme, sqlModifie
   	decodeChars(prepareChars("")), //13 sqlDernier
   	decodeChars(prepareChars("")), //14 sqlListeTable
   	decodeChars(prepareChars("")), //15 sqlChangeConnexion
   	decodeChars(prepareChars("")), //16 sqlPremier
   	decodeChars(prepareChars("")), //17 sqlFormatColonne
   	decodeChars(prepareChars("")), //18 sqlDeconnecte
   };

   /**
    * Passed as the second argument of every openContext call in this class.
    */
   private static final int BASITERATOR_QUERY = 1;
  
   // Décodage des chaînes chiffrées (XOR)
   private static String decodeChars(char[] cars)
   {
      // The characters are rewritten in place, which is possible because prepareChars hands over a
      // fresh array from toCharArray, so the source string is never touched.
      int l = cars.length;
      for(int i=0;l>i;i++)
      {
         // Each character is XORed with one of five constants chosen by i%5, so the key repeats
         // every five characters.
         cars[i] = (char)(cars[i]^((i%5==0)?0x30:((i%5==1)?0x19:((i%5==2)?0x21:((i%5==3)?0x2A:0x1C)))));
      }
      // intern returns the canonical String instance, so equal decoded names share one object.
      return new String(cars).intern();
   }
   
   private static char[] prepareChars(String ch)
   {
      char res[] = ch.toCharArray(); 
      // A single-character input gets an extra XOR before decodeChars runs. Empty and longer
      // inputs pass through unchanged.
      if (res.length==1)res[0] = (char)(res[0] ^ 28);
      return res;
   }

   public static WDBooleen sqlChangeConnexion(final int _iConnexion)
	{
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[15],BASITERATOR_QUERY);
      
      try
      {
		   // The boolean from activateSession for the given connection number becomes the script
		   // result.
		   return new WDBooleen(CursorManager.activateSession(_iConnexion));
      }
      finally
      {
         _contextSQL.release();
      }
   }
   

	public static WDChaine sqlColonne(final String _sReq)
	{
		// The one-argument form treats the string as a query source and passes false as the
		// option.
		return sqlColonne(new WDChaine(_sReq),new WDBooleen(false));
	}

   public static WDChaine sqlColonne(final WDObjet source,final WDObjet option)
   {
		// A numeric first argument is taken as a connection number. The option is then read as a
		// string and used as the source, and the no-synchro flag is fixed to false.
		if (source.checkType(NumericValue.class)!=null)
		{
			// Premier paramètre numérique : numéro de connexion
			return sqlColonne(source.getInt(),option.getString(),false);
		}

      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[5],BASITERATOR_QUERY);

      try
      {
         Cursor2 cur = CursorManager.getCursor(source.getString(),true);
         
         // When no cursor is found the result is an empty WDChaine. Otherwise the option's boolean
         // value selects the form of the text that getText returns.
         return ((cur!=null)?new WDChaine(cur.getText(option.getBoolean())):new WDChaine(""));
      }
      finally
      {
         _contextSQL.release();
      }
   }


	public static WDChaine sqlColonne(final int _iConnexion,final String _sSource,final boolean _bNoSynchro)
	{
		WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[5],BASITERATOR_QUERY);

		try
		{
			Session ss = CursorManager.findSession(_iConnexion);

			// When findSession returns null the result is an empty string rather than an
			// exception.
			return new WDChaine((ss!=null)?ss.getQueryText(_sSource,_bNoSynchro):"");
		}
		finally
		{
			_contextSQL.release();
		}
	}

   public static void sqlDernier(final String _sReq)
   {
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[13],BASITERATOR_QUERY);
      
      try
      {
         // Moves the named cursor to its last row.
         CursorManager.getCursor(_sReq,true).last();
      }
      finally
      {
         _contextSQL.release();
      }
   }

	public static WDChaine sqlFormatColonne()
	{
		WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[17],BASITERATOR_QUERY);

		try
		{
			// Returns the description text produced by the current session.
			return new WDChaine(CursorManager.getCurrentSession(true).describe());
		}
		finally
		{
			_contextSQL.release();
		}
	}


   public static void sqlInfoGene()
   {
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[10],BASITERATOR_QUERY);

      try
      {
         // The no-argument form loads general information on the current session. The overload
         // below fills the column titles of one named cursor, and both use context index 10.
         CursorManager.getCurrentSession(true).loadGeneralInfo();
      }
      finally
      {
         _contextSQL.release();
      }
   }

   public static void sqlInfoGene(final String _sReq)
   {
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[10],BASITERATOR_QUERY);      

      try
      {
         CursorManager.getCursor(_sReq,true).fillTitles();
      }
      finally
      {
         _contextSQL.release();
      }
   }

   public static WDBooleen sqlExecWDR(final String _stSQL)
   {
      // Delegates with a null parameter array.
      return sqlExecWDR(_stSQL,null);
   }

   public static WDBooleen sqlExecWDR(final String _stSQL,final WDObjet[] _aParams)
   {
		WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[6],BASITERATOR_QUERY);

		try
		{
			// Opens the query text on the current session with the optional parameters, and
			// returns whether openQuery succeeded.
			return new WDBooleen(CursorManager.openQuery(CursorManager.getCurrentSession(true),_stSQL,_aParams));
		}
		finally
		{
			_contextSQL.release();
		}
   }


	public static WDBooleen sqlExec(final String sql,final String resId)
	{
		WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[6],BASITERATOR_QUERY);

		try
		{
			// registerCursor takes the result identifier before the SQL text, which is the reverse
			// of this method's parameter order.
			return new WDBooleen(CursorManager.registerCursor(CursorManager.getCurrentSession(true),resId,sql));
		}
		finally
		{
			_contextSQL.release();
		}
	}


   public static void sqlFerme(final String _sReq)
   {
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[12],BASITERATOR_QUERY);

      try
      {
         // Removes the cursor registered under that name. This method shares context index 12 with
         // sqlModifie.
         CursorManager.removeCursor(_sReq);
      }
      finally
      {
         _contextSQL.release();
      }
   }


   public static void sqlAssocie(final String _sReq)
   {
		// Delegates with a null column list.
		sqlAssocie(_sReq,null);
	}

   public static void sqlAssocie(final String dest,final WDObjet[] _tabCol)
   {
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[7],BASITERATOR_QUERY);

      try
      {
			// Hands the destination columns to the cursor through cacheValues.
			CursorManager.getCursor(dest,true).cacheValues(_tabCol);
      }
      finally
      {
         _contextSQL.release();
      }
   }

   public static WDObjet sqlLitCol(final String _sReq,final int _iCol)
   {
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[3],BASITERATOR_QUERY);

      try
      {
         // The column number is adjusted by decrementIfPositive before getValue is called, and a
         // null value is replaced by an empty WDChaine on the next line.
         WDObjet tmp = CursorManager.getCursor(_sReq,true).getValue(ValueConverter.decrementIfPositive(_iCol));
         return ((tmp!=null)?tmp:new WDChaine());
      }
      finally
      {
         _contextSQL.release();
      }
   }


   public static WDObjet sqlLitMemo(final String _sReq,final int _iCol)
   {
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[9],BASITERATOR_QUERY);

      try
		{
			// Follows the same read path as sqlLitCol and differs only by using context index 9.
			WDObjet tmp = CursorManager.getCursor(_sReq,true).getValue(ValueConverter.decrementIfPositive(_iCol));
			return ((tmp!=null)?tmp:new WDChaine());
		}
		finally
		{
			_contextSQL.release();
		}
	}


   public static WDObjet sqlLitMemoTexte(final String _sReq,final int _iCol)
   {
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[2],BASITERATOR_QUERY);

      try
		{
			// Follows the same read path as sqlLitCol and differs only by using context index 2.
			WDObjet tmp = CursorManager.getCursor(_sReq,true).getValue(ValueConverter.decrementIfPositive(_iCol));
			return ((tmp!=null)?tmp:new WDChaine());
		}
		finally
		{
			_contextSQL.release();
		}
	}


   public static WDObjet sqlCol(final String _sReq,final int _iNoCol)
   {
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[8],BASITERATOR_QUERY);

      try
		{
			// Follows the same read path as sqlLitCol and differs only by using context index 8.
			WDObjet tmp = CursorManager.getCursor(_sReq,true).getValue(ValueConverter.decrementIfPositive(_iNoCol));
			return ((tmp!=null)?tmp:new WDChaine());
		}
		finally
		{
			_contextSQL.release();
		}
	}

   public static void sqlModifie(final String _sReq,final int _iCol,final String _sValue)
   {
		WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[12],BASITERATOR_QUERY);

		try
		{
			// Writes the string value into the cursor's current row at the adjusted column index.
			CursorManager.getCursor(_sReq,true).setRowValues(ValueConverter.decrementIfPositive(_iCol),_sValue);
		}
		finally
		{
			_contextSQL.release();
		}
	}

   public static void sqlPrecedent(final String _sReq)
   {
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[11],BASITERATOR_QUERY);

      try
      {
         // Steps the named cursor back one row.
         CursorManager.getCursor(_sReq,true).previous();
      }
      finally
      {
         _contextSQL.release();
      }
   }

   public static void sqlSuivant(final String _sReq)
   {
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[1],BASITERATOR_QUERY);

      try
      {
         // Advances the named cursor one row.
         CursorManager.getCursor(_sReq,true).next();
      }
      finally
      {
         _contextSQL.release();
      }
   }

   public static void sqlPositionne(final String _sReq,final int _iLigne)
   {
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[0],BASITERATOR_QUERY);

      try
      {
         // The row number goes through the same decrementIfPositive adjustment as the column
         // numbers before moveTo is called.
         CursorManager.getCursor(_sReq,true).moveTo(ValueConverter.decrementIfPositive(_iLigne));
      }
      finally
      {
         _contextSQL.release();
      }
   }

   public static void sqlPremier(final String _sReq)
   {
      WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[16],BASITERATOR_QUERY);

      try
      {
         // Moves the named cursor to its first row.
         CursorManager.getCursor(_sReq,true).first();
      }
      finally
      {
         _contextSQL.release();
      }
   }

   public static void sqlPremier(final int _iConnexion,final String _sReq)
   {
      // Delegates with the query name only, so the connection number is not passed on.
      sqlPremier(_sReq);
   }

   public static void sqlDeconnecte()
   {
   	WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[18],BASITERATOR_QUERY);      

   	try
   	{
   		// Closes the session that CursorManager currently holds as active.
   		CursorManager.closeCurrentSession();
   	}
   	finally
   	{
			_contextSQL.release();
		}
   }

   public static WDChaine sqlListeTable()
   {
      // The default flags are true for the only-tables option and false for the second option.
      return sqlListeTable(true,false);
   }

   public static WDChaine sqlListeTable(final boolean _bOnlyTable)
   {
      return sqlListeTable(_bOnlyTable,false);
   }

  public static WDChaine sqlListeTable(final boolean _bOnlyTable,final boolean _b2)
  {
  	WDContexte _contextSQL = ContextRegistry.openContext(_sCtx[14],BASITERATOR_QUERY);

  	try
  	{
  		// Both flags go unchanged to buildQuery on the current session, and the text it returns
  		// becomes the result.
  		return new WDChaine(CursorManager.getCurrentSession(true).buildQuery(_bOnlyTable,_b2));
  	}
  	finally
  	{
  		_contextSQL.release();
  	}
  }

  public static WDBooleen sqlReqExiste(final String _sReq)
  {
  	// Opens no context and calls getCursor with false, so the result reflects only whether a
  	// cursor is registered under that name.
  	return new WDBooleen(CursorManager.getCursor(_sReq,false)!=null);
  }

}
