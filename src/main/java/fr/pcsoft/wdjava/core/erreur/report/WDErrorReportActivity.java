/*
 * Shows an error report passed in an Intent as a scrolling list and offers copy, share and attach
 * actions. onCreate parses the JSON report from EXTRA_DETAILS_JSON into header, key-value and
 * image entries that ReportListAdapter renders. onCreateOptionsMenu inflates the menu and stores
 * the three item IDs that onMenuItemSelected compares against; these IDs start at 0 and are set
 * only there. Copy puts EXTRA_ERROR_TEXT on the clipboard. Share and attach build a chooser intent
 * carrying that text, an optional screenshot URI and, for attach only, an optional file path.
 */
package fr.pcsoft.wdjava.core.erreur.report;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

/**
 * Activité spéciale permettant d'afficher un rapport d'erreur.
 */
public class WDErrorReportActivity extends Activity
	{
	/**
	 * Rapport d'erreur au format texte
	 */
	public static final String	EXTRA_ERROR_TEXT			= decode( toChars( "" ) );
	/**
	 * Titre de l'activité
	 */
	public static final String	EXTRA_TITLE						= decode( toChars( "" ) );
	/**
	 * URI de la capture d'écran
	 */
	public static final String	EXTRA_SCREENSHOT_URI	= decode( toChars( "" ) );
	/**
	 * Rapport d'erreur au format JSON
	 */
	public static final String	EXTRA_DETAILS_JSON		= decode( toChars( "" ) );
	/**
	 * Donnée utilisée par le menu attacher (menu masqué si vide)
	 */
	public static final String	EXTRA_ATTACHMENT_PATH	= decode( toChars( "" ) );

	/**
	 * ID du menu copier
	 */
	private int													copyMenuItemId				= 0;
	/**
	 * ID du menu partager
	 */
	private int													shareMenuItemId				= 0;
	/**
	 * ID du menu attacher
	 */
	private int													attachMenuItemId			= 0;

	@Override
	protected void onCreate( Bundle savedInstanceState )
		{
		super.onCreate( savedInstanceState );
		final Intent intent = getIntent();
		setTitle( intent.getStringExtra( WDErrorReportActivity.EXTRA_TITLE ) );
		final String JSONString = intent.getStringExtra( EXTRA_DETAILS_JSON );
		AssertChecks.assertNotEmptyString( JSONString, encodedStrings[12] );
		// An empty JSON extra closes the activity at once, before any view is built.
		if( StringUtils.isEmpty( JSONString ) )
			{
			finish();
			return;
			}
		// The adapter shares this list, so entries appended below show in the ListView with no
		// separate add call on the adapter.
		final ArrayList<ReportItem> items = new ArrayList<ReportItem>();
		final ReportListAdapter adapter = new ReportListAdapter( this, items );
		JSONObject jsonSection = null;
		String sectionKey = null;
		try
			{
			// The top-level value must be a JSON object; any other value fails this cast with
			// ClassCastException, which the JSONException handler does not catch.
			final JSONObject jsonReport = (JSONObject)new JSONTokener( JSONString ).nextValue();
			for( Iterator<String> sectionIt = jsonReport.keys(); sectionIt.hasNext(); )
				{
				// Each top-level key becomes a header row followed by its section's rows; for
				// example, {"A":{"x":"1"}} yields a header A and then a row x / 1.
				sectionKey = sectionIt.next();
				items.add( new TextReportItem( sectionKey ) );
				// Every section value must be a JSON object, otherwise this cast throws.
				jsonSection = (JSONObject)jsonReport.get( sectionKey );
				if( jsonSection instanceof JSONObject )
					{
					Object subElement;
					for( Iterator<String> it = jsonSection.keys(); it.hasNext(); )
						{
						String element = it.next();
						subElement = jsonSection.get( element );
						// Values are flattened with toString, so nested objects or arrays appear
						// as their JSON text in a single row.
						String elemValue = subElement.toString();
						// A value that starts with this table entry marks an image: if the prefix
						// has n characters, substring(n) keeps only the path that follows it.
						if( elemValue.startsWith( encodedStrings[13] ) )
							{
							items.add( new ImageItem( elemValue.substring( encodedStrings[13].length() ) ) );
							}
						else
							{
							items.add( new KeyValueItem( element, elemValue ) );
							}
						}
					}
				}
			}
		catch( JSONException e )
			{
			// Parse errors are logged and the activity is asked to finish.
			AssertChecks.logError( encodedStrings[11], e );
			finish();
			}
		final ListView report = new ListView( this );
		// The click listener receives both this activity and the same adapter that backs the list.
		report.setOnItemClickListener( new ReportItemClickListener( this, adapter ) );
		report.setAdapter( adapter );
		setContentView( report );
		}

	@Override
	public boolean onMenuItemSelected( int featureId, MenuItem item )
		{
		final int itemId = item.getItemId();
		// Every branch returns true, so the selection is reported as handled even when no stored
		// ID matches.
		if( itemId == copyMenuItemId )
			{
			final ClipboardManager clipboard = (ClipboardManager)getSystemService( encodedStrings[0] );
			// Copies the plain error text, not the JSON details, under an empty clip label.
			final ClipData clip = ClipData.newPlainText( "", getIntent().getStringExtra( EXTRA_ERROR_TEXT ) );
			clipboard.setPrimaryClip( clip );
			// A short toast confirms the copy using a localized message that takes no arguments.
			Toast.makeText( this, LocalizedMessages.getMessageFromPrimary( encodedStrings[10],
					new String[] {} ),
					Toast.LENGTH_SHORT ).show();
			}
		else if( itemId == shareMenuItemId || itemId == attachMenuItemId )
			{
			final Intent intent = new Intent();
			final Intent fromIntent = getIntent();
			intent.setAction( encodedStrings[8] );
			List<ResolveInfo> availableActivities;
			// The screenshot extra is optional; when present it is parsed into a Uri and added,
			// otherwise the outgoing intent carries only the text.
			String screenshotUri = fromIntent.getStringExtra( EXTRA_SCREENSHOT_URI );
			if( StringUtils.isEmpty( screenshotUri ) == false )
				{
				final Uri screenshotUri1 = Uri.parse( screenshotUri );
				intent.putExtra( encodedStrings[9], screenshotUri1 );
				}
			String errorMessage = fromIntent.getStringExtra( EXTRA_ERROR_TEXT );
			intent.putExtra( encodedStrings[5], errorMessage );
			String attachmentTitle;
			// Attach differs from share in its MIME type and chooser title. It also adds the
			// attachment path, when present, wrapped in a one-element String array, and the
			// activity title as an extra.
			if( itemId == attachMenuItemId )
				{
				attachmentTitle = LocalizedMessages.getMessageFromPrimary( encodedStrings[7], new String[] {} );
				intent.setType( encodedStrings[3] );
				final String attachmentPath = fromIntent.getStringExtra( EXTRA_ATTACHMENT_PATH );
				if( StringUtils.isEmpty( attachmentPath ) == false )
					{
					intent.putExtra( encodedStrings[2], new String[] { attachmentPath } );
					}
				intent.putExtra( encodedStrings[6], getTitle() );
				}
			else
				{
				attachmentTitle = LocalizedMessages.getMessageFromPrimary( encodedStrings[4], new String[] {} );
				intent.setType( encodedStrings[1] );
				}
			// Only activities matching MATCH_DEFAULT_ONLY are counted; when none match, no chooser
			// opens and the selection has no visible effect.
			availableActivities = getPackageManager().queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY );
			if( availableActivities != null && !availableActivities.isEmpty() )
				{
				ActivityContext.startActivity( Intent.createChooser( intent, attachmentTitle ), this );
				}

			}
		return true;
		}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
		{
		final MenuInflater inflater = getMenuInflater();
		// Menu item IDs are resolved by name and then found in the inflated menu; findItem returns
		// null for an ID that is not there, which would fail on the next call.
		inflater.inflate( ResourceLoader.getMenuId( encodedStrings[17] ), menu );
		super.onCreateOptionsMenu( menu );
		// Stored for onMenuItemSelected, which compares each selected item against these three
		// IDs.
		copyMenuItemId = ResourceLoader.getStyleId( encodedStrings[14] );
		MenuItem copyMenuItem = menu.findItem( copyMenuItemId );
		copyMenuItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
		shareMenuItemId = ResourceLoader.getStyleId( encodedStrings[15] );
		MenuItem shareMenuItem = menu.findItem( shareMenuItemId );
		shareMenuItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
		attachMenuItemId = ResourceLoader.getStyleId( encodedStrings[16] );
		MenuItem attachMenuItem = menu.findItem( attachMenuItemId );
		// The attach item is hidden when no attachment path was passed; otherwise it is always
		// shown as an action.
		if( StringUtils.isEmpty( getIntent().getStringExtra( EXTRA_ATTACHMENT_PATH ) ) )
			{
			attachMenuItem.setVisible( false );
			}
		else
			{
			attachMenuItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
			}
		return true;
		}

	/**
	 * Same scheme as the other decode helpers, with keys 11, 15, 77, 4 and 13 picked by index
	 * modulo 5; for example, index 6 gives 6 % 5 = 1 and uses key 15.
	 */
	private static String decode( char[] chars )
		{
		for( int i = 0; i < chars.length; i++ )
			{
			int key;
			switch( i % 5 )
				{
				case 0:
					key = 11;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 13;
					break;
				}
			chars[i] = (char)( chars[i] ^ key );
			}
		return new String( chars ).intern();
		}

	/**
	 * A one-character input first has its character XOR-ed with 0xd; other lengths pass through
	 * unchanged.
	 */
	private static char[] toChars( String value )
		{
		char[] chars = value.toCharArray();
		if( chars.length == 1 )
			{
			chars[0] ^= 0xd;
			}
		return chars;
		}

	/**
	 * Table des chaines encodées
	 */
	private static final String[] encodedStrings =
	{
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ),
	};
	}
