package fr.pcsoft.wdjava.core.parcours.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Parcours des éléments d'une collection (POUR TOUT element [, indice] DE collection).
 * <br>Les classes dérivées peuvent contrôler la variable de boucle au début du parcours
 * (validate, initialize, register, checkTypeElement) et chaque élément lu (checkElement, loadCurrentElement, processElement).
 */
public abstract class CollectionTraversalBase implements IWDParcours
{
	/**
	 * Collection parcourue.
	 */
	protected IWDCollection collection;

	/**
	 * Variable de boucle (la même sous ses différents noms).
	 */
	protected WDObjet variable;
	protected WDObjet elementVariable;
	protected WDObjet loopVariable;

	/**
	 * Elément courant de la collection (le même sous ses différents noms).
	 */
	protected WDObjet currentElement;
	protected WDObjet current;

	/**
	 * Variable recevant l'indice (base 1) de l'élément courant, ou null.
	 */
	protected WDObjet indexVariable;

	/**
	 * Variable recevant la clé de l'élément courant, ou null.
	 */
	protected WDObjet keyVariable;

	/**
	 * Parcours de la fin vers le début.
	 */
	protected final boolean reverse;

	/**
	 * Parcours tolérant la modification de la collection.
	 */
	protected final boolean flexible;

	/**
	 * Position courante (base 0) dans la collection, -1 avant le premier élément.
	 */
	private long position = -1;

	/**
	 * Nombre d'éléments parcourus.
	 */
	private int index = 0;

	private boolean started = false;

	protected CollectionTraversalBase(IWDCollection collection, WDObjet variable, WDObjet indexVariable, WDObjet keyVariable, boolean reverse, boolean flexible)
	{
		this.collection = collection;
		this.variable = variable;
		this.elementVariable = variable;
		this.loopVariable = variable;
		this.indexVariable = indexVariable;
		this.keyVariable = keyVariable;
		this.reverse = reverse;
		this.flexible = flexible;
	}

	/**
	 * Contrôles faits au début du parcours.
	 */
	protected void validate()
	{
	}

	protected void initialize()
	{
	}

	protected void register()
	{
	}

	protected void checkTypeElement()
	{
	}

	/**
	 * Contrôles faits sur chaque élément lu.
	 */
	protected void checkElement()
	{
	}

	protected void loadCurrentElement()
	{
	}

	protected void processElement()
	{
	}

	private void start()
	{
		started = true;
		position = reverse ? collection.getNbElementTotal() : -1;
		index = 0;
		register();
		initialize();
		validate();
		checkTypeElement();
	}

	@Override
	public boolean testParcours()
	{
		if (collection == null)
		{
			return false;
		}
		if (!started)
		{
			start();
		}
		final long count = collection.getNbElementTotal();
		if (reverse)
		{
			position = Math.min(position, count) - 1;
		}
		else
		{
			position++;
		}
		if (position < 0 || position >= count)
		{
			return false;
		}
		final WDObjet element = collection.getElementByIndice(position);
		if (element == null)
		{
			return false;
		}
		currentElement = element;
		current = element;
		index++;
		checkElement();
		loadCurrentElement();
		processElement();
		if (variable != null && variable != element)
		{
			variable.setValeur(element);
		}
		if (indexVariable != null)
		{
			indexVariable.setValeur((int) position + 1);
		}
		if (keyVariable != null)
		{
			keyVariable.setValeur((int) position + 1);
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
		started = false;
		position = -1;
		index = 0;
		currentElement = null;
		current = null;
	}

	@Override
	public void release()
	{
		currentElement = null;
		current = null;
		variable = null;
		elementVariable = null;
		loopVariable = null;
		indexVariable = null;
		keyVariable = null;
	}

	@Override
	public WDObjet getSource()
	{
		return (WDObjet) collection;
	}

	@Override
	public int getIndex()
	{
		return index;
	}

	@Override
	public WDObjet getVariableParcours()
	{
		return variable != null ? variable : currentElement;
	}

	@Override
	public Object getElementCourant()
	{
		return currentElement;
	}
}
