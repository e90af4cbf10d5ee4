package fr.pcsoft.wdjava.ui.champs.potentiometre;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Slider field: a window's slider from 0 to 100 takes its initial value, keeps a value set between its bounds, and a
 * touch on its track sets the value at that point of the range and runs its modification code; the native slider
 * shows the value set as its bar's progress from its lower bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDPotentiometreTest
{
	private WDFenetre fen;
	private int modifications;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		ActivityContext.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		fen = RuntimeSupport.createWindow();
	}

	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	private static void toucher(View vue, int action, float x)
	{
		final long t = SystemClock.uptimeMillis();
		final MotionEvent evenement = MotionEvent.obtain(t, t, action, x, 10, 0);
		vue.dispatchTouchEvent(evenement);
		evenement.recycle();
	}

	@Test
	public void valueBoundsAndTouch()
	{
		// as the generated code declares it: window, bounds, initial value, horizontal, ticks every 10, focusable
		final WDPotentiometre potar = new WDPotentiometre()
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(fen);
				super.setNom("POT_Volume");
				super.setParamPotar(0, 100, 20, false, 10, true);
				super.setParamGraduation(true, false);
				super.terminerInitialisation();
			}

			@Override
			public void modification()
			{
				modifications++;
			}
		};
		potar.initialiserObjet();
		assertEquals(20, potar.getValeur().getInt());
		potar.setValeur(new WDEntier4(130));
		assertEquals(100, potar.getValeur().getInt());
		potar.setValeur(new WDEntier4(-1));
		assertEquals(0, potar.getValeur().getInt());
		assertEquals(0, modifications);

		// a track 200 wide between the margins and the thumb: a touch in its middle gives 50, past its end 100
		final View vue = potar.getCompPrincipal();
		final int largeur = 200 + 2 * WDPotentiometre.tickMargin + WDPotentiometre.defaultLength;
		vue.measure(View.MeasureSpec.makeMeasureSpec(largeur, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		vue.layout(0, 0, largeur, 40);
		vue.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(largeur, 40, android.graphics.Bitmap.Config.ARGB_8888)));
		final int debut = (largeur - 200) / 2;
		toucher(vue, MotionEvent.ACTION_DOWN, debut + 100);
		ShadowLooper.idleMainLooper();
		assertEquals(50, potar.getValeur().getInt());
		assertEquals(1, modifications);
		toucher(vue, MotionEvent.ACTION_MOVE, largeur);
		toucher(vue, MotionEvent.ACTION_UP, largeur);
		ShadowLooper.idleMainLooper();
		assertEquals(100, potar.getValeur().getInt());
		assertEquals(2, modifications);
	}

	@Test
	public void nativeSliderProgress()
	{
		final WDPotentiometreNatif potar = new WDPotentiometreNatif()
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(fen);
				super.setNom("POT_Natif");
				super.setParamPotar(10, 60, 20, true);
				super.terminerInitialisation();
			}
		};
		potar.initialiserObjet();
		assertEquals(50, potar.seekBar.getMax());
		assertEquals(10, potar.seekBar.getProgress());
		potar.setValeur(new WDEntier4(100));
		assertEquals(60, potar.getValeur().getInt());
		assertEquals(50, potar.seekBar.getProgress());
		// the bar moved by the user gives the value back from the lower bound
		potar.onProgressChanged(potar.seekBar, 5, true);
		assertEquals(15, potar.getValeur().getInt());
	}
}
