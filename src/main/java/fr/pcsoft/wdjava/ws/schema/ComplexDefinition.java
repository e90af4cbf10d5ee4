package fr.pcsoft.wdjava.ws.schema;

import fr.pcsoft.wdjava.ws.soap.WSComplexProperty;
import fr.pcsoft.wdjava.ws.soap.WSProperty;
import fr.pcsoft.wdjava.ws.wsdl.Resolvable;
import fr.pcsoft.wdjava.xml.QName;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Type complexe d'un schéma XSD : ses éléments (les siens, ceux de ses séquences/choix et ceux de son type de base).
 * Un type dont l'unique élément est répété est un tableau : {@link #valueType} est alors le type de ses éléments.
 */
public class ComplexDefinition extends ComplexType implements Element2, Resolvable
{
	/**
	 * Type des éléments d'un tableau (null si le type n'est pas un tableau).
	 */
	ValueType valueType = null;

	private ArrayList<ElementItem> items = null;
	private NodeFactory nodeFactory = null;
	private boolean resolved = false;

	ComplexDefinition(String n,SchemaContext o)
	{
		super(n, o);
	}

	@Override
	public void addItem(ElementItem item)
	{
		if(items == null)
		{
			items = new ArrayList<ElementItem>();
		}
		items.add(item);
	}

	/**
	 * Contenu dérivé (extension, restriction) du type, créé au premier appel.
	 */
	public final NodeFactory getNodeFactory()
	{
		if(nodeFactory == null)
		{
			nodeFactory = new NodeFactory();
		}
		return nodeFactory;
	}

	/**
	 * Les éléments des séquences/choix dérivés s'ajoutent à ceux du type, après ceux du type de base.
	 */
	@Override
	public void resolve()
	{
		if(resolved)
		{
			return;
		}
		resolved = true;
		if(nodeFactory != null)
		{
			ArrayList<ElementItem> tous = new ArrayList<ElementItem>();
			Iterator<ComplexNode> noeuds = nodeFactory.iterator();
			while(noeuds != null && noeuds.hasNext())
			{
				ComplexNode noeud = noeuds.next();
				QName base = noeud.getQname();
				ValueType typeBase = base != null && owner.getParent() != null ? owner.getParent().findType(base) : null;
				if(typeBase instanceof ComplexDefinition && typeBase != this)
				{
					ComplexDefinition cb = (ComplexDefinition) typeBase;
					cb.resolve();
					for(int i = 0; i < cb.countItems(); i++)
					{
						tous.add(cb.getItem(i));
					}
				}
				Iterator<ElementItem> it = noeud.iterateItems();
				while(it != null && it.hasNext())
				{
					tous.add(it.next());
				}
			}
			if(items != null)
			{
				tous.addAll(items);
			}
			items = tous.isEmpty() ? null : tous;
		}
		ElementItem contenu = getContentItem();
		valueType = contenu != null ? contenu.getType() : null;
	}

	/**
	 * @return l'élément de ce nom, null s'il n'y en a pas
	 */
	public final ElementItem findElement(String nom)
	{
		if(items != null)
		{
			for(ElementItem item : items)
			{
				if(item.getName().equals(nom))
				{
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * @return vrai si le type est un tableau (un seul élément, répété)
	 */
	public final boolean hasContentItem()
	{
		return getContentItem() != null;
	}

	/**
	 * @return l'élément répété d'un type tableau, null si le type n'en est pas un
	 */
	public final ElementItem getContentItem()
	{
		if(items != null && items.size() == 1)
		{
			ElementItem item = items.get(0);
			if(item.getMaxOccurs() == -1 || item.getMaxOccurs() > 1)
			{
				return item;
			}
		}
		return null;
	}

	@Override
	public ElementItem getItem(int index)
	{
		return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
	}

	@Override
	public int countItems()
	{
		return items != null ? items.size() : 0;
	}

	@Override
	public boolean isWildcard()
	{
		return false;
	}

	/**
	 * Valeur vide du type : un tableau pour un type tableau, sinon une structure avec une valeur par élément.
	 */
	@Override
	public WSProperty createValue()
	{
		resolve();
		if(valueType != null)
		{
			BoundValue tableau = new BoundValue(this);
			tableau.setName(getName());
			tableau.setNamespace(owner != null ? owner.getTargetNamespace() : null);
			tableau.setTypeMapping(this);
			return tableau;
		}
		// Un élément répété, ou du type lui-même, n'a pas d'occurrence au départ : elles sont ajoutées (ou lues) ensuite
		int nb = 0;
		for(int i = 0; i < countItems(); i++)
		{
			nb += items.get(i).getMaxOccurs() == 1 && items.get(i).getType() != this ? 1 : 0;
		}
		WSComplexProperty r = new WSComplexProperty(nb);
		r.setName(getName());
		r.setNamespace(owner != null ? owner.getTargetNamespace() : null);
		r.setTypeMapping(this);
		for(int i = 0; i < countItems(); i++)
		{
			ElementItem item = items.get(i);
			if(item.getMaxOccurs() != 1)
			{
				continue;
			}
			ValueType type = item.getType();
			WSProperty fils = type != null && type != this ? type.createValue() : null;
			if(fils != null)
			{
				fils.setName(item.getName());
				r.addChild(fils);
			}
		}
		return r;
	}

	@Override
	public void release()
	{
		super.release();
		valueType = null;
		if(items != null)
		{
			items.clear();
			items = null;
		}
		if(nodeFactory != null)
		{
			nodeFactory.release();
			nodeFactory = null;
		}
	}
}
