/*
 * Error report that keeps one string per ErrorReportField in an EnumMap and renders it in two
 * forms. buildMessage gives the user-facing text: the process, then the function, then an extra
 * platform-dependent line for one specific error code, then the error message. toString lists the
 * non-empty fields in enum order, grouped under category headers. Labels and separators come from
 * STRINGS, decoded once at class load.
 */
package fr.pcsoft.wdjava.core.erreur.report;

import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.ValueConverter;

import java.util.EnumMap;

public abstract class ErrorReportMap
      extends EnumMap<ErrorReportField, String>
{
   /**
    * Decoded labels and separators; buildMessage and toString refer to them by index.
    */
   private final static String[] STRINGS = {decrypt(toChars("")),decrypt(toChars("")),decrypt(toChars("")),decrypt(toChars("")),decrypt(toChars("")),decrypt(toChars("")),decrypt(toChars("")),decrypt(toChars("")),};


   protected ErrorReportMap(Class<ErrorReportField> pKeyType)
   {
      super(pKeyType);
   }

   /**
    * Plain map lookup, null when the field was never set.
    */
   public final String getMessage(ErrorReportField pKey)
   {
      return super.get(pKey);
   }

   public final String buildMessage()
   {
      StringBuilder sb= new StringBuilder();


      String sMessage;

      // On affiche d'abord le process.
      sMessage= getMessage(ErrorReportField.ERROR_WL_PROCESS);
      if (!StringUtils.isEmpty(sMessage)) {
         // The process line is followed by the STRINGS[7] separator rather than a newline.
         sb.append(LocalizedMessages.getMessageFromPrimary(STRINGS[5],sMessage));
         sb.append(STRINGS[7]);
      }
      // On affiche ensuite la fonction dans le process précisé précédemment.
      sMessage= getMessage(ErrorReportField.ERROR_WL_FUNCTION);
      if (!StringUtils.isEmpty(sMessage))
      {
         sb.append(LocalizedMessages.getMessage(STRINGS[6], sMessage));
         sb.append("\n");
      }


      // Code d'erreur 73001 : message complémentaire selon la plateforme
      sMessage= getMessage(ErrorReportField.ERROR_CODE);
      // A missing or empty code counts as 0, so the special case below does not apply.
      int iCode= !StringUtils.isEmpty(sMessage)?ValueConverter.parseInt(sMessage):0;
      if(iCode== 73001)
      {
         // The extra text depends on whether DeviceUtils reports Android.
         sb.append(DeviceUtils.getPlatform()==PlatformType.ANDROID?LocalizedMessages.getMessage(STRINGS[3]):LocalizedMessages.getMessage(STRINGS[4]));
         sb.append("\n");
      }

      // On affiche le message d'erreur.
      sb.append(getMessage(ErrorReportField.ERROR_MESSAGE));
      return sb.toString();
   }

   /**
    * Formattage de la carte sous la forme d'un String.
    * 
    *@return Retourne la carte formattée sous la forme d'un String multilignes.
    */
   @Override
   public String toString()
   {
      StringBuilder sb= new StringBuilder();

      ErrorCategory categoryPrec= null;
      String sValeur;
      // Fields come in enum declaration order; a header is written each time the category differs
      // from the previous non-empty field, so a category split across the enum gets its header
      // again.
      for(ErrorReportField field : ErrorReportField.values())
      {
         sValeur= get(field);
         if (!StringUtils.isEmpty(sValeur))
         {
            if(categoryPrec!=field.getCategory())
            {
               // The separator goes only between groups, not before the first one.
               if(categoryPrec!=null)
               {
                  sb.append(STRINGS[0]);
               }
               categoryPrec= field.getCategory();
               sb.append(STRINGS[2]);
               sb.append(categoryPrec.getName());
               sb.append(STRINGS[1]);
               sb.append(STRINGS[0]);
            }
            // On affiche l'entrée
            sb.append(field.getName());
            sb.append("");
            sb.append(sValeur);
            sb.append(STRINGS[0]);
         }
      }
      return sb.toString();
   }

   /**
    * Each character is XORed with a key picked by its index mod 5, then the result is interned.
    */
   private static String decrypt(char[] it){
      int length = it.length;
      int i = 0;
      while (length > i)
      {
         char c = it[i];
         char c_ = ((char) (i % 5));
         it[i] = (char) (c ^ (c_ == 0 ? 127 : (c_ == 1 ? 97 : (c_ == 2 ? '?' : (c_ == 3 ? '_' : 'r')))));
         i++;
      }
      return new String(it).intern();
   }

   private static char[] toChars(String s){
      char[] data= s.toCharArray();
      if(data.length==1)data[0]^='r';
      return data;
   }

   /** Message du rapport présenté à l'utilisateur. @see #buildMessage() */
   public final String getMessage()
   {
      return buildMessage();
   }
}
