/*
 * Froyo-level overrides that use the framework directly for recorder profiles, web plugin state
 * and the external cache directory, instead of the base class's fixed encoders, reflection or
 * null.
 */
package fr.pcsoft.wdjava.compat;

import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.webkit.WebSettings;

import java.io.File;

public class FroyoCompat extends EclairCompat {

	public FroyoCompat() {
		super();
	}

	@Override
	public void setRecordingProfile(final MediaRecorder _recorder, final boolean _audioOnly ) {
		// Audio-only recording takes the low-quality camcorder profile, and any other recording
		// takes the high-quality one.
		_recorder.setProfile(CamcorderProfile.get(_audioOnly?CamcorderProfile.QUALITY_LOW:CamcorderProfile.QUALITY_HIGH));
	}

	@Override
	public void setPluginState(final WebSettings _settings, final boolean _state ) {
		_settings.setPluginState(_state?WebSettings.PluginState.ON:WebSettings.PluginState.OFF);
	}

	@Override
	public File getCacheDirectory(final Context _context) {
		// Returns whatever getExternalCacheDir gives, which is null when external storage is
		// unavailable.
		return _context.getExternalCacheDir();
	}
}
