package fr.pcsoft.wdjava.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The JSON type as a program uses it: a text assigned to a JSON variable is read into members and array elements,
 * and members assigned one by one write back as JSON text. Then the rules: arrays count from 1 and grow when written
 * past their end, a null member is null, strings are escaped, a text that is not JSON stays a string.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDJSONTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void textReadThenWritten() throws Exception
	{
		final WDJSON article = new WDJSON();
		article.setValeur(new WDChaine("{\"nom\":\"Pommes\",\"prix\":2.5,\"tags\":[\"bio\",\"local\"],\"promo\":true,\"stock\":null}"));
		assertEquals("Pommes", article.getElement("nom").getString());
		assertEquals(2.5, article.getElement("prix").getDouble(), 0);
		assertEquals("local", article.getElement("tags").get(2).getString());
		assertTrue(article.getElement("promo").getBoolean());
		assertTrue(article.getElement("stock").isNull());

		final JSONObject relu = new JSONObject(article.getString());
		assertEquals("Pommes", relu.getString("nom"));
		assertEquals(2.5, (Double) relu.get("prix"), 0);
		assertEquals("bio", relu.getJSONArray("tags").getString(0));
		assertTrue(relu.has("stock") && relu.isNull("stock"));
	}

	@Test
	public void numbersReadCompute()
	{
		final String texte = "{\"panier\":[{\"ref\":\"K7\",\"qte\":4,\"pu\":1.25},{\"ref\":\"M2\",\"qte\":1,\"pu\":9.9}]}";
		final WDJSON commande = new WDJSON();
		commande.setValeur(new WDChaine(texte));
		final WDObjet panier = commande.getElement("panier");
		assertEquals("5", panier.get(1).getElement("qte").opPlus(1).getString());
		WDObjet total = new WDEntier4(0);
		for (int i = 1; i <= 2; i++)
		{
			total = total.opPlus(panier.get(i).getElement("qte").opMult(panier.get(i).getElement("pu")));
		}
		assertEquals(14.9, total.getDouble(), 1e-9);
		// written back as bare numbers
		assertEquals(texte, commande.getString());
	}

	@Test
	public void membersWrittenOneByOne() throws Exception
	{
		final WDJSON commande = new WDJSON();
		commande.getElement("client").setValeur(new WDChaine("Durand \"fils\""));
		commande.getElement("qte").setValeur(new WDEntier4(3));
		commande.getElement("payee").setValeur(new WDBooleen(false));
		commande.getElement("lignes").get(2).getElement("ref").setValeur(new WDChaine("A2"));
		final JSONObject relu = new JSONObject(commande.getString());
		assertEquals("Durand \"fils\"", relu.getString("client"));
		assertEquals(3, relu.getInt("qte"));
		assertFalse(relu.getBoolean("payee"));
		assertEquals(2, relu.getJSONArray("lignes").length());
		assertTrue(relu.getJSONArray("lignes").isNull(0));
		assertEquals("A2", relu.getJSONArray("lignes").getJSONObject(1).getString("ref"));
	}

	@Test
	public void textThatIsNotJsonStaysAString()
	{
		final WDJSON valeur = new WDJSON();
		valeur.setValeur(new WDChaine("prix: 3"));
		assertEquals("prix: 3", valeur.getValeur().getString());
	}
}
