/*
 * Draws the scheduler body and turns touches into period selection, appointment creation and drag.
 * onDraw hands month mode (organizer, display mode 3) to drawMonthView; otherwise it paints each
 * day column row by row through drawCellHighlight and drawTimeTicks. Both paths end in
 * drawAppointments, which stores each AgendaItem's bounds. onClick, onLongClick and
 * findAppointmentAt hit-test those bounds at touchX and touchY, which onTouchEvent records, so
 * hits follow the last draw. A drag runs from beginDrag, through ACTION_MOVE in onTouchEvent, to
 * endDrag, which writes the result back to the WDRendezVous. Organizer mode runs time down the
 * columns; resource mode runs it across the rows.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.rendezvous.WDRendezVous;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.style.ElementStyle;
import fr.pcsoft.wdjava.ui.style.Style;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import java.util.ArrayList;

/**
 * The core grid view for the scheduler.
 * Handles drawing of cells, appointments, and touch interactions (click, drag, long press).
 */
final class PlanningGridView extends View 
						   implements View.OnClickListener,
						   			  View.OnLongClickListener
{

	/**
	 * Owning grid: supplies the days, column sizes, pixelsPerMinute, the appointments per day and
	 * the pending period selection that this view reads and changes.
	 */
	private final SchedulerGridView		grid;
	/**
	 * Shared layout taken from grid.grid in the constructor. Its paint, textPaint, path and
	 * selection are reused by every draw method, so each draw step sets the colour and style it
	 * needs before drawing.
	 */
	final ScheduleGridLayout	layout;
	/**
	 * Coordinates of the last touch event. onClick and onLongClick get no position from View, so
	 * they hit-test with these values.
	 */
	private int					touchX				= 0;
	private int					touchY				= 0;
	/**
	 * Appointment being dragged. It is non-null only from beginDrag until endDrag or
	 * clearDragState, and while it is set, onTouchEvent moves it on ACTION_MOVE.
	 */
	private AgendaItem			selectedAppointment	= null;
	/**
	 * Copy of the dragged item taken in beginDrag, so endDrag can tell whether its day, times or
	 * stackIndex changed.
	 */
	private AgendaItem			dragSnapshot		= null;
	/**
	 * Row range recorded by onDraw from layoutManager.getPeriodDays() and getPosition().
	 * drawAppointments skips resource items whose stackIndex falls outside it. Both values are
	 * zero until the first draw.
	 */
	private int					firstDay			= 0;
	private int					lastDay				= 0;

	/**
	 * Dessine la vue mensuelle (6 semaines de 7 jours) puis les rendez-vous.
	 */
	protected void drawMonthView(Canvas canvas) {
		// The label alignments are read once and reused for all 42 cells. The value from
		// grid.getMiddleDay() goes to the per-day style lookup, and onTouchEvent compares the same
		// value with date.getMonth() to refuse drops in other months.
		int monthHorizontalAlignment = layout.planning.getDayLabelHorizontalAlignment();
		int monthVerticalAlignment = layout.planning.getDayLabelVerticalAlignment();
		int currentMonth = grid.getMiddleDay();
		
		// Dessiner chaque ligne de la grille
		int dayIndex = 0;
		int y = 0;
		// The month view is always 6 × 7 = 42 cells. grid.days is indexed without a bound check,
		// unlike dayLabels (the day numbers of the cells).
		for (int week = 0; week < 6; week++) {
			int x = 0;
			for (int dayOfWeek = 0; dayOfWeek < 7; dayOfWeek++) {
				// Sélectionner le jour
				layout.selection = grid.days[dayIndex];
				
				// Définir le rectangle pour cette cellule
				layout.clipRect.set(x, y, x + grid.columnWidth, y + grid.columnHeight);
				
				// Récupérer le style du jour selon le mois affiché
				Style style = layout.planning.getStyleJourAgendaAuMois(layout.selection, currentMonth, week);
				
				// Fond de la cellule
				ColorValue backgroundColor = (ColorValue) style.getAttribute(3, true);
				// A style without attribute 3 leaves the cell unfilled.
				if (backgroundColor != null) {
					layout.paint.setStyle(Paint.Style.FILL);
					layout.paint.setColor(backgroundColor.getColor());
					canvas.drawRect(layout.clipRect, layout.paint);
				}
				
				// Libellé du jour
				String dayLabel = dayIndex < grid.dayLabels.length ? grid.dayLabels[dayIndex] : null;
				if (!StringUtils.isEmpty(dayLabel)) {
					StaticFont font = (StaticFont) style.getAttribute(4, true);
					if (font != null) {
						font.applyStyleToPaint(layout.textPaint);
					}
					layout.textPaint.setColor(layout.getTextColor(style));
					
					BitmapFilter.drawText(
						canvas, dayLabel, layout.clipRect, ScheduleGridLayout.TEXT_PADDING, monthHorizontalAlignment, monthVerticalAlignment, layout.textPaint, false);
				}
				
				// Bordures
				int borderColor = layout.getDefaultBorderWidth();
				// Only the left and top edges are stroked, each shifted by half the stroke width
				// so it sits just outside the cell; the next cell to the right or below supplies
				// the other edges. For a 3 px stroke the offset is ceil(1.5) = 2 px.
				if (borderColor != 0) {
					layout.paint.setColor(borderColor);
					layout.paint.setStyle(Paint.Style.STROKE);
					float lineWidth = ScreenUnits.DP_1;
					int lineWidthOffset = (int)Math.ceil(lineWidth / 2);
					layout.paint.setStrokeWidth(lineWidth);
					
					// Ligne verticale (gauche)
					canvas.drawLine(x - lineWidthOffset, y, x - lineWidthOffset, y + grid.columnHeight, layout.paint);
					
					// Ligne horizontale (haut)
					canvas.drawLine(x, y - lineWidthOffset, x + grid.columnWidth, y - lineWidthOffset, layout.paint);
				}
				
				// Style "aujourd'hui"
				if (layout.selection.sameAs(PackedDate.now())) {
					// The today frame is shrunk by frame.getInset() in width and height so its
					// right and bottom edges stay inside the cell.
					Style todayStyle = layout.planning.getStyleAjourdhui();
					if (todayStyle != null) {
						Cadre frame = (Cadre)todayStyle.getAttributeValue(1);
						if (frame != null) {
							frame.draw(
								canvas,
								x,
								y,
								grid.columnWidth - frame.getInset(),
								grid.columnHeight - frame.getInset());
						}
					}
				}
				
				// dayIndex advances row by row, so cell (week, dayOfWeek) shows grid.days[week * 7
				// + dayOfWeek], the same mapping getDayAt uses.
				dayIndex++;
				x += grid.columnWidth;
			}
			y += grid.columnHeight;
		}
		
		// Dessiner les rendez-vous
		drawAppointments(canvas);
	}

	/**
	 * Runs after View's own click detection; the position comes from touchX and touchY. A hit on
	 * an appointment selects it and drops the pending period. Elsewhere, a tap inside the pending
	 * period creates an appointment, and any other tap starts a new period.
	 */
	@Override
	public void onClick(View v) {
		// Si le champ est bloqué/désactivé, ignorer tous les événements
		if(layout.planning._getEtat() != 0) {
			return;
		}
		
		AgendaItem clickedAppointment = findAppointmentAt(touchX, touchY);
		if (clickedAppointment != null) {
			// Notifier la sélection du rendez-vous
			if (layout.listener != null) {
				layout.listener.onAppointmentSelected(clickedAppointment.rendezVous);
			}
			// Selecting an appointment clears the pending period selection, so the two are not
			// highlighted together.
			grid.cancelPendingTask();
			grid.invalidateBody();
		} else {
			if (layout.organizer && layout.planning.getDisplayMode() == 3) {
				// Pas de création de RDV en mode mois
			} else {
				// getRowAt returns -1 below the last resource, so taps under the rows are ignored;
				// in organizer mode it always returns 0.
				int row = getRowAt(touchX, touchY);
				if (row >= 0) {
					PackedDate date = getDayAt(touchX, touchY);
					if (date != null) {
						int increment = layout.planning.getDisplayGranularity();
						int durationGranularity = layout.planning.getDurationGranularity();
						// minutes is the time under the finger. For example, a visible start of
						// 480, 2 px per minute and a tap 100 px into the column give 530.
						int minutes = getTimeAt(date, touchX, touchY);

						// The tap counts as inside the pending period only for minutes strictly
						// between its start and start + minuteOffset. A tap exactly on its start
						// minute falls to the else branch and restarts the selection.
						if (grid.pendingTask != null && grid.pendingTask.date.sameAs(date) && grid.pendingTask.slotIndex == row
								&& (grid.pendingTask.time.toMinutes() < minutes)
										& (minutes < grid.pendingTask.time.toMinutes() + grid.pendingTask.minuteOffset)) {
							// Appui dans la sélection en cours : création d'un rendez-vous
							if (layout.planning.isAppointmentEditionEnabled()) {
								if (layout.listener != null) {
									// The new appointment ends at computeDate() with time start +
									// minuteOffset, and in resource mode it also carries the title
									// of the tapped row's resource. The pending period is cleared
									// only when edition is enabled, whether or not a listener
									// exists.
									WDRendezVous rendezVous = new WDRendezVous();
									rendezVous.setProp(EWDPropriete.PROP_DATEDEBUT, new WDDateHeure(grid.pendingTask.date, grid.pendingTask.time));
									rendezVous.setProp(EWDPropriete.PROP_DATEFIN, new WDDateHeure(grid.pendingTask.computeDate(), new TimeOfDay(grid.pendingTask.time.toMinutes() + grid.pendingTask.minuteOffset)));
									if (!layout.organizer) {
										rendezVous.setProp(EWDPropriete.PROP_RESSOURCE, layout.model.getRessource(grid.pendingTask.slotIndex).getTitle());
									}
									layout.listener.onNewAppointment(rendezVous);
								}
								grid.cancelPendingTask();
							}
						} else if(layout.planning.isPeriodSelectionEnabled()) {
							// Start new selection
							TimeOfDay time = new TimeOfDay(minutes - (minutes % increment));
							
							// The start is snapped down to the display granularity and the period
							// lasts durationGranularity minutes; with granularity 30, a tap at 605
							// starts at 600. An existing ScheduleSlot is reused when present.
							if(grid.pendingTask == null) {
								grid.pendingTask = new ScheduleSlot(date, time, durationGranularity, row);
							} else {
								grid.pendingTask.date = date;
								grid.pendingTask.time = time;
								grid.pendingTask.minuteOffset = durationGranularity;
								grid.pendingTask.slotIndex = row;
							}
							
							// Starting a period clears any appointment selection, so only one kind
							// of selection is shown.
							layout.planning.clearAppointmentSelection();
						}

						// Redraws even when neither branch changed anything, for example after a
						// tap inside the period with edition disabled.
						invalidate();
					}
				}
			}
		}
	}

	/**
	 * Month mode draws through drawMonthView. Otherwise each day column is painted row by row from
	 * firstRow to lastRow, and appointments are drawn on top. Columns and rows stop once they pass
	 * the view's width or height.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Check if in monthly mode
		if (layout.organizer && layout.planning.getDisplayMode() == 3) {
			drawMonthView(canvas);
			return;
		}
		
		// Skip drawing if no resources
		if (!layout.organizer && layout.model.getRessourceCount() == 0) {
			// In resource mode with no resources nothing is drawn, not even appointments, so their
			// bounds keep the values of the last draw.
			return;
		}
		
		final int	granularity	= layout.planning.getDisplayGranularity();

		final int	height		= getHeight();
		final int	width		= getWidth();

		final int	borderColor		= layout.getDefaultBorderWidth();

		// Visible time range of each column: vCelluleDateDebut is its first minute and
		// vCelluleDateFin its end. Every pixel offset below is (time - vCelluleDateDebut) ×
		// pixelsPerMinute.
		final TimeOfDay		vCelluleDateDebut	= layout.getVisibleDate();
		final TimeOfDay		vCelluleDateFin	= layout.getDisplayDate();

		// The row range is saved in firstDay and lastDay, for drawAppointments and the getters,
		// before any drawing.
		int firstRow = layout.layoutManager.getPeriodDays();
		int lastRow = layout.layoutManager.getPosition();
		firstDay = firstRow;
		lastDay = lastRow;

		final int days = grid.getDayCount();
		
		final int cellHeight = layout.organizer ? grid.columnHeight : layout.resourceHeight;

		final int startX    = 0;
		int idX = startX;
		for(int idDay=0; idDay<days; idDay++) {
			layout.selection = grid.days[idDay];
			
			// A missing colour becomes 0. drawCellHighlight skips the working-hours fill when it
			// is 0, while a non-working colour of 0 is still painted, fully transparent.
			ColorValue couleurFondHoraireOuvrable = layout.planning.getCouleurFondHoraireOuvrableSelonJour(layout.selection);
			int couleurFondHoraireOuvrableOpaque = couleurFondHoraireOuvrable != null ? couleurFondHoraireOuvrable.getColor() : 0;
			
			ColorValue couleurFondHoraireNonOuvrable = layout.planning.getCouleurFondHoraireNonOuvrableSelonJour(layout.selection);
			int couleurFondHoraireNonOuvrableOpaque = couleurFondHoraireNonOuvrable != null ? couleurFondHoraireNonOuvrable.getColor() : 0;
			
			// Rows start at firstRow × resourceHeight, so each row index and its y position match
			// the y / resourceHeight mapping of getRowAt.
			final int startY = 0 + (layout.resourceHeight * firstRow);
			int idY = startY;

			for(int idRow = firstRow; idRow <= lastRow; idRow++) {

				layout.paint.setStyle(Paint.Style.FILL);
				
				final SchedulerItem resource = layout.organizer ? null : layout.model.getRessource(idRow);

				ElementStyle styleRssList = null;
				ColorValue couleurResource = null;
				
				// A resource style with attribute 3 overrides the day's working-hours colour for
				// that row only.
				int couleurFondHoraireOpaque = couleurFondHoraireOuvrableOpaque;
				
				if (resource != null) {
					styleRssList = resource.getStyle();
					if (styleRssList != null) {
						couleurResource = (ColorValue)styleRssList.getAttributeValue(3);
					}
				}

				if (couleurResource != null) {
					couleurFondHoraireOpaque = couleurResource.getColor();
				}

				drawCellHighlight(canvas, idX, idY, couleurFondHoraireOpaque, couleurFondHoraireNonOuvrableOpaque, resource);

				// Draw grid lines
				if(borderColor != 0) {
					layout.paint.setColor(borderColor);
					layout.paint.setStyle(Paint.Style.STROKE);
					float lineWidth = ScreenUnits.DP_1;
					int lineWidthOffset = (int)Math.ceil(lineWidth / 2);
					layout.paint.setStrokeWidth(lineWidth);
					
					// The first column gets no left line. lx is kept at least lineWidthOffset so a
					// line at the canvas edge is not cut off, and the last column also gets a
					// right line.
					if(idDay>0) {
						int lx = idX - lineWidthOffset;
						if (lx < lineWidthOffset) lx = lineWidthOffset;

						canvas.drawLine(lx, idY, lx, (idY+cellHeight), layout.paint);
						if (idDay == days-1) {
							int rx = idX + grid.columnWidth - lineWidthOffset;
							canvas.drawLine(rx, idY, rx, (idY+cellHeight), layout.paint);
						}
					}
					
					drawTimeTicks(canvas, idX, idY, lineWidthOffset, granularity);
					

					// drawTimeTicks leaves the paint at alpha 150 or 255; resetting it keeps the
					// resource separator and later fills opaque.
					layout.paint.setAlpha(255);

					// In resource mode each row gets a bottom line, drawn half a stroke up so it
					// stays inside the row.
					if (resource != null) {
						// Draw horizontal line separating resources
						int ly = (int)(idY+layout.resourceHeight-lineWidthOffset);
						canvas.drawLine(idX, ly, (int)(idX+grid.columnWidth), ly, layout.paint);
					}
				}

				// Draw selection
				if (grid.pendingTask != null && grid.pendingTask.slotIndex == idRow && grid.pendingTask.date.sameAs(layout.selection)) {
					// The pending period is drawn only in its own row and day. Its background is
					// attribute 3 of the selection style, or 0 when missing, which draws nothing
					// visible.
					Style styleSelection = layout.planning.getStyleHoraireSelectionne();
					ColorValue bgCol = (ColorValue) styleSelection.getAttribute(3, true);
					int bgColor = bgCol != null ? bgCol.getColor() : 0;
					layout.paint.setColor(bgColor);
					layout.paint.setStyle(Paint.Style.FILL);

					// Calcul de la position et de la taille de la sélection
					int durationMinutes = grid.pendingTask.minuteOffset;
					TimeOfDay startTime = grid.pendingTask.time;

					// In resource mode the period is clipped to the visible range before drawing.
					// With granularity from 720 up to 1439 it fills half the range, the second
					// half when its start is at or past the granularity; from 1440 up it fills the
					// whole range. Otherwise an end past the range is cut back, so visible end
					// 1080 and a period at 1050 for 60 minutes give 30, and a start before the
					// range loses its hidden part.
					if (!layout.organizer) {
						if (granularity >= 720) {
							if (granularity < 1440) {
								durationMinutes = vCelluleDateFin.differenceFrom(vCelluleDateDebut) / 2;
								if (startTime.toMinutes() >= granularity) {
									startTime = new TimeOfDay(vCelluleDateDebut.toMinutes() + durationMinutes);
								}
							} else {
								durationMinutes = vCelluleDateFin.differenceFrom(vCelluleDateDebut);
								startTime = vCelluleDateDebut;
							}
						} else {
							if (startTime.toMinutes() + durationMinutes > vCelluleDateFin.toMinutes()) {
								if (startTime.isBefore(vCelluleDateDebut)) {
									durationMinutes = vCelluleDateFin.differenceFrom(vCelluleDateDebut);
								} else {
									durationMinutes = vCelluleDateFin.differenceFrom(startTime);
								}
							} else if (grid.pendingTask.time.isBefore(vCelluleDateDebut)) {
								durationMinutes -= vCelluleDateDebut.differenceFrom(startTime);
							}
						}
					}

					int left, top, right, bottom;
					if (layout.organizer) {
						// Math.max(0, …) pins a period that starts before the visible range to the
						// top edge of the column, or to the left edge of the row in resource mode.
						int offset = (int)Math.ceil(grid.pixelsPerMinute * Math.max(0, startTime.differenceFrom(vCelluleDateDebut)));
						int dimension = Math.round(grid.pixelsPerMinute * durationMinutes);
						left = idX;
						top = idY + offset;
						right = idX + grid.columnWidth;
						bottom = top + dimension;
					} else {
						int offset = (int)Math.ceil(grid.pixelsPerMinute * Math.max(0, startTime.differenceFrom(vCelluleDateDebut)));
						int dimension = Math.round(grid.pixelsPerMinute * durationMinutes);
						left = idX + offset;
						top = idY;
						right = left + dimension;
						bottom = top + layout.resourceHeight;
					}

					canvas.drawRect(
						left,
						top,
						right,
						bottom,
						layout.paint);
						
					// Dessiner les poignées si l'édition est autorisée
					if (layout.planning.isAppointmentEditionEnabled()) {
						ColorValue borderColorValue = (ColorValue) styleSelection.getAttribute(2, true);
						int borderColorOpaque = borderColorValue != null ? borderColorValue.getColor() : 0;
						
						// Configurer le pinceau pour les lignes
						layout.paint.setStyle(Paint.Style.STROKE);
						layout.paint.setColor(borderColorOpaque);
						final int maxLineSize = ScreenUnits.DP_10;
						int lineWidth = Math.min((right - left), maxLineSize);
						int startLineX = left + ((right - left) - lineWidth)/2;
						int startLineY = top + (bottom - top) / 2;
						canvas.drawLine(startLineX, startLineY, startLineX + lineWidth, startLineY, layout.paint);
						int lineWidth2 = Math.min((bottom - top), maxLineSize);
						int startLineX2 = left + ((right - left))/2;
						int startLineY2 = top + (bottom - top - lineWidth2) / 2;
						canvas.drawLine(startLineX2, startLineY2, startLineX2, startLineY2 + lineWidth2, layout.paint);
					}
				}

				idY += layout.resourceHeight;
				// Rows below the view's height are not drawn; the loop breaks after the first row
				// that crosses it.
				if (idY > height) {
					break;
				}
			}

			// The today frame spans the column from the top down to the end of lastRow, capped at
			// the view height; lastRow 4 with 50 px rows gives 250 px.
			if(layout.selection.sameAs(PackedDate.now())) {
				Style styleAujourdhui = layout.planning.getStyleAjourdhui();
				if(styleAujourdhui != null) {
					Cadre frame = (Cadre)styleAujourdhui.getAttributeValue(1);
					if(frame != null) {
						frame.draw(
							canvas,
							idX,
							0,
							grid.columnWidth - frame.getInset(),
							Math.min(getHeight(), (lastRow+1)*cellHeight));
					}
				}
			}
			
			idX += grid.columnWidth;
			if(idX > width) {
				break;
			}
		}

		// Appointments come last, so they sit above backgrounds, grid lines and the pending
		// period.
		drawAppointments(canvas);
	}
	/**
	 * Draws the tick lines of one cell across the visible range, with a step set by the display
	 * granularity. Granularities up to 5, 10, 15 or 20 use that value, 21 to 30 use 30, 31 to 719
	 * use 60, 720 to 1439 use half the visible range, and 1440 or more draw no ticks. Ticks on
	 * whole hours are opaque and the others use alpha 150, which stays on the paint after
	 * returning.
	 */
	private void drawTimeTicks(Canvas canvas, int x, int y, int offset, int granularity) {
		final TimeOfDay _visibleDate = layout.getVisibleDate();
		final TimeOfDay _displayDate = layout.getDisplayDate();
		int increment = 30;

		if (granularity <= 5) {
			increment = 5;
		} else if (granularity <= 10) {
			increment = 10;
		} else if (granularity <= 15) {
			increment = 15;
		} else if (granularity <= 20) {
			increment = 20;
		} else if (granularity > 30) {
			if (granularity < 720) {
				increment = 60;
			} else if (granularity < 1440) {
				increment = (_displayDate.differenceFrom(_visibleDate) / 2);
			} else {
				increment = 0;
			}
		}

		if (increment > 0) {
			// i is the first multiple of the step strictly after minute(), so no tick lands on the
			// cell's starting edge; with a step of 30, both minute() 480 and 485 give 510.
			// maxMinute adds the visible range length to i, so the loop draws about range / step
			// lines.
			int i = (_visibleDate.minute() + (increment - _visibleDate.minute() % increment));
			int maxMinute = i + _displayDate.differenceFrom(_visibleDate);
			
			for (; i < maxMinute; i += increment) {
				if (i % 60 == 0) layout.paint.setAlpha(255);
				else layout.paint.setAlpha(150);

				if (layout.organizer) {
					// Each tick sits at (i - minute()) × pixelsPerMinute, pulled back by half a
					// stroke like the cell borders. Organizer mode draws horizontal lines down the
					// column; resource mode draws vertical lines across the row.
					canvas.drawLine(x, (int)Math.ceil((i - _visibleDate.minute()) * grid.pixelsPerMinute) + y - offset, x + grid.columnWidth, (int)Math.ceil((i - _visibleDate.minute()) * grid.pixelsPerMinute) + y - offset, layout.paint);
				} else {
					canvas.drawLine((int)Math.ceil((i - _visibleDate.minute()) * grid.pixelsPerMinute) + x - offset, y, (int)Math.ceil((i - _visibleDate.minute()) * grid.pixelsPerMinute) + x - offset, y + layout.resourceHeight, layout.paint);
				}
			}
		}
	}

	/**
	 * Computes and stores the bounds of every appointment in the visible days, then draws it
	 * either through the appointment internal window or as a frame with its title. Days are walked
	 * left to right, and in month mode the walk wraps to a new row every seven days. All layout
	 * and drawing here happen only when getFenetreInterneRDV() returns a window.
	 */
	private void drawAppointments(Canvas canvas) {
		final TimeOfDay _visibleDate = layout.getVisibleDate();
		final TimeOfDay _displayDate = layout.getDisplayDate();
		AgendaItem appointment;
		ArrayList<AgendaItem> appointments;

		final boolean continuousAppointment = layout.planning.isContinuousAppointment();
		final int displayMode = layout.planning.getDisplayMode();
		final Style styleAgenda = layout.planning.getStyleRendezVous();
		final Style styleAgendaSelected = layout.planning.getStyleRendezVousSelectionne();
		final boolean useAppointmentFI = layout.planning.isUseAppointmentFI();

		Cadre frame;
		Style appointmentStyle;
		ColorValue col;

		// The selected style's font is applied first only to measure lineHeight. Month mode uses
		// that height for each stacked appointment and for the space left under the day label.
		StaticFont font = (StaticFont) styleAgendaSelected.getAttribute(4, true);
		if (font != null) {
			font.applyStyleToPaint(layout.textPaint);
		}
		Paint.FontMetrics metrics = layout.textPaint.getFontMetrics();
		int lineHeight = (int)Math.ceil(Math.abs(metrics.top) + metrics.bottom);

		// Attribute 11 of the appointment style picks the label layout: values 2 and 4 shrink the
		// label to its text, and values 2 and 3 add a separator line below it.
		int elementAlignment = (Integer)styleAgenda.getAttribute(11, 0); 

		final int days = grid.getDayCount();
		int idX = 0;
		int idY = 0;
		
		Style styleFI = null;
		for (int idDay=0; idDay<days; idDay++) {
			layout.selection = grid.days[idDay];
			// Appointments are looked up by the day in appointmentsByDay. A day with none is
			// skipped but still advances idX.
			appointments = grid.appointmentsByDay.get(layout.selection);
			if(appointments != null && !appointments.isEmpty()) {
				WDFenetreInterne fi = layout.planning.getFenetreInterneRDV();
				
				if(fi != null) {
					View compFI = fi.getCompConteneur();
					for (AgendaItem appointment1 : appointments) {
						int n;
						int n2;
						int n3;
						int n4;

						appointment = appointment1;
						if (layout.organizer) {
							// Organizer day view: the top is the start time in pixels below idY,
							// the width is the column minus EVENT_INSET, and the height is the
							// duration in pixels minus EVENT_GAP.
							if (displayMode != 3) {
								n = idY + (int)Math.ceil(appointment.startTime.toMinutes() * grid.pixelsPerMinute);
								n2 = grid.columnWidth - ScheduleGridLayout.EVENT_INSET;
								n3 = (int)Math.ceil((appointment.endTime.differenceFrom(appointment.startTime) * grid.pixelsPerMinute)) - ScheduleGridLayout.EVENT_GAP;
								n4 = idX;
							}
							else {
								// Month view: items start below one line of day label when its
								// vertical alignment is 0, and each item is one text line plus
								// padding tall.
								n = (layout.planning.getDayLabelVerticalAlignment() == 0) ? (idY + ScheduleGridLayout.TEXT_PADDING + lineHeight) : idY;
								n2 = grid.columnWidth - ScheduleGridLayout.EVENT_INSET;
								n3 = lineHeight + ScheduleGridLayout.TEXT_PADDING * 2;
								n4 = idX;
							}
						} else {
							// Resource view: the row comes from stackIndex, and x is the start's
							// offset from the visible start, in pixels.
							int resourceIndex = appointment.stackIndex;
							if (resourceIndex < 0) {
								// Le rendez-vous n'est associé à aucune ressource : il n'est pas dessiné.
								appointment.bounds = null;
								continue;
							}
							idY = layout.resourceHeight * resourceIndex;
							if (resourceIndex < firstDay || resourceIndex > lastDay) {
								// La ressource n'est pas visible, le rendez-vous n'est pas dessiné.
								appointment.bounds = null;
								continue;
							}
							n4 = idX + (int) Math.ceil(appointment.startTime.differenceFrom(_visibleDate) * grid.pixelsPerMinute);
							// A continuous item spanning several days is as wide as the rest of
							// its first day, plus daySpan - 2 full visible ranges, plus the part
							// of its last day up to its end. With a visible range of 480 to 1080,
							// start 960, end 600 and daySpan 3, that is 120 + 600 + 120 = 840
							// minutes in pixels, minus EVENT_INSET.
							if (appointment.daySpan <= 1 || continuousAppointment == false || layout.organizer) {
								n2 = (int) Math.ceil(appointment.endTime.differenceFrom(appointment.startTime) * grid.pixelsPerMinute) - ScheduleGridLayout.EVENT_INSET;
							}
							else {
								n2 = (int) Math.ceil(_displayDate.differenceFrom(appointment.startTime) * grid.pixelsPerMinute) + (int) Math.ceil(_displayDate.differenceFrom(_visibleDate) * grid.pixelsPerMinute) * (appointment.daySpan - 2) + (int) Math.ceil(appointment.endTime.differenceFrom(_visibleDate) * grid.pixelsPerMinute) - ScheduleGridLayout.EVENT_INSET;
							}

							n3 = layout.resourceHeight - ScheduleGridLayout.EVENT_GAP;
							n = idY;
						}

						// The Rect is reused between draws, and findAppointmentAt hit-tests it, so
						// these bounds are what taps match.
						if (appointment.bounds == null) appointment.bounds = new Rect();
						appointment.bounds.set(n4, n, n4 + n2, n + n3);

						// Items sharing time with others (columnCount > 0) split the space into
						// columnCount + 1 slots and take slot columnIndex. Slots run side by side
						// in the organizer day view, down the cell in month view and down the row
						// in resource view. For example, columnCount 2 and a 90 px column give 30
						// px slots, with slot 1 starting at 30.
						if (appointment.columnCount > 0) {
							if (layout.organizer) {
								if (displayMode != 3) {
									n2 = grid.columnWidth /(appointment.columnCount + 1);
									appointment.bounds.left = n4 + appointment.columnIndex * n2;
									appointment.bounds.right = appointment.bounds.left + n2 - ScheduleGridLayout.EVENT_INSET;
								} else {
									appointment.bounds.top = n + appointment.columnIndex * n3;
									appointment.bounds.bottom = Math.min(appointment.bounds.top + n3, idY + grid.columnHeight);
									// A month item pushed past the cell bottom gets empty bounds,
									// so it is neither drawn nor matched by findAppointmentAt.
									if (!(appointment.bounds.bottom > appointment.bounds.top)) {
										continue;
									}
								}
							} else {
								n3 = layout.resourceHeight / (appointment.columnCount + 1);
								appointment.bounds.top = n + appointment.columnIndex * n3;
								appointment.bounds.bottom = appointment.bounds.top + n3 - ScheduleGridLayout.EVENT_GAP;
							}
						}

						// Items being dragged skip the internal window and use the plain
						// frame-and-title branch below.
						if(!appointment.dragging && useAppointmentFI) {
							appointmentStyle = layout.planning.isRendezVousSelectionne(appointment.rendezVous) ? styleAgendaSelected : styleAgenda;
							// The frame takes the appointment's own colour. drawClipped fills
							// layout.path with the frame outline, which later clips the window
							// drawing.
							frame = (Cadre) appointmentStyle.getAttribute(1, true);
							if (frame != null) {
								frame.setColor(appointment.rendezVous.getColor());

								layout.path.reset();
								frame.drawClipped(
									canvas,
									appointment.bounds,
									layout.path);
							}
							
							layout.applyStyles(appointment.rendezVous, appointmentStyle);
							// Adding MeasureSpec.EXACTLY to a size builds an exact measure spec,
							// so the window is sized to n2 × n3 before it is drawn.
							compFI.measure(n2 + MeasureSpec.EXACTLY, n3 + MeasureSpec.EXACTLY);
							compFI.layout(0, 0, n2, n3);
							compFI.requestLayout();
													
							// Charge le contenu du RDV dans la FI qui contient l'affichage du RDV
							fi.execDeclarationGlobales(appointment.rendezVous);
							if (layout.primaryChamp != null) {
								TextView labelView = layout.primaryChamp.getCompLibelle();
								// For alignments 4 and 2 the label is shrunk to its measured text
								// height plus DP_4, and the secondary field is moved up to sit
								// right below it.
								if(elementAlignment==4 || elementAlignment==2) {
									layout.primaryChamp.setCadrageVertical(0);
									int newLabelHeight = BitmapFilter.measureText(
										labelView, labelView.getText().toString(), 6).b + ScreenUnits.DP_4;
									layout.primaryChamp.setTailleChamp(labelView.getWidth(), newLabelHeight, 0);
									labelView.layout(labelView.getLeft(), labelView.getTop(), labelView.getRight(), labelView.getTop()+newLabelHeight);
									
									if (layout.secondaryChamp != null) {
										View secondaryChampView = layout.secondaryChamp.getCompConteneur();
										layout.secondaryChamp.setPositionChamp(secondaryChampView.getLeft(), labelView.getBottom(), 0);
										secondaryChampView.layout(secondaryChampView.getLeft(), labelView.getBottom(), secondaryChampView.getRight(), secondaryChampView.getBottom());
									}
								}
							}
						
							// The canvas is translated to the item's corner and clipped to the
							// frame outline, so the window, laid out at (0, 0), lands inside the
							// item. restore undoes both before the border is drawn on top.
							canvas.save();
							if(frame != null) {
								canvas.clipPath(layout.path);
							}
							
							canvas.translate(appointment.bounds.left, appointment.bounds.top);
							compFI.draw(canvas);
							
							// The separator needs both fields non-empty and is drawn only when the
							// label ends above the window's bottom. Its colour is attribute 3 of
							// the default style, fetched once per draw.
							if ((elementAlignment == 3 || elementAlignment == 2) && layout.primaryChamp != null && !layout.primaryChamp.getString().equals("") && layout.secondaryChamp != null && !layout.secondaryChamp.getString().equals("")) {
								if(styleFI == null) {
									styleFI = layout.planning.getStyleDefaut();
								}
								View labelViewFI = layout.primaryChamp.getCompConteneur();

								if (labelViewFI.getBottom() < compFI.getBottom()) {
									col = (ColorValue) styleFI.getAttribute(3, null);
									if (col != null) {
										layout.paint.setColor(col.getColor());
										layout.paint.setStyle(Paint.Style.STROKE);
										canvas.drawLine(
											labelViewFI.getLeft(),
											labelViewFI.getBottom(),
											labelViewFI.getRight(),
											labelViewFI.getBottom(),
											layout.paint);
									}
								}
							}
							
							canvas.restore();
							if (frame != null) {
								frame.draw(canvas, appointment.bounds);
							}
						} else {
							// alpha holds the value to restore, and -1 means nothing was changed.
							// A dragged item uses the selected style and is drawn at alpha 125;
							// the frame's alpha and the text paint's alpha are put back
							// afterwards.
							int alpha = -1;
							appointmentStyle = appointment.dragging ? styleAgendaSelected : styleAgenda;
							frame = (Cadre) appointmentStyle.getAttribute(1, true);
							if (frame != null) {
								if (appointment.dragging) {
									alpha = frame.getAlpha();
									frame.setAlpha(125);
								}
								frame.setColor(appointment.rendezVous.getColor());

								frame.draw(canvas, appointment.bounds, null);
								if (alpha >= 0) {
									frame.setAlpha(alpha);
								}
							}

							String _libelle = appointment.rendezVous.getTitre().getString();
							if (!StringUtils.isEmpty(_libelle)) {
								font = (StaticFont) appointmentStyle.getAttribute(4, true);
								if (font != null) {
									font.applyStyleToPaint(layout.textPaint);
								}
								layout.textPaint.setColor(layout.getTextColor(appointmentStyle));

								if (appointment.dragging) {
									alpha = layout.textPaint.getAlpha();
									layout.textPaint.setAlpha(125);
								}

								BitmapFilter.drawText(
									canvas,
									_libelle, 
									appointment.bounds, 
									ScheduleGridLayout.TEXT_PADDING,
									0,
									0,
									layout.textPaint,
									false);

								if (alpha >= 0) {
									layout.textPaint.setAlpha(alpha);
								}
							}
						}
					}
				}
			}

			idX += grid.columnWidth;
			// The width test comes before the month wrap, so month mode relies on seven columns
			// fitting within getWidth().
			if(idX > getWidth()) {
				break;
			}

			// In month mode, every seventh day sends the next day to column 0 of the next week
			// row.
			if (layout.organizer && displayMode == 3 && (idDay + 1) % 7 == 0) {
				idX = 0;
				idY += grid.columnHeight;
			}
		}
	}

	/**
	 * In organizer mode a size change asks the layout manager to rebuild its views; resource mode
	 * does nothing extra.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (layout.organizer) {
			layout.layoutManager.rebuildViews();
		}
	}

	/**
	 * Records the touch position for the click callbacks and moves the dragged appointment while
	 * one is selected. It then passes the event to the planning's touch handling, its gesture
	 * detector and View's click detection. When the planning is missing or touch events are
	 * blocked, the event is consumed and nothing else is done.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (layout.planning == null || layout.planning.isBloqueTouchEvent()) {
			return true;
		}

		final int iAction = event.getAction() & MotionEvent.ACTION_MASK;
		touchX = (int)event.getX();
		touchY = (int)event.getY();

		if (selectedAppointment != null) {
			switch(iAction) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
										
					// On release or cancel the drag is not finished here: a RefreshRunnable is
					// posted to the UI handler and runs after this event is handled.
					UiThreadDispatcher.getUiHandler().post(new RefreshRunnable(PlanningGridView.this));
					break;
				case MotionEvent.ACTION_MOVE:
					PackedDate date = getDayAt(touchX, touchY);
					if (date != null) {
						// Défilement automatique lorsque l'utilisateur déplace un rendez-vous vers les extrémités
						boolean fast = (touchX > getWidth() - ScreenUnits.DP_10);
						boolean far = touchX < ScreenUnits.DP_10;

						if (fast || far) {
							long now = System.currentTimeMillis();
							if (now - grid.lastEdgeScrollTime > 1000) {
								if (fast) {
									layout.scrollToStart();
								} else {
									layout.scrollToLatest();
								}
								grid.lastEdgeScrollTime = now;
								// On retourne pour éviter de traiter le déplacement pendant le changement de période
								return super.onTouchEvent(event);
							}
						}

						final TimeOfDay visibleDate = layout.getVisibleDate();
						final TimeOfDay displayDate = layout.getDisplayDate();
						int granularity = layout.planning.getDisplayGranularity();
						// The item's duration is kept; newStart is where the item would begin
						// under the finger.
						int minuteOffset = selectedAppointment.endTime.differenceFrom(selectedAppointment.startTime);
						int minutes = getTimeAt(date, touchX, touchY);

						int newStart;
						// At granularity 720 the item snaps to one half of the visible range,
						// either starting at its start or ending at its end. Otherwise the item is
						// centred on the finger and its start is rounded to the nearest multiple
						// of granularity, ties rounding down. With granularity 15, the finger at
						// 620 and duration 60, the start is 590; its remainder 5 is at most 7, so
						// the result is 585, while a remainder of 11 would round up.
						if (granularity == 720) {
							newStart = minutes < visibleDate.toMinutes() + displayDate.differenceFrom(visibleDate) / 2 ? visibleDate.toMinutes() : displayDate.toMinutes() - minuteOffset;
						} else {
							newStart = minutes - minuteOffset / 2;
							int modulo = newStart % granularity;
							if (modulo <= (granularity/2)) {
								newStart -= modulo;
							} else {
								newStart += (granularity-modulo);
							}
						}

						// A single-day item is first pulled back so it ends at the visible end,
						// then its start is raised to at least the visible start. For an item
						// longer than the range the second clamp wins, and the item ends past the
						// range.
						if (newStart + minuteOffset > displayDate.toMinutes() && selectedAppointment.daySpan <= 1) {
							// Le rendez-vous occupe une seule journée et "dépasse", on alignera la date de fin sur la fin de plage horaire
							newStart = displayDate.toMinutes() - minuteOffset;
						}

						if (newStart < visibleDate.toMinutes()) {
							newStart = visibleDate.toMinutes();
						}

						// timeCollection != date compares object references, so a new PackedDate
						// for the same day also counts as a change; it leads to the times being
						// recomputed below.
						boolean dateChanged = selectedAppointment.startTime.toMinutes() != newStart || selectedAppointment.timeCollection != date;
						boolean overlap = false;
						boolean execute = false;

						if (dateChanged) {
							// In month mode a drop on a day outside the displayed month is
							// ignored, and the item stays where it is.
							if (layout.organizer && layout.planning.getDisplayMode() == 3) {
								if (date.getMonth() != grid.getMiddleDay()) {
									return super.onTouchEvent(event);
								}
							}

							// When overlap is not allowed, a copy with the new times is checked
							// against the target day's other items. On any overlap the item keeps
							// its times and also its day, because the day move below tests overlap
							// too.
							if (!layout.planning.isAppointmentOverlapEnabled()) {
								AgendaItem copy = new AgendaItem(selectedAppointment);
								copy.startTime = new TimeOfDay(newStart);
								copy.endTime = new TimeOfDay(newStart + minuteOffset);

								ArrayList<AgendaItem> dayAppointments = grid.appointmentsByDay.get(date);
								if (dayAppointments != null) {
									for (AgendaItem other : dayAppointments) {
										if (other != selectedAppointment && other.overlaps(copy)) {
											overlap = true;
											break;
										}
									}
								}

								if (!overlap) {
									selectedAppointment.startTime = copy.startTime;
									selectedAppointment.endTime = copy.endTime;
									execute = true;
								}
							} else {
								selectedAppointment.startTime = new TimeOfDay(newStart);
								selectedAppointment.endTime = new TimeOfDay(newStart + minuteOffset);
								execute = true;
							}
						}

						// Déplacement du rendez-vous vers un autre jour
						boolean dayChanged = false;
						// Moving to another day transfers the item between the two lists of
						// appointmentsByDay, creating the target list when needed, so the next
						// draw finds the item under its new day.
						if (overlap == false && selectedAppointment.timeCollection.sameAs(date) == false) {
							ArrayList<AgendaItem> l = grid.appointmentsByDay.get(selectedAppointment.timeCollection);
							if (l != null) {
								l.remove(selectedAppointment);
							}

							selectedAppointment.timeCollection = date;
							l = grid.appointmentsByDay.get(date);
							if (l == null) {
								l = new ArrayList<>();
								grid.appointmentsByDay.put(date, l);
							}
							l.add(selectedAppointment);

							dayChanged = true;
						}

						boolean resourceChanged = false;
						// With reassign enabled, the row under the finger becomes the item's
						// stackIndex; positions below the last resource (-1) are ignored.
						if (layout.planning.isAppointmentReassignEnabled()) {
							int row = getRowAt(touchX, touchY);
							if (row >= 0 && row != selectedAppointment.stackIndex) {
								resourceChanged = true;
								selectedAppointment.stackIndex = row;
							}
						}

						// The view redraws only when the day, time or row actually changed.
						if (dayChanged || execute || resourceChanged) {
							invalidate();
						}
					}
					break;
			}
		}

		// Exécuter PCode et gestes
		layout.planning.onTouch(this, event);
		// These run for every event that gets this far, dragging or not. super.onTouchEvent then
		// lets View detect the click and long click that call onClick and onLongClick.
		GestureDetector detector = layout.planning.getGestureDetector();
		if (detector != null) {
			detector.onTouchEvent(event);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Calcule le nombre de minutes pour le jour spécifié à partir de la position en pixels donnée.
	 */
	final int getTimeAt(PackedDate date, int x, int y) {
		// In organizer mode the minute is y / pixelsPerMinute rounded, with no visible start
		// added; y 300 at 2 px per minute gives 150.
		if(layout.organizer) {
			return Math.round((float)y/(float)grid.pixelsPerMinute);
		}
		// In resource mode the date's column gives startX, and a date not found in grid.days
		// leaves startX one column past the last. The result is the visible start plus (x -
		// startX) / pixelsPerMinute rounded; visible start 480, 2 px per minute and x - startX =
		// 100 give 530.
		int days = grid.getDayCount();
		

		int xx = grid.getColumnWidth();
		int startX = 0;
		int i = 0;
		while (i < days) {
			if (grid.days[i].sameAs(date)) {
				break;
			}
			startX += xx;
			i++;
		}
		
		TimeOfDay startDate = layout.getVisibleDate();
		return startDate.toMinutes() + Math.round(((x - startX) * (1f / grid.pixelsPerMinute)));
	}

	/**
	 * In resource mode the height is the resource count × resourceHeight, whatever the parent
	 * offers; 5 × 40 gives 200 px. Month mode uses View's default measurement.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!layout.organizer) {
			int measuredHeight = layout.model.getRessourceCount() * layout.resourceHeight;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
		} else if (layout.planning.getDisplayMode() == 3) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					MeasureSpec.makeMeasureSpec(grid.columnHeight, MeasureSpec.EXACTLY));
		}
	}

	/**
	 * A long press on an appointment, when the planning state is 0 and moving is allowed, selects
	 * it and starts a drag. Otherwise the layout's own long click runs when the layout is
	 * long-clickable.
	 */
	@Override
	public boolean onLongClick(View v) {
		// Try to start dragging an appointment
		if (layout.planning._getEtat() == 0 && layout.planning.isAppointmentMoveEnabled()) {
			AgendaItem appointment = findAppointmentAt(touchX, touchY);
			if (appointment != null) {
				// A locked appointment is not dragged (the long click is not consumed, and the
				// parent long click is not tried either); WDRendezVous holds no lock, so none is.
				boolean deletionToBeConfirmed = false;
				if(deletionToBeConfirmed) {
					return false;
				}
				// Notifier la sélection du rendez-vous
				if (layout.listener != null) {
					layout.listener.onAppointmentSelected(appointment.rendezVous);
				}
				
				beginDrag(appointment);
				return true;
			}
		}
		
		// Apply parent behavior (simulate a long click)
		if(layout.isLongClickable()) {
			return layout.performLongClick();
		}
		return false;
	}
	
	// Helpers
	
	private void drawCellHighlight(Canvas canvas, int startX, int startY, int bgColor, int borderColor, SchedulerItem resource) {
		// Paints one cell's background with the paint style set by the caller. With hours shown,
		// the whole cell is first filled with borderColor when the working range from getStyleFor
		// differs from the visible range. The working range, clamped to the visible range, is then
		// painted with bgColor, and the span from getBreakStart to getBreakEnd is painted with
		// borderColor again. Without hours, the whole cell takes bgColor.
		int columnTotalHeight = layout.organizer ? grid.columnHeight : layout.resourceHeight;
		final TimeOfDay visibleDate = layout.getVisibleDate();
		final TimeOfDay displayDate = layout.getDisplayDate();
		
		if(layout.planning.isShowHours()) {
			DateRange dateRange = layout.model.getStyleFor(layout.selection, resource);
			TimeOfDay slotMinValue = dateRange.getStart();
			TimeOfDay slotMaxValue = dateRange.getEnd();

			boolean valid = dateRange.isValid();

			// Premier espace non opérable (avant slotMinValue)
			if (valid && (!visibleDate.isSameTime(slotMinValue) || !displayDate.isSameTime(slotMaxValue))) {
				layout.paint.setColor(borderColor);
				canvas.drawRect(startX, startY, startX + grid.columnWidth, startY + columnTotalHeight, layout.paint);
			}

			if (bgColor != 0) {
				// With bgColor 0 the working span is not painted, so the cell keeps the
				// borderColor fill. With a visible range of 480 to 1200, working hours of 540 to
				// 1080 and 1 px per minute, the span is 540 px long and starts 60 px into the
				// cell.
				if (visibleDate.isAfter(slotMinValue)) {
					slotMinValue = visibleDate;
				}
				
				if (slotMaxValue.isAfter(displayDate)) {
					slotMaxValue = displayDate;
				}

				layout.paint.setColor(bgColor);

				// Espace opérable (entre slotMinValue et slotMaxValue)
				if (layout.organizer) {
					int offy = (int)Math.ceil(grid.pixelsPerMinute * slotMinValue.differenceFrom(visibleDate));
					canvas.drawRect(
						startX,
						startY + offy,
						startX + grid.columnWidth,
						startY + offy + (grid.pixelsPerMinute * slotMaxValue.differenceFrom(slotMinValue)),
						layout.paint);
				} else {
					int offx = (int)Math.ceil(grid.pixelsPerMinute * slotMinValue.differenceFrom(visibleDate));
					canvas.drawRect(startX + offx, startY, startX + offx + (grid.pixelsPerMinute * slotMaxValue.differenceFrom(slotMinValue)), startY + layout.resourceHeight, layout.paint);
				}
			}

			TimeOfDay slotMinRedGap = dateRange.getBreakStart();

			// Deuxieme espace non opérable (après slotMaxValue)
			if (valid && slotMinRedGap != null) {
				slotMinValue = dateRange.getBreakEnd();
				layout.paint.setColor(borderColor);
				if (layout.organizer) {
					int offy = (int)Math.ceil(grid.pixelsPerMinute * slotMinRedGap.differenceFrom(visibleDate));
					canvas.drawRect(
						startX,
						startY + offy,
						startX + grid.columnWidth,
						startY + offy + (grid.pixelsPerMinute * slotMinValue.differenceFrom(slotMinRedGap)),
						layout.paint);
				} else {
					int offx = (int)Math.ceil(grid.pixelsPerMinute * slotMinRedGap.differenceFrom(visibleDate));
					canvas.drawRect(startX + offx, startY, startX + offx + (grid.pixelsPerMinute * slotMinValue.differenceFrom(slotMinRedGap)), startY + layout.resourceHeight, layout.paint);
				}
			}
		} else {
			// Le fond occupe entierement la grille
			layout.paint.setColor(bgColor);
			canvas.drawRect(startX, startY, startX + grid.columnWidth, startY + columnTotalHeight, layout.paint);
		}
	}
	
	/**
	 * Begins dragging an appointment.
	 */
	private final void beginDrag(AgendaItem appointment) {
		// The dragging flag makes drawAppointments draw the item translucent with the plain frame.
		// dragSnapshot keeps the starting day, times and row for endDrag. Disallowing intercept
		// keeps parent views from taking the gesture as a scroll while the finger moves.
		appointment.dragging = true;
		dragSnapshot = new AgendaItem(appointment);
		selectedAppointment = appointment;
		getParent().requestDisallowInterceptTouchEvent(true);
		// Only the item's old bounds are redrawn here; later moves invalidate the whole view.
		invalidate(appointment.bounds);
	}
	
	/**
	 * Ends dragging an appointment.
	 */
	final void endDrag() {
		// Requires an active drag, with selectedAppointment and dragSnapshot both set. A final day
		// that is no longer shown is clamped to the first shown day when it lies before it, else
		// to the last, which needs grid.days to be non-empty.
		AgendaItem dragged = selectedAppointment;
		int days = grid.getDayCount();
		boolean isDayShown = false;
		// Check if the final date is still visible
		int idDay = 0;
		
		while (idDay < days) {
			if(grid.days[idDay].sameAs(dragged.timeCollection)) {
				isDayShown = true;
				break;
			}
			idDay++;
		}
		
		if(!isDayShown) {
			if(grid.days[0].compare(dragged.timeCollection)>0) {
				dragged.timeCollection = grid.days[0];
			} else {
				dragged.timeCollection = grid.days[days-1];
			}
		}
		
		dragged.dragging = false;
		getParent().requestDisallowInterceptTouchEvent(true);

		boolean changedDate = !dragSnapshot.timeCollection.sameAs(dragged.timeCollection);
		boolean changedTime = !(dragSnapshot.startTime.isSameTime(dragged.startTime) &&
							    dragSnapshot.endTime.isSameTime(dragged.endTime));
		
		// The new start is the day's date part plus the item's start time. The end keeps the
		// appointment's previous duration rather than the dragged endTime. The listener hears
		// onAppointmentMoved once for a day or time change.
		if(changedDate || changedTime) {
			// Get old duration and preserve it
			WDObjet oldDuration = dragged.rendezVous.getProp(EWDPropriete.PROP_DATEFIN).opMoins(dragged.rendezVous.getProp(EWDPropriete.PROP_DATEDEBUT));
			// Set new start date
			dragged.rendezVous.setProp(EWDPropriete.PROP_DATEDEBUT, new WDDateHeure(dragged.timeCollection.getDatePart()+dragged.startTime.getTimePart()));
			// Set new end date (preserve duration)
			dragged.rendezVous.setProp(EWDPropriete.PROP_DATEFIN, dragged.rendezVous.getProp(EWDPropriete.PROP_DATEDEBUT).opPlus(oldDuration));
			
			// Notify the move
			if(layout.listener != null) {
				layout.listener.onAppointmentMoved(dragged.rendezVous);
			}
		}
				
		// A row change sets the appointment's resource to that row's title and notifies moved
		// again and reassigned. changedTime is set so the day's columns are recomputed below.
		if (dragSnapshot.stackIndex != dragged.stackIndex) {
			changedTime = true;
			dragged.rendezVous.setProp(EWDPropriete.PROP_RESSOURCE, layout.model.getRessource(dragged.stackIndex).getTitle());
			
			// Notify reassignment
			if (layout.listener != null) {
				layout.listener.onAppointmentMoved(dragged.rendezVous);
				layout.listener.onAppointmentReassigned(dragged.rendezVous);
			}
		}

		// assignColumns recomputes the overlap slots: for both days on a day change, otherwise for
		// the item's day only.
		if (changedDate) {
			grid.assignColumns(dragSnapshot.timeCollection);
			grid.assignColumns(dragged.timeCollection);
		} else if (changedTime) {
			grid.assignColumns(dragged.timeCollection);
		}

		// After this grid is reset and the drag state cleared, the previous and next pages of the
		// layout manager are reset and redrawn too. Both must be SchedulerGridView instances, or
		// the casts fail.
		grid.reset();
		invalidate();

		selectedAppointment = null;
		dragSnapshot = null;
		
		{
			SchedulerGridView currentGrid = (SchedulerGridView) layout.layoutManager.getPrevious();
			currentGrid.reset();
			
			currentGrid.invalidateBody();
		}

		{
			SchedulerGridView alternateGrid = (SchedulerGridView) layout.layoutManager.getNext();
			alternateGrid.reset();
			
			alternateGrid.invalidateBody();
		}
	}
	
	/**
	 * Finds an appointment at the given coordinates.
	 */
	final AgendaItem findAppointmentAt(int x, int y) {
		// Only the day under the point is searched, and only items whose bounds were set by the
		// last draw. When items overlap, the first in the day's list wins, although later items
		// are drawn on top.
		PackedDate date = getDayAt(x, y);
		if (date != null) {
			ArrayList<AgendaItem> appointments = grid.appointmentsByDay.get(date);
			if (appointments != null) {
				for (AgendaItem appointment : appointments) {
					if (appointment.bounds != null && appointment.bounds.contains(x, y)) {
						return appointment;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the date at the given coordinates.
	 */
	final PackedDate getDayAt(int x, int y) {
		int iday;
		
		// Month mode maps the point to column + row × 7; with 100 px columns and 80 px rows, (250,
		// 170) gives 2 + 2 × 7 = 16. Other modes use the column only. Math.floor turns negative
		// coordinates into negative indexes, which return null just like indexes past grid.days.
		if (layout.organizer && layout.planning.getDisplayMode() == 3) {
			int column = (int)Math.floor((double)x/(double)grid.columnWidth);
			int row = (int)Math.floor((double)y/(double)grid.columnHeight);
			
			iday = column + (row * 7);
		} else {
			iday = (int)Math.floor((double)x/(double)grid.columnWidth);
		}
		
		if (iday >= 0 && iday < grid.days.length) {
			return grid.days[iday];
		}
		return null;
	}
	
	public void clearDragState() {
		// Drops the drag references without resetting the item's dragging flag or writing anything
		// back, unlike endDrag.
		selectedAppointment = null;
		dragSnapshot = null;
	}

	/**
	 * Constructor that references the parent SchedulerGridView.
	 */
	PlanningGridView(SchedulerGridView schedulerGridView, Context context) {
		// The layout is shared with the owning grid. Being clickable and long-clickable makes View
		// detect taps and long presses through onTouchEvent's super call and route them to onClick
		// and onLongClick.
		super(context);
		this.grid = schedulerGridView;
		this.layout = schedulerGridView.grid;
		
		setClickable(true);
		setLongClickable(true);
		setOnClickListener(this);
		setOnLongClickListener(this);
		setHapticFeedbackEnabled(true);
		
	}

	/**
	 * Obtient la premiere ressource visible
	 */
	public final int getFirstDay() {
		return firstDay;
	}

	/**
	 * Obtient la derniere ressource visible
	 */
	public final int getLastDay() {
		return lastDay;
	}
	
	/**
	 * Organizer mode has a single row, 0. Otherwise the row is y / resourceHeight, or -1 past the
	 * last resource. Java division truncates toward zero, so y from -39 to -1 with 40 px rows
	 * still gives row 0.
	 */
	final int getRowAt(int x, int y) {
		if(layout.organizer) {
			return 0;
		}
		
		int resourceCount = layout.model.getRessourceCount();
		int row = y/layout.resourceHeight;
		if(row>=resourceCount) {
			return -1;
		}
		return row;
	}
	
	// Below Jelly Bean MR2 with hardware acceleration, the view is handed to PlatformCompat
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!DeviceUtils.isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN_MR2) &&  isHardwareAccelerated()) {
			PlatformCompat.getInstance().setSoftwareLayer(this);		
		}
	}
}
