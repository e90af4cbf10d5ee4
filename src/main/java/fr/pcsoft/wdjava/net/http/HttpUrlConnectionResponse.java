/*
 * Adapts an HttpURLConnection to HttpResponse. Each getter tolerates a null connection and
 * swallows IOException, returning an empty string, 0, -1 or null instead. getHeaders rebuilds the
 * header text from the connection's indexed fields; on Android it may also prepend the field
 * stored under the null key.
 */
package fr.pcsoft.wdjava.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class HttpUrlConnectionResponse implements HttpResponse {

  /**
   * Resolved at class load: 0 is the prefix checked in getHeaders, 1 the log message, 2 the text
   * between fields, 3 the text between a key and its value.
   */
  private final static String[] labels=new String[]{decrypt(toChars("")),decrypt(toChars("")),decrypt(toChars("")),decrypt(toChars(""))};
  
  private HttpURLConnection connection = null;  

  HttpUrlConnectionResponse(HttpURLConnection pConnection) {
    connection = pConnection;
  }

  @Override()
  public String getResponseMessage() {
    String message = "";
    try {
      if (connection != null) {
        // HttpURLConnection returns null here when no message can be read.
        message = connection.getResponseMessage();
      }
    } catch (IOException e) {
      ;
    }
    return message;
  }

  @Override()
  public String getContentType() {
    return connection != null ? connection.getContentType() : "";
  }

  @Override()
  public int getContentLength() {
    // The connection gives -1 when the length is unknown; only a null connection gives 0.
    return connection != null ? connection.getContentLength() : 0;
  }

  @Override()
  public int getResponseCode() {
    int codeEtat = -1;

    try {

      if (connection != null) {
        codeEtat = connection.getResponseCode();
      }
    } catch (IOException e) {
      ;
    }

    return codeEtat;
  }

  @Override()
  public void disconnect() {
    if (connection != null) {
      {
        InputStream reponse = null;
        try {
          // Getting the input stream can fail on an error status; the failure is ignored, and only
          // a stream actually obtained is closed before disconnecting.
          reponse = connection.getInputStream();
        } catch (IOException e) {
          ;
        }
        if (reponse != null) {
          try {
            reponse.close();
          } catch (IOException e) {
            ;
          }
        }
      }
      connection.disconnect();
    }
  }

  @Override()
  public String getHeaders() {
    final StringBuffer buffer = new StringBuffer("");

    if (connection != null) {
      int i = 0;
      while (true) {
        // In HttpURLConnection, index 0 usually has a null key and the status line as its value,
        // so that field is written without a key.
        final String cle = connection.getHeaderFieldKey(i);
        final String valeur = connection.getHeaderField(i);
        // A field without key and without value ends the list
        if (cle == null && valeur == null) {
          break;
        }
        // Separators go before every field except the first: (null, "HTTP/1.1 200 OK") then
        // ("Date", "d") gives "HTTP/1.1 200 OK" + labels[2] + "Date" + labels[3] + "d".
        if (i > 0) {
          buffer.append(labels[2]);
        }
        if (cle != null) {
          buffer.append(cle);
          buffer.append(labels[3]);
        }
        buffer.append(valeur);
        ++i;
      }

    }
    String entete = buffer.toString();
    if (entete.startsWith(labels[0]) || DeviceUtils.getPlatform() != PlatformType.ANDROID) {
      return entete;
    }
    // On Android, prepend the field stored under the null key when present
    String codeEtat = null;
    try {
      // A NullPointerException here is logged and leaves codeEtat null, so nothing is prepended.
      codeEtat = connection.getHeaderField(null);
    } catch (NullPointerException e) {
      AssertChecks.logError(labels[1], e);
    }
    if (!StringUtils.isEmpty(codeEtat)) {
      buffer.insert(0, codeEtat + labels[2]);
      entete = buffer.toString();
    }
    return entete;
  }

  @Override()
  public InputStream getErrorStream() throws IOException {
    return connection != null ? connection.getErrorStream() : null;
  }

  @Override()
  public InputStream getInputStream() throws IOException {
    return connection != null ? connection.getInputStream() : null;
  }
    
  private static String decrypt(char[] pDatas) {
    for (int i = 0, longueur = pDatas.length; longueur > i; ++i) {
      final char c = pDatas[i];
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x03;
          break;
        case 1:
          mask = 0x7C;
          break;
        case 2:
          mask = 0x2B;
          break;
        case 3:
          mask = 0x17;
          break;
        default:
          mask = 0x20;
          break;
      }
      pDatas[i] = (char) (c ^ mask);
    }
    return new String(pDatas).intern();
  }
  private static char[] toChars(String pString) {
    char[] values = pString.toCharArray();
    if (values.length == 1) {
      values[0] ^= 0x20;
    }
    return values;
  }

}
