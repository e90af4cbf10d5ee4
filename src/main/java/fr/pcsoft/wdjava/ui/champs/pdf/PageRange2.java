package fr.pcsoft.wdjava.ui.champs.pdf;

/**
 * Sélection de texte dans un document PDF : du caractère de début d'une page au caractère de fin (inclus) d'une autre
 * page. L'écouteur est prévenu de chaque changement.
 */
class PageRange2
{
	private int startPage = -1;
	private int startIndex = -1;
	private int endPage = -1;
	private int endIndex = -1;
	private ChangeListener listener = null;

	final void setListener(ChangeListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Sélectionne la plage donnée ; les bornes sont remises dans l'ordre si besoin.
	 */
	final void setRange(int pageDebut, int indiceDebut, int pageFin, int indiceFin)
	{
		if (pageDebut > pageFin || (pageDebut == pageFin && indiceDebut > indiceFin))
		{
			setRange(pageFin, indiceFin, pageDebut, indiceDebut);
			return;
		}
		if (pageDebut == startPage && indiceDebut == startIndex && pageFin == endPage && indiceFin == endIndex)
		{
			return;
		}
		startPage = pageDebut;
		startIndex = indiceDebut;
		endPage = pageFin;
		endIndex = indiceFin;
		notifyChanged();
	}

	final void clear()
	{
		if (isSet())
		{
			startPage = startIndex = endPage = endIndex = -1;
			notifyChanged();
		}
	}

	final boolean isSet()
	{
		return startPage >= 0 && endPage >= 0 && startIndex >= 0 && endIndex >= 0;
	}

	final int getStartPage()
	{
		return startPage;
	}

	final int getStartIndex()
	{
		return startIndex;
	}

	final int getEndPage()
	{
		return endPage;
	}

	final int getEndIndex()
	{
		return endIndex;
	}

	final void release()
	{
		listener = null;
	}

	private void notifyChanged()
	{
		if (listener != null)
		{
			listener.onChanged();
		}
	}
}
