/*
 * Per-call state for walking string chunks: a list of cursors searched by pattern, plus started
 * and ended flags and an iteration counter. begin, incrementCounter and end drive one pass, and
 * reset clears it. From outside the package, instances come through CREATOR.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.LinkedList;

public class WDContexteChaine implements Contexte
{
	private LinkedList<ChunkCursor>	items	= null;
	private boolean						started			= false;
	private boolean						ended			= false;
	private int								iteration			= 0;

	public static final ContexteFactory<WDContexteChaine> CREATOR = new WDContexteChaineFactory();


	@Override
	public void release()
	{
		if (items != null)
		{
			// Each cursor is released before the list is dropped, so no cursor should be used
			// after its context is released.
			for (ChunkCursor cursor : items)
				cursor.release();
			items.clear();
			items = null;
		}
	}

	public void addEntry(ChunkCursor cursor)
	{
		if (items == null)
			items = new LinkedList<>();
		items.add(cursor);
	}

	/*default*/ WDContexteChaine()
	{
		super();
	}

	public ChunkCursor findEntry(WDObjet pattern, boolean caseSensitive)
	{
		ChunkCursor oC = null;
		if (items!= null)
		{
			// Returns the first match in insertion order, or null when nothing matches or no entry
			// was ever added.
			for (ChunkCursor cursor : items)
			{
				if (cursor.matches(pattern, caseSensitive))
				{
					oC = cursor;
					break;
				}
			}
		}
		return oC;
	}

	public void reset()
	{
		started	= false;
		ended	= false;
		iteration	= 0;
	}

	public int incrementCounter()
	{
		return ++iteration;
	}

	public void begin()
	{
		started	= true;
		ended		= false;
		iteration	= 1;
	}

	public boolean isStarted()
	{
		return started;
	}

	public int getCounter()
	{
		return iteration;
	}

	/**
	 * Marks the contexte as stopped.
	 */
	public void end()
	{
		// Unlike reset, which sets the counter to 0, both end and begin leave it at 1.
		started	= false;
		ended		= true;
		iteration	= 1;
	}

	/**
	 * @return {@code true} if the contexte has stopped
	 */
	public boolean isEnded()
	{
		return ended;
	}

	public void removeEntry(ChunkCursor cursor)
	{
		if (items!= null)
			items.remove(cursor);
	}

    @Override
    public Contexte createSubContexte(boolean forCall) {
        return null;
    }

}
