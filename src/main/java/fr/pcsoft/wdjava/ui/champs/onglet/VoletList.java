package fr.pcsoft.wdjava.ui.champs.onglet;

import android.view.ViewParent;

import fr.pcsoft.wdjava.ui.champs.ChampComponent;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

import java.util.ArrayList;

/**
 * Classe d'extension de la Classe ArrayList. Elle permet de gérer les onglets
 * de navigation.
 */
public class VoletList extends ArrayList<WDVoletOnglet> {

  private int     visibleCount=0;

  private TabRefreshListener listener=null;

  /**
   * Instantiates a new volet array.
   */
  public VoletList() {
    super();
  }

  /**
   * Méthode permettant d'obtenir le nombre de volet que contient la liste.
   * 
   * @return Nombre de volet.
   */
  public final int getCount() {
    return size();
  }

  /**
   * Renvoyer le {@link WDVoletOnglet} associé au ViewPort dans lequel se
   * trouve {@link ChampComponent}.
   * 
   * @param champ
   *          Le champ dont il faut trouver le volet.
   * @return the wD volet onglet
   */
  public WDVoletOnglet findVoletForChamp(ChampComponent champ) {
    // Récupérer le ViewPort dans lequel est placé le champ
    ViewParent groupParent=((ChampHost)champ).getCompConteneur().getParent();
    int l=getCount();
    for (int i=0;i<l;i++) {
      WDVoletOnglet volet=get(i);
      if (groupParent==volet.getPanel()) {
        return volet; // On a trouvé le volet
      }
    }
    // Le volet n'a pas été trouvé
    return null;
  }

  /**
   * Gets the volet visible count.
   * @return le volet visible count
   */
  public final int getVisibleCount() {
    return visibleCount;
  }

  /**
   * Lorsqu'un cacher ou un afficher est effectué il faut mettre à jour les
   * positions des items dans la liste.
   * 
   * @param indice
   *          the indice
   * @return position dans la liste
   */
  public int toVisiblePosition(int indice) {
    int i;
    int l=getCount();
    int c=-1;
    WDVoletOnglet volet;
    for (i=0;i<l;i++) {
      volet=get(i);
      if (volet._isVisible()) {
        c++;
        if (indice==volet.getIndiceVolet()) {
          return c;
        }
      }
    }
    return -1;
  }

  /**
   * Lorsqu'un cacher ou un afficher est effectué il faut mettre à jour les
   * positions des items dans la liste.
   * 
   * @param position
   *          the position
   * @return indice dans la liste
   */
  public final int fromVisiblePosition(int position) {
    int i;
    int l=getCount();
    int c=-1;
    WDVoletOnglet volet;
    for (i=0;i<l;i++) {
      volet=get(i);
      if (volet._isVisible()) {
        c++;
      }
      if (c==position) return volet.getIndiceVolet();
    }
    return -1;
  }

  /**
   * Release.
   */
  public void releaseAll() {
    listener=null;
    if (!isEmpty()) {
      for (WDVoletOnglet volet:this) {
        volet.release();
      }
    }
  }

  /**
   * Sets the listener.
   * 
   * @param l
   *          the new listener
   */
  public final void setListener(TabRefreshListener l) {
    listener=l;
  }

  /**
   * Update visible count.
   */
  public final void updateVisibleCount() {
    int l=getCount();
    visibleCount=0;
    for (int i=0;i<l;i++) {
      if (get(i)._isVisible()) {
        visibleCount++;
      }
    }
    TabRefreshListener l1=listener;
    if (l1!=null) {
      l1.onRefresh();
    }
  }

}
