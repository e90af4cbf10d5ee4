package com.weltelor.calculprix;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.weltelor.calculprix.wdgen.GWDPCalculPrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LancementTest
{
	@Test
	public void lanceur()
	{
		Robolectric.buildActivity(GWDPCalculPrix.WDLanceur.class).setup();
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper();
		Intent fenetre = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(fenetre);
		System.out.println("STARTED " + fenetre.getComponent());
	}
}
