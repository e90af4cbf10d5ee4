/*
 * Draws the header strip of a scheduler grid as stacked bands: month names, week labels, day
 * names, and hour-slot labels along the bottom edge. onDraw runs drawHeaders and then drawCells,
 * and onMeasure adds up the same bands so the height matches what is drawn. All values come from
 * gridView and its ScheduleGridLayout. Each band overwrites that layout's shared textPaint and
 * clipRect, so it sets its own font, colour and rectangle before drawing.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.style.ElementStyle;
import fr.pcsoft.wdjava.ui.style.StyleDefaults;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;
import fr.pcsoft.wdjava.ui.utils.UiMetrics;

/**
 * Vue des en-têtes (mois, semaines, jours, plages horaires).
 */
final class AgendaHeaderView extends View {
   /**
    * Separator counted in the day mask; drawHeaders and onMeasure both count it, and each
    * occurrence adds one day-name line.
    */
   private static final String maskToken = decodeText(stringToChars("")); //$NON-NLS-1$

   final SchedulerGridView gridView;

   @Override
   protected void onDraw(Canvas canvas) {
      drawHeaders(canvas);
      drawCells(canvas);
   }

   /**
    * Ajout du texte des en-têtes à l'écran.
    */
   private final void drawHeaders(Canvas canvas) {
      // With no days nothing is drawn, which also keeps days[0] from being read on an empty list.
      int dayCount = gridView.getDayCount();
      if (dayCount == 0)
         return;

      ScheduleGridLayout gridLayout = gridView.grid;
      // Height of one band; startY moves down by it after each optional band, so later bands stack
      // underneath.
      final int bannerHeight = gridLayout.planning.getHeadersHeight();
      int tempX;
      final int cellWidth = gridView.getColumnWidth();
      int startY = 0;
      final boolean hasMonthLabels = (gridView.monthLabels != null ? gridView.monthLabels.length : 0) > 0;

      // Dessin des libellés des mois
      if (hasMonthLabels) {
         ElementStyle para = gridLayout.planning.getStyleEnteteMois();
         // Attributs du style : 4 = police, 6 et 7 = alignements, 1 = cadre
         StaticFont f = (StaticFont) para.getAttribute(4, true);
         if (f != null)
            f.applyStyleToPaint(gridLayout.textPaint);
         gridLayout.textPaint.setColor(gridLayout.getTextColor(para));

         final int halign = (Integer) para.getAttributeOrDefault(6, StyleDefaults.HORIZONTAL_ALIGNMENT);
         final int valign = (Integer) para.getAttributeOrDefault(7, StyleDefaults.VERTICAL_ALIGNMENT);

         final Cadre cadre = (Cadre) para.getAttribute(1, true);

         // Each drawn month segment takes the next monthLabels entry, so the array needs one entry
         // per segment drawn.
         byte currentMonth = gridView.days[0].getMonth();
         int monthIndex = 0;
         int monthWidth = 0;
         tempX = 0;
         // On boucle sur tous les jours
         for (int i = 0; i < dayCount; i++) {
            monthWidth += cellWidth;

            // On doit afficher le mois si le mois du jour n'est pas le même ou si c'est
            // le dernier jour.
            if (gridView.days[i].getMonth() != currentMonth || i == dayCount - 1) {
               currentMonth = gridView.days[i].getMonth();

               gridLayout.clipRect.set(tempX, 0, tempX + monthWidth, 0 + bannerHeight);
               if (cadre != null)
                  cadre.draw(canvas, gridLayout.clipRect, null);
               BitmapFilter.drawText(canvas, gridView.monthLabels[monthIndex++], gridLayout.clipRect, ScheduleGridLayout.TEXT_MARGIN, halign, valign, gridLayout.textPaint, false);
               tempX += monthWidth;
            }
         }
         startY += bannerHeight;
      }

      // Affichage des numéros de semaine.
      boolean hasWeekLabels = (gridView.weekLabels != null ? gridView.weekLabels.length : 0) > 0;
      if (hasWeekLabels) {
         ElementStyle para = gridLayout.planning.getStyleEnteteNumSemaine();

         StaticFont f = (StaticFont) para.getAttribute(4, true);
         if (f != null)
            f.applyStyleToPaint(gridLayout.textPaint);
         gridLayout.textPaint.setColor(gridLayout.getTextColor(para));
         final int halign = (Integer) para.getAttributeOrDefault(6, StyleDefaults.HORIZONTAL_ALIGNMENT);
         final int valign = (Integer) para.getAttributeOrDefault(7, StyleDefaults.VERTICAL_ALIGNMENT);

         final Cadre cadre = (Cadre) para.getAttribute(1, true);
         // A full week spans the displayed day count in display mode 1 and 7 days otherwise,
         // capped by dayCount; e.g. 5 days of 80 px in another mode give min(5, 7) × 80 = 400 px.
         final int weekCellWidth = Math.min(dayCount, gridLayout.planning.getDisplayMode() == 1 ? gridLayout.planning.getDisplayedDaysCount() : 7)
               * cellWidth;
         // Largeur de la première semaine, qui peut être incomplète.
         int firstWeekWidth = cellWidth;
         // Extends the first week until a day's weekday is no greater than the first day's; if
         // weekdays read 4, 5, 6, 7, 1, the loop stops at the 1 and the first week is 4 cells
         // wide.
         for (int i = 1; i < dayCount; i++) {
            if (gridView.days[i].getWeekday() <= gridView.days[0].getWeekday())
               break;
            firstWeekWidth += cellWidth;
         }

         tempX = 0;
         // Right edge of the last day; week rectangles are cut at it, so a full-width last label
         // does not run past the days.
         final int maxWidth = gridView.getDayCount() * gridView.columnWidth;
         for (int i = 0; i < gridView.weekLabels.length; i++) {
            int w = i == 0 ? firstWeekWidth : weekCellWidth;
            gridLayout.clipRect.set(tempX, startY, tempX + w, startY + bannerHeight);
            if (gridLayout.clipRect.right > maxWidth)
               gridLayout.clipRect.right = maxWidth;
            if (cadre != null)
               cadre.draw(canvas, gridLayout.clipRect, null);
            BitmapFilter.drawText(canvas, gridView.weekLabels[i], gridLayout.clipRect, ScheduleGridLayout.TEXT_MARGIN, halign, valign, gridLayout.textPaint, false);
            tempX += w;
         }
         startY += bannerHeight;
      }

      // Affichage des jours
      final boolean webPlanning = gridLayout.organizer && gridLayout.planning.getDisplayMode() == 3;
      final int visibleDays = webPlanning ? 7 : dayCount;
      String dayMask = gridLayout.planning.getDayMask();
      // Starts at one line; the loop adds a line for each occurrence of maskToken in dayMask,
      // searching from just after the previous match, and marks the text as multi-line.
      int headerLines = 1;
      boolean multiline = false;
      // On regarde le nombre de lignes à afficher / on analyse le masque.
      // (an empty token marks no line)
      for (int pos = -1; maskToken.length() > 0 && (pos = dayMask.indexOf(maskToken, pos + 1)) >= 0; headerLines++, multiline = true)
         ;
      // The day band grows by whole banner heights, e.g. two occurrences give 3 lines, so a 30 px
      // banner becomes 90 px; onMeasure adds the same count.
      final int adjustedBannerHeight = bannerHeight * headerLines;

      ElementStyle para = gridLayout.planning.getStyleEnteteJourSemaine();
      StaticFont f = (StaticFont) para.getAttribute(4, true);
      if (f != null)
         f.applyStyleToPaint(gridLayout.textPaint);
      gridLayout.textPaint.setColor(gridLayout.getTextColor(para));

      final int halign = (Integer) para.getAttributeOrDefault(6, StyleDefaults.HORIZONTAL_ALIGNMENT);
      final int valign = (Integer) para.getAttributeOrDefault(7, StyleDefaults.VERTICAL_ALIGNMENT);
      final Cadre cadre = (Cadre) para.getAttribute(1, true);
      tempX = 0;

      for (int i = 0; i < visibleDays; i++) {
         // Détermine le rectangle.
         gridLayout.clipRect.set(tempX, startY, tempX + cellWidth, startY + adjustedBannerHeight);

         if (cadre != null)
            cadre.draw(canvas, gridLayout.clipRect, null);

         // Détermine le label
         String dayLabel;
         if (webPlanning)// webplanning
         {
            // Wraps past the end of the week, e.g. first day 6 with i = 3 gives 9, shown as day 2.
            int day = (gridLayout.planning.getFirstDayWeek() + i);
            if (day > 7)
               day -= 7;

            // The full name is used only when the column holds dayNameWidth plus DP_10; narrower
            // columns fall through to the shorter forms.
            if (gridView.columnWidth >= gridLayout.dayNameWidth + UiMetrics.DP_10)
               dayLabel = DateTimeUtils.getDayName(day);
            else if (gridView.columnWidth >= gridLayout.dayNameWidth + UiMetrics.DP_10)
               dayLabel = DateTimeUtils.getShortDayName(day, false);
            else
               dayLabel = DateTimeUtils.getDayInitial(day).toUpperCase();
         } else {
            // Days beyond dayLabels get an empty label instead of an index error.
            dayLabel = i < gridView.dayLabels.length ? gridView.dayLabels[i] : "";//$NON-NLS-1$
         }

         BitmapFilter.drawText(canvas, dayLabel, gridLayout.clipRect, ScheduleGridLayout.TEXT_MARGIN, halign, valign, gridLayout.textPaint, multiline);
         tempX += cellWidth;
      }
   }

   /**
    * Dessin des libellés des plages horaires.
    */
   private final void drawCells(Canvas canvas) {
      int dayCount = gridView.getDayCount();

      // Same condition as the hour band in onMeasure: there is no band in organizer mode or
      // without hour labels.
      if (dayCount == 0 || gridView.hourLabels == null || gridView.hourLabels.length == 0 || gridView.grid.organizer)
         return;

      ScheduleGridLayout gridLayout = gridView.grid;
      final ElementStyle para = gridLayout.planning.getStylePlageHoraire();

      StaticFont f = (StaticFont) para.getAttribute(4, true);
      if (f != null)
         f.applyStyleToPaint(gridLayout.textPaint);
      gridLayout.textPaint.setColor(gridLayout.getTextColor(para));

      final Cadre cadre = (Cadre) para.getAttribute(1, true);
      int stepHeures = 1;
      // On double le pas d'heures tant que le libellé ne tient pas dans la case (au plus 8 heures).
      int ptRef = stepHeures * 60;
      final int text_padding = ScheduleGridLayout.TEXT_MARGIN * 2;
      // Measures only the first label and doubles the step through 1, 2, 4 and 8 hours until it is
      // wide enough; e.g. at 0.5 px per minute an hour is 30 px, so a label needing 50 px with
      // padding moves the step to 2 hours (60 px).
      while (ptRef * gridView.pixelsPerMinute < (int) Math.ceil(gridLayout.textPaint.measureText(gridView.hourLabels[0])) + text_padding && stepHeures < 8) {
         stepHeures *= 2;
         ptRef = stepHeures * 60;
      }

      final int cellWidth = gridView.getColumnWidth();

      final int hourLimit = gridView.hourLabels.length;
      // Je calcule le clip rectangle
      gridLayout.clipRect.bottom = getHeight();
      gridLayout.clipRect.top = gridLayout.clipRect.bottom - gridLayout.planning.getHeadersHeight();
      gridLayout.clipRect.left = 0;

      // tempX is the left edge of the current day column, and pos is the number of minutes from
      // that edge to the current cell's right edge.
      int tempX = 0, pos = 0;

      for (int i = 0; i < dayCount; i++) {
         for (int j = 0; j < hourLimit; j += stepHeures) {
            // Cas de la première case.
            if (j == 0) {
               // The first cell ends at the next full hour after the visible start, plus the rest
               // of the step; e.g. start minute 15 with a 2-hour step gives 45 + 60 = 105 minutes.
               pos = 60 - gridLayout.getVisibleDate().minute() + (stepHeures - 1) * 60;
            }
            // Cas de la dernière case.
            else if (j == hourLimit - 1) {
               // If the display ends on a whole hour, the last label is dropped; otherwise the
               // last cell reaches the end minute.
               TimeOfDay lastDisplayTime = gridLayout.getDisplayDate();
               if (lastDisplayTime.minute() == 0)
                  // pas besoin d'afficher une dernière heure si elle correspond à une heure entière.
                  break;

               pos += (stepHeures - 1) * 60 + lastDisplayTime.minute();
            }
            // Cas des autres cases.
            else {
               pos += ptRef;
            }

            // Minutes become pixels, rounded up and clamped to the day column; e.g. pos 105 at 0.5
            // px per minute gives 53 px.
            gridLayout.clipRect.right = tempX + (int) Math.ceil(gridView.pixelsPerMinute * pos);
            if (gridLayout.clipRect.right > tempX + cellWidth)
               gridLayout.clipRect.right = tempX + cellWidth;

            if (cadre != null)
               cadre.draw(canvas, gridLayout.clipRect, null);

            // Labels follow j, so with a step above 1 the labels in between are skipped.
            int labelIndex = j;

            BitmapFilter.drawText(canvas, gridView.hourLabels[labelIndex], gridLayout.clipRect, ScheduleGridLayout.TEXT_MARGIN, 0, 1, gridLayout.textPaint, false);
            // The next cell starts where this one ended, and after a day the next column starts
            // there too.
            gridLayout.clipRect.left = gridLayout.clipRect.right;
         }

         // La prochaine boucle commencera au droit de cette case.
         tempX = gridLayout.clipRect.right;
      }
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The day band always counts once; the month, week and hour bands and each mask occurrence
      // each add one header height, e.g. 30 px with month, week and hour labels gives 120 px.
      // Width is the measure spec's size as given.
      int headersHeight = gridView.grid.planning.getHeadersHeight();
      int result = headersHeight;
      // S'il y des libellés des mois.
      if (gridView.monthLabels != null && gridView.monthLabels.length > 0)
         result += headersHeight;
      // S'il y des numéros de semaine.
      if (gridView.weekLabels != null && gridView.weekLabels.length > 0)
         result += headersHeight;
      // On regarde le nombre de lignes à afficher / on analyse le masque.
      String dayMask = gridView.grid.planning.getDayMask();
      int pos = -1;
      // (an empty token marks no line)
      while (maskToken.length() > 0 && (pos = dayMask.indexOf(maskToken, pos + 1)) >= 0)
         result += headersHeight;
      // S'il y a des libellés des plages horaires.
      if (!gridView.grid.organizer && gridView.hourLabels != null && gridView.hourLabels.length > 0)
         result += headersHeight;
      setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), result);
   }

   AgendaHeaderView(SchedulerGridView gridView, Context context) {
      super(context);
      this.gridView = gridView;
   }

   /**
    * Déchiffrage de texte.
    *
    * @return le texte clair
    */
   private static String decodeText(char[] tableauCaractere) {
      // XORs each character with one of five fixed values chosen by its index modulo 5, changing
      // the array passed in, and interns the result.
      int longueur = tableauCaractere.length;
      for (int i = 0; longueur > i; i++) {
         char c = tableauCaractere[i];
         int v1 = i % 5;
         tableauCaractere[i] = (char) (c ^ (v1 == 0 ? 114 : (v1 == 1 ? 27 : (v1 == 2 ? 34 : (v1 == 3 ? 13 : 75)))));
      }
      return new String(tableauCaractere).intern();
   }

   /**
    * Prépare le tableau de caractères à déchiffrer.
    */
   private static char[] stringToChars(String texteClair) {
      // A one-character input is XORed with 75 before decoding; longer input goes through as plain
      // characters.
      char[] tableauCaractere = texteClair.toCharArray();
      if (tableauCaractere.length == 1)
         tableauCaractere[0] ^= 75;
      return tableauCaractere;
   }
}
