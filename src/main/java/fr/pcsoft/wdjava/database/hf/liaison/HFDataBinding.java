package fr.pcsoft.wdjava.database.hf.liaison;

import fr.pcsoft.wdjava.core.binding.DataBinding;
import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.HFField;
import fr.pcsoft.wdjava.database.hyperfile.RecordInfo;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;

/**
 * Liaison d'un champ (ou d'une colonne) avec une rubrique d'un fichier de données.
 */
public class HFDataBinding implements DataBinding
{
	private String fichier;
	private final String rubrique;

	public HFDataBinding(String fichier, String rubrique)
	{
		this.fichier = fichier != null ? fichier : "";
		this.rubrique = rubrique != null ? rubrique : "";
	}

	/**
	 * Nom du fichier lié, chaîne vide s'il est celui parcouru par la table.
	 */
	public String getFichier()
	{
		return fichier;
	}

	public void setFichier(String fichier)
	{
		this.fichier = fichier != null ? fichier : "";
	}

	public String getRubrique()
	{
		return rubrique;
	}

	/**
	 * Rubrique liée, null si le fichier ou la rubrique n'existe pas dans le contexte HF courant.
	 */
	public RecordInfo getRecordInfo()
	{
		ClauseParser source = WDHF_Contexte.getCurrent().getHfByName(fichier);
		if (source == null)
		{
			return null;
		}
		HFField champ = source.getField(rubrique);
		return champ;
	}

	@Override
	public boolean isActive()
	{
		return !fichier.equals("") || !rubrique.equals("");
	}
}
