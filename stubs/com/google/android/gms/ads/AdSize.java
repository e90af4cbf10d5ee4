/*
 * Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdSize, which is not served
 * by the registries: only the members the project calls (the standard banner sizes, in dp).
 */
package com.google.android.gms.ads;

public final class AdSize
{
	public static final AdSize	BANNER				= new AdSize(320, 50);
	public static final AdSize	MEDIUM_RECTANGLE	= new AdSize(300, 250);
	public static final AdSize	LEADERBOARD			= new AdSize(728, 90);

	private final int			width;
	private final int			height;

	public AdSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
