/*
 * Checks that the gesture functions read the pointers of the last touch event passed to the field
 * the runtime context is processing. The context is entered with a bare host field, and
 * two-pointer events built with MotionEvent.obtain are fed to its onTouch. The pointer count and
 * pointer types are then read back, and the context is left in finally.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Geste* functions: the pointers of the last touch event received by the field being processed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIMultitouchTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void pointersOfTheLastTouch()
	{
		final ChampHost champ = new ChampHost()
		{
		};
		final WDContexte contexte = ContextRegistry.getInstance().peekContext(WDContexte.class);
		contexte.enter(0, champ);
		try
		{
			// no touch received yet
			assertEquals(-1, WDAPIMultitouch.gesteTypePointeur(1).getInt());

			final long now = SystemClock.uptimeMillis();
			// Pointer 0 is a finger at (10, 20) and pointer 1 a stylus at (60, 70); each pointer's
			// id equals its index.
			final MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
			final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
			for (int i = 0; i < 2; i++)
			{
				props[i] = new MotionEvent.PointerProperties();
				props[i].id = i;
				props[i].toolType = i == 0 ? MotionEvent.TOOL_TYPE_FINGER : MotionEvent.TOOL_TYPE_STYLUS;
				coords[i] = new MotionEvent.PointerCoords();
				coords[i].x = 10 + i * 50;
				coords[i].y = 20 + i * 50;
			}
			// The action code puts pointer index 1 in the bits above ACTION_POINTER_INDEX_SHIFT,
			// marking the second pointer as the one going down.
			final MotionEvent deuxDoigts = MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
			champ.onTouch(null, deuxDoigts);

			assertEquals(2, WDAPIMultitouch.gesteNbPointeur().getInt());
			// Pointer numbers here start at 1: the finger is read back as type 1 and the stylus as
			// type 3. A number past the two pointers gives -1, as before any touch.
			assertEquals(1, WDAPIMultitouch.gesteTypePointeur(1).getInt());
			assertEquals(3, WDAPIMultitouch.gesteTypePointeur(2).getInt());
			assertEquals(-1, WDAPIMultitouch.gesteTypePointeur(3).getInt());

			// the pointer that is lifted is not counted any more
			final MotionEvent leve = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
			// The same two pointers with ACTION_POINTER_UP on index 1 leave only the finger
			// counted.
			champ.onTouch(null, leve);
			assertEquals(1, WDAPIMultitouch.gesteNbPointeur().getInt());
		}
		finally
		{
			contexte.leave();
		}
	}
}
