package fr.pcsoft.wdjava.core.context;

import static org.junit.Assert.assertSame;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The call context of a thread: the code of an element runs in the project element (window) of that element.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDContexteTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void codeOfAnElementRunsInItsWindow()
	{
		final WDFenetre fenetre = RuntimeSupport.createWindow();
		final WDContexte contexte = WDAppelContexte.getContexte();
		contexte.enter(1, fenetre);
		try
		{
			assertSame(fenetre, contexte.getRootElement());
		}
		finally
		{
			contexte.leave();
		}
	}
}
