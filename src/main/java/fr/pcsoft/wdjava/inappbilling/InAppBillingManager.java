/*
 * Runs in-app billing against a remote billing service bound through connect and disconnect: it
 * lists owned purchases, fetches product details, consumes purchases and launches the purchase
 * flow. The three query methods reject emulators, wrap the caller's callback with
 * WDCallback.forceAsync and start a ResultThread with a worker task and a callback task that share
 * one WDObjet parameters array. The synchronized helpers collectPurchases, fillSkuDetails and
 * consumePurchase call the static billingService and turn failures into BillingException codes
 * through mapResponseCode. purchaseProduct stores a single pendingRequest and starts the buy
 * intent. handleActivityResult later checks the signed result against the key from loadPublicKey,
 * calls the stored callback and clears pendingRequest.
 */
package fr.pcsoft.wdjava.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingManager {
	/**
	 * Billing API level passed as the first argument of every billingService call in this class.
	 */
	private static final int API_VERSION				= 3;
	public static final String SUBS_TYPE				= xorDecode( toCharArray("") );
	public static final String INAPP_TYPE				= xorDecode( toCharArray("") );
	/**
	 * Upper bound on identifiers accepted by queryProductDetailsAsync; a larger collection
	 * triggers WDErreurManager.raiseError.
	 */
	private static final int MAX_PRODUCTS_PER_QUERY 	= 20;
	public static final String PURCHASE_DATA_LIST_KEY	= xorDecode( toCharArray("") );
	public static final String SIGNATURE_LIST_KEY 		= xorDecode( toCharArray("") );
	private static final String SERVICE_ACTION			= xorDecode( toCharArray("") );
	private static final String BUY_INTENT_KEY			= xorDecode( toCharArray("") );
	private static final String RESPONSE_CODE_KEY		= xorDecode( toCharArray("") );
	private static final String DETAILS_LIST_KEY		= xorDecode( toCharArray("") );
	private static final String ITEM_ID_LIST_KEY		= xorDecode( toCharArray("") );
	private static final String ENCRYPTION_KEY			= xorDecode( toCharArray("") );
	
	/**
	 * Raw service response codes; mapResponseCode turns each into a 6900xx error code, and any
	 * other value falls to its default branch.
	 */
	private static final int RESPONSE_OK 				= 0;
	private static final int RESPONSE_USER_CANCELED		= 1;
	private static final int RESPONSE_DEVELOPER_ERROR 	= 5;
	private static final int RESPONSE_ERROR 			= 6;
	private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
	private static final int RESPONSE_ITEM_UNAVAILABLE = 4;
	private static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
	private static final int RESPONSE_ITEM_NOT_OWNED = 8;
	
	/**
	 * Single-bit options that callers OR into pFlags for collectPurchases; each set bit appends
	 * one tab-separated column after the first field.
	 */
	private static final int FLAG_TITLE					= 1;
	private static final int FLAG_PURCHASE_DATE			= 2;
	private static final int FLAG_ORDER_ID				= 4;
	private static final int FLAG_AUTO_RENEW			= 8;
	private static final int FLAG_MASK_ALL				= 22;
	
	private static final String SIGNED_DATA_EXTRA = xorDecode( toCharArray("") );
	private static final String SIGNATURE_EXTRA = xorDecode( toCharArray("") );
	
	
	/**
	 * Holds 30 text entries (indexes 0 to 29) that the static block fills when the class loads;
	 * lookups in this class go through these indexes.
	 */
	private static final String[] STRING_TABLE = new String[30];
	/**
	 * Shared by connect and disconnect and visible to the rest of the package; disconnect resets
	 * both fields to null together.
	 */
	static ServiceConnection serviceConnection = null;
	static IInAppBillingService billingService = null;
	
	/**
	 * At most one purchase may be in flight: purchaseProduct sets this, and handleActivityResult
	 * reads it, runs its callback and sets it back to null.
	 */
	private static PendingPurchase pendingRequest = null;
	
	/**
	 * pFlags uses the FLAG_* bits. The emulator check runs before any callback or thread is
	 * created, so on an emulator the caller gets the exception synchronously.
	 */
	public final static void queryPurchasesAsync(final int pFlags, final CallbackSource source) throws BillingException {
		if( ApplicationRuntime.getInstance().isEmulatorDevice() ) {
			throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[5] ) );
		}
		WDCallback callback = WDCallback.forceAsync( source , -1 , true );
		
		// Both runnables receive the same array, so slot 0 (a boolean starting true) and slot 1
		// (an empty string) are how the worker hands its result to the callback side.
		WDObjet[] parameters = new WDObjet[2];
		parameters[0] = new WDBooleen( true );
		parameters[1] = new WDChaine();
		
		Runnable task = new ProductInfoTask( pFlags , parameters );
		Runnable callbackTask = new PurchaseCallbackRunnable( callback , parameters );
		runInBackground( task , callbackTask );
	}

	/**
	 * Caller must already have bound billingService; this method does not call connect. Rows from
	 * every page are joined into one string, and any failure aborts the whole call with a
	 * BillingException instead of returning partial data.
	 */
	final static synchronized String collectPurchases(final int pFlags,String pSku) throws BillingException {
		String continuationToken = null;
		StringBuilder outData = new StringBuilder();
		Bundle ownedItems = null;
		// One loop turn per page: continuationToken starts null for the first page and is replaced
		// by the token from each response until it comes back empty.
		while( true ) {
			try {
				ownedItems = billingService.getPurchases( API_VERSION , ApplicationRuntime.getInstance().getPackageName() , pSku , continuationToken );
			} catch( RemoteException e ) {
				throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[6] ) , e.getMessage() );
			}
			// getResponseCode treats a missing code as RESPONSE_OK, so only an explicit non-zero
			// value fails here, e.g. 7 becomes error 690022.
			int response = getResponseCode( ownedItems );
			if( response != RESPONSE_OK ) {
				throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[25] ) ,
											InAppBillingManager.mapResponseCode( response ) );
			}
			// Both lists are read positionally below, so a response missing either one is rejected
			// with 690017.
			if( !ownedItems.containsKey( InAppBillingManager.PURCHASE_DATA_LIST_KEY )
				|| !ownedItems.containsKey( InAppBillingManager.SIGNATURE_LIST_KEY ) ) {
				throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[25] ) ,
											690017 );
			}

			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList( InAppBillingManager.PURCHASE_DATA_LIST_KEY );
			ArrayList<String> signatureList = ownedItems.getStringArrayList( InAppBillingManager.SIGNATURE_LIST_KEY );
			
			boolean isValidSignature;
			// index pairs each purchase with the signature at the same position in signatureList
			// and restarts at 0 on every page.
			int index=0;
			for( String purchaseData : purchaseDataList ) {
				isValidSignature = false;
				// Data and signature are both turned into bytes with ValueConverter.encodeString
				// using ENCRYPTION_KEY, and the signature is then Base64-decoded. Any exception
				// during this is logged and leaves isValidSignature false.
				try {
					isValidSignature = verifySignature(ValueConverter.encodeString(purchaseData,ENCRYPTION_KEY),StringUtils.decodeBase64(ValueConverter.encodeString(signatureList.get(index),ENCRYPTION_KEY)));
				} catch (Exception pException) {
					AssertChecks.logError( STRING_TABLE[18] ,pException);
				}
				// A single bad signature fails the whole listing with 690018 rather than skipping
				// that purchase.
				if( !isValidSignature ) {
					throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[25] ) ,
												690018 );
				}

				// The STRING_TABLE[29] separator goes before every row of the page except its
				// first.
				if( index>0 ) {
					outData.append( STRING_TABLE[29] );
				}
				
				try {
					JSONObject purchase = new JSONObject(purchaseData);
					
					outData.append( purchase.optString( STRING_TABLE[28] ) );
					// Example: pFlags = 5 (FLAG_TITLE | FLAG_ORDER_ID) yields first field, tab,
					// title field, tab, order field; bits 2 and 8 add nothing.
					if(( pFlags & InAppBillingManager.FLAG_TITLE) == InAppBillingManager.FLAG_TITLE) {
						outData.append( '\t' );
						outData.append( purchase.optString( STRING_TABLE[27] ) );
					}
					if( (pFlags & InAppBillingManager.FLAG_PURCHASE_DATE) == InAppBillingManager.FLAG_PURCHASE_DATE) {
						// optLong gives 0 when the field is missing, so such a row shows the
						// formatted date of epoch millisecond 0.
						long ms = purchase.optLong( STRING_TABLE[24] );
						Date date = new Date( ms );
						outData.append( '\t' );
						outData.append( ValueConverter.formatDateDefault(date) );
					}
					if( (pFlags & InAppBillingManager.FLAG_ORDER_ID) == InAppBillingManager.FLAG_ORDER_ID) {
						outData.append( '\t' );
						outData.append( purchase.optString( STRING_TABLE[22] ) );
					}
					if( (pFlags & InAppBillingManager.FLAG_AUTO_RENEW ) == InAppBillingManager.FLAG_AUTO_RENEW ) {
						outData.append( '\t' );
						// optBoolean gives false for a missing field, so the column is 0 unless
						// the purchase holds true.
						outData.append( purchase.optBoolean( STRING_TABLE[26] ) ? 1:0 );
					}
					if(( pFlags & InAppBillingManager.FLAG_MASK_ALL) == InAppBillingManager.FLAG_MASK_ALL) {
						outData.append( '\t' );
						outData.append( "" );
					}
				} catch( JSONException e ) {
					throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[25] ) ,
												690017 );
				}
				index++;
			}
			
			// The loop stops on a null or empty token, after the current page's rows have been
			// appended.
			continuationToken = ownedItems.getString( STRING_TABLE[23] );
			if( StringUtils.isEmpty( continuationToken ) ) {
				break;
			}
		}
		return outData.toString();
	}
	
	/**
	 * The key is rebuilt by loadPublicKey on each call; the algorithm name comes from
	 * STRING_TABLE[11]. Returns false on a mismatch and throws on bad key material or algorithm.
	 */
	private static final boolean verifySignature(byte[] signedData, byte[] signature) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException {
		Signature sig = Signature.getInstance( STRING_TABLE[11] );
		sig.initVerify( loadPublicKey() );
		sig.update(signedData);
		return sig.verify(signature);
	}
	
	/**
	 * Only the seven known response codes get their own error; RESPONSE_OK is not among them, so
	 * callers invoke this only after seeing a non-zero code.
	 */
	private static final int mapResponseCode(int pResponseCode) {
		int errorCode;
		switch( pResponseCode ) {
			case RESPONSE_ERROR:
				errorCode = 690016;
				break;
			case RESPONSE_DEVELOPER_ERROR:
				errorCode = 690025;
				break;
			case RESPONSE_USER_CANCELED:
				errorCode = 690019;
				break;
			case RESPONSE_BILLING_UNAVAILABLE:
				errorCode = 690020;
				break;
			case RESPONSE_ITEM_UNAVAILABLE:
				errorCode = 690021;
				break;
			case RESPONSE_ITEM_ALREADY_OWNED:
				errorCode = 690022;
				break;
			case RESPONSE_ITEM_NOT_OWNED:
				errorCode = 690023;
				break;
			// Unknown codes raise an assertion and fall back to the generic 690016 used for
			// RESPONSE_ERROR.
			default:
				AssertChecks.assertAlways( STRING_TABLE[0] );
				errorCode = 690016;
				break;
		}
		return errorCode;
	}
	
	/**
	 * Accepts either a collection of identifiers or a single value read with getString. Slot 1 of
	 * the shared parameters starts null here, unlike in queryPurchasesAsync.
	 */
	public final static void queryProductDetailsAsync(final WDObjet pListeIdentifiantProduits, final CallbackSource source) throws BillingException {
		if( ApplicationRuntime.getInstance().isEmulatorDevice() ) {
			throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[5] ) );
		}
		WDCallback callback = WDCallback.forceAsync( source , -1 , true );

		ArrayList<String> skuList;
		// checkType returns null when the argument is not a collection, which selects the
		// single-identifier branch below.
		IWDCollection collection = pListeIdentifiantProduits.checkType( IWDCollection.class );
		if( collection!=null ) {
			int nbArticle = (int) collection.getNbElementTotal();
			// Example: 21 identifiers exceed the limit of 20 and are reported before the list is
			// built.
			if( nbArticle>InAppBillingManager.MAX_PRODUCTS_PER_QUERY ) {
				WDErreurManager.raiseError( LocalizedMessages.getMessage( STRING_TABLE[9] , String.valueOf( InAppBillingManager.MAX_PRODUCTS_PER_QUERY ) ) );
			}

			skuList = new ArrayList<String>( nbArticle );
			WDObjet sku;
			String chaineSku;
			for( int i=0;i<nbArticle;i++ ) {
				sku = collection.getElementByIndice( i );
				chaineSku = "";
				// A null element becomes an empty string, so the list keeps one entry per
				// collection index.
				if( sku != null ) {
					chaineSku = sku.getString();
				}
				skuList.add( chaineSku );
			}
		} else {
			skuList = new ArrayList<String>( 1 );
			skuList.add( pListeIdentifiantProduits.getString() );
		}
		
		WDObjet[] parameters = new WDObjet[2];
		parameters[0] = new WDBooleen( true );
		parameters[1] = null;
		
		Runnable task = new SkuDetailsQueryTask( skuList , parameters );
		Runnable callbackTask = new CallbackRunnable( callback , parameters );
		runInBackground( task , callbackTask );
	}

	
	/**
	 * Hands the identifier and order ID to a PurchaseConsumeTask; the callback side gets a
	 * one-slot parameters array whose boolean starts true.
	 */
	public final static void queryPurchaseAsync(String pIdentifiant, String pOrderID, CallbackSource source) throws BillingException {
		if( ApplicationRuntime.getInstance().isEmulatorDevice() ) {
			throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[5] ) );
		}
		WDCallback callback = WDCallback.forceAsync( source , -1 , true );

		WDObjet[] parameters = new WDObjet[1];
		parameters[0] = new WDBooleen( true );
		
		Runnable task = new PurchaseConsumeTask(pIdentifiant,pOrderID, parameters );
		Runnable callbackTask = new ProductCallbackRunnable( callback , parameters );
		runInBackground( task , callbackTask );
	}

	/**
	 * The key text from getPublicKeyString is encoded with ENCRYPTION_KEY, Base64-decoded and read
	 * as an X.509 public key through the KeyFactory algorithm named in STRING_TABLE[10].
	 */
	private final static PublicKey loadPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
		byte[] keyBytes;

		keyBytes = StringUtils.decodeBase64(ValueConverter.encodeString(getPublicKeyString(),InAppBillingManager.ENCRYPTION_KEY) );

		KeyFactory keyFactory = KeyFactory.getInstance( STRING_TABLE[10] );

		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		
		return keyFactory.generatePublic(keySpec);
	}

	/**
	 * The key text joins a manifest meta-data string with a string resource, then
	 * StringUtils.computeKey transforms it using the project build number.
	 */
	private final static String getPublicKeyString() {
		ApplicationRuntime applicationRuntime = ApplicationRuntime.getInstance();
		String meta50 = applicationRuntime.getMetaDataString(STRING_TABLE[2] );
		
		
		Resources resources = applicationRuntime.getAppResources();
		// Android's getIdentifier returns 0 when no resource matches, which the assertion below
		// reports.
		int idIAB = resources.getIdentifier(STRING_TABLE[4] ,STRING_TABLE[3] , applicationRuntime.getPackageName());
		AssertChecks.assertGreater(idIAB, 0L, STRING_TABLE[1] );
		

		return StringUtils.computeKey(meta50+applicationRuntime.getAppResources().getString(idIAB),WDAppelContexte.getContexte().getProject().getBuildNumber());
	}
	
	/**
	 * Caller must have bound billingService, and pType selects the item type sent to the service.
	 * Results are appended to outData rather than replacing it, so repeated calls collect into one
	 * list.
	 */
	final static synchronized void fillSkuDetails(ArrayList< String > pListArticle, String pType, List<String> outData) throws BillingException {
		// A null or empty list returns without contacting the service and leaves outData
		// unchanged.
		if( pListArticle==null || pListArticle.size()==0 ) {
			return;
		}
		
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(ITEM_ID_LIST_KEY , pListArticle);
		Bundle skuDetails;
		try {
			skuDetails = billingService.getSkuDetails( InAppBillingManager.API_VERSION , ApplicationRuntime.getInstance().getPackageName() , pType , querySkus );
		} catch( Exception e ) {
			throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[6] ) , e.getMessage() );
		}
		
		// Without a details list the call fails: an OK code means the reply was malformed
		// (690017), and otherwise the code is mapped, e.g. 3 gives 690020.
		if( !skuDetails.containsKey( InAppBillingManager.DETAILS_LIST_KEY ) ) {
			int response = getResponseCode( skuDetails );
			if( response == InAppBillingManager.RESPONSE_OK ) {
				throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[8] ) ,
											690017 );
			} else {
				throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[8] ) ,
											InAppBillingManager.mapResponseCode( response ) );
			}
		} else {
			outData.addAll( skuDetails.getStringArrayList( InAppBillingManager.DETAILS_LIST_KEY ) );
		}
	}
	
	/**
	 * Unlike the other helpers, this one binds and unbinds the service itself. A null or empty
	 * token fails with 690024 before any connection is made.
	 */
	final static synchronized void consumePurchase(String pSku,String pToken) throws BillingException {
		if( StringUtils.isEmpty( pToken ) ) {
			throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[7] ) ,
											690024 );			
		}
		connect();
		
		int response;
		try {
			response = billingService.consumePurchase(API_VERSION, ApplicationRuntime.getInstance().getPackageName(), pToken );
			if( response!=InAppBillingManager.RESPONSE_OK ) {
				throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[7] ) ,
												InAppBillingManager.mapResponseCode( response ) );
			}
		} catch( RemoteException e ) {
			throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[6] ) ,
											e.getMessage() );
		} finally {
			// Unbinds after success and after both failure paths; a failure inside connect is
			// thrown before this try, so disconnect does not run then.
			disconnect();
		}
	}
	
	/**
	 * Only one purchase can be pending: a second call while pendingRequest is set is reported
	 * through WDErreurManager.raiseError. The result arrives later through handleActivityResult,
	 * not through this method.
	 */
	public final static synchronized void purchaseProduct(WDIABProduct pProduit, CallbackSource source) throws BillingException {
		if( ApplicationRuntime.getInstance().isEmulatorDevice() ) {
			throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[5] ) );
		}
		String productSKU = pProduit.getIdentifiant();
		if( pendingRequest!=null ) {
			WDErreurManager.raiseError( LocalizedMessages.getMessage( STRING_TABLE[15] , productSKU) );
		}
		WDCallback callback = WDCallback.forceAsync( source , -1 , true );

		connect();

		try {
			int response;
			String itemType = INAPP_TYPE;
			// Product type 2 selects SUBS_TYPE; every other value buys as INAPP_TYPE.
			if( pProduit.getType() == 2 ) {
				itemType = SUBS_TYPE;
			}
			// The last argument is an empty developer payload.
			Bundle buyIntentBundle = billingService.getBuyIntent(API_VERSION,
																 ApplicationRuntime.getInstance().getPackageName(),
																 productSKU,
																 itemType,
																 "" );
			response = getResponseCode( buyIntentBundle );
			if( response != InAppBillingManager.RESPONSE_OK ) {
				throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[13] ) ,
											InAppBillingManager.mapResponseCode( response ) );
			}

			PendingIntent pendingIntent = buyIntentBundle.getParcelable( BUY_INTENT_KEY );

			// Without a current activity nothing is launched and pendingRequest stays null, so the
			// callback is never called for this purchase.
			Activity activity = ActivityContext.getCurrentActivity();
			if( activity != null ) {
				PurchaseReceiver receiver = new PurchaseReceiver();

				// pendingRequest is set before the purchase screen starts so that
				// handleActivityResult can find the product and callback; the receiver listens for
				// the STRING_TABLE[14] action.
				pendingRequest = new PendingPurchase( pProduit , callback );
				ApplicationRuntime.getInstance().getContext().registerReceiver( receiver,
																				new IntentFilter( STRING_TABLE[14] ) );

				// 4107 is the request code for this launch; the three zeros are no fill-in intent
				// flags, flag mask or extra flags.
				activity.startIntentSenderForResult( pendingIntent.getIntentSender() ,
													 4107 ,
													 new Intent(),
													 0,
													 0,
													 0 );
			}
		} catch( RemoteException e ) {
			// Clearing the pending purchase on a launch failure lets a later purchaseProduct call
			// proceed.
			pendingRequest = null;
			throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[6] ) ,
										e.getMessage() );
		} catch( IntentSender.SendIntentException e ) {
			pendingRequest = null;
			throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[6] ) ,
										e.getMessage() );

		} finally {
			// The service is unbound as soon as the buy intent has been started, whether or not
			// the launch succeeded.
			disconnect();
		}		
	}

	/**
	 * Starts a new ResultThread with both runnables; the query methods pass the worker task first
	 * and the callback task second.
	 */
	private final static void runInBackground(Runnable pRunnableChargement, Runnable pRunnableAffichageResultat) {
		new ResultThread( pRunnableChargement,pRunnableAffichageResultat ).start();
	}
	
	/**
	 * The requestCode argument is compared with Activity.RESULT_OK and RESULT_CANCELED below.
	 * Whatever happens, the finally block reports to the pending callback once and clears
	 * pendingRequest.
	 */
	public final static void handleActivityResult(Intent data, int requestCode ) {
		AssertChecks.assertNotNull( pendingRequest , STRING_TABLE[19] );
		// Stays 690017 when data is null.
		int responseCode = 690017;
		String purchaseData = null;
		try {
			if( data != null ) {
				// Reported if reading the extras fails
				responseCode = 690016;
				responseCode = getResponseCode( data.getExtras() );
				String signedData = data.getStringExtra( SIGNED_DATA_EXTRA );
				String signature = data.getStringExtra( SIGNATURE_EXTRA );

				// Success path: the result and the service code are both OK, and responseCode is 0
				// until one of the checks below replaces it with an error.
				if( requestCode == Activity.RESULT_OK && responseCode == RESPONSE_OK ) {
					boolean dataInError = signedData == null || signature == null;
					AssertChecks.assertFalse( dataInError , STRING_TABLE[20] );
					if( dataInError ) {
						responseCode = 690017;
					}
					if( !dataInError ) {
						try {
							boolean isVerified = verifySignature(ValueConverter.encodeString(signedData,ENCRYPTION_KEY), StringUtils.decodeBase64(ValueConverter.encodeString(signature,ENCRYPTION_KEY) ));
							if( !isVerified ) {
								responseCode = 690018;
							}
						} catch( Exception e ) {
							AssertChecks.logError( STRING_TABLE[18] ,e);
							responseCode = 690018;
						}
					}
					// Takes the STRING_TABLE[22] field of the signed data as purchaseData; an
					// empty field or unparsable JSON sets 690018 even if the signature check
					// passed.
					try {
						JSONObject jsonObject = new JSONObject( signedData );
						purchaseData = jsonObject.optString( STRING_TABLE[22] );
						if( StringUtils.isEmpty( purchaseData ) ) {
							responseCode = 690018;
						}
					} catch( JSONException ignore ) {
						responseCode = 690018;
					}
				} else if( requestCode == Activity.RESULT_CANCELED ) {
					responseCode = 690019;
				} else if( requestCode == Activity.RESULT_OK ) {
					responseCode = mapResponseCode( responseCode );
				} else {
					responseCode = 690017;
				}
			}

		} finally {
			// Read into a local so the callback and product stay available while the static field
			// is cleared at the end.
			PendingPurchase pPendingRequest = pendingRequest;

			if( pPendingRequest != null ) {
				WDCallback callback = pPendingRequest.getCallback();

				// Success means no step above changed the 0 from the service; any other value is
				// stored as the current error before the callback runs.
				boolean isSuccessful = responseCode == 0;
				if( !isSuccessful ) {
					WDErreurManager.setError( WDAppelContexte.getContexte(),
							LocalizedMessages.getMessage( STRING_TABLE[21] ),
							responseCode );
				}

				int nbParams = callback.getParameterCount();
				// Callback slots in order: success flag, product, purchaseData as a string, and
				// the integer 1.
				WDObjet[] param = new WDObjet[Math.min( nbParams , 4 )];
				for( int i = 0; i < nbParams; i++ ) {
					switch( i ) {
						case 0 :
							param[i] = new WDBooleen( isSuccessful );
							break;
						case 1 :
							param[i] = pPendingRequest.getProduct();
							break;
						case 2 :
							param[i] = ObjetAllocator.chaine( purchaseData );
							break;
						case 3 :
							param[i] = ObjetAllocator.entier4( 1 );
							break;
						default :
							break;
					}
				}
				callback.execute( param );
				pPendingRequest.clear();
				// Clearing this last lets the next purchaseProduct call go through.
				pendingRequest = null;
			}
		}
	}

	/**
	 * Reads the service's response code from a Bundle, which may arrive as Integer or Long.
	 */
	private final static int getResponseCode( Bundle pResponseBundle ) {
			Object response = null;
			if( pResponseBundle!=null ) {
				response = pResponseBundle.get(RESPONSE_CODE_KEY);
			}
			// A null bundle or a missing key counts as RESPONSE_OK.
			if( response == null ) {
				return 0;
			} else if( response instanceof Integer ) {
				return (Integer) response;
			} else if( response instanceof Long ) {
				// A Long is narrowed by the cast, e.g. Long 3 gives 3, which mapResponseCode later
				// turns into 690020.
				return (int) ((Long) response).longValue();
			} else {
				// Any other value type is asserted and reported as 690017.
				AssertChecks.assertUnconditional( STRING_TABLE[12] );
				return 690017;
			}
	}
	
	/**
	 * Does nothing when no connection is held; otherwise unbinds and resets the connection and the
	 * service reference together.
	 */
	public final static synchronized void disconnect() {
		if( serviceConnection != null ) {
			ApplicationRuntime.getInstance().getContext().unbindService( serviceConnection );
			serviceConnection = null;
			billingService = null;
		}
	}
	
	/**
	 * Returns at once if billingService is already set, so repeated calls reuse one binding until
	 * disconnect.
	 */
	final static void connect() throws BillingException {
		if( billingService != null ) {
			return;
		}
		Intent serviceIntent = new Intent( SERVICE_ACTION );
		serviceIntent.setPackage( STRING_TABLE[17] );

		// Fails with a BillingException when no installed service in package STRING_TABLE[17]
		// answers SERVICE_ACTION.
		if( ApplicationRuntime.getInstance().getPackageManager().queryIntentServices( serviceIntent , 0 ).isEmpty() ) {
			throw new BillingException( LocalizedMessages.getMessage( STRING_TABLE[16] ) );
		}

		// The bind runs through ServiceBindTask with flag 1; a BillingException from it is
		// rethrown as is, and any other exception is wrapped with its message.
		AsyncOperation task = new ServiceBindTask( serviceIntent );
		try {
			task.setFlags( 1 );
			task.execute();
		} catch( Exception e ) {
			// Resetting billingService here keeps the early return above from skipping the next
			// bind attempt.
			billingService = null;
			if( e instanceof BillingException ) {
				throw (BillingException) e;
			} else {
				throw new BillingException( e.getMessage() );
			}
		}
	}
	
	
	// First step of the string constant de-obfuscation
	private static char[] toCharArray( String pSource ) {
		// A one-character source is XORed with 0x12 here and with 21 at position 0 in xorDecode, a
		// net XOR of 0x07; longer sources pass through unchanged.
		char[] sourceArray = pSource.toCharArray();
		if( sourceArray.length == 1 ) {
			sourceArray[0] ^= 0x12;
		}
		return sourceArray;
	}
	
	
	// XORs each character with a key repeating every five characters
	private static String xorDecode( char[] pSource ) {
		char xorChar;
		// Example: position 7 uses key 127, since 7 % 5 = 2; the array is changed in place before
		// the String is built.
		for( int i = 0 , len = pSource.length; len > i; i++ ) {
			xorChar = pSource[i];
			switch( i % 5 ) {
				case 0 :
					xorChar ^= 21;
					break;
				case 1 :
					xorChar ^= 70;
					break;
				case 2 :
					xorChar ^= 127;
					break;
				case 3 :
					xorChar ^= 120;
					break;
				default :
					xorChar ^= 18;
					break;
			}
			pSource[i] = xorChar;
		}
		// Interning makes equal decoded texts share one String instance.
		return new String( pSource ).intern();
	}

	static {
		// Runs after the static constants declared above, because class initialization follows
		// textual order.
		STRING_TABLE[0] = xorDecode( toCharArray("") );
		STRING_TABLE[1] = xorDecode( toCharArray("") );
		STRING_TABLE[2] = xorDecode( toCharArray("") );
		STRING_TABLE[3] = xorDecode( toCharArray("") );
		STRING_TABLE[4] = xorDecode( toCharArray("") );
		STRING_TABLE[5] = xorDecode( toCharArray("") );
		STRING_TABLE[6] = xorDecode( toCharArray("") );
		STRING_TABLE[7] = xorDecode( toCharArray("") );
		STRING_TABLE[8] = xorDecode( toCharArray("") );
		STRING_TABLE[9] = xorDecode( toCharArray("") );
		STRING_TABLE[10] = xorDecode( toCharArray("") );
		STRING_TABLE[11] = xorDecode( toCharArray("") );
		STRING_TABLE[12] = xorDecode( toCharArray("") );
		STRING_TABLE[13] = xorDecode( toCharArray("") );
		STRING_TABLE[14] = xorDecode( toCharArray("") );
		STRING_TABLE[15] = xorDecode( toCharArray("") );
		STRING_TABLE[16] = xorDecode( toCharArray("") );
		STRING_TABLE[17] = xorDecode( toCharArray("") );
		STRING_TABLE[18] = xorDecode( toCharArray("") );
		STRING_TABLE[19] = xorDecode( toCharArray("") );
		STRING_TABLE[20] = xorDecode( toCharArray("") );
		STRING_TABLE[21] = xorDecode( toCharArray("") );
		STRING_TABLE[22] = xorDecode( toCharArray("") );
		STRING_TABLE[23] = xorDecode( toCharArray("") );
		STRING_TABLE[24] = xorDecode( toCharArray("") );
		STRING_TABLE[25] = xorDecode( toCharArray("") );
		STRING_TABLE[26] = xorDecode( toCharArray("") );
		STRING_TABLE[27] = xorDecode( toCharArray("") );
		STRING_TABLE[28] = xorDecode( toCharArray("") );
		STRING_TABLE[29] = xorDecode( toCharArray("") );
	}

}
