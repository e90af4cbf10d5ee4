/*
 * Runs an authorization and token-request flow against a remote server on Android. authorize opens
 * a local connection through ConnectionManager under SERVER_ID and runs an AuthorizationTask,
 * either synchronously with its result returned or handed a callback. It closes that connection
 * only on the synchronous path. OAuth2Parameters holds the client settings and builds the query
 * URLs, OAuth2Token turns a JSON reply into token fields, and refreshToken sends a request built
 * from a token's own parameters. OAuthActivity shows a waiting screen, opens the authorization URL
 * through an Intent and runs a TokenRequestTask. Both value classes are Parcelable so they can
 * travel inside Intents, each writing and reading its fields in one fixed order.
 */
package fr.pcsoft.wdjava.net.oauth2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.connection.ConnectionManager;
import fr.pcsoft.wdjava.net.NetUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both entry points are static synchronized methods, so they lock on the class and an authorize
 * call never overlaps a refreshToken call. Each nested class decodes its own string constants at
 * class load, each with its own five-key XOR cycle.
 */
public class WDOAuth2Manager
{
	// Chaînes encodées, décodées au chargement de la classe.
	private static final String	CONSTANT_01		= decode( prepare( "" ) );
	private static final String	CONSTANT_02		= decode( prepare( "" ) );
	private static final String	CONSTANT_03		= decode( prepare( "" ) );
	private static final String	CONSTANT_04		= decode( prepare( "" ) );
	private static final String	CONSTANT_05		= decode( prepare( "" ) );
	private static final String	CONSTANT_06		= decode( prepare( "" ) );
	private static final String	CONSTANT_07		= decode( prepare( "" ) );
	private static final String	CONSTANT_08		= decode( prepare( "" ) );
	private static final String	CONSTANT_09		= decode( prepare( "" ) );
	private static final String	CONSTANT_10		= decode( prepare( "" ) );
	private static final String	CONSTANT_11		= decode( prepare( "" ) );
	private static final String	CONSTANT_12		= decode( prepare( "" ) );
	private static final String	CONSTANT_13		= decode( prepare( "" ) );
	private static final String	CONSTANT_14		= decode( prepare( "" ) );
	private static final String	CONSTANT_15		= decode( prepare( "" ) );
	private static final String	CONSTANT_16		= decode( prepare( "" ) );
	private static final String	CONSTANT_17		= decode( prepare( "" ) );
	private static final String	CONSTANT_18		= decode( prepare( "" ) );
	private static final String	CONSTANT_19		= decode( prepare( "" ) );
	private static final String	CONSTANT_20		= decode( prepare( "" ) );
	private static final String	CONSTANT_21		= decode( prepare( "" ) );
	private static final String	CONSTANT_22		= decode( prepare( "" ) );
	private static final String	CONSTANT_23		= decode( prepare( "" ) );
	/**
	 * Key under which authorize opens, configures, checks and closes the local connection; every
	 * one of those calls must use this same key.
	 */
	private static final String	SERVER_ID		= decode( prepare( "" ) );
	private static final String	CONSTANT_24		= decode( prepare( "" ) );
	public static final String	PUBLIC_CONSTANT	= decode( prepare( "" ) );

	/**
	 * By use: indices 0 to 2 give the header value, header name and method of the token request; 3
	 * and 4 configure the local connection; 5 is the message key for a port failure; 6 is the
	 * prefix put before the chosen port when state is written.
	 */
	private static final String STRINGS[] = {
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) )
										 };

	/**
	 * Returns null without any network call when the token has no id token. Otherwise it requests
	 * the URL that buildTokenUrl forms from the token's parameters and id token. A 200 reply is
	 * parsed into a new token bound to the same parameters; any other status, or an I/O failure,
	 * becomes an OAuthException carrying the error body or the exception message.
	 */
	public static synchronized OAuth2Token refreshToken( OAuth2Token token )
			throws WDBaseException
	{
		OAuth2Token tokenRefresh = null;
		String idToken = token.getIdToken();
		if( StringUtils.isEmpty( idToken ) )
			return null;
		HttpURLConnection urlConnection = null;

		try
		{
			urlConnection = (HttpURLConnection) new URL( token.getParameters().buildTokenUrl( idToken ) ).openConnection();
			urlConnection.setRequestMethod( STRINGS[2] );
			urlConnection.setRequestProperty( STRINGS[1], STRINGS[0] );
			// getResponseCode sends the request. Only exactly 200 counts as success, so a 201 or
			// 204 also takes the error branch.
			if( urlConnection.getResponseCode() == 200 )
			{
				// The constructor parses the body right away, so a reply with a non-empty error
				// field or invalid JSON throws from here too.
				tokenRefresh = new OAuth2Token( token.getParameters(),
						StreamUtils.readBytes( urlConnection.getInputStream() ) );
			}
			else
				throw new OAuthException( StreamUtils.readText( urlConnection.getErrorStream(), (Charset) null ) );
		}
		catch( final IOException e )
		{
			// I/O failures are rewrapped so callers deal with a single exception type for both
			// network and server errors.
			throw new OAuthException( e.getMessage() );
		}
		finally
		{
			// Runs on every exit, including the throwing ones, so the connection is released
			// whether the request succeeded or not.
			if( urlConnection != null )
				urlConnection.disconnect();
		}
		return tokenRefresh;
	}

	/**
	 * @param config
	 *            : La configuration OAuth.
	 * @param async
	 *            : si la requête doit etre synchrone ou asynchrone.
	 * @param callback
	 *            : le callback.
	 * @throws WDBaseException
	 *             pour tout type d'erreurs.
	 * 
	 * @return le résultat de l'autorisation, ou null si un callback est utilisé.
	 */
	public static synchronized Object authorize( final OAuth2Parameters config,
													final boolean async,
													final CallbackSource callback )
			throws WDBaseException
	{
		// A non-empty callback passed with async false switches to callback mode. forceAsync is
		// set, the task receives it, and the method returns null instead of a result.
		WDCallback forceAsync = null;
		if( !async && callback != null && !StringUtils.isEmpty( callback.toString() ) )
			forceAsync = WDCallback.forceAsync( callback,
					-1,
					true );
		try
		{
			// A state that is already set is read for a port: the text after its last separator is
			// parsed. An empty state makes the method search for a free port and write it back
			// into state.
			String redirectUri = config.getState();
			if( !StringUtils.isEmpty( redirectUri ) )
			{
				int separator = redirectUri.lastIndexOf( "" );
				int port = 80;
				if( separator > 0 && redirectUri.length() > separator + 1 )
					port = ValueConverter.parseInt( redirectUri.substring( separator + 1 ) );

				// A negative parse result falls back to the default 80, the same value used when
				// no text follows the separator.
				if( port < 0 )
					port = 80;
				// In this branch a failure on the given port is final, with no retry on another
				// port.
				if( !ConnectionManager.openConnection( SERVER_ID,
						STRINGS[3],
						port,
						false ) )
				{
					throw new OAuthException( LocalizedMessages.getMessage( STRINGS[5], new String[0] ) );
				}
			}
			else
			{
				// Recherche d'un port libre à partir de 9874
				int port = 9874;
				// Tries ports upward from 9874 until openConnection succeeds. For example, if 9874
				// and 9875 are refused, the loop stops at 9876.
				while( !ConnectionManager.openConnection( SERVER_ID,
						STRINGS[3],
						port,
						false ) )
				{
					port++;
					if( port > 65536 )
					{
						throw new OAuthException( LocalizedMessages.getMessage( STRINGS[5], new String[0] ) );
					}
				}
				// Writes the chosen port into the caller's config, so buildAuthorizationUrl later
				// sends it as the state parameter.
				config.setState( STRINGS[6] + port );
			}
			// Must follow a successful open in either branch, since it acts on the connection
			// registered under SERVER_ID.
			ConnectionManager.configureConnection( SERVER_ID,
					3,
					STRINGS[4] );
			final AsyncOperation<Object> authorizationTask = new AuthorizationTask( async,
					config );

			// In callback mode execute is not called here; the task only receives the callback,
			// and the connection stays registered because the finally block skips the close.
			if( forceAsync != null )
			{
				authorizationTask.setCallback( forceAsync );

			}
			else
			{
				try
				{
					authorizationTask.execute();
				}
				catch( final Exception exception )
				{
					// OAuthException is rethrown unchanged. Any other exception goes to the error
					// manager, and the method then returns whatever result the task holds.
					if( exception instanceof OAuthException )
						throw (OAuthException) exception;
					WDErreurManager.handleException( exception );
				}
				return authorizationTask.getResult();
			}
		}
		finally
		{
			// Only the synchronous path closes here; a pending callback keeps the connection it
			// still needs.
			if( forceAsync == null && ConnectionManager.isRegistered( SERVER_ID ) )
				ConnectionManager.closeConnection( SERVER_ID );
		}
		return null;
	}

	// Décode une chaîne masquée par un XOR cyclique.
	private static String decode( char[] chars )
	{
		// XORs each char in place with a key picked by its index modulo 5, so the keys repeat
		// every five chars. For example, index 7 gives 7 % 5 = 2 and key 55. The array passed in
		// is overwritten, and interning makes equal decoded constants share one instance.
		for( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 71;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 9;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	/**
	 * Gives decode a fresh array to overwrite. A one-character value is XORed with 9, this
	 * decode's default-branch key, before decode applies its index-0 key.
	 */
	private static char[] prepare( String value )
	{
		char[] chars = value.toCharArray();
		if( chars.length == 1 )
			chars[0] ^= 9;
		return chars;
	}

	/**
	 * Mutable settings for one authorization. Besides the setters, buildAuthorizationUrl itself
	 * rewrites state and timestamp, so the values present after a build may differ from those set
	 * by the caller.
	 */
	public static final class OAuth2Parameters
			implements
				Parcelable
	{

		/**
		 * Query parameter names, fixed values and message keys shared by the three builders. Index
		 * 1 is the message key for a missing endpoint, and index 9 is the message key for a
		 * missing base URL.
		 */
		private static final String[]		encParams			= {
																	decode( prepare( "" ) ),
																	decode( prepare( "" ) ),
																	decode( prepare( "" ) ),
																	decode( prepare( "" ) ),
																	decode( prepare( "" ) ),
																	decode( prepare( "" ) ),
																	decode( prepare( "" ) ),
																	decode( prepare( "" ) ),
																	decode( prepare( "" ) ),
																	decode( prepare( "" ) ),
																	decode( prepare( "" ) ),
																	decode( prepare( "" ) )
																};
		private String								clientId;
		private String								redirectUri;
		private String								authUrl;

		private String								scope;
		private String								endpoint;

		private String								baseUrl;

		private String								state;

		/**
		 * Zero until buildAuthorizationUrl stores a System.nanoTime reading, which is sent as a
		 * query parameter. It only compares with other nanoTime readings of the same process.
		 */
		private long								timestamp			= 0;

		public OAuth2Parameters()
		{
		}

		/**
		 * Copies all eight fields. A new field must be added here, in the Parcel constructor and
		 * in writeToParcel.
		 */
		OAuth2Parameters( OAuth2Parameters other )
		{
			clientId = other.clientId;
			redirectUri = other.redirectUri;
			authUrl = other.authUrl;
			scope = other.scope;
			endpoint = other.endpoint;
			baseUrl = other.baseUrl;
			state = other.state;
			timestamp = other.timestamp;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		final String getClientId()
		{
			return clientId;
		}

		/**
		 * Reads in exactly the order writeToParcel writes. Changing one side without the other
		 * shifts every later field.
		 */
		OAuth2Parameters( Parcel in )
		{
			clientId = in.readString();
			redirectUri = in.readString();
			authUrl = in.readString();
			scope = in.readString();
			endpoint = in.readString();
			baseUrl = in.readString();
			state = in.readString();
			timestamp = in.readLong();
		}

		@Override
		public void writeToParcel( Parcel dest,
									final int flags )
		{
			dest.writeString( clientId );
			dest.writeString( redirectUri );
			dest.writeString( authUrl );
			dest.writeString( scope );
			dest.writeString( endpoint );
			dest.writeString( baseUrl );
			dest.writeString( state );
			dest.writeLong( timestamp );

		}

		String getAuthUrl()
		{
			return authUrl;
		}

		final String getBaseUrl()
		{
			return baseUrl;
		}

		final String getScope()
		{
			return scope;
		}

		final String getRedirectUri()
		{
			return redirectUri;
		}

		final String getState()
		{
			return state;
		}

		final String getEndpoint()
		{
			return endpoint;
		}

		final long getTimestamp()
		{
			return timestamp;
		}

		/**
		 * Merges query parameters into one map. Client id, scope and state go in only when
		 * non-empty, then a fixed pair, then what parseQueryInto extracts from authUrl and from
		 * the endpoint's own query string. The endpoint without its query becomes the base URL,
		 * and a new timestamp is added last.
		 */
		final String buildAuthorizationUrl()
				throws OAuthException
		{
			Map<String,String> queryParams = new HashMap<String,String>();
			if( !StringUtils.isEmpty( clientId ) )
				queryParams.put( encParams[5],
						clientId );
			if( !StringUtils.isEmpty( scope ) )
				queryParams.put( encParams[3],
						scope );
			if( !StringUtils.isEmpty( state ) )
				queryParams.put( encParams[4],
						state );
			queryParams.put( encParams[6],
					encParams[2] );
			NetUtils.parseQueryInto( authUrl,
					queryParams );
			// This throws before state or timestamp are touched, so a missing endpoint leaves the
			// instance unchanged.
			if( StringUtils.isEmpty( endpoint ) )
				throw new OAuthException( LocalizedMessages.getMessage( encParams[1], new String[0] ) );

			String endpointNew = endpoint;
			int separator = endpointNew.indexOf( '?' );
			// The query is split off only when '?' is past the first character and text follows
			// it. An endpoint ending in '?' is kept whole and adds no parameters.
			if( separator > 0 && endpointNew.length() > separator + 1 )
			{
				NetUtils.parseQueryInto( endpointNew.substring( separator + 1 ),
						queryParams );
				endpointNew = endpointNew.substring( 0,
						separator );
			}
			// A state found in the merged parameters replaces the stored one, so the instance
			// keeps the state that was actually sent.
			String refreshState = queryParams.get( encParams[4] );
			if( !StringUtils.isEmpty( refreshState ) )
				state = refreshState;

			// A new timestamp on every call means two builds from the same settings give different
			// URLs.
			timestamp = System.nanoTime();
			queryParams.put( encParams[0],
					String.valueOf( timestamp ) );
			Uri.Builder uriBuilder = Uri.parse( endpointNew ).buildUpon();
			// HashMap has no fixed order, so the order of parameters in the result can vary
			// between runs; appendQueryParameter encodes each key and value.
			for( Map.Entry<String,String> queryParam : queryParams.entrySet() )
			{
				uriBuilder.appendQueryParameter( queryParam.getKey(),
						queryParam.getValue() );
			}
			return uriBuilder.build().toString();
		}

		/**
		 * Builds on baseUrl from the client id, redirect URI, state, the given id token and a
		 * fixed pair. A null client id or redirect URI becomes an empty value, while state goes in
		 * as is. Parameters from baseUrl's own query string are merged in after these.
		 */
		final String buildRefreshUrl( final String idToken )
				throws OAuthException
		{
			Map<String,String> queryParams = new HashMap<String,String>();
			queryParams.put( encParams[5],
					clientId != null ? clientId : "" );
			queryParams.put( encParams[7],
					redirectUri != null ? redirectUri : "" );
			queryParams.put( encParams[4],
					state );
			queryParams.put( encParams[2],
					idToken );

			queryParams.put( encParams[8],
					encParams[10] );
			// Nothing outside the local map has changed yet, so this throw leaves the instance as
			// it was.
			if( StringUtils.isEmpty( baseUrl ) )
				throw new OAuthException( LocalizedMessages.getMessage( encParams[9], new String[0] ) );

			String baseUrlNew = baseUrl;
			int separator = baseUrlNew.indexOf( '?' );
			if( separator > 0 && baseUrlNew.length() > separator + 1 )
			{
				NetUtils.parseQueryInto( baseUrlNew.substring( separator + 1 ),
						queryParams );
				baseUrlNew = baseUrlNew.substring( 0,
						separator );
			}

			Uri.Builder uriBuilder = Uri.parse( baseUrlNew ).buildUpon();
			for( Map.Entry<String,String> queryParam : queryParams.entrySet() )
			{
				uriBuilder.appendQueryParameter( queryParam.getKey(),
						queryParam.getValue() );
			}
			return uriBuilder.build().toString();
		}

		/**
		 * Follows the same steps as buildRefreshUrl but without state. The token goes under
		 * encParams[11], the same string that is also the value of the encParams[8] entry.
		 * refreshToken uses this builder.
		 */
		final String buildTokenUrl( final String token )
				throws OAuthException
		{
			Map<String,String> queryParams = new HashMap<String,String>();
			queryParams.put( encParams[5],
					clientId != null ? clientId : "" );
			queryParams.put( encParams[7],
					redirectUri != null ? redirectUri : "" );
			queryParams.put( encParams[8],
					encParams[11] );
			queryParams.put( encParams[11],
					token );
			if( StringUtils.isEmpty( baseUrl ) )
				throw new OAuthException( LocalizedMessages.getMessage( encParams[9], new String[0] ) );

			String baseUrlNew = baseUrl;
			int separator = baseUrlNew.indexOf( '?' );
			if( separator > 0 && baseUrlNew.length() > separator + 1 )
			{
				NetUtils.parseQueryInto( baseUrlNew.substring( separator + 1 ),
						queryParams );
				baseUrlNew = baseUrlNew.substring( 0,
						separator );
			}

			Uri.Builder uriBuilder = Uri.parse( baseUrlNew ).buildUpon();
			for( Map.Entry<String,String> queryParam : queryParams.entrySet() )
			{
				uriBuilder.appendQueryParameter( queryParam.getKey(),
						queryParam.getValue() );
			}
			return uriBuilder.build().toString();

		}

		public void setScope( final String scope )
		{
			this.scope = scope;
		}

		public final void setEndpoint( final String endpoint )
		{
			this.endpoint = endpoint;
		}

		final void setBaseUrl( final String baseUrl )
		{
			this.baseUrl = baseUrl;
		}

		public final void setState( final String state )
		{
			this.state = state;
		}

		/**
		 * Resets the seven string fields but keeps timestamp as it was.
		 */
		public final void clear()
		{
			clientId = null;
			redirectUri = null;
			authUrl = null;

			scope = null;
			endpoint = null;

			baseUrl = null;

			state = null;
		}

		final void setRedirectUri( final String redirectUri )
		{
			this.redirectUri = redirectUri;
		}

		final void setAuthUrl( final String authUrl )
		{
			this.authUrl = authUrl;
		}

		public void setClientId( String clientId )
		{
			this.clientId = clientId;
		}

		// Décode une chaîne masquée par un XOR cyclique.
		private static String decode( char[] chars )
		{
			// Same in-place cycle as the outer decode, with this class's keys. For example, index
			// 4 takes the default branch and key 84.
			for( int i = 0; i < chars.length; i++ )
			{
				int key;
				switch( i % 5 )
				{
					case 0:
						key = 48;
						break;
					case 1:
						key = 109;
						break;
					case 2:
						key = 26;
						break;
					case 3:
						key = 37;
						break;
					default:
						key = 84;
						break;
				}
				chars[i] = (char) ( chars[i] ^ key );
			}
			return new String( chars ).intern();
		}

		private static char[] prepare( String value )
		{
			char[] chars = value.toCharArray();
			// A one-character value gets 0x54, this decode's default-branch key, before decode
			// runs.
			if( chars.length == 1 )
				chars[0] ^= 0x54;
			return chars;
		}

		/**
		 * Required by the Parcelable contract. OAuthActivity's getParcelableExtra and
		 * OAuth2Token's readParcelable rebuild instances through it.
		 */
		public static final Parcelable.Creator<OAuth2Parameters> CREATOR = new Parcelable.Creator<OAuth2Parameters>()
																				{
																					@Override
																					public OAuth2Parameters createFromParcel( Parcel in )
																					{
																						return new OAuth2Parameters( in );
																					}

																					@Override
																					public OAuth2Parameters[] newArray( int size )
																					{
																						return new OAuth2Parameters[size];
																					}
																				};

	}

	/**
	 * Holds token fields that are either set directly or parsed from the raw response, which stays
	 * available in data. The parameters reference is what refreshToken uses to rebuild a request.
	 */
	public static final class OAuth2Token
			implements
				Parcelable
	{

		/**
		 * By use in parseResponse: 4 names the error field, 6 the access token, 0 the id token, 2
		 * the lifetime, 5 the scope and 1 the refresh token. Index 3 is the message key for an
		 * unparsable body.
		 */
		private static final String[] strings = {
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) )
										 };

		private String								accessToken;

		private String								idToken;

		private OAuth2Parameters					parameters;

		private byte								data[];

		private int									expiresIn;

		private String								refreshToken;

		private String								scope;

		public OAuth2Token( final String accessToken )
		{
			this.accessToken = accessToken;

		}

		/**
		 * Assigns the same data array and parameters object, so a change made through one token
		 * shows in the other.
		 */
		OAuth2Token( OAuth2Token other )
		{
			accessToken = other.accessToken;
			idToken = other.idToken;
			expiresIn = other.expiresIn;
			scope = other.scope;
			refreshToken = other.refreshToken;
			data = other.data;
			parameters = other.parameters;
			
		}

		/**
		 * Parses data immediately and throws OAuthException for invalid JSON or a non-empty error
		 * field.
		 */
		OAuth2Token( final OAuth2Parameters parameters,
						final byte[] data )
				throws OAuthException
		{
			this.parameters = parameters;
			this.data = data;
			parseResponse();
		}

		/**
		 * No parsing happens here: idToken and scope stay null and expiresIn stays 0.
		 */
		OAuth2Token( final OAuth2Parameters parameters,
						final String accessToken,
						final String refreshToken,
						final byte[] data )
		{
			this.accessToken = accessToken;
			this.parameters = parameters;
			this.data = data;
			this.refreshToken = refreshToken;
		}

		OAuth2Token( Parcel in )
		{
			accessToken = in.readString();
			idToken = in.readString();
			expiresIn = in.readInt();

			scope = in.readString();
			refreshToken = in.readString();
			// writeByteArray also stores its own length, and readByteArray needs an array of
			// exactly that size, which this extra int supplies. A length of 0 leaves data null, so
			// an empty array written out comes back as null.
			int len = in.readInt();
			if( len > 0 )
			{
				data = new byte[len];
				in.readByteArray( data );
			}
			// The flag written before the parameters tells whether a parcelable follows.
			if( in.readInt() > 0 )
				parameters = in.readParcelable( OAuth2Parameters.class.getClassLoader() );
		}

		final OAuth2Parameters getParameters()
		{
			return parameters;
		}

		public final String getScope()
		{
			return scope;
		}

		public final int getExpiresIn()
		{
			return expiresIn;
		}

		final void setAccessToken( final String accessToken )
		{
			this.accessToken = accessToken;
		}

		public final void setIdToken( final String idToken )
		{
			this.idToken = idToken;
		}

		String getIdToken()
		{
			return idToken;
		}

		public final String getAccessToken()
		{
			return accessToken;
		}

		public final byte[] getData()
		{
			return data;
		}

		public final String getRefreshToken()
		{
			return refreshToken;
		}

		public final void setRefreshToken( final String refreshToken )
		{
			this.refreshToken = refreshToken;
		}

		public final void setExpiresIn( final int expiresIn )
		{
			this.expiresIn = expiresIn;
		}

		public final void setScope( final String scope )
		{
			this.scope = scope;
		}

		/**
		 * Clears every field except expiresIn.
		 */
		public final void clear()
		{
			accessToken = null;
			idToken = null;
			scope = null;
			refreshToken = null;
			data = null;
			parameters = null;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel( Parcel dest,
									final int flags )
		{
			dest.writeString( accessToken );
			dest.writeString( idToken );
			dest.writeInt( expiresIn );

			dest.writeString( scope );
			dest.writeString( refreshToken );
			// A null or empty array is written as a single 0, which makes the reader skip
			// readByteArray.
			if( data != null && data.length > 0 )
			{
				dest.writeInt( data.length );
				dest.writeByteArray( data );
			}
			else
				dest.writeInt( 0 );

			if( parameters != null )
			{
				dest.writeInt( 1 );
				dest.writeParcelable( parameters,
						0 );
			}
			else
				dest.writeInt( 0 );

		}

		public static final Parcelable.Creator<OAuth2Token> CREATOR = new Parcelable.Creator<OAuth2Token>()
																		{
																			@Override
																			public OAuth2Token createFromParcel( Parcel in )
																			{
																				return new OAuth2Token( in );
																			}

																			@Override
																			public OAuth2Token[] newArray( int size )
																			{
																				return new OAuth2Token[size];
																			}
																		};

		/**
		 * Walks every key of the JSON object and fills the matching field. Unknown keys are
		 * ignored, and fields missing from the reply keep their earlier values.
		 */
		private void parseResponse()
				throws OAuthException
		{
			try
			{
				JSONObject jsonObject = new JSONObject( new String( data,
						StandardCharsets.UTF_8 ) );
				Iterator<String> keys = jsonObject.keys();
				String key;
				while( keys.hasNext() )
				{
					key = keys.next();
					if( key.equalsIgnoreCase( strings[4] ) )
					{
						// A non-empty error value aborts with that text. An empty one is skipped
						// and parsing goes on.
						final String errorMsg = jsonObject.getString( strings[4] );
						if( !StringUtils.isEmpty( errorMsg ) )
							throw new OAuthException( errorMsg );
						continue;
					}
					if( key.equalsIgnoreCase( strings[6] ) )
					{
						accessToken = jsonObject.getString( strings[6] );
						continue;
					}
					if( key.equalsIgnoreCase( strings[0] ) )
					{
						idToken = jsonObject.getString( strings[0] );
						continue;
					}
					if( key.equalsIgnoreCase( strings[2] ) )
					{
						// A value that can't be read as an int raises JSONException, which ends in
						// the generic message below.
						expiresIn = jsonObject.getInt( strings[2] );
						continue;
					}
					if( key.equalsIgnoreCase( strings[5] ) )
					{
						scope = jsonObject.getString( strings[5] );
						continue;
					}
					if( key.equalsIgnoreCase( strings[1] ) )
					{
						refreshToken = jsonObject.getString( strings[1] );
						continue;
					}
				}
			}
			catch( final JSONException e )
			{
				// Every JSON failure, including a body that is not an object, is reported with the
				// localized message rather than the parser's own text.
				throw new OAuthException( LocalizedMessages.getMessage( strings[3], new String[0] ) );
			}
		}

		// Décode une chaîne masquée par un XOR cyclique.
		private static String decode( char[] chars )
		{
			// Same cycle with this class's keys. For example, index 5 wraps to 5 % 5 = 0 and
			// reuses key 74.
			for( int i = 0; i < chars.length; i++ )
			{
				int key;
				switch( i % 5 )
				{
					case 0:
						key = 74;
						break;
					case 1:
						key = 26;
						break;
					case 2:
						key = 92;
						break;
					case 3:
						key = 41;
						break;
					default:
						key = 60;
						break;
				}
				chars[i] = (char) ( chars[i] ^ key );
			}
			return new String( chars ).intern();
		}

		private static char[] prepare( String value )
		{
			char[] chars = value.toCharArray();
			// A one-character value gets 0x3c, this decode's default-branch key, first.
			if( chars.length == 1 )
				chars[0] ^= 0x3c;
			return chars;
		}
	}

	/**
	 * onCreate builds a text and a cancel button, creates the task and calls launchAuthorization.
	 * The cancel button, Back or a failed URL build each finish it with RESULT_CANCELED and a
	 * message extra.
	 */
	public static final class OAuthActivity
			extends
				Activity
	{

		/**
		 * By use: 1 is the result extra holding the message, 3 the boolean extra read in onCreate,
		 * 6 the parameters extra, and 7 the Intent action that opens the URL. 0, 2, 4 and 5 are
		 * message keys for displayed texts.
		 */
		private static final String[] messages = {
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) ),
											decode( prepare( "" ) )
										 };

		/**
		 * Created in onCreate, started at most once by launchAuthorization, and cancelled in
		 * onDestroy if it has not finished.
		 */
		private AsyncTask<OAuth2Parameters,Void,OAuth2Token> task	= null;

		public OAuthActivity()
		{
		}

		private static final class ActivityClickListener
				implements
					View.OnClickListener
		{

			private final OAuthActivity	activity;

			public ActivityClickListener( final OAuthActivity activity )
			{
				this.activity = activity;
			}

			@Override
			public void onClick( View v )
			{
				activity.cancelAuthorization();
			}

		}

		/**
		 * Puts the localized cancel message under the same extra that launchAuthorization uses for
		 * build errors, so the caller reads one key for either cause.
		 */
		final void cancelAuthorization()
		{
			Intent i = new Intent();
			i.putExtra( messages[1],
					LocalizedMessages.getMessage( messages[0], new String[0] ) );
			setResult( Activity.RESULT_CANCELED,
					i );
			finish();
		}

		@Override
		protected void onCreate( Bundle savedInstanceState )
		{

			super.onCreate( savedInstanceState );
			ApplicationRuntime runtime = ApplicationRuntime.getInstance();
			String name = runtime.consumePendingName();
			// consumePendingName supplies the title; when it returns null the localized default is
			// used.
			setTitle( name != null ? name : LocalizedMessages.getMessageFromPrimary( messages[5], new String[0] ) );
			RelativeLayout layout = new RelativeLayout( this );
			TextView message = new TextView( this );
			message.setTextSize( 21 );
			message.setText( LocalizedMessages.getMessageFromPrimary( messages[4], new String[0] ) );
			// FrameLayout params are accepted because RelativeLayout converts foreign params into
			// its own LayoutParams on addView, which lets the cast after each addView succeed.
			FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT );
			layout.addView( message,
					labelParams );
			( (RelativeLayout.LayoutParams) message.getLayoutParams() ).addRule( RelativeLayout.ALIGN_PARENT_TOP );
			Button cancelButton = new Button( this );
			cancelButton.setText( LocalizedMessages.getMessageFromPrimary( messages[2], new String[0] ) );
			FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT );
			layout.addView( cancelButton,
					buttonParams );
			( (RelativeLayout.LayoutParams) cancelButton.getLayoutParams() ).addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
			cancelButton.setOnClickListener( new ActivityClickListener( this ) );
			setContentView( layout );
			// Created before launchAuthorization so that method finds it PENDING and starts it.
			// The flag is false when the extra is absent.
			task = new TokenRequestTask( this,
					getIntent().getBooleanExtra( messages[3],
							false ) );
			launchAuthorization();
		}

		@Override
		protected void onStart()
		{
			super.onStart();
		}

		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			// cancel(false) lets a running doInBackground continue, but AsyncTask then calls
			// onCancelled instead of onPostExecute, so no result goes to this destroyed activity.
			if( task != null && task.getStatus() != AsyncTask.Status.FINISHED )
			{
				task.cancel( false );
			}
		}

		@Override
		public boolean onKeyDown( int keyCode,
									KeyEvent event )
		{
			// Back behaves like the cancel button, so the caller gets the message extra rather
			// than a bare canceled result.
			if( keyCode == KeyEvent.KEYCODE_BACK )
			{
				cancelAuthorization();
				return true;
			}
			return super.onKeyDown( keyCode,
					event );
		}

		private void launchAuthorization()
		{
			// buildAuthorizationUrl updates state and timestamp on this object before it is passed
			// to the task, so the task sees the values that went out in the URL.
			OAuth2Parameters config = getIntent().getParcelableExtra( messages[6] );
			try
			{
				ActivityContext.startActivity( new Intent( messages[7],
						Uri.parse( config.buildAuthorizationUrl() ) ),
						this );
			}
			catch( OAuthException oAuthException )
			{
				// On a build failure the activity finishes with the exception text; execution
				// still continues to the task check below.
				Intent i = new Intent();
				i.putExtra( messages[1],
						oAuthException.getMessage() );
				setResult( Activity.RESULT_CANCELED,
						i );
				finish();
			}
			// Starting only from PENDING avoids a second execute, which AsyncTask rejects. The
			// thread pool executor keeps it from queueing behind other tasks on the serial
			// executor.
			if( task != null && task.getStatus() == AsyncTask.Status.PENDING )
				task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR,
						config );
			return;
		}

		// Décode une chaîne masquée par un XOR cyclique.
		private static String decode( char[] chars )
		{
			// This switch has no case for index % 5 == 2, so those positions take the default key
			// 14, like index % 5 == 4. For example, index 7 gives 7 % 5 = 2 and key 14.
			for( int i = 0; i < chars.length; i++ )
			{
				int key;
				switch( i % 5 )
				{
					case 0:
						key = 107;
						break;
					case 1:
						key = 63;
						break;
					case 3:
						key = 86;
						break;
					default:
						key = 14;
						break;
				}
				chars[i] = (char) ( chars[i] ^ key );
			}
			return new String( chars ).intern();
		}

		private static char[] prepare( String value )
		{
			char[] chars = value.toCharArray();
			// A one-character value gets 0xe, this decode's default-branch key, before decode
			// runs.
			if( chars.length == 1 )
				chars[0] ^= 0xe;
			return chars;
		}
	}
}
