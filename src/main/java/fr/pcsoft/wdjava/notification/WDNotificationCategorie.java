/*
 * Describes one notification channel and converts it to and from android.app.NotificationChannel.
 * buildChannel maps the numeric priority scale 0–4 to a NotificationManager importance, and
 * fromChannel maps importance back to that scale. fromJson fills a new instance through
 * setPropString. Script property writes go through setProp, which routes each PROPERTIES entry to
 * the string, int or boolean setter; getProp returns the matching wrapper. Parcelable support
 * writes and reads the fields in a fixed order, with a presence flag before the optional sound
 * Uri.
 */
package fr.pcsoft.wdjava.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.resource.MessageCatalog;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

import org.json.JSONException;
import org.json.JSONObject;

@ClassAlias( name = "notificationCatégorie")
public class WDNotificationCategorie extends WDObjectBase implements Parcelable
{
	/**
	 * Defaults: priority 0 maps to IMPORTANCE_DEFAULT, the light color is Color.GREEN, and badge
	 * and lock-screen visibility are on. razVariable restores these same values.
	 */
	private String channelId = null;
	private String channelName = null;
	private String description = null;
	private int priority = 0;
	private boolean showLights = false;
	private int lightColor = Color.GREEN;
	private boolean vibration = false;
	private Uri sound = null;
	private boolean showBadge = true;
	private boolean visibleOnLockscreen = true;

	/**
	 * strings[0] is the type-name message, strings[1] the token that stands for the system default
	 * notification sound, strings[2] the error for a missing name or identifier, strings[3] the
	 * getValeur error, and strings[4] the prefix of JSON keys.
	 */
	private static final String[] strings = {
			decodeString( prepareChars( "" ) ),
			decodeString( prepareChars( "" ) ),
			decodeString( prepareChars( "" ) ),
			decodeString( prepareChars( "" ) ),
			decodeString( prepareChars( "" ) ), };

	NotificationChannel buildChannel()
	{
		// An error is signalled when either the channel name or the identifier is empty.
		if( !hasName() || !hasChannelId() )
		{
			WDErreurManager.signal( MessageCatalog.LocalizedMessages.getMessage( strings[2], new String[0] ) );
		}
		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		// Mapping: 1 gives MIN, 2 gives LOW, 3 and 4 give HIGH, and any other value, including 0,
		// keeps DEFAULT. Priority 4 therefore builds an IMPORTANCE_HIGH channel that fromChannel
		// reads back as 3.
		switch( priority )
		{
			case 1:
				importance = NotificationManager.IMPORTANCE_MIN;
				break;
			case 2:
				importance = NotificationManager.IMPORTANCE_LOW;
				break;
			case 3:
			case 4:
				importance = NotificationManager.IMPORTANCE_HIGH;
				break;
		}
		// The NotificationChannel class exists only from API level 26.
		NotificationChannel channel = new NotificationChannel( channelId, channelName, importance );
		channel.enableVibration( vibration );
		channel.enableLights( showLights );
		channel.setLightColor( lightColor );
		if( sound != null )
		{
			AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage( AudioAttributes.USAGE_NOTIFICATION ).build();

			channel.setSound( sound, audioAttributes );
		}
		else
		{
			// Passing a null sound makes the channel silent; without this call, the platform would
			// keep its default sound.
			channel.setSound( null, null );
		}
		if( !StringUtils.isEmpty( description ) )
		{
			channel.setDescription( description );
		}
		channel.setShowBadge( showBadge );
		// Lock-screen visibility is either PUBLIC or SECRET; no value maps to PRIVATE.
		channel.setLockscreenVisibility( visibleOnLockscreen ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET );
		return channel;
	}

	public static WDNotificationCategorie fromJson( String pJSON ) throws JSONException
	{
		JSONObject json = new JSONObject( pJSON );
		WDNotificationCategorie categorie = new WDNotificationCategorie();
		for( EWDPropriete propriete : PROPERTIES )
		{
			// The key is the prefix followed by the enum constant name, for example strings[4] +
			// "PROP_NOM". Missing keys are skipped.
			String string = strings[4] + propriete.name();
			try
			{
				if( json.has( string ) )
				{
					// setPropString has cases only for the identifier, name, description and
					// sound; the other properties fall through to the base class.
					categorie.setPropString( propriete, json.getString( string ) );
				}
			}
			catch( JSONException e )
			{
				// The JSONException is rethrown unchanged, so a bad value aborts the whole
				// conversion.
				throw e;
			}
		}
		return categorie;
	}

	public static WDNotificationCategorie fromChannel( NotificationChannel pNotificationChannel )
	{
		WDNotificationCategorie categorie = new WDNotificationCategorie();
		categorie.channelId = pNotificationChannel.getId();
		// A channel without a name yields an empty string, so hasName is false.
		categorie.channelName = pNotificationChannel.getName() != null ? pNotificationChannel.getName().toString() : "";
		categorie.description = pNotificationChannel.getDescription();
		categorie.lightColor = pNotificationChannel.getLightColor();
		categorie.vibration = pNotificationChannel.shouldVibrate();
		categorie.showLights = pNotificationChannel.shouldShowLights();
		categorie.priority = pNotificationChannel.getImportance();
		// Inverse mapping: MIN gives 1, LOW gives 2, HIGH gives 3 and MAX gives 4. Every other
		// importance, such as DEFAULT or NONE, gives 0 and replaces the raw value assigned just
		// above.
		switch( pNotificationChannel.getImportance() )
		{
			case NotificationManager.IMPORTANCE_MIN:
				categorie.priority = 1;
				break;
			case NotificationManager.IMPORTANCE_LOW:
				categorie.priority = 2;
				break;
			case NotificationManager.IMPORTANCE_HIGH:
				categorie.priority = 3;
				break;
			case NotificationManager.IMPORTANCE_MAX:
				categorie.priority = 4;
				break;
			default:
				categorie.priority = 0;
				break;
		}
		categorie.showBadge = pNotificationChannel.canShowBadge();
		categorie.sound = pNotificationChannel.getSound();
		// Any visibility other than PUBLIC, PRIVATE included, reads back as false.
		categorie.visibleOnLockscreen = pNotificationChannel.getLockscreenVisibility() == Notification.VISIBILITY_PUBLIC;
		return categorie;
	}

	private void setSound( String pSon )
	{
		// The token selects the system default notification URI. Any other non-empty name is
		// resolved as a resource URI, and an empty string clears the sound so buildChannel makes
		// the channel silent.
		if( pSon.equals( strings[1] ) )
		{
			sound = Settings.System.DEFAULT_NOTIFICATION_URI;
		}
		else if( !StringUtils.isEmpty( pSon ) )
		{
			sound = ResourceLoader.getResourceUri( pSon );
		}
		else
		{
			sound = null;
		}
	}

	private String getSoundUri()
	{
		String result = null;
		// This is the reverse of setSound: the default URI maps back to the token, any other Uri
		// to its text, and no sound to null.
		if( Settings.System.DEFAULT_NOTIFICATION_URI.equals( sound ) )
		{
			result = strings[1];
		}
		else if( sound != null )
		{
			result = sound.toString();
		}
		return result;
	}

	private void setLightColor( int pCouleurLED )
	{
		// Zero means the default green. Other values pass through ColorUtils2.toDisplayColor,
		// while getProp returns ColorUtils2.swapRedBlue(lightColor), so writing and reading use
		// different conversions.
		this.lightColor = pCouleurLED == 0 ? Color.GREEN : ColorUtils2.toDisplayColor( pCouleurLED );
	}

	public final boolean hasName()
	{
		return !StringUtils.isEmpty( channelName );
	}

	public final boolean hasChannelId()
	{
		return !StringUtils.isEmpty( channelId );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	protected int getTypeCode()
	{
		return 2063;
	}

	/**
	 * The list exposed by getProperties and iterated by fromJson.
	 */
	public static final EWDPropriete[]					PROPERTIES		= { 
		EWDPropriete.PROP_IDENTIFIANT,
		EWDPropriete.PROP_NOM,
		EWDPropriete.PROP_DESCRIPTION,
		EWDPropriete.PROP_PRIORITE,
		EWDPropriete.PROP_SON,
		EWDPropriete.PROP_VIBRATION,
		EWDPropriete.PROP_AFFICHAGELED,
		EWDPropriete.PROP_COULEURLED,
		EWDPropriete.PROP_BADGEACTIF,
		EWDPropriete.PROP_VISIBLESURECRANVERROUILLAGE };

	public static final WDNotificationCategorieCreator	CREATOR			= new WDNotificationCategorieCreator();

	@Override
	public void setValeur( WDObjet pWDObjet )
	{
		// The sound Uri reference is shared with the source object; the primitive fields are
		// copied.
		WDNotificationCategorie c = pWDObjet.checkType( WDNotificationCategorie.class );
		if( c != null )
		{
			channelId = c.channelId;
			channelName = c.channelName;
			description = c.description;
			priority = c.priority;
			showLights = c.showLights;
			lightColor = c.lightColor;
			vibration = c.vibration;
			sound = c.sound;
			showBadge = c.showBadge;
			visibleOnLockscreen = c.visibleOnLockscreen;
		}
		else
		{
			super.setValeur( pWDObjet );
		}
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	@Override
	protected void setPropString( EWDPropriete pPropriete, String pString )
	{
		switch( pPropriete )
		{
			case PROP_IDENTIFIANT:
				channelId = pString;
				break;
			case PROP_NOM:
				channelName = pString;
				break;
			case PROP_DESCRIPTION:
				description = pString;
				break;
			case PROP_SON:
				setSound( pString );
				break;
			default:
				super.setPropString( pPropriete, pString );
				break;
		}
	}

	@Override
	public void setPropInt( EWDPropriete pPropriete, int pInt )
	{
		switch( pPropriete )
		{
			case PROP_PRIORITE:
				priority = pInt;
				break;
			case PROP_COULEURLED:
				setLightColor( pInt );
				break;
			default:
				super.setPropInt( pPropriete, pInt );
				break;
		}
	}

	@Override
	public void setPropBooleen( EWDPropriete pPropriete, boolean pBoolean )
	{
		switch( pPropriete )
		{
			case PROP_VIBRATION:
				vibration = pBoolean;
				break;
			case PROP_AFFICHAGELED:
				showLights = pBoolean;
				break;
			case PROP_BADGEACTIF:
				showBadge = pBoolean;
				break;
			case PROP_VISIBLESURECRANVERROUILLAGE:
				visibleOnLockscreen = pBoolean;
				break;
			default:
				super.setProp( pPropriete, pBoolean );
				break;
		}
	}

	@Override
	public void setProp( EWDPropriete pPropriete, WDObjet pWDObjet )
	{
		// Dispatches on the property kind: string, int or boolean values are extracted from the
		// WDObjet and passed to the typed setter.
		switch( pPropriete )
		{
			case PROP_IDENTIFIANT:
			case PROP_NOM:
			case PROP_DESCRIPTION:
			case PROP_SON:
				setPropString( pPropriete, pWDObjet.getString() );
				break;
			case PROP_PRIORITE:
			case PROP_COULEURLED:
				setPropInt( pPropriete, pWDObjet.getInt() );
				break;
			case PROP_VIBRATION:
			case PROP_AFFICHAGELED:
			case PROP_BADGEACTIF:
			case PROP_VISIBLESURECRANVERROUILLAGE:
				setPropBooleen( pPropriete, pWDObjet.getBoolean() );
				break;
			default:
				super.setProp( pPropriete, pWDObjet );
				break;
		}
	}

	@Override
	public WDObjet getProp( EWDPropriete pPropriete )
	{
		WDObjet ret;
		switch( pPropriete )
		{
			case PROP_IDENTIFIANT:
				ret = new WDChaine( channelId );
				break;
			case PROP_NOM:
				ret = new WDChaine( channelName );
				break;
			case PROP_DESCRIPTION:
				ret = new WDChaine( description );
				break;
			case PROP_SON:
				ret = new WDChaine( getSoundUri() );
				break;
			case PROP_PRIORITE:
				ret = new WDEntier4( priority );
				break;
			case PROP_COULEURLED:
				ret = new WDEntier4( ColorUtils2.swapRedBlue( lightColor ) );
				break;
			case PROP_VIBRATION:
				ret = new WDBooleen( vibration );
				break;
			case PROP_AFFICHAGELED:
				ret = new WDBooleen( showLights );
				break;
			case PROP_BADGEACTIF:
				ret = new WDBooleen( showBadge );
				break;
			case PROP_VISIBLESURECRANVERROUILLAGE:
				ret = new WDBooleen( visibleOnLockscreen );
				break;
			default:
				ret = super.getProp( pPropriete );
		}
		return ret;
	}

	@Override
	public String getNomType()
	{
		return MessageCatalog.LocalizedMessages.formatMessage( strings[0], new String[0] );
	}

	@Override
	public WDObjet getValeur()
	{
		WDErreurManager.signal( MessageCatalog.LocalizedMessages.getMessage( strings[3], getNomType() ) );
		return null;
	}

	@Override
	public WDNotificationCategorie getClone()
	{
		return (WDNotificationCategorie)super.getClone();
	}

	@Override
	public void release()
	{
		// Only the reference fields are cleared here. The primitive settings stay as they were,
		// unlike razVariable, which resets everything.
		channelId = null;
		channelName = null;
		description = null;
		sound = null;
	}

	@Override
	public void razVariable()
	{
		channelId = null;
		channelName = null;
		description = null;
		priority = 0;
		showLights = false;
		lightColor = Color.GREEN;
		vibration = false;
		sound = null;
		showBadge = true;
		visibleOnLockscreen = true;
	}

	public WDNotificationCategorie()
	{
		super();
	}

	// //////////////////////////////////////////////
	// MARSHALLING
	public WDNotificationCategorie( Parcel pParcel )
	{
		// The read order must match writeToParcel exactly. Booleans travel as ints, where any
		// non-zero value is true.
		channelId = pParcel.readString();
		channelName = pParcel.readString();
		description = pParcel.readString();
		priority = pParcel.readInt();
		showLights = pParcel.readInt() != 0;
		lightColor = pParcel.readInt();
		vibration = pParcel.readInt() != 0;
		// A positive flag means a Uri follows in the parcel; otherwise sound keeps its null
		// default.
		int soundUriPresent = pParcel.readInt();

		// La présence d'un int à 1 indique si on a un son renseigné ou None sinon.
		if( soundUriPresent > 0 )
		{
			sound = Uri.CREATOR.createFromParcel( pParcel );
		}
		showBadge = pParcel.readInt() != 0;
		visibleOnLockscreen = pParcel.readInt() != 0;
	}

	@Override
	public void writeToParcel( Parcel pParcel, int flags )
	{
		pParcel.writeString( channelId );
		pParcel.writeString( channelName );
		pParcel.writeString( description );
		pParcel.writeInt( priority );
		pParcel.writeInt( showLights ? 1 : 0 );
		pParcel.writeInt( lightColor );
		pParcel.writeInt( vibration ? 1 : 0 );
		// Writes 1 then the Uri, or 0 alone, so the reader knows whether to unparcel a Uri.
		if( this.sound != null )
		{
			pParcel.writeInt( 1 );
			this.sound.writeToParcel( pParcel, flags );
		}
		else
		{
			pParcel.writeInt( 0 );
		}
		pParcel.writeInt( showBadge ? 1 : 0 );
		pParcel.writeInt( visibleOnLockscreen ? 1 : 0 );
	}

	// Décodage des chaînes : XOR de chaque caractère avec une clé cyclique de 5 valeurs
	private static String decodeString( char[] pChars )
	{
		// Each character is XORed with the key picked by index modulo 5. For example, index 3 uses
		// key 114 and index 5 wraps back to key 49.
		for( int i = 0; i < pChars.length; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 49;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 14;
					break;
			}
			pChars[i] = (char)( pChars[i] ^ key );
		}
		return new String( pChars ).intern();
	}

	private static char[] prepareChars( String pString )
	{
		char[] chars = pString.toCharArray();
		// Only a one-character array changes here (XOR with 0xe) before decodeString applies key
		// 49 to index 0.
		if( chars.length == 1 )
		{
			chars[0] ^= 0xe;
		}
		return chars;
	}

}
