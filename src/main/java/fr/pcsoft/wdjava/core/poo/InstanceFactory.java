package fr.pcsoft.wdjava.core.poo;

import java.lang.reflect.Constructor;

/**
 * Création d'instances par réflexion.
 */
public final class InstanceFactory
{
	private InstanceFactory()
	{
	}

	/**
	 * Nouvelle instance de {@code classe} par son constructeur à un paramètre du type donné.
	 */
	public static Object newInstance(Class<?> classe, Class<?> typeParametre, Object parametre) throws Exception
	{
		final Constructor<?> constructeur = classe.getDeclaredConstructor(typeParametre);
		constructeur.setAccessible(true);
		return constructeur.newInstance(parametre);
	}
}
