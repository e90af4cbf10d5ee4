package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.NonFatalErrorHandler;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.exception.FocusError;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.ui.dialogue.MsgBoxManager;

/**
 * Handler chargé de traiter une erreur non fatale selon le code de traitement
 * fourni par le {@link WDContexte} appelant.
 *
 * @see fr.pcsoft.wdjava.core.erreur.NonFatalErrorHandler
 * @see WDContexte
 */
class ProcessingErrorHandler implements NonFatalErrorHandler {
	final WDContexte contexte;
	final int traitementId;
	final Object param;
	final ContexteBase pcode;

	/**
	 * Traite une erreur non fatale selon le code de traitement :
	 * - 0 : propage l'erreur ;
	 * - 1 : appelle le traitement nommé par {@code param} et agit selon sa valeur de retour ;
	 * - 2 : affiche le message puis termine l'application ;
	 * - 3, 4 : affiche le message puis interrompt via {@link FocusError} ;
	 * - 5 : fixe le résultat de l'erreur puis la propage ;
	 * - 6 : fixe le résultat de l'erreur, affiche le message puis la propage.
	 * Les autres codes sont ignorés.
	 */
	@Override
	public void handleError(WDErreurNonFatale erreur){
		switch( traitementId ){
			case 0:
				throw erreur;

			case 1:
				// param désigne le traitement à appeler lorsque l'erreur se produit
				WDCallback callback=WDCallback.findByName(param.toString(), 0);
				if ( callback != null ){
					WDObjet result=callback.execute(1, new WDObjet[0]);
					if ( result != null && !(result instanceof WDVoid )){
						switch ( result.getInt() ){
							case -2147483645:
								throw new FocusError(null);
							case -2147483644:
								ApplicationRuntime.getInstance().terminate(false);
								return;
							default:
								return;
						}
					}
				}
				return;

			case 2:
				try { MsgBoxManager.getInstance().showLine(erreur.getMessage(), 4 ); }
				catch(Exception e){
					// L'affichage en ligne a échoué : on utilise un autre mode d'affichage
					MsgBoxManager.getInstance().showDialogModal(1, erreur.getMessage(), new String[0], 0 );
				}
				ApplicationRuntime.getInstance().terminate(false);
				return;

			case 3:
			case 4:
				try {
					MsgBoxManager.getInstance().showLine(
							erreur.getMessage(), 2 );
				}
				catch(Exception e){
					// L'affichage en ligne a échoué : on utilise un autre mode d'affichage
					MsgBoxManager.getInstance().showDialogModal(1, erreur.getMessage(), new String[0], 0 );
				}
				throw new FocusError(null);

			case 5:
				if ( param != null && !(param instanceof WDObjet) ){
					return;
				}
				if ( param == null ){
					erreur.setResult( new WDVoid( pcode.description ) );
				} else {
					erreur.setResult((WDObjet) param);
				}
				throw erreur;

			case 6:
				if ( param != null && !(param instanceof WDObjet) ){
					return;
				}
				if ( param == null ){
					erreur.setResult( new WDVoid( pcode.description ) );
				} else {
					erreur.setResult((WDObjet) param);
				}
				try { MsgBoxManager.getInstance().showLine(erreur.getMessage(), 1 ); }
				catch(Exception e){
					// L'affichage en ligne a échoué : on utilise un autre mode d'affichage
					MsgBoxManager.getInstance().showDialogModal(1, erreur.getMessage(), new String[0], 0 );
				}
				throw erreur;

			default:
				return;
		}
	}

	/**
	 * Code du traitement à réaliser en cas d'erreur.
	 *
	 * @return le code de traitement associé à ce handler.
	 */
	@Override
	public int getTraitementId(){
		return traitementId;
	}

	/**
	 * Construit un gestionnaire d'erreur non fatale pour un contexte donné.
	 *
	 * @param contexte contexte propriétaire du traitement en cours.
	 * @param traitementId code du traitement à réaliser en cas d'erreur.
	 * @param param valeur de résultat ou nom du traitement à appeler selon le code.
	 * @param pcode pcode dont la description sert de résultat par défaut.
	 */
	ProcessingErrorHandler(WDContexte contexte, int traitementId, Object param, ContexteBase pcode){
		super();
		this.contexte=contexte;
		this.traitementId=traitementId;
		this.param=param;
		this.pcode=pcode;
	}
}
