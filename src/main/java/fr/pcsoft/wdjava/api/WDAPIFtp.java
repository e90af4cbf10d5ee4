package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.ftp.FtpManager;

/**
 * Les APIs Ftp.
 */
public class WDAPIFtp
{
	/**
	 * <code>
	 * Cette fonction retourne la taille du fichier courant.
	 * </code>
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpTaille()
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[3]);
		try
		{
			long lTaille = FtpManager.getTaille();
			return new WDEntier8( lTaille );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDEntier8( -1 );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction retourne la date et l'heure d'un fichier sur le serveur FTP.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @param p_sNomfichierdistant Nom du fichier distant.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpDateHeure( int p_nHandle , String p_sNomfichierdistant )
	{
		return ftpDateHeure( p_nHandle , p_sNomfichierdistant , 0 );
	}

	/**
	 * <code>
	 * Cette fonction retourne l'heure.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpHeure( int p_nHandle )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[10]);
		try
		{
			String sResultat = FtpManager.getHeure( p_nHandle );
			return new WDChaine( sResultat );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDChaine( e.getHint() );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction permet de fermer la connexion en cours sur le serveur FTP.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpDeconnecte( int p_nHandle )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[1]);
		try
		{
			FtpManager.deconnecte( p_nHandle );
			return new WDBooleen( true );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDBooleen( false );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction supprime un fichier sur le serveur FTP.
	 * Remarque : En cas d'erreur, la fonction retourne Faux.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @param p_sNomfichierdistant Nom du fichier distant.
	 * @return <b>WDBooleen</b>
	 */
	public static WDBooleen ftpSupprimeFichier( int p_nHandle , String p_sNomfichierdistant )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[2]);
		try
		{
			FtpManager.supprimeFichier( p_nHandle , p_sNomfichierdistant );
			return new WDBooleen( true );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDBooleen( false );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction télécharge un fichier distant du serveur FTP.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @param p_sFichierdistant Fichier distant.
	 * @param p_sLocalFichier Fichier local.
	 * @param p_ceProc Procédure de callback, ou position de reprise.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpRecupere( int p_nHandle , String p_sFichierdistant , String p_sLocalFichier , CallbackSource p_ceProc )
	{
		// un numérique passé à la place de la procédure est la position de reprise
		if( p_ceProc instanceof WDObjet )
		{
			WDObjet wd = (WDObjet)p_ceProc;
			if( wd.checkType( NumericValue.class ) != null )
				return ftpRecupere( p_nHandle , p_sFichierdistant , p_sLocalFichier , null , wd.getInt() );
		}
		return ftpRecupere( p_nHandle , p_sFichierdistant , p_sLocalFichier , p_ceProc , 0 );
	}

	/**
	 * <code>
	 * Cette fonction télécharge un fichier distant du serveur FTP.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @param p_sFichierdistant Fichier distant.
	 * @param p_sLocalFichier Fichier local.
	 * @param p_ceProc Procédure de callback.
	 * @param p_nPositionreprise Position de reprise.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpRecupere( int p_nHandle , String p_sFichierdistant , String p_sLocalFichier , CallbackSource p_ceProc , int p_nPositionreprise )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[16]);
		try
		{
			FtpManager.recupere( p_nHandle , p_sFichierdistant , p_sLocalFichier , p_ceProc , p_nPositionreprise );
			return new WDBooleen( true );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDBooleen( false );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction liste les fichiers qui correspondent au masque passé en paramètre.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDEntier4</b>
	 */
	public static WDObjet ftpListeFichier( int p_nHandle , String p_sMasqueNomDuFichier , CallbackSource p_ceCallback , int p_nModeFichier , WDObjet p_vParamCallback )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[9]);
		try
		{
			int nNbFichiers = FtpManager.listeFichier( p_nHandle , p_sMasqueNomDuFichier , p_ceCallback , p_nModeFichier , p_vParamCallback );
			return new WDEntier4( nNbFichiers );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDEntier4( 0 );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction liste les fichiers qui correspondent au masque passé en paramètre.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDEntier4</b>
	 */
	public static WDObjet ftpListeFichier( int p_nHandle , String p_sMasqueNomDuFichier , CallbackSource p_ceCallback , int p_nModeFichier )
	{
		return ftpListeFichier( p_nHandle , p_sMasqueNomDuFichier , p_ceCallback , p_nModeFichier , null );
	}

	/**
	 * <code>
	 * Cette fonction retourne la taille du fichier FichierDistant.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @param p_sNomfichierdistant Nom du fichier distant.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpTaille( int p_nHandle , String p_sNomfichierdistant )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[3]);
		try
		{
			long lTaille = FtpManager.getTailleFichier( p_nHandle , p_sNomfichierdistant );
			return new WDEntier8( lTaille );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDEntier8( -1 );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction retourne le nom du fichier courant.
	 * </code>
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpNom()
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[18]);
		try
		{
			String sNom = FtpManager.getNom();
			return new WDChaine( sNom );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDChaine( e.getHint() );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction retourne les attributs du fichier courant.
	 * </code>
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpAttribut()
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[7]);
		try
		{
			String sNom = FtpManager.getAttribut();
			return new WDChaine( sNom );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDChaine( e.getHint() );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction crée un répertoire sur le serveur distant.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @param p_sNomRepertoire Nom du répertoire.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpRepCree( int p_nHandle , String p_sNomRepertoire )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[11]);
		try
		{
			FtpManager.creeRepertoire( p_nHandle , p_sNomRepertoire );
			return new WDBooleen( true );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDBooleen( false );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction change le répertoire courant pour le répertoire NouveauRépertoire.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @param p_sNouveaurepertoire Nouveau répertoire.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpRepEnCours( int p_nHandle , String p_sNouveaurepertoire )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[6]);
		try
		{
			FtpManager.setRepEnCours( p_nHandle , p_sNouveaurepertoire );
			return new WDBooleen( true );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDBooleen( false );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction retourne le nom du répertoire courant.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpRepEnCours( int p_nHandle )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[6]);
		try
		{
			String sResultat = FtpManager.getRepEnCours( p_nHandle );
			return new WDChaine( sResultat );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDChaine( e.getHint() );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction modifie le nom d&rsquo;un fichier sur un serveur FTP.
	 * Remarque : En cas d'erreur, la fonction retourne Faux.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @param p_sNomactuel Nom actuel.
	 * @param p_sNouveaunom Nouveau nom.
	 * @return <b>WDBooleen</b>
	 */
	public static WDBooleen ftpRenommeFichier( int p_nHandle , String p_sNomactuel , String p_sNouveaunom )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[15]);
		try
		{
			FtpManager.renommeFichier( p_nHandle , p_sNomactuel , p_sNouveaunom );
			return new WDBooleen( true );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDBooleen( false );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction supprime un répertoire sur le serveur FTP.
	 * Remarque : En cas d&rsquo;erreur, la fonction retourne Faux.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @param p_sNomRepertoire Nom du répertoire.
	 * @return <b>WDBooleen</b>
	 */
	public static WDBooleen ftpRepSupprime( int p_nHandle , String p_sNomRepertoire )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[4]);
		try
		{
			FtpManager.supprimeRepertoire( p_nHandle , p_sNomRepertoire );
			return new WDBooleen( true );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDBooleen( false );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction exécute une commande du protocole FTP.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @param p_sNomCommande Commande à exécuter.
	 * @param p_vResultat Résultat de la commande.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpCommande( int p_nHandle , String p_sNomCommande , WDObjet p_vResultat )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[17]);
		try
		{
			FtpManager.commande( p_nHandle , p_sNomCommande , p_vResultat );
			return new WDBooleen( true );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDBooleen( false );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction exécute une commande du protocole FTP.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpCommande( int p_nHandle , String p_sNomCommande , WDObjet p_vFonction , WDObjet p_vParametresFonction , int p_nModeFonction , WDObjet p_wdTaillePaquet )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[17]);
		try
		{
			FtpManager.commandeAvecCallback( p_nHandle, p_sNomCommande, p_vFonction, p_vParametresFonction, p_nModeFonction, p_wdTaillePaquet != null ? p_wdTaillePaquet.getDonneeBinaire() : null );
			return new WDBooleen( true );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDBooleen( false );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction copie en local un fichier distant sur le serveur FTP.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpRecupere( int p_nHandle , String p_sFichierdistant , String p_sLocalFichier )
	{
		return ftpRecupere( p_nHandle , p_sFichierdistant , p_sLocalFichier , null , 0 );
	}

	/**
	 * <code>
	 * Cette fonction permet d&rsquo;envoyer un fichier local sur un serveur FTP.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpEnvoie( int p_nHandle , String p_sFichierlocal , String p_sFichieradistance , CallbackSource p_ceProc , int p_nPositionreprise )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[0]);
		try
		{
			FtpManager.envoie( p_nHandle , p_sFichierlocal , p_sFichieradistance , p_ceProc , p_nPositionreprise );
			return new WDBooleen( true );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDBooleen( false );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction retourne la date.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpDate( int p_nHandle )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[5]);
		try
		{
			String sResultat = FtpManager.getDate( p_nHandle );
			return new WDChaine( sResultat );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDChaine( e.getHint() );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction retourne la date.
	 * </code>
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpDate()
	{
		return ftpDate( 0 );
	}

	/**
	 * <code>
	 * Cette fonction retourne la date et l'heure.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpDateHeure( int p_nHandle )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[13]);
		try
		{
			String sResultat = FtpManager.getDateHeure( p_nHandle );
			return new WDChaine( sResultat );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDChaine( e.getHint() );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction crée une nouvelle connexion à un serveur FTP distant.
	 * </code>
	 * @param p_sNomserveur
	 * @param p_sLogin
	 * @param p_sMotdepasse
	 * @param p_nPortduserveur
	 * @param p_nModeconnexion
	 * @param p_wdDureemax Durée maximale, en secondes.
	 * @param p_sFTPAccount
	 * @param p_sFTPProxy
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpConnecte( String p_sNomserveur , String p_sLogin , String p_sMotdepasse , int p_nPortduserveur , int p_nModeconnexion , WDObjet p_wdDureemax , String p_sFTPAccount , String p_sFTPProxy )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[12]);
		try
		{
			int nHandle = FtpManager.connecte( p_sNomserveur , 
							   p_sLogin , 
							   p_sMotdepasse , 
							   p_nPortduserveur , 
							   p_nModeconnexion , 
							   ValueConverter.getIntFromObjet( p_wdDureemax , TimeUnit2.SECOND ) , 
							   p_sFTPAccount , 
							   p_sFTPProxy );
			return new WDEntier4( nHandle );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDEntier4( e.getSeverity() );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction retourne l'heure.
	 * </code>
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpHeure()
	{
		return ftpHeure( 0 );
	}

	/**
	 * <code>
	 * Cette fonction crée une nouvelle connexion à un serveur FTP distant.
	 * </code>
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpConnecte( String p_sNomserveur, String p_sLogin, String p_sMotdepasse , int p_nPortduserveur , int p_nModeconnexion , int p_wdDureemax )
	{
		return ftpConnecte( p_sNomserveur, p_sLogin, p_sMotdepasse , p_nPortduserveur , p_nModeconnexion , new WDEntier4(p_wdDureemax), "", "" );
	}

	/**
	 * <code>
	 * Cette fonction exécute une commande du protocole FTP.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpCommande( int p_nHandle , String p_sNomCommande , WDObjet p_vFonction , WDObjet p_vParametresFonction , int p_nModeFonction )
	{
		return ftpCommande( p_nHandle , p_sNomCommande , p_vFonction , p_vParametresFonction , p_nModeFonction , null );
	}

	/**
	 * <code>
	 * Cette fonction retourne les attributs d&rsquo;un fichier sur le serveur distant.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @param p_sNomfichierdistant Nom du fichier distant.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpAttribut( int p_nHandle , String p_sNomfichierdistant )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[7]);
		try
		{
			String sResultat = FtpManager.getAttributFichier( p_nHandle , p_sNomfichierdistant );
			return new WDChaine( sResultat );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDChaine( contextNames[14] );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction teste l&rsquo;existence d&rsquo;un fichier sur le serveur distant.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @param p_sNomfichierdistant Nom du fichier distant.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpFichierExiste( int p_nHandle , String p_sNomfichierdistant )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[8]);
		try
		{
			boolean bResultat = FtpManager.fichierExiste( p_nHandle , p_sNomfichierdistant );
			return new WDBooleen( bResultat );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDBooleen( e.isFlagged() );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction retourne la date et l'heure.
	 * </code>
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpDateHeure()
	{
		return ftpDateHeure( 0 );
	}

	/**
	 * <code>
	 * Cette fonction retourne l&rsquo;heure d&rsquo;un fichier sur le serveur.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpHeure( int p_nHandle , String p_sNomfichierdistant , int p_nPolice )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[10]);
		try
		{
			String sResultat = FtpManager.getHeureFichier( p_nHandle , p_sNomfichierdistant , p_nPolice );
			return new WDChaine( sResultat );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDChaine( e.getHint() );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction retourne la date d&rsquo;un fichier sur le serveur.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpDate( int p_nHandle , String p_sNomfichierdistant , int p_nPolice )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[5]);
		try
		{
			String sResultat = FtpManager.getDateFichier( p_nHandle , p_sNomfichierdistant , p_nPolice );
			return new WDChaine( sResultat );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDChaine( e.getHint() );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * 
	 * @param p_nHandle Handle de la connexion.
	 * @param p_sLocalFichier
	 * @param p_sFichierdistant
	 * @param p_ceCallback Procédure de callback, ou position de reprise.
	 * @return
	 */
	public static WDObjet ftpEnvoie( int p_nHandle , String p_sLocalFichier , String p_sFichierdistant , CallbackSource p_ceCallback )
	{
		// un numérique passé à la place de la procédure est la position de reprise
		if( p_ceCallback instanceof WDObjet )
		{
			WDObjet wd = (WDObjet)p_ceCallback;
			if( wd.checkType( NumericValue.class ) != null )
				return ftpEnvoie( p_nHandle , p_sLocalFichier , p_sFichierdistant , null , wd.getInt() );
		}
		return ftpEnvoie( p_nHandle , p_sLocalFichier , p_sFichierdistant , p_ceCallback , 0 );
	}

	/**
	 * <code>
	 * Cette fonction crée une nouvelle connexion à un serveur FTP distant.
	 * </code>
	 * @return <b>WDEntier4</b>
	 */
	public static WDObjet ftpConnecte( String p_sNomserveur, String p_sLogin, String p_sMotdepasse )
	{
		int nPort = -1; // port par défaut
		int nProtocolMode = 1;
		int nTimeOut = 20; // timeout par défaut
		String sFTPAccount = "";
		String sFTPProxy = "";
		return ftpConnecte( p_sNomserveur, p_sLogin, p_sMotdepasse , nPort , nProtocolMode , new WDEntier4(nTimeOut), sFTPAccount, sFTPProxy );
	}

	/**
	 * <code>
	 * Cette fonction crée une nouvelle connexion à un serveur FTP distant.
	 * </code>
	 * @return <b>WDEntier4</b>
	 */
	public static WDObjet ftpConnecte( String p_sNomserveur, String p_sLogin, String p_sMotdepasse , int p_nPortduserveur )
	{
		return ftpConnecte( p_sNomserveur, p_sLogin, p_sMotdepasse , p_nPortduserveur , 1 , new WDEntier4(20), "", "" );
	}

	/**
	 * <code>
	 * Cette fonction crée une nouvelle connexion à un serveur FTP distant.
	 * </code>
	 * @return <b>WDEntier4</b>
	 */
	public static WDObjet ftpConnecte( String p_sNomserveur )
	{
		return ftpConnecte( p_sNomserveur, "", "" , -1 , 1 , new WDEntier4(20), "", "" );
	}

	/**
	 * <code>
	 * Cette fonction crée une nouvelle connexion à un serveur FTP distant.
	 * </code>
	 * @return <b>WDEntier4</b>
	 */
	public static WDObjet ftpConnecte( String p_sNomserveur, String p_sLogin )
	{
		return ftpConnecte( p_sNomserveur, p_sLogin, "" , -1 , 1 , new WDEntier4(20), "", "" );
	}

	/**
	 * <code>
	 * Cette fonction crée une nouvelle connexion à un serveur FTP distant.
	 * </code>
	 * @return <b>WDEntier4</b>
	 */
	public static WDObjet ftpConnecte( String p_sNomserveur, String p_sLogin, String p_sMotdepasse , int p_nPortduserveur , int p_nModeconnexion )
	{
		return ftpConnecte( p_sNomserveur, p_sLogin, p_sMotdepasse , p_nPortduserveur , p_nModeconnexion , new WDEntier4(20), "", "" );
	}

	// à partir de cette méthode: surcharges de méthode, qui remplissent les derniers paramètres optionnels au valeur par défaut
	
	/**
	 * <code>
	 * Cette fonction liste les fichiers qui correspondent au masque passé en paramètre.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDEntier4</b>
	 */
	public static WDObjet ftpListeFichier( int p_nHandle , String p_sMasqueNomDuFichier , CallbackSource p_ceCallback )
	{
		return ftpListeFichier( p_nHandle , p_sMasqueNomDuFichier , p_ceCallback , 3 , null );
	}

	/**
	 * <code>
	 * Cette fonction crée une nouvelle connexion à un serveur FTP distant.
	 * </code>
	 * @param p_sNomserveur
	 * @param p_sLogin
	 * @param p_sMotdepasse
	 * @param p_nPortduserveur
	 * @param p_nModeconnexion
	 * @param p_wdDureemax
	 * @param p_sFTPAccount
	 * @return <b>WDEntier4</b>
	 */
	public static WDObjet ftpConnecte( String p_sNomserveur, String p_sLogin, String p_sMotdepasse , int p_nPortduserveur , int p_nModeconnexion , int p_wdDureemax , String p_sFTPAccount )
	{
		return ftpConnecte( p_sNomserveur, p_sLogin, p_sMotdepasse , p_nPortduserveur , p_nModeconnexion , new WDEntier4(p_wdDureemax), p_sFTPAccount, "" );
	}

	/**
	 * <code>
	 * Cette fonction retourne la date et l'heure d'un fichier sur le serveur FTP.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpDateHeure( int p_nHandle , String p_sNomfichierdistant , int p_nPolice )
	{
		WDContexte contexte = ContextRegistry.openContextDefault(contextNames[5]);
		try
		{
			String sResultat = FtpManager.getDateHeureFichier( p_nHandle , p_sNomfichierdistant , p_nPolice );
			return new WDChaine( sResultat );
		}
		catch( WDBaseException e )
		{
			WDErreurManager.handleError( e );
			return new WDChaine( e.getHint() );
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * <code>
	 * Cette fonction exécute une commande du protocole FTP.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpCommande( int p_nHandle , String p_sNomCommande , WDObjet p_vFonction , WDObjet p_vParametresFonction )
	{
		return ftpCommande( p_nHandle , p_sNomCommande , p_vFonction , p_vParametresFonction , 0 , null );
	}

	/**
	 * <code>
	 * Cette fonction exécute une commande du protocole FTP.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpCommande( int p_nHandle , String p_sNomCommande )
	{
		return ftpCommande( p_nHandle , p_sNomCommande , new WDChaine() );
	}

	/**
	 * <code>
	 * Cette fonction permet d&rsquo;envoyer un fichier local sur un serveur FTP.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpEnvoie( int p_nHandle , String p_sFichierlocal , String p_sFichieradistance )
	{
		return ftpEnvoie( p_nHandle , p_sFichierlocal , p_sFichieradistance , null , 0 );
	}

	/**
	 * <code>
	 * Cette fonction retourne la date d&rsquo;un fichier sur le serveur.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpDate( int p_nHandle , String p_sNomfichierdistant )
	{
		return ftpDate( p_nHandle , p_sNomfichierdistant , 0 );
	}

	/**
	 * <code>
	 * Cette fonction retourne l&rsquo;heure d&rsquo;un fichier sur le serveur.
	 * </code>
	 * @param p_nHandle Handle de la connexion.
	 * @return <b>WDObjet</b>
	 */
	public static WDObjet ftpHeure( int p_nHandle , String p_sNomfichierdistant )
	{
		return ftpHeure( p_nHandle , p_sNomfichierdistant , 0 );
	}

	// ------------------------------------------------------------------------------------------ 
	// déchiffrement des noms de contexte API
	// ------------------------------------------------------------------------------------------ 
	private static String decryptChars( final char[] tspcDecryptRef )
	{
		final int nSize = tspcDecryptRef.length;
		char c;
		for( int i=0; (nSize > i) ;i++ )
		{
			c = tspcDecryptRef[i];
			switch( i % 5 )
			{
				case 0: tspcDecryptRef[i]=(char)(c ^  21); break;
				case 1: tspcDecryptRef[i]=(char)(c ^  75); break;
				case 2: tspcDecryptRef[i]=(char)(c ^  51); break;
				case 3: tspcDecryptRef[i]=(char)(c ^  24); break;
				default:tspcDecryptRef[i]=(char)(c ^ 122); break;
			}
		}
		return (new String(tspcDecryptRef)).intern();
	}

	private static char[] stringToChars( final String sContextDeclaration )
	{
		char tspcContextDeclaration[] = sContextDeclaration.toCharArray();
		if( tspcContextDeclaration.length == 1 )
			tspcContextDeclaration[0] ^= 122;
		return tspcContextDeclaration;
	}

	private static final String contextNames[] = {
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) ), 
		decryptChars( stringToChars( "" ) )
	};
}
