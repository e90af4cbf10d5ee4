package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDObjetProxy;

/**
 * Élément nommé d'une collection JNI : résolu dans la collection au moment de l'accès.
 */
class JniNamedAccessor extends WDObjetProxy
{
	private final JniCollection collection;
	private final String nom;

	JniNamedAccessor(JniCollection collection, String nom)
	{
		this.collection = collection;
		this.nom = nom;
	}

	@Override
	public WDObjet getProxiedValue()
	{
		return collection.getByName(nom, true);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		final WDObjet element = getProxiedValue();
		if (element != null)
		{
			element.setValeur(valeur);
		}
	}
}
