/*
 * Immutable list item holding a text label; it always reports itself as a header row.
 */
package fr.pcsoft.wdjava.core.erreur.report;

final class TextReportItem extends Object
    implements ReportItem
{
   private final String text;

   public TextReportItem(String sLibelle){
      text=sLibelle;
   }

   public String getText()
   {
      return text;
   }

   @Override
   public boolean isHeader()
   {
      return true;
   }
}
