package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioManager;

import androidx.appcompat.app.AppCompatActivity;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * VolumeBoutonPhysique: the stream that the device's volume buttons drive in a window is set on the window's activity
 * and read back; then the rules: -1 gives back the default stream, an unknown stream fails and leaves the setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIHardwareTest
{
	private AppCompatActivity activity;
	private WDFenetre fenetre;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
		fenetre = new WDFenetre()
		{
			@Override
			public WDProjet getProjet()
			{
				return null;
			}

			@Override
			public AppCompatActivity getActivite()
			{
				return activity;
			}
		};
	}

	@Test
	public void boutonsPhysiquesSurLeFluxMusique()
	{
		assertTrue(WDAPIHardware.volumeBoutonPhysique(fenetre, AudioManager.STREAM_MUSIC).getBoolean());
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		assertEquals(AudioManager.STREAM_MUSIC, WDAPIHardware.volumeBoutonPhysique(fenetre).getInt());
	}

	@Test
	public void fluxParDefautEtFluxInconnu()
	{
		assertTrue(WDAPIHardware.volumeBoutonPhysique(fenetre, AudioManager.STREAM_ALARM).getBoolean());
		// unknown stream: error, the setting stays
		assertFalse(WDAPIHardware.volumeBoutonPhysique(fenetre, 9).getBoolean());
		assertEquals(AudioManager.STREAM_ALARM, WDAPIHardware.volumeBoutonPhysique(fenetre).getInt());
		// -1: back to the default stream, read back as -1
		assertTrue(WDAPIHardware.volumeBoutonPhysique(fenetre, -1).getBoolean());
		assertEquals(AudioManager.USE_DEFAULT_STREAM_TYPE, activity.getVolumeControlStream());
		assertEquals(-1, WDAPIHardware.volumeBoutonPhysique(fenetre).getInt());
	}
}
