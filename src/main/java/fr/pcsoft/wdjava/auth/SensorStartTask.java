/*
 * One-shot AsyncOperation that registers an AxisListener on the default orientation sensor. work
 * publishes the listener in OrientationSensors.axisListener so that readAxis can unregister it
 * afterwards. The dispatchAxis methods store a value as the task's result, and onAxisProcessed
 * completes the task through dispatchResult.
 */
package fr.pcsoft.wdjava.auth;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

final class SensorStartTask extends AsyncOperation
{
	/**
	 * The axis code passed to readAxis.
	 */
	final int axis;

	final SensorManager sensorManager;

	@Override
	protected void work()
	{
		OrientationSensors.axisListener = new AxisListener(this);

		// On a Nexus 5 running Marshmallow or later, the game rate is used. Every other device
		// gets the fastest rate.
		int delay = DeviceUtils.matchesDevice(DeviceModel.NEXUS_5)
									&& DeviceUtils.isSdkAtLeastVersion(AndroidVersion.MARSHMALLOW)
									? SensorManager.SENSOR_DELAY_GAME
									: SensorManager.SENSOR_DELAY_FASTEST;

		sensorManager.registerListener(OrientationSensors.axisListener,
											sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
											delay);
	}

	final boolean isStopped()
	{
		// Reports whether the task has finished.
		return isFinished();
	}

	final void dispatchAxisX(Integer value)
	{
		// The three dispatch methods behave the same. The value stored last before onAxisProcessed
		// becomes the result.
		setResult(value);
	}

	final void dispatchAxisY(Integer value)
	{
		setResult(value);
	}

	final void dispatchAxisZ(Integer value)
	{
		setResult(value);
	}

	/** Une valeur a été lue : l'opération se termine. */
	final void onAxisProcessed()
	{
		dispatchResult();
	}

	SensorStartTask(int aiAxis, SensorManager aoSensorManager)
	{
		super();
		axis = aiAxis;
		sensorManager = aoSensorManager;
	}
}
