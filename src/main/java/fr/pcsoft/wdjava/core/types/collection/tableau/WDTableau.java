package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.poo.ReflectionUtils;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Base des tableaux WLangage (tableaux dynamiques {@link WDTableauSimple} et tableaux fixes {@link WDTableauFixe}).
 * <br>Un tableau à une dimension range ses éléments dans {@link #elements} ; un tableau à plusieurs dimensions
 * range ses lignes (sous-tableaux) dans {@link #subTables}. Les indices WLangage commencent à 1.
 * <br>Les opérations qui modifient le tableau sont redéfinies par les tableaux dynamiques ; par défaut elles
 * passent par les méthodes reject* / *Unsupported que les tableaux fixes redéfinissent pour déclencher leur erreur.
 */
public abstract class WDTableau extends WDTableauObserver
{
	/**
	 * Bit des flags : tableau de taille fixe (sa taille ne peut pas changer).
	 */
	protected static final int FLAG_TAILLE_FIXE = 1 << 1;

	/**
	 * Nombre de dimensions.
	 */
	protected int dimensions;

	/**
	 * Niveau du tableau (1 pour le tableau lui-même, 2 pour ses lignes...).
	 */
	protected int level;

	/**
	 * Nombre d'éléments (ou de lignes) de ce niveau.
	 */
	protected int count;

	/**
	 * Taille de chaque dimension, et tailles données à la création.
	 */
	protected int[] dimensionSizes;
	protected int[] initialSizes;

	/**
	 * Taille de la seconde dimension (0 pour un tableau à une dimension).
	 */
	protected int secondDimension;

	/**
	 * Eléments d'un tableau à une dimension (null sinon).
	 */
	protected ArrayList<WDObjet> elements;

	/**
	 * Lignes d'un tableau à plusieurs dimensions (null sinon).
	 */
	protected WDTableau[] subTables;

	/**
	 * Type WLangage des éléments et allocateur des éléments de type classe/structure.
	 */
	protected int typeCode;
	protected IWDAllocateur allocator;

	/**
	 * Indice (base 0) du dernier élément trouvé par une recherche.
	 */
	protected int foundIndex;

	/**
	 * Clés du dernier tri par membres.
	 */
	protected String[] sortKeys;

	protected int flags;

	protected WDTableau()
	{
	}

	/**
	 * Déclenche l'erreur des opérations non disponibles sur ce tableau.
	 */
	protected void erreurTableau()
	{
		WDErreurManager.raiseError("Opération non disponible pour le type " + getNomType() + ".");
	}

	// ---------------------------------------------------------------------------------------------
	// Caractéristiques
	// ---------------------------------------------------------------------------------------------

	@Override
	public String getNomType()
	{
		return "Tableau de " + ValueConverter.getTypeLabel(typeCode);
	}

	@Override
	public boolean isTableau()
	{
		return true;
	}

	@Override
	public boolean isTableauAssociatif()
	{
		return false;
	}

	public boolean isTableauFixe()
	{
		return false;
	}

	public boolean isSimpleArray()
	{
		return false;
	}

	public boolean isResizable()
	{
		return !isFixedSize();
	}

	public boolean isFixedSize()
	{
		return (flags & FLAG_TAILLE_FIXE) != 0;
	}

	public void setTailleFixe(final boolean tailleFixe)
	{
		if (tailleFixe)
		{
			flags |= FLAG_TAILLE_FIXE;
		}
		else
		{
			flags &= ~FLAG_TAILLE_FIXE;
		}
	}

	/**
	 * Indique si le tableau peut être parcouru.
	 */
	public boolean isTraversable()
	{
		return elements != null || subTables != null;
	}

	@Override
	public int getDimensionCount()
	{
		return dimensions;
	}

	public int getDimensions()
	{
		return dimensions;
	}

	/**
	 * Nombre d'éléments (ou de lignes) du tableau.
	 */
	public int getCount()
	{
		return count;
	}

	public int[] getDimensionSizes()
	{
		return dimensionSizes;
	}

	public WDTableau[] getSubTables()
	{
		return subTables;
	}

	public ArrayList<WDObjet> getElements()
	{
		return elements;
	}

	@Override
	public IWDAllocateur getAllocator()
	{
		return allocator;
	}

	@Override
	public int getTypeElement()
	{
		return typeCode;
	}

	@Override
	public Class getElementClass()
	{
		if (allocator != null && allocator.getClasseWD() != null)
		{
			return allocator.getClasseWD();
		}
		return WDObjet.class;
	}

	/**
	 * Indique si un tableau est du même genre que celui-ci (pour les copies).
	 */
	protected boolean isCompatible(final WDTableau tableau)
	{
		return isSameKind(tableau);
	}

	protected boolean isSameKind(final WDTableau other)
	{
		return other != null && other.getClass() == getClass();
	}

	// ---------------------------------------------------------------------------------------------
	// Accès aux éléments
	// ---------------------------------------------------------------------------------------------

	/**
	 * Nombre total d'éléments (toutes dimensions).
	 */
	@Override
	public long getNbElementTotal()
	{
		if (elements != null)
		{
			return elements.size();
		}
		long total = 0;
		if (subTables != null)
		{
			for (final WDTableau ligne : subTables)
			{
				total += ligne.getNbElementTotal();
			}
		}
		return total;
	}

	/**
	 * Elément d'indice linéaire (base 0, toutes dimensions), null si l'indice est hors du tableau.
	 */
	@Override
	public WDObjet getElementByIndice(final long indice)
	{
		if (indice < 0)
		{
			return null;
		}
		if (elements != null)
		{
			return indice < elements.size() ? elements.get((int) indice) : null;
		}
		if (subTables != null)
		{
			long reste = indice;
			for (final WDTableau ligne : subTables)
			{
				final long n = ligne.getNbElementTotal();
				if (reste < n)
				{
					return ligne.getElementByIndice(reste);
				}
				reste -= n;
			}
		}
		return null;
	}

	/**
	 * Elément d'indice linéaire (base 1, toutes dimensions).
	 */
	public WDObjet getElement(final long indice)
	{
		return getElementByIndice(indice - 1);
	}

	/**
	 * Remplace l'élément d'indice linéaire (base 1, toutes dimensions).
	 */
	public void setElement(final int indice, final WDObjet valeur)
	{
		long reste = indice - 1L;
		if (reste < 0)
		{
			erreurIndiceInvalide(indice);
			return;
		}
		if (elements != null)
		{
			if (reste < elements.size())
			{
				elements.set((int) reste, valeur);
				return;
			}
		}
		else if (subTables != null)
		{
			for (final WDTableau ligne : subTables)
			{
				final long n = ligne.getNbElementTotal();
				if (reste < n)
				{
					ligne.setElement((int) reste + 1, valeur);
					return;
				}
				reste -= n;
			}
		}
		erreurIndiceInvalide(indice);
	}

	/**
	 * Elément (tableau à une dimension) ou ligne (tableau à plusieurs dimensions) d'indice base 1.
	 */
	@Override
	public WDObjet get(final int indice)
	{
		if (elements != null)
		{
			if (indice >= 1 && indice <= elements.size())
			{
				return elements.get(indice - 1);
			}
		}
		else if (subTables != null)
		{
			if (indice >= 1 && indice <= subTables.length)
			{
				return subTables[indice - 1];
			}
		}
		erreurIndiceInvalide(indice);
		return null;
	}

	@Override
	public WDObjet getProp(final EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_OCCURRENCE)
		{
			return new WDEntier4((int) getNbElementTotal());
		}
		return super.getProp(propriete);
	}

	/**
	 * Compare un élément aux valeurs cherchées au moyen d'une procédure de comparaison.
	 *
	 * @return le résultat de la procédure (0 si l'élément correspond).
	 */
	protected int compareWithCallback(final WDObjet element, final WDObjet[] valeurs, final WDCallback callback)
	{
		final WDObjet[] parametres = new WDObjet[(valeurs == null ? 0 : valeurs.length) + 1];
		parametres[0] = element;
		if (valeurs != null)
		{
			System.arraycopy(valeurs, 0, parametres, 1, valeurs.length);
		}
		final WDObjet res = callback.execute(parametres);
		return res == null ? -1 : res.getInt();
	}

	// ---------------------------------------------------------------------------------------------
	// Accès aux membres des éléments (tris et recherches sur les tableaux de classes/structures)
	// ---------------------------------------------------------------------------------------------

	/**
	 * Lecteur d'un membre ("membre", "membre.sousMembre") ou d'une propriété ("..Propriété") des éléments.
	 */
	Getter getGetter(final Class classe, final String nom)
	{
		final String nomMembre = nom.trim();
		if (nomMembre.startsWith(".."))
		{
			final String nomPropriete = nomMembre.substring(2);
			for (final EWDPropriete propriete : EWDPropriete.values())
			{
				if (propriete.getNom().equalsIgnoreCase(nomPropriete))
				{
					return new PropertyGetter(this, propriete);
				}
			}
			WDErreurManager.raiseError("Propriété " + nomPropriete + " inconnue.");
			return null;
		}
		final int point = nomMembre.lastIndexOf('.');
		if (point > 0)
		{
			return new NestedFieldGetter(this, classe, nomMembre.substring(0, point), nomMembre.substring(point + 1));
		}
		return createFieldGetter(classe, nomMembre);
	}

	Getter getMemberGetter(final Class classe, final String nom)
	{
		return getGetter(classe, nom);
	}

	/**
	 * Lecteur d'un membre des éléments ("membre" ou "membre.sousMembre").
	 */
	Getter createFieldGetter(final Class classe, final String nom)
	{
		final int point = nom.lastIndexOf('.');
		if (point > 0)
		{
			return new NestedFieldGetter(this, classe, nom.substring(0, point), nom.substring(point + 1));
		}
		Field champ = ReflectionUtils.findField(classe, ValueConverter.toIdentifier(nom, "mWD_"));
		if (champ == null)
		{
			champ = ReflectionUtils.findField(classe, ValueConverter.toIdentifier(nom, null));
		}
		if (champ == null)
		{
			WDErreurManager.raiseError("Membre " + nom + " inconnu.");
			return null;
		}
		return new FieldValueGetter(this, champ);
	}

	// ---------------------------------------------------------------------------------------------
	// Parcours
	// ---------------------------------------------------------------------------------------------

	@Override
	public IWDParcours createTraversal(final WDObjet variable, final WDObjet indice, final WDObjet cle, final WDObjet condition, final boolean sensInverse, final boolean parcoursSouple)
	{
		return new TypeCheckParcours(this, this, variable, indice, cle, sensInverse, parcoursSouple);
	}

	// ---------------------------------------------------------------------------------------------
	// Ajouts et suppressions
	// ---------------------------------------------------------------------------------------------

	@Override
	public int addElement(final WDObjet valeur, final int option)
	{
		return addElement(valeur, 0, option);
	}

	@Override
	public int add(final WDObjet valeur)
	{
		return addElement(valeur, 0, 0);
	}

	@Override
	public void addElement(final WDObjet valeur)
	{
		addElement(valeur, 0, 0);
	}

	@Override
	public WDObjet append(final WDObjet valeur, final int option)
	{
		return insertAt(valeur, option);
	}

	@Override
	public void clear()
	{
		reset();
	}

	@Override
	public void reverse()
	{
		if (elements != null)
		{
			java.util.Collections.reverse(elements);
		}
		else if (subTables != null)
		{
			for (int i = 0, j = subTables.length - 1; i < j; i++, j--)
			{
				final WDTableau ligne = subTables[i];
				subTables[i] = subTables[j];
				subTables[j] = ligne;
			}
		}
	}

	/**
	 * Ajoute un élément à l'indice donné (0 : à la fin).
	 *
	 * @return l'indice (base 1) de l'élément ajouté.
	 */
	public int addElement(final WDObjet valeur, final int indice, final int option)
	{
		return indexOfUnsupported(valeur, indice, option);
	}

	/**
	 * Ajoute un élément à la fin.
	 *
	 * @return le nouveau nombre d'éléments.
	 */
	public WDObjet insertAt(final WDObjet valeur, final int option)
	{
		return getUnsupported(valeur, option);
	}

	/**
	 * Ajoute l'objet lui-même à la fin du tableau.
	 */
	public void appendElement(final WDObjet valeur)
	{
		rejectAdd(valeur);
	}

	/**
	 * Insère un élément (tableau à une dimension) ou une ligne (deux dimensions) à l'indice donné.
	 */
	public void insertElement(final WDObjet indice, final WDObjet... valeurs)
	{
		invokeUnsupported(indice, valeurs);
	}

	/**
	 * Insère une valeur à l'indice donné (tableau à une dimension).
	 */
	protected void insertElementAt(final WDObjet valeur, final WDObjet indice, final int option)
	{
		int position = indice == null ? count + 1 : indice.getInt();
		if (position <= 0)
		{
			position = count + 1;
		}
		addElement(valeur, position, option);
	}

	/**
	 * Ajoute une ligne (tableau à deux dimensions) formée des valeurs.
	 *
	 * @return l'indice de la ligne ajoutée.
	 */
	public int addRow(final WDObjet... valeurs)
	{
		return countUnsupported(valeurs);
	}

	/**
	 * Supprime l'élément (ou la ligne) d'indice donné.
	 */
	public void removeElement(final WDObjet indice)
	{
		rejectRemove(indice);
	}

	/**
	 * Supprime l'élément d'indice donné (tableau à une dimension).
	 */
	public int removeAt(final int indice)
	{
		return sizeAtUnsupported(indice);
	}

	@Override
	public int removeAt(final WDObjet position)
	{
		removeElement(position);
		return 1;
	}

	/**
	 * Supprime tous les éléments.
	 */
	@Override
	public void reset()
	{
		rejectReset();
	}

	/**
	 * Vide le contenu (les dimensions sont conservées).
	 */
	protected void clearContent()
	{
		rejectClear();
	}

	/**
	 * Change les dimensions du tableau.
	 */
	public void redimension(final int[] dimensions, final int niveau)
	{
		rejectDimensionSet(dimensions, niveau);
	}

	/**
	 * Recopie un autre tableau (dimensions et contenu).
	 */
	public void copyFrom(final WDTableauObserver tableau)
	{
		setObserver(tableau);
	}

	public void allouerTableau(final int nbDimensions, final int[] tailles, final int indice, final int typeElement)
	{
		erreurTableau();
	}

	public void allouerTableau(final int nbDimensions, final int[] tailles, final int indice, final IWDAllocateur allocateur)
	{
		erreurTableau();
	}

	@Override
	public void swap(final int indice1, final int indice2)
	{
		rejectPairSet(indice1, indice2);
	}

	@Override
	public void moveElement(final int indice1, final int indice2)
	{
		rejectIntPairSet(indice1, indice2);
	}

	@Override
	public void move(final int indice1, final int indice2)
	{
		moveElement(indice1, indice2);
	}

	@Override
	public void shuffle()
	{
		rejectGrow();
	}

	// ---------------------------------------------------------------------------------------------
	// Conversions en chaîne
	// ---------------------------------------------------------------------------------------------

	/**
	 * Remplit le tableau à partir d'une chaîne (TableauVersChaîne inverse).
	 */
	public void setFromString(final String chaine)
	{
		rejectStringSet(chaine);
	}

	public void setFromSplit(final String chaine, final String separateurLignes, final String separateurColonnes)
	{
		rejectStringTriple(chaine, separateurLignes, separateurColonnes);
	}

	/**
	 * Ajoute le contenu du tableau à un buffer de texte.
	 */
	public void appendTo(final StringBuffer buffer, final String separateurLignes, final String separateurColonnes)
	{
		rejectBufferFill(buffer, separateurLignes, separateurColonnes);
	}

	// ---------------------------------------------------------------------------------------------
	// Tris
	// ---------------------------------------------------------------------------------------------

	public void sortAscending(final boolean croissant)
	{
		rejectFlagSet(croissant);
	}

	public void sortByColumn(final int colonne, final boolean croissant)
	{
		rejectIndexedFlagSet(colonne, croissant);
	}

	public void sortByIndexes(final int[] colonnes)
	{
		rejectArraySet(colonnes);
	}

	public void sortByMembers(final String membres)
	{
		rejectStringRemove(membres);
	}

	public void sortWithCallback(final WDCallback callback)
	{
		rejectCallbackSet(callback);
	}

	@Override
	public void sort()
	{
		sortAscending(true);
	}

	// ---------------------------------------------------------------------------------------------
	// Recherches (renvoient l'indice base 1 de l'élément trouvé, -1 sinon)
	// ---------------------------------------------------------------------------------------------

	public int findIndex(final WDObjet[] elements, final WDObjet[] valeurs, final int sens, final int indice, final int[] colonnes)
	{
		return invokeUnsupportedIndexed(elements, valeurs, sens, indice, colonnes);
	}

	public int findIndexByNames(final WDObjet[] elements, final WDObjet[] valeurs, final String[] noms)
	{
		return invokeUnsupportedByName(elements, valeurs, noms);
	}

	public int findIndexByKeys(final WDObjet[] elements, final String[] noms, final WDObjet[] valeurs, final int sens, final int indice)
	{
		return invokeUnsupportedNamed(elements, noms, valeurs, sens, indice);
	}

	public int findIndexWithCallback(final WDObjet[] elements, final WDObjet[] valeurs, final int sens, final int indice, final int colonne, final WDCallback callback)
	{
		return invokeUnsupportedRanged(elements, valeurs, sens, indice, colonne, callback);
	}

	public int findIndexSorted(final WDObjet[] elements, final WDObjet[] valeurs, final int colonne, final WDCallback callback)
	{
		return invokeUnsupportedWithCallback(elements, valeurs, colonne, callback);
	}

	// ---------------------------------------------------------------------------------------------
	// Opérations refusées par défaut (les tableaux fixes les redéfinissent avec leur propre erreur)
	// ---------------------------------------------------------------------------------------------

	public void rejectAdd(final WDObjet valeur)
	{
		erreurTableau();
	}

	public void rejectRemove(final WDObjet indice)
	{
		erreurTableau();
	}

	public void rejectReset()
	{
		erreurTableau();
	}

	public void rejectClear()
	{
		erreurTableau();
	}

	public void rejectGrow()
	{
		erreurTableau();
	}

	public void rejectDimensionSet(final int[] dimensions, final int niveau)
	{
		erreurTableau();
	}

	public void rejectPairSet(final int indice1, final int indice2)
	{
		erreurTableau();
	}

	public void rejectIntPairSet(final int indice1, final int indice2)
	{
		erreurTableau();
	}

	public void rejectStringSet(final String chaine)
	{
		erreurTableau();
	}

	public void rejectStringRemove(final String chaine)
	{
		erreurTableau();
	}

	public void rejectStringTriple(final String chaine, final String separateur1, final String separateur2)
	{
		erreurTableau();
	}

	public void rejectBufferFill(final StringBuffer buffer, final String separateur1, final String separateur2)
	{
		erreurTableau();
	}

	public void rejectFlagSet(final boolean option)
	{
		erreurTableau();
	}

	public void rejectIndexedFlagSet(final int indice, final boolean option)
	{
		erreurTableau();
	}

	public void rejectArraySet(final int[] valeurs)
	{
		erreurTableau();
	}

	public void rejectCallbackSet(final WDCallback callback)
	{
		erreurTableau();
	}

	public void setObserver(final WDTableauObserver tableau)
	{
		erreurTableau();
	}

	public void invokeUnsupported(final WDObjet indice, final WDObjet... valeurs)
	{
		erreurTableau();
	}

	public int indexOfUnsupported(final WDObjet valeur, final int indice, final int option)
	{
		erreurTableau();
		return -1;
	}

	public WDObjet getUnsupported(final WDObjet valeur, final int option)
	{
		erreurTableau();
		return null;
	}

	public int sizeAtUnsupported(final int indice)
	{
		erreurTableau();
		return 0;
	}

	public int countUnsupported(final WDObjet... valeurs)
	{
		erreurTableau();
		return 0;
	}

	public int invokeUnsupportedIndexed(final WDObjet[] elements, final WDObjet[] valeurs, final int sens, final int indice, final int[] colonnes)
	{
		erreurTableau();
		return -1;
	}

	public int invokeUnsupportedByName(final WDObjet[] elements, final WDObjet[] valeurs, final String[] noms)
	{
		erreurTableau();
		return -1;
	}

	public int invokeUnsupportedNamed(final WDObjet[] elements, final String[] noms, final WDObjet[] valeurs, final int sens, final int indice)
	{
		erreurTableau();
		return -1;
	}

	public int invokeUnsupportedRanged(final WDObjet[] elements, final WDObjet[] valeurs, final int sens, final int indice, final int colonne, final WDCallback callback)
	{
		erreurTableau();
		return -1;
	}

	public int invokeUnsupportedWithCallback(final WDObjet[] elements, final WDObjet[] valeurs, final int colonne, final WDCallback callback)
	{
		erreurTableau();
		return -1;
	}
}
