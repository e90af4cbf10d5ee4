package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.jni.WDJNIException;

/**
 * Erreur du moteur des fichiers de données (position ou enregistrement introuvable...).
 */
public class WDHF_Exception extends WDJNIException
{
	public WDHF_Exception(String message)
	{
		super(message);
	}
}
