package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ObjectMessageException;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.geo.GeoException;
import fr.pcsoft.wdjava.geo.GeoUtils;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.geo.map.StyledMapElement;
import fr.pcsoft.wdjava.geo.map.WDCarteImage;
import fr.pcsoft.wdjava.geo.map.WDMarqueur;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;

/**
 * API de gestion des cartes.<br>
 * <br>
 */
public class WDAPICarte {
	private static final int CONTEXT_FLAGS = 13;

	
	private static final String[] encodedStrings = {decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars(""))
};

	/**
	 * Recuperation de la licence de la carte Google Maps
	 */
	public final static WDChaine gglRecupereLicence( int cle )
	{
		WDContexte cnt = ContextRegistry.openContextDefault(WDAPICarte.encodedStrings[32]);
		try
		{
		
			switch( cle )
			{
				case 1 : return new WDChaine();
			}		
		}
		catch(Exception e)
		{
			AssertChecks.logError( WDAPICarte.encodedStrings[33] ,e);
		}
		finally
		{
			cnt.release();
		}
		return new WDChaine();
	}
		
	/**
	 * Recuperation de la position centrale dans une carte
	 */
	public static WDGeoPosition carteRecuperePosition()
	{
		return carteRecuperePosition(null);
	}

	/**
	 * Recuperation de la position centrale dans une carte
	 */
	public static WDGeoPosition carteRecuperePosition( WDObjet objetCarte )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[29]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			return carte.getPositionCentrale();
		}
		finally
		{
			cnt.release();
		}
	}

	/**
	 * Changement de la position centrale dans une carte
	 */
	public static WDBooleen carteAffichePosition( WDObjet objetCarte, WDObjet objetPosition )
	{
		return carteAffichePosition(objetCarte, objetPosition, null);
	}

	/**
	 * Changement de la position centrale dans une carte
	 */
	public static WDBooleen carteAffichePosition( WDObjet objetCarte, WDObjet objetPosition, final CallbackSource callback)
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[26]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			carte.moveTo(objetPosition, true, callback);
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );			
		}
		finally
		{
			cnt.release();
		}
	}

	/**
	 * Affichage d'une zone de la carte delimitee par deux positions.<br>
	 * 
	 * @param objetCarte Objet carte dont on souhaite modifier la position.
	 * @param objetPosition Premiere position delimitant la zone.
	 * @param objetZoom Seconde position delimitant la zone.
	 * @param callback 
	 * @return
	 */
	public static WDBooleen carteAfficheZone(WDObjet objetCarte,
			WDObjet objetPosition,
			WDObjet objetZoom,
			boolean iSmoothMove, 
			final CallbackSource callback)
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[24]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			carte.moveTo(asGeoPosition(objetPosition, 2),
					asGeoPosition(objetZoom, 3),
					iSmoothMove, 
					callback);
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}
	}

	/**
	 * Affichage d'une zone de la carte delimitee par deux positions.<br>
	 * 
	 * @param objetCarte Objet carte dont on souhaite modifier la position.
	 * @param objetPosition Premiere position delimitant la zone.
	 * @param objetZoom Seconde position delimitant la zone.
	 * @return
	 */
	public static WDBooleen carteAfficheZone(WDObjet objetCarte,
			WDObjet objetPosition,
			WDObjet objetZoom,
			boolean iSmoothMove)
	{
		return carteAfficheZone(objetCarte, objetPosition, objetZoom, iSmoothMove, null);
	}

	/**
	 * Affichage d'une zone de la carte delimitee par deux positions.<br>
	 * 
	 * @param objetCarte Objet carte dont on souhaite modifier la position.
	 * @param objetPosition Premiere position delimitant la zone.
	 * @param objetZoom Seconde position delimitant la zone.
	 * @return
	 */
	public static WDBooleen carteAfficheZone(WDObjet objetCarte,
			WDObjet objetPosition,
			WDObjet objetZoom)
	{
		return carteAfficheZone(objetCarte, objetPosition, objetZoom, true, null);
	}
	
	
	/**
	 * Recuperation d'une information sur une position donnee dans un objet carte.<br>
	 * 
	 * @param objetCarte 
	 * @param objetGeoPosition
	 * @return
	 */
	public static WDChaine carteInfoPosition( WDObjet objetCarte
													, WDObjet objetGeoPosition)
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[13]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			WDGeoPosition geoPos = asGeoPosition(objetGeoPosition, 2);
			
			return new WDChaine(carte.getInfoPosition( geoPos ));
		}
		finally
		{
			cnt.release();
		}
	}

	/**
	 * Recuperation d'une information sur une position donnee dans un objet carte.<br>
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public static WDGeoPosition carteInfoXY(WDObjet objetCarte, int x, int y)
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[12]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			
			return carte.getInfoXY( x, y );
		}
		finally
		{
			cnt.release();
		}
	}
	

	/**
	 * Suppression de tous les objets de la carte.<br>
	 * 
	 * @return
	 */
	public static void carteSupprimeTout()
	{
		carteSupprimeTout(null);
	}

	/**
	 * Suppression de tous les objets de la carte.<br>
	 * 
	 * @return
	 */
	public static void carteSupprimeTout( WDObjet objetCarte )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[28]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			carte.supprimerTout();
		}
		finally
		{
			cnt.release();
		}
	}

	/**
	 * Suppression d'une forme ou de toutes les formes de la carte.<br>
	 * 
	 * @param objetForme
	 * @return
	 */
	public static WDObjet carteSupprimeForme( WDObjet objetForme )
	{
		return carteSupprimeForme(null, objetForme);
	}

	/**
	 * Suppression d'une forme ou de toutes les formes de la carte.<br>
	 * 
	 * @param objetCarte
	 * @param objetForme
	 * @return
	 */
	public static WDObjet carteSupprimeForme( WDObjet objetCarte
			                                      , WDObjet objetForme )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[14]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			try {
			if( objetForme != null )
				carte.removeShape( objetForme );
			else
				carte.removeAllShapes();
			} catch (GeoException e) {
				throw e;
			}
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}
	}

	/**
	 * Ajout d'une forme sur la carte.<br>
	 * 
	 * @param objetCarte
	 * @param objetForme
	 * @return
	 */
	public static WDObjet carteAjouteForme( WDObjet objetCarte
		                                        , WDObjet objetForme )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[15]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte(objetCarte, 1);
			
			carte.addMapObject(asMapObject(objetForme, 2));
			
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}
	}

	/**
	 * Mise a jour a jour d'une forme sur la carte.<br>
	 * 
	 * @param objetForme
	 * @return
	 */
	public static WDObjet carteModifieForme( WDObjet objetCarte
		                                         , WDObjet objetForme )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[3]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			carte.modifyMapObject(asMapObject(objetForme, 2));
			
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}
	}

	/**
	 * Suppression d'une image ou de toutes les images de la carte.<br>
	 * 
	 * @param objetImage
	 * @return
	 */
	public static WDObjet carteSupprimeImage( WDObjet objetImage )
	{
		return carteSupprimeImage(null, objetImage);
	}

	/**
	 * Suppression d'une image ou de toutes les images de la carte.<br>
	 * 
	 * @param objetCarte
	 * @param objetImage
	 * @return
	 */
	public static WDObjet carteSupprimeImage( WDObjet objetCarte
			                              		  , WDObjet objetImage )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[17]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			
			try {
			if( objetImage != null )
				carte.removeImage( objetImage );
			else
				carte.removeAllImages();
			} catch (GeoException e) {
				throw e;
			}
			
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}
	}

	/**
	 * Ajout d'une image dans la carte.<br>
	 * 
	 * @param objetCarte 
	 * @param objetImage
	 * @return
	 */
	public static WDObjet carteAjouteImage( WDObjet objetCarte
											    , WDObjet objetImage )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[34]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte(objetCarte, 1);
			carte.addMapObject(asImage(objetImage, 2));
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}		
	}
	
	/**
	 * Mise a jour a jour d'une image sur la carte.<br>
	 * 
	 * @param objetImage
	 * @return
	 */
	public static WDObjet carteModifieImage( WDObjet objetCarte
			                                     , WDObjet objetImage )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[27]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			carte.modifyMapObject(asImage(objetImage, 2));
			
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}
	}

	/**
	 * Capture d'une image de la carte.<br>
	 * 
	 * @param objetCarte
	 * @param callback
	 */
	public static final void carteRecupereImage( WDObjet objetCarte, final CallbackSource callback )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[10]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			carte.snapshot(callback);
		}
		finally
		{
			cnt.release();
		}
	}

	/**
	 * Recupere le style de la carte.<br>
	 * 
	 * @param objetCarte
	 * @return
	 */
	public static WDObjet carteRecupereStyle(WDObjet objetCarte)
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[23]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			return new WDEntier4( carte.getCurrentMapStyle() );
		}
		finally
		{
			cnt.release();
		}
		
	}

	/**
	 * Changement du style de la carte.<br>
	 * 
	 * @param iType
	 * @return
	 */
	public static WDObjet carteChangeStyle(WDObjet elementCarte, int iType)
	{
		return carteChangeStyle(elementCarte, iType, "");
	}

	/**
	 * Changement du style de la carte.<br>
	 * 
	 * @param elementCarte 
	 * @param iType
	 * @return
	 */
	public static WDObjet carteChangeStyle(WDObjet elementCarte, int iType, String sConfiguration0X80)
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[20]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( elementCarte, 1 );
			carte.setMapStyleConfig(iType, sConfiguration0X80);
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}
	}

	/**
	 * Suivi du deplacement de la carte.<br>
	 * 	 
	 * @return
	 */
	public static WDBooleen carteSuitDeplacement(WDObjet objetCarte)
	{
		return carteSuitDeplacement(objetCarte, false, null);
	}	

	/**
	 * Suivi du deplacement de la carte.<br>
	 * 	 
	 * @return
	 */
	public static WDBooleen carteSuitDeplacement(WDObjet objetCarte, boolean bComplete)
	{
		return carteSuitDeplacement(objetCarte, bComplete, null);
	}	
	
	/**
	 * Suivi du deplacement de la carte.<br>
	 * 	 
	 * @return
	 */
	public static WDBooleen carteSuitDeplacement(WDObjet objetCarte, boolean bComplete, final CallbackSource callback)
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[9]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			carte.suivreDeplacement(bComplete, callback);
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportException(cnt, e);
			return new WDBooleen( e.getResultValue() );			
		}
		finally
		{
			cnt.release();
		}		
	}

	/**
	 * Arret du suivi du deplacement de la carte.<br>
	 * 	 
	 * @return
	 */
	public static void carteFinDéplacement()
	{
		carteFinDeplacement(null);
	}
	
	
	/**
	 * Arret du suivi du deplacement de la carte.<br>
	 * 	 *
	 * @return
	 */
	public static void carteFinDeplacement( WDObjet objetCarte )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[19]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			carte.stopperSuiviDeplacement();
		}
		finally
		{
			cnt.release();
		}		
	}

	/**
	 * Ajout d'un itineraire.<br>
	 * 
	 * @param objetIntineraire
	 * @return
	 */
	public static WDChaine carteAjouteItineraire(WDObjet objetCarte,
													   WDObjet objetItineraire )
	{
		return carteAjouteItineraire(objetCarte, objetItineraire, 4, -1, -1, -1);
	}
	
	/**
	 * Ajout d'un itineraire.<br>
	 * 
	 * @param objetIntineraire
	 * @return
	 */
	public static WDChaine carteAjouteItineraire(WDObjet objetCarte,
													   WDObjet objetItineraire,
													   int iMode )
	{
		return carteAjouteItineraire(objetCarte, objetItineraire, iMode, -1, -1, -1);
	}
	
	/**
	 * Ajout d'un itineraire.<br>
	 * 
	 * @param objetIntineraire
	 * @return
	 */
	public static WDChaine carteAjouteItineraire(WDObjet objetCarte,
													   WDObjet objetItineraire,
													   int iMode,
													   int iPrefBordure )
	{
		return carteAjouteItineraire(objetCarte, objetItineraire, iMode, iPrefBordure, -1, -1);
	}

	/**
	 * Ajout d'un itineraire.<br>
	 * 
	 * @param objetIntineraire
	 * @return
	 */
	public static WDChaine carteAjouteItineraire(WDObjet objetCarte,
													   WDObjet objetItineraire,
													   int iMode,
													   int iPrefBordure,
													   int iPrefAutoroute
													   )
	{
		return carteAjouteItineraire(objetCarte, objetItineraire, iMode, iPrefBordure, iPrefAutoroute, -1);
	}

	/**
	 * Ajout d'un itineraire.<br>
	 * 
	 * @param objetIntineraire
	 * @return
	 */
	public static WDChaine carteAjouteItineraire(WDObjet objetCarte,
													   WDObjet objetItineraire,
													   int iMode,
													   int iPrefBordure,
													   int iPrefAutoroute,
													   int iPrefTunnel
													   )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[11]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte(objetCarte, 1);
			String sResult = carte.ajouterItineraire(objetItineraire, iMode, iPrefBordure, iPrefAutoroute, iPrefTunnel); 
			return new WDChaine(sResult);
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDChaine();
		}
		finally
		{
			cnt.release();
		}		
	}
	
	/**
	 * Suppression de l'itineraire demande.<br>
	 * 
	 * @param idItineraire Identifiant de l'itineraire a supprimer.<br>
	 * @return
	 */
	public static WDBooleen carteSupprimeItineraire( WDObjet objetCarte, String idItineraire )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[10]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte(objetCarte, 1);
			carte.supprimerItineraire(idItineraire);
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}		
	}
	
	/**
	 * Ajout d'un marqueur sur la carte.<br>
	 * 
	 * @param objetCarte 
	 * @param objetMarqueur Objet marqueur
	 * @return
	 */
	public static WDBooleen carteAjouteMarqueur( WDObjet objetCarte
													 , WDObjet objetMarqueur )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[22]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );

			WDGeoPosition pos = objetMarqueur.checkType(WDGeoPosition.class);
			
			if (pos != null)
			{
				carte.addMarker(pos);
			}
			else
			{	
				WDMarqueur marqueur = asMarker(objetMarqueur, 2); 
				carte.addMarker(marqueur);
			}
			
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}		
	}
		
	/**
	 * Ajout d'un marqueur sur la carte.<br>
	 * 
	 * @param fLatitude 
	 * @param fLongitude 
	 * @return
	 */
	public static WDBooleen carteAjouteMarqueur( WDObjet objetCarte
													 , double fLatitude
													 , double fLongitude )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[22]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			carte.addMarker(fLatitude, fLongitude);
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}		
	}	
	
	/**
	 * Modification du marqueur de la carte.<br>
	 * 
	 * @param objetMarqueur Objet marqueur
	 * @return
	 */
	public static WDBooleen carteModifieMarqueur( WDObjet obj1, WDObjet obj2 )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[5]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( obj1, 1 );
			carte.modifyMapObject(asMarker(obj2, 2));
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}	
	}
	
	/**
	 * Suppression d'un marqueur ou de tous les marqueurs de la carte.<br>
	 * Les marqueurs utilises pour le depot d'itineraires ne sont pas supprimes.<br>
	 * 	 * 
	 * @return
	 */
	public static WDBooleen carteSupprimeMarqueur()
	{
		return carteSupprimeMarqueur(null, null);
	}
	
	/**
	 * Suppression d'un marqueur ou de tous les marqueurs de la carte.<br>
	 * Les marqueurs utilises pour le depot d'itineraires ne sont pas supprimes.<br>
	 * 	 * 
	 * @param objetCarte 
	 * @return
	 */
	public static WDBooleen carteSupprimeMarqueur( WDObjet objetCarte )
	{
		return carteSupprimeMarqueur(objetCarte, null);
		
	}

	/**
	 * Suppression d'un marqueur ou de tous les marqueurs de la carte.<br>
	 * Les marqueurs utilises pour le depot d'itineraires ne sont pas supprimes.<br>
	 * 	 * 
	 * @param objetmarqueur marqueur a supprimer, si pas de marqueur, tous les marqueurs (sauf le marqueur d'itineraire) sont supprimes.
	 * @return
	 */
	public static WDBooleen carteSupprimeMarqueur(WDObjet objetCarte, WDObjet objetmarqueur)
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[30]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			try {
			
			if( objetmarqueur == null )
				carte.removeAllMarkers();
			else
				carte.removeMarker(objetmarqueur);
			
			}catch (GeoException e) {
				throw e;
			}
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}	
		
	}
	
	/**
	 * Transmission de la cle de licence de la carte
	 * @param appKey 
	 */
	public static void carteLicenceGgl(String appKey)
	{
		GeoUtils.setDefaultLocation(appKey);
	}
	
	/**
	 * Limite la zone a laquelle le point central de la carte peut acceder.<br>
	 */
	public static WDBooleen carteLimiteZone(WDObjet objetCarte, WDObjet marqueurNO, WDObjet marqueurSE )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[25]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			WDGeoPosition posNO = asGeoPosition(marqueurNO, 2);
			WDGeoPosition posSE = asGeoPosition(marqueurSE, 3);
			carte.setBounds(posNO, posSE);
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}	
	}
	
	/**
	 * Supprime la limitation de la zone a laquelle le point central de la carte peut acceder.
	 */
	public static WDBooleen carteLimiteZone(WDObjet objetCarte)
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[25]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			carte.clearBounds();
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}	
	}
	
	/**
	 * Affiche la popup d'un marqueur sur une carte.<br>
	 * 
	 * @param objetCarte carte sur laquelle se situe le marqueur concerne
	 * @param objetMarqueur Objet marqueur
	 */
	public static WDObjet carteAffichePopup( WDObjet objetCarte, WDObjet objetMarqueur )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[4]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			carte.showMarkerPopup( asMarker(objetMarqueur, 2) );
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}	
	}
	
	/**
	 * Ferme la popup d'un marqueur sur une carte.<br>
	 * 
	 * @param objetCarte carte sur laquelle se situe le marqueur concerne
	 * @param objetMarqueur Objet marqueur
	 */
	public static WDObjet carteFermePopup( WDObjet objetCarte, WDObjet objetMarqueur )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[31]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			carte.hideMarkerPopup(asMarker(objetMarqueur, 2));
			return new WDBooleen( true );
		}
		catch(GeoException e)
		{
			WDErreurManager.reportError(cnt, e.getMessage(), e.getErrorInfo() );
			return new WDBooleen( false );
		}
		finally
		{
			cnt.release();
		}	
	}

	/**
	 * Indique si la popup d'un marqueur est affichee sur une carte.<br>
	 * 
	 * @param objetCarte carte sur laquelle se situe le marqueur concerne
	 * @param objetMarqueur Objet marqueur
	 * @return vrai si la popup du marqueur est affichee
	 */
	public static WDObjet cartePopupAffichee( WDObjet objetCarte, WDObjet objetMarqueur )
	{
		WDContexte cnt = ContextRegistry.openContext(WDAPICarte.encodedStrings[21]
				, WDAPICarte.CONTEXT_FLAGS);
		try
		{
			WDChampCarteV2 carte = getChampCarte( objetCarte, 1 );
			return new WDBooleen( carte.isMarkerPopupShown(asMarker(objetMarqueur, 2)) );
		}
		finally
		{
			cnt.release();
		}	
	}

	/**
	 * Verifie si l'objet est de type marqueur
	 */
	private final static WDMarqueur asMarker(WDObjet obj, int iNumParam)
	{
		WDMarqueur m = null;
		if (obj != null)
			m = obj.checkType(WDMarqueur.class);
		
		if(null == m)
		{
			WDErreurManager.signalError(
						new String[]{
								LocalizedMessages.getMessage(WDAPICarte.encodedStrings[1],String.valueOf(iNumParam)),
								LocalizedMessages.getMessage(WDAPICarte.encodedStrings[0],(obj!=null?obj.getNomType():""), LocalizedMessages.formatMessage( WDAPICarte.encodedStrings[2], new String[0] ))
								});
		}	
		return m;
	}
	
	
	/**
	 * Verifie si l'objet est une forme de carte
	 */
	private final static StyledMapElement asMapObject(WDObjet obj, int iNumParam)
	{
		StyledMapElement m = null;
		if (obj != null)
			m = obj.checkType(StyledMapElement.class);
		
		if(null == m)
		{
			WDErreurManager.signalError(
						new String[]{
								LocalizedMessages.getMessage(WDAPICarte.encodedStrings[7],String.valueOf(iNumParam)),
								LocalizedMessages.getMessage(WDAPICarte.encodedStrings[8],(obj!=null?obj.getNomType():""), LocalizedMessages.formatMessage( WDAPICarte.encodedStrings[16], new String[0] ))
								});
		}	
		return m;
	}
	
	/**
	 * Verifie si l'objet est de type image
	 */
	private static WDCarteImage asImage(WDObjet obj, int iNumParam)
	{
		WDCarteImage m = null;
		if (obj != null)
			m = obj.checkType(WDCarteImage.class);
		
		if(null == m)
		{
			WDErreurManager.signalError(
						new String[]{
								LocalizedMessages.getMessage(WDAPICarte.encodedStrings[7],String.valueOf(iNumParam)),
								LocalizedMessages.getMessage(WDAPICarte.encodedStrings[8],(obj!=null?obj.getNomType():""), LocalizedMessages.formatMessage( WDAPICarte.encodedStrings[6], new String[0] ))
								});
		}	
		return m;
	}

	/**
	 * Verifie si l'objet est de type position
	 */
	private final static WDGeoPosition asGeoPosition(WDObjet obj, int iNumParam)
	{
		WDGeoPosition m = null;
		if (obj != null)
			m = obj.checkType(WDGeoPosition.class);
		
		if(null == m)
		{
			WDErreurManager.signalError(
						new String[]{
								LocalizedMessages.getMessage(WDAPICarte.encodedStrings[1],String.valueOf(iNumParam)),
								LocalizedMessages.getMessage(WDAPICarte.encodedStrings[0],(obj!=null?obj.getNomType():""), LocalizedMessages.formatMessage( WDAPICarte.encodedStrings[18], new String[0] ))
								});
		}	
		
		return m;
	}
	
	/**
	 * Recuperation de l'objet carte de la fenetre.<br>
	 * 	 
	 * @return l'objet carte associe au champ carte demande ou bien le champ
	 *         carte en cours.
	 */
	protected final static WDChampCarteV2 getChampCarte( WDObjet objetChampCarte, int numeroParametre )
	{
		WDChampCarteV2 champCarte = null;
		try 
		{
			champCarte = ObjetLookup.getTypedObjet(objetChampCarte,WDChampCarteV2.class);
		} 
		catch (SimpleException e)
		{
			WDErreurManager.signalError(new String[]{
											LocalizedMessages.getMessage(WDAPICarte.encodedStrings[1],String.valueOf(numeroParametre)),
											e.getMessage()
										   });
		}
		catch (ObjectMessageException e)
		{
			WDErreurManager.signalError(new String[]{
					LocalizedMessages.getMessage(WDAPICarte.encodedStrings[1],String.valueOf(numeroParametre)),
					e.describeError(1025)
			   });
		}
		
		return champCarte;
	}
	

	private static String decodeChars(char[] buf)
	{
		int max = buf.length;
		for (int i = 0; i < max; i++)
		{
			final char c = buf[i];

			switch (i % 5)
			{
				case 0 : buf[i] = (char) (c ^ 'y'); break;
				case 1 : buf[i] = (char) (c ^ '('); break;
				case 2 : buf[i] = (char) (c ^ 'w'); break;
				case 3 : buf[i] = (char) (c ^ 'S'); break;
				default: buf[i] = (char) (c ^ 'G'); break;
			}
		}

		return new String(buf).intern();
	}

	private static char[] prepareChars(String s)
	{
		final char buf[] = s.toCharArray();

		if (buf.length == 1)
		{
			buf[0] = (char) (buf[0] ^ 'G');
		}

		return buf;
	}
}
