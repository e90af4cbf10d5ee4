package fr.pcsoft.wdjava.ui;

/**
 * Interface for UI elements that can be released.
 */

public interface Releasable
{
  /**
   * Retourne le nom du type de l'élément.
   *
   * @return le nom du type.
   */
  public String getNomType();
  /**
   * Libère l'élément.
   */
  public void release();
  /**
   * Retourne si l'élément a été libéré ou non.
   * @return <code>true</code> si l'élément a été libéré, <code>false</code> sinon.
   */
  public boolean isReleased();
  
  public boolean isNightMode();
  
}
