package fr.pcsoft.wdjava.auth;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * <code>OrientationListener</code><br>
 * C'est le sensor listener sensitive au changement d'orientation<br>
 */
final class OrientationListener implements SensorEventListener {
   /** The m_b registered. */
   private boolean       m_b  = false;
   /** The m_c. */
   private WDCallback    m_c  = null;
   /** The m_n sensor delay. */
   private int           m_n  = SensorManager.SENSOR_DELAY_GAME;
   /** The axis mask. */
   private int           m_moins = 7;
   /** The m_f values. */
   private final float[] m_f  = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE };
   /** The change threshold. */
   private int           m_n_mask = 0;

   /** Instantiates a new orientation listener. */
   OrientationListener() {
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
      if (p_se.sensor.getType() == Sensor.TYPE_ORIENTATION && this.m_c != null) {
         int nFields = this.m_c.getParameterCount();
         WDObjet[] tab = new WDEntier4[nFields];
         boolean bHasChanged = false;

         // Est-ce qu'on teste pour changements sur l'axe orientation
         if ((this.m_moins & 1) == 1) {
            if (nFields >= 1) {
               tab[0] = WDCallback.forceAsync((int) p_se.values[0]);
            }
            if (Math.abs(this.m_f[0] - p_se.values[0]) > this.m_n_mask) {
               bHasChanged = true;
            }
         }
         else {
            if (nFields >= 1) {
               tab[0] = WDCallback.forceAsync(0);
            }
         }

         // Est-ce qu'on teste pour changements sur l'axe roulis
         if ((this.m_moins & 2) == 2) {
            if (nFields >= 2) {
               tab[1] = WDCallback.forceAsync((int) p_se.values[1]);
            }
            if (Math.abs(this.m_f[1] - p_se.values[1]) > this.m_n_mask) {
               bHasChanged = true;
            }
         }
         else {
            if (nFields >= 2) {
               tab[1] = WDCallback.forceAsync(0);
            }
         }

         // Est-ce qu'on teste pour changements sur l'axe tangage
         if ((this.m_moins & 4) == 4) {
            if (nFields >= 3) {
               tab[2] = WDCallback.forceAsync((int) p_se.values[2]);
            }
            if (Math.abs(this.m_f[2] - p_se.values[2]) > this.m_n_mask) {
               bHasChanged = true;
            }
         }
         else {
            if (nFields >= 3) {
               tab[2] = WDCallback.forceAsync(0);
            }
         }

         // Est-ce qu'il y a eu un changement sur un des axe qui devait être testé
         if (bHasChanged) {
            this.m_c.execute(tab);
            this.m_f[0] = p_se.values[0];
            this.m_f[1] = p_se.values[1];
            this.m_f[2] = p_se.values[2];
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
         if (this.m_c == null) {
            p_rn.unregisterListener(this, p_rn.getDefaultSensor(Sensor.TYPE_ORIENTATION));
            this.m_b = false;
         }
      }
      else {
         if (this.m_c != null) {
            p_rn.registerListener(this, p_rn.getDefaultSensor(Sensor.TYPE_ORIENTATION), this.m_n);
            this.m_b = true;
         }
      }
   }

   /**
    * Sets the axis mask.
    *
    * @param p_field the p_field
    */
   public void setAxisMask(int p_field) {
      this.m_moins = p_field;
   }

   /**
    * Unregister.
    *
    * @throws CodedException the coded exception
    */
   public void unregister() throws CodedException {
      SensorManager rn = OrientationSensors.requireOrientationManager();

      if (rn != null) {
         rn.unregisterListener(this, rn.getDefaultSensor(Sensor.TYPE_ORIENTATION));
         this.m_b = false;
         if (this.m_c != null) {
            this.m_c.release();
            this.m_c = null;
         }
      }
   }

   /**
    * Sets the sensor delay.
    *
    * @param p_n the p_n
    */
   public void setSensorDelay(int p_n) {
      switch (p_n) {
         case 2:
            this.m_n = SensorManager.SENSOR_DELAY_FASTEST;
            break;
         case 3:
            this.m_n = SensorManager.SENSOR_DELAY_GAME;
            break;
         default:
            this.m_n = SensorManager.SENSOR_DELAY_NORMAL;
            break;
      }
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
    * Sets the call back.
    *
    * @param p_c the p_c
    */
   public void setCallback(WDCallback p_c) {
      this.m_c = p_c;
   }

   /**
    * Sets the change threshold.
    *
    * @param p_n_shift the threshold
    */
   public void setThreshold(int p_n_shift) {
      this.m_n_mask = p_n_shift;
   }
}
