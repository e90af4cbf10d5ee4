/*
 * File that takes the path of another File and carries a description string alongside it.
 */
package fr.pcsoft.wdjava.net.http;

import java.io.File;

public class HttpFile
  extends File
{
  private String description = "";

  public HttpFile(File pFichier,String pDescription)
  {
    super(pFichier.getPath());
    description = pDescription;
  }

  public String getDescription()
  {
    return description;
  }
}
