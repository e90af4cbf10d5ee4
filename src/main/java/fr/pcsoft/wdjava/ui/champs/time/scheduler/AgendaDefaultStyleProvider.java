/*
 * Supplies a scheduler control's style: getStyle hands back the styleDefaut of the WDChampAgenda
 * given at construction, and the font and colours passed in go to the StyleProvider constructor.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.ElementStyle;
import fr.pcsoft.wdjava.ui.style.StyleProvider;

class AgendaDefaultStyleProvider extends StyleProvider {

   @Override
   public ElementStyle getStyle() {
      return agenda.styleDefaut;
   }

   AgendaDefaultStyleProvider(WDChampAgenda agenda, FontInfo defaultFont, ColorValue defaultForegroundColor, ColorValue defaultBackgroundColor) {
      super(defaultFont, defaultForegroundColor, defaultBackgroundColor);
      this.agenda = agenda;
   }

   final WDChampAgenda agenda;

}
