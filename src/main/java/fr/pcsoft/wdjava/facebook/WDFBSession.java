/*
 * Wraps a SessionData as a scripting object with four properties (app id, app secret, email and
 * permission) that read and write the data's fields. The permission property is served by a
 * FacebookStringCollection, built on first access and then kept, so reads and writes of it go
 * through that one collection. Assigning another session copies its data and drops the cached
 * collection. razVariable swaps in fresh data, while release empties the data and nulls it. The
 * object has no plain value: getValeur raises an error.
 */
package fr.pcsoft.wdjava.facebook;

import fr.pcsoft.wdjava.api.WDAPIFacebook;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;

@DependsOn(types = WDAPIFacebook.class)
@ClassAlias(name = "fbSession")
public class WDFBSession extends WDObjectBase
{
   /**
    * Message keys: index 0 formats the type name, and index 1 is the error raised by getValeur.
    */
   private static final String[] labels = new String[]{decode(toChars("")), decode(toChars(""))};
   /**
    * The properties listed by getSupportedProperties; setProp and getProp handle these same four
    * through PropertyOrdinalMap.
    */
   public static final EWDPropriete[] supportedProperties = new EWDPropriete[]{EWDPropriete.PROP_APPID, EWDPropriete.PROP_APPSECRET, EWDPropriete.PROP_EMAIL, EWDPropriete.PROP_PERMISSION};

   public static final ObjetFactory<WDFBSession> CREATOR = new SessionFactory();

   /**
    * setValeur and razVariable replace it with a new object; release clears it in place and then
    * sets the field to null.
    */
   SessionData data = new SessionData();

   @Override
   protected int getTypeId() {
      return 2033;
   }

   @Override
   public void setValeur(final WDObjet objet) {
      // checkType returns null when objet is not a session; only then does the base class handle
      // the assignment.
      final WDFBSession session = objet.checkType(WDFBSession.class);
      if (session != null) {
         data = new SessionData(session.data);
         // Drops the cached collection so that the next permission access builds a fresh one.
         sessionObject = null;
      }
      else {
         super.setValeur(objet);
      }
   }

   private String getAppId() {
      return data.appId;
   }

   private String getEmail() {
      // A null email or secret reads as an empty string, while the app id is returned as stored.
      return data.email != null ? data.email : "";
   }

   private String getAppSecret() {
      return data.appSecret != null ? data.appSecret : "";
   }

   @Override
   public boolean isEvaluable() {
      return false;
   }

   /**
    * Cached permission collection; null until first needed, and null again after setValeur,
    * razVariable or release.
    */
   private WDObjet sessionObject = null;

   private WDObjet getOrCreateObject() {
      if (sessionObject == null) {
         sessionObject = new FacebookStringCollection(this);
      }
      return sessionObject;
   }

   @Override
   public void setProp(final EWDPropriete attribute, final WDObjet value) {
      // PropertyOrdinalMap turns the enum ordinal into 1 for app id, 2 for secret, 3 for email and
      // 4 for permission; any other property goes to the base class.
      switch (PropertyOrdinalMap.ordinalMap[attribute.ordinal()]) {
         case 1:
            this.setAppId(value.getString());
            break;
         case 2:
            this.setAppSecret(value.getString());
            break;
         case 3:
            this.setEmail(value.getString());
            break;
         case 4:
            // Assigning the permission property replaces the collection's contents through its
            // setValeur.
            this.applyValue(value);
            break;
         default:
            super.setProp(attribute, value);
            break;
      }
   }

   @Override
   protected void setPropString(final EWDPropriete attribute, final String value) {
      // String form of setProp; the permission case (4) is not handled here and falls to the base
      // class.
      switch (PropertyOrdinalMap.ordinalMap[attribute.ordinal()]) {
         case 1:
            this.setAppId(value);
            break;
         case 2:
            this.setAppSecret(value);
            break;
         case 3:
            this.setEmail(value);
            break;
         default:
            super.setProp(attribute, value);
            break;
      }
   }

   @Override
   public WDObjet getProp(final EWDPropriete attribute) {
      switch (PropertyOrdinalMap.ordinalMap[attribute.ordinal()]) {
         case 1:
            return new WDChaine(this.getAppId());
         case 2:
            return new WDChaine(getAppSecret());
         case 3:
            return new WDChaine(getEmail());
         case 4:
            // Returns the cached collection itself, so changes the caller makes land in this
            // session's collection.
            return this.getOrCreateObject();
         default:
            return super.getProp(attribute);
      }
   }

   @Override
   public void razVariable() {
      // Starts over with default data, so appId is "" again rather than the null that reset would
      // leave.
      data = new SessionData();

      if (sessionObject != null) {
         sessionObject.release();
         sessionObject = null;
      }
   }

   @Override
   public void release() {
      // Unlike razVariable, this clears the existing data in place, so anyone still holding it
      // through getData sees it emptied.
      if (data != null) {
         data.reset();
         data = null;
      }
      if (sessionObject != null) {
         sessionObject.release();
         sessionObject = null;
      }
   }

   @Override
   public WDObjet getValeur() {
      // A session cannot be read as a value; this raises the localized error with the type name.
      WDErreurManager.raiseError(LocalizedMessages.getMessage(labels[1], getNomType()));
      return null;
   }

   @Override
   public String getNomType() {
      return LocalizedMessages.formatMessage(labels[0], new String[0]);
   }

   private void setAppId(final String appId) {
      data.appId = appId;
   }

   private void setAppSecret(final String appSecret) {
      data.appSecret = appSecret;
   }

   private void setEmail(final String email) {
      data.email = email;
   }

   /**
    * Returns the live SessionData, not a copy, so changes made through it show up in the
    * properties.
    */
   public SessionData getData() {
      return data;
   }

   private void applyValue(final WDObjet value) {
      this.getOrCreateObject().setValeur(value);
   }

   @Override
   public EWDPropriete[] getSupportedProperties() {
      return supportedProperties;
   }

   /**
    * XORs each char in place with keys 92, 4, 97, 57 and 117, cycling by position, then interns
    * the result.
    */
   private static String decode(char[] string) {
      final int length = string.length;
      for (int i = 0; i < length; ++i) {
         final int value = string[i];
         string[i] = (char) (value ^ (switch (i % 5) {
            case 0 -> 92;
            case 1 -> 4;
            case 2 -> 97;
            case 3 -> 57;
            default -> 117;
         }));
      }
      return new String(string).intern();
   }

   /**
    * A single-character input is also XORed with 0x75 before decode runs.
    */
   private static char[] toChars(final String v) {
      final char[] chars = v.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x75;
      }
      return chars;
   }
}
