package fr.pcsoft.wdjava.net.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse {
  public String getResponseMessage();
  public String getContentType();
  public int getContentLength();
  public int getResponseCode();
  public void disconnect();
  public String getHeaders();
  public InputStream getErrorStream() throws IOException;
  public InputStream getInputStream() throws IOException;

  /** Code HTTP de la réponse (-1 si aucune réponse). */
  public default int getStatusCode() {
    return getResponseCode();
  }

  /** Corps de la réponse lu par {@link #getInputStream()} ou {@link #getErrorStream()} (null si non conservé). */
  public default byte[] getBody() {
    return null;
  }
}
