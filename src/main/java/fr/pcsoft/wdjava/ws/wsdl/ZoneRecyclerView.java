package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.xml.FullScreenView;

/**
 * Message d'un port WSDL, identifié par son nom qualifié.
 */
public class ZoneRecyclerView implements Node2
{
	/**
	 * Nom qualifié du message.
	 */
	private final FullScreenView key;

	/**
	 * Port qui définit le message.
	 */
	private Port owner;

	ZoneRecyclerView(final FullScreenView key)
	{
		this.key = key;
	}

	final void setOwner(final Port owner)
	{
		this.owner = owner;
	}

	final FullScreenView getKey()
	{
		return key;
	}

	@Override
	public void reset()
	{
		owner = null;
	}

	@Override
	public Service2 getService()
	{
		return owner != null ? owner.getService() : null;
	}
}
