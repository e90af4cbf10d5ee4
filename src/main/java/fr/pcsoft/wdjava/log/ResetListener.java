/*
 * Application callback that calls LogFile.reset when onFinish fires.
 */
package fr.pcsoft.wdjava.log;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

final class ResetListener extends LanceurCallbackAdapter
{
   @Override
   public void onFinish() {
      LogFile.reset();
   }
}
