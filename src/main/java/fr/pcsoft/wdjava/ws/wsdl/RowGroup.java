package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.xml.FullScreenView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Message d'un document WSDL : ses parties (arguments), dans l'ordre.
 */
public class RowGroup implements Node2
{
	private final FullScreenView key;
	private Port owner;
	private ArrayList<Argument> arguments;
	/**
	 * Vrai si le message n'a été créé que parce qu'il est référencé (pas encore déclaré).
	 */
	private boolean created;

	RowGroup(final FullScreenView key)
	{
		this.key = key;
		owner = null;
		arguments = new ArrayList<Argument>();
		created = false;
	}

	final void setOwner(final Port owner)
	{
		this.owner = owner;
	}

	final FullScreenView getKey()
	{
		return key;
	}

	final void setCreated(boolean created)
	{
		this.created = created;
	}

	/**
	 * Ajoute au message la partie de ce nom.
	 */
	final Argument createArgument(String name)
	{
		Argument r = new Argument(name);
		r.setOperation(this);
		arguments.add(r);
		return r;
	}

	/**
	 * @return la partie d'indice donné (à partir de 0), null hors limites
	 */
	public final Argument getItem(int index)
	{
		return index >= 0 && index < arguments.size() ? arguments.get(index) : null;
	}

	public final int size()
	{
		return arguments.size();
	}

	public final Iterator<Argument> iterator()
	{
		return arguments.iterator();
	}

	@Override
	public void reset()
	{
		owner = null;
		if(arguments != null)
		{
			for(Argument a : arguments)
			{
				a.reset();
			}
			arguments.clear();
		}
	}

	@Override
	public Service2 getService()
	{
		return owner != null ? owner.getService() : null;
	}
}
