/*
 * Listener that writes a class's members to a Serialiseur one at a time as each is passed to
 * onChanged. Failures cannot escape the callback as a checked exception, so they are handed back
 * through an array the caller owns.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Listener;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.donnees.serialisation.Serialiseur;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;

class SerialiseurMembre 
implements Listener<WDClasse.Membre>
{
	final WDClasse owner;
	final boolean bInheritance;
	final Class classeDeclaree;
	final Serialiseur serialiseur;
	/**
	 * One-slot array shared with the caller; an IOException is stored in slot 0, and each new
	 * failure overwrites the previous one.
	 */
	final IOException[] exceptions;
	
	SerialiseurMembre(WDClasse contexte,boolean inheritance,Class classe,Serialiseur serialiseurParam,final IOException[] e)
	{
		owner=contexte;
		bInheritance=inheritance;
		classeDeclaree=classe;
		serialiseur=serialiseurParam;
		exceptions=e;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onChanged(WDClasse.Membre item)
	{
		final WDObjet objetMembre = item.m_refMembre;
		// Members with no value, or marked not serialisable, are skipped silently.
		if(objetMembre!=null 
		&& item.m_bSerialisable 
		)
		{
			final String nomElement=item.m_strNomMembre;

			// En cas d'héritage, seuls les membres déclarés par la classe sont sérialisés
			if(bInheritance)
			{
				try
				{
					// getDeclaredField sees only fields of classeDeclaree itself, so an inherited
					// member throws and returns early.
					classeDeclaree.getDeclaredField(item.m_strNomMembre);
				}
				catch(NoSuchFieldException e)
				{
					return;
				}
			}

			// An empty serialisation name falls back to the default name derived from the member
			// name.
			final String nomElementSerialise=StringUtils.estVide(item.m_strNomSerialisation)?
					ReflectionUtils.getNomSerialisationDefaut(nomElement) : item.m_strNomSerialisation;
			
			try
			{
				serialiseur.setMembreCourant(nomElementSerialise);
				serialiseur.ecrireMembre(nomElementSerialise, item.m_refMembre);
			}
			catch(IOException e)
			{
				exceptions[0]=e;
				return;
			}
			finally
			{
				// Runs after both success and failure, so the serialiser never keeps this member
				// as current.
				serialiseur.setMembreCourant(null);
			}
		}
	}

}
