package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Toucher des répétitions d'une zone répétée : un appui bref sur une répétition la sélectionne (et l'affiche en plein
 * écran en mode galerie) ; l'évènement continue vers les champs de la répétition.
 */
final class RepeteeTouchListener implements RecyclerView.OnItemTouchListener
{
	private final WDZoneRepeteeEx zone;
	private final GestureDetector detecteur;

	RepeteeTouchListener(WDZoneRepeteeEx zone, Context context)
	{
		this.zone = zone;
		detecteur = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView vue, MotionEvent e)
	{
		zone.handleTouchEvent(e);
		if (zone.touchedPosition >= 0 && !zone.scrolling && detecteur.onTouchEvent(e))
		{
			final int position = zone.touchedPosition;
			zone.onItemClick(position);
			if (zone.paramGalerie)
			{
				zone.enterFullScreenMode(position);
			}
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView vue, MotionEvent e)
	{
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean interdire)
	{
	}
}
