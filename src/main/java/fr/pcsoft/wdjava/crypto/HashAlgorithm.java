package fr.pcsoft.wdjava.crypto;

/**
 * This class defines a message operation (digest or hmac).
 */
abstract class HashAlgorithm
{
	/**
	 * The identifier of the algorithm.
	 */
	protected String name = ""; //$NON-NLS-1$

	public HashAlgorithm(String name)
	{
		super();
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * Process the specified data.
	 * @param data the data to proces
	 * @return the result
	 */
	public abstract byte[] process(byte[] data);
}
