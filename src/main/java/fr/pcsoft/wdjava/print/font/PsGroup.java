/*
 * Implements a PDF object holding an ordered list of GraphicsObject children that is created on
 * the first add. writeBody emits a dictionary with a fixed first line, one reference per child and
 * the child count. Each reference number is computed as this object's id plus the child's position
 * plus one. The references are therefore correct only when children are numbered consecutively
 * right after this object, in list order.
 */
package fr.pcsoft.wdjava.print.font;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Objet PDF qui contient une liste d'objets graphiques et écrit
 * les références vers ceux-ci.
 */
public class PsGroup extends PdfObject {

  private static final int[] PARAM_ORDER = {0,1,2,3,4};
  private static final int PARAM_ORDER_LEN = PARAM_ORDER.length;
  private final static char[] PARAM = toDecodeChars("");
  private final static char[] PARAM1 = toDecodeChars("");
  private final static char[] PARAM2 = toDecodeChars("");
  private final static char[] PARAM3 = toDecodeChars("");

  private static final String[] strings = new String[]{
      decodeString(PARAM),
      decodeString(PARAM1),
      decodeString(PARAM2),
      decodeString(PARAM3)
  };

  private LinkedList<GraphicsObject> children = null;

  /**
   * Creates the list on the first add; duplicates are allowed.
   */
  final void addChild(GraphicsObject next) {
    if(children == null) {
      children = new LinkedList<>();
    }
    children.add(next);
  }

  /**
   * Releases each child, then drops the list, so a later addChild starts a fresh one.
   */
  @Override
  public void release() {
    if(children != null) {
      for(GraphicsObject obj : children) {
        obj.release();
      }
      children.clear();
      children = null;
    }
  }

  /**
   * Returns null rather than an empty iterator when no child exists, so callers must check for
   * null.
   */
  public final Iterator<GraphicsObject> iterator() {
    return children != null ? children.iterator() : null;
  }
  
  public final GraphicsObject lastChild() {
    return children != null ?  children.getLast() : null;
  }
  
  public final int childCount() {
    return children != null ?  children.size() : 0;
  }
  
  @Override
  protected void writeBody(final StreamUtils writer) throws IOException {
    final PdfOutputStream stream = writer.getStream();

    stream.beginDictionary();
    
    stream.writeLine(strings[0]);
    // With objectId 5 and two children, this appends 6 and then 7, each followed by strings[1].
    final StringBuilder sb = new StringBuilder(strings[3]);
    if(children != null && !children.isEmpty()) {
      // les enfants suivent cet objet dans la numérotation
      int i = objectId+1;
      for(GraphicsObject child : children) {
        sb.append(i).append(strings[1]);
        ++i;
      }
    }
    stream.writeLines(sb.toString(), "");
    // The count comes from childCount, so it is 0 when no list exists.
    stream.writeLines(strings[2], String.valueOf(childCount()));
    stream.endDictionary();
  }
	
  /**
   * XORs each character in place with one of five keys chosen by its index modulo five, then
   * interns the result.
   */
  private static String decodeString(char []buffer){
  	
  	final int len = buffer.length;
  	for (int i=0;len>i;i++) {
  		switch (i % PARAM_ORDER_LEN) {
				case 0:
					buffer[i] ^= 0x5F;
					break;
				case 1:
					buffer[i] ^= 0x5E;
					break;
				case 2:
					buffer[i] ^= 0x79;
					break;
				case 3:
					buffer[i] ^= 0x74;
					break;
				default:
					buffer[i] ^= 0x12;
					break;
			}
  	}
  	return new String(buffer).intern();
  }

  /**
   * Only a one-character input gets an extra XOR with 0x12.
   */
  private static final char[] toDecodeChars(String keychars) {
  	final char []keys = keychars.toCharArray();
		if (keys.length==1) {
			keys[0] ^=0x12;
		}
  	return keys;
  }
  
}
