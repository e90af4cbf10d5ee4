package com.weltelor.calculprix.wdgen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest
{
	static void dump(View v, String ind)
	{
		System.out.println(ind + v.getClass().getName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " text=" + ((android.widget.TextView) v).getText() : ""));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	@Test
	public void probe()
	{
		Robolectric.buildActivity(GWDPCalculPrix.WDLanceur.class).setup();
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(GWDFFEN_Accueil.WDActiviteFenetre.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		dump(a.getWindow().getDecorView(), "");
		GWDFFEN_Accueil f = GWDPCalculPrix.getInstance().mWD_FEN_Accueil;
		System.out.println("POIDS view " + f.mWD_ONG_SansNom2.mWD_SAI_Poids.getCompPrincipal());
		EditText poids = (EditText) f.mWD_ONG_SansNom2.mWD_SAI_Poids.getCompPrincipal();
		EditText prix = (EditText) f.mWD_ONG_SansNom2.mWD_SAI_Prix.getCompPrincipal();
		poids.setText("500");
		prix.setText("2.50");
		ShadowLooper.idleMainLooper();
		System.out.println("RES=" + f.mWD_ONG_SansNom2.mWD_SAI_res.getString() + " | caption=" + f.mWD_ONG_SansNom2.mWD_SAI_res.getProp(fr.pcsoft.wdjava.core.EWDPropriete.PROP_LIBELLE).getString());
	}
}
