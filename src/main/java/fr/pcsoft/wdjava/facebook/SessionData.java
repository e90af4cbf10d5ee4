/*
 * Holds the settings of one Facebook session: app id, app secret, email, and two permission lists,
 * one for read and one for publish, each entry stored in lowercase. Permissions share one combined
 * index in which read permissions come first and publish ones follow, so getPermission and
 * removePermission map an index past the read count onto the publish list. Each list stays null
 * until its first add, and every count treats null as zero. hasRequiredPermissions checks an
 * access token against all stored permissions plus one fixed extra permission.
 */
package fr.pcsoft.wdjava.facebook;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SessionData
{
   /**
    * Extra permission that hasRequiredPermissions always demands; built at class load by decode.
    */
   private static final String requiredPermission = decode(toChars(""));

   /**
    * Starts as an empty string, but reset sets it to null, so readers must accept both.
    */
   String appId = "";

   List<String> readPermissions = null;
   List<String> publishPermissions = null;
   String appSecret = null;
   String email = null;

   /**
    * isPublishPermission sees the permission as given, before the add methods lowercase it.
    */
   public final void addPermission(final String permission) {
      if (FacebookPermissions.isPublishPermission(permission)) {
         addPublishPermission(permission);
      }else{
         addReadPermission(permission);
      }
   }

   public final void addPublishPermission(final String permission) {
      final String lowerPermission = permission.toLowerCase();
      // Created lazily with room for 4; duplicates are not filtered, so adding the same permission
      // twice stores it twice.
      if (publishPermissions == null) {
         publishPermissions = new ArrayList<String>(4);
      }
      publishPermissions.add(lowerPermission);
   }

   /**
    * Empties the lists but keeps them allocated, unlike reset, which also nulls them.
    */
   public final void clearPermissions() {
      if (readPermissions != null)
      {
         readPermissions.clear();
      }
      if (publishPermissions != null)
      {
         publishPermissions.clear();
      }
   }

   public final void addReadPermission(final String permission) {
      final String lowerPermission = permission.toLowerCase();
      if (readPermissions == null) {
         readPermissions = new ArrayList<String>(4);
      }
      readPermissions.add(lowerPermission);
   }

   public SessionData() {
   }

   /**
    * Each list is copied into a new ArrayList, so adding or removing on the copy leaves src
    * unchanged.
    */
   public SessionData(final SessionData src) {
      this.appId = src.appId;
      this.appSecret = src.appSecret;
      this.email = src.email;
      if (src.readPermissions != null) {
         this.readPermissions = new ArrayList<String>(src.readPermissions);
      }
      if (src.publishPermissions != null) {
         this.publishPermissions = new ArrayList<String>(src.publishPermissions);
      }
   }

   /**
    * Example: with 2 read and 3 publish permissions, index 3 removes publish entry 1, and index 5
    * or higher removes nothing.
    */
   public final void removePermission(final int index) {
      final int readCount = getReadCount();
      if (index < readCount) {
         readPermissions.remove(index);
      }
      else {
         final int writeIndex = index - readCount;
         if (writeIndex >= 0 && writeIndex < getPublishCount()) {
            publishPermissions.remove(writeIndex);
         }
      }
   }

   /**
    * Gives false for a null token. Otherwise it puts every stored permission plus
    * requiredPermission into a set, so duplicates collapse, and needs the token's granted set to
    * contain all of them.
    */
   public final boolean hasRequiredPermissions(final AccessToken accessToken) {
      if (accessToken == null) {
         return false;
      }
      final Set<String> permissionSet = accessToken.getPermissions();

      final Set<String> checkPermissionSet = new HashSet<String>();
      for (int nPermissions = getPermissionCount(), i = 0; i < nPermissions; ++i) {
         checkPermissionSet.add(getPermission(i));
      }
      checkPermissionSet.add(requiredPermission);
      return permissionSet.containsAll(checkPermissionSet);
   }

   /**
    * Same combined indexing as removePermission; past the end it gives null. Example: read [a] and
    * publish [b, c] give c for index 2 and null for 3.
    */
   public final String getPermission(final int index) {
      final int readCount = getReadCount();
      if (index < readCount) {
         return readPermissions.get(index);
      }
      final int writeIndex = index - readCount;
      if (writeIndex >= 0 && writeIndex < getPublishCount()) {
         return publishPermissions.get(writeIndex);
      }
      return null;
   }

   /**
    * Clears every field, appId included, so afterwards both counts are 0 and getPermission gives
    * null.
    */
   public final void reset() {
      appId = null;
      if (readPermissions != null) {
         readPermissions.clear();
         readPermissions = null;
      }
      if (publishPermissions != null) {
         publishPermissions.clear();
         publishPermissions = null;
      }
      appSecret = null;
      email = null;
   }

   public final int getPermissionCount() {
      return getReadCount() + getPublishCount();
   }

   public final boolean hasReadPermissions() {
      return getReadCount() > 0;
   }

   public final int getPublishCount() {
      return publishPermissions != null ? publishPermissions.size() : 0;
   }

   public final int getReadCount() {
      return readPermissions != null ? readPermissions.size() : 0;
   }

   public final boolean hasPublishPermissions() {
      return getPublishCount() > 0;
   }

   /**
    * XORs each char in place with a key picked by its position mod 5 (10, 15, 38, 63, 101 in
    * turn), then interns the resulting string.
    */
   private static String decode(char[] string) {
      final int length = string.length;
      for (int i = 0; i < length; ++i) {
         final int value = string[i];
         string[i] = (char) (value ^ (switch (i % 5) {
            case 0 -> 10;
            case 1 -> 15;
            case 2 -> 38;
            case 3 -> 63;
            default -> 101;
         }));
      }
      return new String(string).intern();
   }

   /**
    * Copies the string into a char array; a single-character input is also XORed with 0x65 before
    * decode runs.
    */
   private static char[] toChars(final String v) {
      final char[] chars = v.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x65;
      }
      return chars;
   }
}
