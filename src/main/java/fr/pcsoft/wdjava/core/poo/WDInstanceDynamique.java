package fr.pcsoft.wdjava.core.poo;

/**
 * Version particulière de {@linkplain WDInstance} dont la remise à zéro libère l'instance.<br>
 * <br>
 */
public class WDInstanceDynamique 
extends WDInstance
{
	/**
	 * Construit une instance sans référence pour la classe donnée.<br>
	 * 
	 * @category POO
	 * @param classe la classe de base à instancier.
	 */
	public WDInstanceDynamique(Class classe)
	{
		super(classe);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isInstanceDynamique()
	{
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void razVariable()
	{
		liberer();
	}
	
	/**
	 * Constructeur par défaut : la classe de base est {@link ClasseMembres}.<br>
	 * 
	 * @category POO
	 */
	public WDInstanceDynamique()
	{
		this(ClasseMembres.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDAbstractInstance creerInstanceNonAllouee()
	{
		return new WDInstanceDynamique(classeInstance);
	}

}
