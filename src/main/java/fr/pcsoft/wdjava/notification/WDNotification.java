/*
 * Holds the settings of one Android notification as a script object and turns them into a platform
 * Notification. Property reads and writes arrive through getProp and setProp or the typed
 * setPropInt, setPropBooleen and setPropString. These route to private setters that keep the text
 * fields, one shared bit field of flags, the sound defaults, and the LED and gauge values
 * consistent. buildNotification fixes an id on first use, fills a NotificationCompat builder, and
 * attaches click and action intents aimed at WDNotificationBroadcastReceiver that carry this
 * object as a parcel. writeToParcel and the Parcel constructor must keep the same field order, and
 * fromIntent rebuilds a notification from per-property string extras.
 */
package fr.pcsoft.wdjava.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.ReflectionUtils;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * Exposed to scripts under its alias. getNotificationId and buildNotification are overrides the
 * notification layer calls, and Parcelable lets the whole object ride inside the intents it
 * builds.
 */
@ClassAlias(name = "Notification")
public class WDNotification extends WDObjectBase implements NotificationObserver, Parcelable {

  /**
   * Opaque green in ARGB, stored whenever the LED color is reset or set to 0.
   */
  static final int DEFAULT_LED_COLOR = 0xFF00FF00;

  static final int GAUGE_TYPE_CIRCULAR = 1;

  static final int GAUGE_TYPE_HORIZONTAL = 2;

  public static final int PRIORITY_UNSET = -1;

  /**
   * Initial and reset value of priority; it equals NotificationCompat.PRIORITY_DEFAULT, which
   * setPriority also stores for unknown codes.
   */
  static final int PRIORITY_DEFAULT = 0;

  /**
   * Script-side priority codes; setPriority maps 3 and 4 to NotificationCompat HIGH and MAX.
   */
  static final int PRIORITY_HIGH = 3;

  static final int PRIORITY_MAX = 4;

  /**
   * Bits of the flags field. Bits 1, 2, 4, 8 and 256 are independent booleans, while 16 and 32
   * together form the gauge mode read through PROGRESS_MASK. This bit is set when the notification
   * is declared not removable.
   */
  private static final int FLAG_NON_SUPPRIMABLE = 1;

  private static final int FLAG_ACTIVE_APPLICATION = 2;

  private static final int FLAG_LED_BLINK = 4;

  private static final int FLAG_CHRONOMETER = 8;

  /**
   * No bit inside the mask, so buildNotification clears any progress bar.
   */
  private static final int PROGRESS_NONE = 0;

  private static final int PROGRESS_DETERMINATE = 16;

  private static final int PROGRESS_INDETERMINATE = 32;

  /**
   * 48 is 16 | 32; getProgressMode returns flags & 48, so the gauge type property reads back 0, 16
   * or 32.
   */
  private static final int PROGRESS_MASK = 48;

  private static final int FLAG_LOCAL_ONLY = 256;

  /**
   * Extra names are produced at class load by passing their encoded characters through toKeyChars
   * and xorDecode; the interned results are used as intent extra keys.
   */
  public static final String EXTRA_KEY_ACTION =  xorDecode(toKeyChars(""));

  public static final String EXTRA_NOTIFICATION = xorDecode(toKeyChars(""));

  /**
   * Joined with an EWDPropriete constant's name to form one extra key per property, as fromIntent
   * does.
   */
  static final String EXTRA_PROPERTY_PREFIX = xorDecode(toKeyChars(""));

  public static final String EXTRA_NOTIFICATION_DATA = xorDecode(toKeyChars(""));

  /**
   * Message keys and extra names decoded once by the same routine; code refers to them only by
   * index, e.g. 7, 1 and 5 as the extras put on click intents and 14 as the error key used by
   * getValeur.
   */
  private static final String[] STRING_TABLE = new String[] {
    xorDecode(toKeyChars("")),
    xorDecode(toKeyChars("")),
    xorDecode(toKeyChars("")),     
    xorDecode(toKeyChars("")),
    xorDecode(toKeyChars("")),
    xorDecode(toKeyChars("")),
    xorDecode(toKeyChars("")),
    xorDecode(toKeyChars("")),
    xorDecode(toKeyChars("")),
    xorDecode(toKeyChars("")),
    xorDecode(toKeyChars("")),
    xorDecode(toKeyChars("")),
    xorDecode(toKeyChars("")),
    xorDecode(toKeyChars("")),
    xorDecode(toKeyChars("")),
  };

  /**
   * Returned by getPropertyList and walked by fromIntent, so a property missing here is never
   * restored from intent extras.
   */
  public final static EWDPropriete[] PROPERTY_LIST = new EWDPropriete[] {
      EWDPropriete.PROP_TITRE, EWDPropriete.PROP_MESSAGE, EWDPropriete.PROP_ICONE, EWDPropriete.PROP_TEXTEDEROULANT,
      EWDPropriete.PROP_SON, EWDPropriete.PROP_VIBRATION, EWDPropriete.PROP_AFFICHAGELED,
      EWDPropriete.PROP_COULEURLED, EWDPropriete.PROP_ACTIONCLIC,
      EWDPropriete.PROP_ACTIVEAPPLICATION, EWDPropriete.PROP_SUPPRIMABLE, EWDPropriete.PROP_CONTENU,
      EWDPropriete.PROP_GROUPE, EWDPropriete.PROP_MAXJAUGE, EWDPropriete.PROP_VALEURJAUGE, EWDPropriete.PROP_TYPEJAUGE,
      EWDPropriete.PROP_GRANDEICONE, EWDPropriete.PROP_MESSAGESECONDAIRE, EWDPropriete.PROP_CHRONOMETRE,
      EWDPropriete.PROP_PRIORITE, EWDPropriete.PROP_LOCALE, EWDPropriete.PROP_ACTIONSUPPLEMENTAIRE,
      EWDPropriete.PROP_FORMAT, EWDPropriete.PROP_CATEGORIE, EWDPropriete.PROP_BADGE,EWDPropriete.PROP_ALERTEUNEFOIS };

  /**
   * -1 means no id yet; buildNotification assigns one, and resetId or razVariable put it back to
   * -1.
   */
  private int                    notificationId = -1;

  /**
   * An empty title makes buildNotification fall back to the application title.
   */
  private String                 title          = "";

  /**
   * Passed to the builder as the content text line.
   */
  private String                 message        = "";

  /**
   * Text of the click-action property; getActionTitle returns it for index -1.
   */
  private String                 shortMessage   = "";

  /**
   * Resource name as given by the script; the resolved id lives in smallIconId.
   */
  private String                 iconName       = "";

  private String                 contentText    = "";

  private String                 group          = "";

  private String                 ticker         = "";

	/**
	 * Set on the builder only when non-empty.
	 */
	private String subText = "";

	/**
	 * Loaded as a bitmap at build time; a failed load leaves no large icon.
	 */
	private String                 largeIconPath  = "";

  /**
   * Combines the FLAG_* booleans, the PROGRESS_* gauge mode and FLAG_LOCAL_ONLY; each setter
   * changes only its own bits.
   */
  private int flags = 0;

  /**
   * Notification.DEFAULT_* bits handed to setDefaults as they are; vibration and the default sound
   * each toggle their own bit.
   */
  private int soundFlags = 0;

  /**
   * 0 means unset, in which case buildNotification uses the application icon id.
   */
  private int smallIconId = 0;

  /**
   * Holds a NotificationCompat priority value, not the script code that setPriority received.
   */
  private int priority = PRIORITY_DEFAULT;

  /**
   * Custom sound; null means either no sound or the default sound, depending on DEFAULT_SOUND in
   * soundFlags.
   */
  private Uri                    soundUri = null;

  /**
   * Kept in the form returned by ColorUtils2.toDisplayColor; getLedColorProp swaps red and blue
   * when reading it back.
   */
  private int ledColor = DEFAULT_LED_COLOR;

  /**
   * LED on and off durations in milliseconds, used only while FLAG_LED_BLINK is set.
   */
  private int ledOnMs  = 0;

  private int ledOffMs = 0;

  /**
   * Never negative after setMaxGauge; both gauge setters keep gaugeValue at or below it.
   */
  private int maxGauge = 100;

  private int gaugeValue = 0;

  /**
   * Created on first read of the extra-actions property; null means no action buttons.
   */
  private ActionsCollection      actions        = null;

  
  	/**
  	 * Created on first read of the format property; when present, its buildStyle result styles the
  	 * notification.
  	 */
  	private WDNotificationFormat format = null;
	/**
	 * Null or a clone of the assigned value; getCategory hides one that has neither name nor
	 * channel id.
	 */
	private WDNotificationCategorie category = null;
 
	/**
	 * Badge count, passed to the builder only when greater than 0.
	 */
	private int number = 0;
	private boolean onlyAlertOnce = false;

	/**
	 * Class-wide counter for ids handed out when buildNotification receives a negative id; starts
	 * at 1000 and is incremented after each use.
	 */
	private static int nextNotificationId = 1000;
	/**
	 * Returns the text tied to a click. Index -1 gives the click-action text, 0 to n-1 gives that
	 * extra action's click action, and any other index, or no actions, gives null. E.g. with two
	 * actions, 1 returns the second action's click action and 2 returns null.
	 */
	final String getActionTitle(int iAction) {
		String v = null;
		switch (iAction) {
		case -1:
			v = shortMessage;
			break;
		default:
			if (actions != null && (iAction >= 0 && iAction < actions.getNbElementTotal()))
				v = actions.getElementByIndice(iAction).getClickAction();
			
			break;
		}
		return v;
	}

	public WDNotification() {
	}
 
  /**
   * Reads fields in exactly the order writeToParcel writes them; a change to either side must be
   * mirrored in the other or every later field is read from the wrong position.
   */
  public WDNotification(Parcel in) {
    title = in.readString();
    message = in.readString();
    shortMessage = in.readString();
    notificationId = in.readInt();
    iconName = in.readString();
    smallIconId = in.readInt();
    flags = in.readInt();
    contentText = in.readString();
    group = in.readString();
    ticker = in.readString();
    soundFlags = in.readInt();
    ledColor = in.readInt();
    ledOnMs = in.readInt();
    ledOffMs = in.readInt();
    maxGauge = in.readInt();
    gaugeValue = in.readInt();
    // A leading int tells whether a Uri follows; writeToParcel writes 1 then the Uri, or 0 alone.
    if (in.readInt()>0)
      soundUri = android.net.Uri.CREATOR.createFromParcel(in);
    largeIconPath = in.readString();
    subText = in.readString();
    priority = in.readInt();
    // readValue returns each nested object, or null when null was written.
    actions =  (ActionsCollection) in.readValue(ActionsCollection.class.getClassLoader());
    format =  (WDNotificationFormat) in.readValue(WDNotificationFormat.class.getClassLoader());
    category =  (WDNotificationCategorie) in.readValue(WDNotificationCategorie.class.getClassLoader());
    number = in.readInt();
  }

  @Override
  protected int getTypeCode() {
    return 2007;
  }

  @Override
  final public int getNotificationId() {
    return notificationId;
  }

  /**
   * The object has no scalar value: reading it raises a runtime error formatted with the type
   * name, then returns null.
   */
  @Override
  public WDObjet getValeur() {
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(STRING_TABLE[14],getNomType()));
    return null;
  }

  /**
   * Restores the declared defaults and clears the id, so the next build assigns a new one;
   * actions, format and category are dropped rather than emptied.
   */
  @Override
  public void razVariable() {
    title = "";
    message = "";
    shortMessage = "";
    resetId();
    iconName = "";
    ledColor = DEFAULT_LED_COLOR;
    flags = 0;
    contentText = "";
    group = "";
    ticker = "";
    soundFlags = 0;
    soundUri = null;
    ledOffMs = 0;
    ledOnMs = 0;
    smallIconId = 0;
    maxGauge = 100;
    gaugeValue = 0;
    largeIconPath = "";
    subText = "";
    priority = PRIORITY_DEFAULT;
    actions = null;
    format = null;
    category = null;
    number = 0;
  }

  /**
   * Drops references; the actions collection owns a list, so it is released before the field is
   * nulled.
   */
  @Override
  public void release() {
    title = null;
    message = null;
    shortMessage = null;
    iconName = null;
    ticker = null;
    soundUri = null;
    largeIconPath = null;
    subText = null;
    if( actions != null ) {
      actions.release();
      actions = null;
    }
    format = null;
    category = null;
  }

	/**
	 * Builds a fresh Notification from the current fields on every call. The id is fixed once: the
	 * first call stores iId when it is 0 or more, otherwise it draws the counter; later calls keep
	 * that id whatever iId is. E.g. a new object built with -1 gets 1000 if no other build has
	 * drawn from the counter, and the next such object gets 1001.
	 */
	@Override
	public final Notification buildNotification(int iId) {

		boolean boLightActivee = (flags & FLAG_LED_BLINK) > 0;
		// Locks this instance so the check and the assignment of the id happen as one step.
		synchronized (this) {
			if (notificationId == -1) {
				if (iId >= 0)
					notificationId = iId;
				else {
					notificationId = nextNotificationId;
					nextNotificationId++;
				}
			}
		}

		final ApplicationRuntime app = ApplicationRuntime.getInstance();
		final Context ctx = ApplicationRuntime.getInstance().getContext();
		final WDProjet projet = app.getMainProject();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
		builder.setWhen(System.currentTimeMillis());
		// An empty title is replaced by the application title, so the shown title is never blank
		// on that account.
		String titre = title;
		if (titre.equals("")) {
			titre = app.getAppTitle();
		}
		builder.setContentTitle(titre);
		// 0 means no icon was resolved, so the project's application icon is used.
		int idIcone = smallIconId;
		if( idIcone == 0 )
		  idIcone = projet.getIdIconeApplication();
		builder.setSmallIcon(idIcone);
		builder.setContentText(message);
		// On ne peut le supprimer que si non onGoing
		builder.setOngoing(!isOngoing());

		// Lights only while blinking is on; otherwise color and durations are all set to 0.
		if (boLightActivee)
			builder.setLights(ledColor,ledOnMs,ledOffMs);
		else
			builder.setLights(0, 0, 0);

    // On commence par appliquer les défaut
    builder.setDefaults(soundFlags);
    // On ajoute un ticker
		builder.setTicker(ticker);
    // On ajoute le son défini
    builder.setSound(soundUri);
		// On ne notifie que la première fois
		builder.setOnlyAlertOnce(onlyAlertOnce);
		// Barre de progression
		switch (flags & PROGRESS_MASK) {
		// Any mask value other than 16 or 32, including 0, clears the progress bar.
		default:
			builder.setProgress(0, 0, false);
			break;
		case PROGRESS_INDETERMINATE:
			// With indeterminate set, the bar animates and the max and value passed are ignored by
			// the platform.
			builder.setProgress(maxGauge, gaugeValue, true);
			break;
		case PROGRESS_DETERMINATE:
			// Determinate bar; e.g. max 100 and value 40 show it 40% filled.
			builder.setProgress(maxGauge, gaugeValue, false);
			break;
		}
		// Large-icon
		if( !StringUtils.isEmpty(largeIconPath)) {
      // A null bitmap, when loading fails, leaves the large icon unset and the build continues.
      Bitmap bmp = BitmapLoader.loadBitmap(largeIconPath, null, app.getAppResources());
      if( bmp != null) {
        builder.setLargeIcon(bmp);
      }
		}
		if( !StringUtils.isEmpty(subText)) {
		  builder.setSubText(subText);
		}
		builder.setUsesChronometer( (flags & FLAG_CHRONOMETER) == FLAG_CHRONOMETER);
    builder.setPriority(priority);
        builder.setLocalOnly((flags & FLAG_LOCAL_ONLY) == FLAG_LOCAL_ONLY);
        
		// The main intent targets WDNotificationBroadcastReceiver and carries this object as a
		// parcel under extra 7 and the int 1 under extra 1.
		final Intent intentNotification = new Intent(ctx, WDNotificationBroadcastReceiver.class);
		// Action = root package + '.' + app title + '.' + entry 4 + id, so each id gets its own
		// action; with FLAG_CANCEL_CURRENT a rebuild replaces only the PendingIntent of the same
		// id, e.g. the one ending in 1000.
		String sIdAction = new StringBuilder(projet.getPackageRacine()).append( '.').append(app.getAppTitle()).append('.').append( STRING_TABLE[4]).append(notificationId).toString();
		intentNotification.setAction(sIdAction);
		// On ajoute la notification
		intentNotification.putExtra(STRING_TABLE[7], this);
		intentNotification.putExtra(STRING_TABLE[1], 1);
		// Si l'action est de lancer l'application
		if ((flags & FLAG_ACTIVE_APPLICATION)!=0) {
			Intent launchIntent=null;
			try {
				// Uses the package's launch intent; when there is none, a class whose name is
				// built from the project name and entries 2 and 6 is looked up by reflection.
				launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
				if (launchIntent==null) {
        
					String launcherTitle = ValueConverter.buildName(projet.getNomProjet(),STRING_TABLE[2]);
					
					Class launcherClass = ReflectionUtils.findClass(launcherTitle + STRING_TABLE[6]);
					intentNotification.setComponent(new ComponentName(ctx, launcherClass));
				} else{
          intentNotification.setComponent(launchIntent.getComponent());
				}
			} catch (Exception e) {
				AssertChecks.logException(STRING_TABLE[3], e);
			}
			// Request code 0 is shared by every notification; distinct actions are what keep the
			// PendingIntents apart.
			final PendingIntent launchPendingIntent = PendingIntent.getActivity(ctx, 0, intentNotification, PendingIntent.FLAG_CANCEL_CURRENT);
			builder.setContentIntent(launchPendingIntent);
		} else {
		  // On transmet par défaut la gestion à WDNotificationBroadcastReceiver
      final PendingIntent broadcastPendingIntent = PendingIntent.getBroadcast(ctx, 0, intentNotification,
          PendingIntent.FLAG_CANCEL_CURRENT);
      builder.setContentIntent(broadcastPendingIntent);
		}
		// La gestion des actions
		if(actions!=null) {
			int iIndice = 0;
			for(WDNotificationAction action : actions) {
				// On prépare l'intent de l'action
			  Intent intention = new Intent(ctx,WDNotificationBroadcastReceiver.class);
				// Pour obtenir une autre intent que celle de la notification on doit changer l'action...
				intention.setAction(sIdAction + iIndice);
				// On ajoute la notification
				intention.putExtra(STRING_TABLE[7], this);
				intention.putExtra(STRING_TABLE[1], 1);
				// On ajoute l'indice de l'action
				intention.putExtra(STRING_TABLE[5], iIndice);
				// A null result skips the action without advancing iIndice, so indexes count only
				// actions actually added to the builder.
				NotificationCompat.Action actionNotification = action.buildAction(intention);
				if( actionNotification == null )
				  continue;
				builder.addAction(actionNotification);
				// On incrémente l'indice de l'action
				iIndice++;
			}
		}
		
		// A format whose buildStyle returns null leaves the default style.
		if( format!=null ) {
		  final NotificationCompat.Style style = format.buildStyle();
		  if(style!=null) 
		    builder.setStyle(style);
		}
	
		// ensureChannel receives this object and returns the channel id; platforms with
		// notification channels require one on the builder.
		builder.setChannelId(NotificationHelper.ensureChannel(this));
		// L'indicateur
		if( number > 0 )
		  builder.setNumber(number);

		final Notification notification = builder.build();
    return notification;
	}
	
  //----------- GETTER/SETTER
	public void setGroup(String group) {
		this.group = group;
	}

	public WDChaine getGroupe() {
    return new WDChaine(group);
	}

	/**
	 * Converts the script value to text before storing it.
	 */
	public void setGroupe(WDObjet pValeur) {
    setGroup(pValeur.getString());
	}

	public WDObjet getContenu() {
    return new WDChaine(contentText);
	}

	private void setContentText(String pText) {
		contentText = pText;
	}

	public void setContenu(WDObjet pTexte) {
    setContentText(pTexte.getString());
	}

	public final WDChaine getTitre() {
    return new WDChaine(title);
	}

   
	public final void setTitre(String pString) {
		title = pString;
	}

	private WDChaine getMessage() {
		return new WDChaine(message);
	}

	private void setMessage(String pString) {
		message = pString;
	}

	private WDChaine getShortMessage() {
		return new WDChaine(shortMessage);
	}
 
	private void setShortMessage(String pString) {
		shortMessage = pString;
	}
	/**
	 * True while FLAG_ACTIVE_APPLICATION is set, which makes a click open the launch activity.
	 */
	public final boolean isActiveApplication() {
		return (flags & FLAG_ACTIVE_APPLICATION) != 0;
	}

	private void setActiveApplication(boolean pActive) {
		if (pActive) 
			flags |= FLAG_ACTIVE_APPLICATION; 
		else 
			flags &= ~FLAG_ACTIVE_APPLICATION;
	}

  /**
   * True while FLAG_NON_SUPPRIMABLE is clear, that is, while the notification may be dismissed.
   * buildNotification negates it for setOngoing, and the removable property reports it directly.
   */
  public final boolean isOngoing() {
    return (flags & FLAG_NON_SUPPRIMABLE) == 0;
  }
	private WDBooleen getVibrationProp() {
    return new WDBooleen(isVibration());
	}

  public final boolean isVibration() {
    return (soundFlags & Notification.DEFAULT_VIBRATE) == Notification.DEFAULT_VIBRATE;
  }

	/**
	 * The vibrate default is set only when the permission named by entry 0 is granted; otherwise a
	 * request to vibrate clears the bit, and the property then reads back false.
	 */
	private void setVibration(boolean vibration) {
		if (vibration && PermissionManager.isPermissionGranted(STRING_TABLE[0]) ) {
			soundFlags |= Notification.DEFAULT_VIBRATE;
		}else {
			soundFlags &= ~Notification.DEFAULT_VIBRATE;
		}
	}

	private int getProgressMode() {
		return (flags & PROGRESS_MASK);
	}

	/**
	 * Accepts only 0, 16 or 32, and replaces just the two mask bits; e.g. flags 20 (blink 4 +
	 * determinate 16) set to 32 becomes (20 & ~48) | 32 = 36. Any other value fails an assertion
	 * and flags is left as it was.
	 */
	private void setProgressMode(int progressType) {
		if (progressType == PROGRESS_DETERMINATE || progressType == PROGRESS_INDETERMINATE || progressType == PROGRESS_NONE) {
			flags = (flags & (~PROGRESS_MASK)) | progressType;
		} else {
			AssertChecks.fail(STRING_TABLE[12]);
		}
	}


	private void setChronometer(boolean chronometer) {
		if( chronometer ) {
      flags |= FLAG_CHRONOMETER;
    } else {
      flags &= ~FLAG_CHRONOMETER;
    }		
	}

  private boolean isChronometer() {
    return (flags & FLAG_CHRONOMETER) == FLAG_CHRONOMETER;
  }
  
	private boolean isLocalOnly() {
    return (flags & FLAG_LOCAL_ONLY) == FLAG_LOCAL_ONLY;
  }

	private void setLocalOnly(boolean localOnly) {
    if( localOnly ) {
      flags |= FLAG_LOCAL_ONLY;
    } else {
      flags &= ~FLAG_LOCAL_ONLY;
    }   
  }

	private int getMaxGauge() {
		return maxGauge;
	}

	/**
	 * A negative max is clamped to 0, and a value above the new max is pulled down; e.g. value 80
	 * with max set to 50 becomes 50, and with max set to -5 both become 0.
	 */
	private void setMaxGauge(int maxGauge) {
		this.maxGauge = Math.max(0, maxGauge);
		// On veille à ce que la valeur ne dépasse pas le max
		if (gaugeValue > this.maxGauge) {
			gaugeValue = this.maxGauge;
		}
	}

	private int getGaugeValue() {
		return gaugeValue;
	}

	/**
	 * Only the upper bound is applied: 150 with max 100 is stored as 100, and no lower bound is
	 * enforced here.
	 */
	private void setGaugeValue(int gaugeValue) {
		this.gaugeValue = Math.min(maxGauge, gaugeValue);
	}

	private WDChaine getIconName() {
		return new WDChaine(iconName);
	}

	/**
	 * Keeps the name as given and resolves it; when getResourceId returns -1, the application icon
	 * id is stored instead.
	 */
	private void setIconName(String iconName) {
		this.iconName = iconName;
		int idIcon = ResourceLoader.getResourceId(iconName);
		if (idIcon != -1)
			smallIconId = idIcon;
    else
      smallIconId = ApplicationRuntime.getInstance().getMainProject().getIdIconeApplication();
	}

	/**
	 * Clears the id; the next buildNotification assigns one again.
	 */
	final void resetId() {
		notificationId = -1;
	}

  @Override
	public String getNomType() {
		return LocalizedMessages.formatMessage( STRING_TABLE[13] );
	}

	public final int getLedColor() {
		return ledColor;
	}

	public final Uri getSoundUri() {
		return soundUri;
	}

	/**
	 * Entry 11 is a reserved value meaning the system default sound: it clears the Uri and sets
	 * DEFAULT_SOUND. Any other non-empty text is resolved to a resource Uri, and empty text gives
	 * no Uri; both clear DEFAULT_SOUND so setDefaults cannot add the default sound back.
	 */
	private void setSoundUri(String soundUri) {
    if( soundUri.equals(STRING_TABLE[11])) {
      this.soundUri = null;
      this.soundFlags |= Notification.DEFAULT_SOUND;
    } else {
      if( !StringUtils.isEmpty(soundUri))
        this.soundUri = ResourceLoader.getResourceUri(soundUri);
      else
        this.soundUri = null;
      this.soundFlags &= ~Notification.DEFAULT_SOUND;
    }
	}

	/**
	 * Mirrors setSoundUri: a Uri reads back as its path, the default-sound bit as entry 11, and
	 * otherwise an empty string.
	 */
	private WDChaine getSoundPath() {
    if (soundUri != null) {
      return new WDChaine(soundUri.getPath());
    }
    if( (soundFlags & Notification.DEFAULT_SOUND) == Notification.DEFAULT_SOUND) {
      return new WDChaine(STRING_TABLE[11]);
    }

    return new WDChaine("");
	}

	public final boolean isBlinking() {
		return (flags & FLAG_LED_BLINK) > 0;
	}

	private WDBooleen getLedBlinkProp() {
		return new WDBooleen(isBlinking());
	}

	/**
	 * Turning blinking on also sets 300 ms on and 300 ms off; turning it off keeps the durations,
	 * which buildNotification ignores while the flag is clear.
	 */
	private void setLedBlink(boolean blink) {
		if (blink) {
			flags |= FLAG_LED_BLINK;
			ledOnMs = 300;
			ledOffMs = 300;
		} else
			flags &= ~FLAG_LED_BLINK;
	}

	/**
	 * 0 selects the default green; any other value goes through ColorUtils2.toDisplayColor before
	 * being stored.
	 */
	private void setLedColor(int pColor) {
		if( pColor == 0 )
			ledColor = DEFAULT_LED_COLOR;
		else
			ledColor = ColorUtils2.toDisplayColor(pColor);
	}

	/**
	 * Swaps red and blue on the stored color so the script sees its own color order.
	 */
	private WDEntier4 getLedColorProp() {
		return new WDEntier4(ColorUtils2.swapRedBlue(ledColor));
	}

	private String getLargeIconPath() {
		return largeIconPath;
	}

	private void setLargeIconPath(String largeIconPath) {
		this.largeIconPath = largeIconPath;
	}

	private WDChaine getTicker() {
		return new WDChaine(ticker);
	}

	private void setTicker(String ticker) {
		this.ticker = ticker;
	}

	/**
	 * Inverted: false (not removable) sets FLAG_NON_SUPPRIMABLE, and true clears it.
	 */
	private void setSuppressable(boolean pActive) {
		if (!pActive)
			flags |= FLAG_NON_SUPPRIMABLE;
		else
			flags &= ~FLAG_NON_SUPPRIMABLE;
	}

    /**
     * Returns the live collection rather than a copy, so changes made through it affect later
     * builds.
     */
    private ActionsCollection getActions() {
        if (actions == null)
            actions = new ActionsCollection();

        return actions;
    }

    //--------- METHODE

	public final boolean hasTitleOrMessage() {
		return !StringUtils.isEmpty(message) || !StringUtils.isEmpty(title);
	}

	/**
	 * Assignment from another notification copies the text, flag, sound, LED, gauge, priority and
	 * badge fields, but not the id. Actions, format and category are cloned so the two objects
	 * share none of them; any other value type goes to the base class.
	 */
	@Override
	public void setValeur(WDObjet pValeur) {
	  final WDNotification wdSource = pValeur.checkType(WDNotification.class);
		if (wdSource != null) {
			title = wdSource.title;
			message = wdSource.message;
			shortMessage = wdSource.shortMessage;
			iconName = wdSource.iconName;
			flags = wdSource.flags;
			contentText = wdSource.contentText;
			group = wdSource.group;
			ledColor = wdSource.ledColor;
			ticker = wdSource.ticker;
			soundFlags = wdSource.soundFlags;
			soundUri = wdSource.soundUri;
			ledOnMs = wdSource.ledOnMs;
			ledOffMs = wdSource.ledOffMs;
			smallIconId = wdSource.smallIconId;
			maxGauge = wdSource.maxGauge;
			gaugeValue = wdSource.gaugeValue;
			largeIconPath = wdSource.largeIconPath;
			subText = wdSource.subText;
			priority = wdSource.priority;
			actions = wdSource.actions!=null?  (ActionsCollection) wdSource.actions.getClone():null;
			format = wdSource.format ==null ? null: wdSource.format.getClone();
			category = wdSource.category ==null ? null: wdSource.category.getClone();
			number = wdSource.number;
		} else
			super.setValeur(pValeur);
	}

	private void setSubText(String subText) {
		this.subText = subText;
	}

	private String getSubText() {
		return subText;
	}

	/**
	 * Maps script codes 1 to 4 to NotificationCompat MIN, LOW, HIGH and MAX; any other code gives
	 * DEFAULT. E.g. 3 stores PRIORITY_HIGH, whose value is 1, so the priority property reads back
	 * 1.
	 */
	private void setPriority(int priority) {
    switch(priority) {
      case 1 : this.priority = NotificationCompat.PRIORITY_MIN;
               break;
      case 2 : this.priority = NotificationCompat.PRIORITY_LOW;
        break;
      case 3 : this.priority = NotificationCompat.PRIORITY_HIGH;
        break;
      case 4 : this.priority = NotificationCompat.PRIORITY_MAX;
        break;
      default : this.priority = NotificationCompat.PRIORITY_DEFAULT;
        break; 
    }
	}

    /**
     * After the base clone, the three object references are replaced with clones of their own, so
     * editing the copy's actions, format or category leaves the original untouched.
     */
    @Override
    public WDObjet getClone() {
        WDNotification clone = (WDNotification) super.getClone();

        clone.actions = (this.actions != null) ? (ActionsCollection) this.actions.getClone() : null;
	

        clone.format = format == null ? null: format.getClone();
        clone.category = category == null ? null: category.getClone();

        return clone;
    }
    
	/**
	 * Returns the NotificationCompat value, not the code that was set.
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Script-visible list of extra action buttons backed by a LinkedList; as a Parcelable it
	 * travels inside the notification's parcel as a typed list of WDNotificationAction.
	 */
	static class ActionsCollection extends AbstractWDCollection<WDNotificationAction> implements Parcelable {

        private LinkedList<WDNotificationAction> actionsList;

        /**
         * Creates the backing list; release clears and drops it, after which getList returns null.
         */
        @Override
        public void initList() {
            actionsList = new LinkedList<>();
        }

        @Override
        public void release() {
            if (actionsList != null) {
                actionsList.clear();
                actionsList = null;
            }
        }

        @Override
        public List<WDNotificationAction> getList() {
            return actionsList;
        }

        @Override
        public int getTypeElement() {
            return 111;
        }

        @Override
        public Class getElementClass() {
            return WDNotificationAction.class;
        }

        @Override
        protected WDNotificationAction newElement() {
            return new WDNotificationAction();
        }

        public static final Creator<ActionsCollection> CREATOR = new ActionsCollectionCreator();

      private ActionsCollection() {
      }

      /**
       * readTypedList fills an existing list in place, so actionsList must already exist when this
       * runs.
       */
      ActionsCollection(Parcel parcel) {
        this();
        parcel.readTypedList(actionsList, WDNotificationAction.CREATOR);
      }

      @Override public int describeContents() {
        return 0;
      }

      @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(actionsList);
      }
    }

	@Override
	public EWDPropriete[] getPropertyList() {
		return PROPERTY_LIST;
	}

  @Override public boolean isEvaluable() {
    return false;
  }

  /**
   * Plain values come back as new wrapper objects, so changing them does not change the
   * notification; format, category and actions return the live objects, created on first read.
   */
  @Override
  public WDObjet getProp(EWDPropriete pPropriete) {
    switch( pPropriete ) {
      case PROP_TITRE:
        return getTitre();
      case PROP_MESSAGE:
        return getMessage();
      case PROP_ICONE:
        return getIconName();
      case PROP_GRANDEICONE:
        return new WDChaine(getLargeIconPath());
      case PROP_TEXTEDEROULANT:
        return getTicker();
      case PROP_SON:
        return getSoundPath();
      case PROP_VIBRATION:
        return getVibrationProp();
      case PROP_AFFICHAGELED:
        return getLedBlinkProp();
      case PROP_COULEURLED:
        return getLedColorProp();
      case PROP_ACTIONCLIC:
        return getShortMessage();
      // isOngoing is true while the not-removable bit is clear, which is what this property
      // reports.
      case PROP_SUPPRIMABLE:
        return new WDBooleen(isOngoing());
      case PROP_ACTIVEAPPLICATION:
        return new WDBooleen(isActiveApplication());
      case PROP_GROUPE:
        return getGroupe();
      case PROP_CONTENU:
        return getContenu();
      case PROP_MAXJAUGE:
        return new WDEntier4(getMaxGauge());
      case PROP_VALEURJAUGE:
        return new WDEntier4(getGaugeValue());
      case PROP_TYPEJAUGE:
        return new WDEntier4(getProgressMode());
      case PROP_MESSAGESECONDAIRE:
        return new WDChaine(getSubText());
      case PROP_CHRONOMETRE:
        return new WDBooleen(isChronometer());
      case PROP_PRIORITE:
        return new WDEntier4(getPriority());
      case PROP_LOCALE:
        return new WDBooleen(isLocalOnly());
      case PROP_FORMAT:
        return getFormat();
      case PROP_CATEGORIE:
        if( category == null )
          category = new WDNotificationCategorie();
        return category;
      case PROP_ALERTEUNEFOIS:
        return new WDBooleen(onlyAlertOnce);
      case PROP_BADGE:
        return new WDEntier4(number);
      case PROP_ACTIONSUPPLEMENTAIRE:
        return getActions();
      default:
        return super.getProp(pPropriete);
    }
  }
  
  /**
   * Converts the script value to the type each property needs and calls the matching setter. The
   * extra-actions property cannot be assigned and raises an error, while format and category take
   * the whole value so it can be an object or JSON text.
   */
  @Override
  public void setProp(EWDPropriete pPropriete, WDObjet pValeurPropriete) {
    switch( pPropriete ) {
      case PROP_TITRE:
        setTitre(pValeurPropriete.getString());
        break;
      case PROP_MESSAGE:
        setMessage(pValeurPropriete.getString());
        break;
      case PROP_CONTENU:
        setContentText(pValeurPropriete.getString());
        break;
      case PROP_MESSAGESECONDAIRE:
        setSubText(pValeurPropriete.getString());
        break;
      case PROP_ACTIONCLIC:
        setShortMessage(pValeurPropriete.getString());
        break;
      case PROP_SUPPRIMABLE:
        setSuppressable(pValeurPropriete.getBoolean());
        break;
      case PROP_ICONE :
        setIconName(pValeurPropriete.getString());
        break;
      case PROP_COULEURLED:
        setLedColor(pValeurPropriete.getInt());
        break;
      case PROP_ACTIVEAPPLICATION:
        setActiveApplication(pValeurPropriete.getBoolean());
        break;
      case PROP_VIBRATION :
        setVibration(pValeurPropriete.getBoolean());
        break;
      case PROP_AFFICHAGELED :
        setLedBlink(pValeurPropriete.getBoolean());
        break;
      case PROP_TEXTEDEROULANT:
        setTicker( pValeurPropriete.getString());
        break;
      case PROP_SON :
        setSoundUri(pValeurPropriete.getString());
        break;
      case PROP_GROUPE:
        setGroup(pValeurPropriete.getString());
        break;
      case PROP_GRANDEICONE:
        setLargeIconPath(pValeurPropriete.getString());
        break;
      case PROP_CHRONOMETRE:
        setChronometer(pValeurPropriete.getBoolean());
        break;
      case PROP_MAXJAUGE:
        setMaxGauge(pValeurPropriete.getInt());
        break;
      case PROP_VALEURJAUGE:
        setGaugeValue(pValeurPropriete.getInt());
        break;
      case PROP_TYPEJAUGE:
        setProgressMode(pValeurPropriete.getInt());
        break;
      case PROP_PRIORITE:
        setPriority(pValeurPropriete.getInt());
        break;
      case PROP_LOCALE:
        setLocalOnly(pValeurPropriete.getBoolean());
        break;
      case PROP_ACTIONSUPPLEMENTAIRE:
        WDErreurManager.declencherErreur(LocalizedMessages.getMessage(STRING_TABLE[8],pPropriete.getNom()));
        break;
      case PROP_FORMAT:
        setFormat(pValeurPropriete);
        break;
      case PROP_CATEGORIE:
        setCategory(pValeurPropriete);
        break;
      case PROP_ALERTEUNEFOIS:
        // Alert-once and badge go through the typed setters, which hold their storage logic.
        setPropBooleen(pPropriete,pValeurPropriete.getBoolean());
        break;
      case PROP_BADGE:
        setPropInt(pPropriete,pValeurPropriete.getInt());
       break;
      default:
        super.setProp(pPropriete, pValeurPropriete);
        break;
    }
  }

  /**
   * Typed path for int values, matching setProp's int properties; the badge is stored as is, and a
   * value of 0 or less is simply not shown at build time.
   */
  @Override
  protected void setPropInt(EWDPropriete pPropriete, int pValeurPropriete) {
    switch( pPropriete ) {
      case PROP_TYPEJAUGE:
        setProgressMode(pValeurPropriete);
        break;
      case PROP_COULEURLED:
        setLedColor(pValeurPropriete);
        break;
      case PROP_MAXJAUGE:
        setMaxGauge(pValeurPropriete);
        break;
      case PROP_VALEURJAUGE:
        setGaugeValue(pValeurPropriete);
        break;
      case PROP_PRIORITE:
        setPriority(pValeurPropriete);
        break;
      case PROP_BADGE:
        this.number = pValeurPropriete;
        break;
      default: 
        super.setPropInt(pPropriete, pValeurPropriete);
        break;
    }
  }

  @Override
  protected void setPropBooleen(EWDPropriete pPropriete, boolean pValeurPropriete) {
    switch( pPropriete ) {
      case PROP_SUPPRIMABLE:
        setSuppressable(pValeurPropriete);
        break;
      case PROP_ACTIVEAPPLICATION:
        setActiveApplication(pValeurPropriete);
        break;
      case PROP_ALERTEUNEFOIS:
        onlyAlertOnce = pValeurPropriete;
       break;
      case PROP_VIBRATION :
        setVibration(pValeurPropriete);
        break;
      case PROP_AFFICHAGELED :
        setLedBlink(pValeurPropriete);
        break;
      case PROP_CHRONOMETRE:
        setChronometer(pValeurPropriete);
        break;
      case PROP_LOCALE:
        setLocalOnly(pValeurPropriete);
        break;
      default: 
        super.setPropBooleen(pPropriete, pValeurPropriete);
        break;
    }
  }

  @Override
  protected void setPropString(EWDPropriete pPropriete, String pValeurPropriete) {
    switch( pPropriete ) {
      case PROP_TITRE:
        setTitre(pValeurPropriete);
        break;
      case PROP_MESSAGE:
        setMessage(pValeurPropriete);
        break;
      case PROP_CONTENU:
        setContentText(pValeurPropriete);
        break;
      case PROP_ACTIONCLIC:
        setShortMessage(pValeurPropriete);
        break;
      case PROP_ICONE :
        setIconName(pValeurPropriete);
        break;
      case PROP_GRANDEICONE:
        setLargeIconPath(pValeurPropriete);
        break;
      case PROP_TEXTEDEROULANT:
        setTicker( pValeurPropriete);
        break;
      case PROP_SON :
        setSoundUri(pValeurPropriete);
        break;
      case PROP_GROUPE:
        setGroup(pValeurPropriete);
        break;
      case PROP_MESSAGESECONDAIRE:
        setSubText(pValeurPropriete);
        break;
      default:
        super.setPropString(pPropriete, pValeurPropriete);
        break;
    }
  }

  /**
   * Created on first read, so the script can fill a format without assigning one first.
   */
  private WDObjet getFormat() {
    if( format == null )
      format = new WDNotificationFormat();
    return format; 
  }
  
  /**
   * Renvoie la categorie associée à la notification, ou null si elle n'a ni nom ni canal
   */
  public WDNotificationCategorie getCategory() {
    if( category!=null) {
      if(!category.hasName() && !category.hasChannelId())
        return null;
    }
    return category;
  }
  /**
   * Accepts a format object, which is cloned, or text that WDNotificationFormat.fromJson can
   * parse; the parsed object then goes through the object branch again. If it is neither, a type
   * error names the value's type and the format type label.
   */
  private void setFormat(WDObjet pFormat) {
    final WDNotificationFormat newFormat = pFormat.checkType(WDNotificationFormat.class);
    if (newFormat != null) {
      // On applique clone l'objet reçu
      this.format= newFormat.getClone();
      return;
    }
    // L'argument doit être de type chaine...
    final String pStringFormat = pFormat.getString();
    // A JSONException is swallowed so control falls through to the type error below.
    try {
      setFormat(WDNotificationFormat.fromJson(pStringFormat));
      return;
    } catch (JSONException je) {
    }
    // Ni un objet Format ni une chaine de caracteres qui contient une valeur JSON de Format => exception
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(STRING_TABLE[10],pFormat.getValeur().getNomType(),ValueConverter.getTypeLabel(2031)));
  }
  
  
  /**
   * A null value clears the category; otherwise it works as setFormat does, with the category
   * type.
   */
  private void setCategory(WDObjet pCategorie) {
    if( pCategorie.isNull()) {
      this.category = null;
      return;
    }
    
    final WDNotificationCategorie newCategory = pCategorie.checkType(WDNotificationCategorie.class);
    if (newCategory != null) {
      // On applique clone l'objet reçu
      this.category= newCategory.getClone();
      return;
    }
    // L'argument doit être de type chaine...
    final String pStringCategory = pCategorie.getString();
    try {
      setCategory(WDNotificationCategorie.fromJson(pStringCategory));
      return;
    } catch (JSONException je) {
    }
    // Ni un objet Category ni une chaine de caracteres qui contient une valeur JSON de Category => exception
    WDErreurManager.declencherErreur(LocalizedMessages.getMessage(STRING_TABLE[9],pCategorie.getValeur().getNomType(),ValueConverter.getTypeLabel(2063)));
  }

  /**
   * Returns null unless the intent holds one of the two notification extras. It then builds a new
   * notification from per-property string extras named prefix + enum name, e.g. prefix +
   * "PROP_TITRE", each applied through setPropString, and finally sets the given group. The
   * parcelled object is not read, and absent extras leave defaults.
   */
  public static WDNotification fromIntent(final Intent intent,final String pGroup) {
    if( !intent.hasExtra(EXTRA_NOTIFICATION) && !intent.hasExtra(EXTRA_NOTIFICATION_DATA) ) {
      return null;
    }
    WDNotification notification = new WDNotification();
    for(EWDPropriete proprieteNotification : PROPERTY_LIST) {
      String proprieteBundle = EXTRA_PROPERTY_PREFIX + proprieteNotification.name();
      if( intent.hasExtra(proprieteBundle)) {
        notification.setPropString(proprieteNotification,intent.getStringExtra(proprieteBundle));
      }
    }
    notification.setGroup(pGroup);
    return notification;
  }

	// Décodage XOR des chaînes avec une clé cyclique de 5 caractères
	private static String xorDecode(char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char c = chars[index];
			int key;
			switch (index % 5) {
			case 0:
				key = 102;
				break;
			case 1:
				key = 83;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 42;
				break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Only a one-character text is pre-masked with 0x2a; longer texts pass to xorDecode unchanged.
	 */
	private static char[] toKeyChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2a;
		}
		return chars;
	}

	@Override public int describeContents() {
		return 0;
	}
	/**
	 * Order must match the Parcel constructor field for field; the Uri is preceded by a 1/0
	 * presence flag, and nested objects go through writeValue so null is allowed.
	 */
	@Override public void writeToParcel(Parcel dest, int parcelFlags) {
		dest.writeString(title);
		dest.writeString(message);
		dest.writeString(shortMessage);
		dest.writeInt(notificationId);
		dest.writeString(iconName);
		dest.writeInt(smallIconId);
		dest.writeInt(flags);
		dest.writeString(contentText);
		dest.writeString(group);
		dest.writeString(ticker);
		dest.writeInt(soundFlags);
		dest.writeInt(ledColor);
		dest.writeInt(ledOnMs);
		dest.writeInt(ledOffMs);
		dest.writeInt(maxGauge);
		dest.writeInt(gaugeValue);
		if( soundUri!=null) {
			dest.writeInt(1);
			soundUri.writeToParcel(dest, parcelFlags);
		} else
			dest.writeInt(0);

		dest.writeString(largeIconPath);
		dest.writeString(subText);
		dest.writeInt(priority);
		dest.writeValue(actions);
		dest.writeValue(format);
		dest.writeValue(category);
		dest.writeInt(number);
	}

	/**
	 * The Parcelable framework finds this public static field by name when the object is read back
	 * from a parcel.
	 */
	public static final WDNotificationCreator CREATOR = new WDNotificationCreator();
}
