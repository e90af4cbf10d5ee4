package fr.pcsoft.wdjava.auth;

import android.app.Activity;
import android.media.AudioManager;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Gestion du volume des flux audio Android.<br>
 */
public class VolumeController {
   /** Encoded messages. */
   private static final String[]   MESSAGES = { decode(encode("")), decode(encode("")), decode(encode("")) };

   public static final int VALUE_ZERO = 0;

   /** Type de lecture : volume en pourcentage. */
   public static final int VALUE_ONE = 1;

   /** Type de lecture : volume maximum. */
   public static final int VALUE_ALT = 2;

   /** Volume : augmenter d'un cran. */
   public static final int VALUE_DEFAULT = -1;

   public static final int VALUE_NONE = 0;

   public static final int VALUE_ONE_STEP = 1;

   /** Flux par défaut. */
   public static final int VALUE_AUTO = -1;

   /** Volume : baisser d'un cran. */
   public static final int VALUE_DECREASE = -2;

   /** Flag Bit 1 : afficher l'UI. */
   public static final int FLAG_SHOW_UI = 1 << 0;

   /** Flag Bit 2 : vibreur activé. */
   public static final int FLAG_VIBRATE = 1 << 1;

   /** Flux sonnerie. */
   public static final int FLAG_RING = FLAG_VIBRATE;

   /** Flag Bit 3 : vibreur désactivé. */
   public static final int FLAG_VIBRATE_OFF = 1 << 2;

   /** Flag Bit 4 : vibreur en mode silencieux uniquement. */
   public static final int FLAG_MUTE = 1 << 3;

   /** <code>STREAM_ALARM</code> Alarm volume. */
   public static final int   STREAM_ALARM = AudioManager.STREAM_ALARM;

   /** <code>STREAM_MUSIC</code> Music volume. */
   public static final int   STREAM_MUSIC = AudioManager.STREAM_MUSIC;

   /** <code>STREAM_MAX</code> Highest stream type. */
   public static final int   STREAM_MAX = AudioManager.STREAM_NOTIFICATION;

   /**
    * Set volume.
    *
    * @param p_volume the p_volume
    * @param p_nStream the p_n stream
    * @param flags the flags
    * @return the int
    * @throws CodedException the coded exception
    */
   public static final int setVolume(int p_volume, int p_nStream, int flags) throws CodedException {
      int nStream = toStreamType(p_nStream, false);

      AudioManager am = getAudioManager();
      boolean bShowUI = (flags & AudioManager.FLAG_SHOW_UI) == AudioManager.FLAG_SHOW_UI;

      if (nStream == AudioManager.STREAM_RING) {
         if ((flags & FLAG_VIBRATE) == FLAG_VIBRATE) {
            am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
         }
         else if ((flags & FLAG_MUTE) == FLAG_MUTE) {
            am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ONLY_SILENT);
         }
         else if ((flags & FLAG_VIBRATE_OFF) == FLAG_VIBRATE_OFF) {
            am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
         }
      }
      else if (nStream == AudioManager.STREAM_NOTIFICATION) {
         if ((flags & FLAG_VIBRATE) == FLAG_VIBRATE) {
            am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
         }
         else if ((flags & FLAG_MUTE) == FLAG_MUTE) {
            am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ONLY_SILENT);
         }
         else if ((flags & FLAG_VIBRATE_OFF) == FLAG_VIBRATE_OFF) {
            am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
         }
      }

      if (p_volume == VALUE_DEFAULT) {
         am.adjustStreamVolume(nStream, AudioManager.ADJUST_RAISE, bShowUI ? AudioManager.FLAG_SHOW_UI : 0);
      }
      else if (p_volume == VALUE_DECREASE) {
         am.adjustStreamVolume(nStream, AudioManager.ADJUST_LOWER, bShowUI ? AudioManager.FLAG_SHOW_UI : 0);
      }
      else {
         int nMax = am.getStreamMaxVolume(nStream);
         int nRealVolume = am.getStreamVolume(nStream);
         int n = Math.min(nMax, Math.max(0, Math.round(p_volume / 100.f * nMax)));//0-nMax
         if (n != nRealVolume) {
            if (n > nRealVolume) {
               // volume audio à augmenter
               int nInc = nRealVolume;
               while (nInc < n-1) {
                  am.adjustStreamVolume(nStream, AudioManager.ADJUST_RAISE, 0);
                  ++nInc;
               }
               am.adjustStreamVolume(nStream, AudioManager.ADJUST_RAISE, bShowUI ? AudioManager.FLAG_SHOW_UI : 0);
            }
            else {
               // volume audio à baisser
               int nDec = nRealVolume;
               while (nDec > n+1) {
                  am.adjustStreamVolume(nStream, AudioManager.ADJUST_LOWER, 0);
                  --nDec;
               }
               am.adjustStreamVolume(nStream, AudioManager.ADJUST_LOWER, bShowUI ? AudioManager.FLAG_SHOW_UI : 0);
            }
         }
         else if (bShowUI) {
            // force show volume
            am.adjustStreamVolume(nStream, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
         }
      }
      return am.getStreamVolume(nStream);
   }

   /**
    * Gets the volume.
    *
    * @param p_nStream the p_n stream
    * @param nType the type
    * @return the volume
    * @throws CodedException the coded exception
    */
   public static final int getVolume(int p_nStream, int nType) throws CodedException {
      int nStream = toStreamType(p_nStream, false);
      switch (nType) {
      	case 2: return getAudioManager().getStreamMaxVolume(nStream);
      	case 1:{
      		double nMax = getAudioManager().getStreamMaxVolume(nStream);
      		double nCurrent = getAudioManager().getStreamVolume(nStream);
      		return nMax > 0 ? (int) Math.round(nCurrent / nMax * 100) : 0;
      	}
      	default:
      		return getAudioManager().getStreamVolume(nStream);
      }
   }

   /**
    * Sets the activity stream.
    *
    * @param p_fenetre the p_fenetre
    * @param p_n the p_n
    * @throws CodedException the coded exception
    */
   public static final void setActivityVolumeStream(FenetreComponent p_fenetre, int p_n) throws CodedException {
      int n = toStreamType(p_n, true);
      Activity ctt = ((WDFenetre) p_fenetre).getActivite();
      if (ctt != null) {
         ctt.setVolumeControlStream(n);
      }
   }

   /**
    * Gets the activity stream
    *
    * @param p_fenetre
    * @return the stream type, or -1 for the default stream
    */
   public static final int getActivityVolumeStream(FenetreComponent p_fenetre) {
      Activity ctt = ((WDFenetre) p_fenetre).getActivite();
      int n = ctt != null ? ctt.getVolumeControlStream() : 0;
      return n == AudioManager.USE_DEFAULT_STREAM_TYPE ? -1 : n;
   }

   /**
    * Gets the audio manager.
    *
    * @return the audio manager
    * @throws CodedException the coded exception
    */
   private static final AudioManager getAudioManager() throws CodedException {
      AudioManager rn = (AudioManager) ApplicationRuntime.getInstance().getSystemServiceByName(MESSAGES[1]);

      if (rn == null) {
         throw new CodedException(LocalizedMessages.getMessage(MESSAGES[0]));
      }
      return rn;
   }

   /**
    * Getting audio manager Stream Type
    *
    * @param p_n_streamType stream type (valid 0 to 5, and -1 for the default stream)
    * @return Audio manager value or {@link AudioManager#USE_DEFAULT_STREAM_TYPE} if <code>p_n_streamType==-1</code> and the default stream is allowed
    * @throws CodedException
    */
   private static final int toStreamType(int p_n_streamType, boolean p_b_allowDefault) throws CodedException {
      switch (p_n_streamType) {
         case VALUE_AUTO:
            if (p_b_allowDefault) {
               return AudioManager.USE_DEFAULT_STREAM_TYPE;
            }
            break;
         case AudioManager.STREAM_VOICE_CALL:
         case AudioManager.STREAM_SYSTEM:
         case AudioManager.STREAM_RING:
         case AudioManager.STREAM_MUSIC:
         case AudioManager.STREAM_ALARM:
         case AudioManager.STREAM_NOTIFICATION:
            return p_n_streamType;
      }
      // volume unknown
      throw new CodedException(LocalizedMessages.getMessage(MESSAGES[2], String.valueOf(p_n_streamType)));
   }

   private static String decode(char[] pauF) {
      int nLen = pauF.length;

      for (int i = 0, nMods = 0; nLen > i; ++i, nMods = i % 5) {
         pauF[i] = (char) (pauF[i] ^ (nMods == 0 ? 105 : nMods == 1 ? 76 : nMods == 2 ? 60 : nMods == 3 ? 46 : 41));
      }
      return (new String(pauF)).intern();

   }

   private static char[] encode(String sU) {
      char[] pau;

      pau = sU.toCharArray();
      if (pau.length == 1) {
         pau[0] = (char) (pau[0] ^ 0x29);
      }
      return pau;
   }
}
