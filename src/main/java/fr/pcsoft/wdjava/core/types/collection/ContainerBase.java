/*
 * Supplies default container behaviour that subclasses refine. Read access rests on
 * getNbElementTotal and the zero-based getElementByIndice, whose defaults describe an empty
 * container. The one-based accessors, name lookup, indexOf and find convert indices on top of
 * these two methods and report bad indices through WDErreurManager. Many public methods are
 * aliases that forward along chains such as creerParcours, createIterator, createParcours,
 * createTraversal, or empty, reset, deleteAll, clearAll, clear, so overriding the last link
 * changes every alias that leads to it. Modifying operations raise the unsupported-operation error
 * and then return null, 0 or -1.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.types.WDAbstractObjet;

/**
 * Classe de base des conteneurs WLangage (tableaux, listes, collections des objets de l'application).
 * <br>Les éléments sont accessibles par indice (base 1 pour le WLangage, base 0 pour getElementByIndice).
 * <br>Par défaut les opérations de modification ne sont pas supportées et déclenchent une erreur :
 * les conteneurs modifiables les redéfinissent.
 */
public abstract class ContainerBase extends WDAbstractObjet implements IWDCollection
{
	protected ContainerBase()
	{
	}

	/**
	 * Déclenche l'erreur d'une opération non supportée par le conteneur.
	 */
	protected void erreurOperationNonSupportee()
	{
		// getNomType supplies the concrete type's name, so the message identifies the container
		// that refused the operation.
		WDErreurManager.raiseError("Opération non disponible pour le type " + getNomType() + ".");
	}

	/**
	 * Déclenche l'erreur d'un indice invalide (indice base 1).
	 */
	protected void erreurIndiceInvalide(final long indice)
	{
		// Reports the one-based index as the caller passed it, together with the current count
		// from getNbElementTotal.
		WDErreurManager.raiseError("Indice " + indice + " invalide : le conteneur contient " + getNbElementTotal() + " élément(s).");
	}

	// ---------------------------------------------------------------------------------------------
	// Caractéristiques
	// ---------------------------------------------------------------------------------------------

	public boolean isContainer()
	{
		return true;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	public boolean isReadOnly()
	{
		return false;
	}

	public boolean isIndexed()
	{
		return true;
	}

	public boolean isIndexable()
	{
		return true;
	}

	@Override
	public WDObjet getValeur()
	{
		// Returns the container itself rather than an element or a copy.
		return this;
	}

	@Override
	public Class getElementClass()
	{
		return WDObjet.class;
	}

	@Override
	public int getTypeElement()
	{
		return IWDCollection.DEFAULT_TYPE;
	}

	@Override
	public boolean isEmpty()
	{
		// Emptiness is derived from the count, so a subclass only needs to override
		// getNbElementTotal.
		return getNbElementTotal() == 0;
	}

	@Override
	public long getNbElementTotal()
	{
		// These two defaults describe an empty container with no element at any index. Subclasses
		// that hold data override both.
		return 0;
	}

	@Override
	public WDObjet getElementByIndice(final long indice)
	{
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	// Création des éléments
	// ---------------------------------------------------------------------------------------------

	/**
	 * Nouvel élément du type des éléments du conteneur.
	 */
	protected WDObjet newElement()
	{
		// Creation runs newElement, then createElement, then newDefaultValue, which returns null
		// by default. Any link can be overridden, and WDCollectionBase overrides newElement to
		// allocate by element type.
		return createElement();
	}

	public WDObjet createElement()
	{
		return newDefaultValue();
	}

	/**
	 * Public entry to the protected newElement, so an override of newElement also applies here.
	 */
	public WDObjet getNewElement()
	{
		return newElement();
	}

	public WDObjet newDefaultValue()
	{
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	// Accès aux éléments
	// ---------------------------------------------------------------------------------------------

	/**
	 * Elément d'indice WLangage (base 1).
	 */
	public WDObjet get(final int indice)
	{
		// WLangage index 1 maps to getElementByIndice(0), and zero or negative indices skip the
		// lookup. A null result raises the invalid-index error and null is returned. Example: with
		// 3 elements, get(4) looks up index 3, receives null and reports "Indice 4 invalide : le
		// conteneur contient 3 élément(s).".
		final WDObjet element = indice >= 1 ? getElementByIndice(indice - 1) : null;
		if (element == null)
		{
			erreurIndiceInvalide(indice);
		}
		return element;
	}

	/**
	 * Elément de clé donnée ; nombre : rang de l'élément parmi ceux qui ont cette clé (à partir de 1).
	 */
	public WDObjet get(final String cle, final int nombre)
	{
		// The key is resolved through getElementByName with error reporting on, which by default
		// leads to getByName and reads the key as a numeric index.
		return getElementByName(cle, true);
	}

	public WDObjet get(final WDObjet cle, final int nombre)
	{
		return get(cle.getString(), nombre);
	}

	public WDObjet getByName(final String nom, final boolean avecErreur)
	{
		// The name is read as a one-based index: " 2 " gives 2 after trimming, and "abc" gives 0.
		final int indice = parseIndice(nom);
		if (!avecErreur)
		{
			// Without the error flag, an index below 1 or past the end quietly yields null. With
			// the flag, get(int) raises the error, so "abc" is reported as index 0.
			return indice >= 1 ? getElementByIndice(indice - 1) : null;
		}
		return get(indice);
	}

	public WDObjet getNamedElement(final String nom, final boolean avecErreur)
	{
		return getElementByName(nom, avecErreur);
	}

	@Override
	public WDObjet getElementByName(final String nom, final boolean avecErreur)
	{
		return getByName(nom, avecErreur);
	}

	public WDObjet callWithArgument(final WDObjet indice, final int option)
	{
		// The argument's int value is a one-based index, with the same error handling as get.
		return get(indice.getInt());
	}

	/**
	 * Writes through setValeur on the existing element found by get, so an invalid index is
	 * reported by get first.
	 */
	public void assignElement(final WDObjet indice, final WDObjet valeur, final int option)
	{
		get(indice.getInt()).setValeur(valeur);
	}

	@Override
	public int indexOf(final WDObjet valeur)
	{
		// Linear scan that reads the count once before the loop and skips null entries. It returns
		// the one-based position of the first element equal under opEgal: a match at i = 2 gives
		// 3. When nothing matches it returns -1.
		for (long i = 0, n = getNbElementTotal(); i < n; i++)
		{
			final WDObjet element = getElementByIndice(i);
			if (element != null && element.opEgal(valeur))
			{
				return (int) i + 1;
			}
		}
		return -1;
	}

	@Override
	public WDObjet find(final WDObjet valeur, final int option)
	{
		final int indice = indexOf(valeur);
		// Wraps the one-based position, or -1, in a WLangage integer.
		return new fr.pcsoft.wdjava.core.types.WDEntier4(indice < 0 ? -1 : indice);
	}

	public int find(final int option, final WDObjet[] valeurs)
	{
		// Only the first of the values is searched for; a null or empty array gives -1.
		return valeurs != null && valeurs.length > 0 ? indexOf(valeurs[0]) : -1;
	}

	public int findWithCallback(final CallbackSource callback, final int option, final int debut, final WDObjet[] valeurs)
	{
		return findByCallback(callback, option, debut, valeurs);
	}

	public int findByCallback(final CallbackSource callback, final int option, final int debut, final WDObjet[] valeurs)
	{
		erreurOperationNonSupportee();
		return -1;
	}

	// ---------------------------------------------------------------------------------------------
	// Parcours
	// ---------------------------------------------------------------------------------------------

	/**
	 * Parcours des éléments (POUR TOUT).
	 */
	public IWDParcours createTraversal(final WDObjet variable, final WDObjet indice, final WDObjet cle, final WDObjet condition, final boolean sensInverse, final boolean parcoursSouple)
	{
		// creerParcours, createIterator and createParcours all end here. A subclass can change how
		// POUR TOUT walks it by overriding any link in that chain.
		return new CollectionTraversal(this, variable, indice, cle, sensInverse, parcoursSouple);
	}

	public IWDParcours createParcours(final WDObjet variable, final WDObjet indice, final WDObjet cle, final WDObjet condition, final boolean sensInverse, final boolean parcoursSouple)
	{
		return createTraversal(variable, indice, cle, condition, sensInverse, parcoursSouple);
	}

	public IWDParcours createIterator(final WDObjet variable, final WDObjet indice, final WDObjet cle, final WDObjet condition, final boolean sensInverse, final boolean parcoursSouple)
	{
		return createParcours(variable, indice, cle, condition, sensInverse, parcoursSouple);
	}

	@Override
	public IWDParcours creerParcours(final WDObjet variable, final WDObjet indice, final WDObjet cle, final WDObjet condition, final boolean sensInverse, final boolean parcoursSouple)
	{
		return createIterator(variable, indice, cle, condition, sensInverse, parcoursSouple);
	}

	// ---------------------------------------------------------------------------------------------
	// Modifications (non supportées par défaut)
	// ---------------------------------------------------------------------------------------------

	public WDObjet append(final WDObjet valeur, final int option)
	{
		// append2, both add methods and addElement all go through append, so a container that
		// supports appending needs only this override.
		erreurOperationNonSupportee();
		return null;
	}

	public WDObjet append2(final WDObjet valeur, final int option)
	{
		return append(valeur, option);
	}

	public int add(final WDObjet valeur)
	{
		append(valeur, 0);
		// Returns the count after the append, read again from getNbElementTotal.
		return (int) getNbElementTotal();
	}

	@Override
	public int add(final WDObjet... valeurs)
	{
		// Returns the count after the last value is added; an empty array gives 0.
		int res = 0;
		for (final WDObjet valeur : valeurs)
		{
			res = add(valeur);
		}
		return res;
	}

	@Override
	public void addElement(final WDObjet valeur)
	{
		append(valeur, 0);
	}

	@Override
	public int addElements(final int indice, final WDObjet[] valeurs)
	{
		erreurOperationNonSupportee();
		return 0;
	}

	@Override
	public int addRange(final CallbackSource source, final int debut, final int fin, final WDObjet[] valeurs)
	{
		erreurOperationNonSupportee();
		return 0;
	}

	@Override
	public void addAfter(final WDObjet valeur, final WDObjet... valeurs)
	{
		erreurOperationNonSupportee();
	}

	public void insert(final WDObjet valeur, final WDObjet position, final int option)
	{
		erreurOperationNonSupportee();
	}

	public int insert(final int indice, final WDObjet[] valeurs)
	{
		erreurOperationNonSupportee();
		return 0;
	}

	public WDObjet insertElement(final WDObjet valeur, final int indice)
	{
		erreurOperationNonSupportee();
		return null;
	}

	@Override
	public void insertElement(final WDObjet valeur, final WDObjet position, final int option)
	{
		// The three-argument insertElement forwards to insert and inherits its support or its
		// error.
		insert(valeur, position, option);
	}

	public void insertElements(final int indice, final int nombre)
	{
		erreurOperationNonSupportee();
	}

	public void replace(final WDObjet valeur, final WDObjet position, final int option)
	{
		erreurOperationNonSupportee();
	}

	@Override
	public void fillFrom(final int indice, final CallbackSource source)
	{
		erreurOperationNonSupportee();
	}

	public int removeAt(final WDObjet position)
	{
		erreurOperationNonSupportee();
		return 0;
	}

	@Override
	public void removeAt(final int indice, final int nombre)
	{
		erreurOperationNonSupportee();
	}

	public void deleteElement()
	{
		erreurOperationNonSupportee();
	}

	public void deleteAll()
	{
		// deleteAll, clearAll, empty and reset all forward to clear, so a container that
		// implements clear gets all of them.
		clear();
	}

	public void clearAll()
	{
		clear();
	}

	@Override
	public void clear()
	{
		erreurOperationNonSupportee();
	}

	@Override
	public void empty()
	{
		clear();
	}

	public void reset()
	{
		clear();
	}

	public void swap(final int indice1, final int indice2)
	{
		erreurOperationNonSupportee();
	}

	public void swapElements(final int indice1, final int indice2)
	{
		// Forwards to swap; move, sortWithCallback and sortByCallback forward the same way to move
		// and sort.
		swap(indice1, indice2);
	}

	public void move(final int indice1, final int indice2)
	{
		erreurOperationNonSupportee();
	}

	@Override
	public void moveElement(final int indice1, final int indice2)
	{
		move(indice1, indice2);
	}

	public void reverse()
	{
		erreurOperationNonSupportee();
	}

	public void shuffle()
	{
		erreurOperationNonSupportee();
	}

	@Override
	public void sort()
	{
		erreurOperationNonSupportee();
	}

	public void sort(final int option, final CallbackSource callback)
	{
		erreurOperationNonSupportee();
	}

	public void sortWithCallback(final int option, final CallbackSource callback)
	{
		sort(option, callback);
	}

	public void sortByCallback(final int option, final CallbackSource callback)
	{
		sort(option, callback);
	}

	// ---------------------------------------------------------------------------------------------
	// Appels de procédures sur le conteneur (non supportés par défaut)
	// ---------------------------------------------------------------------------------------------

	public void reportUnsupported(final int option, final CallbackSource callback)
	{
		erreurOperationNonSupportee();
	}

	public void setCallback(final int option, final CallbackSource callback)
	{
		erreurOperationNonSupportee();
	}

	public int callUnsupported(final int option, final WDObjet[] valeurs)
	{
		erreurOperationNonSupportee();
		return 0;
	}

	public int invokeMethod(final int option, final WDObjet[] valeurs)
	{
		// Forwards to callUnsupported, just as executeCallback forwards to
		// callUnsupportedWithArgs.
		return callUnsupported(option, valeurs);
	}

	public int callUnsupportedWithArgs(final CallbackSource callback, final int option, final int nbParametres, final WDObjet[] valeurs)
	{
		erreurOperationNonSupportee();
		return 0;
	}

	public int executeCallback(final CallbackSource callback, final int option, final int nbParametres, final WDObjet[] valeurs)
	{
		return callUnsupportedWithArgs(callback, option, nbParametres, valeurs);
	}

	/**
	 * Indice base 1 à partir de son texte (0 si le texte n'est pas un entier).
	 */
	private static int parseIndice(final String texte)
	{
		try
		{
			// The text is trimmed, and parseInt accepts a sign such as "+3". A value outside the
			// int range throws NumberFormatException and so gives 0, like any non-integer text.
			return Integer.parseInt(texte.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
