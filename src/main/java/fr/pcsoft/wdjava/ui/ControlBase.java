/*
 * Stores the child elements of a container in a LinkedHashMap keyed by upper-cased name, so
 * lookups ignore case and iteration follows insertion order. Adding a child also links it to the
 * owner when the owner can hold children. Searches first look at direct children and then ask
 * child containers. The many alias methods all delegate to a few core methods (addChamp,
 * removeElement, contains, findFils, visitElements), so behaviour is changed in one place.
 * Lifecycle calls (init, save/restore, reset, anchoring, refresh, release) are forwarded child by
 * child in map order.
 */
package fr.pcsoft.wdjava.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampFilsContainer;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;
import fr.pcsoft.wdjava.ui.champs.GestionnaireConteneur;

/**
 * Gestionnaire des éléments fils d'un conteneur (fenêtre, onglet, état, ...) : les fils sont rangés par nom dans
 * leur ordre d'ajout.
 */
public abstract class ControlBase implements GestionnaireConteneur
{
	/**
	 * Eléments fils, par nom (en majuscules), dans l'ordre d'ajout.
	 */
	protected final LinkedHashMap<String, UIElement> champs = new LinkedHashMap<String, UIElement>();

	/**
	 * Elément propriétaire des fils.
	 */
	public abstract UIElement getOwnerChamp();

	/**
	 * Builds the map key: "btnOk" and "BTNOK" both become "BTNOK", and a null name maps to "".
	 */
	private static String cle(String nom)
	{
		return nom != null ? nom.toUpperCase() : "";
	}

	// ---------------------------------------------------------------------------------------------
	// Ajout et suppression
	// ---------------------------------------------------------------------------------------------

	/**
	 * Ajoute l'élément <code>element</code> sous le nom <code>nom</code>.
	 */
	public void addChamp(String nom, UIElement element)
	{
		// A second element under the same key (case ignored) replaces the first and keeps the
		// first one's place in the iteration order. The replaced element is not released or
		// unlinked.
		champs.put(cle(nom), element);
		final UIElement proprietaire = getOwnerChamp();
		// The parent is set only when the owner can hold children, the element has no parent yet,
		// and the element is not the owner itself. An existing parent is never overwritten.
		if (proprietaire instanceof ChampFilsContainer && element.getPere() == null && element != proprietaire)
		{
			element.setPere((ChampFilsContainer) proprietaire);
		}
	}

	public void ajouter(String nom, UIElement element)
	{
		addChamp(nom, element);
	}

	public void ajouterFils(String nom, UIElement element)
	{
		addChamp(nom, element);
	}

	/**
	 * Retire l'élément des fils.
	 */
	public void removeElement(UIElement element)
	{
		// Matching is by identity and stops at the first match. If the same element was added
		// under two names, only one entry is removed.
		final Iterator<UIElement> it = champs.values().iterator();
		while (it.hasNext())
		{
			if (it.next() == element)
			{
				it.remove();
				break;
			}
		}
	}

	public void removeObjet(UIElement element)
	{
		removeElement(element);
	}

	public void removeObjAPCode(UIElement element)
	{
		removeElement(element);
	}

	public void supprimer(UIElement element)
	{
		removeElement(element);
	}

	public void supprimerFils(UIElement element)
	{
		removeElement(element);
	}

	// ---------------------------------------------------------------------------------------------
	// Recherche
	// ---------------------------------------------------------------------------------------------

	public boolean contains(UIElement element)
	{
		// containsValue compares with equals, unlike removeElement, which compares by reference.
		return champs.containsValue(element);
	}

	public boolean containsChamp(UIElement element)
	{
		return contains(element);
	}

	public boolean containsElement(UIElement element)
	{
		return contains(element);
	}

	public boolean contient(UIElement element)
	{
		return contains(element);
	}

	public boolean contientFils(UIElement element)
	{
		return contains(element);
	}

	/**
	 * Recherche d'un fils par nom. Avec <code>recursif</code>, les fils des conteneurs fils sont aussi cherchés.
	 */
	public UIElement findFils(String nom, boolean recursif)
	{
		final UIElement element = champs.get(cle(nom));
		// A direct hit is returned even when recursive search was requested. A miss without
		// recursion returns null.
		if (element != null || !recursif)
		{
			return element;
		}
		for (UIElement fils : champs.values())
		{
			// The owner is skipped in case it is registered among its own children, which would
			// otherwise make the search loop back into this container.
			if (fils instanceof ChampFilsContainer && fils != getOwnerChamp())
			{
				final UIElement trouve = ((ChampFilsContainer) fils).getFils(nom);
				if (trouve != null)
				{
					return trouve;
				}
			}
		}
		return null;
	}

	/**
	 * Recherche d'un fils par identifiant (QUID).
	 */
	public UIElement findFils(long id, boolean recursif)
	{
		// All direct children are checked before any child container is searched, so a direct
		// child with the id wins over a nested one. Only ChampHost elements carry a QUID here.
		for (UIElement fils : champs.values())
		{
			if (fils instanceof ChampHost && ((ChampHost) fils).getQUID() == id)
			{
				return fils;
			}
		}
		if (recursif)
		{
			for (UIElement fils : champs.values())
			{
				if (fils instanceof ChampFilsContainer && fils != getOwnerChamp())
				{
					final UIElement trouve = ((ChampFilsContainer) fils).getFils(id);
					if (trouve != null)
					{
						return trouve;
					}
				}
			}
		}
		return null;
	}

	public UIElement getFils(String nom, boolean recursif)
	{
		return findFils(nom, recursif);
	}

	public UIElement getFilsParId(long id, boolean recursif)
	{
		return findFils(id, recursif);
	}

	public UIElement getChamp(String nom, boolean recursif)
	{
		return findFils(nom, recursif);
	}

	public UIElement getChamp(long id, boolean recursif)
	{
		return findFils(id, recursif);
	}

	public UIElement rechercherFils(String nom, boolean recursif)
	{
		return findFils(nom, recursif);
	}

	public UIElement rechercherFilsParId(long id, boolean recursif)
	{
		return findFils(id, recursif);
	}

	public UIElement rechercherFilsParQuid(long id, boolean recursif)
	{
		return findFils(id, recursif);
	}

	public Collection<UIElement> getChamps()
	{
		// This is the map's live view: it reflects later additions and removals, and changing the
		// map while iterating over it fails.
		return champs.values();
	}

	public Iterator<UIElement> getChampsIterator()
	{
		return champs.values().iterator();
	}

	public Iterator<UIElement> getLstFils()
	{
		return getChampsIterator();
	}

	public Iterator<UIElement> getIterateurFils()
	{
		return getChampsIterator();
	}

	public Iterator<UIElement> getListeFils()
	{
		return getChampsIterator();
	}

	// ---------------------------------------------------------------------------------------------
	// Parcours
	// ---------------------------------------------------------------------------------------------

	/**
	 * Parcours de tous les éléments fils : <code>acceptElement</code> puis, pour un champ, <code>acceptChamp</code>.
	 * Le parcours s'arrête dès que le visiteur renvoie false.
	 */
	public void visitElements(ChampVisitor visiteur, boolean recursif)
	{
		// The loop runs over a copy, so the visitor may add or remove children without breaking
		// the iteration. Returning false from either accept method ends the loop for this
		// container.
		for (UIElement element : new ArrayList<UIElement>(champs.values()))
		{
			if (!visiteur.acceptElement(element))
			{
				return;
			}
			if (element.isChamp() && !visiteur.acceptChamp((Champ) element))
			{
				return;
			}
			if (recursif)
			{
				element.parcourirObjetAPCode(visiteur, true);
			}
		}
	}

	/**
	 * Parcours des champs fils : le parcours s'arrête dès que le visiteur renvoie false.
	 */
	public void parcourirChamp(ChampVisitor visiteur, boolean recursif)
	{
		for (UIElement element : new ArrayList<UIElement>(champs.values()))
		{
			// Elements that are not controls are skipped without being visited, and so are their
			// descendants.
			if (!element.isChamp())
			{
				continue;
			}
			if (!visiteur.acceptChamp((Champ) element))
			{
				return;
			}
			if (recursif)
			{
				element.parcourirChamp(visiteur, true);
			}
		}
	}

	public void parcourirObjetAPCode(ChampVisitor visiteur, boolean recursif)
	{
		visitObjets(visiteur, recursif);
	}

	/**
	 * Parcours des éléments ayant du PCode.
	 */
	public void visitObjets(ChampVisitor visiteur, boolean recursif)
	{
		visitElements(visiteur, recursif);
	}

	// ---------------------------------------------------------------------------------------------
	// Cycle de vie des fils
	// ---------------------------------------------------------------------------------------------

	public void initialize()
	{
	}

	public void init()
	{
		// The loop runs over a copy because code run on a child may change this container's
		// children.
		for (UIElement element : new ArrayList<UIElement>(champs.values()))
		{
			if (element instanceof ChampHost)
			{
				((ChampHost) element).appelPCode(14);
			}
		}
	}

	public void finInit()
	{
		for (UIElement element : new ArrayList<UIElement>(champs.values()))
		{
			if (element instanceof ChampHost)
			{
				((ChampHost) element).finInit();
			}
		}
	}

	public void postInit()
	{
	}

	public void layoutChamps()
	{
	}

	public void sauverValeur()
	{
		for (UIElement element : champs.values())
		{
			element.sauverValeur();
		}
	}

	public boolean restaurerValeur()
	{
		boolean restaure = false;
		for (UIElement element : champs.values())
		{
			// Using |= instead of || makes every child restore its value even after one has
			// returned true. The result is true if any child restored something.
			restaure |= element.restaurerValeur();
		}
		return restaure;
	}

	public void raz(boolean profonde)
	{
		for (UIElement element : champs.values())
		{
			if (element instanceof ChampHost)
			{
				((ChampHost) element).raz(profonde);
			}
		}
	}

	public void majPlan(int plan)
	{
		for (UIElement element : champs.values())
		{
			if (element instanceof ChampHost)
			{
				((ChampHost) element).majPlan(plan);
			}
		}
	}

	public void majOrdreNavigation(ArrayList<UIElement> ordre)
	{
		for (UIElement element : champs.values())
		{
			if (element instanceof ChampHost)
			{
				((ChampHost) element).majOrdreNavigation(ordre);
			}
		}
	}

	/**
	 * Ancrage des fils pour un conteneur dont la taille a varié de (dx, dy).
	 */
	public void appliquerAncrage(int dx, int dy, int decalageX, int decalageY, int options)
	{
		for (UIElement element : champs.values())
		{
			if (element instanceof ChampHost)
			{
				((ChampHost) element).appliquerAncrage(dx, dy, decalageX, decalageY, options);
			}
		}
	}

	/**
	 * Redimensionnement du conteneur : ancrage des fils.
	 */
	public void redimensionner(int dx, int dy, int unite)
	{
		// The unit is not used here, and the child anchoring is applied with zero offsets and no
		// options.
		appliquerAncrage(dx, dy, 0, 0, 0);
	}

	public void majDefilement(int dx, int dy)
	{
	}

	/**
	 * Rafraîchissement du contenu quand le conteneur devient visible.
	 */
	public void refreshIfVisible()
	{
		for (UIElement element : champs.values())
		{
			// Only children visible from outside are repainted. Hidden ones keep their old
			// display.
			if (element instanceof ChampHost && ((ChampHost) element).isVisibleExt())
			{
				((ChampHost) element).repeindreChamp();
			}
		}
	}

	/**
	 * Rafraîchissement du contenu quand le conteneur est masqué.
	 */
	public void refreshIfHidden()
	{
	}

	/**
	 * Libère les fils (le gestionnaire reste utilisable).
	 */
	public void releaseChamps()
	{
		// The loop runs over a copy because releasing a child may remove it from the map. Children
		// that are already released are skipped, so they are not released twice.
		for (UIElement element : new ArrayList<UIElement>(champs.values()))
		{
			if (!element.isReleased())
			{
				new ReleaseRunnable(this, element).run();
			}
		}
		// The map is cleared at the end, which removes even entries not released above, so the
		// manager starts empty and can be filled again.
		champs.clear();
	}

	public void release()
	{
		releaseChamps();
	}

	public void liberer()
	{
		release();
	}
}
