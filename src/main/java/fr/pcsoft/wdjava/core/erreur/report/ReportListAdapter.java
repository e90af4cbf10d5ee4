/*
 * Turns the entries of an error report list into Android rows, choosing a layout for each entry: a
 * header row when isHeader is true, a two-text row for KeyValueItem, and an image row otherwise.
 * The constructor hands the list to ArrayAdapter and also keeps its own reference to it. Entries
 * the caller appends later are therefore counted by the base class and read here. Layout and view
 * IDs are looked up by name at run time through ResourceLoader.
 */
package fr.pcsoft.wdjava.core.erreur.report;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import fr.pcsoft.wdjava.core.resource.ResourceLoader;

final class ReportListAdapter extends ArrayAdapter<ReportItem>
	{
	/**
	 * Items du rapport d'erreur
	 */
	private ArrayList<ReportItem>	items			= null;
	
	/**
	 * Inflater pour le rendu graphique
	 */
	private LayoutInflater				inflater	= null;
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
		{
		View rowView = convertView;
		// Reads from the shared list directly; a null entry returns convertView unchanged, which
		// may itself be null.
		ReportItem item = items.get( position );
		if( item != null )
			{
			if( item.isHeader() )
				{
				// Header entries must be TextReportItem; any other header type throws
				// ClassCastException here.
				TextReportItem subItem = (TextReportItem)item;
				// A new row is inflated on every call, so a recycled convertView is replaced
				// rather than reused.
				rowView = inflater.inflate( ResourceLoader.getLayoutId( encodedStrings[3] ), null );
				// Listeners and long-click are cleared so header rows do not respond to taps or
				// long presses.
				rowView.setOnClickListener( null );
				rowView.setOnLongClickListener( null );
				rowView.setLongClickable( false );
				( (TextView)rowView.findViewById( ResourceLoader.getStyleId( encodedStrings[4] ) ) ).setText( subItem.getText() );
				}
			else if( item instanceof KeyValueItem )
				{
				KeyValueItem subItem = (KeyValueItem)item;
				rowView = inflater.inflate( ResourceLoader.getLayoutId( encodedStrings[7] ), null );
				final TextView mainText = (TextView)rowView.findViewById( ResourceLoader.getStyleId( encodedStrings[5] ) );
				final TextView subText = (TextView)rowView.findViewById( ResourceLoader.getStyleId( encodedStrings[1] ) );
				// Either text view may be absent from the layout; a missing one is skipped instead
				// of failing.
				if( mainText != null )
					{
					mainText.setText( subItem.getKey() );
					}
				if( subText != null )
					{
					subText.setText( subItem.getValue() );
					}
				}
			// C'est une image
			else
				{
				// Any entry that is neither a header nor a KeyValueItem is treated as an
				// ImageItem, and another type throws ClassCastException.
				final ImageItem subItem = (ImageItem)item;
				final ImageView imageView;
				rowView = inflater.inflate( ResourceLoader.getLayoutId( encodedStrings[6] ), null );
				imageView = (ImageView)rowView.findViewById( ResourceLoader.getStyleId( encodedStrings[2] ) );
				// Drawable.createFromPath returns null when the file cannot be opened or decoded,
				// which leaves the image view empty.
				imageView.setImageDrawable( Drawable.createFromPath( subItem.getPath() ) );
				}
			}
		return rowView;
		}
		
	/**
	 * Constructeur de la classe
	 */
	public ReportListAdapter( Context context, ArrayList<ReportItem> items )
		{
		super( context, 0, items );
		this.items = items;
		// The inflater is fetched once here and reused by every getView call.
		this.inflater = (LayoutInflater)context.getSystemService( encodedStrings[0] );
		}

	/**
	 * Rebuilds a string by XOR-ing each character with a key picked by its index modulo 5, then
	 * interns it; for example, index 7 gives 7 % 5 = 2 and uses key 53.
	 */
	private static String decode( char[] chars )
		{
		for( int i = 0; i < chars.length; i++ )
			{
			int key;
			switch( i % 5 )
				{
				case 0:
					key = 34;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 87;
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
	 * A one-character input first has its character XOR-ed with 0xd; longer or empty inputs pass
	 * through unchanged.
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
	private static final String[] encodedStrings = { decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ) };
	}
