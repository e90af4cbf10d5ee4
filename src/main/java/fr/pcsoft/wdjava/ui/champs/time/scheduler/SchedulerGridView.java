/*
 * Builds a scheduler grid: a header view above a vertical scroll container that holds the planning
 * body, plus the day list and per-day appointment items that both views draw. setDate fills the
 * day array and the header label arrays, then calls reset, updateMetrics and cancelPendingTask in
 * that order. reset walks every appointment in grid.model, expands recurrences, clips each
 * occurrence to the visible window and splits it into per-column AgendaItems stored in
 * appointmentsByDay. assignColumns then gives overlapping items on a day their stack and column
 * indices. updateMetrics turns the view size into column size and pixelsPerMinute, and the scroll
 * queries map the scroll offset onto resource rows when not in organizer mode.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.rendezvous.WDRendezVous;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.scroll.ScrollContainerView;
import fr.pcsoft.wdjava.ui.scroll.ScrollListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 日程表グリッドビュー。
 * <p>
 * レイアウト: LinearLayout > AgendaHeaderView, ScrollContainerView > PlanningGridView
 * 予定の重なりレイアウト計算（列割り当て・スタッキング）
 * ・データキャッシュ（appointmentsByDay）の管理
 *
 */
final class SchedulerGridView extends LinearLayout implements PeriodViewGroup {

    /**
     * Three format pieces used only by setDate: index 0 formats the month on the 1st of a month in
     * the 42-cell layout, index 2 is a two-argument template joining that with the day number, and
     * index 1 is appended to the day mask for the first column.
     */
    private static final String[] strings = { decode( "" ),  decode( "" ), decode( "" ) };

    /**
     * One PackedDate per displayed column, in display order; rebuilt by setDate, null before the
     * first setDate and after destroy, in which case getDayCount reports 0.
     */
    PackedDate[] days = null;
    /**
     * Parallel to days: one label per column, built in setDate.
     */
    String[] dayLabels = null;
    /**
     * One label per calendar month touched by the columns; null when the month header is hidden or
     * in the 42-cell layout.
     */
    String[] monthLabels = null;
    /**
     * One label per week-of-year change counted in setDate; null when week numbers are hidden or
     * in the 42-cell layout.
     */
    String[] weekLabels = null;
    /**
     * Hour ruler labels: 24 in organizer mode, otherwise one per hour of the visible range.
     */
    String[] hourLabels = null;
    /**
     * Scale set by updateMetrics: vertical pixels per minute in organizer mode, horizontal pixels
     * per minute otherwise.
     */
    float pixelsPerMinute = 0;
    int columnWidth = 0;
    int columnHeight = 0;
    /**
     * Slot returned by getSlotInfo; cleared and dropped by cancelPendingTask and destroy.
     */
    ScheduleSlot pendingTask = null;
    private PlanningGridView bodyView;
    /**
     * Items for each day, keyed by the PackedDate instances held in days; filled by reset and
     * emptied by clearAppointments.
     */
    Map<PackedDate, ArrayList<AgendaItem>> appointmentsByDay = new HashMap<>(  );
    private ScrollContainerView scrollView;
    /**
     * Owning layout; supplies the planning settings, the model, the organizer flag, the selection
     * and resourceHeight used throughout.
     */
    final ScheduleGridLayout grid;
    long anchorTime = 0;
    /** Heure du dernier défilement de période au bord du champ (déplacement d'un rendez-vous). */
    long lastEdgeScrollTime = 0;
    private AgendaHeaderView headerView ;

    /**
     * The header only takes its wrapped height and the scroll container takes the rest;
     * fillViewport stretches the body to at least the viewport height.
     */
    public SchedulerGridView( ScheduleGridLayout schedulerView, Context context ) {
        super( context );
        grid = schedulerView;
        this.setOrientation( VERTICAL );

        headerView =  new AgendaHeaderView( this, context );
        this.addView( headerView, new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bodyView = new PlanningGridView( this, context );
        scrollView = new ScrollContainerView( context );
        scrollView.setFillViewport( true );
        scrollView.addView( bodyView );
        this.addView( scrollView, new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
    }

    @Override
    public void setEnabled( boolean enabled ) {
        super.setEnabled( enabled );
        // Keeps the scroll container's enabled state in step with this view's.
        scrollView.setEnabled( enabled );
    }

    @Override
    public final void reset() {
        // Old items are dropped first, so with no days the map is left empty.
        clearAppointments();
        int requiredDays = getDayCount();
        if( requiredDays == 0 ) {
            return;
        }
        final int granularity = grid.planning.getDisplayGranularity();
        final TimeOfDay _visibleDayMin = grid.getVisibleDate();
        final TimeOfDay _visibleDayMax = grid.getDisplayDate();

        boolean _bIsContinuousAppointment =
                grid.planning.isContinuousAppointment();

        // A cleared UTC calendar is shared by the window bounds and every appointment conversion
        // below, so all millisecond values share one base.
        Calendar calendar = ValueConverter.getUtcCalendar();
        calendar.clear();
        days[0].setInto( calendar );
        long _lFirstVisibleDate = calendar.getTimeInMillis();
        days[days.length -1].setInto( calendar );
        long _lLastVisibleDate = calendar.getTimeInMillis();
        long _lMin;
        long _lMax;
        // Below 720 the window starts at the visible start time on the first day and ends at the
        // visible end time on the last day; e.g. visible 08:00–20:00 gives _lMin = first midnight
        // + 28,800,000 and _lMax = last midnight + 72,000,000.
        if( granularity < 720 ) {
            _lMin = _lFirstVisibleDate + _visibleDayMin.hour() * 60 * 60 * 1000 + _visibleDayMin.minute() * 60 * 1000;
            _lMax = _lLastVisibleDate + _visibleDayMax.hour() * 60 * 60 * 1000 + _visibleDayMax.minute() * 60 * 1000;
        } else {
            _lMin = _lFirstVisibleDate;
            // 23:59 of the last visible day
            _lMax = _lLastVisibleDate + 86340000L;
        }
        Iterator<WDRendezVous> _aCalendars = grid.model.rendezVousIterator();
        while( _aCalendars.hasNext() ) {
            WDRendezVous appt = _aCalendars.next();
            WDDateHeure dtFin = (WDDateHeure) appt.getDateFin();
            WDDateHeure dtDebut = (WDDateHeure) appt.getDateDebut();
            // All-day appointments cover whole days: an end before the start collapses to the
            // start, then the start is moved to 00:00 and the end to 23:59.
            if( appt.isAllDay() ) {
                if( (dtFin).opInf( dtDebut ) ) {
                    dtFin = (WDDateHeure) dtDebut.getClone();
                }
                if( dtDebut.getHour() != 0 || dtDebut.getMinute() != 0 ) {
                    // The identity check clones a value only while it is still the object the
                    // appointment returned, so the setters below work on a copy and each value is
                    // cloned at most once.
                    if( dtDebut == appt.getDateDebut() ) {
                        dtDebut = (WDDateHeure) dtDebut.getClone();
                    }
                    dtDebut.setHeure( 0 );
                    dtDebut.setMinute( 0 );
                }
                if( dtFin.getHour() != 23 || dtFin.getMinute() != 59 ) {
                    if( dtFin == appt.getDateFin() ) {
                        dtFin = (WDDateHeure) dtFin.getClone();
                    }
                    dtFin.setHeure( 23 );
                    dtFin.setMinute( 59 );
                }
            } else if( dtFin.getHour() == 0 && dtFin.getMinute() == 0 && granularity < 720 ) {
                if( dtFin == appt.getDateFin() ) {
                    dtFin = (WDDateHeure) dtFin.getClone();
                }
                dtFin.retirerJours( 1 );
                dtFin.setHeure( 23 );
                dtFin.setMinute( 59 );
                if( dtFin.opInf( dtDebut ) ) {
                    dtFin = (WDDateHeure) dtDebut.getClone();
                }
            }
            // Seconds and milliseconds are dropped from both ends so every duration is a whole
            // number of minutes.
            if( dtDebut.getSeconde() != 0 || dtDebut.getMilliSeconde() != 0 ) {
                if( dtDebut == appt.getDateDebut() ) {
                    dtDebut = (WDDateHeure) dtDebut.getClone();
                }
                dtDebut.setSeconde( 0 );
                dtDebut.setMilliSeconde( 0 );
            }
            if( dtFin.getSeconde() != 0 || dtFin.getMilliSeconde() != 0 ) {
                if( dtFin == appt.getDateFin() ) {
                    dtFin = (WDDateHeure) dtFin.getClone();
                }
                dtFin.setSeconde( 0 );
                dtFin.setMilliSeconde( 0 );
            }
            long rdvUpdate;
            long rdvStart = dtDebut.getTimeInMillis( calendar );
            long rdvEnd = dtFin.getTimeInMillis( calendar );
            // The duration is kept so each recurrence occurrence gets the same length from its own
            // start.
            long _lDuration = rdvEnd - rdvStart;
            boolean hasRecurrence = appt.hasRecurrence( true );
            long previousRdvEnd = 0;
            if( hasRecurrence ) {
                // The first occurrence search starts one second before the later of the window
                // start and the appointment start; later searches resume from the previous
                // occurrence's end.
                previousRdvEnd = Math.max( _lMin, rdvStart ) - 1000;
            }
            // Runs once for a plain appointment; for a recurring one it runs until no occurrence
            // is left or an occurrence falls outside the window.
            for(;;) {
                if( hasRecurrence ) {
                    Date currentDate = appt.getNextOccurrence( previousRdvEnd, calendar );
                    if( currentDate == null ) {
                        break;
                    }
                    rdvUpdate = currentDate.getTime();
                    rdvEnd = rdvUpdate + _lDuration;
                    previousRdvEnd = rdvEnd;
                } else {
                    rdvUpdate = rdvStart;
                }
                // An occurrence is kept when it starts at or before _lMin and ends after it, or
                // starts inside [_lMin, _lMax); e.g. with _lMin 1000, a 500–2000 occurrence passes
                // the first test, while one starting at 600 and ending at 900 ends the loop.
                if( rdvUpdate > _lMin || rdvEnd <= _lMin ) {
                    if( rdvUpdate < _lMin || rdvUpdate >= _lMax ) {
                        break;
                    }
                }
                // Organizer mode uses -1 for every item; otherwise the item is tied to the
                // appointment's resource row.
                int position = grid.organizer ? -1 : grid.model.indexOfRessource( appt.getResource() );
                // The start and end of this range bound the intermediate days of a multi-day
                // appointment when appointments are not continuous.
                DateRange log = grid.model.getStyleFor( grid.selection, grid.model.getRessource( position ) );

                TimeOfDay iter = log.getStart();
                TimeOfDay now = log.getEnd();
                int index = 0;
                // Column of the occurrence start, in whole days from the first visible midnight,
                // rounded down; starting 36 hours before it gives -1.5, so -2.
                long diff = rdvUpdate - _lFirstVisibleDate;
                if( diff != 0 ) {
                    index += Math.floor( (double) diff / 8.64E07 );
                }

                // Columns spanned, at least one: the duration in days rounded up, then adjusted
                // for date crossings. E.g. 22:00 to 02:00 next day is 4 hours, giving 1, and since
                // the end time is not after the start time one column is added, giving 2. An end
                // at exactly 00:00 takes that extra column back. The times come from dtDebut and
                // dtFin, not from the occurrence.
                int days = Math.max( 1
                        , (int) Math.ceil( (double) (rdvEnd - rdvUpdate) / 8.64E07 ) );
                if( dtDebut.getAnnee() != dtFin.getAnnee() || dtDebut.getMois() != dtFin.getMois() || dtDebut.getJour() != dtFin.getJour() ) {
                    if( (dtDebut.getHour() > dtFin.getHour() || dtDebut.getHour() == dtFin.getHour() && dtDebut.getMinute() >= dtFin.getMinute() ) ) {
                        ++days;
                    }
                    if( dtFin.getHour() == 0 && dtFin.getMinute() == 0 ) {
                        --days;
                    }
                }
                // Each spanned column gets its own item; columns before the first day are skipped
                // and the loop stops at the first column past the last day.
                for( int i = 0; i < days; ++i ) {
                    int columnIndex = index + i;
                    if( columnIndex >= requiredDays ) {
                        break;
                    }
                    if( columnIndex < 0 ) {
                        continue;
                    }
                    PackedDate date = this.days[columnIndex];
                    AgendaItem schedItem = new AgendaItem( date, position, appt );
                    boolean bAdjusted = false;
                    // A multi-day item records how many columns it covers from its first visible
                    // one, capped at the columns left; e.g. index 5, 4 days, 7 columns gives 4 + 5
                    // > 7, so 2, and bAdjusted is set.
                    if( days > 1 ) {
                        if( index < 0 ) {
                            AgendaItem.setColumnCount( schedItem, index + days );
                        } else {
                            AgendaItem.setColumnCount( schedItem, days );
                        }
                        if( (AgendaItem.getColumnCount( schedItem ) + index) > requiredDays ) {
                            AgendaItem.setColumnCount( schedItem, requiredDays - index );
                            bAdjusted = true;
                        }
                    }
                    // Below 720 items keep real times: the first column starts at the appointment
                    // start, raised to the visible start when earlier; its end depends on
                    // continuous mode and on the cap above.
                    if( granularity < 720 ) {
                        if( i == 0 ) {
                            AgendaItem.setStartTime( schedItem, new TimeOfDay( dtDebut.getHour(), dtDebut.getMinute(), 0 ) );
                            if( _visibleDayMin.isAfter( AgendaItem.getStartTime( schedItem ) ) ) {
                                AgendaItem.setStartTime( schedItem, _visibleDayMin );
                            }
                            if( days > 1 ) {
                                if( _bIsContinuousAppointment ) {
                                    if( grid.organizer ) {
                                        AgendaItem.setEndTime( schedItem, _visibleDayMax );
                                    } else {
                                        AgendaItem.setEndTime( schedItem, new TimeOfDay( dtFin.getHour(), dtFin.getMinute(), 0 ) );
                                        if( AgendaItem.getEndTime( schedItem ).isAfter( _visibleDayMax ) || bAdjusted ) {
                                            AgendaItem.setEndTime( schedItem, _visibleDayMax );
                                        }
                                    }
                                } else {
                                    AgendaItem.setEndTime( schedItem, now );
                                }
                            }
                        }
                        // The last column ends at the appointment end, or at the visible end when
                        // it ends at 00:00, never past the visible end; for multi-day spans its
                        // start is the visible start in continuous mode or when the range start is
                        // after the end, otherwise the range start.
                        if( i == days - 1 ) { // last day
                            if( dtFin.getHour() == 0 && dtFin.getMinute() == 0 ) {
                                AgendaItem.setEndTime( schedItem, _visibleDayMax );
                            } else {
                                AgendaItem.setEndTime( schedItem, new TimeOfDay( dtFin.getHour(), dtFin.getMinute(), 0 ) );
                            }
                            if( AgendaItem.getEndTime( schedItem ).isAfter( _visibleDayMax ) ) {
                                AgendaItem.setEndTime( schedItem, _visibleDayMax );
                            }
                            if( days > 1 ) {
                                if( _bIsContinuousAppointment || iter.isAfter( AgendaItem.getEndTime( schedItem ) ) ) {
                                    AgendaItem.setStartTime( schedItem, _visibleDayMin );
                                } else {
                                    AgendaItem.setStartTime( schedItem, iter );
                                }
                            }
                        } else if( i > 0 ) {
                            if( _bIsContinuousAppointment ) {
                                AgendaItem.setStartTime( schedItem, _visibleDayMin );
                                AgendaItem.setEndTime( schedItem, _visibleDayMax );
                            } else {
                                AgendaItem.setStartTime( schedItem, iter );
                                AgendaItem.setEndTime( schedItem, now );
                            }
                        }
                    } else if( granularity < 1440 ) {
                        int noon = _visibleDayMin.hour() * 60 + _visibleDayMin.minute()
                                + _visibleDayMax.differenceFrom( _visibleDayMin ) / 2;
                        if( days == 1 ) {
                            if( dtDebut.getHour() >= 12 ) {
                                AgendaItem.setStartTime( schedItem, new TimeOfDay( noon / 60, noon % 60, 0 ) );
                                AgendaItem.setEndTime( schedItem, _visibleDayMax );
                            } else {
                                AgendaItem.setStartTime( schedItem, _visibleDayMin );
                                if( dtFin.getHour() == 0 && dtFin.getMinute() == 0 ) {
                                    AgendaItem.setEndTime( schedItem, _visibleDayMax );
                                } else {
                                    AgendaItem.setEndTime( schedItem, new TimeOfDay( noon / 60, noon % 60, 0 ) );
                                }
                            }
                        } else {
                            if( dtDebut.getHour() >= 12 && i == 0 ) {
                                AgendaItem.setStartTime( schedItem, new TimeOfDay( noon / 60, noon % 60, 0 ) );
                            } else {
                                AgendaItem.setStartTime( schedItem, _visibleDayMin );
                            }
                            if( i == days - 1 ) {
                                // Compares the duration with whole days; within one minute the
                                // last column runs to the visible end. Otherwise an end before
                                // hour 12 leaves out the last column entirely, since continue
                                // skips adding it.
                                long diffMillis = rdvEnd - rdvUpdate - days * 86400000L;
                                if( Math.abs( diffMillis ) <= 60000 ) {
                                    AgendaItem.setEndTime( schedItem, _visibleDayMax );
                                } else {
                                    if( dtFin.getHour() < 12 ) {
                                        continue;
                                    }
                                    AgendaItem.setEndTime( schedItem, new TimeOfDay( noon / 60, noon % 60, 0 ) );
                                }
                            } else {
                                AgendaItem.setEndTime( schedItem, _visibleDayMax );
                            }
                        }
                    } else {
                        // Any other granularity shows each item over the whole visible day.
                        AgendaItem.setStartTime( schedItem, _visibleDayMin );
                        AgendaItem.setEndTime( schedItem, _visibleDayMax );
                    }
                    // An inverted range is widened to end at the visible end rather than being
                    // drawn backwards.
                    if( AgendaItem.getStartTime( schedItem ).isAfter( AgendaItem.getEndTime( schedItem ) ) ) {
                        AgendaItem.setEndTime( schedItem, _visibleDayMax );
                    }
                    ArrayList<AgendaItem> agendaItems = appointmentsByDay.get( date );
                    if( agendaItems == null ) {
                        agendaItems = new ArrayList<AgendaItem>();
                        appointmentsByDay.put( date, agendaItems );
                    }
                    agendaItems.add( schedItem );
                    // In continuous mode outside organizer mode, one item with a column count
                    // above 1 already covers the span, so no items are added for its later
                    // columns.
                    if( AgendaItem.getColumnCount( schedItem ) > 1
                            && _bIsContinuousAppointment && !grid.organizer ) {
                        break;
                    }
                }
                if( !hasRecurrence ) {
                    break;
                }
            }
        }
        for( int _iDay = 0; _iDay < this.days.length; ++_iDay ) {
            // Overlap layout runs per day only after every appointment has been placed.
            assignColumns( this.days[_iDay] );
        }
    }

    /**
     * Items not yet laid out are cleared, each day list is emptied and the map is emptied; the
     * null check covers the state after destroy.
     */
    private void clearAppointments() {
        if( appointmentsByDay != null && !appointmentsByDay.isEmpty() ) {
            Collection<ArrayList<AgendaItem>> itemsPerDay = appointmentsByDay.values();
            for( List<AgendaItem> aDayItems : itemsPerDay ) {
                for( AgendaItem aItem : aDayItems ) {
                    if( !AgendaItem.isLaidOut( aItem ) ) {
                        aItem.clear();
                    }
                }
                aDayItems.clear();
            }
            appointmentsByDay.clear();
        }
    }

    /**
     * Gives each item a stack index and a column index for its day. After sorting, each item is
     * compared with the following consecutive items sharing its sort key that overlap it, or all
     * of them in organizer mode 3, stopping at the first that does not; each such item's stack
     * index is raised to a running slot. Items found this way build one group whose column index
     * becomes the highest stack index reached once an item has no follower.
     */
    void assignColumns( PackedDate date ) {
        ArrayList<AgendaItem> items = appointmentsByDay.get( date );
        int size;
        if( items != null ) {
            size = items.size();
        } else {
            size = 0;
        }
        for( int i = 0; i < size; ++i ) {
            AgendaItem item = items.get( i );
            // Both indices start at 0 so a lone item, or one with no overlaps, ends up in slot 0.
            AgendaItem.setColumnIndex( item, 0 );
            AgendaItem.setStackIndex( item, 0 );
        }

        if( size > 1 ) {
            int maxIndex = 0;
            Collections.sort( items );
            int currentIndex = 0;
            Set<AgendaItem> stack = null;
            int initial, minIndex, preceding, stacking;
            AgendaItem currentItem, nextItem;
            while( currentIndex < size ) {
                currentItem = items.get( currentIndex );
                boolean overlapping =
                        grid.organizer && grid.planning.getDisplayMode() == 3;
                initial = 0;
                preceding = 0;
                minIndex = currentIndex + 1;
                while( minIndex < size ) {
                    nextItem = items.get( minIndex );
                    // Example with A, B, C all overlapping: from A, B gets 1 and C gets 1; from B,
                    // C is raised to 2; C, the last item, closes the group, so A, B and C all get
                    // column index 2.
                    if( AgendaItem.getSortKey( currentItem ) == AgendaItem.getSortKey( nextItem ) &&
                            (overlapping || currentItem.overlaps( nextItem )) ) {
                        ++initial;
                        if( stack == null ) {
                            stack = new HashSet<AgendaItem>();
                        }
                        stack.add( currentItem );
                        stack.add( nextItem );
                        if( preceding == AgendaItem.getStackIndex( currentItem ) ) {
                            ++preceding;
                        } else if( AgendaItem.getStackIndex( currentItem ) == AgendaItem.getStackIndex( nextItem ) ) {
                            preceding = AgendaItem.getStackIndex( currentItem ) + 1;
                        }
                        stacking = AgendaItem.getStackIndex( nextItem );
                        if( stacking < preceding ) {
                            AgendaItem.setStackIndex( nextItem, preceding );
                            stacking = AgendaItem.getStackIndex( nextItem );
                            if( stacking > maxIndex ) {
                                maxIndex = stacking;
                            }
                        }
                        ++preceding;
                    } else {
                        break;
                    }
                    ++minIndex;
                }
                // The group stays open while the current item had a matching follower; when it had
                // none, or is the last item, the group's items receive maxIndex and the group
                // restarts.
                if( initial != 0 && currentIndex != size - 1 ) {
                    ++currentIndex;
                } else {
                    if( stack != null ) {
                        Iterator<AgendaItem> iterator = stack.iterator();
                        while( iterator.hasNext() ) {
                            AgendaItem agendaItem = iterator.next();
                            AgendaItem.setColumnIndex( agendaItem, maxIndex );
                        }
                        stack.clear();
                    }
                    maxIndex = 0;
                    ++currentIndex;
                }
            }
        }
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        super.onSizeChanged( w, h, oldw, oldh );
        if( grid.planning.isAutoDisplayMode() ) {
            int fit = (int) Math.floor( w / grid.planning.getMinDayWidth() );
            int newDays, mode;
            if( fit < 31 ) {
                if( fit < 14 ) {
                    if( fit >= 7 ) {
                        newDays = 7;
                        mode = 1;
                    } else if( fit < 5 ) {
                        if( fit >= 3 ) {
                            newDays = 3;
                            mode = 5;
                        } else if( fit >= 2 ) {
                            newDays = 2;
                            mode = 5;
                        } else {
                            newDays = 1;
                            mode = 0;
                        }
                    } else {
                        newDays = 5;
                        mode = 1;
                    }
                } else {
                    newDays = 14;
                    mode = 5;
                }
            } else {
                newDays = 1;
                mode = 3;
            }
            // The period is only reapplied when the mode changes or, in modes 5 and 1, the day
            // count differs.
            if( grid.planning.getDisplayMode() != mode ||
                    (mode == 5 || mode == 1)
                            && newDays != grid.planning.getDisplayedDaysCount() ) {
                grid.planning.setPeriodeAffichee( mode, newDays );
            }
        }
        updateMetrics();
    }

    /**
     * Organizer mode 3 is a 7 by 6 cell grid; other organizer modes give each day an equal width
     * and a full-day height of 1440 minutes at pixelsPerMinute, e.g. an hour height of 120 gives 2
     * and 2880. Otherwise time runs across: e.g. width 1400, 7 days, 08:00–20:00 gives 200 / 720
     * per minute and a column width of 200.
     */
    private void updateMetrics() {
        TimeOfDay min = grid.model.getHeaderFormat();
        TimeOfDay max = grid.model.getHeaderTextFormat();
        if( grid.organizer ) {
            if( grid.planning.getDisplayMode() == 3 ) {
                columnWidth = (int) Math.floor( getWidth() / 7 );
                columnHeight = (int) Math.floor( bodyView.getMeasuredHeight() / 6.0F );
            } else {
                columnWidth = (int) Math.floor( getWidth() / (float) getDayCount() );
                pixelsPerMinute = (grid.planning.isVisibleHoursModificationEnabled() ? grid.planning.getHourHeight() : scrollView.getMeasuredHeight() / (max.hour() - min.hour()))
                        / 60.0F;
                columnHeight = (int) Math.floor( pixelsPerMinute * 1440 );
            }
        } else {
            int offset = max.toMinutes() - min.toMinutes();
            columnHeight = bodyView.getMeasuredHeight();
            float div = getWidth() / (float) getDayCount();
            pixelsPerMinute = div / offset;
            columnWidth = (int) Math.floor( pixelsPerMinute * offset );
        }
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        // Recomputed after every measure because columnHeight reads the body's measured height.
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        updateMetrics();
    }

    public void invalidateAll() {
        bodyView.invalidate();
        headerView.invalidate();
    }

    @Override
    public final PackedDate getCurrentDate() {
        // First displayed column, or null before any date is set.
        return this.days != null && this.days.length > 0 ? this.days[0] : null;
    }

    @Override
    public PackedDate getFirstDay() {
        // Returns the last displayed column, or null when there are none.
        return this.days != null && this.days.length > 0 ? this.days[this.days.length - 1] : null;
    }

    @Override
    public final void refresh() {
        // Only the body is asked to lay out again; the header is untouched.
        this.bodyView.requestLayout();
    }

    void cancelPendingTask() {
        if( this.pendingTask != null ) {
            this.pendingTask.clear();
            this.pendingTask = null;
        }
    }

    @Override
    public void destroy() {
        this.days = null;
        this.dayLabels = null;
        this.weekLabels = null;
        this.monthLabels = null;
        this.hourLabels = null;
        clearAppointments();
        this.appointmentsByDay = null;
        if( bodyView != null ) {
            bodyView.clearDragState();
        }
        this.headerView = null;
        if( this.pendingTask != null ) {
            this.pendingTask.clear();
            this.pendingTask = null;
        }
    }

    public final int getDayCount() {
        return this.days != null ? this.days.length : 0;
    }

    public final void invalidateBody() {
        this.bodyView.invalidate();
    }

    public final int getColumnWidth() {
        return columnWidth;
    }

    /**
     * Month of the middle column, e.g. index 3 of 7; needs days set and not empty.
     */
    public final int getMiddleDay() {
        return this.days[this.days.length / 2].getMonth();
    }

    @Override
    public final void setDate( PackedDate cal, boolean bForce ) {
        // The same first day does nothing unless bForce is set.
        if( cal.sameAs( this.getCurrentDate() ) && !bForce ) {
            return;
        }

        GregorianCalendar gregCal = ValueConverter.getFrenchCalendar();
        cal.setInto( gregCal );
        boolean shiftEnabled = false;
        int numDaysToDisplay;
        // Column count per mode: mode 3 in organizer is a 42-cell grid with shiftEnabled; mode 3
        // otherwise runs to the month end, e.g. from the 10th of a 31-day month gives 22; mode 5
        // uses the configured count. Mode 1 uses count minus weekday plus first weekday, e.g. 7 -
        // 3 + 2 = 6, falling back to 1 outside 0..7.
        switch( grid.planning.getDisplayMode() ) {
            case 3:
                if( grid.organizer ) {
                    numDaysToDisplay = 42;
                    shiftEnabled = true;
                } else {
                    numDaysToDisplay = gregCal.getActualMaximum( Calendar.DAY_OF_MONTH ) - cal.getDay() + 1;
                }
                break;
            case 5:
                numDaysToDisplay = grid.planning.getDisplayedDaysCount();
                break;
            case 1:
                numDaysToDisplay = grid.planning.getDisplayedDaysCount() - cal.getWeekday() + grid.planning.getFirstDayWeek();
                if( (numDaysToDisplay > 7) || (numDaysToDisplay < 0) ) {
                    numDaysToDisplay = 1;
                }
                break;
            default:
                numDaysToDisplay = 1;
        }
        int originalMonth = cal.getMonth();
        int originalWeekOfYear = gregCal.get( Calendar.WEEK_OF_YEAR );
        String dateFormatPattern = grid.planning.getDayMask();
        WDDate reusableWDDate = new WDDate( cal.getYear(), cal.getMonth(), cal.getDay() );
        this.days = new PackedDate[ numDaysToDisplay ];
        this.dayLabels = new String[ numDaysToDisplay ];
        int weekCount = 1;
        int monthCount = 1;
        int currentWeekOfYear = originalWeekOfYear;
        int currentMonth = originalMonth;
        // Each column copies the calendar's current date before the calendar moves on a day; week
        // changes are read after the move and month changes from the column's own date, to size
        // the header arrays.
        for( int dayIndex = 0; dayIndex < numDaysToDisplay; ++dayIndex ) {
            PackedDate currentDayCandle = new PackedDate( gregCal );
            this.days[dayIndex] = currentDayCandle;
            reusableWDDate.setDate( currentDayCandle );
            // The 42-cell layout labels each cell with the day number, and on the 1st combines it
            // with the month through the template.
            if( shiftEnabled ) {
                int dayValue = reusableWDDate.getJourDuMois();
                this.dayLabels[dayIndex] = DateTimeUtils.formatDate( reusableWDDate, String.valueOf( dayValue ) );
                if( dayValue == 1 ) {
                    this.dayLabels[dayIndex] = StringUtils.format( strings[2],
                            new String[] { DateTimeUtils.formatDate( reusableWDDate, strings[0] ), this.dayLabels[dayIndex] } );
                }
            } else {
                // Only the first column may carry the extra suffix, when the month is shown on the
                // first date.
                if( dayIndex == 0 && grid.planning.isDisplayMonthOnFirstDate() ) {
                    this.dayLabels[dayIndex] = DateTimeUtils.formatDate( reusableWDDate, dateFormatPattern + strings[1] );
                } else {
                    this.dayLabels[dayIndex] = DateTimeUtils.formatDate( reusableWDDate, dateFormatPattern );
                }
            }
            gregCal.add( Calendar.DAY_OF_YEAR, 1 );
            int weekOfYearNow = gregCal.get( Calendar.WEEK_OF_YEAR );
            if( currentWeekOfYear != weekOfYearNow ) {
                ++weekCount;
                currentWeekOfYear = weekOfYearNow;
            }
            byte monthNow = currentDayCandle.getMonth();
            if( currentMonth != monthNow ) {
                ++monthCount;
                currentMonth = monthNow;
            }
        }
        // Week labels are consecutive numbers starting from the first column's week of year.
        if( grid.planning.isShowWeekNumbersHeader() && !shiftEnabled ) {
            String weekOfYearFormat = grid.planning.getWeekNumberMask();
            this.weekLabels = new String[ weekCount ];
            for( int dayIdx = 0; dayIdx < weekCount; ++dayIdx ) {
                this.weekLabels[dayIdx] = StringUtils.format( weekOfYearFormat,
                        new String[] { String.valueOf( originalWeekOfYear + dayIdx ) } );
            }
        } else {
            this.weekLabels = null;
        }
        // Month labels start at the first column's month and advance one month per label.
        if( grid.planning.isShowMonthsHeader() && !shiftEnabled ) {
            String monthFormat = grid.planning.getMonthMask();
            this.monthLabels = new String[monthCount];
            reusableWDDate.setDate( cal );
            for( int monthIdx = 0; monthIdx < monthCount; ++monthIdx ) {
                this.monthLabels[monthIdx] = DateTimeUtils.formatDate( reusableWDDate, monthFormat );
                reusableWDDate.ajouterMois( 1 );
            }
        } else {
            this.monthLabels = null;
        }
        // Organizer mode always gets 24 labels from 00:00; otherwise one per hour from the visible
        // start hour through the visible end, e.g. 08:00–20:30 gives ceil(750 / 60) + 1 = 14.
        if( grid.planning.isShowHours() && !shiftEnabled ) {
            String hourFormat = grid.planning.getHourMask();
            if( grid.organizer ) {
                int hoursMax = 24;
                WDHeure aHour = new WDHeure( 0, 0, 0 );
                this.hourLabels = new String[hoursMax];
                for( int hourIdx = 0; hourIdx < hoursMax; ++hourIdx ) {
                    this.hourLabels[hourIdx] = DateTimeUtils.formatTime( aHour, hourFormat, false );
                    aHour.ajouterHeures( 1 );
                }
            } else {
                TimeOfDay visibleStart = grid.getVisibleDate();
                int hourCount = (int) Math.ceil( (grid.getDisplayDate().toMinutes()
                        - visibleStart.toMinutes()) / 60.0F ) + 1;
                this.hourLabels = new String[hourCount];
                WDHeure aHour = new WDHeure( visibleStart.hour(), 0, 0 );
                for( int hourIdx = 0; hourIdx < hourCount; ++hourIdx ) {
                    this.hourLabels[hourIdx] = DateTimeUtils.formatTime( aHour, hourFormat, false );
                    aHour.ajouterHeures( 1 );
                }
            }
        }
        // reset needs the new days, updateMetrics the new day count, and the pending slot refers
        // to the old columns, hence this order.
        reset();
        updateMetrics();
        cancelPendingTask();
    }

    @Override
    public final int getPeriodDays() {
        // Outside organizer mode, the resource row at the top of the viewport: scroll offset
        // divided by row height, floored and kept at 0 or more; e.g. 250 / 100 gives 2.
        if( grid.organizer ) {
            return 0;
        }
        int fit = (int) Math.floor( getSelectedIndex() / (double) grid.resourceHeight );
        fit = fit < 0 ? 0 : fit;
        return fit;
    }

    @Override
    public final int getSelectedIndex() {
        // Vertical scroll offset of the body, in pixels.
        return scrollView.getScrollY();
    }

    @Override
    public int getCurrentIndex() {
        // Returns the header's current height.
        int scrollMax = headerView.getHeight();
        return scrollMax;
    }

    @Override
    public final int getPosition() {
        // Outside organizer mode, the row under the last visible pixel, capped at the last row;
        // e.g. scroll 250, viewport 400, row height 100 gives 649 / 100, so 6.
        if( grid.organizer ) {
            return 0;
        }
        int rows = grid.model.getRessourceCount();
        int fit = (int) Math.floor( (double) (getSelectedIndex() + scrollView.getHeight() - 1) / (double) grid.resourceHeight );
        return fit >= rows ? rows - 1 : fit;
    }

    public final View getScrollView() {
        return scrollView;
    }

    @Override
    public final void setPeriodListener( ScrollListener oxInterface ) {
        scrollView.setScrollListener( oxInterface );
    }

    @Override
    public void setMode( int index ) {
        // A target beyond the body's current height is not applied now but posted as a
        // ScrollToPositionRunnable on the UI handler; otherwise it scrolls at once, keeping the
        // horizontal offset.
        if( index > bodyView.getHeight() ) {
            UiThreadDispatcher.getUiHandler().post( new ScrollToPositionRunnable( this, index ) );
        } else {
            scrollView.scrollTo( scrollView.getScrollX(), index );
        }
    }

    @Override
    public void hideAll() {
        // Only requests a new layout of the header.
        headerView.requestLayout();
    }

    @Override
    public ScheduleSlot getSlotInfo() {
        return pendingTask;
    }

    public PlanningGridView getBodyView() {
        return bodyView;
    }

    /**
     * XORs each character with a key that cycles every five positions, after an extra XOR when the
     * input is a single character, and interns the result.
     */
    private static String decode( String s ) {
        char[] decodedChars = s.toCharArray();
        if( decodedChars.length == 1 ) {
            decodedChars[0] ^= 0xd;
        }
        int i = 0;
        for( int count = decodedChars.length; count > i; ++i ) {
            char original = decodedChars[i];
            switch( i % 5 ) {
                case 0:
                    original = (char) (original ^ '+');
                    break;
                case 1:
                    original = (char) (original ^ 'o');
                    break;
                case 2:
                    original = (char) (original ^ 'e');
                    break;
                case 3:
                    original = (char) (original ^ ',');
                    break;
                default:
                    original = (char) (original ^ 13);
            }
            decodedChars[i] = original;
        }
        return new String( decodedChars ).intern();
    }
}
