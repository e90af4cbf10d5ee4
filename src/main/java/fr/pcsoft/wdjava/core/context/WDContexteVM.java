/*
 * Manages stopwatches identified by integer ids for the current context. ensureSlot creates or
 * reuses a slot and starts it. startSlot resets it, stopSlot pauses it, readSlot stops it and
 * returns the elapsed time, and getSlotValue reads it without stopping. readSlot, startSlot,
 * stopSlot and getSlotValue raise error 1125 for an unknown id, with a message built from label
 * and that id.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.Stopwatch;

import java.util.ArrayList;

public class WDContexteVM implements Contexte
{
	private static final String label = decodeChars(toDecodeArray(""));

	private ArrayList<Stopwatch>	slots	= null;

	public static final ContexteFactory<WDContexteVM> CREATOR = new WDContexteVMFactory();
	/*default*/ WDContexteVM()
	{
		super();
	}

	/**
	 * @param id
	 * @return the index of the slot, or -1 if none
	 */
	private final int findSlotIndex(int id)
	{
		// Linear search by timer id in insertion order; -1 covers both an empty or absent list and
		// an id that is not there.
		int p = -1;
		if (slots != null)
		{
			int index = 0;
			for (Stopwatch timer : slots)
			{
				if (timer.getTimerId() == id)
				{
					p = index;
					break;
				}
				++index;
			}
		}
		return p;
	}

	public void ensureSlot(int id)
	{
		final int p = findSlotIndex(id);
		Stopwatch timer = null;
		// A new stopwatch is added only when no slot has this id, so calling ensureSlot twice with
		// the same id restarts the existing stopwatch instead of adding a duplicate.
		if (p >= 0)
			timer = slots.get(p);
		else
		{
			timer		= new Stopwatch(id);
			if (slots== null)
				slots = new ArrayList<>();
			slots.add(timer);
		}
		if (timer != null)
			timer.start();
	}

	public long readSlot(int id)
	{
		final int p = findSlotIndex(id);
		if (p<0)
			WDErreurManager.raiseErrorCode(1125, new String[]{LocalizedMessages.getMessage(label, String.valueOf(id))});
		final Stopwatch timer = slots.get(p);
		// on arrête le compteur
		timer.stop();
		return timer.getElapsedTime();
	}

	public void startSlot(int id)
	{
		final int p = findSlotIndex(id);
		if (p<0)
			WDErreurManager.raiseErrorCode(1125, new String[]{LocalizedMessages.getMessage(label, String.valueOf(id))});
		final Stopwatch timer = slots.get(p);
		timer.reset();
	}

	public void stopSlot(int id)
	{
		final int p = findSlotIndex(id);
		if (p<0)
			WDErreurManager.raiseErrorCode(1125, new String[]{LocalizedMessages.getMessage(label, String.valueOf(id))});
		final Stopwatch timer = slots.get(p);
		timer.pause();
	}

	public long getSlotValue(int id)
	{
		final int p = findSlotIndex(id);
		if (p<0)
			WDErreurManager.raiseErrorCode(1125, new String[]{LocalizedMessages.getMessage(label, String.valueOf(id))});
		return slots.get(p).getElapsedTime();
	}

	@Override
	public void release()
	{
		// On purge la liste
		if (slots != null)
		{
			slots.clear();
			slots = null;
		}
	}

	private static String decodeChars(char[] sequence)
	{
		for (int i = 0, len = sequence.length; len>i; ++i)
		{
			switch (i % 5)
			{
				case 0:
					sequence[i] ^= 77;
					break;
				case 1:
					sequence[i] ^= 18;
					break;
				case 2:
					sequence[i] ^= 87;
					break;
				case 3:
					sequence[i] ^= 116;
					break;
				default:
				{
					sequence[i] ^= 53;
					break;
				}
			}
		}
		return new String(sequence).intern();
	}

	private static char[] toDecodeArray(String sequence)
	{
		char[] decodeIn = sequence.toCharArray();
		if (decodeIn.length == 1)
			decodeIn[0] ^= 53;
		return decodeIn;
	}

    @Override
    public Contexte createSubContexte(boolean forCall) {
        return null;
    }

}
