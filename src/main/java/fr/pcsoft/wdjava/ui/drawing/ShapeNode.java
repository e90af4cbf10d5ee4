/*
 * Base for drawing nodes that sit under a single parent holder. setOwner attaches the node once
 * and asserts that no owner is already set. getRoot asks the parent for the document root, and
 * clear detaches the node so that it can be attached again.
 */
package fr.pcsoft.wdjava.ui.drawing;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

public abstract class ShapeNode implements ChildNode {

  private ChildHolder owner;

  public ShapeNode() {
  }

  @Override
  public void setOwner(ChildHolder parent) throws SvgException {
    // The assertion passes only while owner is null, so clear must run before the node is given a
    // new parent.
    AssertChecks.assertNull(owner, LOG_MESSAGE);
    owner = parent;
  }

  @Override
  public final ChildHolder getParent() {
    return owner;
  }

  @Override
  public Document2 getRoot() {
    // A detached node has no root and returns null.
    return (owner != null) ? owner.getRoot() : null;
  }

  @Override
  public void clear() {
    owner = null;
  }

  private static final String LOG_MESSAGE = unscramble(toScrambledChars(""));

  private static String unscramble(final char[] chars) {
    int n5 = chars.length;
    for (int i = 0; n5 > i; ++i) {
      final char c = chars[i];
      char c2;
      switch (i % 5) {
        default: {
          c2 = '\u0016';
          break;
        }
        case 3: {
          c2 = '\n';
          break;
        }
        case 2: {
          c2 = '}';
          break;
        }
        case 1: {
          c2 = 'a';
          break;
        }
        case 0: {
          c2 = 't';
        }
      }
      chars[i] = (char) (c ^ c2);
    }
    return new String(chars).intern();
  }

  private static char[] toScrambledChars(final String str) {
    final char[] charArray = str.toCharArray();
    if (charArray.length == 1) {
      final char[] array = charArray;
      final int n = 0;
      array[n] ^= '\u0016';
    }
    return charArray;
  }
}
