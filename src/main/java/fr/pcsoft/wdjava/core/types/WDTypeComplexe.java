package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.utils.TableTypesDebug;

import java.io.IOException;

/**
 * Type WLangage composé de membres (classes, structures).
 */
public abstract class WDTypeComplexe extends WDAbstractObjet
{
	/**
	 * Écrit le code du type dans la table des types du débogueur.
	 */
	public void dbgWriteInfoType(TableTypesDebug table) throws IOException
	{
		table.getSortie().writeInt(getTypeVar());
	}
}
