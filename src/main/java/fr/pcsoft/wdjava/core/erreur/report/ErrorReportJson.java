package fr.pcsoft.wdjava.core.erreur.report;

import fr.pcsoft.wdjava.core.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportJson
    extends ErrorReportMap
{
   /**
    * JSON généré à partir de l'ensemble des informations de cette map,
    * conservé après la première génération.
    */
   private String sJsonApercu= null;

   ErrorReportJson()
   {
      super(ErrorReportField.class);
   }

   public final String toJsonString() throws JSONException
   {
      if(sJsonApercu==null) {
         JSONObject jsonRoot= new JSONObject();
         // On ajoute les différentes catégories
         String sValeur;
         for(ErrorReportField field : ErrorReportField.values())
         {
            sValeur= getMessage(field);
            if (!StringUtils.isEmpty(sValeur))
            {
               // On récupère le nom de la catégorie
               String sCategory= field.getCategory().getName();
               JSONObject jsonCategory= jsonRoot.optJSONObject(sCategory);
               if(jsonCategory==null) {
                  jsonCategory= new JSONObject();
                  jsonRoot.put(sCategory, jsonCategory);
               }
               jsonCategory.put(field.getName(), sValeur);
            }
         }
         sJsonApercu=jsonRoot.toString(5);
      }
      return sJsonApercu;
   }

   /** @see ErrorReportMap#getMessage(ErrorReportField) */
   public final String getValue(ErrorReportField field)
   {
      return getMessage(field);
   }

   /** Rapport au format JSON (vide si la conversion échoue). @see #toJsonString() */
   public final String toJson()
   {
      try
      {
         return toJsonString();
      }
      catch (JSONException e)
      {
         return "";
      }
   }
}
