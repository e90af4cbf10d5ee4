package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.HashUtils;

/**
 * Accès à l'élément de clé donnée d'un {@link WDTableauAssociatif} : la lecture donne la valeur de l'élément,
 * l'écriture crée l'élément s'il n'existe pas encore.
 */
abstract class Descriptor extends WDObjet
{
	private final WDTableauAssociatif owner;

	/** Clé de l'élément. */
	protected final WDObjet key;

	/** Code de hachage de la clé (voir {@link WDTableauAssociatif#hashKey(WDObjet)}). */
	protected final int keyHash;

	protected final int option;

	Descriptor(WDTableauAssociatif tableau, WDObjet key, int option)
	{
		this.owner = tableau;
		this.key = key;
		this.keyHash = tableau.hashKey(key);
		this.option = option;
	}

	Descriptor(WDTableauAssociatif tableau, int key, int option)
	{
		this(tableau, new WDEntier4(key), option);
	}

	Descriptor(WDTableauAssociatif tableau, boolean key, int option)
	{
		this(tableau, new WDBooleen(key), option);
	}

	Descriptor(WDTableauAssociatif tableau, String key, int option)
	{
		this(tableau, new WDChaine(key), option);
	}

	Descriptor(WDTableauAssociatif tableau, long key, int option)
	{
		this(tableau, new WDEntier8(key), option);
	}

	Descriptor(WDTableauAssociatif tableau, double key, int option)
	{
		this(tableau, new WDReel(key), option);
	}

	/** Crée l'élément de la clé et retourne sa valeur. */
	protected abstract WDObjet allocateValue();

	/** Indique si aucun élément n'a la clé. */
	protected abstract boolean isMissing();

	/** Rang de l'élément de la clé. */
	protected abstract int computeIndex();

	@Override
	public WDObjet getValeur()
	{
		final TreeNode node = owner.findNode(key, keyHash);
		if (node == null)
		{
			WDErreurManager.raiseError("Aucun élément du tableau associatif n'a la clé <" + key.getString() + ">.");
			return WDObjet.NULL;
		}
		return node.getValue();
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		final WDObjet cible = isMissing() ? allocateValue() : owner.findNode(key, keyHash).getValue();
		cible.setValeur(valeur);
	}

	@Override
	public String getNomType()
	{
		return getValeur().getNomType();
	}
}
