package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.exception.UIComponentError;
import fr.pcsoft.wdjava.core.utils.HandlerProvider;
import fr.pcsoft.wdjava.thread.WDThread;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

public class Pauser {

   public static boolean enabled = true;

   /**
    * Pause minimale (une milliseconde), le temps de traiter les messages en attente.
    */
   public static final void pause() {
      pause(-1);
   }

   public static final void pauseDefault() {
      pause(-1);
   }

   /**
    * Effectue une pause dans l'exécution du code courant.<br>
    * @param timeMs Durée de la pause en centièmes de seconde (-1 : une milliseconde).<br>
    */
   public static final void pause(final int timeMs) {
      try {
         if (!enabled) {
            return;
         }

         if (timeMs == 0) {
            return;
         }

         long delay = timeMs == -1 ? 1 : Math.abs(timeMs * 10);

         final Thread curThread = Thread.currentThread();
         // Sur un thread WDThread, on peut bloquer directement
         if (curThread instanceof WDThread) {
            try {
               Thread.sleep(delay);
            }
            catch (InterruptedException e) {
               // Do nothing
            }
         } else {
            // Sinon, l'attente passe par HandlerProvider
            final UIElement ownerComponent = WDAppelContexte.getContexte().getCurrentUIElement();
            HandlerProvider.waitFor(delay, HandlerProvider.getDefault(), 0, null);
            // Après l'attente, on vérifie que le composant est toujours valide
            if (ownerComponent != null) {
               if (ownerComponent.isReleased()) {
                  throw new UIComponentError(ownerComponent);
               }
               // on vérifie que la fenêtre est encore ouverte
               FenetreComponent ownerFenetre = ownerComponent.getObjOrParentOfType(FenetreComponent.class);
               if (ownerFenetre != null && (ownerComponent.isReleased() || !ownerFenetre.estOuverte())) {
                  throw new UIComponentError((UIElement) ownerFenetre);
               }
            }
         }
      }
      catch (Throwable t) {
         // On relance l'exception telle quelle, sans la déclarer
         throw rethrow(t);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
      throw (T) thrown;
   }
}
