package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

import java.util.ArrayList;

/**
 * Libère les contextes HF encore ouverts (fichiers, requêtes, connexions) quand l'application se termine.
 */
final class HFWindowListener extends LanceurCallbackAdapter
{
	@Override
	public void onFinish()
	{
		ArrayList<WDHF_Contexte> contextes;
		synchronized (WDHF_Contexte.openContextes)
		{
			contextes = new ArrayList<WDHF_Contexte>(WDHF_Contexte.openContextes);
		}
		for (WDHF_Contexte contexte : contextes)
		{
			contexte.release();
		}
	}
}
