/*
 * Sends HTTP requests, submits forms and manages proxy, timeout, progress and cookie settings
 * through static methods that each pick one of two back ends. When nativeMode is set, calls are
 * forwarded to the native library through WDJNIHelper with numeric operation codes. Otherwise a
 * Java path runs on HttpURLConnection for single requests and on HttpSessionManager for form
 * submissions, and the request-object operations only signal an error. Both Java paths end in
 * handleResponse, which copies the response into the caller's WDContexteHTTP, where getContentType
 * and getResponseData read it back. Forms must be created with createForm before parameters or
 * files are added and before submitForm, and setTimeout and setProxy discard the shared session so
 * the next submission builds a new one.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexteHTTP;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;
import fr.pcsoft.wdjava.net.NetException;
import fr.pcsoft.wdjava.net.NetUtils;
import fr.pcsoft.wdjava.net.oauth2.WDAuthToken;
import fr.pcsoft.wdjava.net.oauth2.WDOAuth2Manager;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.jauge.JaugeProgress;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.util.HashMap;
import java.util.Properties;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * All state lives in static fields, so every caller shares one timeout, proxy, progress target and
 * form registry; the synchronized methods serialize on the class object while they change it.
 */
public class HttpTransport {
   /**
    * The two mode values are distinct bits, 1 and 2, so they can be tested with a bitwise AND.
    */
   public static final int MODE_SYNC = 0x1;
   public static final int MODE_ASYNC = 0x2;
   /**
    * throwSslError throws the literals 100137 and 100140 rather than these constants, so editing
    * the constants alone does not change what it throws.
    */
   public static final int ERROR_SSL_GENERIC = 100139;
   public static final int ERROR_CERT_INVALID = 100137;
   public static final int ERROR_CERT_EXPIRED = 100140;
   /**
    * Both flag bits, 0x4 and 0x20, stay clear of each other and of the two mode bits.
    */
   public static final int FLAG_FOLLOW_REDIRECTS = 0x4;
   public static final int FLAG_BUFFERED = 0x20;
   /**
    * Keys for the system properties that setProxy writes and sendRequest reads; each is resolved
    * once at class load through prepareChars and decodeString.
    */
   private static final String PROXY_USER_KEY = decodeString(prepareChars(""));
   private static final String PROXY_ENABLED_KEY = decodeString(prepareChars(""));
   private static final String PROXY_PORT_KEY = decodeString(prepareChars(""));
   public static final String BINARY_CONTENT_TYPE = decodeString(prepareChars(""));
   /**
    * Fallback that sendRequest sends under the header named by STRINGS[13] when no
    * httpRequestMethod is given.
    */
   public static final String DEFAULT_BODY_ENCODING = decodeString(prepareChars(""));
   private static final String PROXY_PASSWORD_KEY = decodeString(prepareChars(""));
   private static final String PROXY_HOST_KEY = decodeString(prepareChars(""));
   /**
    * Entries are read by fixed index throughout the class as message keys, header names, URL
    * prefixes and property values, so reordering or removing one changes the meaning of every
    * later index.
    */
   private static final String[] STRINGS = {
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars("")),
         decodeString(prepareChars(""))
   };
   /**
    * The application title from the runtime; sendRequest sends it when `type` is empty, and
    * submitForm treats a user agent equal to it the same as an empty one.
    */
   public static final String DEFAULT_CONTENT_TYPE = ApplicationRuntime.getInstance().getAppTitle();
   /**
    * Forms keyed by lowercased name so lookups ignore case; the map stays null until the first
    * createForm.
    */
   private static HashMap<String,WDHTTPForm> forms = null;
   /**
    * Connect timeout in milliseconds, as passed to setConnectTimeout; setTimeout never stores less
    * than 10.
    */
   private static int nTimeout = 200000;
   /**
    * Shared session used by submitForm; setTimeout and setProxy release it and reset it to null so
    * getSessionManager builds a fresh one on next use.
    */
   private static HttpSessionManager sessionManager = null;
   /**
    * setProgressBar clears both names and then sets at most one; copyStream checks progressName
    * first.
    */
   private static String progressName = null;
   private static String progressCallbackName = null;
   /**
    * Chunk size copyStream uses only when a gauge or callback is set, so progress is reported
    * after reads of at most this many bytes.
    */
   private static int bufferSize = 10000;
   /**
    * Filled from the platform default on the first getHostnameVerifier call.
    */
   private static HostnameVerifier hostnameVerifier = null;
   /**
    * Non-null only while setProxy has been given a host; sendRequest also requires the enabled
    * system property before using it.
    */
   private static ProxySettings proxyConfig = null;
   /**
    * Evaluated once at class load: true only on Android with the native library loaded, and every
    * public method branches on it, so the back end cannot switch later.
    */
   private static boolean nativeMode = DeviceUtils.getPlatform() == PlatformType.ANDROID && WDJNIHelper.isLoaded();

   /**
    * In native mode the resolved path is handed to the library. Otherwise the opened file is
    * stored in the caller's WDContexteHTTP, and handleResponse later reads it back through getFile
    * and writes the response body into it if it still exists.
    */
   public static final synchronized void setCertificateFile(final String path) throws WDJNIException {
      if (isNativeMode()) {
         WDJNIHelper.dispatch(0xa, 0x131, FileUtils.getFile(path).getPath());
      } else {
         File f = null;
         try {
            f = FileUtils.openFile(path, false);
         } catch (FileError ex) {
            // On open failure the error is signalled and the context keeps whatever file it held
            // before.
            WDErreurManager.signalError(ex);
            return;
         }

         WDContexteHTTP c = WDAppelContexte.getOrCreateContexte(WDContexteHTTP.class);
         c.setFile(f);
      }

   }

   /**
    * Synchronized so two threads cannot each create a session and lose one; callers receive the
    * shared instance, not a copy.
    */
   static final synchronized HttpSessionManager getSessionManager() {
      if (sessionManager == null) {
         sessionManager = HttpSessionManager.create(true);
      }

      return sessionManager;
   }

   /**
    * Native mode passes the body's bytes straight to the library. The Java path normalizes the
    * URL, opens a direct or proxied connection, sets headers, writes any body, follows 301/302/303
    * redirects by calling itself, and finally hands the response to handleResponse. It returns
    * false only when no connection was obtained; every failure is thrown as a NetException.
    */
   public static final boolean sendRequest(String url, String type, String lstHeader, WDObjet default1, String httpRequestMethod, String user, String password) throws NetException, WDJNIException {
      if (isNativeMode()) {
         byte[] d = default1 != null ? default1.getDonneeBinaire() : null;
         return WDJNIHelper.call(0xa, 0x3d, url, type, lstHeader, d, httpRequestMethod, user, password);
      } else {
         if (url != null && !url.equals("")) {
            String lc = url.toLowerCase();
            // Example: "example.com/a" matches neither prefix, so STRINGS[21] is prepended; a URL
            // that is exactly one of the prefixes has no host and is rejected with message
            // STRINGS[17].
            if (!lc.startsWith(STRINGS[21]) && !lc.startsWith(STRINGS[23])) {
               url = STRINGS[21] + url;
            } else if (lc.equals(STRINGS[21]) || lc.equals(STRINGS[23])) {
               throw new NetException(LocalizedMessages.getMessage(STRINGS[17], new String[0]));
            }

            boolean isHTTPS = false;
            HttpURLConnection urlConnection = null;

            try {
               URL uri = new URL(url);
               // The enabled property is read on every call, so clearing it turns the proxy off
               // even while proxyConfig is still set.
               boolean useProxy = proxyConfig != null && System.getProperty(PROXY_ENABLED_KEY) != null && System.getProperty(PROXY_ENABLED_KEY).equals(STRINGS[22]);
               if (useProxy) {
                  urlConnection = (HttpURLConnection)uri.openConnection(new Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyConfig.host, proxyConfig.port)));
               } else {
                  urlConnection = (HttpURLConnection)uri.openConnection();
               }

               isHTTPS = urlConnection instanceof HttpsURLConnection;
               if (isHTTPS) {
                  // SSL settings from the caller's context are applied before any connection is
                  // opened, so they cover the handshake.
                  WDAppelContexte.getOrCreateContexte(WDContexteHTTP.class).applySslSettings((HttpsURLConnection)urlConnection);
               }

               urlConnection.setConnectTimeout(nTimeout);
               if (useProxy) {
                  // Resolving the proxy host here makes an unknown host fail as an IOException,
                  // reported with the connection-failure message.
                  InetAddress.getByName(proxyConfig.host);
                  urlConnection.usingProxy();
                  // Proxy credentials, when configured
                  if (!StringUtils.isNullOrEmpty(proxyConfig.user)) {
                     String proxyAuth = NetUtils.buildAuthorization(proxyConfig.user, proxyConfig.password);
                     if (!StringUtils.isNullOrEmpty(proxyAuth)) {
                        urlConnection.setRequestProperty(STRINGS[19], proxyAuth);
                     }
                  }
               }

               // Outside Android, open and close the connection once before sending
               if (DeviceUtils.getPlatform() != PlatformType.ANDROID && !DeviceUtils.isVersionAtLeast(180)) {
                  urlConnection.connect();
                  urlConnection.disconnect();
               }
            } catch (SSLHandshakeException ex) {
               // throwSslError always throws, so a handshake failure never reaches the null check
               // below.
               throwSslError(ex);
            } catch (MalformedURLException ex) {
               throw new NetException(LocalizedMessages.getMessage(STRINGS[5], new String[0]) + "\n" + LocalizedMessages.getMessage(STRINGS[4], new String[0]), ex.getMessage());
            } catch (IOException ex) {
               // Plain HTTP failures get the two-line message; HTTPS failures get STRINGS[24]
               // appended as a third line.
               if (!isHTTPS) {
                  throw new NetException(LocalizedMessages.getMessage(STRINGS[5], new String[0]) + "\n" + LocalizedMessages.getMessage(STRINGS[4], new String[0]), ex.getMessage());
               }

               throw new NetException(LocalizedMessages.getMessage(STRINGS[5], new String[0]) + "\n" + LocalizedMessages.getMessage(STRINGS[4], new String[0]) + "\n" + LocalizedMessages.getMessage(STRINGS[24], new String[0]), ex.getMessage());
            }

            if (urlConnection == null) {
               return false;
            }

            OutputStreamWriter writer = null;
            OutputStream outputStream = null;

            boolean redirected = false;
            boolean flag = false;
            try {
               urlConnection.setDoInput(true);
               // The static setter changes the default for every HttpURLConnection created
               // afterwards in the JVM; the instance setter covers this request, so redirects
               // reach the manual handling below.
               HttpURLConnection.setFollowRedirects(false);
               urlConnection.setInstanceFollowRedirects(false);
               // An empty `type` falls back to the application title; the chosen value is also
               // what a redirect passes on.
               String userAgent = StringUtils.isNullOrEmpty(type) ? DEFAULT_CONTENT_TYPE : type;
               urlConnection.setRequestProperty(STRINGS[20], userAgent);
               if (!StringUtils.isNullOrEmpty(lstHeader)) {
                  // Each line is split at its first colon, and lines with no colon or a leading
                  // colon (n == 0) are skipped. Example: "Accept: text/plain" adds header "Accept"
                  // with value " text/plain", keeping the leading space.
                  String[] headers = StringUtils.splitLines(lstHeader);

                  for(String s : headers) {
                     int n = s.indexOf(':');
                     if (n > 0) {
                        urlConnection.addRequestProperty(s.substring(0, n), s.substring(n + 1));
                     }
                  }
               }

               // An authorization header is built when either the user or the password is
               // non-empty, so a password alone is still sent.
               if ((user != null && !user.equals("")) || (password != null && !password.equals(""))) {
                  urlConnection.setRequestProperty(STRINGS[18], NetUtils.buildAuthorization(user, password));
               }

               if (httpRequestMethod == null || httpRequestMethod.equals("")) {
                  httpRequestMethod = DEFAULT_BODY_ENCODING;
               }

               urlConnection.setRequestProperty(STRINGS[13], httpRequestMethod);
               // A text body is written through an OutputStreamWriter with the platform default
               // charset and method STRINGS[15]; empty text falls back to STRINGS[14] with no
               // body, as does a null value.
               if (default1 != null && !default1.isMemoBinaire()) {
                  String text = default1.getString();
                  if (text != null && !text.equals("")) {
                     urlConnection.setDoOutput(true);
                     urlConnection.setRequestMethod(STRINGS[15]);
                     writer = new OutputStreamWriter(urlConnection.getOutputStream());
                     writer.write(text);
                     writer.flush();
                  } else {
                     urlConnection.setRequestMethod(STRINGS[14]);
                     // Without a body nothing opens the connection on Android, so it is opened
                     // explicitly; elsewhere getResponseCode below opens it.
                     if (DeviceUtils.getPlatform() == PlatformType.ANDROID) {
                        urlConnection.connect();
                     }
                  }
               } else if (default1 != null && default1.getDonneeBinaire().length != 0) {
                  urlConnection.setDoOutput(true);
                  urlConnection.setRequestMethod(STRINGS[15]);
                  outputStream = urlConnection.getOutputStream();
                  outputStream.write(default1.getDonneeBinaire());
                  outputStream.flush();
               } else {
                  urlConnection.setRequestMethod(STRINGS[14]);
                  if (DeviceUtils.getPlatform() == PlatformType.ANDROID) {
                     urlConnection.connect();
                  }
               }

               // Redirects are followed by hand
               int n = urlConnection.getResponseCode();
               // Example: a 302 with a non-empty header STRINGS[12] disconnects and re-sends the
               // same headers, body and credentials to the new address, returning that call's
               // result. A 307, or a redirect without that header, falls through and is handled as
               // an ordinary response.
               if (n == 302 || n == 301 || n == 303) {
                  String newURI = urlConnection.getHeaderField(STRINGS[12]);
                  if (!StringUtils.isNullOrEmpty(newURI)) {
                     urlConnection.disconnect();
                     flag = sendRequest(newURI, userAgent, lstHeader, default1, httpRequestMethod, user, password);
                     redirected = true;
                  }
               }
            } catch (Exception ex) {
               // Everything thrown while writing or reading the status is rewrapped with message
               // STRINGS[16], including a NetException from the redirected call.
               throw new NetException(LocalizedMessages.getMessage(STRINGS[16], new String[0]), ex.getMessage());
            } finally {
               // Only the body streams are closed here; the connection itself is closed by
               // response.disconnect below or before the redirect.
               if (writer != null) {
                  try {
                     writer.close();
                  } catch (IOException ignored) {
                  }
               }

               if (outputStream != null) {
                  try {
                     outputStream.close();
                  } catch (IOException ignored) {
                  }
               }

            }

            if (redirected) {
               return flag;
            }

            // disconnect runs in finally, so the connection is released even when handleResponse
            // throws.
            ConnectionResponse response = new ConnectionResponse(urlConnection);
            try {
               handleResponse(response);
            } finally {
               response.disconnect();
            }

            return true;
         } else {
            throw new NetException(LocalizedMessages.getMessage(STRINGS[17], new String[0]));
         }
      }
   }

   /**
    * In native mode the value is forwarded and the Java state is updated as well. Example:
    * setTimeout(5) stores 10; the session is dropped only when the requested value differs from
    * the stored one.
    */
   public static final synchronized void setTimeout(int n) throws WDJNIException {
      if (isNativeMode()) {
         WDJNIHelper.callWithInt(0xa, 0x8a, n);
      }

      if (n != nTimeout) {
         if (sessionManager != null) {
            sessionManager.release();
            sessionManager = null;
         }

         nTimeout = Math.max(10, n);
      }

   }

   /**
    * The form is looked up by lowercased name and the file's existence is checked, each failure
    * signalled through WDErreurManager, before the file is added under paramName with the given
    * fileName.
    */
   public static final void addFormFile(String formName, String paramName, String filePath, String fileName) throws WDJNIException {
      if (isNativeMode()) {
         WDJNIHelper.call(0xa, 0x137, formName, paramName, FileUtils.getFile(filePath).getPath(), fileName);
      } else {
         WDHTTPForm form = getForm(formName);
         if (form == null) {
            WDErreurManager.signalError(LocalizedMessages.getMessage(STRINGS[8], formName));
         }

         File file = FileUtils.getFile(filePath);
         if (!file.exists()) {
            WDErreurManager.signalError(new String[]{LocalizedMessages.getMessage(STRINGS[26], file.getPath()), LocalizedMessages.getMessage(STRINGS[27], new String[0])});
         }

         form.addFile(paramName, file, fileName);
      }

   }

   /**
    * Wraps the platform's default trust manager, built from the default key store because init
    * receives null, in TrustManagerWrapper with the given timeout. The context uses protocol
    * STRINGS[7] and a fresh SecureRandom. Any failure is logged and yields null, so callers must
    * handle a null factory.
    */
   public static final SSLSocketFactory createSslSocketFactory(final int timeout) {
      try {
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         factory.init((KeyStore)null);
         X509TrustManager defaultTm = (X509TrustManager)factory.getTrustManagers()[0];
         TrustManager[] trustManagerArray = new TrustManager[]{new TrustManagerWrapper(defaultTm, timeout)};
         SSLContext sslContext = SSLContext.getInstance(STRINGS[7]);
         sslContext.init(null, trustManagerArray, new SecureRandom());
         return sslContext.getSocketFactory();
      } catch (Exception e) {
         AssertChecks.logError(STRINGS[6], e);
         return null;
      }
   }

   /**
    * Copies until end of stream and always closes both streams in finally, so callers must not
    * reuse them. A gauge or callback named by setProgressBar is resolved at the start of each copy
    * and updated after every read with the bytes copied so far.
    */
   private static final void copyStream(final InputStream in, final OutputStream out, int totalSize) throws IOException {
      JaugeProgress progress = null;
      WDCallback cb = null;

      try {
         if (progressName != null) {
            try {
               // A failed gauge lookup is only logged; the copy goes ahead without progress.
               progress = ObjetLookup.find(new WDChaine(progressName), JaugeProgress.class);
            } catch (Exception e) {
               AssertChecks.logError(STRINGS[11], e);
            }
         } else if (progressCallbackName != null) {
            cb = WDCallback.fromName(progressCallbackName, -1);
         }

         // A negative length is made positive before it sizes the buffer or is reported as the
         // total.
         totalSize = Math.abs(totalSize);
         // Example: with no progress target, a total of 5000 gives a 5000-byte buffer and a total
         // of 0 gives 8192; with a gauge or callback the buffer is bufferSize, 10000 by default.
         int localBufferSize = progress != null || cb != null ? bufferSize : totalSize > 0 ? Math.min(totalSize, 8192) : 8192;
         byte[] buffer = new byte[localBufferSize];
         int cursor = 0;

         int read;
         while((read = in.read(buffer, 0, localBufferSize)) != -1) {
            out.write(buffer, 0, read);
            cursor += read;
            if (progress != null) {
               progress.setProgressValue(cursor, 0, totalSize);
            } else if (cb != null) {
               // Arguments are filled by position, total first and bytes copied second; extra
               // declared parameters stay null, and a callback with none receives an empty array.
               int args = cb.getNbParameters();
               WDObjet[] params = new WDObjet[args];
               if (args > 0) {
                  params[0] = WDCallback.forceAsync(totalSize);
               }

               if (args > 1) {
                  params[1] = WDCallback.forceAsync(cursor);
               }

               cb.execute(params);
            }
         }

         out.flush();
      } finally {
         if (out != null) {
            try {
               out.close();
            } catch (IOException ignored) {
            }
         }

         if (in != null) {
            try {
               in.close();
            } catch (IOException ignored) {
            }
         }

      }

   }

   /**
    * Native mode forwards every argument. The Java path treats actionURL as the form name,
    * validates the form against formMethod, picks a session, sends, and passes the response to
    * handleResponse, disconnecting in finally. It returns true whenever no exception is thrown.
    */
   public static final boolean submitForm(String actionURL, String path, int formMethod, String userAgent, String headers, String user, String password, String cachePolicy) throws NetException, WDJNIException {
      if (isNativeMode()) {
         return WDJNIHelper.call(0xa, 0x136, actionURL, path, formMethod, userAgent, headers, user, password, cachePolicy);
      } else {
         WDHTTPForm form = getForm(actionURL);
         if (form == null) {
            WDErreurManager.signalError(LocalizedMessages.getMessage(STRINGS[8], actionURL));
         }

         // Methods 1 and 4 may not carry files; methods 2 and 3 need at least one file or
         // parameter. Other method values skip both checks.
         if ((formMethod == 1 || formMethod == 4) && form.getNbFiles() > 0) {
            WDErreurManager.signalError(LocalizedMessages.getMessage(STRINGS[10], new String[0]));
         } else if (formMethod == 3 || formMethod == 2) {
            int nbTotal = form.getNbFiles();
            if (nbTotal == 0 && form.getNbParams() == 0) {
               WDErreurManager.signalError(LocalizedMessages.getMessage(STRINGS[9], actionURL));
            }
         }

         // The shared session is used unless a specific user agent or credentials are given
         HttpSessionManager client;
         // Example: empty userAgent and password use the shared session; a custom agent alone
         // gives a new session with only that agent; a password alone gives a new session with
         // authentication and cachePolicy. The user name goes to send, not to the session.
         if ((StringUtils.isNullOrEmpty(userAgent) || userAgent.equals(DEFAULT_CONTENT_TYPE)) && StringUtils.isNullOrEmpty(password)) {
            client = getSessionManager();
         } else {
            client = HttpSessionManager.create(false);
            if (!StringUtils.isNullOrEmpty(userAgent) && !userAgent.equals(DEFAULT_CONTENT_TYPE)) {
               client.setUserAgent(userAgent);
            }

            if (!StringUtils.isNullOrEmpty(password)) {
               client.setAuthentication(password, cachePolicy);
            }
         }

         HttpResponse response = null;

         try {
            response = client.send(form, path, formMethod, headers, user);
            handleResponse(response);
         } finally {
            if (response != null) {
               response.disconnect();
            }

         }

         return true;
      }
   }

   /**
    * Native only: a null request targets the global cookie store and a null cookieName clears all,
    * giving four call shapes with the same operation code.
    */
   public static final void clearRequestCookie(WDHTTPRequete requete, String cookieName) throws WDJNIException {
      if (isNativeMode()) {
         if (requete == null) {
            if (cookieName == null) {
               WDJNIHelper.execute(0xa, 0x17c);
            } else {
               WDJNIHelper.dispatch(0xa, 0x17c, cookieName);
            }
         } else if (cookieName != null) {
            WDJNIHelper.execute(0xa, 0x17c, requete.getIdentifiantJNI(), cookieName);
         } else {
            WDJNIHelper.invoke(0xa, 0x17c, requete.getIdentifiantJNI());
         }
      } else {
         reportNativeError();
      }

   }

   /**
    * Native only. The callback is forced asynchronous and prepared when called on the main thread;
    * requests carrying an auth token run on an AsyncRequestThread, other requests go to the
    * library by identifier, and non-request targets are sent by their string value.
    */
   public static void executeAsync(WDObjet cible, CallbackSource objCallback) throws WDBaseException {
      if (isNativeMode()) {
         WDCallback callback = WDCallback.forceAsync(objCallback, -1, true);
         if (UiThreadDispatcher.isMainThread()) {
            callback.prepareForAsync();
         }

         WDHTTPRequete requete = cible.checkType(WDHTTPRequete.class);
         if (requete != null) {
            if (requete.hasAuthToken()) {
               (new AsyncRequestThread(requete, callback)).start();
            } else {
               WDJNIHelper.call(0xa, 420, requete.getIdentifiantJNI(), callback);
            }
         } else {
            WDJNIHelper.call(0xa, 420, cible.getString(), callback);
         }
      } else {
         reportNativeError();
      }

   }

   /**
    * Native mode forwards the values but the Java state below is updated too. The shared session
    * is always dropped. A non-empty host stores the settings and writes the proxy system
    * properties; credentials, and a process-wide default Authenticator, are set only when user is
    * non-empty. An empty or null host writes STRINGS[28] to the enabled property and removes host
    * and port.
    */
   public static final synchronized void setProxy(String host, int port, String user, String password) throws WDJNIException {
      if (isNativeMode()) {
         WDJNIHelper.execute(0xa, 0x81, host, port, user, password);
      }

      if (sessionManager != null) {
         sessionManager.release();
         sessionManager = null;
      }

      if (host != null && !host.equals("")) {
         if (proxyConfig == null) {
            proxyConfig = new ProxySettings();
         }

         proxyConfig.host = host;
         proxyConfig.port = port;
         proxyConfig.user = user;
         proxyConfig.password = password;
         Properties props = System.getProperties();
         props.put(PROXY_ENABLED_KEY, STRINGS[22]);
         props.put(PROXY_HOST_KEY, host);
         props.put(PROXY_PORT_KEY, "" + port);
         if (!StringUtils.isNullOrEmpty(user)) {
            Authenticator.setDefault(new CredentialAuthenticator(user, password));
            props.put(PROXY_USER_KEY, user);
            props.put(PROXY_PASSWORD_KEY, password);
         }
      } else {
         Properties props = System.getProperties();
         props.put(PROXY_ENABLED_KEY, STRINGS[28]);
         props.remove(PROXY_HOST_KEY);
         props.remove(PROXY_PORT_KEY);
         proxyConfig = null;
      }

   }

   /**
    * Reads the type stored by the last handleResponse on this call context; returns "" when no
    * context is available.
    */
   public static final synchronized String getContentType() throws WDJNIException {
      if (isNativeMode()) {
         return WDJNIHelper.callForString(0xa, 0x3e, 1);
      } else {
         WDContexteHTTP c = WDAppelContexte.getOrCreateContexte(WDContexteHTTP.class);
         return c != null ? c.getContentType() : "";
      }
   }

   /**
    * Native only: with no request the lookup is global by cookie name, otherwise scoped to the
    * request's identifier.
    */
   public static final long[] getRequestIds(WDHTTPRequete requete, String cookieName) throws WDJNIException {
      if (isNativeMode()) {
         return requete == null ? WDJNIHelper.invoke(0xa, 0x17a, cookieName) : WDJNIHelper.fetch(0xa, 0x17a, requete.getIdentifiantJNI(), cookieName);
      } else {
         reportNativeError();
         return new long[0];
      }
   }

   /**
    * Stores the response in the caller's context. A status of 400 or above reads the error stream
    * instead of failing; a negative status throws the connection-failure message; anything else
    * reads the normal stream. I/O errors are only logged, while handshake errors go through
    * throwSslError. Example: a 404 still fills the body from its error stream.
    */
   private static final void handleResponse(HttpResponse response) throws NetException {
      WDContexteHTTP context = WDAppelContexte.getOrCreateContexte(WDContexteHTTP.class);
      // The download target is taken before reset so the reset does not affect which file receives
      // the body.
      File f = context.getFile();
      context.reset();
      int status = response.getStatusCode();
      boolean isError = false;
      if (status >= 400) {
         isError = true;
      } else if (status < 0) {
         throw new NetException(LocalizedMessages.getMessage(STRINGS[5], new String[0]) + "\n" + LocalizedMessages.getMessage(STRINGS[4], new String[0]));
      }

      // A target file that no longer exists is ignored and the body is buffered in memory instead.
      if (f != null && !f.exists()) {
         f = null;
      }

      try {
         context.setContentType(response.getContentType());
         InputStream in;
         if (isError) {
            in = response.getErrorStream();
         } else {
            in = response.getInputStream();
         }

         if (in != null) {
            OutputStream out;
            if (f != null) {
               out = new BufferedOutputStream(new FileOutputStream(f));
            } else {
               out = new ByteArrayOutputStream();
            }

            // copyStream closes both streams, so the byte array is read after the copy has
            // completed.
            copyStream(in, out, response.getContentLength());
            if (f == null && out instanceof ByteArrayOutputStream) {
               context.setBody(((ByteArrayOutputStream)out).toByteArray());
            }
         }

         context.setBody(response.getBody());
      } catch (SSLHandshakeException ex) {
         throwSslError(ex);
      } catch (IOException ex) {
         AssertChecks.logError(STRINGS[3], ex);
      }

   }

   /**
    * retried acts as permission to refresh: on a 401 with a refreshable token and retried true,
    * the token is refreshed and the request sent again with false. Example: a second 401 is then
    * returned as is, so one call refreshes at most once. The Java path signals an error and
    * returns null.
    */
   public static final WDHTTPReponse sendAndGetResponse(WDObjet cible, boolean retried) throws WDBaseException {
      if (isNativeMode()) {
         WDHTTPRequete requete = cible.checkType(WDHTTPRequete.class);
         if (requete != null) {
            requete.prepareSend();
            WDHTTPReponse response = new WDHTTPReponse(WDJNIHelper.execute(0xa, 420, requete.getIdentifiantJNI()));
            // On 401, refresh the OAuth2 token once and send again
            if (response.getStatusCode() == 401 && retried && requete.hasAuthToken()) {
               WDAuthToken auth = requete.getAuthToken();
               if (auth.isRefreshable()) {
                  WDOAuth2Manager.OAuth2Token token = WDOAuth2Manager.refreshToken(auth.getRefreshToken());
                  if (token != null) {
                     auth.update(token);
                     return sendAndGetResponse(cible, false);
                  }
               }
            }

            return response;
         } else {
            return new WDHTTPReponse(WDJNIHelper.fetch(0xa, 420, cible.getString()));
         }
      } else {
         reportNativeError();
         return null;
      }
   }

   /**
    * Always throws: an expired certificate maps to 100140, any other CertificateException to
    * 100137, and other causes keep only the cause's message.
    */
   private static final void throwSslError(SSLHandshakeException ex) throws NetException {
      if (ex.getCause() instanceof CertificateException) {
         if (!(ex.getCause() instanceof CertificateExpiredException)) {
            throw new NetException(100137, ex.getCause().getMessage());
         } else {
            throw new NetException(100140, ex.getCause().getMessage());
         }
      } else {
         throw new NetException(ex.getCause().getMessage());
      }
   }

   /**
    * Native only; the Java path signals an error and returns an empty array.
    */
   public static final long[] getResponseIds(WDHTTPReponse response) throws WDJNIException {
      if (isNativeMode()) {
         return WDJNIHelper.call(0xa, 0x17a, response.getIdentifiantJNI());
      } else {
         reportNativeError();
         return new long[0];
      }
   }

   /**
    * This overload takes only the form name and calls reset on that form; native mode forwards the
    * name.
    */
   public static final synchronized void addFormParam(String formName) throws WDJNIException {
      if (isNativeMode()) {
         WDJNIHelper.dispatch(0xa, 0x134, formName);
      } else {
         WDHTTPForm form = getForm(formName);
         if (form == null) {
            WDErreurManager.signalError(LocalizedMessages.getMessage(STRINGS[8], formName));
         }

         form.reset();
      }

   }

   /**
    * Native only. Each element of the collection must be a WDCookie; a non-cookie element signals
    * an error and leaves 0 in its slot, and a value that is not a collection signals an error
    * without calling the library.
    */
   public static final void addCookies(WDHTTPRequete requete, String cookieName, WDObjet obj) throws WDJNIException {
      if (isNativeMode()) {
         IWDCollection col = obj.checkType(IWDCollection.class);
         if (col != null) {
            long[] objs = new long[(int)col.getNbElementTotal()];

            for(int i = 0; i < objs.length; ++i) {
               WDCookie c = col.getElementByIndice(i).checkType(WDCookie.class);
               if (c != null) {
                  objs[i] = c.getIdentifiantJNI();
               } else {
                  WDErreurManager.signalError(LocalizedMessages.getMessage(STRINGS[1], obj.getNomType(), LocalizedMessages.formatMessage(STRINGS[0], new String[0])));
               }
            }

            if (requete != null) {
               WDJNIHelper.call(0xa, 0x17b, requete.getIdentifiantJNI(), cookieName, objs);
            } else {
               WDJNIHelper.call(0xa, 0x17b, cookieName, objs);
            }
         } else {
            WDErreurManager.signalError(LocalizedMessages.getMessage(STRINGS[1], obj.getNomType(), LocalizedMessages.formatMessage(STRINGS[2], new String[0])));
         }
      } else {
         reportNativeError();
      }

   }

   /**
    * Returns the body handleResponse stored on this call context, or null when there is no
    * context.
    */
   public static final synchronized byte[] getResponseData() throws WDJNIException {
      if (isNativeMode()) {
         return WDJNIHelper.callForBytes(0xa, 0x3e, 2);
      } else {
         WDContexteHTTP context = WDAppelContexte.getOrCreateContexte(WDContexteHTTP.class);
         return context != null ? context.getBody() : null;
      }
   }

   public static final void setRequestAuth(WDHTTPRequete requete, String cookieName, String userName, String password) throws WDJNIException {
      if (isNativeMode()) {
         if (requete == null) {
            WDJNIHelper.invoke(0xa, 0x17e, cookieName, userName, password);
         } else {
            WDJNIHelper.call(0xa, 0x17e, requete.getIdentifiantJNI(), cookieName, userName, password);
         }
      } else {
         reportNativeError();
      }

   }

   /**
    * The Java path stores only names, resolved again by copyStream on each transfer. A gauge is
    * kept by its element name; anything else is kept by its string form as a callback name, and an
    * empty string disables progress. The buffer size is raised to at least 10.
    */
   public static final synchronized void setProgressBar(CallbackSource objHandler, int bufferSize) throws WDJNIException {
      if (isNativeMode()) {
         if (objHandler instanceof JaugeProgress) {
            WDJNIHelper.call(0xa, 0xa6, WDJaugeJNI.create((WDObjet)objHandler), bufferSize);
         } else {
            WDJNIHelper.call(0xa, 0xa6, WDCallback.forceAsync(objHandler, -1, true), bufferSize);
         }
      } else {
         progressName = null;
         progressCallbackName = null;
         HttpTransport.bufferSize = Math.max(10, bufferSize);
         JaugeProgress progress = null;
         if (objHandler instanceof WDObjet) {
            progress = ((WDObjet)objHandler).checkType(JaugeProgress.class);
         }

         if (progress != null) {
            progressName = ((UIElement)progress).getName();
         } else {
            String cbName = objHandler.toString();
            progressCallbackName = cbName.equals("") ? null : cbName;
         }
      }

   }

   /**
    * Native only; the Java path signals an error and returns -1.
    */
   public static long getRequestStatus(String url, WDHTTPRequete requete) throws NetException, WDJNIException {
      if (isNativeMode()) {
         return WDJNIHelper.execute(0xa, 0x136, url, requete.getIdentifiantJNI());
      } else {
         reportNativeError();
         return -1L;
      }
   }

   /**
    * Native only; with no request the header is read globally, otherwise from the request's
    * identifier.
    */
   public static final String getRequestHeader(WDHTTPRequete requete, String headerName, String uri) throws WDJNIException {
      if (isNativeMode()) {
         return requete == null ? WDJNIHelper.call(0xa, 0x17d, headerName, uri) : WDJNIHelper.execute(0xa, 0x17d, requete.getIdentifiantJNI(), headerName, uri);
      } else {
         reportNativeError();
         return "";
      }
   }

   /**
    * An unknown name is a no-op; otherwise the form is released and removed under its lowercased
    * key.
    */
   public static final synchronized void removeForm(String formName) throws WDJNIException {
      if (isNativeMode()) {
         WDJNIHelper.dispatch(0xa, 0x133, formName);
      } else {
         WDHTTPForm form = getForm(formName);
         if (form != null) {
            form.release();
            forms.remove(formName.toLowerCase());
         }

      }
   }

   public static void sendAsync(String url, WDHTTPRequete requete, CallbackSource objCallback) throws NetException, WDJNIException {
      if (isNativeMode()) {
         WDCallback callback = WDCallback.forceAsync(objCallback, -1, true);
         if (UiThreadDispatcher.isMainThread()) {
            callback.prepareForAsync();
         }

         WDJNIHelper.call(0xa, 0x136, url, requete.getIdentifiantJNI(), callback);
      } else {
         reportNativeError();
      }

   }

   /**
    * Native mode sends the value's binary data; the Java path adds the value object itself to the
    * named form.
    */
   public static final void addFormParam(String formName, String paramName, WDObjet value) throws WDJNIException {
      if (isNativeMode()) {
         WDJNIHelper.call(0xa, 0x135, formName, paramName, value.getDonneeBinaire());
      } else {
         WDHTTPForm form = getForm(formName);
         if (form == null) {
            WDErreurManager.signalError(LocalizedMessages.getMessage(STRINGS[8], formName));
         }

         form.addParam(paramName, value);
      }

   }

   /**
    * Native only: a null request with a cookie name, a null request without one, and a specific
    * request each use a different call shape.
    */
   public static final void setRequestOption(WDHTTPRequete requete, String cookieName, boolean delete) throws WDJNIException {
      if (isNativeMode()) {
         if (requete == null) {
            if (cookieName != null) {
               WDJNIHelper.invoke(0xa, 0x179, cookieName, delete);
            } else {
               WDJNIHelper.call(0xa, 0x179, delete);
            }
         } else {
            WDJNIHelper.call(0xa, 0x179, requete.getIdentifiantJNI(), cookieName, delete);
         }
      } else {
         reportNativeError();
      }

   }

   /**
    * The verifier is captured once, so later changes to the platform default are not picked up
    * here.
    */
   public static final HostnameVerifier getHostnameVerifier() {
      if (hostnameVerifier == null) {
         hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
      }

      return hostnameVerifier;
   }

   /**
    * Returns null before any form exists or for an unknown name; formName must be non-null because
    * it is lowercased.
    */
   private static final WDHTTPForm getForm(String formName) {
      return forms != null ? forms.get(formName.toLowerCase()) : null;
   }

   /**
    * removeForm runs first, so an existing form with the same name, in any letter case, is
    * released and replaced by an empty one.
    */
   public static final synchronized void createForm(String formName) throws WDJNIException {
      if (isNativeMode()) {
         WDJNIHelper.dispatch(0xa, 0x132, formName);
      } else {
         removeForm(formName);
         WDHTTPForm form = new WDHTTPForm();
         if (forms == null) {
            forms = new HashMap<>(4);
         }

         forms.put(formName.toLowerCase(), form);
      }

   }

   public static final boolean isNativeMode() {
      return nativeMode;
   }

   /**
    * Options exist only in native mode; the Java path signals message STRINGS[25].
    */
   public static final void setOption(int option, int value) throws WDJNIException {
      if (isNativeMode()) {
         WDJNIHelper.invoke(0xa, 0x1aa, option, value);
      } else {
         WDErreurManager.signalError(LocalizedMessages.getMessage(STRINGS[25], new String[0]));
      }

   }

   public static final synchronized WDObjet getResponse() throws WDJNIException {
      if (isNativeMode()) {
         return WDJNIHelper.fetch(0xa, 0x3e, 5);
      } else {
         reportNativeError();
         return null;
      }
   }

   /**
    * Used by every native-only operation on the Java path; on Android it also reports the library
    * as missing before signalling STRINGS[25].
    */
   private static final void reportNativeError() {
      if (DeviceUtils.getPlatform() == PlatformType.ANDROID) {
         WDJNIHelper.reportLibraryMissing(true);
      }

      WDErreurManager.signalError(LocalizedMessages.getMessage(STRINGS[25], new String[0]));
   }

   /**
    * setTimeout updates this value in both modes, so it reflects the last setting either way.
    */
   public static final int getTimeout() {
      return nTimeout;
   }

   /**
    * Null whenever no proxy host is configured.
    */
   static final ProxySettings getProxyConfig() {
      return proxyConfig;
   }

   /**
    * XORs each character in place with a key chosen by its index mod 5: 113, 34, 67, 122 and 92
    * for remainders 0 to 4, so index 7 uses 67 because 7 % 5 = 2. The result is interned, so equal
    * constants share one String instance.
    */
   private static String decodeString(final char[] strId) {
      int len = strId.length;

      for(int i = 0; len > i; ++i) {
         char c = strId[i];
         int k = i % 5;
         strId[i] = (char)(c ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 92 : 122 : 67 : 34 : 113));
      }

      return (new String(strId)).intern();
   }

   /**
    * Only a one-character input is XORed with 92 before decodeString applies its own key; strings
    * of any other length pass through unchanged.
    */
   private static char[] prepareChars(final String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 92);
      }

      return chars;
   }
}
