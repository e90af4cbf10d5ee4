package fr.pcsoft.wdjava.ui.champs.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rating field: a window's rating of 5 notes in halves, its image a red square, takes its initial value, rounds a
 * value set to the half note above, keeps it between 0 and its number of notes (..BorneMax, at least 2), and lights
 * as many notes as its value (a half note half lit); in whole notes the value is read as an integer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WDChampRatingTest
{
	private Activity activite;
	private WDFenetre fenetre;
	private String cheminImage;

	/** A rating as the generated code declares it: window, notes and mode, image, initial value. */
	private final class Notation extends WDChampRating
	{
		private final int mode;

		Notation(int mode)
		{
			this.mode = mode;
		}

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(fenetre);
			super.setNom("RATING_Avis");
			super.setParamRating(5, mode);
			super.setParamImage(cheminImage, 1, false, false);
			super.setValeurInitiale(3);
			super.terminerInitialisation();
		}
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activite);
		fenetre = RuntimeSupport.createWindow();
		final File fichier = File.createTempFile("note", ".png");
		final Bitmap carre = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		carre.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(fichier))
		{
			carre.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		cheminImage = fichier.getAbsolutePath();
	}

	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	private static Notation creer(Notation notation)
	{
		notation.initialiserObjet();
		return notation;
	}

	private static boolean allume(Bitmap dessin, int x)
	{
		return dessin.getPixel(x, 20) == Color.RED;
	}

	@Test
	public void valueBoundsAndNotesLit()
	{
		final Notation notation = creer(new Notation(1));
		assertEquals(3.0, notation.getValeur().getDouble(), 0);
		assertTrue(notation.getValeur() instanceof WDReel);

		// halves: 2.3 is shown as 2.5; out of the bounds, the value is brought back to 0..5
		notation.setValeur(new WDReel(2.3));
		assertEquals(2.5, notation.getValeur().getDouble(), 1e-6);
		notation.setValeur(new WDEntier4(9));
		assertEquals(5.0, notation.getValeur().getDouble(), 0);
		notation.setValeur(new WDEntier4(-2));
		assertEquals(0.0, notation.getValeur().getDouble(), 0);
		assertEquals(0, notation.getBorneMin().getInt());
		assertEquals(5, notation.getBorneMax().getInt());

		// the view lights two notes and a half out of five: each note 40 wide
		notation.setValeur(new WDReel(2.5));
		final View vue = notation.getCompPrincipal();
		vue.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		vue.layout(0, 0, 200, 40);
		final Bitmap dessin = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
		vue.draw(new Canvas(dessin));
		assertTrue(allume(dessin, 20));
		assertTrue(allume(dessin, 60));
		assertTrue(allume(dessin, 85));
		assertFalse(allume(dessin, 115));
		assertFalse(allume(dessin, 140));
		assertFalse(allume(dessin, 180));

		// fewer notes: the value follows the bound; never fewer than 2 notes
		notation.setValeur(new WDEntier4(5));
		notation.setBorneMax(new WDEntier4(3));
		assertEquals(3, notation.getBorneMax().getInt());
		assertEquals(3.0, notation.getValeur().getDouble(), 0);
		notation.setBorneMax(new WDEntier4(1));
		assertEquals(2, notation.getBorneMax().getInt());
	}

	@Test
	public void wholeNotesAndReset()
	{
		final Notation notation = creer(new Notation(0));
		// whole notes: a note touched is a note lit, the value is an integer
		notation.setValeur(new WDReel(2.3));
		assertTrue(notation.getValeur() instanceof WDEntier4);
		assertEquals(3, notation.getValeur().getInt());
		notation.raz(false);
		assertEquals(3, notation.getValeur().getInt());
	}
}
