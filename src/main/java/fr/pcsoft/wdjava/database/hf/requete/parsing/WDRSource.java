/*
 * Describes a query source: its executable stream, file names and aliases by index, identifiers
 * and original SQL text, and a release call to free it.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

import java.io.IOException;
import java.io.InputStream;

public interface WDRSource
{
  InputStream getExecWDR() throws IOException;
  String getAliasFichier(int p_nIndexFichier);
  String getNomLogique();
  String getNomFichier(int p_nIndexFichier);
  String getNomFichierWDR();
  int getIdWDR();
  String getCodeSQLOriginal();
  void release();
}
