package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.geo.map.WDCarteCercle;
import fr.pcsoft.wdjava.geo.map.WDCarteImage;
import fr.pcsoft.wdjava.geo.map.WDGglMarqueur;
import fr.pcsoft.wdjava.geo.map.WDMarqueur;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Map field (CarteXXX functions): the position shown and the markers set through the functions are kept by the
 * field (the map itself is not drawn in the sandbox); then the rules: a marker is added once and removed only if it
 * is on the map, a position must be valid, the style must be a known one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPICarteTest
{
	private WDChampCarteV2 carte;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activity);
		carte = new WDChampCarteV2();
	}

	private static WDGeoPosition position(double latitude, double longitude)
	{
		final WDGeoPosition position = new WDGeoPosition();
		position.setLatitude(latitude);
		position.setLongitude(longitude);
		return position;
	}

	@Test
	public void positionAndMarkers()
	{
		assertTrue(WDAPICarte.carteAffichePosition(carte, position(45.764, 4.8357)).getBoolean());
		final WDGeoPosition centre = WDAPICarte.carteRecuperePosition(carte);
		assertEquals(45.764, centre.getLatitude(), 1e-9);
		assertEquals(4.8357, centre.getLongitude(), 1e-9);

		final WDMarqueur marqueur = new WDMarqueur();
		marqueur.setProp(EWDPropriete.PROP_POSITION, position(48.8566, 2.3522));
		assertTrue(WDAPICarte.carteAjouteMarqueur(carte, marqueur).getBoolean());
		assertTrue(WDAPICarte.carteAjouteMarqueur(carte, 43.6, 1.44).getBoolean());
		assertTrue(WDAPICarte.carteSupprimeMarqueur(carte, marqueur).getBoolean());
		assertTrue(WDAPICarte.carteSupprimeMarqueur(carte).getBoolean());
	}

	@Test
	public void markerAndPositionRules()
	{
		final WDMarqueur marqueur = new WDMarqueur();
		marqueur.setProp(EWDPropriete.PROP_POSITION, position(48.8566, 2.3522));
		// removing a marker that is not on the map fails
		assertFalse(WDAPICarte.carteSupprimeMarqueur(carte, marqueur).getBoolean());
		assertTrue(WDAPICarte.carteAjouteMarqueur(carte, marqueur).getBoolean());
		// the same marker is not added twice
		assertFalse(WDAPICarte.carteAjouteMarqueur(carte, marqueur).getBoolean());
		// once removed (with all the others), it can no longer be removed
		assertTrue(WDAPICarte.carteSupprimeMarqueur(carte).getBoolean());
		assertFalse(WDAPICarte.carteSupprimeMarqueur(carte, marqueur).getBoolean());

		// a position without coordinates is not shown: the centre stays where it was
		assertTrue(WDAPICarte.carteAffichePosition(carte, position(10, 20)).getBoolean());
		assertFalse(WDAPICarte.carteAffichePosition(carte, new WDGeoPosition()).getBoolean());
		assertEquals(10, WDAPICarte.carteRecuperePosition(carte).getLatitude(), 1e-9);

		// style: known styles only
		assertTrue(WDAPICarte.carteChangeStyle(carte, 2).getBoolean());
		assertEquals(2, WDAPICarte.carteRecupereStyle(carte).getInt());
		assertFalse(WDAPICarte.carteChangeStyle(carte, 99).getBoolean());
		assertEquals(2, WDAPICarte.carteRecupereStyle(carte).getInt());
	}

	@Test
	public void positionWithLatitudeOnlyIsNotShown()
	{
		// only the latitude is set: the position has no longitude and is not shown
		final WDGeoPosition position = new WDGeoPosition();
		position.setProp(EWDPropriete.PROP_LATITUDE, new WDReel(45.764));
		assertFalse(WDAPICarte.carteAffichePosition(carte, position).getBoolean());
	}

	@Test
	public void circleCloneHasItsOwnCentre()
	{
		final WDCarteCercle cercle = new WDCarteCercle();
		cercle.setProp(EWDPropriete.PROP_CENTRE, position(45.764, 4.8357));
		final WDCarteCercle copie = (WDCarteCercle) cercle.getClone();
		copie.setProp(EWDPropriete.PROP_CENTRE, position(48.8566, 2.3522));
		assertEquals(45.764, ((WDGeoPosition) cercle.getProp(EWDPropriete.PROP_CENTRE)).getLatitude(), 1e-9);
	}

	@Test
	public void googleMarkerLetterIsReadAsText()
	{
		final WDGglMarqueur marqueur = new WDGglMarqueur();
		marqueur.setProp(EWDPropriete.PROP_LETTRE, new WDChaine("A"));
		assertEquals("A", marqueur.getProp(EWDPropriete.PROP_LETTRE).getString());
	}

	@Test
	public void googleMarkerLetterIsItsLabel()
	{
		final WDGglMarqueur marqueur = new WDGglMarqueur();
		marqueur.setProp(EWDPropriete.PROP_LETTRE, new WDChaine("A"));
		assertTrue(marqueur.buildMarkerString().endsWith("A"));
	}

	@Test
	public void shapeOrImageGivenAloneIsRemovedFromTheCurrentMap()
	{
		final WDCarteCercle cercle = new WDCarteCercle();
		final WDCarteCercle autreCercle = new WDCarteCercle();
		final WDCarteImage image = new WDCarteImage();
		final WDCarteImage autreImage = new WDCarteImage();
		assertTrue(WDAPICarte.carteAjouteForme(carte, cercle).getBoolean());
		assertTrue(WDAPICarte.carteAjouteForme(carte, autreCercle).getBoolean());
		assertTrue(WDAPICarte.carteAjouteImage(carte, image).getBoolean());
		assertTrue(WDAPICarte.carteAjouteImage(carte, autreImage).getBoolean());
		final WDContexte contexte = WDAppelContexte.getContexte();
		contexte.enter(0, carte);
		try
		{
			// only the given shape (image) leaves the map being processed
			assertTrue(WDAPICarte.carteSupprimeForme(cercle).getBoolean());
			assertTrue(WDAPICarte.carteSupprimeImage(image).getBoolean());
		}
		finally
		{
			contexte.leave();
		}
		assertFalse(WDAPICarte.carteSupprimeForme(carte, cercle).getBoolean());
		assertTrue(WDAPICarte.carteSupprimeForme(carte, autreCercle).getBoolean());
		assertFalse(WDAPICarte.carteSupprimeImage(carte, image).getBoolean());
		assertTrue(WDAPICarte.carteSupprimeImage(carte, autreImage).getBoolean());
	}
}
