/*
 * Walks a collection by index, forward or backward, copying each element into the loop variable.
 * Each testParcours call moves one step and returns false once past either end or on a null
 * element. reset restarts the walk, while release (also run by finParcours) drops the collection
 * so later tests return false.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Parcours des éléments d'une collection d'objets natifs : la variable de parcours reçoit chaque élément.
 */
class WDParcoursCollection implements IWDParcours
{
	private IWDCollection collection;
	private WDObjet variable;
	private final boolean sensInverse;

	/**
	 * Position (base 0) de l'élément courant.
	 */
	private long position;

	/**
	 * Position de départ (base 0).
	 */
	private final long depart;

	private WDObjet elementCourant;

	WDParcoursCollection(final IWDCollection collection, final WDObjet variable, final int indiceDepart, final boolean sensInverse)
	{
		this.collection = collection;
		this.variable = variable;
		this.sensInverse = sensInverse;
		// The start index is 1-based: 3 gives position 2, while 0 or less gives -1, meaning the
		// first element for the walk's direction.
		this.depart = indiceDepart > 0 ? indiceDepart - 1 : -1;
		reset();
	}

	@Override
	public boolean testParcours()
	{
		if (collection == null)
		{
			return false;
		}
		final long nombre = collection.getNbElementTotal();
		// Long.MIN_VALUE marks that no element has been read yet. For example, with 5 elements in
		// reverse and no start index, positions run 4, 3, 2, 1, 0, then -1 ends the walk.
		if (position == Long.MIN_VALUE)
		{
			position = depart >= 0 ? depart : sensInverse ? nombre - 1 : 0;
		}
		else
		{
			position += sensInverse ? -1 : 1;
		}
		// The size is read again on each call, so the bound follows changes to the collection.
		if (position < 0 || position >= nombre)
		{
			return false;
		}
		elementCourant = collection.getElementByIndice(position);
		if (elementCourant == null)
		{
			return false;
		}
		if (variable != null)
		{
			variable.setValeur(elementCourant);
		}
		return true;
	}

	@Override
	public void finParcours()
	{
		release();
	}

	@Override
	public void reset()
	{
		position = Long.MIN_VALUE;
		elementCourant = null;
	}

	@Override
	public void release()
	{
		collection = null;
		variable = null;
		elementCourant = null;
	}

	@Override
	public WDObjet getSource()
	{
		return (WDObjet) collection;
	}

	@Override
	public int getIndex()
	{
		// Converts back to a 1-based index: position 2 gives 3.
		return (int) position + 1;
	}

	@Override
	public WDObjet getVariableParcours()
	{
		// Without a loop variable, the current element itself serves as the variable.
		return variable != null ? variable : elementCourant;
	}

	@Override
	public Object getElementCourant()
	{
		return elementCourant;
	}
}
