/*
 * Forwards one axis of each sensor reading to the owning SensorStartTask, chosen by its axis
 * field, then tells the task the event was handled; readings are dropped once the task reports it
 * is stopped.
 */
package fr.pcsoft.wdjava.auth;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Listener transmettant la valeur de l'axe suivi du capteur.<br>
 */
class AxisListener implements SensorEventListener {
   /** The m_r. */
   final SensorStartTask m_r;

   /**
    * @param p_r
    */
   AxisListener(SensorStartTask p_r) {
      this.m_r = p_r;
   }

   /* (non-Javadoc)
    * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int) */
   @Override
   public void onAccuracyChanged(Sensor p_snsr, int p_n) {
   }

   /* (non-Javadoc)
    * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent) */
   @Override
   public void onSensorChanged(SensorEvent p_se) {
      if (this.m_r.isStopped()) {
         return;
      }
      // Axis codes 1, 2 and 4 pick values[0], values[1] and values[2], truncated to int: axis 2
      // with values[1]=12.7 dispatches 12; any other code dispatches nothing.
      switch (this.m_r.axis) {
      	case 1: this.m_r.dispatchAxisX (new Integer((int) p_se.values[0])); break;
		case 2: this.m_r.dispatchAxisY (new Integer((int) p_se.values[1])); break;
		case 4: this.m_r.dispatchAxisZ (new Integer((int) p_se.values[2])); break;
	  }
      this.m_r.onAxisProcessed();
   }
}
