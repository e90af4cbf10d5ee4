/*
 * Declares everything an état must offer on top of thread registration, child containment, global
 * variables, callbacks, HTML callbacks and HF context listening. It covers reading the executable
 * stream, printing with parameters, passing query parameters with or without a connection type,
 * start and stop printing notifications, and running a traitement by id and step. It also covers
 * lookup of another état by name, naming, release and the HF context id.
 */
package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.core.CallbackTarget;
import fr.pcsoft.wdjava.core.GlobalVariables;
import fr.pcsoft.wdjava.core.HtmlCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.thread.ThreadRegistry;
import fr.pcsoft.wdjava.ui.champs.ContainerNode;

import java.io.IOException;
import java.io.InputStream;

/**
 * L'interface représentant un état.
 */
public interface IWDEtat
		extends ThreadRegistry, ContainerNode, GlobalVariables, CallbackTarget,
		HtmlCallback, HFContextListener, EtatMarker
{
	public static final int ETAT_SIX = 6;
	public static final int ETAT_CINQ = 5;
	public static final int ETAT_UN = 1;
	public static final int ETAT_AUCUN = 0;

	public InputStream getExecWDE()
			throws IOException;

	public WDObjet print( WDObjet... pParams );

	public void setQueryParam( WDObjet... pParams );
	
	public void setQueryParamWithConnection( int connectionType, String stmtOrSqlFile, WDObjet... pParams );

	public void onStartPrinting();

	public boolean isPrinting();

	public void onStopPrinting();

	/**
	 * A traitement is selected by both anId and anEtape, and implementations receive the parameter
	 * array and row counter alongside.
	 */
	public WDObjet executerTraitement( long anId, int anEtape,
			WDObjet[] pAtParamVar, long aRowCounter );

	public boolean isTraitementVide( long anId, int anEtape );
	
	public IWDEtat getEtatByName( String pNomEtat );
	
	public void setNom(String pNom);

	public void release();

	public long getIdHFContext();
}
