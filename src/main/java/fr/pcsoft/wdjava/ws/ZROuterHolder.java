/*
 * Shows a repeated schema element as a WLangage collection without keeping its own list: every
 * read recomputes the occurrences from the children of the holder entity's current raw value, and
 * every write rebuilds that parent's children from an edited list. Occurrences are the children
 * named like the element, or every child when the parent is a repeated property. Each element
 * handed out is a new WDWSEntiteXSD wrapping the child value, so indexOf compares raw values, not
 * wrappers. Each rebuild marks the holder as modified.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.ws.schema.SchemaItem;
import fr.pcsoft.wdjava.ws.soap.WSComplexProperty;
import fr.pcsoft.wdjava.ws.soap.WSProperty;
import fr.pcsoft.wdjava.ws.soap.WSRepeatedProperty;
import fr.pcsoft.wdjava.ws.wsdl.Service2;

import java.util.ArrayList;
import java.util.List;

/**
 * Élément répété d'une entité XSD : une collection dont chaque occurrence est une entité du type de l'élément.
 * Les occurrences sont les valeurs filles de la valeur de l'entité qui contient l'élément : celles qui portent le
 * nom de l'élément, ou toutes pour un tableau.
 */
class ZROuterHolder extends WSCollectionEntite
{
	/**
	 * Entité qui contient l'élément répété.
	 */
	final WDWSEntiteXSD holder;
	/**
	 * Élément (du schéma) de chaque occurrence.
	 */
	final SchemaItem elementType;

	ZROuterHolder(WDWSEntiteXSD holder,Service2 wsdlDocument,SchemaItem item,SchemaItem elementType)
	{
		super(wsdlDocument, item);
		this.holder = holder;
		this.elementType = elementType;
	}

	private WSComplexProperty parent()
	{
		// Null when the holder's value is absent or not complex; reads then see an empty
		// collection and rebuilds do nothing.
		WSProperty p = holder.getRawValue();
		return p instanceof WSComplexProperty ? (WSComplexProperty) p : null;
	}

	private boolean estOccurrence(WSComplexProperty parent,WSProperty p)
	{
		// Inside a repeated (array) value every child counts, whatever its name.
		return parent instanceof WSRepeatedProperty || elementType.getName().equals(p.getName());
	}

	/**
	 * @return les valeurs des occurrences, dans l'ordre
	 */
	private List<WSProperty> valeurs()
	{
		ArrayList<WSProperty> liste = new ArrayList<WSProperty>();
		WSComplexProperty parent = parent();
		if(parent != null)
		{
			for(int i = 0; i < parent.getPropertyCount(); i++)
			{
				WSProperty p = parent.getChild(i);
				if(estOccurrence(parent, p))
				{
					liste.add(p);
				}
			}
		}
		return liste;
	}

	/**
	 * Remplace les occurrences par celles données, à la place de la première.
	 */
	private void reconstruire(List<WSProperty> liste)
	{
		WSComplexProperty parent = parent();
		if(parent == null)
		{
			return;
		}
		// Les autres valeurs restent en place, les occurrences prennent la place de la première
		ArrayList<WSProperty> tous = new ArrayList<WSProperty>();
		ArrayList<WSProperty> autres = new ArrayList<WSProperty>();
		// Position, counted among the non-occurrences, where the first occurrence stood; for
		// children A, X, B, X with X the occurrences, debut ends at 1, so the result is A, the new
		// occurrences, then B.
		int debut = -1;
		for(int i = 0; i < parent.getPropertyCount(); i++)
		{
			WSProperty p = parent.getChild(i);
			tous.add(p);
			if(!estOccurrence(parent, p))
			{
				autres.add(p);
			}
			else if(debut < 0)
			{
				debut = autres.size();
			}
		}
		// Children are removed by name, so all of them are cleared before the non-occurrences are
		// added back in their original order.
		for(WSProperty p : tous)
		{
			parent.removeChildren(p.getName());
		}
		// With no existing occurrence, the new ones go after all the other children.
		if(debut < 0)
		{
			debut = autres.size();
		}
		for(WSProperty p : autres)
		{
			parent.addChild(p);
		}
		for(int i = 0; i < liste.size(); i++)
		{
			// Each new occurrence goes right after the previous one, starting at debut, so the
			// list order is kept.
			parent.insertChild(liste.get(i), debut + i);
		}
		holder.markModified(true);
	}

	private WDWSEntiteXSD entite(WSProperty valeur)
	{
		// A new wrapper on each call, so two reads of the same index return distinct objects
		// sharing one value.
		WDWSEntiteXSD e = new WDWSEntiteXSD(wsdlDocument, elementType);
		e.setValueNode(valeur);
		return e;
	}

	/**
	 * Nouvelle occurrence, de la valeur donnée.
	 */
	private WSProperty nouvelleValeur(WDObjet valeur)
	{
		// Built from the element's schema type and given the element's name, so estOccurrence
		// recognises it later.
		WSProperty p = elementType.getType().createValue();
		p.setName(elementType.getName());
		WDWSEntiteXSD autre = valeur.checkType(WDWSEntiteXSD.class);
		if(autre != null && autre.getRawValue() != null)
		{
			// Another XSD entity is loaded from a copy of its raw value, so the new occurrence
			// does not share that node with the source.
			p.loadFrom(autre.getRawValue().copy());
		}
		else
		{
			// Any other value, including an entity with no raw value, fills the new property by
			// conversion.
			p.fillFrom(valeur);
		}
		return p;
	}

	@Override
	public void fill(IWDCollection coll)
	{
		// Replaces all current occurrences with the elements of coll, taken in index order.
		ArrayList<WSProperty> liste = new ArrayList<WSProperty>();
		for(long i = 0, nb = coll.getNbElementTotal(); i < nb; i++)
		{
			liste.add(nouvelleValeur(coll.getElementByIndice(i)));
		}
		reconstruire(liste);
	}

	@Override
	public long getNbElementTotal()
	{
		return valeurs().size();
	}

	/**
	 * @param indice indice à partir de 0
	 */
	@Override
	public WDObjet getElementByIndice(long indice)
	{
		List<WSProperty> liste = valeurs();
		// An index out of range returns null instead of throwing.
		return indice >= 0 && indice < liste.size() ? entite(liste.get((int) indice)) : null;
	}

	/**
	 * @param index indice WLangage (à partir de 1)
	 */
	@Override
	public WDObjet get(int index)
	{
		// WLangage index 1 maps to list index 0.
		return getElementByIndice(index - 1);
	}

	@Override
	public WDEntier4 getOccurrence()
	{
		return new WDEntier4((int) getNbElementTotal());
	}

	@Override
	public IWDParcours creerParcours(WDObjet variable,WDObjet indice,WDObjet cle,WDObjet condition,boolean sensInverse,boolean parcoursSouple)
	{
		return new WSEntiteAssignTask(this, this, variable, indice, cle, sensInverse, parcoursSouple);
	}

	@Override
	public void addElement(WDObjet element)
	{
		List<WSProperty> liste = valeurs();
		liste.add(nouvelleValeur(element));
		reconstruire(liste);
	}

	@Override
	public int add(WDObjet... elements)
	{
		List<WSProperty> liste = valeurs();
		for(WDObjet e : elements)
		{
			liste.add(nouvelleValeur(e));
		}
		reconstruire(liste);
		// Returns the new number of occurrences, not the number added.
		return liste.size();
	}

	@Override
	public int addElements(int nb,WDObjet[] elements)
	{
		List<WSProperty> liste = valeurs();
		// Adds at most nb elements, fewer if the array is shorter.
		for(int i = 0; i < nb && i < elements.length; i++)
		{
			liste.add(nouvelleValeur(elements[i]));
		}
		reconstruire(liste);
		return liste.size();
	}

	@Override
	public int addRange(CallbackSource source,int indice,int nb,WDObjet[] elements)
	{
		// Appends at the end, the same way as addElements.
		return addElements(nb, elements);
	}

	@Override
	public void addAfter(WDObjet element,WDObjet... elements)
	{
		List<WSProperty> liste = valeurs();
		int pos = indexOf(element);
		// Inserts just after the found element, or at the end when it is not an occurrence of this
		// collection.
		pos = pos < 0 ? liste.size() : pos + 1;
		for(WDObjet e : elements)
		{
			liste.add(pos++, nouvelleValeur(e));
		}
		reconstruire(liste);
	}

	@Override
	public void insertElement(WDObjet element,WDObjet reference,int decalage)
	{
		List<WSProperty> liste = valeurs();
		// A numeric reference is a 1-based WLangage position; otherwise the entity's index is
		// used, with -1 treated as 0. For reference 3 and decalage 1, pos is 2+1 = 3, after the
		// third element; the result is clamped to 0..size.
		int pos = reference != null && reference.isNumerique() ? reference.getInt() - 1 : indexOf(reference);
		pos = Math.max(0, Math.min(liste.size(), Math.max(0, pos) + decalage));
		liste.add(pos, nouvelleValeur(element));
		reconstruire(liste);
	}

	@Override
	public int indexOf(WDObjet element)
	{
		WDWSEntiteXSD e = element != null ? element.checkType(WDWSEntiteXSD.class) : null;
		if(e != null)
		{
			List<WSProperty> liste = valeurs();
			for(int i = 0; i < liste.size(); i++)
			{
				// Matches by identity of the raw value, so an entity obtained from this collection
				// is found but an equal copy is not.
				if(liste.get(i) == e.getRawValue())
				{
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public WDObjet find(WDObjet element,int debut)
	{
		// Compares string forms from 0-based index debut (negatives start at 0) and returns the
		// first match, or null.
		String texte = element.getString();
		for(long i = Math.max(0, debut), nb = getNbElementTotal(); i < nb; i++)
		{
			WDObjet e = getElementByIndice(i);
			if(e.getString().equals(texte))
			{
				return e;
			}
		}
		return null;
	}

	@Override
	public WDObjet getElementByName(String nom,boolean exact)
	{
		// Lookup by name is handed to named.
		return named(nom);
	}

	@Override
	public void moveElement(int depuis,int vers)
	{
		List<WSProperty> liste = valeurs();
		// Out-of-range positions leave the children untouched, with no rebuild.
		if(depuis >= 0 && depuis < liste.size() && vers >= 0 && vers < liste.size())
		{
			// 0-based positions: the element is removed first, then inserted at vers in the
			// shortened list.
			liste.add(vers, liste.remove(depuis));
			reconstruire(liste);
		}
	}

	@Override
	public void fillFrom(int debut,CallbackSource source)
	{
	}

	@Override
	public void removeAt(int debut,int nb)
	{
		List<WSProperty> liste = valeurs();
		// Removes backwards over [debut, debut+nb) clipped to the list, so lower indices stay
		// valid; with 5 items, debut 3 and nb 4, indices 4 then 3 go.
		for(int i = Math.min(debut + nb, liste.size()) - 1; i >= Math.max(0, debut); i--)
		{
			liste.remove(i);
		}
		reconstruire(liste);
	}

	@Override
	public void clear()
	{
		// Rebuilding with an empty list drops every occurrence and keeps the other children.
		reconstruire(new ArrayList<WSProperty>());
	}

	@Override
	public void empty()
	{
		clear();
	}

	@Override
	public Class getElementClass()
	{
		return WDWSEntiteXSD.class;
	}

	@Override
	public boolean isEmpty()
	{
		// Counts by recomputing the occurrences from the holder's current value.
		return getNbElementTotal() == 0;
	}

	@Override
	public void sort()
	{
	}

	@Override
	public int getTypeElement()
	{
		return 2009;
	}
}
