package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.saisie.WDChampSaisieSimple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Token input (SaisieAjouteJeton...) on a window's edit field shown in an activity: refused until ..JetonActif is
 * True; then the tokens are added, counted, deleted, read through ..Jeton and shown in the field's view; refused
 * again once ..JetonActif is False. The text being entered (..JetonSaisieEnCours) is written and read on a field whose
 * token input was never on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIJetonTest
{
	@Test
	public void tokensWhileTokenInputIsOn() throws Exception
	{
		final WDChampSaisieSimple champ = champAffiche("SAI_MotsCles");
		assertThrows(WDException.class, () -> WDAPIJeton.saisieAjouteJeton(champ, new WDChaine("bio")));

		champ.setProp(EWDPropriete.PROP_JETONACTIF, true);
		assertEquals(1, WDAPIJeton.saisieAjouteJeton(champ, new WDChaine("bio")).getInt());
		assertEquals(2, WDAPIJeton.saisieAjouteJeton(champ, new WDChaine("local")).getInt());
		assertEquals(2, WDAPIJeton.saisieOccurrenceJeton(champ).getInt());
		WDAPIJeton.saisieSupprimeJeton(champ, new WDEntier4(1));
		assertEquals(1, WDAPIJeton.saisieOccurrenceJeton(champ).getInt());
		assertEquals("local", champ.getProp(EWDPropriete.PROP_JETON).get(1).getProp(EWDPropriete.PROP_VALEUR).getString());
		// in the field, in place of its edit text: the token, then the edit text
		final ViewGroup vue = (ViewGroup) champ.getCompPrincipal();
		assertSame(champ.getCompConteneur(), vue.getParent());
		assertEquals(2, vue.getChildCount());
		assertEquals("local", ((TextView) vue.getChildAt(0)).getText().toString());
		assertTrue(vue.getChildAt(0).isShown());

		champ.setProp(EWDPropriete.PROP_JETONACTIF, false);
		assertThrows(WDException.class, () -> WDAPIJeton.saisieOccurrenceJeton(champ));
		assertSame(champ.getCompConteneur(), champ.getCompPrincipal().getParent());
	}

	@Test
	public void enteredTextWithoutTokenInput() throws Exception
	{
		final WDChampSaisieSimple champ = champAffiche("SAI_Nom");
		// ..JetonSaisieEnCours of a field whose token input was never turned on: written and read back
		champ.setProp(EWDPropriete.PROP_JETONSAISIEENCOURS, new WDChaine("bio"));
		assertEquals("bio", champ.getProp(EWDPropriete.PROP_JETONSAISIEENCOURS).getString());
	}

	/** An edit field of a window of no project, shown in an activity. */
	private static WDChampSaisieSimple champAffiche(final String nom) throws Exception
	{
		RuntimeSupport.start();
		final Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activite);
		final WDFenetre fenetre = RuntimeSupport.createWindow();
		final WDChampSaisieSimple champ = new WDChampSaisieSimple()
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(fenetre);
				super.setRectLibelle(0, 0, 208, 21);
				super.setRectCompPrincipal(1, 21, 207, 42);
				super.setNom(nom);
				super.terminerInitialisation();
			}
		};
		champ.initialiserObjet();
		activite.setContentView(champ.getCompConteneur());
		return champ;
	}
}
