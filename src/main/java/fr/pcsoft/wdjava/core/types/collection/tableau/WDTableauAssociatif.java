package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.types.collection.ContainerBase;
import fr.pcsoft.wdjava.core.utils.HashUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Tableau associatif : éléments repérés par une clé, parcourus dans l'ordre d'ajout.
 * Les éléments ({@link TreeNode}) sont chaînés dans cet ordre ({@code left} : précédent, {@code right} : suivant) ;
 * chacun porte le code de hachage de sa clé.
 */
public class WDTableauAssociatif extends ContainerBase
{
	/** Type WL des éléments. */
	final int elementType;

	/** Allocateur des éléments (classes, structures), null pour les types simples. */
	final IWDAllocateur elementClass;

	/** Mode de comparaison des clés texte (voir {@link StringUtils#normalize(String, int, int)}), 0 : exacte. */
	private final int keyMode;

	/** Type WL des clés. */
	private final int keyTypeWL;

	private TreeNode first = null;
	private TreeNode last = null;
	private int count = 0;

	public WDTableauAssociatif(int keyMode, int keyTypeWL, int elementType, IWDAllocateur elementClass)
	{
		this.keyMode = keyMode;
		this.keyTypeWL = keyTypeWL;
		this.elementType = elementType;
		this.elementClass = elementClass;
	}

	/** Mode de comparaison des clés (transmis au hachage des clés texte). */
	public int getKeyType()
	{
		return keyMode;
	}

	/** Type WL des clés. */
	public int getKeyOptions()
	{
		return keyTypeWL;
	}

	@Override
	public int getTypeElement()
	{
		return elementType;
	}

	@Override
	public long getNbElementTotal()
	{
		return count;
	}

	int hashKey(WDObjet key)
	{
		return HashUtils.hashValue(key, keyMode, true, keyTypeWL);
	}

	private boolean sameKey(WDObjet k1, WDObjet k2)
	{
		switch (keyTypeWL)
		{
			case 16:
			case 19:
			case 21:
			case 22:
			case 23:
				return keyMode > 0 ? StringUtils.normalize(k1.getString(), keyMode, 0).equals(StringUtils.normalize(k2.getString(), keyMode, 0))
						: k1.getString().equals(k2.getString());
			default:
				return k1.opEgal(k2, 0);
		}
	}

	private boolean matches(TreeNode node, WDObjet key, int keyHash)
	{
		return key == null || (node.getPosition() == keyHash && sameKey(node.getKey(), key));
	}

	/** Premier élément qui a la clé donnée, null s'il n'y en a pas. */
	TreeNode findNode(WDObjet key, int keyHash)
	{
		return getFirstNode(key, keyHash);
	}

	/** Rang (à partir de 1) du premier élément qui a la clé, 0 s'il n'y en a pas. */
	int indexOf(WDObjet key, int keyHash)
	{
		int index = 1;
		for (TreeNode node = first; node != null; node = node.right, index++)
		{
			if (matches(node, key, keyHash))
			{
				return index;
			}
		}
		return 0;
	}

	/** Ajoute l'élément en dernier. */
	void addNode(TreeNode node)
	{
		node.left = last;
		node.right = null;
		if (last != null)
		{
			last.right = node;
		}
		else
		{
			first = node;
		}
		last = node;
		count++;
	}

	/**
	 * Premier élément (de clé {@code searchKey} si elle est donnée).
	 */
	TreeNode getFirstNode(WDObjet searchKey, int keyIndex)
	{
		for (TreeNode node = first; node != null; node = node.right)
		{
			if (matches(node, searchKey, keyIndex))
			{
				return node;
			}
		}
		return null;
	}

	/**
	 * Dernier élément (de clé {@code searchKey} si elle est donnée).
	 */
	TreeNode getLastNode(WDObjet searchKey, int keyIndex)
	{
		for (TreeNode node = last; node != null; node = node.left)
		{
			if (matches(node, searchKey, keyIndex))
			{
				return node;
			}
		}
		return null;
	}

	/**
	 * Élément suivant {@code current} (de clé {@code searchKey} si elle est donnée).
	 */
	TreeNode getNextNode(TreeNode current, WDObjet searchKey, int keyIndex)
	{
		for (TreeNode node = current.right; node != null; node = node.right)
		{
			if (matches(node, searchKey, keyIndex))
			{
				return node;
			}
		}
		return null;
	}

	/**
	 * Élément précédant {@code current} (de clé {@code searchKey} si elle est donnée).
	 */
	TreeNode getPreviousNode(TreeNode current, WDObjet searchKey, int keyIndex)
	{
		for (TreeNode node = current.left; node != null; node = node.left)
		{
			if (matches(node, searchKey, keyIndex))
			{
				return node;
			}
		}
		return null;
	}

	@Override
	public WDObjet getElementByIndice(long indice)
	{
		long i = 0;
		for (TreeNode node = first; node != null; node = node.right, i++)
		{
			if (i == indice)
			{
				return node.getValue();
			}
		}
		return null;
	}

	/**
	 * Élément de clé {@code cle} : lu s'il existe, créé à l'écriture sinon.
	 */
	@Override
	public WDObjet get(WDObjet cle)
	{
		return new EntryAllocator(this, cle, 0);
	}
}
