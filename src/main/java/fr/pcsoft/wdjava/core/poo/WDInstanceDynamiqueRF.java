package fr.pcsoft.wdjava.core.poo;

/**
 * Version dynamique de {@linkplain WDInstanceFD} (référence faible).<br>
 * <br>
 */
public class WDInstanceDynamiqueRF
extends WDInstanceFD
{
	/**
	 * Construit une instance sans référence pour la classe donnée.<br>
	 * 
	 * @category POO
	 * @param classe la classe de base à instancier.
	 */
	public WDInstanceDynamiqueRF(Class classe)
	{
		super(null,classe);
	}
	
	/**
	 * Constructeur par défaut : la classe de base est {@link ClasseMembres}.<br>
	 * 
	 * @category POO
	 */
	public WDInstanceDynamiqueRF()
	{
		this(ClasseMembres.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isInstanceDynamique()
	{
		return true;
	}
}
