/*
 * Holds one rendez-vous placed in the scheduler together with its day collection, start and end
 * times, drawing bounds and layout slots (stack, column, day span). Items sort by sortKey and then
 * by start time. overlaps compares times only within a single sortKey, so the key splits items
 * into independent groups. The static helpers read and write fields, private ones included, from
 * outside an instance.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.graphics.Rect;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.rendezvous.WDRendezVous;

/**
 * Wrapper mapping pertinent informations about the rendez-vous.
 */
final class AgendaItem implements Comparable<AgendaItem>
{
	/**
	 * Méthode appliquée par l'interface.
	 */
	@Override
	public int compareTo(AgendaItem other)
	{
		// Equal keys fall back to start time, and a null start sorts before any set one; different
		// keys sort in ascending order, e.g. key 2 before key 5.
		if (sortKey == other.sortKey)
		{
			// le tri sera effectué sur la date de début de l'évènement.
			if (other.startTime == null)
			{
				return startTime == null ? 0 : 1;
			}
			else if (startTime == null)
			{
				return -1;
			}

			return startTime.compareWith(other.startTime);
		}
		else
		{
			return sortKey < other.sortKey ? -1 : 1;
		}
	}

	WDRendezVous rendezVous;
	private int sortKey;
	TimeOfDay startTime;
	TimeOfDay endTime;
	PackedDate timeCollection;
	Rect bounds;
	private boolean laidOut;
	int stackIndex;
	int columnIndex;
	int columnCount;
	/** Nombre de jours couverts par le rendez-vous. */
	int daySpan = 1;
	/** Le rendez-vous est en cours de déplacement. */
	boolean dragging = false;

	AgendaItem(PackedDate timeCollection, int sortKey, WDRendezVous rendezVous)
	{
		startTime = null;
		endTime = null;
		this.sortKey = 0;
		bounds = null;
		laidOut = false;
		stackIndex = 0;
		columnIndex = 0;
		columnCount = 1;
		this.timeCollection = timeCollection;
		this.rendezVous = rendezVous;
		this.sortKey = sortKey;
	}

    /**
     * Needs startTime and endTime set on this item, since both are dereferenced. True when this
     * item starts at or before i and ends after i starts, or starts before i ends and ends at or
     * after i's end; e.g. 10:00–11:00 against 10:30–12:00 matches the first test.
     */
    public final boolean overlaps(AgendaItem i) {
    boolean b = false;
    if (sortKey == i.sortKey) {
      if (startTime.isBeforeOrEqual(i.startTime) && endTime.isAfter(i.startTime))
      b = true;
      else if (startTime.isBefore(i.endTime) && endTime.isAfterOrEqual(i.endTime))
      b = true;
    }

    return b;
    }
    
    public void clear()
    {
  	  timeCollection = null;
  	  rendezVous = null;
  	  startTime = null;
  	  endTime = null;
  	  bounds = null;
    }

	/**
	 * Copies field by field, so the bounds Rect, rendezVous and times are shared with the source
	 * rather than duplicated; dragging is not copied and starts false.
	 */
	AgendaItem(AgendaItem from)
	{
		rendezVous = from.rendezVous;
		timeCollection = from.timeCollection;
		startTime = from.startTime;
		endTime = from.endTime;
		sortKey = from.sortKey;
		bounds = from.bounds;
		laidOut = from.laidOut;
		stackIndex = from.stackIndex;
		columnIndex = from.columnIndex;
		columnCount = from.columnCount;
		daySpan = from.daySpan;
	}

	static void setStartTime(AgendaItem item, TimeOfDay heure)
	{
		item.startTime = heure;
	}

	static void setEndTime(AgendaItem item, TimeOfDay heure)
	{
		item.endTime = heure;
	}

	static TimeOfDay getStartTime(AgendaItem item)
	{
		return item.startTime;
	}

	static TimeOfDay getEndTime(AgendaItem item)
	{
		return item.endTime;
	}

	static int getStackIndex(AgendaItem item)
	{
		return item.stackIndex;
	}

	static void setStackIndex(AgendaItem item, int indice)
	{
		item.stackIndex = indice;
	}

	static void setColumnIndex(AgendaItem item, int indice)
	{
		item.columnIndex = indice;
	}

	/**
	 * Nombre de jours couverts par le rendez-vous.
	 */
	static void setColumnCount(AgendaItem item, int nombre)
	{
		item.daySpan = nombre;
	}

	static int getColumnCount(AgendaItem item)
	{
		return item.daySpan;
	}

	static boolean isLaidOut(AgendaItem item)
	{
		return item.laidOut;
	}

	static int getSortKey(AgendaItem item)
	{
		return item.sortKey;
	}
}
