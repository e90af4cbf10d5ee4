package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Listener;
import fr.pcsoft.wdjava.core.serialisation.binaire.SerialiseurBinaire;
import fr.pcsoft.wdjava.core.serialization.ISerializable;
import fr.pcsoft.wdjava.core.serialization.SerializationException;

import java.io.IOException;

/**
 * Écrit dans le flux binaire chaque membre sérialisable visité : par sa propre sérialisation s'il en a une,
 * sinon par sa valeur texte. Une erreur est remontée dans une {@link IllegalStateException}.
 */
class ChampListCache implements Listener<WDClasse.Membre>
{
	final WDClasse owner;
	final SerialiseurBinaire flux;

	ChampListCache(WDClasse owner, SerialiseurBinaire flux)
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
				serialisable.serialize(flux);
			}
			else
			{
				flux.writeString(membre.m_strNomMembre, membre.m_refMembre.getString());
			}
		}
		catch (IOException | SerializationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
