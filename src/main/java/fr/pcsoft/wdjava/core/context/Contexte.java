package fr.pcsoft.wdjava.core.context;

public interface Contexte {
	/**
	 * Libère toutes les ressources utilisées par le contexte.
	 */
	public void release();

    /**
     * Creates a sub context of this context.
     *
     * @param forCall <code>true</code> if the method is called
     *        while calling a procedure.
     * @return the new context instance, or <code>null</code>.
     */
    public Contexte createSubContexte(boolean forCall);
}
