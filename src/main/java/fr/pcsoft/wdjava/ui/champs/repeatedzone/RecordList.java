/*
 * Holds the repeated zone's item records, with an optional filtered list that, when present,
 * becomes the target of moves, inserts, appends and swaps. Removals and replacements keep both
 * lists in step and release the record taken out. Most mutators lock on a shared object, while
 * counts and indexed reads always go to the full list.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RecordList
{
  /**
   * Null means no filter is active; hasFilter tests exactly this.
   */
  ArrayList<ItemRecord> filteredList;
  ArrayList<ItemRecord> itemList = new ArrayList();
  final Object lock = new Object();
  /**
   * Only read here, through isLoaded.
   */
  boolean loaded = false;
  
  public void moveItem(int paramInt1, int paramInt2) {
    // Moving an item onto itself does nothing.
    if (paramInt1 == paramInt2) return;
    synchronized (this.lock) {
      ItemRecord localItemRecord;
      if (this.filteredList != null) {
        localItemRecord = (ItemRecord)this.filteredList.get(paramInt1);
        // Moving forward inserts past the target before removing the source: [A,B,C,D] moving 0 to
        // 2 gives [A,B,C,A,D], then [B,C,A,D], leaving A at index 2.
        if (paramInt1 < paramInt2) {
          this.filteredList.add(paramInt2 + 1, localItemRecord);
          this.filteredList.remove(paramInt1);
        } else {
          this.filteredList.remove(paramInt1);
          this.filteredList.add(paramInt2, localItemRecord);
        }
      } else {
        localItemRecord = (ItemRecord)this.itemList.get(paramInt1);
        if (paramInt1 < paramInt2) {
          this.itemList.add(paramInt2 + 1, localItemRecord);
          this.itemList.remove(paramInt1);
        } else {
          this.itemList.remove(paramInt1);
          this.itemList.add(paramInt2, localItemRecord);
        }
      }
    }
  }
  
  public void insertItem(int paramInt, ItemRecord paramItemRecord) {
    synchronized (this.lock) {
      if (this.filteredList != null) {
        this.filteredList.add(paramInt, paramItemRecord);
      } else
        this.itemList.add(paramInt, paramItemRecord);
    }
  }
  
  public boolean addItem(ItemRecord paramItemRecord) {
    synchronized (this.lock) {
      return this.filteredList != null ? this.filteredList.add(paramItemRecord) : this.itemList.add(paramItemRecord);
    }
  }
  
  public void sortItems(Comparator<ItemRecord> paramComparator) {
    synchronized (this.lock) {
      Collections.sort(this.itemList, paramComparator);
      if (this.filteredList != null) {
        Collections.sort(this.filteredList, paramComparator);
      }
    }
  }
  
  public ItemRecord removeItemAt(int paramInt) {
    ItemRecord localItemRecord = null;
    synchronized (this.lock) {
      // With a filter, the index is a position in the filtered list; the same record is then
      // dropped from the full list if found there.
      if (this.filteredList != null) {
        localItemRecord = (ItemRecord)this.filteredList.remove(paramInt);
        int i = this.itemList.indexOf(localItemRecord);
        if (i >= 0) {
          this.itemList.remove(i);
        }
      } else {
        localItemRecord = (ItemRecord)this.itemList.remove(paramInt);
      }
      // The record is released before being returned.
      if (localItemRecord != null) {
        localItemRecord.release();
      }
    }
    return localItemRecord;
  }
  
  public final void setItemFlag(int paramInt, boolean paramBoolean) {
    // Walks the filtered list when one exists, so hidden records keep their flag; no lock is
    // taken.
    List<ItemRecord> localList = this.filteredList != null ? this.filteredList : this.itemList;
    for (ItemRecord localItemRecord : localList) {
      localItemRecord.setFlag(paramInt, paramBoolean);
    }
  }
  
  public void swapItems(int paramInt1, int paramInt2) {
    if (paramInt1 == paramInt2) return;
    synchronized (this.lock) {
      if (this.filteredList != null) {
        Collections.swap(this.filteredList, paramInt1, paramInt2);
      } else
        Collections.swap(this.itemList, paramInt1, paramInt2);
    }
  }
  
  /**
   * Releases the visible records, then empties and nulls both lists, leaving the instance unable
   * to hold items afterwards.
   */
  public final void releaseAll() {
    List<ItemRecord> localList = this.filteredList != null ? this.filteredList : this.itemList;
    for (ItemRecord localItemRecord : localList) {
      localItemRecord.release();
    }
    this.itemList.clear();
    this.itemList = null;
    if (this.filteredList != null) {
      this.filteredList.clear();
      this.filteredList = null;
    }
  }
  
  public final void replaceItem(int paramInt, ItemRecord paramItemRecord) {
    synchronized (this.lock) {
      // Here the index addresses the full list; the old record's slot in the filtered list, if
      // any, takes the new record too.
      if (this.filteredList != null) {
        ItemRecord localItemRecord = (ItemRecord)this.itemList.set(paramInt, paramItemRecord);
        if (localItemRecord != null) {
          int i = this.filteredList.indexOf(localItemRecord);
          if (i >= 0) {
            this.filteredList.set(i, paramItemRecord);
          }
          localItemRecord.release();
        }
      } else {
        ItemRecord localItemRecord = (ItemRecord)this.itemList.set(paramInt, paramItemRecord);
        if (localItemRecord != null) {
          localItemRecord.release();
        }
      }
    }
  }
  
  public boolean removeItemByValue(ItemRecord itemRecord)
  {
    synchronized (lock)
    {
      // The return value reports presence in the full list only; the record is released even when
      // neither list holds it.
      boolean rc = this.itemList.indexOf(itemRecord) >= 0;
      if (rc) {
        this.itemList.remove(this.itemList.indexOf(itemRecord));
      }
      if (this.filteredList != null)
      {
        int idx = this.filteredList.indexOf(itemRecord);
        if (idx >= 0) {
          this.filteredList.remove(idx);
        }
      }
      itemRecord.release();
      return rc;
    }
  }
  
  public void clearItems()
  {
    synchronized (lock)
    {
      // With a filter, only the filtered records are released, though both lists are emptied.
      if (this.filteredList != null) {
        Iterator itr = this.filteredList.iterator();
        while (itr.hasNext())
        {
          ItemRecord it = (ItemRecord)itr.next();
          it.release();
        }
        this.filteredList.clear();
      }
      else {
        Iterator itr = this.itemList.iterator();
        while (itr.hasNext())
        {
          ItemRecord it = (ItemRecord)itr.next();
          it.release();
        }
      }
      this.itemList.clear();
    }
  }
  
  public boolean hasFilter() {
    return this.filteredList != null;
  }
  
  /**
   * Counts the full list even while a filter is active.
   */
  public final int getItemCount() {
    return this.itemList.size();
  }
  
  public final int indexOfItem(ItemRecord itemRecord)
  {
  	return this.itemList.indexOf(itemRecord);
  }
  
  public final boolean isLoaded()
  {
    return this.loaded;
  }
  
  public void copyItemsTo(List<ItemRecord> paramArrayList)
  {
    paramArrayList.addAll(this.itemList);
  }
  
  public final ItemRecord getItem(int paramInt)
  {
    return (ItemRecord)this.itemList.get(paramInt);
  }
}
