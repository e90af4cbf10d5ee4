/*
 * Holds a callback and its parameters so that restart can run the callback again. Clear releases
 * both, after which restart does nothing; cancel never has any effect.
 */
package fr.pcsoft.wdjava.core.application.executor;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDParametre;

final class UIExecutionTask extends ExecutionTask
{

   final WDProcExecutorUIThread owner;
   private WDObjet[] params=null;
   private WDCallback callback;

   UIExecutionTask(WDProcExecutorUIThread p_owner,WDCallback p_callback,WDObjet[] p_params)
   {
      super(p_owner);
      owner=p_owner;
      callback=p_callback;
      params=p_params;
      // A null parameter array skips this preparation and is passed to the callback as null on
      // restart.
      if (params!=null)
         WDParametre.traiterParametreTraitementNonBloquant(params);
   }

   @Override
   public void restart()
   {
      if (callback!=null)
         callback.execute(2,params);
   }

   @Override
   public void clear()
   {
      this.callback=null;
      params=null;
   }

   @Override
   public WDCallback getCallback()
   {
      return callback;
   }

   @Override
   public void cancel()
   {}

}
