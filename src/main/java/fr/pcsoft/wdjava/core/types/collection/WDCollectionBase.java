package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base des collections WLangage (pile, file, liste) : éléments d'un même type, rangés dans l'ordre.
 */
public abstract class WDCollectionBase extends AbstractWDCollection<WDObjet>
{
	protected final CollectionKind kind;

	/** Type WL des éléments. */
	protected final int typeContenu;

	/** Allocateur des éléments (classes, structures), null pour les types simples. */
	protected final IWDAllocateur allocateur;

	private ArrayList<WDObjet> elements;

	protected WDCollectionBase(CollectionKind kind, int typeContenu, IWDAllocateur allocateur)
	{
		super(false);
		this.kind = kind;
		this.typeContenu = typeContenu;
		this.allocateur = allocateur;
		initList();
	}

	/**
	 * Nouvelle collection vide de même nature et de même type d'éléments.
	 */
	public abstract WDCollectionBase copy();

	@Override
	public List<WDObjet> getList()
	{
		return elements;
	}

	@Override
	public void initList()
	{
		elements = new ArrayList<WDObjet>();
	}

	@Override
	protected WDObjet newElement()
	{
		return ObjetAllocator.allocate(typeContenu, allocateur);
	}
}
