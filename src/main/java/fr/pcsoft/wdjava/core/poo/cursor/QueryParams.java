package fr.pcsoft.wdjava.core.poo.cursor;

import android.content.ContentProviderOperation;

import fr.pcsoft.wdjava.core.poo.PooObject;

import java.util.ArrayList;

/**
 * Enregistrement principal d'une source de données (fournisseur de contenu) : il porte les opérations
 * en attente de ses enregistrements liés, appliquées lors de son enregistrement.
 */
public abstract class QueryParams extends PooObject
{
	private ArrayList<ContentProviderOperation> operations = null;

	/**
	 * Opérations en attente (liste créée au besoin).
	 */
	public ArrayList<ContentProviderOperation> getOperations()
	{
		if (operations == null)
		{
			operations = new ArrayList<ContentProviderOperation>();
		}
		return operations;
	}

	/**
	 * Abandonne les opérations en attente.
	 */
	protected void clearPendingOperations()
	{
		if (operations != null)
		{
			operations.clear();
		}
	}
}
