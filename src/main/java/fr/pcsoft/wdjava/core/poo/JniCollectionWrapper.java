package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

/**
 * Collection JNI dont le parcours est réalisé par un {@link WDJNIParcours}.
 * <p>Cette classe dérive de {@link JniCollection} et doit toujours être dérivée pour être spécialisée 
 * selon le type de données géré.</p>
 */
public abstract class JniCollectionWrapper extends JniCollection {

   protected JniCollectionWrapper(JniContext ctx) {
      super(ctx);
   }

   @Override
   public IWDParcours createIterator(WDObjet e1,WDObjet e2,WDObjet e3,WDObjet e4,boolean filter,boolean bool3) {
      return new WDJNIParcours(this,e1,e2,filter);
   }
}
