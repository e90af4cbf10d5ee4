package fr.pcsoft.wdjava.ui.champs.saisie;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

final class StringListAdapter extends ArrayAdapter<String> {

	final Descriptor owner;

	private Filter cachedFilter = null;
	private List<String> items;
	private int cacheKey = 31979;
	private int threshold = 20;
	private List<String> backingList;

	StringListAdapter(Descriptor descriptor, Context context, int layoutId, List objets) {
		super(context, layoutId, objets);
		owner = descriptor;
		items = objets;
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void clear() {
		super.clear();
		if (backingList != null)
			backingList.clear();
	}

	@Override
	public void add(String item) {
		super.add(item);
		if (backingList != null)
			backingList.add(item);
	}

	@Override
	public void addAll(Collection<? extends String> listOfItems) {
		super.addAll(listOfItems);
		if (backingList != null)
			backingList.addAll(listOfItems);
	}

	@Override
	public void addAll(String... listOfItems) {
		super.addAll(listOfItems);
		if (backingList != null) {
			Collections.addAll(backingList, listOfItems);
		}
	}

	@Override
	public void remove(String item) {
		super.remove(item);
		if (backingList != null)
			backingList.remove(item);
	}

	@Override
	public Filter getFilter() {
		if (cachedFilter == null)
			cachedFilter = new SuggestionFilter(this);
		return cachedFilter;
	}

	/**
	 * @return les valeurs proposées avant filtrage, null tant que le filtre ne les a pas copiées
	 */
	final List<String> getOriginalValues() {
		return backingList;
	}

	final void setOriginalValues(ArrayList<String> valeurs) {
		backingList = valeurs;
	}

	/**
	 * @return les valeurs affichées (après filtrage)
	 */
	final List<String> getValues() {
		return items;
	}

	final void setValues(List<String> valeurs) {
		items = valeurs;
	}

	/**
	 * @return le mode de filtrage des suggestions (31979 : début du texte, 0 : aucun filtrage, sinon
	 *         texte contenu)
	 */
	final int getFilterMode() {
		return cacheKey;
	}

	final void setFilterMode(int mode) {
		cacheKey = mode;
	}

	final void setNormalizationFlags(int options) {
		threshold = options;
	}

	/**
	 * @return les options de normalisation appliquées au texte avant comparaison
	 */
	final int getNormalizationFlags() {
		return threshold;
	}
}
