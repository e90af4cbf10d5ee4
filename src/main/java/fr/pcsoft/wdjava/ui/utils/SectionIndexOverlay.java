/*
 * Paints a section index track along the right edge of a ListView and handles touches on it. The
 * track stacks the section labels, and a centred bubble shows the section under the finger.
 * Touching the track scrolls the list to the indexer's position for that section. FadeHandler
 * advances the fades through the shared state and alpha fields. layoutTrack must run before the
 * track has a usable size.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SectionIndexer;

class SectionIndexOverlay
{

	/**
	 * The visible states are 1–3. draw and isTouchInTrack test state > STATE_HIDDEN, so HIDDEN and
	 * DISABLED both hide the overlay, and setState accepts only -1 to 3.
	 */
	static final byte STATE_SHOWN = 2;

	static final int MSG_FADE = 1;

	private static final int FADE_OUT_DELAY_MS = 2000;

	static final byte STATE_FADING_IN = 1;

	static final byte STATE_HIDDEN = 0;

	static final byte STATE_FADING_OUT = 3;

	static final byte STATE_DISABLED = -1;

	private static final int OVERLAY_WIDTH = ScreenUnits.DP_20;

	private static final int OVERLAY_PADDING = ScreenUnits.DP_10;

	private static final int BUBBLE_PADDING = ScreenUnits.DP_5;

	private RectF bubbleBounds;

	RectF trackBounds;

	ListView listView;

	private int selectedSection;

	float alpha;

	private SectionIndexer sectionIndexer;

	private Handler handler;

	byte state;

	private Paint paint;

	public void draw(Canvas _canvas)
	{
		if(state > STATE_HIDDEN)
		{
			paint.reset();
			paint.setAntiAlias(true);
			final float cornerRadius = BUBBLE_PADDING;
			paint.setColor(0xff888888);
			paint.setAlpha((int)(255 * alpha));
			paint.setStyle(Paint.Style.STROKE);
			_canvas.drawRoundRect(trackBounds, cornerRadius, cornerRadius, paint);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setColor(Color.BLACK);
			paint.setAlpha((int)(64 * alpha));

			_canvas.drawRoundRect(trackBounds, cornerRadius, cornerRadius, paint);
			Object[] _sections = sectionIndexer.getSections();
			if(_sections != null && _sections.length > 0)
			{
				// The bubble shows only while a touch holds a section. It is a square centred in
				// the list, as tall as the text plus padding on both sides, and it is drawn at
				// fixed opacity whatever alpha is.
				if(selectedSection >= 0)
				{
					paint.reset();
					paint.setAntiAlias(true);
					paint.setTextSize(ScreenUnits.toDefaultPixels(50f, TypedValue.COMPLEX_UNIT_SP));
					float _textWidth = paint.measureText(_sections[selectedSection].toString());
					final float _bubbleSize = (BUBBLE_PADDING * 2) + paint.descent() - paint.ascent();
					final int _listViewWidth = listView.getWidth(), _listViewHeight = listView.getHeight();
					bubbleBounds = new RectF((_listViewWidth - _bubbleSize) / 2, (_listViewHeight - _bubbleSize) / 2,
							((_listViewWidth - _bubbleSize) / 2) + _bubbleSize, ((_listViewHeight - _bubbleSize) / 2) + _bubbleSize);
					paint.setColor(0xff888888);
					paint.setAlpha(96);
					paint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
					_canvas.drawRoundRect(bubbleBounds, cornerRadius, cornerRadius, paint);
					paint.setColor(Color.WHITE);
					paint.setAlpha(255);
					paint.clearShadowLayer();
					_canvas.drawText(_sections[selectedSection].toString(), bubbleBounds.left + ((_bubbleSize - _textWidth) / 2) - 1,
							(bubbleBounds.top + BUBBLE_PADDING) - paint.ascent() + 1, paint);
				}
				paint.reset();
				paint.setColor(Color.WHITE);
				paint.setAlpha((int)(255 * alpha));
				paint.setAntiAlias(true);
				paint.setTextSize(ScreenUnits.toDefaultPixels(12f, TypedValue.COMPLEX_UNIT_SP));
				// The track minus its top and bottom padding is split evenly among the sections.
				// For example, a 520-px track with 10-px padding and 25 sections gives 20 px per
				// label.
				final float _sectionHeight = (trackBounds.height() - (OVERLAY_PADDING * 2)) / _sections.length;
				float _centerOffset = (_sectionHeight - (paint.descent() - paint.ascent())) / 2;
				for(int i = 0, _count = _sections.length; i < _count; i++)
				{
					String _section = _sections[i].toString();
					float textWidth = paint.measureText(_section);
					_canvas.drawText(_section, trackBounds.left + ((OVERLAY_WIDTH - textWidth) / 2),
							trackBounds.top + OVERLAY_PADDING + (i * _sectionHeight) + _centerOffset - paint.ascent(), paint);
				}
			}
		}
	}

	/**
	 * Clears references and cancels pending fades. draw, onTouchEvent and setState all dereference
	 * the cleared fields, so none of them may run after this.
	 */
	public final void release()
	{
		listView = null;

		sectionIndexer = null;

		paint = null;

		trackBounds = null;

		bubbleBounds = null;

		if(handler != null)
		{
			handler.removeMessages(MSG_FADE);
			handler = null;
		}
	}

	final boolean isTouchInTrack(MotionEvent _event)
	{
		// Only the left edge is tested horizontally, so touches in the padding to the right of the
		// track also count.
		return state > STATE_HIDDEN && _event.getX() >= trackBounds.left && _event.getY() >= trackBounds.top
				&& _event.getY() <= trackBounds.top + trackBounds.height();
	}

	public boolean onTouchEvent(MotionEvent _event)
	{
		int _action = _event.getAction();
		switch(_action & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				if(isTouchInTrack(_event))
				{
					// SHOWN cancels any pending fade and freezes alpha at its current value until
					// the finger lifts.
					setState(STATE_SHOWN);
					selectedSection = getSectionAt(_event.getX(), _event.getY());
					listView.setSelection(sectionIndexer.getPositionForSection(selectedSection));
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(selectedSection >= 0)
				{
					if(isTouchInTrack(_event))
					{
						selectedSection = getSectionAt(_event.getX(), _event.getY());
						listView.setSelection(sectionIndexer.getPositionForSection(selectedSection));
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if(selectedSection >= 0)
				{
					selectedSection = -1;
				}
				if(state == STATE_SHOWN)
				{
					// Lifting starts FADING_OUT, which keeps full alpha for FADE_OUT_DELAY_MS
					// before the fade ticks begin.
					setState(STATE_FADING_OUT);
				}
				break;
		}
		return false;
	}

	public SectionIndexOverlay(ListView _listView, SectionIndexer _indexer)
	{
		state = STATE_HIDDEN;
		alpha = 1.0f;
		selectedSection = -1;
		listView = _listView;
		paint = new Paint();
		trackBounds = new RectF();
		bubbleBounds = new RectF();
		handler = new FadeHandler(this);
		// With no indexer the overlay is DISABLED, and neither show nor a touch can leave that
		// state.
		if(_indexer != null)
		{
			sectionIndexer = _indexer;
		}
		else
		{
			state = STATE_DISABLED;
		}
	}

	public void show()
	{
		if(state == STATE_HIDDEN)
		{
			setState(STATE_FADING_IN);
		}
		else if(state == STATE_FADING_OUT)
		{
			// Restarting FADING_OUT resets alpha to 1 and restarts the delay, so a show during
			// fade-out keeps the track visible longer.
			setState(STATE_FADING_OUT);
		}
	}

	void setState(byte _state)
	{
		if(_state >= STATE_DISABLED && _state <= STATE_FADING_OUT)
		{
			state = _state;
			// Any pending tick is dropped on every accepted change, so only the chain started
			// below runs.
			handler.removeMessages(MSG_FADE);
			switch(state)
			{
				case STATE_HIDDEN:
					break;
				case STATE_SHOWN:
					break;
				case STATE_FADING_IN:
					alpha = 0;
					handler.sendEmptyMessage(MSG_FADE);
					break;
				case STATE_FADING_OUT:
					alpha = 1;
					handler.sendEmptyMessageAtTime(MSG_FADE, SystemClock.uptimeMillis() + FADE_OUT_DELAY_MS);
					break;
			}
		}
	}

	private int getSectionAt(float _x, float _y)
	{
		Object[] _sections = sectionIndexer.getSections();
		// Empty or missing sections give 0. Positions in the top or bottom padding clamp to the
		// first or last section.
		if(_sections == null || _sections.length == 0)
		{
			return 0;
		}
		if(_y < trackBounds.top + OVERLAY_PADDING)
		{
			return 0;
		}
		else if(_y >= trackBounds.top + trackBounds.height() - OVERLAY_PADDING)
		{
			return _sections.length - 1;
		}
		// With top 0, padding 10 and 20-px sections, y = 75 gives (75 − 10) / 20 = 3.25, which
		// truncates to section 3.
		return (int)(((_y - trackBounds.top - OVERLAY_PADDING) / ((trackBounds.height() - (OVERLAY_PADDING * 2)) / _sections.length)));
	}

	public void layoutTrack(int _w, int _h, int _oldw, int _oldh)
	{
		// The track is OVERLAY_WIDTH wide and inset by OVERLAY_PADDING from the right, top and
		// bottom. The old size is ignored.
		trackBounds = new RectF(_w - OVERLAY_PADDING - OVERLAY_WIDTH, OVERLAY_PADDING, _w - OVERLAY_PADDING,
				_h - OVERLAY_PADDING);
	}


	final byte getState()
	{
		return state;
	}

}
