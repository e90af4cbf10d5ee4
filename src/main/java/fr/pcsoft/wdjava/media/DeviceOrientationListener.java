/*
 * Copies each orientation sensor reading, which may be ORIENTATION_UNKNOWN, into the controller's
 * deviceOrientation field; picture rotation later rounds it to a multiple of 90.
 */
package fr.pcsoft.wdjava.media;

import android.content.Context;
import android.view.OrientationEventListener;

class DeviceOrientationListener extends OrientationEventListener
{
	final CameraController controller;

	DeviceOrientationListener(CameraController controller, Context context)
	{
		super(context);
		this.controller = controller;
	}

	@Override
	public void onOrientationChanged(int rotation)
	{
		controller.deviceOrientation = rotation;
	}
}
