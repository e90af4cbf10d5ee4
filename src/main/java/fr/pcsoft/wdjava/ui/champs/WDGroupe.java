package fr.pcsoft.wdjava.ui.champs;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Groupe de champs : les propriétés et la remise à zéro s'appliquent à tous les champs du groupe.
 */
public class WDGroupe extends UIElement
{
	private final ArrayList<ChampHost> champs = new ArrayList<ChampHost>();

	public List<ChampHost> getLstChamps()
	{
		return champs;
	}

	/**
	 * Remise à zéro des champs du groupe.
	 */
	public void raz(boolean profonde)
	{
		for (ChampHost champ : champs)
		{
			champ.raz(profonde);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_OCCURRENCE)
		{
			return new WDEntier4(champs.size());
		}
		return super.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		for (ChampHost champ : champs)
		{
			champ.setProp(propriete, valeur);
		}
	}
}
