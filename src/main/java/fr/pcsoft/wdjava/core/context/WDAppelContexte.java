package fr.pcsoft.wdjava.core.context;

public class WDAppelContexte
{
	/**
	 * Récupère le contexte associé à la classe passée en paramètre.
	 * 
	 * @param <T> Le type du contexte.
	 * @param clazz Un contexte
	 * @return Le contexte correspondant à la classe passée en paramètre.
	 */
	static public final <T extends Contexte> T getOrCreateContexte(Class<T> clazz)
	{
		return ContextRegistry.current().getOrCreate(clazz);
	}

	/**
	 * 
	 * @return the generic {@link WDContexte} context
	 */
	static public final WDContexte getContexte() {
		return ContextRegistry.current().getOrCreate(WDContexte.class);
	}

	/**
	 * Récupère le contexte associé à la classe passée en paramètre.
	 * 
	 * @param <T> Le type du contexte.
	 * @param clazz Un contexte
	 * @return Le contexte correspondant à la classe passée en paramètre.
	 */
	public static final <T extends Contexte> T getContexte(Class<T> clazz) {
		return ContextRegistry.current().peekContext(clazz);
	}

	/**
	 * Prépare la recherche des procédures du contexte (sans effet par défaut).
	 */
	public void prepare()
	{
	}

	/**
	 * Préparation d'un appel interne (sans effet par défaut).
	 */
	public void beginCall()
	{
	}
}
