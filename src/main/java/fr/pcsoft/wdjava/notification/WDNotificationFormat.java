package fr.pcsoft.wdjava.notification;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Gestion des notifications - style.
 * Classe encapsulant les éléments de style d'une notification Java.
 *</p>
 */
@ClassAlias(name="notificationFormat")
public class WDNotificationFormat extends WDObjectBase implements Parcelable {

  private final static String[] STRINGS={

    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars(""))
 };

  public final static EWDPropriete[] PROPERTIES={
    EWDPropriete.PROP_TYPE,             // 0
    EWDPropriete.PROP_CONTENU,          // 1
    EWDPropriete.PROP_TITRE,            // 2
    EWDPropriete.PROP_MESSAGESECONDAIRE,// 3
    EWDPropriete.PROP_GRANDEICONE       // 4
  };

  /**
   * Style simple = avec texte brut.
   */
  private static final int STYLE_BIG_TEXT = 1;
  /**
   * Style <i>Image</i> = avec image affichée.
   */
  private static final int STYLE_BIG_PICTURE = 2;
  /**
   * Style <i>Liste</i> = avec une liste de message.
   */
  private static final int STYLE_INBOX = 3;

  /**
   * Gestionnaire de génération d'instance.
   */
  public final static WDNotificationFormatCreator CREATOR=new WDNotificationFormatCreator();

  /**
   * Type de style.
   */
  private int style=STYLE_BIG_TEXT;
  /**
   * Titre
   */
  private String title="";
  /**
   * Grande icône.
   */
  private String largeIcon="";
  /**
   * Sous titre
   */
  private String summary="";
  /**
   * Contenu.
   * Contenu. Donnée associée au format. La donnée dépend du style défini.
   */
  private String content="";

  /**
   * Constructeur vide.
   * Constructeur pour utilisation externe.
   */
  public WDNotificationFormat() {
  }

  /**
   * Constructeur à partir d'un support de transmission.
   *
   * @param parcel
   *          Container de= données.
   */
  public WDNotificationFormat(final Parcel parcel) {
    style=parcel.readInt();
    title=parcel.readString();
    largeIcon=parcel.readString();
    summary=parcel.readString();
    content=parcel.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(style);
    dest.writeString(title);
    dest.writeString(largeIcon);
    dest.writeString(summary);
    dest.writeString(content);
  }

  @Override
  public boolean isEvaluable() {
    return false;
  }

  @Override
  protected int getTypeCode() {
    return 2031;
  }

  @Override
  public EWDPropriete[] getProprietes() {
    return PROPERTIES;
  }

  @Override
  public void razVariable() {
    style=STYLE_BIG_TEXT;
    title="";
    largeIcon="";
    summary="";
    content="";
  }

  @Override
  public String getNomType() {
    return LocalizedMessages.formatMessage(STRINGS[0]);
  }

  @Override
  public WDNotificationFormat getClone() {
    return (WDNotificationFormat)super.getClone();
  }

  @Override
  public void release() {
    title=null;
    largeIcon=null;
    summary=null;
    content=null;
  }

  @Override
  protected void setPropInt(final EWDPropriete propriete, final int valeur) {
    switch(propriete) {
      case PROP_TYPE:
        setStyle(valeur);
        break;
      default:
        super.setPropInt(propriete,valeur);
    }
  }

  @Override
  protected void setPropString(final EWDPropriete propriete, final String valeur) {
    switch(propriete) {
      case PROP_TITRE:
        setTitle(valeur);
        break;
      case PROP_MESSAGESECONDAIRE:
        setSummary(valeur);
        break;
      case PROP_GRANDEICONE:
        setLargeIcon(valeur);
        break;
      case PROP_CONTENU:
        setContent(valeur);
        break;
      default:
        super.setPropString(propriete,valeur);
    }
  }

  @Override
  public WDObjet getProp(final EWDPropriete propriete) {
    switch(propriete) {
      case PROP_TYPE:
        return new WDEntier4(getStyle());
      case PROP_TITRE:
        return new WDChaine(getTitle());
      case PROP_MESSAGESECONDAIRE:
        return new WDChaine(getSummary());
      case PROP_GRANDEICONE:
        return new WDChaine(getLargeIcon());
      case PROP_CONTENU:
        return new WDChaine(getContent());
    }
    return super.getProp(propriete);
  }

  @Override
  public void setProp(final EWDPropriete propriete, final WDObjet valeurPropriete) {
    switch(propriete) {
      case PROP_TYPE:
        setStyle(valeurPropriete.getInt());
        break;
      case PROP_CONTENU:
        setContent(valeurPropriete.getString());
        break;
      case PROP_GRANDEICONE:
        setLargeIcon(valeurPropriete.getString());
        break;
      case PROP_MESSAGESECONDAIRE:
        setSummary(valeurPropriete.getString());
        break;
      case PROP_TITRE:
        setTitle(valeurPropriete.getString());
        break;
      default:
        super.setProp(propriete,valeurPropriete);
    }
  }

  @Override
  public WDObjet getValeur() {
    WDErreurManager.report(LocalizedMessages.getMessage(STRINGS[3],getNomType()));
    return null;
  }

  @Override
  public void setValeur(final WDObjet source) {
    final WDNotificationFormat autre=source.checkType(WDNotificationFormat.class);
    if(autre!=null) {
      style=autre.style;
      title=autre.title;
      largeIcon=autre.largeIcon;
      summary=autre.summary;
      content=autre.content;
    }
    else {
      super.setValeur(source);
    }
  }

  /**
   * <p>
   * Détermine le <i>style</i> de notification à utiliser.
   * </p>
   * <ul>
   * <li>{@link #STYLE_BIG_TEXT} : avec texte étendu.</li>
   * <li>{@link #STYLE_BIG_PICTURE} : avec grande image à afficher.</li>
   * <li>{@link #STYLE_INBOX} : avec la liste des messages dans une liste.</li>
   * </ul>
   *
   * @param style
   *          le style à utiliser.
   */
  private void setStyle(final int style) {
    if(style==STYLE_BIG_TEXT||
       style==STYLE_BIG_PICTURE||
       style==STYLE_INBOX)
    {
      this.style=style;
    }
    else {
      this.style=STYLE_BIG_TEXT;
    }
  }

  /**
   * Permet de connaitre le style à utiliser pour les notifications.
   * @return le type à utiliser.
   */
  private int getStyle() {
    return style;
  }

  /**
   * <p>
   * Permet de définir le titre à afficher sur la notification.
   * </p>
   *
   * @param title
   *          le titre d'affichage. Si vide, l'option ne sera pas prise en
   *          compte.
   */
  private void setTitle(final String title) {
    this.title=title;
  }

  /**
   * Permet de connaitre le titre de la notification.
   * @return Le titre à utiliser.
   */
  private String getTitle() {
    return title;
  }

  /**
   * <p>
   * Définit l'image à afficher en grande en mode image.
   * </p>
   *
   * @param image
   *          L'image à utiliser.
   */
  private void setLargeIcon(final String image) {
    largeIcon=image;
  }

  /**
   * Permet de connaitre l'image à utiliser en grande en mode image.
   * @return L'image à utiliser.
   */
  private String getLargeIcon() {
    return largeIcon;
  }

  /**
   * <p>
   * Définit le résumé à afficher dans la notification en cours. En fonction du
   * style utilisé, il pourra s'afficher différemment.
   * </p>
   *
   * @param summary
   *          le résumé à afficher.
   */
  private void setSummary(final String summary) {
    this.summary=summary;
  }

  /**
   * Permet de connaitre le résumé à afficher dans la notification.
   *
   * @return Le résumé à utiliser.
   */
  private String getSummary() {
    return summary;
  }

  /**
   * <p>
   * Définit le contenu à utiliser. En fonction du style sélectionné, différents
   * types de valeur peuvent être définies : <br/>
   * </p>
   * <ul>
   * <li>{@link #STYLE_BIG_PICTURE} : attendant une image.</li>
   * <li>Les autres styles, attendent une liste de contenu text (destiné à être
   * affiché brut), ou à être affiché sous forme de sous messages différents.
   * </li>
   *
   *
   * @param content
   *          Le contenu à définir.
   */
  private void setContent(final String content) {
    this.content=content;
  }

  /**
   * Permet de connaitre le contenu défini pour la notification.
   *
   * @return Le contenu à afficher.
   */
  private String getContent() {
    return content;
  }

  /**
   * Création du style associé à la notification courante.
   *
   * @return Le style à utiliser.
   */
  final NotificationCompat.Style buildStyle() {
    // Cas 1 - pas de contenu :
    if(StringUtils.isNullOrEmpty(content)) {
      return null;
    }

    NotificationCompat.Style style;
    switch(this.style) {
      default:
        // Style inconnu : signalé, puis texte étendu.
        AssertChecks.fail(STRINGS[2]);
      case STYLE_BIG_TEXT:
        final NotificationCompat.BigTextStyle bigText=new NotificationCompat.BigTextStyle().bigText(content);
        if(!StringUtils.isNullOrEmpty(title)) {
          bigText.setBigContentTitle(title);
        }
        if(!StringUtils.isNullOrEmpty(summary)) {
          bigText.setSummaryText(summary);
        }
        style=bigText;
        break;
      case STYLE_BIG_PICTURE:
        final NotificationCompat.BigPictureStyle bigImage=new NotificationCompat.BigPictureStyle();
        final Bitmap image=BitmapLoader.load(content,null,ApplicationRuntime.getInstance().getAppResources());
        // Si pas d'image => on abandonne.
        if(image==null) {
          return null;
        }
        bigImage.bigPicture(image);
        if(!StringUtils.isNullOrEmpty(title)) {
          bigImage.setBigContentTitle(title);
        }
        if(!StringUtils.isNullOrEmpty(summary)) {
          bigImage.setSummaryText(summary);
        }
        if(!StringUtils.isNullOrEmpty(largeIcon)) {
          final Bitmap largeIcon=BitmapLoader.load(this.largeIcon,null,ApplicationRuntime.getInstance().getAppResources());
          if(largeIcon!=null) {
            bigImage.bigLargeIcon(largeIcon);
          }
        }
        style=bigImage;
        break;
      case  STYLE_INBOX:
        final NotificationCompat.InboxStyle listStyle=new NotificationCompat.InboxStyle();
        final String[] lines=StringUtils.splitLines(content);
        for (final String line : lines) {
          listStyle.addLine(line);
        }
        if(!StringUtils.isNullOrEmpty(title)) {
          listStyle.setBigContentTitle(title);
        }
        if(!StringUtils.isNullOrEmpty(summary)) {
          listStyle.setSummaryText(summary);
        }
        style=listStyle;
        break;
    }
    return style;
  }

  public static final WDNotificationFormat fromJson(final String data) throws JSONException {
    final JSONObject objet=new JSONObject(data);
    final WDNotificationFormat notification=new WDNotificationFormat();
    final int size=PROPERTIES.length;
    EWDPropriete propriete;
    String prop;
    for(int i=0;i<size;i++) {
      propriete=PROPERTIES[i];
      prop=STRINGS[1]+propriete.name();
      try {
        if(objet.has(prop)) {
          notification.setPropString(propriete,objet.getString(prop));
        }
      } catch (final JSONException e) {
        throw e;
      }
    }
    return notification;
  }

  private static String decodeString(final char[] data) {
    final int size=data.length;
    int val;
    for(int i=0;i<size;i++) {
      switch(i%5) {
        case 0:
          val=121;
          break;
        case 1:
          val=2;
          break;
        case 2:
          val=110;
          break;
        case 3:
          val=10;
          break;
        default:
          val=45;
          break;
      }
      data[i]^=val;
    }
    return (new String(data)).intern();
  }

  private static char[] prepareChars(final String val) {
    final char[] data=val.toCharArray();
    if(data.length==1) {
      data[0]^=45;
    }
    return data;
  }
} // WDNotificationFormat //
