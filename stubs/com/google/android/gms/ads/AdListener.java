/*
 * Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdListener, which is not
 * served by the registries: only the callbacks the project overrides, all empty.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}

	public void onAdLeftApplication()
	{
	}
}
