/*
 * Implements CameraController on the android.hardware.Camera API, taking the camera count and each
 * camera's facing from Camera.getNumberOfCameras and getCameraInfo. Facing drives the default
 * camera choice, the alternate recording flag, the facing-name lookup and both rotation formulas.
 * Changing the id while a camera is open releases it, reopens it and then notifies preview
 * listeners. The preview holder field is shared by onParametersReset and stopPreview, and both
 * release it before replacing or clearing it.
 */
package fr.pcsoft.wdjava.media;

import android.hardware.Camera;
import android.view.OrientationEventListener;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Helper to control the device cameras
 */

public class CameraController2 extends CameraController
{

	@Override
	public int getCameraCount()
	{
		return Camera.getNumberOfCameras();
	}

	@Override
	protected void setCameraId(int index) throws MediaException
	{
		// Valid ids run from 0 to count-1. With two cameras, 0 and 1 pass, while -1 and 2 throw.
		if (index < 0 || index >= getCameraCount())
		{
			throw new MediaException(LocalizedMessages.getMessage(encodedStrings[7], new String[0]));
		}
		// Only an open camera with a different id is reopened. Otherwise only the id is stored,
		// and openCamera uses it later.
		if (camera != null && cameraId != index)
		{
			releaseCamera();
			reset();
			cameraId = index;
			ensureCameraOpen();
			// Listeners are told after the new camera is open, so they can act on it straight
			// away.
			if (previewListeners != null && !previewListeners.isEmpty())
			{
				for (CameraEventListener listener : previewListeners)
				{
					listener.onCameraChanged();
				}
			}
		}
		else
		{
			cameraId = index;
		}
	}

	//region camera_info
	private int getCameraFacing(int index)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(index, info);
		return info.facing;
	}

	@Override
	public String getParameterString(String key) throws MediaException
	{
		if (key.equals(encodedStrings[5]))
		{
			// Builds one entry per camera: its 1-based number, a tab, then a back or front label.
			// Entries are joined by a separator string, so two cameras give entry 1, the
			// separator, then entry 2.
			StringBuilder liste = new StringBuilder();
			int nbCameras = getCameraCount();
			for (int i = 0; i < nbCameras; i++)
			{
				if (i > 0)
				{
					liste.append(encodedStrings[4]);
				}
				int type = getCameraFacing(i);
				liste.append(i+1);
				liste.append("\t");
				switch (type){
					case Camera.CameraInfo.CAMERA_FACING_BACK:
						liste.append(encodedStrings[1]);
						break;
					case Camera.CameraInfo.CAMERA_FACING_FRONT:
						liste.append(encodedStrings[0]);
						break;
					default:
						// A facing that is neither back nor front gets no label and only raises an
						// assertion.
						AssertChecks.assertAlways(encodedStrings[6] + type);
						break;
				}
			}
			return liste.toString();
		}
		else
		{
			return super.getParameterString(key);
		}
	}

	@Override
	protected boolean useAlternateRecording()
	{
		// True only when the current camera faces front.
		return getCameraFacing(cameraId) == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	@Override
	protected Camera openCamera()
	{
		// With no chosen id (-1), the first back-facing camera is taken, or camera 0 if cameras
		// exist but none faces back. With zero cameras the id stays -1 and is passed to
		// Camera.open as it is.
		if (cameraId == -1)
		{
			int count = getCameraCount();
			for (int i = 0; i < count; i++)
			{
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				{
					cameraId = i;
					break;
				}
			}
			if (cameraId == -1 && count > 0)
			{
				cameraId = 0;
			}
		}
		return Camera.open(cameraId);
	}

	@Override
	protected void onParametersReset()
	{
		try
		{
			// The preview holder is rebuilt only when applying this parameter throws. The old
			// holder is released and a new one is started on the current camera.
			setParameter(encodedStrings[3], new WDChaine(encodedStrings[2]));
		}
		catch (MediaException e)
		{
			// le paramètre n'a pas pu être appliqué
			if (preview != null)
			{
				preview.release();
				preview = null;
			}

			preview = new CameraPreviewHolder(camera);
			CameraPreviewHolder.start(preview);
		}
	}

	/**
	 * Calcul la rotation en degrés pour une photo.
	 *
	 * @return l'angle de rotation pour une photo
	 */
	@Override
	protected int getPictureRotation()
	{
		if (deviceOrientation == OrientationEventListener.ORIENTATION_UNKNOWN)
		{
			// An unknown reading is treated as 0 and stored back in the field.
			deviceOrientation = 0;
		}
		// Rounds to the nearest multiple of 90 by integer division: 100 gives (145/90)*90 = 90,
		// and 350 gives 360, which the modulo below folds back to the sensor angle.
		deviceOrientation = ((deviceOrientation + 45) / 90 * 90);
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// Front cameras subtract the device angle and back cameras add it. A front sensor at 270
		// with the device at 90 gives (270-90+360)%360 = 180, and a back sensor at 90 with the
		// device at 90 gives 180.
		int displayRotation = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ?
			(info.orientation - deviceOrientation + 360) % 360 :
			(info.orientation + deviceOrientation) % 360;
		return displayRotation;
	}

	/**
	 * Applique l'orientation d'affichage de la caméra selon la rotation de l'écran.
	 */
	@Override
	protected void applyDisplayOrientation()
	{
		if (camera != null)
		{
			int mainRot = ScreenUnits.getRotationAngle(ActivityContext.getCurrentActivity());
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				// A front sensor at 270 with the screen at 0 gives (360-270)%360 = 90. A back
				// sensor at 90 with the screen at 180 gives (90-180+360)%360 = 270.
				displayOrientation = (360 - (info.orientation + mainRot) % 360) % 360;
			}
			else
			{  // back-facing
				displayOrientation = (info.orientation - mainRot + 360) % 360;
			}
			camera.setDisplayOrientation(displayOrientation);
		}
	}

	/**
	 * Returns true whenever unlock() returns normally.
	 */
	@Override
	protected boolean unlockCamera(Camera camera)
	{
		camera.unlock();
		return true;
	}

	@Override
	public void stopPreview()
	{
		// The holder is released before the base stop, and the field is cleared so a later reset
		// builds a fresh one.
		if (preview != null)
		{
			preview.release();
			preview = null;
		}
		super.stopPreview();
	}

	@Override
	protected final int getFacingIndex(String cameraFacing)
	{
		// Returns the first camera whose facing matches the name, using the same labels as the
		// camera list in getParameterString. Returns -1 when none matches, including for unknown
		// facings.
		int count = getCameraCount();
		for (int i = 0; i < count; i++)
		{
			switch (getCameraFacing(i)){
				case Camera.CameraInfo.CAMERA_FACING_BACK:
					if (cameraFacing.equals(encodedStrings[1])) return i;
					break;
				case Camera.CameraInfo.CAMERA_FACING_FRONT:
					if (cameraFacing.equals(encodedStrings[0])) return i;
					break;
			}
		}
		return -1;
	}

	@Override
	protected boolean lockCamera(Camera camera)
	{
		camera.lock();
		return true;
	}
	//endregion

	//region Fields
	private static final String[] encodedStrings = new String[]
	{
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
	};

	/**
	 * Null while no preview holder exists. Each holder is released before it is replaced or
	 * dropped.
	 */
	protected CameraPreviewHolder preview = null;
	//endregion

	//region helpers
	private static String decodeString(char[] p)
	{
		for (int i = 0, u = p.length; u > i; i++)
		{
			// XORs each character with one of five constants chosen by its index modulo 5;
			// interning makes equal results share one String.
			p[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 0x11 : 0x45) : 0x69) : 0x4c) : 0x76);
		}
		return new String(p).intern();
	}

	private static char[] toCharArray(String s)
	{
		char[] tab = s.toCharArray();
		if (tab.length == 1)
		{
			// Single-character strings get an extra XOR before decodeString runs.
			tab[0] ^= 0x11;
		}
		return tab;
	}

	//endregion

}
