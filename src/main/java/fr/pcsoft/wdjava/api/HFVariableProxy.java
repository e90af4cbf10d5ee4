/*
 * A proxy for a variable that lives in the current HyperFile context and is identified by an
 * integer. Each typed setter wraps its argument in the matching WD type and hands it to
 * setValeur(WDObjet), which writes it through the context's HF manager. getValeur reads the
 * variable back through the same manager. Nothing is cached here, so every read and write calls
 * WDHF_Contexte.getCurrent() when it happens.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.VariableProxy;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.database.hyperfile.WDHF;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Manager;
import fr.pcsoft.wdjava.jni.WDJNIException;

final class HFVariableProxy extends VariableProxy
{
	/**
	 * The index passed to the manager's getValue and setValue. It is fixed for the life of the
	 * proxy.
	 */
	final int nVariable;

	HFVariableProxy(int nVariableRead)
	{
		nVariable = nVariableRead;
	}

	@Override
	public void release()
	{
	}


	@Override
	public void setValeur(boolean valeur)
	{
		setValeur(new WDBooleen(valeur));
	}


	@Override
	public void setValeur(WDObjet valeur)
	{
		final WDHF_Contexte contexteHF = WDHF_Contexte.getCurrent();
		// Declared outside the try so the catch block can pass it to handleException. It is still
		// null there if the exception is thrown before the assignment.
		WDHF wdHfManager = null;
		try
		{
			wdHfManager = contexteHF.getHfManager();
			wdHfManager.setValue(nVariable, valeur);
		}
		catch(WDJNIException e)
		{
			WDHF_Manager.handleException(e, wdHfManager);
		}
	}


	/**
	 * 
	 * @see fr.pcsoft.wdjava.core.VariableProxy#setValeur(double)
	 */
	@Override
	public void setValeur(double valeurDouble)
	{
		setValeur(new WDReel(valeurDouble));
	}


	@Override
	public void setValeur(long valeurLongue)
	{
		setValeur(new WDEntier8(valeurLongue));
	}


	@Override
	public void setValeur(int valeurEntiere)
	{
		setValeur(new WDEntier4(valeurEntiere));
	}


	@Override
	public void setValeur(String valeurChaine)
	{
		setValeur(new WDChaine(valeurChaine));
	}


	@Override
	public WDObjet getRefProxy()
	{
		// Returns the value just read rather than this proxy, so the reference holds the value as
		// it is at call time.
		return getValeur();
	}


	@Override
	public WDObjet getValeur()
	{
		final WDHF_Contexte contexteHF = WDHF_Contexte.getCurrent();
		final WDHF wdHfManager = contexteHF.getHfManager();
		try
		{
			return wdHfManager.getValue(nVariable);
		}
		catch(WDJNIException e)
		{
			WDHF_Manager.handleException(e, wdHfManager);
		}
		// Reached only when the read fails and handleException returns normally. The caller then
		// gets null.
		return null;
	}
}
