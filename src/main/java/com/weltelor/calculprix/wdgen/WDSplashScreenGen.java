/*
 * Supplies fixed splash-screen settings: integer colours for the background and label, no
 * gradient, and zero for the background image, version, logo and loading message ids. The title
 * text comes from a string resource, and the loading animation is turned off.
 */
package com.weltelor.calculprix.wdgen;

import com.weltelor.calculprix.R;

import fr.pcsoft.wdjava.core.application.IWDSplashScreen;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class WDSplashScreenGen implements IWDSplashScreen
{
	@Override
	public int getCouleurFond()
	{
		return 3158064;
	}

	@Override
	public int getCouleurLibelle()
	{
		return 16777215;
	}

	@Override
	public IWDDegrade getFondDegrade()
	{
		return null;
	}

	@Override
	public int getIdImageFond()
	{
		return 0;
	}

	@Override
	public int getIdInfoVersion()
	{
		return 0;
	}

	@Override
	public int getIdLogo()
	{
		return 0;
	}

	@Override
	public int getIdMessageChargement()
	{
		return 0;
	}

	@Override
	public int getIdNomApplication()
	{
		return R.string.splashscreen_title;
	}

	@Override
	public int getModeAffichageImageFond()
	{
		return 0;
	}

	@Override
	public boolean isAvecAnimationChargement()
	{
		return false;
	}
}
