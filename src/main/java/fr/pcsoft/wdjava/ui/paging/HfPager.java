package fr.pcsoft.wdjava.ui.paging;

import fr.pcsoft.wdjava.core.binding.AccessMode;
import fr.pcsoft.wdjava.core.utils.RepeatingTimer;
import fr.pcsoft.wdjava.ui.champs.ChampControl;

/**
 * Gestionnaire de pages en accès direct au fichier : le nombre d'enregistrements est compté puis lu par avance en
 * tâche de fond (CountTask, FetchTask), le parcours étant replacé sur la ligne courante du champ.
 */
public class HfPager extends AbstractPager
{
	/**
	 * Intervalle (ms) entre deux étapes de la tâche de fond
	 */
	private static final int INTERVALLE = 100;
	/**
	 * Nombre maximal de lignes du modèle
	 */
	private static final int LIMITE = 100000;

	private RepeatingTimer task = null;
	private int rowPosition = 0;

	public HfPager(ChampControl control)
	{
		super(control);
	}

	@Override
	public AccessMode getStorageMode()
	{
		return AccessMode.DIRECT_ACCESS;
	}

	@Override
	protected void createTask()
	{
		cancelTask();
		task = loadedCount > 0 ? new FetchTask(this, INTERVALLE) : new CountTask(this, INTERVALLE);
	}

	@Override
	protected void stopTask()
	{
		if (task == null)
			return;
		if (task.isRunning())
			task.stop();
		task.start();
	}

	@Override
	protected void cancelTask()
	{
		if (task != null && task.isRunning())
			task.stop();
	}

	/**
	 * Replace le parcours sur la ligne courante du champ.
	 */
	final void syncCursor()
	{
		getCursorStore().seek(getRecordId(rowPosition), 0);
	}

	/**
	 * Mémorise la ligne courante du champ.
	 */
	final void applyPosition(int position)
	{
		rowPosition = Math.max(0, position);
	}

	final int getRowPosition()
	{
		return rowPosition;
	}

	final int getLimit()
	{
		return LIMITE;
	}

	/**
	 * Place le parcours sur la ligne donnée.
	 *
	 * @param memoriser vrai pour en faire la ligne courante
	 */
	final void scrollTo(int position, boolean memoriser)
	{
		getCursorStore().seek(getRecordId(position), 0);
		if (memoriser)
			applyPosition(position);
	}

	/**
	 * Libère les lignes chargées après la ligne donnée.
	 */
	final void releaseCursor(int position)
	{
		if (position >= 0)
			trimTo(position + 1, false);
	}

	@Override
	public void onRelease()
	{
		super.onRelease();
		cancelTask();
		task = null;
	}
}
