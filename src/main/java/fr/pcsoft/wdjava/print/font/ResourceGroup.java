/*
 * Implements a PDF resource object holding one list of font entries (NameValueObject) and pattern
 * entries (StreamObject), created on the first add. writeBody groups the children by type into a
 * font sub-dictionary and a pattern sub-dictionary, each entry citing the child's object id,
 * followed by a trailing line. findFont searches the same list by name.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Objet PDF qui écrit un dictionnaire de références vers les polices
 * et les motifs qu'il contient.
 */
public class ResourceGroup extends PdfObject {

  private static final int[] PARAM_ORDER = {0,1,2,3,4};
  private static final int PARAM_ORDER_LEN = PARAM_ORDER.length;
  private final static char[] PARAM = toDecodeChars("");
  private final static char[] PARAM1 = toDecodeChars("");
  private final static char[] PARAM2 = toDecodeChars("");
  private final static char[] PARAM3 = toDecodeChars("");
  private final static char[] PARAM4 = toDecodeChars("");
  private final static char[] PARAM5 = toDecodeChars("");
  private final static char[] PARAM6 = toDecodeChars("");
  private final static char[] PARAM7 = toDecodeChars("");

  private static final String[] strings = new String[]{
      decodeString(PARAM),
      decodeString(PARAM1),
      decodeString(PARAM2),
      decodeString(PARAM3),
      decodeString(PARAM4),
      decodeString(PARAM5),
      decodeString(PARAM6),
      decodeString(PARAM7)
  };

  private LinkedList<PdfObject> children = null;

  /**
   * Returns the first font entry, in insertion order, whose name matches ignoring case, or null
   * when there are none.
   */
  final NameValueObject findFont(String font) {
    if(children != null) {
      for(PdfObject ro : children) {
        if(ro instanceof NameValueObject) {
          NameValueObject res = (NameValueObject) ro;
          if(res.getName().equalsIgnoreCase(font)) {
            return res;
          }
        }
      }
    }
    return null;
  }

  /**
   * Does not check for duplicates, so adding the same font twice gives two entries.
   */
  private final boolean addChild(PdfObject next) {
    if(children == null) {
      children = new LinkedList<PdfObject>();
    }
    return children.add(next);
  }

  boolean addFont(NameValueObject next) {
    return addChild(next);
  }

  final boolean addPattern(StreamObject next) {
    return addChild(next);
  }

  /**
   * Releases every child and drops the list.
   */
  @Override
  public void release() {
    if(children != null) {
      for(PdfObject obj : children) {
        obj.release();
      }
      children.clear();
      children = null;
    }
  }

  @Override
  protected void writeBody(final StreamUtils writer) throws IOException {
    final PdfOutputStream stream = writer.getStream();
    stream.beginDictionary();
    // With no children the dictionary is written empty, without the trailing strings[2] line.
    if(children != null) {
      boolean fntFound = false;
      boolean imgFound = false;
      StringBuilder fontString = null;
      StringBuilder patternString = null;
      for(PdfObject child : children) {
        // Ids must already be assigned; a non-positive id fails the assertion, using strings[7] as
        // the font message and strings[3] as the pattern message.
        final int id = child.getObjectId();
        if(child instanceof NameValueObject) {
          fntFound = true;
          if(fontString == null) {
            fontString = new StringBuilder();
          }
          AssertChecks.assertGreater(id, 0L, strings[7]);
          // The id appears twice per entry; for id 4 this gives strings[1], then "4 4", then
          // strings[5].
          fontString.append(strings[1]).append(id).append(' ').append(id).append(strings[5]);
        }
        // A separate if, not else, so an object of both types would be listed in both
        // sub-dictionaries.
        if(child instanceof StreamObject) {
          imgFound = true;
          if(patternString == null) {
            patternString = new StringBuilder();
          }
          AssertChecks.assertGreater(id, 0L, strings[3]);
          patternString.append(strings[4]).append(id).append(' ').append(id).append(strings[5]);
        }
      }
      // Each sub-dictionary is written only when at least one child of its kind exists; its
      // builder is non-null exactly in that case.
      if(fntFound) {
        stream.writeLine(strings[0]);
        stream.beginDictionary();
        stream.writeEncoded(fontString.toString());
        stream.endDictionary();
      }
      if(imgFound) {
        stream.writeLine(strings[6]);
        stream.beginDictionary();
        stream.writeEncoded(patternString.toString());
        stream.endDictionary();
      }
      stream.writeLine(strings[2]);
    }
    stream.endDictionary();
  }

  /**
   * XORs each character in place with one of five keys chosen by index modulo five, then interns
   * the result.
   */
  private static String decodeString(char []buffer){
  	
  	final int len = buffer.length;
  	for (int i=0;len>i;i++) {
  		switch (i % PARAM_ORDER_LEN) {
				case 0:
					buffer[i] ^= 0x71;
					break;
				case 1:
					buffer[i] ^= 0x7F;
					break;
				case 2:
					buffer[i] ^= 0x46;
					break;
				case 3:
					buffer[i] ^= 0x2B;
					break;
				default:
					buffer[i] ^= 0x79;
					break;
			}
  	}
  	return new String(buffer).intern();
  }

  /**
   * Only a one-character input gets an extra XOR with 0x79.
   */
  private static final char[] toDecodeChars(String keychars) {
  	final char []keys = keychars.toCharArray();
		if (keys.length==1) {
			keys[0] ^=0x79;
		}
  	return keys;
  }
  
}
