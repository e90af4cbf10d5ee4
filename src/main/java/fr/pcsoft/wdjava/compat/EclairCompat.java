/*
 * Eclair-level overrides of PlatformCompat that call the framework directly. They cover drawables
 * built against given resources, real foreground services and true multi-touch pointer counts, in
 * place of the base class's reflective or fixed fallbacks.
 */
package fr.pcsoft.wdjava.compat;

import android.app.Notification;
import android.app.Service;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public class EclairCompat extends PlatformCompat {

	public EclairCompat() {
		super();
	}

	@Override
	public Drawable newDrawable(Drawable.ConstantState _constantStateda, Resources _res ) {
		return _constantStateda.newDrawable(_res);
	}

	@Override
    public void startForegroundNotification( final Service _service, final int _id, final Notification _notification)
	{
        _service.startForeground(_id, _notification);
	}

	@Override
    public void stopForegroundNotification( final Service _service, final int _id )
	{
        // An id of zero or more asks stopForeground to also remove the notification, while a
        // negative id leaves it shown.
        _service.stopForeground(_id>=0);
	}

	@Override
	public int getPointerCount( final MotionEvent _event ) {
		return _event.getPointerCount();
	}
}
