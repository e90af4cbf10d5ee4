package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.CallbackProvider;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.ui.masque.WDMasqueSaisieWL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * MasqueFormate: a text goes through the mask's output procedures (validated, then formatted).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIMasqueTest
{
	/** A procedure variable that gives its callback directly. */
	private static final class Procedure extends WDProcedure implements CallbackProvider
	{
		Procedure(WDCallback callback)
		{
			super(callback);
		}
	}

	/** Output validation: only digits are valid. */
	public static WDObjet chiffresSeulement(WDObjet texte)
	{
		return new WDBooleen(texte.getString().matches("[0-9 ]+"));
	}

	/** Output formatting: the spaces are removed from the text (parameter by reference). */
	public static WDObjet sansEspace(WDObjet texte)
	{
		texte.setValeur(texte.getString().replace(" ", ""));
		return null;
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void formatsAText() throws Exception
	{
		final WDMasqueSaisieWL masque = new WDMasqueSaisieWL();
		// without procedures the text stays as it is
		assertEquals("12 34", WDAPIMasque.masqueFormate(masque, "12 34").getString());

		masque.setProp(EWDPropriete.PROP_VALIDEENSORTIE, new Procedure(new WDCallback("chiffresSeulement",
			WDAPIMasqueTest.class.getMethod("chiffresSeulement", WDObjet.class), null)));
		masque.setProp(EWDPropriete.PROP_FORMATEENSORTIE, new Procedure(new WDCallback("sansEspace",
			WDAPIMasqueTest.class.getMethod("sansEspace", WDObjet.class), null)));

		assertEquals("1234", WDAPIMasque.masqueFormate(masque, "12 34").getString());
		// a text the mask does not accept gives an empty text
		assertEquals("", WDAPIMasque.masqueFormate(masque, "12a4").getString());
	}
}
