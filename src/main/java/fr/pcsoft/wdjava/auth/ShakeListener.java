package fr.pcsoft.wdjava.auth;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <code>ShakeListener</code><br>
 * C'est le listener sensitive au mouvement secoué du telephone<br>
 */
final class ShakeListener implements SensorEventListener {
   /** The m_b registered. */
   private boolean       m_b = false;
   /** The m_c shake. */
   private WDCallback    m_c_shake = null;
   /** The m_c end. */
   private WDCallback    m_c_end   = null;
   /** The shake threshold. */
   private int           m_n_filter = 500;
   /** The shake start and stop times. */
   private final long[]  m_ln = { 0, 0 };
   /** The m_n_thres delay. */
   private int           m_n_thres_delay = 100;
   /** The m_n_thres time. */
   private int           m_n_thres_time = 100;
   /** The m_b_shaked. */
   private boolean       m_b_shaked = false;
   /** The m_f_last values. */
   private float[]       m_f_last_values = new float[] { -1, -1, -1 };
   /** The m_l_last time. */
   private long          m_l_last_time = 0;

   /** Instantiates a new listener. */
   ShakeListener() {
      super();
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
      if (p_se.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
         long l_curr_time = p_se.timestamp / 1000000L;
         long time_dif = l_curr_time - this.m_l_last_time;
         float speed = Math.abs(p_se.values[0] + p_se.values[1] + p_se.values[2] - this.m_f_last_values[0] - this.m_f_last_values[1] - this.m_f_last_values[2]) / time_dif * 10000;

         if (speed > this.m_n_filter) {
            if (this.m_ln[0] == 0) {
               this.m_ln[0] = l_curr_time;
            }

            // L'utilisateur vient de secouer son telephone
            if (!this.m_b_shaked) {
               if (l_curr_time - this.m_ln[0] >= this.m_n_thres_time) {
                  // On n'execute le callback OnTime que si le temps de secouage est atteint "au moins"
                  // Le callback (shakeCallback) sera declanche uniquement une fois
                  this.m_ln[0] = l_curr_time;
                  if (this.m_c_shake != null) {
                     this.m_c_shake.execute();
                  }
                  this.m_b_shaked = true;
               }
            }
            this.m_ln[1] = 0;
         }
         else {
            if (this.m_b_shaked) {
               if (this.m_ln[1] == 0) {
                  // On memorise la date de l'arret de l'accelerometre pour la suite
                  this.m_ln[1] = l_curr_time;
               }
               if (l_curr_time - this.m_ln[1] >= this.m_n_thres_delay) {
                  // On n'execute le callback END que si le delai de non secouage est atteint "au moins"
                  if (this.m_c_end != null) {
                     WDObjet[] tab = new WDObjet[this.m_c_end.getParameterCount()];

                     if (tab.length >= 1) {
                        tab[0] = WDCallback.forceAsync(l_curr_time - this.m_ln[0]);
                     }
                     this.m_c_end.execute(tab);
                  }
                  this.m_b_shaked = false;
                  this.m_ln[1] = 0;
                  this.m_ln[0] = 0;
               }
            }
            else {
               this.m_ln[0] = 0;
            }
         }
         this.m_f_last_values[0] = p_se.values[0];
         this.m_f_last_values[1] = p_se.values[1];
         this.m_f_last_values[2] = p_se.values[2];
         this.m_l_last_time = l_curr_time;
      }
   }

   /**
    * Stop.
    *
    * @throws CodedException the coded exception
    */
   public void stop() throws CodedException {
      SensorManager rn = OrientationSensors.requireAccelerometer();

      if (rn != null) {
         rn.unregisterListener(this, rn.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
         this.m_b = false;
         if (this.m_c_shake != null) {
            this.m_c_shake.release();
            this.m_c_shake = null;
         }
         if (this.m_c_end != null) {
            this.m_c_end.release();
            this.m_c_end = null;
         }
      }
   }

   /**
    * Update registration.
    *
    * @param p_rn the p_r n
    */
   public void updateRegistration(SensorManager p_rn) {
      if (this.m_b) {
         if (this.m_c_shake != null || this.m_c_end != null) {
            this.reset();
         }
         else {
            p_rn.unregisterListener(this, p_rn.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            this.m_b = false;
         }
      }
      else {
         if (this.m_c_shake != null || this.m_c_end != null) {
            p_rn.registerListener(this, p_rn.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            this.m_b = true;
         }
      }
   }

   /**
    * Sets the shake threshold, bounded to 0..2000.
    *
    * @param p_n_shift the threshold
    */
   public void setShakeThreshold(int p_n_shift) {
      this.m_n_filter = Math.max(0, Math.min(2000, p_n_shift));
   }

   /**
    * Checks if is registered.
    *
    * @return true, if is registered
    */
   public final boolean isRegistered() {
      return this.m_b;
   }

   /**
    * Sets the start delay.
    *
    * @param p_n the p_n
    */
   public void setStartDelay(int p_n) {
      this.m_n_thres_time = p_n;
   }

   /**
    * Resets the shake state.
    */
   private void reset() {
      this.m_b_shaked = false;
      this.m_l_last_time = 0;
      this.m_f_last_values = new float[] { -1, -1, -1 };
   }

   /**
    * Sets the end delay.
    *
    * @param p_n the p_n
    */
   public void setEndDelay(int p_n) {
      this.m_n_thres_delay = p_n;
   }

   /**
    * onEnd
    *
    * @param p_c the p_callback
    */
   public void setEndCallback(WDCallback p_c) {
      this.m_c_end = p_c;
   }

   /**
    * onStart
    *
    * @param p_c the p_callback
    */
   public void setShakeCallback(WDCallback p_c) {
      this.m_c_shake = p_c;
   }
}
