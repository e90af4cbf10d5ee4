/*
 * Redirects a callback to the owner controller's pcode. The constructor stores the owner and an
 * event id. When invoke runs, it reads the current call context and passes that context's id, the
 * stored id and a fixed string to AssertChecks.assertEquals. It then runs the pcode with the given
 * parameters and returns its result.
 */
package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContexteBase;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.exception.WDBaseException;

import java.lang.reflect.Method;

/**
 * Callback permettant de capturer l'exécution d'une procédure associé à un champ et de rediriger ce traitement vers le
 * code de la procédure correspondante.
 *
 */
class ProcedureCallback
    extends WDCallback
{
  private final CallbackOwner fVision;
  
  
  /**
   * {@inheritDoc}
   * <p>
   * Exécute le pcode associé dans le contexte courant.
   */
  @Override
  protected WDObjet invoke(int pIndex, WDBaseException pExceptionEvent, WDObjet... pParametres)
  {
    // The context is read when the callback fires, not when it is built.
    ContexteBase contexte=WDAppelContexte.getContexte().getContexteBase();

    AssertChecks.assertEquals(contexte.getId(),fIDEvent_EXP,value_EXP);
    
    // pIndex and pExceptionEvent do not reach the pcode; only the parameters and the context do.
    return fVision.fControleur.executerPCode(contexte,pParametres);
  }

  ProcedureCallback(CallbackOwner pVision, String pNom, Method pMethod, Object pObject, int pID)
  {
    super(pNom,pMethod,pObject);
    fVision=pVision;
    fIDEvent_EXP=pID;
  }
  private final int fIDEvent_EXP;
  
  private static final String value_EXP=decode(prepare(""));
  
  
  /**
   * Only a one-character text has that character XORed with 0x4 before decode runs.
   */
  private static char[] prepare(String pVision)
  {
    char[] chars=pVision.toCharArray();
    if(chars.length==1)
      chars[0]^=0x4;
    return chars;
  }
  
  
  private static String decode(char[] pVision)
  {
    char current;
    for(int index=0,length=pVision.length;length>index;++index)
    {
      current=pVision[index];
      // The XOR key repeats every five characters: index 7 gives 7 % 5 = 2, so key 0x41.
      switch (index%5)
      {
        case 0:
          current = (char) (current ^ 0x44);
          break;
        case 1:
          current = (char) (current ^ 0x1c);
          break;
        case 2:
          current = (char) (current ^ 0x41);
          break;
        case 3:
          current = (char) (current ^ 0x2c);
          break;
        default:
          current = (char) (current ^ 0x4);
          break;
      }
      
      pVision[index]=current;
    }
    return new String(pVision).intern();
  }
  
  
  public int getType()
  {
    return -1;
  }
}
