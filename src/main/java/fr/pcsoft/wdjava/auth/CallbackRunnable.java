package fr.pcsoft.wdjava.auth;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * <code>CallbackRunnable</code> callback runnable.<br>
 */
final class CallbackRunnable implements Runnable {
   /** The m_c. */
   final WDCallback m_c;

   /** The m_n_result. */
   final int        m_n_result;

   /** The m_s_message. */
   final String     m_s_message;

   /**
    * @param p_c
    * @param p_n_result
    * @param p_s_message
    */
   CallbackRunnable(WDCallback p_c, int p_n_result, String p_s_message) {
      this.m_c = p_c;
      this.m_n_result = p_n_result;
      this.m_s_message = p_s_message;
   }

   /* (non-Javadoc)
    * @see java.lang.Runnable#run() */
   @Override
   public void run() {
      this.m_c.execute(new WDObjet[] { new WDEntier4(this.m_n_result), new WDChaine(this.m_s_message) });
   }
}
