/*
 * A repeated zone displayed by an Android ListView: the private adapter creates or reuses one
 * repetition view per item and fills it through renderItem. Model notifications (insert, remove,
 * move, clear, data change, bound-data navigation) rebuild the list through notifyDataSetChanged,
 * while a range change re-renders only the views on screen. A binding manager, when a subclass
 * creates one, is built in terminerInitialisation before the parent finishes initialising, and
 * release detaches the list from the zone.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.ListDisplay;
import fr.pcsoft.wdjava.ui.paging.AbstractPager;

/**
 * Zone répétée affichée par une liste Android : une vue de répétition par ligne ; elle peut être remplie par un
 * gestionnaire de liaison (zone répétée sur fichier).
 */
public class WDZoneRepetee extends RepeteeControl implements ChampControl, ListDisplay, AdapterView.OnItemClickListener
{
	public AbsListView listView;
	private RepetitionListAdapter listAdapter;

	/**
	 * Gestionnaire de liaison aux données (null pour une zone remplie par programmation).
	 */
	protected AbstractPager bindingManager = null;

	public WDZoneRepetee()
	{
		super();
		listAdapter = new RepetitionListAdapter();
		// listView is assigned only in createUI, yet it is used right after super(). Clicks go to
		// onItemClick(position) with the adapter position.
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		// la vue principale contient la liste (entête de table et liste pour une table)
		((ViewGroup) getCompConteneur()).addView(getCompPrincipal());
	}

	@Override
	protected void createUI(Context context)
	{
		listView = new ListView(context);
	}

	@Override
	protected WDAbstractZRRenderer createRenderer()
	{
		// initialize reads the zone's field iterator, so the fields must exist before the renderer
		// is created.
		final WDAbstractZRRenderer renderer = new RuptureRenderer(this);
		renderer.initialize();
		return renderer;
	}

	@Override
	protected AbstractZRController createEditor()
	{
		return new RepetitionEditor(this);
	}

	/**
	 * Création du gestionnaire de liaison aux données (zone répétée reliée à un fichier).
	 */
	protected void createBindingManager()
	{
	}

	@Override
	public <T> T getBindingManager(Class<T> classe)
	{
		// A null bindingManager fails isInstance, so the request falls through to the parent
		// class.
		return classe.isInstance(bindingManager) ? classe.cast(bindingManager) : super.getBindingManager(classe);
	}

	@Override
	public void terminerInitialisation()
	{
		// Creating the binding manager first lets the parent's end of initialisation find it
		// through getBindingManager.
		createBindingManager();
		super.terminerInitialisation();
	}

	@Override
	public View getCompPrincipal()
	{
		return listView;
	}

	@Override
	public AbsListView getListView()
	{
		return listView;
	}

	/**
	 * Plusieurs répétitions par ligne.
	 */
	protected final boolean isModeMultiColonne()
	{
		// With 2 columns per line this is true; with 1 it is false.
		return getNbColonneZR() > 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View vue, int position, long id)
	{
		onItemClick(position);
	}

	// ---------------------------------------------------------------------------------------------
	// Vue des répétitions
	// ---------------------------------------------------------------------------------------------

	@Override
	public void notifyDataSetChanged()
	{
		if (listAdapter != null)
		{
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemInserted(int indice, ItemRecord item)
	{
		notifyDataSetChanged();
	}

	@Override
	public void onItemRemoved(int indice)
	{
		notifyDataSetChanged();
	}

	@Override
	public void onItemMoved(int indiceOrigine, int indiceDestination)
	{
		notifyDataSetChanged();
	}

	@Override
	public void onItemRangeChanged(int indiceDebut, int indiceFin)
	{
		// The range is inclusive. Rows off screen have no view and are skipped; the adapter's
		// getView renders them when they scroll in.
		for (int i = indiceDebut; i <= indiceFin; i++)
		{
			final WDAbstractZRRenderer.AbstractRepetitionView vue = getRepetitionViewAt(i);
			if (vue != null)
			{
				renderItem(vue, i);
			}
		}
	}

	@Override
	public void onRemoveAllItems()
	{
		notifyDataSetChanged();
	}

	@Override
	public void onDataSetChanged()
	{
		notifyDataSetChanged();
	}

	@Override
	protected WDAbstractZRRenderer.AbstractRepetitionView getRepetitionViewAt(int indice)
	{
		// ListView children are only the visible rows, so the position is made relative: position
		// 12 with first visible 10 gives child 2. A row off screen gives no child and so null.
		final View vue = listView.getChildAt(indice - listView.getFirstVisiblePosition());
		return vue instanceof WDAbstractZRRenderer.AbstractRepetitionView ? (WDAbstractZRRenderer.AbstractRepetitionView) vue : null;
	}

	@Override
	public int getFirstVisibleElement()
	{
		return listView.getFirstVisiblePosition();
	}

	@Override
	public int getLastVisibleElement()
	{
		return listView.getLastVisiblePosition();
	}

	@Override
	protected void setFirstVisibleElement(int indice, boolean scrollAnime)
	{
		if (scrollAnime)
		{
			// The animated scroll only brings the row into view; setSelection jumps so the row is
			// at the top.
			listView.smoothScrollToPosition(indice);
		}
		else
		{
			listView.setSelection(indice);
		}
	}

	@Override
	protected int getItemIndexForPoint(int xRelatif, int yRelatif)
	{
		return listView.pointToPosition(xRelatif, yRelatif);
	}

	@Override
	public int getRowAtPoint(int x, int y, boolean coordonneesRelativesFenetre)
	{
		if (coordonneesRelativesFenetre)
		{
			// Window coordinates become list coordinates: point (100, 400) with the list at (0,
			// 150) gives (100, 250). With no row there, pointToPosition returns
			// AdapterView.INVALID_POSITION (-1).
			final int[] position = new int[2];
			listView.getLocationInWindow(position);
			x -= position[0];
			y -= position[1];
		}
		return listView.pointToPosition(x, y);
	}

	// ---------------------------------------------------------------------------------------------
	// Remplissage par le gestionnaire de liaison
	// ---------------------------------------------------------------------------------------------

	@Override
	public int getRowCount()
	{
		return getModelItemCount();
	}

	@Override
	public void getPosition(int indice)
	{
		// The index starts at 1: index 3 scrolls to position 2; values outside 1..item count are
		// ignored.
		if (indice > 0 && indice <= getItemCount())
		{
			setFirstVisibleElement(indice - 1, false);
		}
	}

	@Override
	public void listeAffiche(int mode)
	{
		notifyDataSetChanged();
	}

	/**
	 * La répétition courante a changé (parcours du fichier relié) : la vue suit.
	 */
	@Override
	public void onValueChanged()
	{
		notifyDataSetChanged();
	}

	@Override
	public void release()
	{
		if (listView != null)
		{
			// Once the adapter and listener are removed, the list no longer calls back into the
			// zone; with listAdapter null, notifyDataSetChanged does nothing afterwards.
			listView.setAdapter(null);
			listView.setOnItemClickListener(null);
			listView = null;
		}
		listAdapter = null;
		bindingManager = null;
		super.release();
	}

	/**
	 * Adaptateur de la liste : une vue de répétition par répétition.
	 */
	private final class RepetitionListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// A released zone reports no rows, so the list stops asking for views.
			return isReleased() ? 0 : getItemCount();
		}

		@Override
		public ItemRecord getItem(int position)
		{
			// The list position is converted to a model index before the item is read.
			return getItemAt(convertirIndiceVueVersModele(position));
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View vueRecyclee, ViewGroup parent)
		{
			// A recycled view is reused only if it is a repetition view; otherwise the renderer
			// builds a non-full-screen one. renderItem then binds it to the position.
			final WDAbstractZRRenderer.AbstractRepetitionView vue = vueRecyclee instanceof WDAbstractZRRenderer.AbstractRepetitionView ? (WDAbstractZRRenderer.AbstractRepetitionView) vueRecyclee : getRenderer().createRepetitionView(parent.getContext(), false);
			renderItem(vue, position);
			return vue;
		}
	}
}
