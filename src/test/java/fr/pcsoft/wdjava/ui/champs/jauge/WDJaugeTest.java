package fr.pcsoft.wdjava.ui.champs.jauge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * Gauge field: a window's gauge from 0 to 200, red on white, takes its initial value, keeps a value set between its
 * bounds (..BorneMin, ..BorneMax move the value with them), fills the part of its width that the value is of the
 * range, and a progress given on another scale (as a download reports it) is brought to its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WDJaugeTest
{
	private WDFenetre fen;
	private WDJauge jauge;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		ActivityContext.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		fen = RuntimeSupport.createWindow();
		// as the generated code declares it: window, bounds and initial value, colours (0xBBGGRR)
		jauge = new WDJauge()
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(fen);
				super.setNom("JAUGE_Progression");
				super.setParamJauge(0, 200, 50, false, false);
				super.setStyleJauge(0x0000FF, 0, 0, 0xFFFFFF, false);
				super.terminerInitialisation();
			}
		};
		jauge.initialiserObjet();
	}

	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	/** Number of red pixels on the middle row of the drawn gauge, 200 wide. */
	private int rempli()
	{
		final View vue = jauge.getCompPrincipal();
		vue.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
		vue.layout(0, 0, 200, 20);
		final Bitmap dessin = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
		vue.draw(new Canvas(dessin));
		int n = 0;
		for (int x = 0; x < 200; x++)
		{
			if (dessin.getPixel(x, 10) == Color.RED)
			{
				n++;
			}
		}
		return n;
	}

	@Test
	public void valueBoundsAndFilledPart()
	{
		assertEquals(50, jauge.getValeur().getInt());
		assertEquals(50, rempli());

		jauge.setValeur(new WDEntier4(150));
		assertEquals(150, jauge.getValeur().getInt());
		assertEquals(150, rempli());
		// out of the bounds: brought back to them
		jauge.setValeur(new WDEntier4(300));
		assertEquals(200, jauge.getValeur().getInt());
		assertEquals(200, rempli());
		jauge.setValeur(new WDEntier4(-5));
		assertEquals(0, jauge.getValeur().getInt());
		assertEquals(0, rempli());

		// the bounds move the value with them; the gauge fills the same part of a new range
		jauge.setValeur(new WDEntier4(150));
		jauge.setBorneMax(new WDEntier4(100));
		assertEquals(100, jauge.getBorneMax().getInt());
		assertEquals(100, jauge.getValeur().getInt());
		jauge.setBorneMin(new WDEntier4(50));
		assertEquals(50, jauge.getBorneMin().getInt());
		jauge.setValeur(new WDEntier4(10));
		assertEquals(50, jauge.getValeur().getInt());
		jauge.setValeur(new WDEntier4(75));
		assertEquals(100, rempli());

		// a progress of 30 out of 10..70 is half of the gauge's own range 50..100
		jauge.setProgressValue(40, 10, 70);
		assertEquals(75, jauge.getValeur().getInt());
		jauge.raz(false);
		assertEquals(50, jauge.getValeur().getInt());
	}
}
