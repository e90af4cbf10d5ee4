package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Base des types composés (Point, Rectangle, collections...) : accès aux propriétés limité aux propriétés
 * supportées.
 */
public abstract class WDAbstractObjet extends WDObjet
{
	/**
	 * Propriétés connues par l'objet (null si aucune restriction).
	 */
	public EWDPropriete[] getSupportedProperties()
	{
		return null;
	}

	/**
	 * Accès à une propriété par son nom, limité aux propriétés supportées.
	 */
	@Override
	public WDObjet getPropertyAccessor(String p_nom)
	{
		final EWDPropriete[] proprietes = getSupportedProperties();
		if (proprietes == null || p_nom == null)
		{
			return super.getPropertyAccessor(p_nom);
		}
		for (EWDPropriete propriete : proprietes)
		{
			if (propriete.getNom().equalsIgnoreCase(ValueConverter.toIdentifier(p_nom.trim(), null)))
			{
				return super.getPropertyAccessor(p_nom);
			}
		}
		return null;
	}
}
