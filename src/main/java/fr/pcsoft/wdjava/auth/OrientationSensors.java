/*
 * Static entry points for motion and orientation sensors: a one-shot read of an orientation axis,
 * plus three continuous listeners for shake, tilt and orientation, each kept in a static field.
 * Each entry point first calls requireAccelerometer or requireOrientationManager, which throw
 * CodedException when the needed sensor is absent. A non-empty handler creates or reconfigures its
 * listener and wraps the handler in a callback. An empty handler passes a null callback instead. A
 * listener that updateRegistration leaves unregistered is dropped, releaseAll stops all three, and
 * the static initializer attaches an ApplicationHook to the runtime.
 */
package fr.pcsoft.wdjava.auth;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;

public class OrientationSensors
{
	/**
	 * Entries are used as: 0 missing-orientation message key, 1 sensor service name, 2
	 * missing-accelerometer message key, 3 read-failure message key.
	 */
	private static final String[] as = {
			bundle(bundle("")),
			bundle(bundle("")), bundle(bundle("")),
			bundle(bundle(""))
	};

	/**
	 * At most one instance of each is kept, and it is reused across start calls until released.
	 */
	private static ShakeListener shakeListener = null;
	private static AccelerometerListener accelerometerListener = null;
	private static OrientationListener orientationListener = null;
	/**
	 * Package-visible so SensorStartTask can publish the listener it registers and readAxis can
	 * remove it.
	 */
	static SensorEventListener axisListener = null;

	/**
	 * Runs once, on the first use of the class.
	 */
	static
	{
		ApplicationRuntime.getInstance().addListener(new ApplicationHook());
	}

	/**
	 * Runs SensorStartTask, whose work registers an AxisListener, then reads the task's result as
	 * an Integer.
	 */
	public static final int readAxis(int aiAxisType) throws CodedException
	{
		SensorManager sensorManager = requireOrientationManager();
		AsyncOperation task = new SensorStartTask(aiAxisType, sensorManager);
		try
		{
			task.execute();
		}
		catch(Exception e)
		{
			// Any failure becomes a CodedException that carries the localized message and the
			// cause's message.
			throw new CodedException(LocalizedMessages.getMessage(as[3]), e.getMessage());
		}
		finally
		{
			// Runs whether execute returns or throws, so the axis listener is removed from the
			// orientation sensor and the field is cleared for the next read.
			if (axisListener != null)
			{
				sensorManager.unregisterListener(axisListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
				axisListener = null;
			}
		}
		Integer value = (Integer) task.getResult();
		// A null result is reported as 0.
		return value == null ? 0 : value;
	}

	/**
	 * Each field is nulled after stopping, so the next start call builds a fresh listener.
	 */
	public static final void releaseAll() throws CodedException
	{
		if (shakeListener != null)
		{
			shakeListener.stop();
			shakeListener = null;
		}
		if (accelerometerListener != null)
		{
			accelerometerListener.stop();
			accelerometerListener = null;
		}
		if (orientationListener != null)
		{
			orientationListener.unregister();
			orientationListener = null;
		}
	}

	public static final void startAccelerometer(CallbackSource aoHandler, int aiThreshold, int aiStartDelay, int aiEndDelay, boolean abOnShake) throws CodedException
	{
		SensorManager sensorManager = requireAccelerometer();
		WDCallback callback = null;

		// An empty handler string leaves callback null. For example, calling with "" while a shake
		// listener exists clears the chosen callback and then re-registers.
		if (!aoHandler.toString().equals(""))
		{
			if (shakeListener == null)
				shakeListener = new ShakeListener();

			shakeListener.setStartDelay(aiStartDelay);
			shakeListener.setEndDelay(aiEndDelay);
			shakeListener.setShakeThreshold(aiThreshold);
			callback = WDCallback.forceAsync(aoHandler, -1, true);
		}

		// With no existing listener and an empty handler, nothing happens.
		if (shakeListener != null)
		{
			// abOnShake chooses which of the two callback slots is set.
			if (abOnShake)
				shakeListener.setShakeCallback(callback);
			else
				shakeListener.setEndCallback(callback);

			shakeListener.updateRegistration(sensorManager);
			// Dropped when it is no longer registered, so a later call creates a new one.
			if (!shakeListener.isRegistered())
				shakeListener = null;
		}
	}

	/**
	 * Throws when the device has no default accelerometer. Otherwise it returns the manager
	 * obtained through as[1].
	 */
	static SensorManager requireAccelerometer() throws CodedException
	{
		SensorManager sensorManager = (SensorManager) ApplicationRuntime.getInstance()
				.getSystemServiceByName(as[1]);
		if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			throw new CodedException(LocalizedMessages.getMessage(as[2]));
		return sensorManager;
	}

	/**
	 * Same flow as startAccelerometer but for the tilt listener, whose threshold is a double.
	 */
	public static final void startTilt(CallbackSource aoHandler, int aiAxisMask, int aiDelay, double aiThreshold) throws CodedException
	{
		SensorManager sensorManager = requireAccelerometer();

		WDCallback callback = null;
		if (!aoHandler.toString().equals(""))
		{
			if (accelerometerListener == null)
				accelerometerListener = new AccelerometerListener();

			accelerometerListener.setAxisMask(aiAxisMask);
			accelerometerListener.setSensorDelay(aiDelay);
			accelerometerListener.setThreshold(aiThreshold);
			callback = WDCallback.forceAsync(aoHandler, -1, true);
		}

		if (accelerometerListener != null)
		{
			accelerometerListener.setCallback(callback);
			accelerometerListener.updateRegistration(sensorManager);
			if (!accelerometerListener.isRegistered())
				accelerometerListener = null;
		}
	}

	/**
	 * Same flow, guarded by the orientation sensor instead of the accelerometer.
	 */
	public static final void startOrientation(CallbackSource aoHandler, int aiAxisMask, int aiDelay, int aiThreshold) throws CodedException
	{
		SensorManager sensorManager = requireOrientationManager();

		WDCallback callback = null;
		if (!aoHandler.toString().equals(""))
		{
			if (orientationListener == null)
				orientationListener = new OrientationListener();

			orientationListener.setAxisMask(aiAxisMask);
			orientationListener.setSensorDelay(aiDelay);
			orientationListener.setThreshold(aiThreshold);
			callback = WDCallback.forceAsync(aoHandler, -1, true);
		}

		if (orientationListener != null)
		{
			orientationListener.setCallback(callback);
			orientationListener.updateRegistration(sensorManager);
			if (!orientationListener.isRegistered())
				orientationListener = null;
		}
	}

	/**
	 * Same effect as releaseAll.
	 */
	static final void stopAll() throws CodedException
	{
		releaseAll();
	}

	// UTILITAIRE
	// decodes a string with a rotating XOR key
	private static String bundle(char[] name)
	{
		// XORs each char in place with a key chosen by its index modulo 5, then interns the
		// result.
		int offset = 0;
		int count = name.length;
		while(count > offset)
		{
			char ch = name[offset];
			switch(offset % 5)
			{
				case 0:
					name[offset] = (char) (ch ^ 0x37);
					break;
				case 1 :
					name[offset] = (char) (ch ^ 0x03);
					break;
				case 2 :
					name[offset] = (char) (ch ^ 0x5C);
					break;
				case 3 :
					name[offset] = (char) (ch ^ 0x6A);
					break;
				default:
					name[offset] = (char) (ch ^ 0x68);
					break;
			}
			offset++;
		}
		return new String( name ).intern();
	}

	private static char[] bundle(String name)
	{
		// A one-char input is pre-XORed with 0x68, the index-4 key.
		char[] literal = name.toCharArray();
		if (literal.length == 1)
			literal[0] ^= 0x68;
		return literal;
	}
	// UTILITAIRE

	static SensorManager requireOrientationManager() throws CodedException
	{
		// Same service name as requireAccelerometer, but the check is for a default orientation
		// sensor.
		SensorManager sensorManager = (SensorManager) ApplicationRuntime.getInstance()
				.getSystemServiceByName(as[1]);
		if(sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null)
			return sensorManager;
		throw new CodedException(LocalizedMessages.getMessage(as[0]));
	}
}
