/*
 * Drives the overlay fade by reading and writing the SectionIndexOverlay's state and alpha on each
 * MSG_FADE message. While fading, each tick moves alpha a fifth of the way toward its target,
 * repaints the track plus a 5-pixel margin and posts itself again 10 ms later.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class FadeHandler extends Handler
{
	final SectionIndexOverlay outer;

	@Override
	public void handleMessage(Message _msg)
	{
		super.handleMessage(_msg);

		int _requireRedraw = 0;

		switch(outer.state)
		{

			case SectionIndexOverlay.STATE_FADING_IN:
				// Starting from 0, alpha runs 0.2, 0.36, 0.488… and passes 0.9 on the 11th tick,
				// where it snaps to 1. The trailing tick then finds SHOWN and starts the fade-out.
				outer.alpha += (1.0f - outer.alpha) * 0.2;
				if(outer.alpha > 0.9)
				{
					outer.alpha = 1.0f;
					outer.setState(SectionIndexOverlay.STATE_SHOWN);
				}

				// Update invalidate rectangle
				outer.listView.invalidate((int)outer.trackBounds.left - 5, (int)outer.trackBounds.top - 5,
						(int)outer.trackBounds.right + 5, (int)outer.trackBounds.bottom + 5);
				_requireRedraw = 10;
				break;

			case SectionIndexOverlay.STATE_FADING_OUT:
				// Multiplying by 0.8 each tick from 1, alpha drops below 0.1 on the 11th tick
				// (0.8^11 ≈ 0.086). It then snaps to 0 and the overlay becomes HIDDEN.
				outer.alpha -= outer.alpha * 0.2;
				if(outer.alpha < 0.1)
				{
					outer.alpha = 0.0f;
					outer.setState(SectionIndexOverlay.STATE_HIDDEN);
				}

				// Update invalidate rectangle
				outer.listView.invalidate((int)outer.trackBounds.left - 5, (int)outer.trackBounds.top - 5,
						(int)outer.trackBounds.right + 5, (int)outer.trackBounds.bottom + 5);
				_requireRedraw = 10;
				break;

			case SectionIndexOverlay.STATE_SHOWN:
				// Display delay elapsed: start fading out.
				outer.setState(SectionIndexOverlay.STATE_FADING_OUT);
				break;

			case SectionIndexOverlay.STATE_HIDDEN:
			case SectionIndexOverlay.STATE_DISABLED:
				break;
		}
		// Removing before sending keeps a single fade message pending, so ticks never double up.
		if(_requireRedraw > 0)
		{
			// Stop any fade animation pending, if any
			removeMessages(SectionIndexOverlay.MSG_FADE);
			// Redraw for another period.
			sendEmptyMessageAtTime(SectionIndexOverlay.MSG_FADE, SystemClock.uptimeMillis() + _requireRedraw);
		}
	}

	FadeHandler(SectionIndexOverlay _tmp)
	{
		super();
		outer = _tmp;
	}
}
