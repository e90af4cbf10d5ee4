package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.binding.DataBinding;
import fr.pcsoft.wdjava.ui.champs.ChampAttribut;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

/**
 * Attribut d'une zone répétée (ou d'une table) : chaque répétition porte sa valeur à l'indice de l'attribut ; la
 * valeur est donnée à la propriété associée du champ quand la répétition est affichée.
 */
public class WDAttributZR extends ChampAttribut
{
	/**
	 * Zone répétée (ou table) qui porte les répétitions.
	 */
	final AbstractZoneRepetee dataModel;

	private final int indiceAttribut;

	public WDAttributZR(String nom, AbstractZoneRepetee zone, int indiceAttribut, EWDPropriete propriete, ChampHost champ)
	{
		super(nom, propriete, champ);
		this.dataModel = zone;
		this.indiceAttribut = indiceAttribut;
		setPere(zone);
	}

	/**
	 * Rubrique du fichier relié qui donne sa valeur à l'attribut (table reliée à un fichier), null sinon.
	 */
	private DataBinding liaisonDataBinding = null;

	public final void setLiaisonDataBinding(DataBinding liaison)
	{
		liaisonDataBinding = liaison;
	}

	@Override
	public final int getIndiceAttribut()
	{
		return indiceAttribut;
	}

	/**
	 * Les valeurs de l'attribut se trient comme des nombres si sa valeur par défaut est numérique.
	 */
	public boolean isTriNumerique()
	{
		final WDObjet valeur = getValeurDefautAttribut();
		return valeur != null && valeur.isNumerique();
	}

	/**
	 * Donne une valeur à l'attribut dans la répétition : la zone redessine la répétition.
	 */
	public void setRecordValue(ItemRecord record, WDObjet valeur)
	{
		if (record == null)
		{
			return;
		}
		record.setAttributeValue(indiceAttribut, valeur);
		final int indice = dataModel.indexOfItem(record);
		if (indice >= 0)
		{
			dataModel.notifModifValeurAttribut(this, indice, valeur);
			dataModel.redessinerCellule(indice, true);
		}
	}

	/**
	 * ATTRIBUT[indice] (indice à partir de 1) : la valeur de l'attribut dans une répétition.
	 */
	@Override
	public WDObjet get(int indice)
	{
		return new IndexedAttributeElement(this, indice - 1);
	}

	@Override
	public HFContextListener getElementProjet()
	{
		return dataModel != null ? dataModel.getElementProjet() : super.getElementProjet();
	}
}
