package fr.pcsoft.wdjava.core.context;

/**
 * The factory to build a sub type of {@link Contexte}
 */
public interface ContexteFactory<T extends Contexte>
{

	/**
	 * @return A new {@link Contexte} from type {@code <T>} 
	 */
	public T create();
}
