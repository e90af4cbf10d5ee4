package fr.pcsoft.wdjava.uri;

import android.net.Uri;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Gestion d'une URI.<br>
 * <br>
 * L'URI peut être manipulée sous forme de chaîne ou partie par partie (avec les propriétés).<br>
 * <br>
 * Remarque : La librairie utilisée ici est la classe <code>android.net.Uri</code>.<br>
 */
@ClassAlias(name = "URI")
public class WDUri extends WDObjectBase {

   private static final String[] strings = new String[] { //
         /*   0 */xorDecode(toXorChars("")), //
         /*   1 */xorDecode(toXorChars("")), //
         /*   2 */xorDecode(toXorChars("")), //
         /*   3 */xorDecode(toXorChars("")), //
         /*   4 */xorDecode(toXorChars("")), //
         /*   5 */xorDecode(toXorChars("")), //
         /*   6 */xorDecode(toXorChars("")),//
   };

   public static final ObjetFactory<WDUri> CREATOR = new WDUriAllocator();

   private Uri uri;

   private String scheme;

   private String host;

   private String path;

   private String query;

   private String user;

   private String password;

   private int port;

   private String fragment;

   /**
    * Crée une valeur contenant l'URI fournie.<br>
    * <br>
    * @param uriA Adresse de la ressource désirée<br>
    */
   public WDUri(final Uri uriA) {
      this();
      uri = uriA;
   }

   /**
    * Crée une URI vide.<br>
    */
   public WDUri() {
      super();
      reset();
   }

   /**
    * Remet la variable à null
    */
   private void reset() {
      uri = null;
      scheme = null;
      host = null;
      path = null;
      query = null;
      user = null;
      password = null;
      port = 0;
      fragment = null;
   }

   @Override
   public void release() {
      scheme = null;
      host = null;
      path = null;
      query = null;
      user = null;
      password = null;
      fragment = null;
      uri = null;
   }

   public final Uri getUri() {
      if (uri == null) {
         setUri(buildUri());
      }
      return uri;
   }

   private void setUri(final Uri uriA) {
      uri = uriA;
      scheme = null;
      host = null;
      path = null;
      query = null;
      user = null;
      password = null;
      port = 0;
      fragment = null;
   }

   @Override
   public void setValeur(final WDObjet param) {
      final WDUri uriV = param.checkType(WDUri.class);
      if (uriV != null) {
         uri = uriV.uri;
         scheme = uriV.scheme;
         host = uriV.host;
         path = uriV.path;
         query = uriV.query;
         user = uriV.user;
         password = uriV.password;
         port = uriV.port;
         fragment = uriV.fragment;
      } else {
         setUri(Uri.parse(param.getString()));
      }
   }

   @Override
   public WDObjet getValeur() {
      return new WDChaine(getUri().toString());
   }

   /**
    * Retourne la propriété demandée de la variable
    * @param prop un {@link EWDPropriete}
    * @return {@link WDObjet} de type {@link WDChaine} ou {@link WDEntier4}
    */
   @Override
   public WDObjet getProp(final EWDPropriete prop) {
      switch (prop) {
         case PROP_VALEUR:
            return getValeur();

         case PROP_SCHEMA:
            return new WDChaine(getScheme());

         case PROP_CHEMIN:
            return new WDChaine(getPath());

         case PROP_REQUETE:
            return new WDChaine(getQuery());

         case PROP_FRAGMENT:
            return new WDChaine(getFragment());

         case PROP_AUTORITE:
            return new WDChaine(getAuthority());

         case PROP_HOTE:
            return new WDChaine(getHost());

         case PROP_UTILISATEUR:
            return new WDChaine(getUser());

         case PROP_MOTDEPASSEUTILISATEUR:
            return new WDChaine(getPassword());

         case PROP_PORT:
            return new WDEntier4(getPort());

         default:
            break;
      }
      return super.getProp(prop);
   }

   /**
    * INTERNE.<br>
    * @param prop Propriété &agrave; positionner.<br>
    * @param param Valeur &agrave; positionner.<br>
    */
   @Override
   public void setProp(final EWDPropriete prop, final WDObjet param) {
      switch (prop) {
         case PROP_VALEUR:
            setValeur(param);
            break;

         case PROP_SCHEMA:
         case PROP_CHEMIN:
         case PROP_REQUETE:
         case PROP_FRAGMENT:
         case PROP_AUTORITE:
         case PROP_HOTE:
         case PROP_UTILISATEUR:
         case PROP_MOTDEPASSEUTILISATEUR:
            setProp(prop, param.getString());
            break;

         case PROP_PORT:
            setProp(prop, param.getInt());
            break;

         default:
            super.setProp(prop, param);
            break;
      }
   }

   @Override
   public void setProp(final EWDPropriete prop, final String param) {
      switch (prop) {
         case PROP_SCHEMA:
            setScheme(param);
            break;

         case PROP_CHEMIN:
            setPath(param);
            break;

         case PROP_REQUETE:
            setQuery(param);
            break;

         case PROP_FRAGMENT:
            setFragment(param);
            break;

         case PROP_AUTORITE:
            setAuthority(param);
            break;

         case PROP_HOTE:
            setHost(param);
            break;

         case PROP_UTILISATEUR:
            setUser(param);
            break;

         case PROP_MOTDEPASSEUTILISATEUR:
            setPassword(param);
            break;

         default:
            super.setProp(prop, param);
            break;
      }
   }

   @Override
   public void setProp(final EWDPropriete prop, final int param) {
      switch (prop) {
         case PROP_PORT:
            setPort(param);
            break;

         default:
            super.setProp(prop, param);
            break;
      }
   }

   private Uri buildUri() {
      AssertChecks.assertNotNull(uri, strings[3]);
      final Uri.Builder uri = new Uri.Builder();

      if (!StringUtils.isEmpty(scheme)) {
         uri.scheme(scheme);
      }

      if (!StringUtils.isEmpty(path)) {
         uri.encodedPath(path);
      }

      if (!StringUtils.isEmpty(query)) {
         uri.encodedQuery(query);
      }

      if (!StringUtils.isEmpty(fragment)) {
         uri.encodedFragment(fragment);
      }

      final String authority = buildAuthority();
      if (!StringUtils.isEmpty(authority)) {
         uri.encodedAuthority(authority);
      }
      return uri.build();
   }

   private String buildAuthority() {
      final StringBuilder authority = new StringBuilder();

      if (!StringUtils.isEmpty(user)) {
         authority.append(user);
         if (!StringUtils.isEmpty(password)) {
            authority.append("");
            authority.append(password);
         }
         authority.append("");
      }

      if (!StringUtils.isEmpty(host)) {
         authority.append(host);
         if (port > 0) {
            authority.append("");
            authority.append(port);
         }
      }
      return authority.toString();
   }

   private void unpack() {
      if (uri != null) {
         scheme = uri.getScheme();
         path = uri.getPath();
         query = uri.getQuery();
         fragment = uri.getFragment();
         user = userFromUri(uri);
         password = passwordFromUri(uri);
         host = uri.getHost();
         port = uri.getPort();
         uri = null;
      }
   }

   private void setScheme(final String value) {
      if (StringUtils.isEmpty(value)) {
         WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[2]));
      }
      unpack();
      scheme = value;
   }

   private String getScheme() {
      return (uri != null) ? uri.getScheme() : scheme;
   }

   private void assertNoScheme() {
      if (StringUtils.isEmpty(getScheme())) {
         WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[4]));
      }
   }

   private void setFragment(final String value) {
      assertNoScheme();
      unpack();
      fragment = value;
   }

   private String getFragment() {
      return (uri != null) ? uri.getFragment() : fragment;
   }

   private void setAuthority(final String value) {
      assertNoScheme();
      unpack();
      if (!StringUtils.isEmpty(value)) {
         user = userFromAuthority(value);
         password = passwordFromAuthority(value);
         host = hostFromAuthority(value);
         port = portFromAuthority(value);
      } else {
         user = null;
         password = null;
         host = null;
         port = 0;
      }
   }

   private String getAuthority() {
      return (uri != null) ? uri.getAuthority() : buildAuthority();
   }

   private void setUser(final String value) {
      assertNoScheme();
      if (StringUtils.isEmpty(getHost())) {
         WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[0]));
      }
      unpack();
      user = value;
   }

   private String getUser() {
      return (uri != null) ? userFromUri(uri) : user;
   }

   private void setPassword(final String value) {
      assertNoScheme();
      if (StringUtils.isEmpty(getUser())) {
         WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[6]));
      }
      unpack();
      password = value;
   }

   private String getPassword() {
      return (uri != null) ? passwordFromUri(uri) : password;
   }

   private void setHost(final String value) {
      assertNoScheme();
      unpack();
      host = value;
   }

   private String getHost() {
      return (uri != null) ? uri.getHost() : host;
   }

   private void setPort(final int value) {
      assertNoScheme();
      if (StringUtils.isEmpty(getHost())) {
         WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[0]));
      }
      if (value < 0 || value > 65535) {
         WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[1]));
      }
      unpack();
      port = value;
   }

   private int getPort() {
      return (uri != null) ? uri.getPort() : port;
   }

   private void setPath(final String value) {
      assertNoScheme();
      unpack();
      path = value;
   }

   private String getPath() {
      return (uri != null) ? uri.getPath() : path;
   }

   private void setQuery(final String value) {
      assertNoScheme();
      unpack();
      query = value;
   }

   private String getQuery() {
      return (uri != null) ? uri.getQuery() : query;
   }

   private int portFromAuthority(final String value) {
      String s = "";
      final int pos0 = value.indexOf('@');
      if (pos0 > 0 && pos0 < value.length() - 1) {
         s = value.substring(pos0 + 1);
      }
      int rv = 0;
      final int pos1 = s.indexOf("");
      if (pos1 >= 0 && pos1 < s.length() - 1) {
         rv = ValueConverter.parseInt(s.substring(pos1 + 1));
      }
      return rv;
   }

   private String hostFromAuthority(final String value) {
      String s = value;
      int pos = s.indexOf('@');
      if (pos > 0 && pos < s.length() - 1) {
         s = s.substring(pos + 1);
      }
      pos = s.indexOf("");
      if (pos >= 0) {
         s = s.substring(0, pos);
      }
      return s;
   }

   private String userFromAuthority(final String value) {
      String s = value;
      String rv = "";
      final int pos = s.indexOf('@');
      if (pos > 0) {
         rv = s.substring(0, pos);
         final int pos1 = rv.indexOf("");
         if (pos1 >= 0) {
            rv = rv.substring(0, pos1);
         }
      }
      return rv;
   }

   private String userFromUri(final Uri uri) {
      final String userInfo = uri.getUserInfo();
      if (!StringUtils.isEmpty(userInfo)) {
         final int pos = userInfo.indexOf(':');
         if (pos >= 0) {
            return userInfo.substring(0, pos);
         }
      }
      return "";
   }

   private String passwordFromAuthority(final String value) {
      String s = value;
      final int pos0 = s.indexOf('@');
      if (pos0 > 0) {
         s = s.substring(0, pos0);
         final int pos1 = s.indexOf("");
         if (pos1 >= 0 && pos1 < s.length() - 1) {
            return s.substring(pos1 + 1);
         }
      }
      return "";
   }

   private String passwordFromUri(final Uri uri) {
      final String userInfo = uri.getUserInfo();
      if (!StringUtils.isEmpty(userInfo)) {
         final int pos = userInfo.indexOf(':');
         if (pos >= 0) {
            return userInfo.substring(pos + 1);
         }
      }
      return "";
   }

   @Override
   protected int getClassId() {
      return 2065;
   }

   @Override
   public String getNomType() {
      return LocalizedMessages.formatMessage(strings[5]);
   }

   @Override
   public WDUri getClone() {
      return (WDUri) super.getClone();
   }

   @Override
   public boolean isEvaluable() {
      return true;
   }

   @Override
   public void razVariable() {
      reset();
   }

   @Override
   public EWDPropriete[] getProprietes() {
      return proprietes;
   }

   public static final EWDPropriete[] proprietes = new EWDPropriete[] { //
         EWDPropriete.PROP_VALEUR, //
         EWDPropriete.PROP_SCHEMA, //
         EWDPropriete.PROP_AUTORITE, //
         EWDPropriete.PROP_HOTE, //
         EWDPropriete.PROP_UTILISATEUR, //
         EWDPropriete.PROP_MOTDEPASSEUTILISATEUR, //
         EWDPropriete.PROP_PORT, //
         EWDPropriete.PROP_CHEMIN, //
         EWDPropriete.PROP_REQUETE, //
         EWDPropriete.PROP_FRAGMENT //
   };

   private static String xorDecode(final char s[]) {
      final int l = s.length;
      for (int i = 0; l > i; i++) {
         switch (i % 5) {
            case 0:
               s[i] = (char) (s[i] ^ '\u0038');
               break;
            case 2:
               s[i] = (char) (s[i] ^ '\u0006');
               break;
            case 3:
               s[i] = (char) (s[i] ^ '^');
               break;
            case 1:
               s[i] = (char) (s[i] ^ '\f');
               break;
            default:
               s[i] = (char) (s[i] ^ '$');
               break;
         }
      }
      return new String(s).intern();
   }

   private static char[] toXorChars(final String s) {
      final char[] c = s.toCharArray();
      if (c.length == 1) {
         c[0] = (char) (c[0] ^ '\u0024');
      }
      return c;
   }
}
