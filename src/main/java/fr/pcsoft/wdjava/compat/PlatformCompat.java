/*
 * Base of a chain of per-API-level compat classes. getInstance picks the deepest subclass the
 * device's SDK version reaches and keeps it as a singleton, and each subclass overrides only what
 * its level changes, so an unoverridden call falls through to the nearest ancestor. The base
 * bodies are the oldest-platform fallbacks: no-ops, fixed results, ContextException naming the
 * required version, or reflective calls. Method, field, service and setting names for those calls
 * come from a string table decoded once at class load.
 */
package fr.pcsoft.wdjava.compat;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.Trace;
import fr.pcsoft.wdjava.core.exception.ContextException;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PlatformCompat {
	// Chaînes encodées, décodées au chargement de la classe
	private static final String[] encodedStrings = new String[] {
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars(""))
			};

	/**
	 * Restores each masked character by XORing it with one of five keys chosen by index modulo 5.
	 * For example, index 7 uses the third key since 7 % 5 is 2. The array changes in place and the
	 * string is interned.
	 */
	private static String decodeString( final char[] _chars ) {
		char tmp;
		final int count = _chars.length;
		for(int i=0;count>i;i++) {
			tmp = _chars[i];
			final int m = i%5;
			_chars[i] = (char) (tmp^(m==0?'8':m==1?'N':m==2?'i':m==3?'9':' '));
		}
		return new String(_chars).intern();
	}
	private static char[] toXorChars(final String _str) {
		final char[] tmp = _str.toCharArray();
		// Single-character inputs get an extra XOR with 0x20 before decodeString runs.
		if ( tmp.length == 1 ) {
			tmp[0]^=0x20;
		}
		return tmp;
	}

	/**
	 * Created by the first getInstance call and reused by every later one.
	 */
	private static PlatformCompat instance = null;

	public static final PlatformCompat getInstance()
	{
		if ( instance==null ) {
			// Checks run from newest to oldest and the first threshold met wins, so an SDK at or
			// above LOLLIPOP but below NOUGAT yields LollipopCompat. SecureSettingCompat is not
			// among the choices.
			final int sdkVersion = DeviceUtils.getSdkVersion();
			if ( sdkVersion >= AndroidVersion.NOUGAT.getNumero() ) {
				instance = new NougatCompat();
			} else if ( sdkVersion >= AndroidVersion.LOLLIPOP.getNumero() ) {
				instance = new LollipopCompat();
			} else if ( sdkVersion >= AndroidVersion.JELLY_BEAN_MR1.getNumero() ) {
				instance = new JellyBeanMr1Compat();
			} else if ( sdkVersion >= AndroidVersion.JELLY_BEAN.getNumero() ) {
				instance = new JellyBeanCompat();
			} else if ( sdkVersion >= AndroidVersion.ICE_CREAM_SANDWICH.getNumero() ) {
				instance = new IceCreamSandwichCompat();
			} else if ( sdkVersion >= AndroidVersion.HONEYCOMB.getNumero() ) {
				instance = new HoneycombCompat();
			} else if ( sdkVersion >= AndroidVersion.GINGERBREAD.getNumero() ) {
				instance = new GingerbreadCompat();
			} else if ( sdkVersion >= AndroidVersion.FROYO.getNumero() ) {
				instance = new FroyoCompat();
			} else if ( sdkVersion >= AndroidVersion.ECLAIR.getNumero() ) {
				instance = new EclairCompat();
			} else {
				instance = new PlatformCompat();
			}
		}
		return instance;
	}

	/**
	 * Protected, so outside this package only subclasses can construct it.
	 */
	protected PlatformCompat() {
	}

	public void setFinishOnTouchOutside( final Activity _activity, final boolean _finishOnTouchOutside ) {
	}

	public int getPointerCount(final MotionEvent _event ) {
		// Without multi-touch support, a single pointer is assumed.
		return 1;
	}

	public void setPluginState(final WebSettings _settings, final boolean _state ) {
		try {
			// Looks up a one-boolean WebSettings method by the name at index 7 and calls it. Any
			// failure is only traced under the tag at index 6.
			final Method method = WebSettings.class.getMethod(encodedStrings[7], boolean.class);
			method.invoke(_settings, Boolean.valueOf(_state));
		} catch( Exception e ) {
			Trace.e(encodedStrings[6],e);
		}
	}

	public String getNativeLibraryDir() throws ContextException {
		// Always throws, naming GINGERBREAD as the version needed.
		throw new ContextException(AndroidVersion.GINGERBREAD);
	}

	public void setInMutable(final BitmapFactory.Options _options, final boolean _inMutable ) throws ContextException {
		throw new ContextException(AndroidVersion.HONEYCOMB);
	}

	/**
	 * Transition-type toggles, layout transitions and layer switches are no-ops below their API
	 * levels.
	 */
	public void disableTransitionType(final LayoutTransition _layoutTransition, final int _transitionType ) {}

	public void enableTransitionType(final LayoutTransition _layoutTransition, final int _transitionType ) {}

	public void enableLayoutTransition(ViewGroup _vg) {}

	public void disableLayoutTransition(ViewGroup _vg) {}

	public void setSoftwareLayer( final View _view ) {}

	public void setHardwareLayer( final View _view ) {}

	public <T> void executeTask(final AsyncTask asyncTask, T... _param) {
		// Uses plain execute, whose serial or parallel scheduling depends on the platform, whereas
		// HoneycombCompat forces the thread pool.
		asyncTask.execute(_param);
	}

	public int getLayerType(View _view) throws ContextException {
		throw new ContextException(AndroidVersion.HONEYCOMB);
	}

	public void setLayerType(View _view, int _layerType, Paint _paint) throws ContextException {
		throw new ContextException(AndroidVersion.HONEYCOMB);
	}

	public File getCacheDirectory( final Context _context ) {
		// Null tells callers that no cache directory is available at this level.
		return null;
	}

	public void setStatusBarColor(final Window _window, final int _color ) {
	}

	public Drawable newDrawable(Drawable.ConstantState _constantStateda, Resources _res ) {
		// _res is ignored here, while EclairCompat passes it on so the drawable uses those
		// resources.
		return _constantStateda.newDrawable();
	}

	public void removeElevation(final Activity _window ) {
	}

	public void startForegroundNotification(final Service _service, final int _id, final Notification _notification ) {
		try {
			// Calls a one-boolean Service method named at index 2 with true, then posts the
			// notification through the system service named at index 1. If reflection fails, the
			// error is traced and nothing is posted.
			final Method method = Service.class.getMethod(encodedStrings[2], boolean.class);
			method.invoke(_service, Boolean.TRUE);
		} catch( Exception e ) {
			Trace.e(encodedStrings[0],e);
			return;
		}
		final NotificationManager notificationManager = (NotificationManager) ApplicationRuntime.getInstance().getSystemServiceByName(encodedStrings[1]);
		if (notificationManager!=null) {
			try {
				// FLAG_NO_CLEAR keeps the notification from being removed by clear-all, and this
				// changes the caller's Notification object.
				_notification.flags |= Notification.FLAG_NO_CLEAR;
				notificationManager.notify(_id, _notification);
			} catch( Exception e ) {
				// Any exception from notify propagates unchanged to the caller.
				throw e;
			}
		}
	}

	public void stopForegroundNotification(final Service _service, final int _id ) {
		try {
			final Method method = Service.class.getMethod(encodedStrings[2], boolean.class);
			// Same reflected method as in startForegroundNotification but called with false, after
			// which the notification with _id is cancelled.
			method.invoke(_service, Boolean.FALSE);
		} catch( Exception e ) {
			Trace.e(encodedStrings[0],e);
			return;
		}
		final NotificationManager notificationManager = (NotificationManager) ApplicationRuntime.getInstance().getSystemServiceByName(encodedStrings[1]);
		if ( notificationManager!=null ) {
			try {
				notificationManager.cancel(_id);
			} catch( Exception e ) {
				throw e;
			}
		}
	}

	public boolean checkActivityState(final Activity _activity ) {
		// False at this level, while NougatCompat reads the state reflectively.
		return false;
	}

	public boolean canScrollHorizontally(final View _view, final int _direction ) {
		// Reports that no scrolling is possible in either direction.
		return false;
	}

	public boolean canScrollVertically(final View _view, final int _direction ) {
		return false;
	}

	public Drawable getSeekBarThumb(final SeekBar _seekBar ) {
		try{
			// getDeclaredField reaches the non-public AbsSeekBar field named at index 5, and
			// setAccessible allows it to be read. On failure, the error is traced under index 4
			// and null is returned.
			final Field field=AbsSeekBar.class.getDeclaredField(encodedStrings[5]);
			field.setAccessible(true);
			return (Drawable)field.get(_seekBar);
		} catch( Exception e ) {
			Trace.e(encodedStrings[4],e);
		}
		return null;
	}

	public Point getScreenSize(final boolean _real) {
		final Point size = new Point();
		// _real is ignored, and both cases use the activity's display metrics. With no current
		// activity, the size is 0,0.
		final Activity activite = ActivityContext.getCurrentActivity();
		if ( activite!=null ) {
			final DisplayMetrics metrics = new DisplayMetrics();
			activite.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			size.x = metrics.widthPixels;
			size.y = metrics.heightPixels;
		}
		return size;
	}

	/** @see #isSecureSettingEnabled() */
	public final boolean isEnabled() {
		return isSecureSettingEnabled();
	}

	public boolean isSecureSettingEnabled() {
		// The setting counts as enabled when the secure setting named at index 3 holds a non-empty
		// string. A missing setting gives null, which TextUtils.isEmpty treats as empty.
		return !TextUtils.isEmpty(Settings.Secure.getString(ApplicationRuntime.getInstance().getResolver(), encodedStrings[3]));
	}

	public void setRecordingProfile(final MediaRecorder _recorder, final boolean _audioOnly ) {
		// Zero is DEFAULT for the output format and for both encoders, and _audioOnly is ignored
		// at this level.
		_recorder.setOutputFormat(0);
		_recorder.setAudioEncoder(0);
		_recorder.setVideoEncoder(0);
	}
}
