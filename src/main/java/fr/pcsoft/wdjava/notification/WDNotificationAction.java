/*
 * Holds the text settings of one notification action button and turns them into an androidx
 * NotificationCompat.Action with an optional RemoteInput. Script-level property access goes
 * through setProp, setPropString and getProp, which map the five PROPERTIES entries onto the
 * string fields. buildAction later reads those fields together with a caller-supplied broadcast
 * Intent. The fields also cross process boundaries through Parcelable, so the Parcel constructor
 * must read them in the order writeToParcel writes them. Reading the object as a plain value goes
 * through getValeur, which signals an error and returns null.
 */
package fr.pcsoft.wdjava.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.resource.MessageCatalog;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.LinkedList;

@ClassAlias( name = "notificationAction")
public class WDNotificationAction extends WDObjectBase implements Parcelable
{
	private String label = "";

	private String icon = "";

	private String clickAction = "";
	private String choices = "";
	private String questionLabel = "";

	/**
	 * Each piece of the split choices string is compared with this token in buildAction; a
	 * matching piece turns on free-form input instead of becoming a fixed choice.
	 */
	private static final String freeFormChoice = decodeString( prepareChars( "" ) );
	/**
	 * strings[0] is the RemoteInput result key, strings[1] the message id for the getValeur error,
	 * and strings[2] the message id for the type name.
	 */
	private static final String[] strings = { decodeString( prepareChars( "" ) ),
			decodeString( prepareChars( "" ) ),
			decodeString( prepareChars( "" ) ), };

	/**
	 * Returns null unless a positive icon id resolves and the label is non-empty. An empty icon
	 * name gives -1 and an unresolved one gives an id of 0 or less; both fall back to the
	 * application icon. For example, icon "" and label "Reply" build an action that uses the
	 * application icon.
	 */
	final NotificationCompat.Action buildAction( Intent pIntentClick )
	{
		NotificationCompat.Action action = null;

		int idResIcone = StringUtils.isEmpty( icon ) ? -1 : ResourceLoader.getResourceId( icon );
		if( idResIcone <= 0 )
		{
			idResIcone = ApplicationRuntime.getInstance().getMainProject().getIdIconeApplication();
		}
		if( idResIcone > 0 && !StringUtils.isEmpty( label ) )
		{
			// Request code 0 with FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent
			// and creates a new one, so the extras of pIntentClick are the ones delivered.
			NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder( new NotificationCompat.Action( idResIcone, label, PendingIntent.getBroadcast( ApplicationRuntime.getInstance().getContext(), 0, pIntentClick,
					PendingIntent.FLAG_CANCEL_CURRENT ) ) );

			if( !StringUtils.isEmpty( choices ) )
			{
				RemoteInput.Builder builder = new RemoteInput.Builder( strings[0] );

				if( !StringUtils.isEmpty( questionLabel ) )
				{
					builder.setLabel( questionLabel );
				}

				// This local array shadows the choices field; from here on, the name refers to the
				// split pieces.
				String[] choices = StringUtils.split( this.choices );
				LinkedList<String> lstChoix = new LinkedList<>();
				// Example: pieces "Yes", the free-form token and "No" give the fixed choices
				// {"Yes", "No"} with free-form input enabled.
				for( String choix : choices )
				{
					if( choix.equals( freeFormChoice ) )
					{
						builder.setAllowFreeFormInput( true );
					}
					else
					{
						lstChoix.add( choix );
					}
				}
				// If every piece is the free-form token, setChoices receives an empty array.
				builder.setChoices( lstChoix.toArray( new String[lstChoix.size()] ) );
				actionBuilder.addRemoteInput( builder.build() );
			}

			action = actionBuilder.build();
		}

		return action;
	}

	@Override
	public void release()
	{
		// Leaves every field null, whereas razVariable restores empty strings; getProp after
		// release wraps null values.
		label = null;
		icon = null;
		clickAction = null;
		choices = null;
		questionLabel = null;
	}

	private final String getLabel()
	{
		return label;
	}

	private final void setLabel( String pLabel )
	{
		this.label = pLabel;
	}

	private final String getIcon()
	{
		return icon;
	}

	private final void setIcon( String pIcone )
	{
		this.icon = pIcone;
	}

	final String getClickAction()
	{
		return clickAction;
	}

	private final void setClickAction( String pActionClic )
	{
		this.clickAction = pActionClic;
	}

	private final String getChoices()
	{
		return choices;
	}

	public final void setChoices( String pChoixReponse )
	{
		this.choices = pChoixReponse;
	}

	private final String getQuestionLabel()
	{
		return questionLabel;
	}

	public final void setQuestionLabel( String pLibelleQuestion )
	{
		this.questionLabel = pLibelleQuestion;
	}

	/**
	 * The list exposed by getProperties; each entry has a matching case in setPropString, setProp
	 * and getProp.
	 */
	public static final EWDPropriete[]	PROPERTIES			= {
			EWDPropriete.PROP_LIBELLEACTION,
			EWDPropriete.PROP_ICONE,
			EWDPropriete.PROP_ACTIONCLIC,
			EWDPropriete.PROP_CHOIXREPONSE,
			EWDPropriete.PROP_LIBELLEQUESTION };



	public static final WDNotificationActionCreator	CREATOR				= new WDNotificationActionCreator();

	@Override
	protected int getTypeCode()
	{
		return 2030;
	}

	@Override
	public void setValeur( WDObjet pWDObjet )
	{
		// When the source is a WDNotificationAction, its five string references are copied; any
		// other object is handed to the base class.
		WDNotificationAction c = pWDObjet.checkType( WDNotificationAction.class );
		if( c != null )
		{
			label = c.label;
			icon = c.icon;
			clickAction = c.clickAction;
			choices = c.choices;
			questionLabel = c.questionLabel;
		}
		else
		{
			super.setValeur( pWDObjet );
		}
	}

	@Override
	protected void setPropString( EWDPropriete pPropriete, String pString )
	{
		switch( pPropriete )
		{
			case PROP_LIBELLEACTION:
				setLabel( pString );
				break;
			case PROP_ICONE:
				setIcon( pString );
				break;
			case PROP_ACTIONCLIC:
				setClickAction( pString );
				break;
			case PROP_CHOIXREPONSE:
				setChoices( pString );
				break;
			case PROP_LIBELLEQUESTION:
				setQuestionLabel( pString );
				break;
			default:
				super.setPropString( pPropriete, pString );
				break;
		}
	}

	@Override
	public void setProp( EWDPropriete pPropriete, WDObjet pWDObjet )
	{
		switch( pPropriete )
		{
			case PROP_LIBELLEACTION:
				setLabel( pWDObjet.getString() );
				break;
			case PROP_ICONE:
				setIcon( pWDObjet.getString() );
				break;
			case PROP_ACTIONCLIC:
				setClickAction( pWDObjet.getString() );
				break;
			case PROP_CHOIXREPONSE:
				setChoices( pWDObjet.getString() );
				break;
			case PROP_LIBELLEQUESTION:
				setQuestionLabel( pWDObjet.getString() );
				break;
			default:
				super.setProp( pPropriete, pWDObjet );
				break;
		}
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	@Override
	public WDObjet getProp( EWDPropriete pPropriete )
	{
		WDObjet ret;
		switch( pPropriete )
		{
			case PROP_LIBELLEACTION:
				ret = new WDChaine( getLabel() );
				break;
			case PROP_ICONE:
				ret = new WDChaine( getIcon() );
				break;
			case PROP_ACTIONCLIC:
				ret = new WDChaine( getClickAction() );
				break;
			case PROP_CHOIXREPONSE:
				ret = new WDChaine( getChoices() );
				break;
			case PROP_LIBELLEQUESTION:
				ret = new WDChaine( getQuestionLabel() );
				break;
			default:
				ret = super.getProp( pPropriete );
		}
		return ret;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	public String getNomType()
	{
		// The type name comes from the message catalog, with no arguments.
		return MessageCatalog.LocalizedMessages.formatMessage( strings[2], new String[0] );
	}

	@Override
	public WDObjet getValeur()
	{
		// The message receives the localized type name as its argument.
		WDErreurManager.signal( MessageCatalog.LocalizedMessages.getMessage( strings[1], getNomType() ) );
		return null;
	}

	@Override
	public WDObjet getClone()
	{
		return (WDNotificationAction)super.getClone();
	}

	public WDNotificationAction()
	{
		super();
	}

	// //////////////////////////////////////////////
	// MARSHALLING
	public WDNotificationAction( Parcel pParcel )
	{
		// Reads in the same order writeToParcel writes: label, icon, clickAction, choices,
		// questionLabel. Swapping two reads would shift values between fields.
		label = pParcel.readString();
		icon = pParcel.readString();
		clickAction = pParcel.readString();
		choices = pParcel.readString();
		questionLabel = pParcel.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel pParcel, int flags )
	{
		pParcel.writeString( label );
		pParcel.writeString( icon );
		pParcel.writeString( clickAction );
		pParcel.writeString( choices );
		pParcel.writeString( questionLabel );
	}

	@Override
	public void razVariable()
	{
		label = "";
		icon = "";
		clickAction = "";
		choices = "";
		questionLabel = "";
	}

	// Décodage des chaînes : XOR de chaque caractère avec une clé cyclique de 5 valeurs
	private static String decodeString( char[] pChars )
	{
		// Each character is XORed with the key selected by its index modulo 5. For example, index
		// 6 gives 6 % 5 = 1, so key 75. The array is changed in place, and the result is interned.
		for( int i = 0; i < pChars.length; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 47;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 43;
					break;
			}
			pChars[i] = (char)( pChars[i] ^ key );
		}
		return new String( pChars ).intern();
	}

	private static char[] prepareChars( String pString )
	{
		char[] chars = pString.toCharArray();
		// Only a one-character array is altered here (XOR with 0x2b); decodeString then applies
		// key 47 to that same index 0.
		if( chars.length == 1 )
		{
			chars[0] ^= 0x2b;
		}
		return chars;
	}

}
