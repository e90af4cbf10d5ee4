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

}
