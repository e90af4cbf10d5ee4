package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDObjetProxy;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Élément d'indice donné d'une collection JNI : lu et écrit dans la collection au moment de l'accès.
 */
class JniElementAccessor extends WDObjetProxy
{
	private final JniCollection collection;
	private final int indice;

	JniElementAccessor(JniCollection collection, int indice)
	{
		this.collection = collection;
		this.indice = indice;
	}

	@Override
	public WDObjet getProxiedValue()
	{
		return collection.getElementAt(indice);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		collection.assignElement(valeur, new WDEntier4(indice), 0);
	}
}
