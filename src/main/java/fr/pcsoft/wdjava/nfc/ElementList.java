package fr.pcsoft.wdjava.nfc;

import java.util.ArrayList;

/**
 * Liste des données (enregistrements) d'un tag NFC.
 */
final class ElementList extends ArrayList<WDNFCDonnee>
{
  private static final long serialVersionUID = 1L;

  final WDNFCDonneeCollection collection;

  ElementList(WDNFCDonneeCollection collection)
  {
    super();
    this.collection = collection;
  }
}
