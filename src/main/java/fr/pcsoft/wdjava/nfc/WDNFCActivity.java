/*
 * Dimmed activity that waits for an NFC tag and hands it to a background task chosen by the mode
 * in the launching intent. onCreate builds the animated view, reads the mode and title, and gets
 * the adapter. onResume routes tag intents to this same instance through foreground dispatch,
 * onPause turns that off, and onNewIntent starts a TagReadTask or TagProcessTask when a matching
 * intent arrives. The single task field is shared by these callbacks: onStop cancels it and
 * onDestroy drops it. Intent extra keys and action names come from static strings built at class
 * load.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

public class WDNFCActivity
	extends Activity
{
	/**
	 * Résultat de l'activité indiquant que le NFC n'existe pas.
	 */
	public static final int RESULT_NO_NFC = RESULT_FIRST_USER;

	/**
	 * Mode de lecture d'un tag.
	 */
	public static final int MODE_READ = 1;

	/**
	 * In this mode onCreate enables beaming of the tag passed under EXTRA_TAG, and onNewIntent
	 * starts no task.
	 */
	public static final int MODE_FORMAT = 3;

	/**
	 * Mode d'écriture d'un tag.
	 */
	public static final int MODE_WRITE = 2;

	/**
	 * MODE_WRITE_TAG equals MODE_WRITE and MODE_NDEF equals MODE_FORMAT, so either name selects
	 * the same branch.
	 */
	public static final int MODE_WRITE_TAG = MODE_WRITE;

	public static final int MODE_NDEF = MODE_FORMAT;

	/**
	 * Clé utilisée dans l'intent pour stocker le tag NFC.
	 */
	public static final String EXTRA_TAG;
	static
	{
		// Extra keys are produced at class load through prepareChars and then decode, the same
		// routine that fills the table below.
		EXTRA_TAG = decode( prepareChars( "" ) );
	}

	public static final String EXTRA_DATA;
	static
	{
		EXTRA_DATA = decode( prepareChars( "" ) );
	}

	/**
	 * Clé utilisée dans l'intent pour stocker le mode désiré de l'activité.
	 */
	public static final String EXTRA_MODE;
	static
	{
		EXTRA_MODE = decode( prepareChars( "" ) );
	}

	public static final String EXTRA_OTHER;
	static
	{
		EXTRA_OTHER = decode( prepareChars( "" ) );
	}

	private static final String[] decodedStrings;
	static
	{
		// Table of 11 strings read by position as intent actions, extra keys, resource names and
		// message keys. The fill order must therefore match the indexes used throughout the class.
		decodedStrings = new String[11];
		int i = 0;
		decodedStrings[i++] = decode( prepareChars( "" ) );
		decodedStrings[i++] = decode( prepareChars( "" ) );
		decodedStrings[i++] = decode( prepareChars( "" ) );
		decodedStrings[i++] = decode( prepareChars( "" ) );
		decodedStrings[i++] = decode( prepareChars( "" ) );
		decodedStrings[i++] = decode( prepareChars( "" ) );
		decodedStrings[i++] = decode( prepareChars( "" ) );
		decodedStrings[i++] = decode( prepareChars( "" ) );
		decodedStrings[i++] = decode( prepareChars( "" ) );
		decodedStrings[i++] = decode( prepareChars( "" ) );
		decodedStrings[i++] = decode( prepareChars( "" ) );
	}

	/**
	 * Set from the intent in onCreate and read by onNewIntent to choose which task runs.
	 */
	private int mode = MODE_READ;

	private LinearLayout rootLayout = null;
	private ProgressBar progressBar = null;
	private TextView statusView = null;
	private NfcAdapter nfcAdapter = null;
	/**
	 * Holds at most one tag task. While it is non-null and not cancelled, further tags start
	 * nothing.
	 */
	AsyncTask task = null;

	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		// With SINGLE_TOP and foreground dispatch, tag discoveries arrive here instead of creating
		// a new instance. Only the three actions tested below are handled.
		if( intent != null )
		{
			String action = intent.getAction();
			if( decodedStrings[9].equals( action ) || decodedStrings[10].equals( action ) || decodedStrings[1].equals( action ) )
			{
				// A task that exists and is not cancelled, whether running or finished, blocks a
				// new one. Once onStop has cancelled it, the next tag can start another.
				if( task == null || task.isCancelled() )
				{
					final Tag tag = (Tag)intent.getParcelableExtra( decodedStrings[8] );
					// The device vibrates for 350 ms before the mode is checked, so a detected tag
					// also vibrates in MODE_FORMAT, where no task starts.
					DeviceUtils.vibrateFor( 350 );
					if( mode == MODE_READ )
					{
						task = new TagReadTask( WDNFCActivity.this );
						task.execute( tag );
					}
					else if( mode == MODE_WRITE )
					{
						task = new TagProcessTask( WDNFCActivity.this );
						// The write task receives the detected tag and the content to write. That
						// content is taken from this activity's launching intent under EXTRA_TAG,
						// not from the tag intent.
						task.execute( tag , this.getIntent().getParcelableExtra( EXTRA_TAG ) );
					}
				}
			}
		}
	}

	/**
	 * Shows a message and reveals the progress bar, which onCreate leaves GONE. It relies on
	 * onCreate having created both views.
	 */
	final void showStatus( String message )
	{
		statusView.setText( message );
		progressBar.setVisibility( View.VISIBLE );
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Cancellation requests interruption of a running worker. It also lets onNewIntent start a
		// task for the next tag.
		if( task != null && !task.isCancelled() )
		{
			task.cancel( true );
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Window window = getWindow();
		// requestFeature has to run before setContentView at the end of this method, or Android
		// rejects it.
		window.requestFeature( Window.FEATURE_NO_TITLE );
		// Pour l'effet de "Dim"
		window.addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Darkens the content behind the window by 80%, working with the FLAG_DIM_BEHIND flag set
		// above.
		params.dimAmount = 0.8f;
		window.setAttributes( params );
		rootLayout = new LinearLayout( this );
		rootLayout.setOrientation( LinearLayout.VERTICAL );
		rootLayout.setGravity( Gravity.CENTER );
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		android.widget.ImageView view = new android.widget.ImageView( this );
		rootLayout.addView( view , layoutParams );
		Resources res = getResources();
		// getIdentifier returns 0 when the resource is missing. The assertion reports that case,
		// and the guard below skips the animation instead of failing.
		int uid = res.getIdentifier( decodedStrings[5] , decodedStrings[7] , getPackageName() );
		AssertChecks.assertGreater( uid , 0L , decodedStrings[3] );
		if( uid > 0 )
		{
			view.setBackgroundResource( uid );
			// The cast requires the resource found to be an animation drawable.
			AnimationDrawable frameAnimation = (AnimationDrawable)view.getBackground();
			frameAnimation.start();
		}
		progressBar = new ProgressBar( this , null , android.R.attr.progressBarStyle );
		progressBar.setIndeterminate( true );
		rootLayout.addView( progressBar , layoutParams );
		// Stays hidden until showStatus is called.
		progressBar.setVisibility( View.GONE );
		Intent intent = getIntent();
		// A missing intent and a missing extra both fall back to MODE_READ.
		mode = intent != null ? intent.getIntExtra( EXTRA_MODE , MODE_READ ) : MODE_READ;
		String title = intent != null ? intent.getStringExtra( decodedStrings[0] ) : "";

		// Without a title extra, a localized default is picked per mode. An unlisted mode leaves
		// the title as it is.
		if( StringUtils.isEmpty( title ) )
		{
			switch( mode )
			{
				case MODE_READ:
					title = LocalizedMessages.getMessageFromPrimary( decodedStrings[6] , new String[0] );
					break;
				case MODE_WRITE:
					title = LocalizedMessages.getMessageFromPrimary( decodedStrings[2] , new String[0] );
					break;
				case MODE_FORMAT:
					title = LocalizedMessages.getMessageFromPrimary( decodedStrings[4] , new String[0] );
					break;
				default:
					break;
			}
		}
		statusView = new TextView( this );
		statusView.setGravity( Gravity.CENTER );
		statusView.setText( title );
		rootLayout.addView( statusView , layoutParams );
		setContentView( rootLayout );
		nfcAdapter = NfcAdapter.getDefaultAdapter( this );
		// MODE_FORMAT offers the EXTRA_TAG content through beam, and this happens before the
		// adapter null check below.
		if( mode == MODE_FORMAT )
		{
			NfcBeamHelper.enableBeam( nfcAdapter , (WDNFCManager.TagNFC)intent.getParcelableExtra( EXTRA_TAG ) , this );
		}
		// Without an adapter the activity ends at once with RESULT_NO_NFC, so the caller can tell
		// missing hardware from a user cancel.
		if( nfcAdapter == null )
		{
			setResult( RESULT_NO_NFC );
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the task and adapter references once the activity is destroyed.
		task = null;
		nfcAdapter = null;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Reports RESULT_CANCELED, which the caller can distinguish from RESULT_NO_NFC.
		this.setResult( RESULT_CANCELED );
		this.finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if( nfcAdapter != null )
		{
			// Pairs with onResume. Foreground dispatch is enabled only while the activity is
			// resumed and must be turned off before pausing completes.
			nfcAdapter.disableForegroundDispatch( this );
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if( nfcAdapter != null )
		{
			// The pending intent targets this same class with SINGLE_TOP, so a discovered tag
			// reaches onNewIntent of the running instance instead of starting another.
			final Intent REFLECT = new Intent( this , getClass() ).addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
			final PendingIntent PENDING = PendingIntent.getActivity( this , 0, REFLECT , 0 );
			// Only intents whose action matches the single filter are dispatched, and no
			// technology lists are given.
			nfcAdapter.enableForegroundDispatch( //
					this , //
					PENDING , //
					new IntentFilter[] { new IntentFilter( decodedStrings[1] ) } , //
					null );
		}
	}

	/***
	 * Créer l'intent qui démarrera cette activité.
	 * 
	 * @param context
	 *            Context depuis lequel l'intent sera démarré
	 * @return Intent configuré
	 */
	public final static Intent creerIntent( Context context )
	{
		// SINGLE_TOP lets a running instance be reused instead of stacking a new one.
		final Intent INTENT = new Intent( context , WDNFCActivity.class );
		INTENT.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
		// When the runtime's NFC message is not empty, it is stored under the key onCreate reads
		// as its title, which replaces the per-mode default text.
		final String PENDING = ApplicationRuntime.getInstance().getNfcMessage();
		if( !StringUtils.isEmpty( PENDING ) )
		{
			INTENT.putExtra( decodedStrings[0] , PENDING );
		}
		return INTENT;
	}

	/**
	 * XORs each character in place with one of five keys chosen by its position modulo 5, so the
	 * caller's array is modified. The result is then interned so that equal strings share one
	 * instance.
	 */
	private static String decode( final char[] chars )
	{
		for( int i = 0 , len = chars.length ; len > i ; i++ )
		{
			chars[i] = (char)( chars[i] ^ ( ( i % 5 ) == 0 ? 0x6b : ( i % 5 ) == 1 ? 0x0c : ( i % 5 ) == 2 ? 0x1b : ( i % 5 ) == 3 ? 0x2b : 0x03 ) );
		}
		return new String( chars ).intern();
	}

	/**
	 * A one-character input gets one extra XOR with 0x03 before decode. Empty or longer input is
	 * only copied into a new array.
	 */
	private static char[] prepareChars( final String chars )
	{
		final char[] result = chars.toCharArray();
		if( result.length == 1 )
		{
			result[0] = (char)( result[0] ^ 0x03 );
		}
		return result;
	}

}
