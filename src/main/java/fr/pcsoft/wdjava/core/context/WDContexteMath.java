package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.stats.MatrixData;

import java.util.HashMap;

/**
 * This class stores objects described as {@link MatrixData}, by name.
 */
public class WDContexteMath implements Contexte
{
	private static final String label = decodeChars(toDecodeArray(""));

	private HashMap<String,MatrixData>	entries	= null;
	private int								count			= 0;
	private int								position			= 0;

	public static final ContexteFactory<WDContexteMath> CREATOR = new WDContexteMathFactory();

	/*default*/ WDContexteMath()
	{
		super();
	}

	public void removeEntry(String name)
	{
		if (entries!=null)
		{
			MatrixData data = entries.remove(name.toLowerCase());
			if(data!=null)
			{
				data.release();
			}
		}
	}

	public void addEntry(MatrixData entry)
	{
		if (entries == null)
			entries = new HashMap<>();
		entries.put(entry.getName().toLowerCase(), entry);
	}

	/**
	 * {@link MatrixData} get entry named name.
	 * @param name name of the entry to get.
	 * @param bShowError {@code true} mean an error is raised in case of entry not found.
	 */
	public MatrixData getEntry(String name, boolean bShowError)
	{
		MatrixData defaut = entries != null && !entries.isEmpty()? entries.get(name.toLowerCase()) : null;
		if (defaut == null && bShowError)
			WDErreurManager.raiseError(LocalizedMessages.getMessage(label));
		return defaut;
	}


	@Override
	public void release()
	{
		if (entries != null)
		{
			entries.clear();
			entries = null;
		}
	}

	/**
	 * Sets {@link WDContexteMath#count} to {@code 0}.
	 */
	public final void resetCount()
	{
		this.count = 0;
	}

	public final void setPosition(int position)
	{
		this.position = position;
	}

	public final void setCount(int count)
	{
		this.count = count;
	}

	/**
	 * Sets {@link WDContexteMath#position} to 0.
	 */
	public final void resetPosition()
	{
		this.position = 0;
	}

	/**
	 * @return {@link WDContexteMath#count count}
	 */
	public final int getCount()
	{
		return count;
	}

	/**
	 * @return {@link WDContexteMath#position position}
	 */
	public final int getPosition()
	{
		return position;
	}

	/** Code d'erreur de la dernière fonction : voir {@link #resetCount()}. */
	public final void resetError()
	{
		resetCount();
	}

	/** @see #setCount(int) */
	public final void setError(int error)
	{
		setCount(error);
	}

	/** @see #getCount() */
	public final int getError()
	{
		return getCount();
	}

	/** @see #getEntry(String, boolean) */
	public MatrixData getMatrix(String name, boolean bShowError)
	{
		return getEntry(name, bShowError);
	}

	private static String decodeChars(char[] sequence)
	{
		for (int i = 0, len = sequence.length; len>i; ++i)
		{
			switch (i % 5)
			{
				case 0:
					sequence[i] ^= 22;
					break;
				case 1:
					sequence[i] ^= 59;
					break;
				case 2:
					sequence[i] ^= 62;
					break;
				case 3:
					sequence[i] ^= 54;
					break;
				default:
				{
					sequence[i] ^= 105;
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
			decodeIn[0] ^= 105;
		return decodeIn;
	}

    @Override
    public Contexte createSubContexte(boolean forCall) {
        return null;
    }

}
