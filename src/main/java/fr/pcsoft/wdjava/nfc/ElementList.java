package fr.pcsoft.wdjava.nfc;

import java.util.AbstractList;
import java.util.LinkedList;
import java.util.List;

/**
 * Liste des données (enregistrements) d'un tag NFC : vue sur les enregistrements du tag, chaque donnée lue porte
 * l'enregistrement du tag et chaque donnée ajoutée y ajoute le sien.
 */
final class ElementList extends AbstractList<WDNFCDonnee>
{
  final WDNFCDonneeCollection collection;

  ElementList(WDNFCDonneeCollection collection)
  {
    super();
    this.collection = collection;
  }

  /**
   * Enregistrements du tag de la collection (créés si <code>creer</code> et qu'il n'en a pas).
   */
  private List<TagRecord> getRecords(boolean creer)
  {
    final WDNFCTag tag = collection.tag;
    final WDNFCManager.TagNFC tagNfc = tag != null ? tag.tagNfc : null;
    if (tagNfc == null)
    {
      return null;
    }
    if (tagNfc.records == null && creer)
    {
      tagNfc.records = new LinkedList<TagRecord>();
    }
    return tagNfc.records;
  }

  @Override
  public WDNFCDonnee get(int index)
  {
    final List<TagRecord> records = getRecords(false);
    if (records == null)
    {
      throw new IndexOutOfBoundsException(String.valueOf(index));
    }
    return new WDNFCDonnee(records.get(index));
  }

  @Override
  public int size()
  {
    final List<TagRecord> records = getRecords(false);
    return records != null ? records.size() : 0;
  }

  @Override
  public void add(int index, WDNFCDonnee donnee)
  {
    final List<TagRecord> records = getRecords(true);
    if (records == null)
    {
      throw new IllegalStateException();
    }
    records.add(index, donnee.getRecord());
    modCount++;
  }

  @Override
  public WDNFCDonnee set(int index, WDNFCDonnee donnee)
  {
    final List<TagRecord> records = getRecords(false);
    if (records == null)
    {
      throw new IndexOutOfBoundsException(String.valueOf(index));
    }
    return new WDNFCDonnee(records.set(index, donnee.getRecord()));
  }

  @Override
  public WDNFCDonnee remove(int index)
  {
    final List<TagRecord> records = getRecords(false);
    if (records == null)
    {
      throw new IndexOutOfBoundsException(String.valueOf(index));
    }
    modCount++;
    return new WDNFCDonnee(records.remove(index));
  }
}
