package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Listener;
import fr.pcsoft.wdjava.core.serialisation.binaire.DeserialiseurBinaire;
import fr.pcsoft.wdjava.core.serialization.ISerializable;
import fr.pcsoft.wdjava.core.serialization.SerializationException;

/**
 * Relit depuis le flux binaire chaque membre sérialisable visité, dans l'ordre d'écriture de
 * {@link ChampListCache}. Une erreur est remontée dans une {@link IllegalStateException}.
 */
class Descriptor implements Listener<WDClasse.Membre>
{
	final WDClasse owner;
	final DeserialiseurBinaire flux;

	Descriptor(WDClasse owner, DeserialiseurBinaire flux)
	{
		this.owner = owner;
		this.flux = flux;
	}

	@Override
	public void onChanged(WDClasse.Membre membre)
	{
		if (membre.m_refMembre == null || !membre.m_bSerialisable)
		{
			return;
		}
		final ISerializable serialisable = membre.m_refMembre.checkType(ISerializable.class);
		try
		{
			if (serialisable != null)
			{
				serialisable.deserialize(flux);
			}
			else
			{
				membre.m_refMembre.setValeur(flux.readString(membre.m_strNomMembre));
			}
		}
		catch (SerializationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
