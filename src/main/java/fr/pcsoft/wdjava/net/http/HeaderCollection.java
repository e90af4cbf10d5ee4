/*
 * Ordered, case-insensitive store of header entries. addHeader appends each entry to an
 * insertion-order list used for iteration and to a per-name list keyed by the lower-cased name. As
 * a result, getHeader("content-type") finds an entry added as "Content-Type". Duplicate names are
 * all kept, and lookup returns the first one added.
 */
package fr.pcsoft.wdjava.net.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HeaderCollection implements Iterable<HeaderEntry> {

  
  private final List<HeaderEntry> headers = new LinkedList<HeaderEntry>();
  private final Map<String, List<HeaderEntry>> headersByName = new HashMap<String, List<HeaderEntry>>();
  
  @Override()
  public Iterator<HeaderEntry> iterator() {
    // Callers can read through this iterator but not remove; remove throws
    // UnsupportedOperationException.
    return Collections.unmodifiableList(headers).iterator();
  }

  public HeaderCollection() {
    super();
  }
  
  public void addHeader(final HeaderEntry entry) {
    if (entry == null) {
      return;
    }
    // Locale.US keeps lower-casing independent of the default locale; Turkish, for example,
    // lower-cases 'I' differently.
    final String key = entry.getName().toLowerCase(Locale.US);
    List<HeaderEntry> hlist = this.headersByName.get(key);
    if (hlist == null) {
      hlist = new LinkedList<HeaderEntry>();
      this.headersByName.put(key, hlist);
    }
    hlist.add(entry);
    this.headers.add(entry);
  }

  
  @Override()
  public String toString() {
    return headers.toString();
  }

  public HeaderEntry getHeader(final String name) {
    if (name == null) {
      return null;
    }
    final String key = name.toLowerCase(Locale.US);
    List<HeaderEntry> headers = this.headersByName.get(key);
    if (headers != null) {
      if (headers.isEmpty()) {
        return null;
      }
      return headers.get(0);
    } else {
      return null;
    }
  }

}
