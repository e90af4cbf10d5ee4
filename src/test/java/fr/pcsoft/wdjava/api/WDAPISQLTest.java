package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import fr.pcsoft.wdjava.core.erreur.WDException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * SQL functions (SQLExec, SQLLitCol, SQLChangeConnexion...) work on the queries of the connections opened by
 * SQLConnecteWS: a query that was never run is unknown (reading it is a WLangage error), and a connection number
 * that was never given out cannot be made current.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPISQLTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void unknownQueriesAndConnections()
	{
		assertFalse(WDAPISQL.sqlReqExiste("REQ_JAMAIS_EXECUTEE").getBoolean());
		assertFalse(WDAPISQL.sqlChangeConnexion(987654).getBoolean());
		// closing an unknown query does nothing
		WDAPISQL.sqlFerme("REQ_JAMAIS_EXECUTEE");
		try
		{
			WDAPISQL.sqlLitCol("REQ_JAMAIS_EXECUTEE", 1);
			fail("reading a query that was never run must raise an error");
		}
		catch (WDException attendu)
		{
			// the WLangage error of the function
		}
	}
}
