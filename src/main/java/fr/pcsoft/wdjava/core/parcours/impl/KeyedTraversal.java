package fr.pcsoft.wdjava.core.parcours.impl;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

/**
 * Parcours des éléments d'une source à clés (POUR TOUT element [, clé [, indice]] DE source) : les classes dérivées
 * se déplacent d'élément en élément ({@link #moveFirst()}, {@link #moveNext()}...) et remplissent les variables
 * ({@link #assignVariables()}).
 */
public abstract class KeyedTraversal implements IWDParcours
{
	/** Variable de boucle (null si aucune). */
	protected WDObjet variable;

	/** Variable recevant la clé de l'élément courant, ou null. */
	protected WDObjet keyVariable;

	/** Variable recevant l'indice (base 1) de l'élément courant, ou null. */
	protected WDObjet indexVariable;

	/** Clé des éléments parcourus (null : tous les éléments). */
	protected WDObjet searchKey;

	/** Parcours de la fin vers le début. */
	protected final boolean reverse;

	/** La variable de boucle reçoit une copie de l'élément. */
	protected final boolean copyElements;

	/** Nombre d'éléments parcourus (indice de l'élément courant). */
	protected int index = 0;

	private boolean started = false;

	protected KeyedTraversal(WDObjet variable, WDObjet keyVariable, WDObjet indexVariable, WDObjet searchKey, boolean reverse, boolean copyElements)
	{
		this.variable = variable;
		this.keyVariable = keyVariable;
		this.indexVariable = indexVariable;
		this.searchKey = searchKey;
		this.reverse = reverse;
		this.copyElements = copyElements;
	}

	/** Se place sur le premier élément ; faux s'il n'y en a pas. */
	protected abstract boolean moveFirst();

	/** Se place sur l'élément suivant ; faux s'il n'y en a plus. */
	protected abstract boolean moveNext();

	/** Se place sur le dernier élément ; faux s'il n'y en a pas. */
	protected abstract boolean moveLast();

	/** Se place sur l'élément précédent ; faux s'il n'y en a plus. */
	protected abstract boolean movePrevious();

	/** Remplit les variables de clé et d'indice pour l'élément courant. */
	protected abstract void assignVariables();

	/** Enregistre le parcours au début du parcours. */
	protected void register()
	{
	}

	/** Contrôle le type de la variable de boucle au début du parcours. */
	protected void checkTypeElement()
	{
	}

	@Override
	public boolean testParcours()
	{
		final boolean found;
		if (!started)
		{
			started = true;
			index = 0;
			register();
			checkTypeElement();
			found = reverse ? moveLast() : moveFirst();
		}
		else
		{
			found = reverse ? movePrevious() : moveNext();
		}
		if (!found)
		{
			return false;
		}
		index++;
		final WDObjet element = getVariableParcours();
		if (variable != null && variable != element)
		{
			variable.setValeur(element);
		}
		assignVariables();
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
		started = false;
		index = 0;
	}

	@Override
	public void release()
	{
		variable = null;
		keyVariable = null;
		indexVariable = null;
		searchKey = null;
	}

	@Override
	public int getIndex()
	{
		return index;
	}
}
