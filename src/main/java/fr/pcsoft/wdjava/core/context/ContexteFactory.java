package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.database.hyperfile.HFSessionContext;

/**
 * The factory to build a sub type of {@link Contexte}
 */
public interface ContexteFactory<T extends Contexte>
{

	/**
	 * @return A new {@link Contexte} from type {@code <T>} 
	 */
	public T create();

	/**
	 * Crée un contexte de type {@code classe} : sous-contexte du contexte de ce type porté par le thread courant
	 * (à défaut par l'application). Un contexte HyperFile est pris parmi les contextes {@link HFSessionContext}.
	 *
	 * @param forCall transmis à la création du sous-contexte
	 * @return le contexte créé ou {@code null} s'il n'a pas pu l'être
	 */
	public static <T extends Contexte> T creer(Class<T> classe, boolean forCall)
	{
		final Class<? extends Contexte> cle = HFSessionContext.class.isAssignableFrom(classe) ? HFSessionContext.class : classe;
		final Contexte ctx = ContextRegistry.getContextOf(cle, forCall);
		return classe.isInstance(ctx) ? classe.cast(ctx) : null;
	}
}
