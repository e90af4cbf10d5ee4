package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.xml.FullScreenView;

import java.util.ArrayList;

/**
 * Liaison (binding) d'un document WSDL : ses opérations.
 */
public class ZRScrollListener implements Node2
{
	private final FullScreenView key;
	private Port owner;
	private ArrayList<Operation> operations;
	/**
	 * Vrai si la liaison n'a été créée que parce qu'elle est référencée (pas encore déclarée).
	 */
	private boolean created;

	ZRScrollListener(final FullScreenView key)
	{
		this.key = key;
		owner = null;
		operations = new ArrayList<Operation>();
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

	public final Port getPort()
	{
		return owner;
	}

	final void setCreated(boolean created)
	{
		this.created = created;
	}

	/**
	 * Ajoute à la liaison une opération de ce nom.
	 */
	final Operation createOperation(String name)
	{
		Operation r = new Operation(name);
		r.setBinding(this);
		operations.add(r);
		return r;
	}

	/**
	 * @param input entrée attendue (null : indifférente)
	 * @param output sortie attendue (null : indifférente)
	 * @return l'opération déjà créée de ce nom dont l'entrée et la sortie portent les noms donnés, null sinon
	 */
	final Operation createOperation(String name,Named input,Named output)
	{
		for(Operation op : operations)
		{
			if(op.getName().equals(name) && matches(op.getRequest(), input) && matches(op.getResponse(), output))
			{
				return op;
			}
		}
		return null;
	}

	private static boolean matches(Named actual,Named expected)
	{
		return expected == null || (actual != null && actual.getName().equals(expected.getName()));
	}

	@Override
	public void reset()
	{
		owner = null;
		if(operations != null)
		{
			for(Operation op : operations)
			{
				op.reset();
			}
			operations.clear();
		}
	}

	@Override
	public Service2 getService()
	{
		return owner != null ? owner.getService() : null;
	}
}
