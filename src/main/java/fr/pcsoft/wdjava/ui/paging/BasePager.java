package fr.pcsoft.wdjava.ui.paging;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.AccessMode;
import fr.pcsoft.wdjava.core.binding.BindingManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.RecordInfo;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Manager;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.ListDisplay;

/**
 * Gestionnaire de pages d'un champ liste lié à un fichier : il charge les enregistrements du fichier par le parcours
 * (clause) sur la rubrique de parcours, mémorise la position de chaque ligne chargée et la plage visible du champ.
 */
public abstract class BasePager implements BindingManager
{
	/**
	 * Champ rempli
	 */
	protected final ChampControl control;
	/**
	 * Le champ vu comme liste (null si le champ n'en est pas une)
	 */
	protected final ListDisplay rowGroup;
	/**
	 * Parcours du fichier lié
	 */
	protected ClauseParser clause = null;
	/**
	 * Rubrique de parcours
	 */
	protected HFField field = null;
	/**
	 * Vrai pour un parcours en sens inverse
	 */
	protected boolean reverse = false;
	/**
	 * Nombre d'enregistrements chargés
	 */
	protected int loadedCount = 0;

	private final List<Integer> recordIds = new ArrayList<Integer>();
	private final CursorStore cursorStore = new CursorStore();
	private int targetIndex = -1;
	private int firstVisible = 0;
	private int lastVisible = -1;

	protected BasePager(ChampControl control)
	{
		this.control = control;
		rowGroup = control instanceof ListDisplay ? (ListDisplay) control : null;
	}

	/**
	 * Lie le gestionnaire au parcours d'un fichier.
	 */
	public void setSource(ClauseParser clause, HFField field, boolean reverse)
	{
		this.clause = clause;
		this.field = field;
		this.reverse = reverse;
		reset();
	}

	// ---------------------------------------------------------------------------------------------
	// Positions
	// ---------------------------------------------------------------------------------------------

	/**
	 * Sauvegarde et restauration de la position du parcours.
	 */
	protected final class CursorStore
	{
		/**
		 * @return la clé de la position sauvegardée, -1 en cas d'échec
		 */
		public int savePosition(HFField rubrique, int debut)
		{
			if (clause == null)
				return -1;
			try
			{
				return clause.getWdhfHandle().savePosition(clause.getHandleId(), debut);
			}
			catch (WDJNIException e)
			{
				return -1;
			}
		}

		/**
		 * Revient sur la position sauvegardée sous la clé.
		 */
		public boolean seek(int cle, int mode)
		{
			if (cle < 0)
				return false;
			WDHF_Manager.restorePosition(cle, mode);
			return true;
		}
	}

	protected final CursorStore getCursorStore()
	{
		return cursorStore;
	}

	/**
	 * @return la ligne sélectionnée du champ, -1 sans sélection
	 */
	protected int getCursorPosition()
	{
		final AbsListView liste = control != null ? control.getListView() : null;
		return liste != null ? liste.getSelectedItemPosition() : -1;
	}

	/**
	 * Note l'enregistrement courant comme la ligne suivante chargée.
	 *
	 * @param count nombre de lignes du modèle
	 * @param index ligne visée
	 */
	protected void updateRange(int count, int index)
	{
		recordIds.add(cursorStore.savePosition(field, 0));
		loadedCount = Math.max(loadedCount + 1, count);
		targetIndex = index;
	}

	/**
	 * @return la clé de position de l'enregistrement de la ligne, -1 si la ligne n'est pas chargée
	 */
	protected int getRecordId(int index)
	{
		return index >= 0 && index < recordIds.size() ? recordIds.get(index) : -1;
	}

	protected int getTargetIndex()
	{
		return targetIndex;
	}

	protected boolean canRefresh()
	{
		return clause != null && field != null;
	}

	protected void resetCache()
	{
		recordIds.clear();
	}

	/**
	 * Ne garde que les count premières lignes chargées.
	 */
	protected void trimTo(int count, boolean notify)
	{
		while (recordIds.size() > Math.max(0, count))
			recordIds.remove(recordIds.size() - 1);
		loadedCount = Math.min(loadedCount, recordIds.size());
		if (notify && rowGroup != null)
			rowGroup.notifyDataSetChanged();
	}

	/**
	 * Lit l'enregistrement suivant (ou précédent).
	 *
	 * @return la ligne ajoutée, -1 en fin de parcours
	 */
	protected int fetchRow(boolean forward)
	{
		if (!canRefresh())
			return -1;
		if (!clause.fetch(field, forward != reverse, true, 1, 0) || clause.isActif())
			return -1;
		final int index = recordIds.size();
		updateRange(index + 1, index);
		return index;
	}

	/**
	 * @return le nombre de lignes visibles du champ (au moins 1)
	 */
	protected int computeBatchSize()
	{
		return Math.max(1, lastVisible - firstVisible + 1);
	}

	// ---------------------------------------------------------------------------------------------
	// Gestion
	// ---------------------------------------------------------------------------------------------

	@Override
	public AccessMode getAccessMode()
	{
		return getStorageMode();
	}

	public abstract AccessMode getStorageMode();

	protected abstract void fillCache(boolean init, boolean cancelled);

	public abstract void onItemsInserted(int index);

	protected abstract void onInit();

	public void reset()
	{
		resetCache();
		loadedCount = 0;
		targetIndex = -1;
	}

	/**
	 * @return vrai si la commande a été traitée
	 */
	public boolean handleCommand(String command)
	{
		return false;
	}

	/**
	 * @return vrai si l'événement a été traité
	 */
	public boolean handleEvent(String event) throws WDException
	{
		return false;
	}

	public void runAction(String action)
	{
	}

	public abstract void onDetach();

	public abstract void updateItem(int index, boolean redraw, boolean notify);

	public abstract boolean acceptItem(WDObjet item);

	public abstract boolean isReady();

	public void onRangeChanged(int firstVisible, int lastVisible)
	{
		this.firstVisible = firstVisible;
		this.lastVisible = lastVisible;
	}

	public abstract int fetchItems(boolean forward, boolean cancelled);

	public abstract Object getItem(int index);

	public abstract int onSearch(RecordInfo targetRecord, String selection, int refPos, int type);

	public abstract void onDestroy();

	/**
	 * Attend la fin du chargement en cours.
	 */
	public void runLoop()
	{
	}

	/**
	 * Plage des lignes visibles (et mise à jour de l'affichage si demandé).
	 */
	public void setRange(int first, int last, boolean notify)
	{
		onRangeChanged(first, last);
		if (notify && rowGroup != null)
			rowGroup.notifyDataSetChanged();
	}

	public void setItemChecked(int index, boolean checked, boolean notify)
	{
		final AbsListView liste = control != null ? control.getListView() : null;
		if (liste != null)
			liste.setItemChecked(index, checked);
		if (notify && rowGroup != null)
			rowGroup.onValueChanged();
	}

	/**
	 * La sélection du champ a changé : le parcours se place sur l'enregistrement de la ligne.
	 */
	public void notifySelection(int first, int last, boolean notify)
	{
		cursorStore.seek(getRecordId(first), 0);
		if (notify && rowGroup != null)
			rowGroup.onValueChanged();
	}

	public void onRelease()
	{
		resetCache();
		clause = null;
		field = null;
	}
}
