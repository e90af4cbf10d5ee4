package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContexteBase;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDProcedure;

/**
 * Runnable exécutant une procédure locale puis le pcode associé.
 *
 */
class ProcedureRunnable
    implements Runnable
{
  private final ProcedureHolder fControleur;
  private final int fIdProcedureLocale;
  private final WDObjet[] fParametres;
  private final ContexteBase fContexte;

  ProcedureRunnable(ProcedureHolder pControleur, int pIdProcedureLocale, WDObjet[] pParametres, ContexteBase pContexte)
  {
    super();
    fControleur = pControleur;
    fIdProcedureLocale = pIdProcedureLocale;
    fParametres = pParametres;
    fContexte = pContexte;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run()
  {
    WDProcedure procedure=fControleur.fProcedures!=null?(WDProcedure)fControleur.fProcedures.get(fIdProcedureLocale):null;

    if (procedure!=null)
    {
      try
      {
        // On exécute la procédure locale
        procedure.executer(fParametres);
      }
      catch (WDException exception)
      {
        // On intercepte les exceptions au niveau des appels de procédures ...
        throw exception; // ...et on les renvoie
      }

    }

    // On exécute ensuite le pcode
    fControleur.executerPCode(fContexte,fParametres);
  }

}
