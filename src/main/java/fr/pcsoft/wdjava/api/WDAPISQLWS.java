/*
 * Adds a web-service SQL connection function that builds a WSDatabaseConnector from endpoint and
 * credential strings, registers it with CursorManager and then connects it with the login. The
 * result is the session id on success and 0 on failure. The shorter overloads fill the missing
 * trailing parameters with empty strings and call the eight-parameter form. The class keeps its
 * own context name and decoding helpers, separate from the private ones in WDAPISQL.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hf.cursor.CursorManager;
import fr.pcsoft.wdjava.database.hf.cursor.impl.WSDatabaseConnector;

public class WDAPISQLWS extends WDAPISQL
{
	// Contexte utilisé pour les APi SQLWS
	private static final String _sCtx = decodeChars(prepareChars("")); //0	sqlConnecteWS
	/**
	 * Used as the second argument of openContext in sqlConnecteWS.
	 */
	private static final int WSITERATOR_QUERY = 1;

	public static final WDEntier4 sqlConnecteWS(final String _sLogin,final String _sUrl,final String _sWebserviceIn,
			final String _sWebserviceSOAPaction)
	{
		// Identifier, password, prefix and output service are all passed as empty strings.
		return sqlConnecteWS(_sLogin,_sUrl,_sWebserviceIn,_sWebserviceSOAPaction,"","","","");
	}

	public static final WDEntier4 sqlConnecteWS(final String _sLogin,final String _sUrl,final String _sWebserviceIn,
			final String _sWebserviceSOAPaction,final String _sIdentifiant)
	{
		return sqlConnecteWS(_sLogin,_sUrl,_sWebserviceIn,_sWebserviceSOAPaction,_sIdentifiant,"","","");
	}

	public static final WDEntier4 sqlConnecteWS(final String _sLogin,final String _sUrl,final String _sWebserviceIn,
			final String _sWebserviceSOAPaction,final String _sIdentifiant, final String _sPassword)
	{
		return sqlConnecteWS(_sLogin,_sUrl,_sWebserviceIn,_sWebserviceSOAPaction,_sIdentifiant,_sPassword,"","");
	}

	public static final WDEntier4 sqlConnecteWS(final String _sLogin,final String _sUrl,final String _sWebserviceIn,
			final String _sWebserviceSOAPaction,
			final String _sIdentifiant, 
			final String _sPassword,
			final String _sPREFIX)
	{
		return sqlConnecteWS(_sLogin,_sUrl,_sWebserviceIn,_sWebserviceSOAPaction,_sIdentifiant,_sPassword,_sPREFIX,"");
	}

	/**
	 * Fonction SQLConnecteWS.<br>
	 * Ouvre une connexion SQL via un service web.
	 * 
	 * @return     : identifiant de la connexion, 0 en cas d'échec
	 */
	public static final WDEntier4 sqlConnecteWS(
			final String _sLogin,
			final String _sUrl,
			final String _sWebserviceIn,
			final String _sWebserviceSOAPaction,
			final String _sIdentifiant, 
			final String _sPassword,
			final String _sPREFIX,
			final String _sWebserviceOut
	)
	{
		WDContexte _contextSQLWS = ContextRegistry.openContext(_sCtx,WSITERATOR_QUERY);      

		try
		{
			WSDatabaseConnector newSession = new WSDatabaseConnector(
					_sUrl,_sWebserviceIn,_sWebserviceSOAPaction,_sIdentifiant,_sPassword,_sPREFIX,_sWebserviceOut);
			
			// The session is passed to addSession before connect is tried, and nothing in this
			// method removes it when connect fails.
			CursorManager.addSession(newSession);

			// A successful connect returns the connector's id, and a failure returns 0.
			if (newSession.connect(_sLogin))
				return new WDEntier4(newSession.getId());
			else 
				return new WDEntier4(0);
		}
		finally
		{
			_contextSQLWS.release();
		}
	}

	// Décodage des chaînes chiffrées (XOR)
	private static String decodeChars(char[] cars)
	{
		int l = cars.length;
		for(int i=0;l>i;i++)
		{
			// Uses the same five-position XOR scheme as WDAPISQL, but with its own constants.
			cars[i] = (char)(cars[i]^((i%5==0)?0x16:((i%5==1)?0x66:((i%5==2)?0x3F:((i%5==3)?0x4B:0x3E)))));
		}
		return new String(cars).intern();
	}

	private static char[] prepareChars(String ch)
	{
		char res[] = ch.toCharArray(); 
		// Only a single-character input gets the extra XOR.
		if (res.length==1)res[0] = (char)(res[0] ^ 62);
		return res;
	}

}
