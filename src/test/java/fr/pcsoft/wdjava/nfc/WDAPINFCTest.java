package fr.pcsoft.wdjava.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.os.Bundle;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.api.WDAPINFC;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Timer;

/**
 * NFC data: a tag read from an NDEF message gives its data (text, media) and its properties through nfcTag /
 * nfcDonnée; a tag built by the program (data added to its Donnée collection) is converted into the NDEF message
 * written on a tag and read back the same; then the rules: a data without type refuses a content, an empty tag is
 * written as an empty record, and NFCEtat reports the error state on a device without NFC; NFCEcritTag there comes
 * back at once with the NFC error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPINFCTest
{
	private static final int TECH_NDEF = 6;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	/** Android tag holding the NDEF message (as the NFC service hands it to the activity). */
	private static Tag tagNdef(NdefMessage message, boolean lectureSeule) throws Exception
	{
		final Bundle extras = new Bundle();
		extras.putParcelable("ndefmsg", message);
		extras.putInt("ndefmaxlength", 137);
		extras.putInt("ndefcardstate", lectureSeule ? 1 : 2);
		extras.putInt("ndeftype", 2);
		final Method mock = Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class);
		return (Tag) mock.invoke(null, new byte[] { 4, 0x2A, 0x11 }, new int[] { TECH_NDEF }, new Bundle[] { extras }, 0L);
	}

	private static WDNFCTag lire(NdefMessage message, boolean lectureSeule) throws Exception
	{
		return new WDNFCTag(WDNFCManager.TagNFC.fromTag(tagNdef(message, lectureSeule)));
	}

	private static AbstractWDCollection<?> donnees(WDNFCTag tag)
	{
		return (AbstractWDCollection<?>) tag.getProp(EWDPropriete.PROP_DONNEE);
	}

	@Test
	public void tagLuDonneDonnees() throws Exception
	{
		final NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("fr", "Prix au kg : 12,50"),
				NdefRecord.createMime("application/x-calculprix", new byte[] { 1, 2, 3 }));
		final WDNFCTag tag = lire(message, true);

		assertEquals(137, tag.getProp(EWDPropriete.PROP_TAILLEMAX).getInt());
		assertTrue(tag.getProp(EWDPropriete.PROP_LECTURESEULE).getBoolean());
		assertArrayEquals(new byte[] { 4, 0x2A, 0x11 }, tag.getProp(EWDPropriete.PROP_IDENTIFIANT).getDonneeBinaire());

		final AbstractWDCollection<?> donnees = donnees(tag);
		assertEquals(2, donnees.getNbElementTotal());
		final WDObjet texte = donnees.get(1);
		assertEquals(WDNFCDonnee.TYPE_TEXT, texte.getProp(EWDPropriete.PROP_TYPE).getInt());
		assertEquals("Prix au kg : 12,50", texte.getProp(EWDPropriete.PROP_CONTENU).getString());
		final WDObjet media = donnees.get(2);
		assertEquals(WDNFCDonnee.TYPE_MEDIA, media.getProp(EWDPropriete.PROP_TYPE).getInt());
		assertEquals("application/x-calculprix", media.getProp(EWDPropriete.PROP_TYPEMIME).getString());
		assertArrayEquals(new byte[] { 1, 2, 3 }, media.getProp(EWDPropriete.PROP_CONTENU).getDonneeBinaire());
	}

	@Test
	public void tagConstruitEcritPuisRelu() throws Exception
	{
		final WDNFCTag tag = new WDNFCTag();
		final WDNFCDonnee media = new WDNFCDonnee();
		media.setProp(EWDPropriete.PROP_TYPE, new WDEntier4(WDNFCDonnee.TYPE_MEDIA));
		media.setProp(EWDPropriete.PROP_TYPEMIME, new WDChaine("text/plain"));
		media.setProp(EWDPropriete.PROP_CONTENU, new WDChaine("Pommes 3,20 EUR/kg"));
		donnees(tag).append(media, 0);
		final WDNFCDonnee lien = new WDNFCDonnee();
		lien.setProp(EWDPropriete.PROP_TYPE, new WDEntier4(WDNFCDonnee.TYPE_URI));
		lien.setProp(EWDPropriete.PROP_CONTENU, new WDChaine("https://calculprix.example/pommes"));
		donnees(tag).append(lien, 0);
		assertEquals(2, donnees(tag).getNbElementTotal());

		// NFCEcritTag writes the NDEF message of the tag
		final NdefMessage message = tag.getTagNfc().toNdefMessage();
		assertEquals(2, message.getRecords().length);

		final WDNFCTag relu = lire(message, false);
		assertFalse(relu.getProp(EWDPropriete.PROP_LECTURESEULE).getBoolean());
		final AbstractWDCollection<?> donnees = donnees(relu);
		assertEquals(2, donnees.getNbElementTotal());
		assertEquals("text/plain", donnees.get(1).getProp(EWDPropriete.PROP_TYPEMIME).getString());
		assertEquals("Pommes 3,20 EUR/kg",
				new String(donnees.get(1).getProp(EWDPropriete.PROP_CONTENU).getDonneeBinaire(), StandardCharsets.UTF_8));
		assertEquals(WDNFCDonnee.TYPE_URI, donnees.get(2).getProp(EWDPropriete.PROP_TYPE).getInt());
		assertEquals("https://calculprix.example/pommes", donnees.get(2).getProp(EWDPropriete.PROP_CONTENU).getString());
	}

	@Test
	public void regles() throws Exception
	{
		// an empty tag is written as one empty record, read back as one empty data
		final NdefMessage vide = new WDNFCTag().getTagNfc().toNdefMessage();
		assertEquals(1, vide.getRecords().length);
		assertEquals(NdefRecord.TNF_EMPTY, vide.getRecords()[0].getTnf());
		assertEquals(WDNFCDonnee.TYPE_EMPTY, donnees(lire(vide, false)).get(1).getProp(EWDPropriete.PROP_TYPE).getInt());

		// the mime type given before the type is kept for the media record
		final WDNFCDonnee media = new WDNFCDonnee();
		media.setProp(EWDPropriete.PROP_TYPEMIME, new WDChaine("image/png"));
		media.setProp(EWDPropriete.PROP_TYPE, new WDEntier4(WDNFCDonnee.TYPE_MEDIA));
		assertEquals("image/png", media.getProp(EWDPropriete.PROP_TYPEMIME).getString());

		// a data without type refuses a content
		boolean refuse = false;
		try
		{
			new WDNFCDonnee().setProp(EWDPropriete.PROP_CONTENU, new WDChaine("x"));
		}
		catch (RuntimeException e)
		{
			refuse = true;
		}
		assertTrue(refuse);
		// and its content reads empty
		assertEquals("", new WDNFCDonnee().getProp(EWDPropriete.PROP_CONTENU).getString());

		// no NFC adapter on this device: NFCEtat gives the error state
		assertEquals(-1, WDAPINFC.NFCEtat().getInt());
	}

	@Test
	public void intentSansActionIgnore()
	{
		// an intent without action that reaches the window while NFC listens is let through
		new NfcActivityListener(null).onNewIntent(null, new Intent());
	}

	@Test
	public void ecritureSansNfcRevientEnErreur() throws Exception
	{
		RuntimeSupport.createMainProject();
		final WDNFCTag tag = new WDNFCTag();
		final WDNFCDonnee texte = new WDNFCDonnee();
		texte.setProp(EWDPropriete.PROP_TYPE, new WDEntier4(WDNFCDonnee.TYPE_TEXT));
		texte.setProp(EWDPropriete.PROP_CONTENU, new WDChaine("Poires 2,80 EUR/kg"));
		donnees(tag).append(texte, 0);

		// a write that doesn't come back fails
		final Timer garde = RuntimeSupport.garde("NFCEcritTag ne revient pas");
		final WDObjet resultat = WDAPINFC.NFCEcritTag(tag);
		garde.cancel();

		// the runtime takes this device for an emulator: NFC error -8, kept as the error of the call
		assertEquals(-8, resultat.getInt());
		assertNotNull(RuntimeSupport.derniereErreur());
	}
}
