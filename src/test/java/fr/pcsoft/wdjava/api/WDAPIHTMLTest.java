package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.html.WDChampEditeurHTML;
import fr.pcsoft.wdjava.ui.champs.html.WDChampHTML;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * HTML field and HTML editor (HTML*, ExécuteJS, EditeurHTML* functions) on the sandbox web view: the page given as
 * value is loaded, scripts and navigation go to the web view, the editor receives its commands; then the rules: an
 * editor function refuses a field that is no editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIHTMLTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activity);
	}

	@Test
	public void pageScriptAndNavigation()
	{
		final WDChampHTML champ = new WDChampHTML();
		final ShadowWebView vue = shadowOf(champ.getWebView());
		champ.setValeur(new WDChaine("<html><body>Bonjour</body></html>"));
		assertEquals("<html><body>Bonjour</body></html>", vue.getLastLoadDataWithBaseURL().data);

		assertTrue(WDAPIHTML.executeJS(champ, "document.title").getBoolean());
		assertEquals("document.title", vue.getLastEvaluatedJavascript());

		// history: two pages visited
		vue.pushEntryToHistory("https://example.org/1");
		vue.pushEntryToHistory("https://example.org/2");
		WDAPIHTML.htmlNavigue(champ, 0);
		WDAPIHTML.htmlNavigue(champ, 1);
		WDAPIHTML.htmlNavigue(champ, 3);
		assertEquals(1, vue.getGoBackInvocations());
		assertEquals(1, vue.getGoForwardInvocations());
		assertEquals(1, vue.getReloadInvocations());
	}

	@Test
	public void editorCommandsAndFieldType()
	{
		final WDChampEditeurHTML editeur = new WDChampEditeurHTML();
		final ShadowWebView vue = shadowOf(editeur.getWebView());
		// no command reaches the editor before its page is loaded
		WDAPIHTML.editeurHTMLInsere(editeur, "<i>trop tôt</i>");
		assertEquals(null, vue.getLastEvaluatedJavascript());
		// the web view tells that the editor page is loaded
		vue.getWebViewClient().onPageFinished(editeur.getWebView(), "about:blank");
		WDAPIHTML.editeurHTMLInsere(editeur, "<b>gras</b>");
		final String script = vue.getLastEvaluatedJavascript();
		assertNotNull(script);
		// the HTML goes quoted as the argument of the editor's command
		assertTrue(script, script.endsWith("(" + JSONObject.quote("<b>gras</b>") + ");"));

		// an HTML field is no editor
		try
		{
			WDAPIHTML.editeurHTMLInsere(new WDChampHTML(), "texte");
			fail();
		}
		catch (WDException e)
		{
			// expected
		}
	}
}
