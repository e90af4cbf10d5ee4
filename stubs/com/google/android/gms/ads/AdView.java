/*
 * Stand-in for the Google Mobile Ads SDK view com.google.android.gms.ads.AdView, which is not served
 * by the registries. No ad is fetched: loadAd shows a grey placeholder of the banner size and reports
 * it as loaded to the listener. Only the members the project calls are present.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout
{
	private AdSize		adSize		= AdSize.BANNER;
	private String		adUnitId	= "";
	private AdListener	adListener	= null;
	private TextView	placeholder	= null;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdSize(AdSize size)
	{
		adSize = size;
	}

	public void setAdUnitId(String id)
	{
		adUnitId = id;
	}

	public void setAdListener(AdListener listener)
	{
		adListener = listener;
	}

	public void loadAd(AdRequest request)
	{
		if (placeholder == null)
		{
			placeholder = new TextView(getContext());
			placeholder.setBackgroundColor(Color.LTGRAY);
			placeholder.setTextColor(Color.DKGRAY);
			placeholder.setGravity(Gravity.CENTER);
			placeholder.setText("Ad " + adSize.getWidth() + "x" + adSize.getHeight());
			addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (adListener != null)
				{
					adListener.onAdLoaded();
				}
			}
		});
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
		removeAllViews();
		placeholder = null;
		adListener = null;
	}
}
