/*
 * Exposes zip archive operations as static entry points that forward to ZipArchiveManager and wrap
 * its plain Java results in runtime value objects: WDEntier4 for status codes and counts,
 * WDEntier8 for sizes, WDChaine for text, WDBooleen for yes/no answers and WDBuffer for extracted
 * content. Each method that does work first opens a named context through
 * ContextRegistry.openContextDefault, using an entry of encodedNames. It then calls the manager
 * and releases the context in a finally block, so the release runs on normal return, early return
 * and exception alike. A WDAPIException is caught, handed to WDErreurManager, and turned into a
 * result built from the exception. Short overloads fill in default arguments and forward to a
 * fuller overload, and several of them check whether a WDObjet argument holds a number to decide
 * whether it is a mode or a path.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.CoreConstants;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.CallbackSource;

/**
 * Holds only static methods and the static name table, with no instance fields, so every call
 * works only on the archive object and arguments it is given.
 */
public class WDAPIZip implements CoreConstants{

    /**
     * Forwards an empty password string to the two-argument overload without interpreting it;
     * whatever that string means is decided by setPassword.
     */
    public static WDObjet zipMotDePasse( WDObjet p_objArchive_) {
		return zipMotDePasse( p_objArchive_, "") ;
	}

	/**
	 * Sets or clears the archive password and returns setPassword's integer status.
	 */
	public static WDObjet zipMotDePasse( WDObjet p_objArchive_, String p_sMotDePasse_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		// The context is opened before the try so that the finally block always has a context to
		// release; index 8 picks this function's entry in encodedNames.
		l_contexte = ContextRegistry.openContextDefault(encodedNames[8]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.setPassword( p_objArchive_, p_sMotDePasse_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			// The exception is reported first, and then its severity becomes the return value, so
			// the caller gets an integer result instead of an exception.
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			// Pairs with the open above; without it each call would leave a context open,
			// including calls that failed.
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Decides at run time how the file argument is read, depending on what the mode object holds:
	 * a number routes to the buffer or file branches, anything else is treated as a destination
	 * path string.
	 */
	public static WDObjet zipAjouteFichier( WDObjet p_objArchive_, WDObjet p_objFichier_,WDObjet p_objModeOuv_,CallbackSource p_callback_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[17]) ;

		try {
			// checkType yields null when the mode object does not hold a number, so a non-null
			// result selects the numeric branches and a null result falls through to the path
			// branch below.
			NumericValue l_valeurEntiere = p_objModeOuv_.checkType( NumericValue.class) ;
			if ( l_valeurEntiere != null) {
				// mode 32: the file content is added from binary data
				if (l_valeurEntiere.getInt() == 32) {
					// Returning from inside the try still runs the finally block, so the context
					// is released on this early exit too; addBuffer gets the file object's binary
					// data, the mode value, and the callback's string form in its name position.
					return new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.addBuffer( p_objArchive_, p_objFichier_.getDonneeBinaire(), l_valeurEntiere.getInt(), p_callback_.toString(), null)) ;
				} else {
					// Any other numeric mode, for example 0 or 2, sends the file object's string
					// value and the mode's integer to addFile, together with the callback object
					// itself.
					return new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.addFile( p_objArchive_, p_objFichier_.getString(), p_objModeOuv_.getInt(), p_callback_)) ;
				}
			}

			// Reached only when the mode object is not numeric: its string value is passed to
			// addFileToPath as the target path. A mode holding 32 never gets here, while one
			// holding text always does.
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.addFileToPath( p_objArchive_, p_objFichier_.getString(), p_objModeOuv_.getString(), p_callback_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * The caller supplies an int mode and the entry name directly, so no type check is made and
	 * the file object's binary data always goes to addBuffer with the real callback.
	 */
	public static WDObjet zipAjouteFichier( WDObjet p_objArchive_, WDObjet p_objFichier_,int p_objModeOuv_,String p_sNomFichierContenu_,CallbackSource p_callback_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[17]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.addBuffer( p_objArchive_, p_objFichier_.getDonneeBinaire(), p_objModeOuv_, p_sNomFichierContenu_, p_callback_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Passes the file object itself to addFileObject rather than its string or bytes, leaving the
	 * manager to decide how to read it.
	 */
	public static WDObjet zipAjouteFichier( WDObjet p_objArchive_, WDObjet p_objFichier_,CallbackSource p_callback_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[17]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.addFileObject( p_objArchive_, p_objFichier_, p_callback_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Forwards null as the optional close parameter.
	 */
	public static WDEntier4 zipFerme( WDObjet p_objArchive_) {
		return zipFerme( p_objArchive_, null) ;
	}

	public static WDEntier4 zipFerme( WDObjet p_objArchive_, WDObjet p_objParametre_) {
		WDEntier4 l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[20]) ;

		try {
			// close receives the optional parameter unchanged, which may be null when reached
			// through the one-argument overload.
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.close( p_objArchive_, p_objParametre_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Passes WDEntier4(2) in the path position. The four-argument overload sees a number there and
	 * calls extractAll with mode 2, so no destination path string is used.
	 */
	public static WDObjet zipExtraitTout( WDObjet p_objArchive_) {
		return zipExtraitTout( p_objArchive_, new WDEntier4(2), null, null) ;
	}

	/**
	 * Forwards with both callbacks null, which lands in the four-argument overload's type-checking
	 * dispatch.
	 */
	public static WDObjet zipExtraitTout( WDObjet p_objArchive_, WDObjet p_objCheminRepArchive_) {
		return zipExtraitTout( p_objArchive_, p_objCheminRepArchive_, null, null) ;
	}

	/**
	 * Fills only the second callback with null.
	 */
	public static WDObjet zipExtraitTout( WDObjet p_objArchive_, WDObjet p_objCheminRepArchive_,CallbackSource p_callback_) {
		return zipExtraitTout( p_objArchive_, p_objCheminRepArchive_, p_callback_, null) ;
	}

	/**
	 * With an explicit int mode, the destination object is always read as a string and nothing is
	 * type-checked.
	 */
	public static WDObjet zipExtraitTout( WDObjet p_objArchive_, WDObjet p_objCheminRepArchive_,int p_objModeOuv_,CallbackSource p_callback_,CallbackSource p_objDossierContenuDansFichier_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[10]) ;

		try {
			// extractAllTo receives the mode and both callbacks in their declared positions.
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractAllTo( p_objArchive_, p_objCheminRepArchive_.getString(), p_objModeOuv_, p_callback_, p_objDossierContenuDansFichier_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Uses a three-way dispatch: a numeric path argument means extract with that mode, a numeric
	 * callback means the callback slot carries the mode, and otherwise the call is a plain
	 * extraction to a path with mode 0.
	 */
	public static WDObjet zipExtraitTout( WDObjet p_objArchive_, WDObjet p_objCheminRepArchive_,CallbackSource p_callback_,CallbackSource p_objDossierContenuDansFichier_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[10]) ;

		try {
			// Example: zipExtraitTout(archive) arrives here with WDEntier4(2), checkType succeeds,
			// and getInt gives 2 as the extraction mode.
			NumericValue l_valeurEntiere = p_objCheminRepArchive_.checkType( NumericValue.class) ;
			if ( l_valeurEntiere != null) {
				// Like the other early returns, this one still goes through the finally block,
				// which releases the context.
				return new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractAll( p_objArchive_, p_objCheminRepArchive_.getInt(), p_callback_, p_objDossierContenuDansFichier_)) ;
			}

			// instanceof is false for null, so a null callback skips this check and goes to the
			// default call with mode 0.
			if ((p_callback_ instanceof WDObjet)) {
				NumericValue l_modeOuv = ((WDObjet)p_callback_).checkType( NumericValue.class) ;
				if ( l_modeOuv != null) {
					// The arguments shift left: the numeric callback becomes the mode, the second
					// callback moves into the callback slot, and the last slot gets null.
					return new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractAllTo( p_objArchive_, p_objCheminRepArchive_.getString(), ((WDObjet)p_callback_).getInt(), p_objDossierContenuDansFichier_, null)) ;
				}

			}

			// Default case: the path is read as a string, the mode is 0, and both callbacks keep
			// their positions.
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractAllTo( p_objArchive_, p_objCheminRepArchive_.getString(), 0, p_callback_, p_objDossierContenuDansFichier_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Takes no archive and returns the manager's current filter as a string; on failure the
	 * exception's hint string is returned instead.
	 */
	public static WDObjet zipFiltre() {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[15]) ;

		try {
			l_wdResultat_ = new  WDChaine( fr.pcsoft.wdjava.zip.ZipArchiveManager.getFilter()) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			// String-returning methods fall back to getHint so the result type stays WDChaine on
			// both paths.
			l_wdResultat_ = new  WDChaine(e.getHint()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Defaults the destination to WDEntier4(2), so the five-argument overload finds a number and
	 * calls extractDirectory with mode 2 and no callbacks.
	 */
	public static WDObjet zipExtraitRepertoire( WDObjet p_objArchive_, String p_objCheminRepArchive_) {
		return zipExtraitRepertoire( p_objArchive_, p_objCheminRepArchive_, new WDEntier4(2), null, null) ;
	}

	/**
	 * Uses a default mode of 3, the same default zipOuvre uses.
	 */
	public static WDObjet zipOuvreRAR( WDObjet p_objArchive_, String p_sNomArchive_) {
		return zipOuvreRAR( p_objArchive_, p_sNomArchive_, 3) ;
	}

	/**
	 * Opens a RAR archive with the given int mode and returns the manager's status code.
	 */
	public static WDObjet zipOuvreRAR( WDObjet p_objArchive_, String p_sNomArchive_,int p_objModeOuv_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[12]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.openRar( p_objArchive_, p_sNomArchive_, p_objModeOuv_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			// This method and zipOuvre report through reportError, using the still-open context
			// plus the exception's message and extra data, and return getCode rather than
			// getSeverity. reportError runs before the finally block, so the context is still open
			// when it is used.
			WDErreurManager.reportError( l_contexte, e.getMessage(),e.getExtra()) ;
			l_wdResultat_ = new WDEntier4(e.getCode()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Defaults the option to 1 and uses no callback.
	 */
	public static WDEntier4 zipAjouteListeFichier( WDObjet p_objArchive_, WDObjet p_objListeFichiers_) {
		return zipAjouteListeFichier( p_objArchive_, p_objListeFichiers_, 1, null) ;
	}

	public static WDEntier4 zipAjouteListeFichier( WDObjet p_objArchive_, WDObjet p_objListeFichiers_,int p_nOption_) {
		return zipAjouteListeFichier( p_objArchive_, p_objListeFichiers_, p_nOption_, null) ;
	}

	/**
	 * The list object and option are passed to addFileList without being inspected; the manager
	 * decides how to iterate the list.
	 */
	public static WDEntier4 zipAjouteListeFichier( WDObjet p_objArchive_, WDObjet p_objListeFichiers_,int p_nOption_,CallbackSource p_callback_) {
		WDEntier4 l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[19]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.addFileList( p_objArchive_, p_objListeFichiers_, p_nOption_, p_callback_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Returns the number of parts the archive is made of, as reported by getPartCount.
	 */
	public static WDObjet zipNbPartie( WDObjet p_objArchive_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[26]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.getPartCount( p_objArchive_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Defaults to recursive, mode WDEntier4(2) and no callbacks.
	 */
	public static WDObjet zipAjouteRepertoire( WDObjet p_objArchive_, String p_objDossier_) {
		return zipAjouteRepertoire( p_objArchive_, p_objDossier_, true, new WDEntier4(2), null, null) ;
	}

	/**
	 * Keeps the default mode of 2 and lets the caller choose recursion.
	 */
	public static WDObjet zipAjouteRepertoire( WDObjet p_objArchive_, String p_objDossier_,boolean p_bRecursif_) {
		return zipAjouteRepertoire( p_objArchive_, p_objDossier_, p_bRecursif_, new WDEntier4(2), null, null) ;
	}

	public static WDObjet zipAjouteRepertoire( WDObjet p_objArchive_, String p_objDossier_,boolean p_bRecursif_,WDObjet p_objModeOuv_) {
		return zipAjouteRepertoire( p_objArchive_, p_objDossier_, p_bRecursif_, p_objModeOuv_, null, null) ;
	}

	/**
	 * Unlike the extraction overloads, the mode object is passed to addDirectory without a type
	 * check, so numeric and text modes are both left to the manager.
	 */
	public static WDObjet zipAjouteRepertoire( WDObjet p_objArchive_, String p_objDossier_,boolean p_bRecursif_,WDObjet p_objModeOuv_,CallbackSource p_callback_,CallbackSource p_objDossierContenuDansFichier_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[32]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.addDirectory( p_objArchive_, p_objDossier_, p_bRecursif_, p_objModeOuv_, p_callback_, p_objDossierContenuDansFichier_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Removes every entry through deleteAll and returns its status.
	 */
	public static WDObjet zipSupprimeTout( WDObjet p_objArchive_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[22]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.deleteAll( p_objArchive_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * The level is forwarded without a range check here; out-of-range handling, if any, happens in
	 * setCompressionLevel.
	 */
	public static WDObjet zipNiveauCompression( WDObjet p_objArchive_,int p_nNiveau_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[33]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.setCompressionLevel( p_objArchive_, p_nNiveau_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Defaults the part size to 1433600 bytes (1400 × 1024), the same default zipDecoupe uses.
	 */
	public static WDObjet zipNbPartieNecessaire( WDObjet p_objArchive_) {
		return zipNbPartieNecessaire( p_objArchive_, 1433600) ;
	}

	/**
	 * Asks the manager how many parts of the given byte size the archive would need.
	 */
	public static WDObjet zipNbPartieNecessaire( WDObjet p_objArchive_,int p_nTaillePartie_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[21]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.getRequiredPartCount( p_objArchive_, p_nTaillePartie_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Forwards null as the second callback.
	 */
	public static WDObjet zipExtraitRepertoire( WDObjet p_objArchive_, String p_objCheminRepArchive_,WDObjet p_objDestination_,CallbackSource p_callback_) {
		return zipExtraitRepertoire( p_objArchive_, p_objCheminRepArchive_, p_objDestination_, p_callback_, null) ;
	}

	/**
	 * Forwards with both callbacks null; a numeric destination then goes straight to
	 * extractDirectory.
	 */
	public static WDObjet zipExtraitRepertoire( WDObjet p_objArchive_, String p_objCheminRepArchive_,WDObjet p_objDestination_) {
		return zipExtraitRepertoire( p_objArchive_, p_objCheminRepArchive_, p_objDestination_, null, null) ;
	}

	/**
	 * Same three-way dispatch as zipExtraitTout, but applied to the destination argument, with the
	 * in-archive directory path always passed through as given.
	 */
	public static WDObjet zipExtraitRepertoire( WDObjet p_objArchive_, String p_objCheminRepArchive_,WDObjet p_objDestination_,CallbackSource p_callback_,CallbackSource p_objDossierContenuDansFichier_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[16]) ;

		try {
			// A numeric destination is a mode, not a path; for example, WDEntier4(2) from the
			// two-argument overload gives mode 2.
			NumericValue l_valeurEntiere = p_objDestination_.checkType( NumericValue.class) ;
			if ( l_valeurEntiere != null) {
				return new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractDirectory( p_objArchive_, p_objCheminRepArchive_, p_objDestination_.getInt(), p_callback_, p_objDossierContenuDansFichier_)) ;
			}

			// A null callback fails this instanceof test and falls through to the default mode 0.
			if ((p_callback_ instanceof WDObjet)) {
				NumericValue p_objModeOuv_ = ((WDObjet)p_callback_).checkType( NumericValue.class) ;
				if ( p_objModeOuv_ != null) {
					// The numeric callback becomes the mode, the second callback takes the
					// callback slot, and the last argument is null.
					return new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractDirectoryTo( p_objArchive_, p_objCheminRepArchive_, p_objDestination_.getString(), ((WDObjet)p_callback_).getInt(), p_objDossierContenuDansFichier_, null)) ;
				}

			}

			// Default case: the destination is read as a string and the mode is 0.
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractDirectoryTo( p_objArchive_, p_objCheminRepArchive_, p_objDestination_.getString(), 0, p_callback_, p_objDossierContenuDansFichier_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * With an explicit int mode, the destination is always read as a string and both callbacks
	 * keep their positions.
	 */
	public static WDObjet zipExtraitRepertoire( WDObjet p_objArchive_, String p_objCheminRepArchive_,WDObjet p_objDestination_,int p_objModeOuv_,CallbackSource p_callback_,CallbackSource p_objDossierContenuDansFichier_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[16]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractDirectoryTo( p_objArchive_, p_objCheminRepArchive_, p_objDestination_.getString(), p_objModeOuv_, p_callback_, p_objDossierContenuDansFichier_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Forwards with no callback.
	 */
	public static WDObjet zipSupprimeListeFichier( WDObjet p_objArchive_, String p_objMotif_) {
		return zipSupprimeListeFichier( p_objArchive_, p_objMotif_, null) ;
	}

	/**
	 * Deletes the entries matching the pattern string and returns deleteFileList's status.
	 */
	public static WDObjet zipSupprimeListeFichier( WDObjet p_objArchive_, String p_objMotif_,CallbackSource p_callback_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[0]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.deleteFileList( p_objArchive_, p_objMotif_, p_callback_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Wraps isMultiPart's answer as a boolean value on success.
	 */
	public static WDObjet zipEstMulti( WDObjet p_objArchive_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[18]) ;

		try {
			l_wdResultat_ = new WDBooleen( fr.pcsoft.wdjava.zip.ZipArchiveManager.isMultiPart( p_objArchive_))  ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.isFlagged()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Returns whether the archive exists, as a boolean; on failure the exception's isFlagged value
	 * is returned in the same type.
	 */
	public static WDObjet zipExiste( WDObjet p_objArchive_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[4]) ;

		try {
			l_wdResultat_ = new WDBooleen( fr.pcsoft.wdjava.zip.ZipArchiveManager.exists( p_objArchive_))  ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDBooleen(e.isFlagged()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Forwards null as the second callback.
	 */
	public static WDObjet zipAjouteRepertoire( WDObjet p_objArchive_, String p_objDossier_,boolean p_bRecursif_,WDObjet p_objModeOuv_,CallbackSource p_callback_) {
		return zipAjouteRepertoire( p_objArchive_, p_objDossier_, p_bRecursif_, p_objModeOuv_, p_callback_, null) ;
	}

	/**
	 * Renames or moves one entry inside the archive to the given full path.
	 */
	public static WDObjet zipChangeChemin( WDObjet p_objArchive_, WDObjet p_objFichierContenuDansArchive_,String p_objNewFullPath_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[5]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.changePath( p_objArchive_, p_objFichierContenuDansArchive_, p_objNewFullPath_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Defaults: 1433600-byte parts (1400 × 1024), no replacement, option 0 and no extra parameter.
	 */
	public static WDObjet zipDecoupe( WDObjet p_objArchive_, String p_objCheminFichierArchive_) {
		return zipDecoupe( p_objArchive_, p_objCheminFichierArchive_, 1433600L, false, 0, null) ;
	}

	public static WDObjet zipDecoupe( WDObjet p_objArchive_, String p_objCheminFichierArchive_,long p_nTaillePartie_) {
		return zipDecoupe( p_objArchive_, p_objCheminFichierArchive_, p_nTaillePartie_, false, 0, null) ;
	}

	public static WDObjet zipDecoupe( WDObjet p_objArchive_, String p_objCheminFichierArchive_,long p_nTaillePartie_,boolean p_objRemplacer_) {
		return zipDecoupe( p_objArchive_, p_objCheminFichierArchive_, p_nTaillePartie_, p_objRemplacer_, 0, null) ;
	}

	public static WDObjet zipDecoupe( WDObjet p_objArchive_, String p_objCheminFichierArchive_,long p_nTaillePartie_,boolean p_objRemplacer_,int p_nOption_) {
		return zipDecoupe( p_objArchive_, p_objCheminFichierArchive_, p_nTaillePartie_, p_objRemplacer_, p_nOption_, null) ;
	}

	/**
	 * The part size is a long here, so sizes above 2147483647 bytes can be passed, whereas
	 * zipNbPartieNecessaire takes an int.
	 */
	public static WDObjet zipDecoupe( WDObjet p_objArchive_, String p_objCheminFichierArchive_,long p_nTaillePartie_,boolean p_objRemplacer_,int p_nOption_,WDObjet p_objParametre_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[31]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.split( p_objArchive_, p_objCheminFichierArchive_, p_nTaillePartie_, p_objRemplacer_, p_nOption_, p_objParametre_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Defaults the option to 0.
	 */
	public static WDObjet zipExtraitChemin( WDObjet p_objArchive_, int p_nIndice_) {
		return zipExtraitChemin( p_objArchive_, p_nIndice_, 0) ;
	}

	/**
	 * Returns the path of the entry at the given index as a string; on failure the exception's
	 * hint is returned instead.
	 */
	public static WDObjet zipExtraitChemin( WDObjet p_objArchive_, int p_nIndice_,int p_nOption_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[11]) ;

		try {
			l_wdResultat_ = new  WDChaine( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractPath( p_objArchive_, p_nIndice_, p_nOption_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new  WDChaine(e.getHint()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Removes a single entry; the entry object is passed unchanged, so the manager decides whether
	 * it is read as a name or an index.
	 */
	public static WDObjet zipSupprimeFichier( WDObjet p_objArchive_, WDObjet p_objFichierContenuDansArchive_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[1]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.deleteFile( p_objArchive_, p_objFichierContenuDansArchive_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Defaults the open mode to 3.
	 */
	public static WDObjet zipOuvre( WDObjet p_objArchive_, String p_sNomArchive_) {
		return zipOuvre( p_objArchive_, p_sNomArchive_, 3) ;
	}

	/**
	 * Returns the entry count from getFileCount.
	 */
	public static WDObjet zipNbFichier( WDObjet p_objArchive_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[6]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.getFileCount( p_objArchive_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Error handling follows zipOuvreRAR: reportError with the context, and the exception code as
	 * the result.
	 */
	public static WDObjet zipOuvre( WDObjet p_objArchive_, String p_sNomArchive_,int p_objModeOuv_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[25]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.open( p_objArchive_, p_sNomArchive_, p_objModeOuv_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.reportError( l_contexte, e.getMessage(),e.getExtra()) ;
			l_wdResultat_ = new WDEntier4(e.getCode()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Defaults to the uncompressed size.
	 */
	public static WDObjet zipTailleFichier( WDObjet p_objArchive_, WDObjet p_objFichierContenuDansArchive_) {
		return zipTailleFichier( p_objArchive_, p_objFichierContenuDansArchive_, false) ;
	}

	/**
	 * The result is a 64-bit WDEntier8, so an entry larger than 2147483647 bytes is returned
	 * without truncation.
	 */
	public static WDObjet zipTailleFichier( WDObjet p_objArchive_, WDObjet p_objFichierContenuDansArchive_,boolean p_bCompresse_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[2]) ;

		try {
			l_wdResultat_ = new WDEntier8( fr.pcsoft.wdjava.zip.ZipArchiveManager.getFileSize( p_objArchive_, p_objFichierContenuDansArchive_, p_bCompresse_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier8(e.getTimestamp()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Same call as the three-argument overload with no callback.
	 */
	public static WDObjet zipAjouteFichier( WDObjet p_objArchive_, WDObjet p_objFichier_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[17]) ;

		try {
			// The cast gives the null the static type CallbackSource, which is what Java overload
			// resolution uses to choose the addFileObject signature.
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.addFileObject( p_objArchive_, p_objFichier_, (CallbackSource)null)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Returns selectFiles' string result for the given pattern; on failure the exception's hint is
	 * returned.
	 */
	public static WDObjet zipSelectionFichier( WDObjet p_objArchive_, String p_objMotif_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[13]) ;

		try {
			l_wdResultat_ = new  WDChaine( fr.pcsoft.wdjava.zip.ZipArchiveManager.selectFiles( p_objArchive_, p_objMotif_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new  WDChaine(e.getHint()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Defaults the creation option to 0.
	 */
	public static WDObjet zipCree( WDObjet p_objArchive_, String p_sNomArchive_) {
		return zipCree( p_objArchive_, p_sNomArchive_, 0) ;
	}

	/**
	 * Creates the archive under the given name and returns create's status.
	 */
	public static WDObjet zipCree( WDObjet p_objArchive_, String p_sNomArchive_,int p_nOption_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[30]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.create( p_objArchive_, p_sNomArchive_, p_nOption_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Defaults the destination to WDEntier4(2), which the five-argument overload reads as mode 2
	 * for extractFileList.
	 */
	public static WDObjet zipExtraitListeFichier( WDObjet p_objArchive_, String p_objMotif_) {
		return zipExtraitListeFichier( p_objArchive_, p_objMotif_, new WDEntier4(2), null, null) ;
	}

	public static WDObjet zipExtraitListeFichier( WDObjet p_objArchive_, String p_objMotif_,WDObjet p_objDestination_) {
		return zipExtraitListeFichier( p_objArchive_, p_objMotif_, p_objDestination_, null, null) ;
	}

	public static WDObjet zipExtraitListeFichier( WDObjet p_objArchive_, String p_objMotif_,WDObjet p_objDestination_,CallbackSource p_callback_) {
		return zipExtraitListeFichier( p_objArchive_, p_objMotif_, p_objDestination_, p_callback_, null) ;
	}

	/**
	 * Same three-way dispatch as zipExtraitTout, applied to the destination, with the pattern
	 * always passed through.
	 */
	public static WDObjet zipExtraitListeFichier( WDObjet p_objArchive_, String p_objMotif_,WDObjet p_objDestination_,CallbackSource p_callback_,CallbackSource p_objDossierContenuDansFichier_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[3]) ;

		try {
			// A numeric destination is used as the mode, and no destination path is given.
			if ( p_objDestination_.checkType( NumericValue.class) != null) {
				return new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractFileList( p_objArchive_, p_objMotif_, p_objDestination_.getInt(), p_callback_, p_objDossierContenuDansFichier_)) ;
			}

			// The two checks are joined with &&, so a null or non-WDObjet callback is never cast;
			// a numeric callback becomes the mode and the arguments shift as in zipExtraitTout.
			if ((p_callback_ instanceof WDObjet) && ((WDObjet)p_callback_).checkType( NumericValue.class) != null) {
				return new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractFileListTo( p_objArchive_, p_objMotif_, p_objDestination_.getString(), ((WDObjet)p_callback_).getInt(), p_objDossierContenuDansFichier_, null)) ;
			}

			// Default case: the destination is read as a string, the mode is 0, and both callbacks
			// stay in place.
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractFileListTo( p_objArchive_, p_objMotif_, p_objDestination_.getString(), 0, p_callback_, p_objDossierContenuDansFichier_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * With an explicit int mode, the destination is always read as a string.
	 */
	public static WDObjet zipExtraitListeFichier( WDObjet p_objArchive_, String p_objMotif_,WDObjet p_objDestination_,int p_objModeOuv_,CallbackSource p_callback_,CallbackSource p_objDossierContenuDansFichier_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[3]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractFileListTo( p_objArchive_, p_objMotif_, p_objDestination_.getString(), p_objModeOuv_, p_callback_, p_objDossierContenuDansFichier_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Defaults to true and option 1.
	 */
	public static WDObjet zipChercheFichier( WDObjet p_objArchive_, String p_objCheminFichierContenuDansArchive_) {
		return zipChercheFichier( p_objArchive_, p_objCheminFichierContenuDansArchive_, true, 1) ;
	}

	public static WDObjet zipChercheFichier( WDObjet p_objArchive_, String p_objCheminFichierContenuDansArchive_,boolean p_bOption_) {
		return zipChercheFichier( p_objArchive_, p_objCheminFichierContenuDansArchive_, p_bOption_, 1) ;
	}

	/**
	 * Returns findFile's integer result for the given in-archive path.
	 */
	public static WDObjet zipChercheFichier( WDObjet p_objArchive_, String p_objCheminFichierContenuDansArchive_,boolean p_bOption_,int p_nOption_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[7]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.findFile( p_objArchive_, p_objCheminFichierContenuDansArchive_, p_bOption_, p_nOption_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Forwards an empty pattern string; its meaning is decided by selectFiles.
	 */
	public static WDObjet zipSelectionFichier( WDObjet p_objArchive_) {
		return zipSelectionFichier( p_objArchive_, "") ;
	}

	/**
	 * Returns listFiles' result as one string.
	 */
	public static WDObjet zipListeFichier( WDObjet p_objArchive_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[14]) ;

		try {
			l_wdResultat_ = new  WDChaine( fr.pcsoft.wdjava.zip.ZipArchiveManager.listFiles( p_objArchive_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new  WDChaine(e.getHint()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Returns the entry the manager reports as current for this archive.
	 */
	public static WDObjet zipFichierEnCours( WDObjet p_objArchive_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[29]) ;

		try {
			l_wdResultat_ = new  WDChaine( fr.pcsoft.wdjava.zip.ZipArchiveManager.getCurrentFile( p_objArchive_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new  WDChaine(e.getHint()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Returns getFileInfo's string for one entry; on failure the exception's hint is returned.
	 */
	public static WDObjet zipInfoFichier( WDObjet p_objArchive_, WDObjet p_objFichierContenuDansArchive_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[28]) ;

		try {
			l_wdResultat_ = new  WDChaine( fr.pcsoft.wdjava.zip.ZipArchiveManager.getFileInfo( p_objArchive_, p_objFichierContenuDansArchive_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new  WDChaine(e.getHint()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Defaults the destination to WDEntier4(2): it is numeric but not 32, so it reaches
	 * extractFile as the destination object.
	 */
	public static WDObjet zipExtraitFichier( WDObjet p_objArchive_, WDObjet p_objFichierContenuDansArchive_) {
		return zipExtraitFichier( p_objArchive_, p_objFichierContenuDansArchive_, new WDEntier4(2), null) ;
	}

	/**
	 * The result type depends on the destination: mode 32 returns a WDBuffer with the content, and
	 * anything else returns a WDEntier4 status, so callers must handle both.
	 */
	public static WDObjet zipExtraitFichier( WDObjet p_objArchive_, WDObjet p_objFichierContenuDansArchive_,WDObjet p_objDestination_,CallbackSource p_callback_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[24]) ;

		try {
			// A non-numeric destination gives null here and skips the buffer branch entirely.
			NumericValue p_objModeOuv_ = p_objDestination_.checkType( NumericValue.class) ;
			if ( p_objModeOuv_ != null) {
				// mode 32: the file content is returned as a buffer
				if (p_objModeOuv_.getInt()  == 32) {
					// This early return still runs the finally block, so the context is released.
					return new WDBuffer( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractFileToBuffer( p_objArchive_, p_objFichierContenuDansArchive_, p_callback_)) ;
				}
			}
			// Both non-32 numbers and non-numeric destinations end up here, with the destination
			// object passed whole so extractFile can tell a mode from a path.
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.extractFile( p_objArchive_, p_objFichierContenuDansArchive_, p_objDestination_, p_callback_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Forwards with no callback.
	 */
	public static WDObjet zipExtraitFichier( WDObjet p_objArchive_, WDObjet p_objFichierContenuDansArchive_,WDObjet p_objDestination_) {
		return zipExtraitFichier( p_objArchive_, p_objFichierContenuDansArchive_, p_objDestination_, null) ;
	}

	/**
	 * Defaults to the uncompressed total.
	 */
	public static WDObjet zipTaille( WDObjet p_objArchive_) {
		return zipTaille( p_objArchive_, false) ;
	}

	/**
	 * Returns the archive's total size as a 64-bit value, compressed or uncompressed depending on
	 * the flag.
	 */
	public static WDObjet zipTaille( WDObjet p_objArchive_,boolean p_bCompresse_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[9]) ;

		try {
			l_wdResultat_ = new WDEntier8( fr.pcsoft.wdjava.zip.ZipArchiveManager.getSize( p_objArchive_, p_bCompresse_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier8(e.getTimestamp()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Forwards null as the new path.
	 */
	public static WDObjet zipRegroupe( WDObjet p_objArchive_, String p_sNomArchive_) {
		return zipRegroupe( p_objArchive_, p_sNomArchive_, null) ;
	}

	/**
	 * Passes the archive name and the optional new path to merge and returns its status.
	 */
	public static WDObjet zipRegroupe( WDObjet p_objArchive_, String p_sNomArchive_,WDObjet p_objNewFullPath_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[27]) ;

		try {
			l_wdResultat_ = new WDEntier4( fr.pcsoft.wdjava.zip.ZipArchiveManager.merge( p_objArchive_, p_sNomArchive_, p_objNewFullPath_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new WDEntier4(e.getSeverity()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Takes no archive and returns the message text for an error code; on failure the exception's
	 * hint is returned.
	 */
	public static WDObjet zipMsgErreur( int p_nCodeErreur_) {
		WDObjet l_wdResultat_ = null ;
		WDContexte l_contexte;

		l_contexte = ContextRegistry.openContextDefault(encodedNames[23]) ;

		try {
			l_wdResultat_ = new  WDChaine( fr.pcsoft.wdjava.zip.ZipArchiveManager.getErrorMessage( p_nCodeErreur_)) ;
		} catch (  fr.pcsoft.wdjava.core.exception.WDAPIException e  ) {
			WDErreurManager.handleException( e) ;
			l_wdResultat_ = new  WDChaine(e.getHint()) ;
		} finally {
			l_contexte.release() ;
		}

		return l_wdResultat_ ;
	}

	/**
	 * Transforms the array in place by XOR-ing each character with a key that depends on its
	 * position, then builds and interns a String from it.
	 */
	private static String decode(char[] charsArr) {
       int i;
       int iLen = charsArr.length;
        // One pass over the array; an empty array skips the loop and yields a zero-length string.
        for (int i2 = 0; iLen > i2; i2++) {
            char c = charsArr[i2];
            // The key repeats every five positions: 50, 91, 41, 127, 65. For example, index 7
            // gives 7 % 5 = 2 and uses key 41, and index 10 gives 0 and uses key 50.
            switch (i2 % 5) {
                case 0:
                    i = 50;
                    break;
                case 1:
                    i = 91;
                    break;
                case 2:
                    i = 41;
                    break;
                case 3:
                    i = 127;
                    break;
                default:
                    i = 65;
                    break;
            }
            // XOR with the same key is its own inverse, so running the same cycle twice over an
            // array restores its original characters.
            charsArr[i2] = (char) (c ^ i);
        }
        // intern returns the shared pooled instance, so equal results from different entries are
        // the same String object.
        return new String(charsArr).intern();
    }

    /**
     * Converts the input to a new char array, which decode then changes in place.
     */
    private static char[] stringToChars(String data) {
        char[] charsOfData = data.toCharArray();
        // Only one-character inputs get this extra XOR with 0x41 (65); that character then also
        // gets key 50 in decode, since it sits at index 0.
        if (charsOfData.length == 1) {
            charsOfData[0] = (char) (charsOfData[0] ^ 0x41);
        }

        return charsOfData;
    }

    /**
     * Built once during class initialization, before any public method can run; the methods use
     * entries 0 through 33 as the context names passed to openContextDefault.
     */
    private static final String[] encodedNames = {
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars(""))
    };
}
