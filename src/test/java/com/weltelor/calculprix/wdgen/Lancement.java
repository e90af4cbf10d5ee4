package com.weltelor.calculprix.wdgen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

/**
 * Starts the app from its launcher under Robolectric, prints the fields of the window that opens (name,
 * caption, value), types values in panes 1 and 2 as a person would and saves a screenshot of each of the
 * three panes to target/FEN_Accueil_1.png ... _3.png (README: how to start the app). The screen is 320 dp
 * wide, the width the window is designed for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h640dp-xhdpi")
public class Lancement
{
	@Test
	public void lancer() throws IOException
	{
		GWDFFEN_Accueil.GWDONG_SansNom2 onglet = Appli.demarrer();
		GWDFFEN_Accueil fenetre = GWDPCalculPrix.getInstance().mWD_FEN_Accueil;
		afficher(fenetre.mWD_PUB_SansNom1);
		afficher(onglet);
		for (ChampHost champ : new ChampHost[] {onglet.mWD_LIB_Saisissez_le_poids_ou, onglet.mWD_SAI_Poids, onglet.mWD_SAI_Prix,
			onglet.mWD_COMBO_SansNom1, onglet.mWD_SAI_res, onglet.mWD_LIB_Saisissez_le_poids_ou1, onglet.mWD_SAI_Poids1,
			onglet.mWD_SAI_Prix1, onglet.mWD_COMBO_SansNom2, onglet.mWD_SAI_res1, onglet.mWD_SEL_SansNom1, onglet.mWD_SEL_Langue})
		{
			afficher(champ);
		}

		Appli.saisir(onglet.mWD_SAI_Poids, "500");
		Appli.saisir(onglet.mWD_SAI_Prix, "2.50");
		Appli.choisir(onglet.mWD_COMBO_SansNom1, "g");
		capturer(fenetre, 1);
		onglet.setValeur(2);
		Appli.saisir(onglet.mWD_SAI_Poids1, "250");
		Appli.saisir(onglet.mWD_SAI_Prix1, "12");
		Appli.choisir(onglet.mWD_COMBO_SansNom2, "g");
		capturer(fenetre, 2);
		onglet.setValeur(3);
		ShadowLooper.idleMainLooper();
		capturer(fenetre, 3);
	}

	/**
	 * Saves what the screen shows to target/FEN_Accueil_<volet>.png.
	 */
	private static void capturer(GWDFFEN_Accueil fenetre, int volet) throws IOException
	{
		View vue = fenetre.getActivite().getWindow().getDecorView();
		DisplayMetrics ecran = vue.getResources().getDisplayMetrics();
		vue.measure(View.MeasureSpec.makeMeasureSpec(ecran.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(ecran.heightPixels, View.MeasureSpec.EXACTLY));
		vue.layout(0, 0, ecran.widthPixels, ecran.heightPixels);
		ShadowLooper.idleMainLooper();
		Bitmap image = Bitmap.createBitmap(vue.getWidth(), vue.getHeight(), Bitmap.Config.ARGB_8888);
		vue.draw(new Canvas(image));
		File fichier = new File("target/FEN_Accueil_" + volet + ".png").getAbsoluteFile();
		try (FileOutputStream sortie = new FileOutputStream(fichier))
		{
			image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
		}
		System.out.println("Screenshot: " + fichier);
	}

	private static void afficher(ChampHost champ)
	{
		System.out.println(lire(champ, EWDPropriete.PROP_NOM) + " | " + lire(champ, EWDPropriete.PROP_LIBELLE) + " | "
			+ lire(champ, EWDPropriete.PROP_VALEUR));
	}

	/** A property that a field doesn't have (a tab control's value...) prints as "-". */
	private static String lire(ChampHost champ, EWDPropriete propriete)
	{
		try
		{
			return champ.getProp(propriete).getString();
		}
		catch (RuntimeException e)
		{
			return "-";
		}
	}
}
