/*
 * Answers queries about the running executable and its process. exeInfo compares the requested
 * keyword, ignoring case, with entries of chaines and returns project, build, OS-release or
 * run-state text, or text obtained through reflection; an unmatched keyword gets an empty string.
 * exeDonnePID returns the current process id. Each public method opens a context named by a
 * chaines entry and releases it in a finally block. chaines is filled in the static initializer
 * through toCharBuffer and then decode, so it is ready before any method runs.
 */
package fr.pcsoft.wdjava.api;

import java.lang.reflect.Method;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.build.BuildInfo;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

/**
 * Classe contenant les routines -Exe-.
 */
public class WDAPIExe {
   /**
    * Built once at class load; entries serve as keywords, context names, message keys and
    * reflection names, always picked by index.
    */
   private static final String[] chaines = {
      decode(toCharBuffer("")),//  0
      decode(toCharBuffer("")),//  1
      decode(toCharBuffer("")),//  2
      decode(toCharBuffer("")),//  3
      decode(toCharBuffer("")),//  4
      decode(toCharBuffer("")),//  5
      decode(toCharBuffer("")),//  6
      decode(toCharBuffer("")),//  7
      decode(toCharBuffer("")),//  8
      decode(toCharBuffer("")),//  9
      decode(toCharBuffer("")),//  10
      decode(toCharBuffer("")),//  11
      decode(toCharBuffer("")),//  12
      decode(toCharBuffer("")),//  13
      decode(toCharBuffer("")),//  14
      decode(toCharBuffer("")),//  15
      decode(toCharBuffer("")),//  16
      decode(toCharBuffer("")),//  17
      decode(toCharBuffer("")),//  18
   };

   /**
    * Renvoie des informations sur l'exécutable en cours.
    * <pre>
    * <b>Description</b>
    * Cette fonction renvoie des informations sur l'exécutable en cours. La nature des informations retournées est définie par un paramètre texte.
    * </pre>
    *
    * @param p_sQuelleInfo Permet de définir la nature de l'information souhaitée.
    * @return Le texte dépend de la valeur du paramètre p_sQuelleInfo.
    */
   public static WDChaine exeInfo(String p_sQuelleInfo) {
      // Released in the finally below on every exit, including the early returns of each keyword
      // branch and any exception.
      WDContexte contexte = ContextRegistry.openContextDefault(chaines[7]);
      try {
         WDProjet projet = ApplicationRuntime.getInstance().getMainProject();
         // Checks run in order and the first case-insensitive match returns.
         if (p_sQuelleInfo.equalsIgnoreCase(chaines[16])) {
            return new WDChaine(projet.getNomAPK() + chaines[8]);
         }

         if (p_sQuelleInfo.equalsIgnoreCase(chaines[14]))
            return new WDChaine(projet.getVersionApplication());

         if (p_sQuelleInfo.equalsIgnoreCase(chaines[10]))
            return new WDChaine(BuildInfo.getBuildVersion());

         if (p_sQuelleInfo.equalsIgnoreCase(chaines[2]))
            return new WDChaine(android.os.Build.VERSION.RELEASE);

         if (p_sQuelleInfo.equalsIgnoreCase(chaines[12]))
            return new WDChaine(projet.getNomSociete());

         // A state of 0 breaks to the empty result below; 4, 6 and 8 share one text. Any unlisted
         // value calls assertAlways and then also falls through to the empty result.
         if (p_sQuelleInfo.equalsIgnoreCase(chaines[3])) {
            switch (ApplicationRuntime.getInstance().getRunState()) {
               case 0:
                  break;
               case 1:
                  return new WDChaine(chaines[0]);
               case 2:
                  return new WDChaine(chaines[6]);
               case 4:
               case 6:
               case 8:
                  return new WDChaine(chaines[9]);
               case 32:
                  return new WDChaine(chaines[13]);
               default:
                  AssertChecks.assertAlways(chaines[1]);
            }

            return new WDChaine();
         }

         if (p_sQuelleInfo.equalsIgnoreCase(chaines[5])) {
            try {
               // The method is invoked with a null receiver, so it must be static and take no
               // arguments. A missing class or method, a failing call or a null result hitting
               // toString all land in the catch, which logs the error and returns an empty string.
               Class<?> c = Class.forName(chaines[4]);
               Method m = c.getMethod(chaines[11]);
               String szVal = m.invoke(null).toString();
               return new WDChaine(szVal);
            } catch (Exception e) {
               AssertChecks.logError(chaines[15], e);
               return new WDChaine();
            }
         }
         return new WDChaine("");
      } finally {
         contexte.release();
      }
   }

   public static final WDObjet exeDonnePID(int p_iType){
      WDContexte contexte = ContextRegistry.openContextDefault(chaines[17]);
      try {
         // Only type 3 is accepted; any other value calls raiseError before the id is read.
         if (p_iType != 3) WDErreurManager.raiseError(LocalizedMessages.getMessage(chaines[18], new String[0]));

         //On récupère le PID courant.
         return new WDEntier4(DeviceUtils.getProcessId());
      } finally {
         contexte.release();
      }
   }

   /**
    * Delegates with 3, the one type the overload above accepts.
    */
   public static final WDObjet exeDonnePID(){
      return exeDonnePID(3);
   }

   /**
    * Décode une chaîne chiffrée par un XOR sur une clé de cinq caractères.
    */
   private static String decode(char[] cs) {
      int length = cs.length;
      for (int i = 0; length > i; i++) {
         char c = cs[i];
         // The XOR key cycles with the position: i%5 of 0 to 4 selects 44, 80, 110, 125 or 54. For
         // example, index 7 gives 7%5=2 and is XORed with 110. The array is changed in place.
         int i1 = i % 5;
         cs[i] = (char) (c ^ (i1 != 0 ? i1 != 1 ? i1 != 2 ? i1 != 3 ? 54 : 125 : 110 : 80 : 44));
      }
      return new String(cs).intern();
   }

   private static char[] toCharBuffer(String s) {
      char[] cs = s.toCharArray();
      // Only one-character input is altered here; decode then XORs index 0 with 44, so the net key
      // is 0x36^44 = 26.
      if (cs.length == 1) {
         cs[0] ^= 0x36;
      }
      return cs;
   }
}
