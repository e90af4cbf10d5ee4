/*
 * Forwards accelerometer readings to a WDCallback as up to three real parameters, and calls it
 * only when an enabled axis has moved more than the threshold since the last call. Callers set the
 * callback, delay, axis mask and threshold, then call updateRegistration, which registers or
 * unregisters with the SensorManager depending on whether a callback is set. stop unregisters and
 * also releases the callback.
 */
package fr.pcsoft.wdjava.auth;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.types.WDReel;

final class AccelerometerListener implements SensorEventListener {
  private boolean     registered   = false;
  private WDCallback  callback     = null;
  /**
   * Read only when updateRegistration registers the listener, so a change made while registered
   * waits for the next registration.
   */
  private int         sensorDelay  = SensorManager.SENSOR_DELAY_GAME;
  /**
   * Bit 1 enables the first parameter, bit 2 the second and bit 4 the third; 7 enables all three.
   */
  private int         axisMask     = 7;
  /**
   * Values from the last call, indexed like event.values; the -1 seeds make the first reading
   * count as a change unless the threshold is large.
   */
  private float[]     lastValues   = new float[] { -1, -1, -1 };
  private double      threshold    = 0;

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  public void setCallback(WDCallback callback) {
    this.callback = callback;
  }

  public void setSensorDelay(int delay) {
    switch(delay) {
      case 2:
        sensorDelay = SensorManager.SENSOR_DELAY_FASTEST;
        break;
      case 3:
        sensorDelay = SensorManager.SENSOR_DELAY_GAME;
        break;
      default:
        sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
    }
  }

  public void setAxisMask(final int mask) {
    axisMask = mask;
  }

  public void updateRegistration(final SensorManager sensorManager) {
    if(registered) {
      if(callback == null) {
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        registered = false;
      }
      else {
        // Still registered with a callback: resetting the last values makes the next event fire.
        lastValues = new float[] { -1, -1, -1 };
      }
    }
    else if(callback != null) {
      sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), sensorDelay);
      registered = true;
    }
  }

  public final boolean isRegistered() {
    return registered;
  }

  public void stop() throws CodedException {
    // When no manager is returned, nothing is unregistered and the callback is kept.
    final SensorManager sensorManager = OrientationSensors.requireAccelerometer();
    if(sensorManager != null) {
      sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
      registered = false;
      if(callback != null) {
        callback.release();
        // Clearing the callback keeps a later updateRegistration from registering again.
        callback = null;
      }
    }
  }

  public void setThreshold(double threshold) {
    this.threshold = threshold;
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && callback != null) {
      // Sized by the callback's parameter count, so slots past the third stay null and a shorter
      // callback gets fewer values.
      WDReel[] p = new WDReel[callback.getParameterCount()];
      boolean sn = false;

      if((axisMask & 1) == 1) {
        if(p.length >= 1) {
          // Bit 1 maps to event.values[2], so parameter order is the reverse of the event array.
          p[0] = WDCallback.createReel(event.values[2]);
        }
        sn |= Math.abs(lastValues[2] - event.values[2]) > threshold;
      }
      else {
        if(p.length >= 1) {
          // A disabled axis passes 0.0 and takes no part in change detection.
          p[0] = WDCallback.createReel(0.0);
        }
      }

      if((axisMask & 2) == 2) {
        if(p.length >= 2) {
          p[1] = WDCallback.createReel(event.values[1]);
        }
        sn |= Math.abs(lastValues[1] - event.values[1]) > threshold;
      }
      else {
        if(p.length >= 2) {
          p[1] = WDCallback.createReel(0.0);
        }
      }

      if((axisMask & 4) == 4) {
        if(p.length >= 3) {
          p[2] = WDCallback.createReel(event.values[0]);
        }
        sn |= Math.abs(lastValues[0] - event.values[0]) > threshold;
      }
      else {
        if(p.length >= 3) {
          p[2] = WDCallback.createReel(0.0);
        }
      }

      // Example: threshold 0.5, last value 9.8, new 10.1 gives 0.3, not over 0.5, so nothing fires
      // unless another enabled axis moved more; all three last values are saved afterwards,
      // disabled ones included.
      if(sn) {
        callback.execute(p);
        lastValues[0] = event.values[0];
        lastValues[1] = event.values[1];
        lastValues[2] = event.values[2];
      }
    }
  }
}
